package com.garvarel.system;

/**
 * Forwards clicks to editUser; keeps no state beyond its owner.
 */
final class OuterAction2400Listener implements java.awt.event.ActionListener {
    
    OuterAction2400Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.editUser();
    }
}
