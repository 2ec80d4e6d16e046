package com.garvarel.system;

/**
 * Forwards clicks to openOrderType; keeps no state beyond its owner.
 */
final class OuterAction2800Listener implements java.awt.event.ActionListener {
    
    OuterAction2800Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.openOrderType();
    }
}
