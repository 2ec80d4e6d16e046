/*
 * Passes the dialog's current editor text, with null turned into an empty string, to
 * JournalDao.showCalculation, so unsaved edits are the ones evaluated.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menjalankan isi editor dengan kalkulator.
 */
final class DocumentRunListener
implements ActionListener {
    private DocumentEditDialog dialog;
    
    DocumentRunListener(final DocumentEditDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        final String expr = JournalDao.nullToEmpty(this.dialog.contentEditor.getText());
        JournalDao.showCalculation(this.dialog, expr);
    }
}
