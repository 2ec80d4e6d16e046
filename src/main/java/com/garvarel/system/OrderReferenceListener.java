package com.garvarel.system;

/**
 * Forwards clicks to openOrderReference; keeps no state beyond its owner.
 */
final class OrderReferenceListener implements java.awt.event.ActionListener {
    
    OrderReferenceListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.openOrderReference();
    }
}
