package com.garvarel.system;

/**
 * Forwards clicks to saveParameters; keeps no state beyond its owner.
 */
final class ParameterSaveListener implements java.awt.event.ActionListener {
    
    ParameterSaveListener(SettingDialog dialog) {
        owner = dialog;
    }
    
    private SettingDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.saveParameters();
    }
}
