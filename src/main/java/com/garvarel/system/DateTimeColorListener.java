package com.garvarel.system;

/**
 * Forwards clicks to chooseDateTimeColor; keeps no state beyond its owner.
 */
final class DateTimeColorListener implements java.awt.event.ActionListener {
    
    DateTimeColorListener(ColorSettingsDialog dialog) {
        owner = dialog;
    }
    
    private ColorSettingsDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        ColorSettingsDialog.chooseDateTimeColor(owner);
    }
}
