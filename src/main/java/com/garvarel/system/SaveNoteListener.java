/*
 * Handles the Save button on the Note tab. After confirmation it trims the typed text and writes
 * it as the order's note. It also appends a note correction entry to the order's correction text,
 * closes the dialog, and patches the note shown in the parent table. An empty note is accepted and
 * saved as an empty string.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

final class SaveNoteListener implements ActionListener {

    private PurchaseCorrectionDialog dialog;

    SaveNoteListener(PurchaseCorrectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (JournalDao.confirmContinue(this.dialog) != JOptionPane.OK_OPTION) {
            return;
        }
        // Null text becomes empty and surrounding spaces are removed, so " late " is saved as
        // "late".
        String newNote = JournalDao.nullToEmpty(dialog.noteField.getText());
        newNote = newNote.trim();
        String existingCorrection = JournalDao.findString("purchase_order", "correction", dialog.orderId);
        // The old value is originalNote from when the dialog opened, so an edit made elsewhere
        // after that is not reflected in the entry.
        String noteCorrection = "note/" + dialog.originalNote + "/" + newNote + "/" + JournalDao.getUserName() + "/" + JournalDao.currentTimestampText();
        String sql = "update purchase_order set note=?, correction=? where id=?";
        // The flag carries success out of the try block, so the parent table is patched only after
        // an update that changed at least one row.
        boolean saved = false;
        try (PreparedStatement pstmt = JournalDao.prepareStatement(sql)) {
            pstmt.setString(1, newNote);
            pstmt.setString(2, existingCorrection + "," + noteCorrection);
            pstmt.setLong(3, dialog.orderId);
            if (pstmt.executeUpdate() > 0) {
                saved = true;
                JournalDao.showInformation(this.dialog, "Data saved successfully");
                // Disposing a modal dialog lets its constructor return, while this handler
                // continues to the parent-table update below.
                this.dialog.dispose();
            }
        } catch (SQLException ex) {
            JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
        }
        // After a saved update, writes the new note into column 5 of this order's row in the parent table.
        if (saved && this.dialog.parentTable != null) {
            JournalDao.updateCellById(dialog.parentTable, dialog.orderId, 5, newNote);
        }
    }
}
