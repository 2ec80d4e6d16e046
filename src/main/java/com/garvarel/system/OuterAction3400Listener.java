package com.garvarel.system;

/**
 * Forwards clicks to setPrivileges; keeps no state beyond its owner.
 */
final class OuterAction3400Listener implements java.awt.event.ActionListener {
    
    OuterAction3400Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.setPrivileges();
    }
}
