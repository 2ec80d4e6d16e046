package com.garvarel.system;

/**
 * Forwards clicks to setPrivileges; keeps no state beyond its owner.
 */
final class SetPrivilegesListener implements java.awt.event.ActionListener {
    
    SetPrivilegesListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.setPrivileges();
    }
}
