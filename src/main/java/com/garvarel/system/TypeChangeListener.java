/*
 * Acting only on the selection event, shows the newly chosen type's code beside the code combos
 * and re-runs the checkbox rules. It assumes every type item is a ValidationResult.
 */
package com.garvarel.system;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TypeChangeListener implements ItemListener {
    private AccountDialog dialog;

    TypeChangeListener(AccountDialog parentFrame) {
        this.dialog = parentFrame;
    }

    public final void itemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            ValidationResult item = (ValidationResult)evt.getItem();
            this.dialog.codeValueLabel.setText(String.valueOf(item.getCode()));
            this.dialog.refreshFieldStates();
        }
    }
}
