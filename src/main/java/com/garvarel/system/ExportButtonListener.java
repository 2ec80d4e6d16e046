/*
 * On Export, passes the dialog's table, the combo box's selected text as the extension, and
 * formatCode to JournalDao.exportTable.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportButtonListener implements ActionListener {
    
    private ExportDialog dialog = null;

    ExportButtonListener(final ExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final String extension = JournalDao.getComboText(dialog.formatCombo);
        JournalDao.exportTable(dialog, dialog.table, extension, dialog.formatCode);
    }
}
