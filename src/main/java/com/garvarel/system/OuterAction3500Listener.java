package com.garvarel.system;

/**
 * Forwards clicks to upgradeRegistration; keeps no state beyond its owner.
 */
final class OuterAction3500Listener implements java.awt.event.ActionListener {
    
    OuterAction3500Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.upgradeRegistration();
    }
}
