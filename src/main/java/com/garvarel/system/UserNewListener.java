package com.garvarel.system;

/**
 * Forwards clicks to createUser; keeps no state beyond its owner.
 */
final class UserNewListener implements java.awt.event.ActionListener {
    
    UserNewListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.createUser();
    }
}
