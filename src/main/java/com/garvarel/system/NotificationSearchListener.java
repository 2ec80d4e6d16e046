/*
 * Runs the notification search. It reads the dialog's filters and queries medical_record rows
 * whose schedule_next equals the picked date and whose counter equals the counter combo value.
 * Each row is appended to the dialog's table with a message built from the notification_message_1
 * template. The Search button is disabled during the query and re-enabled afterwards, even after
 * an SQL error, because both catches only show the error.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

final class NotificationSearchListener implements ActionListener
{
	private NotificationDialog dialog;

	NotificationSearchListener(NotificationDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		String criteriaLabel = (String) dialog.criteriaCombo.getItemAt(dialog.criteriaCombo.getSelectedIndex());
		String dateLabel = (String) dialog.dateTypeCombo.getItemAt(dialog.dateTypeCombo.getSelectedIndex());
		String dayBeforeText = JournalDao.getComboText(dialog.dayBeforeCombo);
		java.sql.Date date = JournalDao.getPickerDate(dialog.datePicker);
		int counter = JournalDao.parseInt(JournalDao.getComboText(dialog.counterCombo));

		// Returns without touching the table only when the day-before text is empty and no date is
		// picked.
		if (dayBeforeText.isEmpty() && (date == null)){ return; }

		String message = JournalDao.loadConfigValueOrDefault("notification_message_1", "");
		// The left join keeps records with no matching contact, which then show null mobile and
		// email.
		String query = "select a.id, a.contact_id, a.schedule_next, b.mobile, b.email, a.system_user, a.counter from medical_record a left join system_contact b on a.contact_id=b.id where a.schedule_next=? and a.counter=? order by a.created_date asc";
		dialog.searchButton.setEnabled(false);
		JournalDao.clearTable(dialog.resultTable);

		try
		{
			try (PreparedStatement pst = JournalDao.prepareStatement(query))
			{
				// For example, with today's date and counter "0", this returns today's records
				// with counter 0, oldest created first.
				pst.setDate(1, date);
				pst.setInt(2, counter);

				try (ResultSet rs = pst.executeQuery())
				{
					DefaultTableModel tm = (DefaultTableModel) dialog.resultTable.getModel();

					while (rs.next())
					{
						long id = rs.getLong("id");
						long contactId = rs.getLong("contact_id");
						String contactName = JournalDao.contactLabel(contactId);
						java.sql.Date appointmentDate = rs.getDate("schedule_next");
						String mobile = rs.getString("mobile");
						String email = rs.getString("email");
						String doctorName = rs.getString("system_user");
						int currentCounter = rs.getInt("counter");
						String wrappedMessage = JournalDao.formatMessage(message, contactId, appointmentDate, doctorName);

						Vector v = new Vector();
						v.add(id);
						v.add(contactName);
						v.add(mobile);
						v.add(email);
						v.add(wrappedMessage);
						v.add(currentCounter);
						tm.addRow(v);
					}
				}
				catch (SQLException ex){ JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex)); }
			}
		}
		catch (SQLException ex){ JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex)); }

		// Runs after both success and error, so the count label, focus and privileges reflect what
		// was loaded.
		JournalDao.updateRowCountLabel(dialog.resultTable, dialog.statusLabel);
		dialog.searchButton.setEnabled(true);
		dialog.resultTable.requestFocusInWindow();
		dialog.localize();
	}
}
