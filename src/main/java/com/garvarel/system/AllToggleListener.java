/*
 * Disables the search text field while All is checked, since listing every script ignores the
 * typed text.
 */
package com.garvarel.system;

final class AllToggleListener implements java.awt.event.ActionListener {

    private ScriptManager owner;

    AllToggleListener(ScriptManager owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        owner.searchField.setEnabled(!owner.allCheckBox.isSelected());
    }
}
