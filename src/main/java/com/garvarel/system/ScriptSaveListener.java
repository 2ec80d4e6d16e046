/*
 * Saves the script edited in the detail dialog. It checks the fields, inserts or updates the code
 * row, and rewrites its code_user rows from the checked privilege rows, all in one transaction.
 * Any SQL failure rolls back and shows the error. After an edit, the matching row in the manager's
 * table is refreshed.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.table.DefaultTableModel;

final class ScriptSaveListener implements ActionListener {

	private ScriptDetailDialog dialog;

	ScriptSaveListener(ScriptDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String name = JournalDao.nullToEmpty(dialog.nameField.getText()).trim();
		String category = JournalDao.getComboText(dialog.categoryCombo);
		String interpreter = JournalDao.getComboText(dialog.languageCombo);
		String code = JournalDao.nullToEmpty(dialog.codeEditor.getText());
		// Name, category and interpreter are required; the code text may be empty.
		if (name.isEmpty() || category.isEmpty() || interpreter.isEmpty()) {
			JournalDao.showFillFieldsError(dialog);
			return;
		}
		String sql = "";
		// A positive codeId means an existing script is updated; zero or less means a new one is
		// inserted.
		if (dialog.codeId > 0) {
			sql = "update code set code=?, name=?, category=?, interpreter=? where id=?";
		} else {
			sql = "insert into code(code, name, category, interpreter) values(?, ?, ?, ?)";
		}
		if (!sql.isEmpty()) {
			// savedName is set before any database work, so it holds the name even when the save
			// fails.
			dialog.savedName = name;
			// Auto-commit is off so the code row and its privilege rows are committed or rolled
			// back together.
			JournalDao.setAutoCommit(false);
			try (PreparedStatement st = JournalDao.prepareStatementWithKeys(sql)) {
				st.setString(1, code);
				st.setString(2, name);
				st.setString(3, category);
				st.setString(4, interpreter);
				if (dialog.codeId > 0) {
					st.setLong(5, dialog.codeId);
				}
				int n = st.executeUpdate();
				if (n > 0) {
					if (dialog.codeId <= 0) {
						// For a new script the generated key becomes newCodeId, which the
						// privilege inserts use instead of codeId.
						try (ResultSet rs = st.getGeneratedKeys()) {
							rs.next();
							dialog.newCodeId = rs.getLong(1);
						} catch (SQLException ex) {
							JournalDao.rollbackTransaction();
							JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
							return;
						}
					}
					// Replace the script's privilege rows with the selected ones
					sql = "delete from code_user where code_id=?";
					try (PreparedStatement st2 = JournalDao.prepareStatement(sql)) {
						st2.setLong(1, dialog.codeId);
						st2.executeUpdate();
						DefaultTableModel model = (DefaultTableModel) dialog.privilegeTable.getModel();
						// Column 1 holds the checked flag and column 0 the PrivilegeOwner; each
						// checked row becomes one code_user row.
						for (int i = 0; i < model.getRowCount(); i++) {
							if ((Boolean) model.getValueAt(i, 1)) {
								PrivilegeOwner g = (PrivilegeOwner) model.getValueAt(i, 0);
								sql = "insert into code_user(code_id, name) values(?, ?)";
								try (PreparedStatement st3 = JournalDao.prepareStatement(sql)) {
									if (dialog.codeId > 0) {
										st3.setLong(1, dialog.codeId);
									} else {
										st3.setLong(1, dialog.newCodeId);
									}
									st3.setString(2, g.getName());
									st3.executeUpdate();
								} catch (SQLException ex) {
									JournalDao.rollbackTransaction();
									JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
									return;
								}
							}
						}
					} catch (SQLException ex) {
						JournalDao.rollbackTransaction();
						JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
						return;
					}
				}
				// This is also reached when no row was changed; the privilege rows are then left
				// as they were.
				JournalDao.commitTransaction();
				JournalDao.showInformation(dialog, "Data saved successfully");
				dialog.dispose();
			} catch (SQLException ex) {
				JournalDao.rollbackTransaction();
				JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
				return;
			}
			// Only an edit refreshes a table row. Its values include system_user read back from
			// the code row, the code length formatted as a number and the current run permission.
			if (dialog.codeId > 0) {
				if (dialog.resultTable != null) {
					String system_user = JournalDao.findString(dialog.codeId, "code", "system_user");
					Object[] data = new Object[] { dialog.codeId, name, system_user, category, interpreter, JournalDao.formatLong(code.length(), true), JournalDao.isScriptPermitted(dialog.codeId) };
					JournalDao.updateRowById(dialog.resultTable, dialog.codeId, data);
				}
			}
		}
	}
}
