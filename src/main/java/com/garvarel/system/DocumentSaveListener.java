/*
 * Handles Save in DocumentEditDialog. It checks that the name is not empty, then inserts a new row
 * or updates an existing one in system_user_document. It records the new id and name on the dialog
 * and disposes the dialog. For an update, it also rewrites the matching row in the list table.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Menyimpan perubahan ke database dan memperbarui tabel sumber.
 */
final class DocumentSaveListener
implements ActionListener {
    private DocumentEditDialog dialog;
    
    DocumentSaveListener(final DocumentEditDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent ae) {
        // The name is trimmed and must not be empty; the content is saved as typed and may be
        // empty.
        String name = JournalDao.nullToEmpty(this.dialog.nameField.getText()).trim();
        final String value = JournalDao.nullToEmpty(this.dialog.contentEditor.getText());
        if (name.isEmpty()) {
            JournalDao.showFillFieldsError(this.dialog);
            return;
        }
        String ps = "";
        if (this.dialog.documentId > 0L) {
            ps = "update system_user_document set content=?, name=? where id=?";
        }
        else {
            ps = "insert into system_user_document(content, name) values(?, ?)";
        }
        if (!ps.isEmpty()) {
            // Set before the statement runs, so a failed save still changes it; savedId stays -1
            // in that case, and the caller checks savedId first.
            this.dialog.savedName = name;
            try (final PreparedStatement st = JournalDao.prepareStatementWithKeys(ps)) {
                // Both statements take content as parameter 1 and name as parameter 2; only the
                // update binds the id as parameter 3.
                st.setString(1, value);
                st.setString(2, name);
                if (this.dialog.documentId > 0L) {
                    st.setLong(3, this.dialog.documentId);
                }
                final int n = st.executeUpdate();
                // The generated key is read only for an insert that changed a row; an update
                // already knows its documentId.
                if (n > 0 && this.dialog.documentId <= 0L) {
                    try (final ResultSet rs = st.getGeneratedKeys()) {
                        rs.next();
                        this.dialog.savedId = rs.getLong(1);
                    }
                    catch (final SQLException ex) {
                        JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
                    }
                }
                JournalDao.showInformation(this.dialog, "Data saved successfully");
                // Disposal ends the modal wait in the constructor's caller, but this method still
                // goes on to the row update below.
                this.dialog.dispose();
            }
            catch (final SQLException ex) {
                // On an SQL error the method returns with the dialog still open, so the user can
                // try again.
                JournalDao.showError(this.dialog, JournalDao.getSqlErrorMessage(ex));
                return;
            }
            // New documents are not added here; newDocument searches again instead.
            if (this.dialog.documentId > 0L && this.dialog.sourceTable != null) {
                final Object[] row = { this.dialog.documentId, name, value };
                JournalDao.updateRowById(this.dialog.sourceTable, this.dialog.documentId, row);
            }
        }
    }
}
