package com.garvarel.system;

/**
 * Forwards clicks to editUser; keeps no state beyond its owner.
 */
final class UserEditListener implements java.awt.event.ActionListener {
    
    UserEditListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.editUser();
    }
}
