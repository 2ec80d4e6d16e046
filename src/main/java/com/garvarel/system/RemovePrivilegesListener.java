package com.garvarel.system;

/**
 * Forwards clicks to removePrivileges; keeps no state beyond its owner.
 */
final class RemovePrivilegesListener implements java.awt.event.ActionListener {
    
    RemovePrivilegesListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.removePrivileges();
    }
}
