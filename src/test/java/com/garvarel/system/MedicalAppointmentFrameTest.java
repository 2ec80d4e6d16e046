/*
 * Tests the day list of appointments and the actions reached from it: the medical record,
 * cancelling, the template, a sales order made from an appointment, colour settings,
 * notifications, the unregistered limit and the pop-up text editor. Every test gets a new frame;
 * afterwards, any leftover dialogs are disposed, and the frame's refresh timer is stopped before
 * the frame itself is disposed. Rows go in through direct SQL, and each test uses its own date, so
 * appointments from other tests never show in its list. show() sets the date, runs the search and
 * selects the appointment's row, all in one event-thread task.
 */
package com.garvarel.system;

import static com.garvarel.system.OrderFixture.click;
import static com.garvarel.system.TestSupport.count;
import static com.garvarel.system.OrderFixture.disposeDialogs;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Appointments of a day, the medical record, template, colours, notifications. */
public class MedicalAppointmentFrameTest {

	/**
	 * Replaced before each test.
	 */
	private MedicalAppointmentFrame frame;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		frame = onEdt(() -> new MedicalAppointmentFrame(new HashMap()));
	}

	@After
	public void close() throws Exception {
		disposeDialogs();
		onEdt(() -> {
			// Stopping the timer before dispose leaves no scheduled refresh running between tests.
			JournalDao.stopTimer(frame.refreshTimer);
			frame.dispose();
			return null;
		});
	}

	private static long patient(String name) throws Exception {
		// The nanoTime suffix keeps patient names distinct across tests and runs that share the
		// database.
		return insert("insert into system_contact(category_id, name) values(1, ?)", name + " " + System.nanoTime());
	}

	private static long appointment(long contactId, Date date, String time, String user) throws Exception {
		return insert("insert into appointment(contact_id, order_date, order_time, system_user) values(?, ?, ?, ?)",
				contactId, date, time, user);
	}

	/** Lists the appointments of the date and selects the row of the appointment (if given). */
	private void show(Date date, long appointmentId) throws Exception {
		onEdt(() -> {
			frame.datePicker.setDate(date);
			frame.searchButton.doClick();
			for (int i = 0; i < frame.appointmentTable.getRowCount(); i++) {
				// Column 0 holds the id as a Long, which equals() compares with the boxed long; an
				// id of -1 selects no row.
				if (frame.appointmentTable.getValueAt(i, 0).equals(appointmentId)) {
					frame.appointmentTable.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
	}

	private MedicalRecordDialog openRecord() throws Exception {
		click(TestSupport.button(frame, "Open Medical Record"));
		return window(MedicalRecordDialog.class);
	}

	@Test
	public void listsTheUsersAppointmentsOfTheDateInTimeOrder() throws Exception {
		Date day = Date.valueOf("2001-01-02");
		long p = patient("List Patient");
		long late = appointment(p, day, "15:00", "ADMIN");
		long early = appointment(p, day, "08:30", "admin");
		appointment(p, day, "10:00", "OTHER_DOCTOR");
		appointment(p, Date.valueOf("2001-01-03"), "10:00", "ADMIN");
		show(day, -1);
		assertEquals(2, frame.appointmentTable.getRowCount());
		assertEquals(early, frame.appointmentTable.getValueAt(0, 0));
		assertEquals(late, frame.appointmentTable.getValueAt(1, 0));
		assertEquals(p, frame.appointmentTable.getValueAt(0, 1));
		assertEquals("", frame.appointmentTable.getValueAt(0, 6));
	}

	@Test
	public void savingAMedicalRecordConfirmsTheAppointmentAndShowsInTheHistory() throws Exception {
		Date day = Date.valueOf("2001-01-04");
		long p = patient("Record Patient");
		long id = appointment(p, day, "09:00", "ADMIN");
		show(day, id);
		MedicalRecordDialog d = openRecord();
		onEdt(() -> {
			d.noteEditor.setText("Blood pressure 120/80");
			d.scheduleDatePicker.setDate(Date.valueOf("2001-02-04"));
			return null;
		});
		press(d.saveButton);
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the record dialog to close", () -> !d.isShowing());
		assertEquals("Blood pressure 120/80", value("select record from medical_record where contact_id=?", p));
		assertEquals(Date.valueOf("2001-02-04"), value("select schedule_next from medical_record where contact_id=?", p));
		// Saving the record sets the workflow to 'confirm', which the table shows as Confirmed.
		assertEquals("confirm", value("select workflow from appointment where id=?", id));
		assertEquals("Confirmed", frame.appointmentTable.getValueAt(0, 6));
		// Opened again, the history shows the saved record, as text even where it looks like markup.
		TestSupport.update("update medical_record set record=record || ? where contact_id=?", ", allergy: <none>", p);
		MedicalRecordDialog again = openRecord();
		assertTrue(onEdt(() -> again.summaryPane.getText()).contains("Blood pressure 120/80"));
		assertTrue(onEdt(() -> again.summaryPane.getDocument().getText(0, again.summaryPane.getDocument().getLength())).contains("120/80, allergy: <none>"));
	}

	@Test
	public void onlyAnUnconfirmedAppointmentCanBeCancelled() throws Exception {
		Date day = Date.valueOf("2001-01-05");
		long p = patient("Cancel Patient");
		long open = appointment(p, day, "09:00", "ADMIN");
		// This row is inserted already confirmed, so Cancel must refuse it, while the open
		// appointment is deleted after Yes.
		long confirmed = insert("insert into appointment(contact_id, order_date, order_time, system_user, workflow) values(?, ?, '10:00', 'ADMIN', 'confirm')", p, day);
		show(day, confirmed);
		press(TestSupport.button(frame, "Cancel"));
		assertEquals("Cannot cancel confirmed appointment", answer("OK"));
		show(day, open);
		press(TestSupport.button(frame, "Cancel"));
		answer("Yes");
		// After the deletion, only the confirmed row stays listed.
		waitFor("the list to refresh", () -> frame.appointmentTable.getRowCount() == 1);
		assertEquals(0L, count("select count(*) from appointment where id=?", open));
		assertEquals(1L, count("select count(*) from appointment where id=?", confirmed));
	}

	@Test
	public void theTemplateStartsARecordAndIsNotSavedAsOne() throws Exception {
		press(TestSupport.button(frame, "Template"));
		TextEditorDialog editor = window(TextEditorDialog.class);
		onEdt(() -> {
			editor.editorPane.setText("Complaint:\nFinding:");
			return null;
		});
		click(TestSupport.button(editor, "Save"));
		// The template is kept as a per-user config value under medical.template.
		waitFor("the template to be stored", () -> "Complaint:\nFinding:".equals(JournalDao.getUserConfig("medical.template")));
		Date day = Date.valueOf("2001-01-06");
		long p = patient("Template Patient");
		show(day, appointment(p, day, "09:00", "ADMIN"));
		MedicalRecordDialog d = openRecord();
		assertTrue(onEdt(() -> d.noteEditor.getText()).startsWith("Complaint:"));
		press(d.saveButton);
		// A record still holding the template text alone counts as unfilled, so nothing is written
		// to medical_record.
		assertEquals("Please fill in new medical record", answer("OK"));
		assertEquals(0L, count("select count(*) from medical_record where contact_id=?", p));
		onEdt(() -> {
			JournalDao.getMedicalTemplateIndex("");
			return null;
		});
	}

	@Test
	public void aSalesOrderIsMadeFromTheAppointment() throws Exception {
		Date day = Date.valueOf("2001-01-07");
		long p = patient("Order Patient");
		long id = appointment(p, day, "09:00", "ADMIN");
		show(day, id);
		press(TestSupport.button(frame, "Sales Order"));
		OrderEntryDialog d = window(OrderEntryDialog.class);
		assertEquals("Sales Order", d.getTitle());
		press(d.saveButton);
		answer("OK");
		waitFor("the order dialog to close", () -> !d.isShowing());
		// The new order keeps the appointment id, as text, in order_type_4.
		assertEquals(String.valueOf(id), value("select order_type_4 from sale_order where contact_id=?", p));
	}

	@Test
	public void pickedColoursAreStoredForTheUser() throws Exception {
		press(TestSupport.button(frame, "Configuration"));
		ColorSettingsDialog d = window(ColorSettingsDialog.class);
		press(d.titleColorButton);
		JDialog chooser = chooserDialog();
		onEdt(() -> {
			find(chooser, JColorChooser.class, c -> true).setColor(new Color(0x12, 0x34, 0x56));
			TestSupport.button(chooser, "OK").doClick();
			return null;
		});
		waitFor("the chooser to close", () -> !chooser.isShowing());
		// The chooser's pick shows at once as the button's foreground, before Save is pressed.
		assertEquals(new Color(0x12, 0x34, 0x56), d.titleColorButton.getForeground());
		click(TestSupport.button(d, "Save"));
		assertFalse(d.isShowing());
		// Save stores the colour in hex form under medical.color.1.
		assertEquals(JournalDao.colorToHex(new Color(0x12, 0x34, 0x56)), JournalDao.getUserConfig("medical.color.1"));
	}

	private static JDialog chooserDialog() throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor("the colour chooser", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !TestSupport.findAll((JDialog) w, JColorChooser.class, c -> true).isEmpty()) {
					found[0] = (JDialog) w;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void notificationsListPatientsDueWithTheConfiguredMessage() throws Exception {
		// An empty message makes Notification refuse to open.
		JournalDao.saveConfigValue("notification_message_1", "");
		press(TestSupport.button(frame, "Notification"));
		assertEquals("Notification message is not set", answer("OK"));
		// In the expected row, {1} became the contact's name and {2} the formatted next date.
		JournalDao.saveConfigValue("notification_message_1", "Dear {1}, see you on {2}.");
		long p = insert("insert into system_contact(category_id, name, mobile) values(1, 'Due Patient', '0812')");
		// The dialog looks "days before" (1 by default) ahead of today.
		Date tomorrow = Date.valueOf(LocalDate.now().plusDays(1));
		long due = insert("insert into medical_record(contact_id, schedule_next, record) values(?, ?, 'x')", p, tomorrow);
		// This second record has counter 1 and must not be listed; only the record without a
		// counter shows.
		insert("insert into medical_record(contact_id, schedule_next, record, counter) values(?, ?, 'x', 1)", p, tomorrow);
		press(TestSupport.button(frame, "Notification"));
		NotificationDialog d = window(NotificationDialog.class);
		click(d.searchButton);
		assertEquals(1, d.resultTable.getRowCount());
		assertEquals(due, d.resultTable.getValueAt(0, 0));
		assertEquals("0812", d.resultTable.getValueAt(0, 2));
		assertEquals("Dear Due Patient, see you on " + JournalDao.formatDate(tomorrow) + ".", d.resultTable.getValueAt(0, 4));
		onEdt(() -> {
			// The notification dialog has a refresh timer of its own, which is stopped here; the
			// frame's timer is stopped in close().
			JournalDao.stopTimer(d.refreshTimer);
			return null;
		});
	}

	@Test
	public void unregisteredTheRecordOfAnEleventhAppointmentIsRefused() throws Exception {
		Date day = Date.valueOf("2001-01-08");
		long p = patient("Busy Patient");
		long last = 0;
		// Eleven appointments from 08:00 to 18:00; %02d pads the hour, so the first one is
		// "08:00".
		for (int i = 0; i < 11; i++) {
			last = appointment(p, day, String.format("%02d:00", 8 + i), "ADMIN");
		}
		show(day, last);
		assertEquals(11, frame.appointmentTable.getRowCount());
		press(TestSupport.button(frame, "Open Medical Record"));
		// The refusal shows the registration message and opens no record dialog, so openDialogs
		// stays empty.
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		assertTrue(frame.openDialogs.isEmpty());
	}

	@Test
	public void thePopUpEditorWritesBackIntoTheRecord() throws Exception {
		Date day = Date.valueOf("2001-01-09");
		show(day, appointment(patient("Pop-up Patient"), day, "09:00", "ADMIN"));
		MedicalRecordDialog d = openRecord();
		onEdt(() -> {
			d.noteEditor.setText("short");
			// A right-button click at (5, 5) on the note editor brings up its context menu.
			d.noteEditor.dispatchEvent(new MouseEvent(d.noteEditor, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					InputEvent.BUTTON3_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
			return null;
		});
		AbstractButton[] item = new AbstractButton[1];
		waitFor("the context menu", () -> {
			for (Window w : Window.getWindows()) {
				// The menu is a popup window, so every window is searched; the last showing
				// "Pop-up" item found is kept.
				for (AbstractButton b : TestSupport.findAll(w, AbstractButton.class, b -> "Pop-up".equals(b.getText()) && b.isShowing())) {
					item[0] = b;
				}
			}
			return item[0] != null;
		});
		press(item[0]);
		TextPopupDialog popup = window(TextPopupDialog.class);
		assertEquals("short", onEdt(() -> popup.textPane.getText()));
		onEdt(() -> {
			popup.textPane.setText("a longer note");
			TestSupport.button(popup, "Return").doClick();
			return null;
		});
		// Return copies the pop-up's text back into the record's note editor.
		waitFor("the text to come back", () -> "a longer note".equals(d.noteEditor.getText()));
	}
}
