package com.garvarel.system;

/**
 * Forwards clicks to createUser; keeps no state beyond its owner.
 */
final class OuterAction2300Listener implements java.awt.event.ActionListener {
    
    OuterAction2300Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.createUser();
    }
}
