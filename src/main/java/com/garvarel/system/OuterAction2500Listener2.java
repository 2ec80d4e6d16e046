package com.garvarel.system;

/**
 * Forwards clicks to chooseBackgroundColor; keeps no state beyond its owner.
 */
final class OuterAction2500Listener2 implements java.awt.event.ActionListener {
    
    OuterAction2500Listener2(ColorSettingsDialog dialog) {
        owner = dialog;
    }
    
    private ColorSettingsDialog owner;
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        ColorSettingsDialog.chooseBackgroundColor(owner);
    }
}
