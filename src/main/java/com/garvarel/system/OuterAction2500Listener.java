package com.garvarel.system;

/**
 * Forwards clicks to deleteUser; keeps no state beyond its owner.
 */
final class OuterAction2500Listener implements java.awt.event.ActionListener {
    
    OuterAction2500Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.deleteUser();
    }
}
