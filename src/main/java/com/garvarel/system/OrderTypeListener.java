package com.garvarel.system;

/**
 * Forwards clicks to openOrderType; keeps no state beyond its owner.
 */
final class OrderTypeListener implements java.awt.event.ActionListener {
    
    OrderTypeListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.openOrderType();
    }
}
