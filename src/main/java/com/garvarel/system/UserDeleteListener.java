package com.garvarel.system;

/**
 * Forwards clicks to deleteUser; keeps no state beyond its owner.
 */
final class UserDeleteListener implements java.awt.event.ActionListener {
    
    UserDeleteListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.deleteUser();
    }
}
