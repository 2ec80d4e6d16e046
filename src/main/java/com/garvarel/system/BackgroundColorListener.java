package com.garvarel.system;

/**
 * Forwards clicks to chooseBackgroundColor; keeps no state beyond its owner.
 */
final class BackgroundColorListener implements java.awt.event.ActionListener {
    
    BackgroundColorListener(ColorSettingsDialog dialog) {
        owner = dialog;
    }
    
    private ColorSettingsDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        ColorSettingsDialog.chooseBackgroundColor(owner);
    }
}
