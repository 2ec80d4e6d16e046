package com.garvarel.system;

/**
 * Forwards clicks to openOrderReference; keeps no state beyond its owner.
 */
final class OuterAction2700Listener implements java.awt.event.ActionListener {
    
    OuterAction2700Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.openOrderReference();
    }
}
