package com.garvarel.system;

/**
 * Forwards clicks to saveParameters; keeps no state beyond its owner.
 */
final class OuterAction2600Listener implements java.awt.event.ActionListener {
    
    OuterAction2600Listener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.saveParameters();
    }
}
