/*
 * Drives the settings dialog through Swing against the one shared test database and checks each
 * result with SQL or JournalDao. Each test opens the dialog, presses buttons so that any modal
 * dialog they open does not block the test thread, and then answers each option pane in the order
 * it appears. A test that skips an expected answer leaves the next one reading the wrong pane. The
 * database persists across tests, so users are given distinct names and a changed parameter is
 * reset at the end.
 */
package com.garvarel.system;

import static com.garvarel.system.TestSupport.count;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.later;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Users and their privileges, parameters, order lists, batch privileges, registration. */
public class SettingDialogTest {

	/**
	 * The settings dialog found showing after open; every test acts on this one instance.
	 */
	private SettingDialog dialog;

	@Before
	public void open() throws Exception {
		// Builds the database only on the first call of the run and logs in as admin, so rows made
		// by earlier tests are still present.
		TestSupport.database();
		// Built with later because the dialog is modal and would block the test thread until
		// closed; window then waits for it to show.
		later(() -> new SettingDialog(null));
		dialog = window(SettingDialog.class);
	}

	@After
	public void close() throws Exception {
		// window returns the first showing window of a type, so a dialog left showing here could
		// be picked up by the next test.
		OrderFixture.disposeDialogs();
	}

	/** Ticks (or unticks) the row whose column 0 shows the text. */
	private static void tick(JTable table, String text, boolean on, int column) throws Exception {
		onEdt(() -> {
			for (int i = 0; i < table.getRowCount(); i++) {
				// The text is looked up in column 1 when column 0 is the tick box, otherwise in
				// column 0. For example, tick(batchTable, "BATCHA", true, 0) compares column 1 and
				// sets column 0. Every matching row is set, not only the first.
				if (text.equals(String.valueOf(table.getValueAt(i, column == 0 ? 1 : 0)))) {
					table.setValueAt(on, i, column);
				}
			}
			return null;
		});
	}

	private static boolean has(PrivilegeOwner group, String user) {
		// Checks the grant over the admin's own connection, not one opened as the user.
		return group.isSatisfied(JournalDao.getConnection(), user);
	}

	/** A user made the way the user editor makes one. */
	private static void user(String name, PrivilegeOwner... groups) {
		ArrayList list = new ArrayList();
		for (PrivilegeOwner g : groups) {
			list.add(g);
		}
		// A code above zero is what the tests take as a created user.
		assertTrue(JournalDao.createUser(name, "pw", list).getCode() > 0);
	}

	private static int row(JTable table, String text) {
		for (int i = 0; i < table.getRowCount(); i++) {
			// Compares with equals on the raw cell, so only a String cell can match; -1 is how the
			// tests detect a removed user.
			if (text.equals(table.getValueAt(i, 0))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aNewUserLogsInWithOnlyTheGrantedPrivileges() throws Exception {
		press(button(dialog, "New"));
		UserEditDialog d = window(UserEditDialog.class);
		onEdt(() -> {
			d.nameField.setText("nurse");
			d.passwordField.setText("secret");
			return null;
		});
		// Ticks column 1 of the row whose column 0 is "log".
		tick(d.privilegeTable, "log", true, 1);
		press(d.saveButton);
		answer("Yes");
		assertEquals("Data saved successfully", answer("OK"));
		// The list reloads after the editor closes, so this waits. The name typed as "nurse" is
		// listed and stored as NURSE, and the new row is also selected.
		waitFor("the user list", () -> row(dialog.userTable, "NURSE") >= 0);
		assertEquals(row(dialog.userTable, "NURSE"), dialog.userTable.getSelectedRow());
		assertEquals("NURSE - NURSE", value("select name from system_contact where system_user='NURSE'"));
		// IFEXISTS=TRUE makes H2 refuse the connection rather than create an empty database at
		// that path.
		String url = "jdbc:h2:" + TestSupport.database() + ";IFEXISTS=TRUE";
		// A login as the new user proves the account exists with the typed password and only the
		// ticked grant.
		try (Connection c = DriverManager.getConnection(url, "NURSE", "secret")) {
			assertTrue(PrivilegeRegistry.log.isSatisfied(c, "NURSE"));
			assertFalse(PrivilegeRegistry.medical.isSatisfied(c, "NURSE"));
			c.createStatement().executeQuery("select count(*) from system_log").close();
			try {
				// The SQLException caught below is the passing path; reading without a grant must
				// fail.
				c.createStatement().executeQuery("select count(*) from medical_check_up").close();
				fail("a table without a grant was read");
			} catch (SQLException expected) {
			}
		}
		try {
			DriverManager.getConnection(url, "NURSE", "wrong").close();
			fail("a wrong password was accepted");
		} catch (SQLException expected) {
		}
		// A name the database cannot take is refused before anything is made.
		press(button(dialog, "New"));
		UserEditDialog bad = window(UserEditDialog.class);
		onEdt(() -> {
			// A name starting with a digit must be rejected with the message below.
			bad.nameField.setText("1nurse");
			bad.passwordField.setText("secret");
			return null;
		});
		press(bad.saveButton);
		answer("Yes");
		assertTrue(answer("OK").startsWith("User name can only contain"));
		// Zero rows in information_schema show that no database user was created for the refused
		// name.
		assertEquals(0L, count("select count(*) from information_schema.users where name='1NURSE'"));
	}

	@Test
	public void aUserIsEditedAndDeletedButNotTheCurrentOne() throws Exception {
		// Made directly through JournalDao, so loadUsers must run to list the user before it can
		// be selected.
		user("CLERK", PrivilegeRegistry.log);
		onEdt(() -> {
			dialog.loadUsers();
			dialog.userTable.setRowSelectionInterval(row(dialog.userTable, "CLERK"), row(dialog.userTable, "CLERK"));
			return null;
		});
		press(button(dialog, "Edit"));
		UserEditDialog d = window(UserEditDialog.class);
		// In edit mode the name field is disabled, so only password and privileges change.
		assertFalse(d.nameField.isEnabled());
		tick(d.privilegeTable, "log", false, 1);
		tick(d.privilegeTable, "medical", true, 1);
		press(d.saveButton);
		answer("Yes");
		answer("OK");
		// Grants are checked only after the editor has closed.
		waitFor("the editor to close", () -> !d.isShowing());
		assertFalse(has(PrivilegeRegistry.log, "CLERK"));
		assertTrue(has(PrivilegeRegistry.medical, "CLERK"));
		// CLERK is selected again before Delete, now after the save.
		onEdt(() -> {
			dialog.userTable.setRowSelectionInterval(row(dialog.userTable, "CLERK"), row(dialog.userTable, "CLERK"));
			return null;
		});
		press(button(dialog, "Delete"));
		answer("Yes");
		assertEquals("User deleted", answer("OK"));
		assertEquals(0L, count("select count(*) from information_schema.users where name='CLERK'"));
		assertEquals(-1, row(dialog.userTable, "CLERK"));
		onEdt(() -> {
			// ADMIN is the account TestSupport logged in with; Delete shows a refusal with no
			// Yes/No step before it.
			dialog.userTable.setRowSelectionInterval(row(dialog.userTable, "ADMIN"), row(dialog.userTable, "ADMIN"));
			return null;
		});
		press(button(dialog, "Delete"));
		assertEquals("Cannot delete your own account", answer("OK"));
	}

	@Test
	public void parametersAreSavedToTheSystemConfiguration() throws Exception {
		JTable table = dialog.parameterTable;
		int r = -1;
		for (int i = 0; i < table.getRowCount(); i++) {
			// Finds the parameter row by its key in column 0. Column 1 holds the default "SO" and
			// column 2 the editable value.
			if ("prefix_sale_order".equals(table.getValueAt(i, 0).toString())) {
				r = i;
			}
		}
		assertEquals("SO", table.getValueAt(r, 1));
		int row = r;
		onEdt(() -> {
			// The surrounding spaces are trimmed on save: the database, the table cell and
			// loadConfigValueOrDefault all read "ORD".
			table.setValueAt(" ORD ", row, 2);
			return null;
		});
		press(button(dialog, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		assertEquals("ORD", value("select config_value from system_config where config_key='prefix_sale_order'"));
		assertEquals("ORD", table.getValueAt(row, 2));
		assertEquals("ORD", JournalDao.loadConfigValueOrDefault("prefix_sale_order", "SO"));
		// Sets the key back to an empty value, so later tests on the shared database do not read
		// ORD.
		JournalDao.saveConfigValue("prefix_sale_order", "");
	}

	@Test
	public void orderReferencesAreAddedRenamedAndKeptWhileInUse() throws Exception {
		press(dialog.orderReferenceButton);
		RecordEditDialog d = window(RecordEditDialog.class);
		assertEquals("Order Reference", d.getTitle());
		onEdt(() -> {
			d.newNameField.setText("Walk-in");
			return null;
		});
		press(d.saveButton);
		answer("Yes");
		assertEquals("Data saved successfully", answer("OK"));
		// count is used here only to read the new row's id as a long.
		long id = count("select id from extra_order_reference where name='Walk-in'");
		// The same name again is refused.
		press(dialog.orderReferenceButton);
		RecordEditDialog again = window(RecordEditDialog.class);
		onEdt(() -> {
			again.newNameField.setText("Walk-in");
			return null;
		});
		press(again.saveButton);
		answer("Yes");
		assertEquals("Order reference already exists", answer("OK"));
		assertEquals(1L, count("select count(*) from extra_order_reference where name='Walk-in'"));
		// The refused dialog is disposed so that the next window call finds the freshly opened
		// one.
		OrderFixture.dispose(again);
		// Rename, then delete while an appointment uses it.
		press(dialog.orderReferenceButton);
		RecordEditDialog rename = window(RecordEditDialog.class);
		onEdt(() -> {
			rename.recordCombo.setSelectedIndex(0);
			rename.editNameField.setText("Referral");
			return null;
		});
		press(rename.renameButton);
		answer("Yes");
		answer("OK");
		// Checked by id, so this proves the first combo entry was the Walk-in record now renamed.
		assertEquals("Referral", value("select name from extra_order_reference where id=?", id));
		// An appointment made with it keeps it.
		later(() -> new OrderEntryDialog(1, "Appointment", false, "appointment", ""));
		OrderEntryDialog entry = window(OrderEntryDialog.class);
		onEdt(() -> {
			entry.referenceCombo.setSelectedItem("Referral");
			return null;
		});
		press(entry.saveButton);
		assertEquals("Data saved successfully", answer("OK"));
		press(dialog.orderReferenceButton);
		RecordEditDialog delete = window(RecordEditDialog.class);
		onEdt(() -> {
			delete.recordCombo.setSelectedIndex(0);
			return null;
		});
		// The record is now used by the saved appointment, so deletion is refused and the row
		// stays.
		press(delete.deleteUnusedButton);
		answer("Yes");
		assertEquals("Order reference is used in another resources", answer("OK"));
		assertEquals(1L, count("select count(*) from extra_order_reference where id=?", id));
	}

	@Test
	public void privilegesOfTheSelectedUsersAreAddedAndRemoved() throws Exception {
		// Users made with no privileges, so each later grant comes only from the batch buttons.
		user("BATCHA");
		user("BATCHB");
		user("BATCHC");
		onEdt(() -> {
			dialog.loadUsers();
			return null;
		});
		// Ticks column 0 of the rows whose user name is in column 1.
		tick(dialog.batchTable, "BATCHA", true, 0);
		tick(dialog.batchTable, "BATCHB", true, 0);
		tick(dialog.optionalPrivilegesTable, "log", true, 1);
		press(dialog.addPrivilegesButton);
		answer("Yes");
		assertEquals("Operation completed", answer("OK"));
		assertTrue(has(PrivilegeRegistry.log, "BATCHA"));
		assertTrue(has(PrivilegeRegistry.log, "BATCHB"));
		assertFalse(has(PrivilegeRegistry.log, "BATCHC"));
		// BATCHA must still have log afterwards, so the ticks from the add do not carry over; only
		// BATCHB is ticked here.
		tick(dialog.batchTable, "BATCHB", true, 0);
		tick(dialog.optionalPrivilegesTable, "log", true, 1);
		press(dialog.removePrivilegesButton);
		answer("Yes");
		answer("OK");
		assertTrue(has(PrivilegeRegistry.log, "BATCHA"));
		assertFalse(has(PrivilegeRegistry.log, "BATCHB"));
		// Set: only the chosen privileges remain.
		tick(dialog.batchTable, "BATCHA", true, 0);
		tick(dialog.optionalPrivilegesTable, "medical", true, 1);
		// Set replaces the user's privileges: BATCHA loses log and gains medical.
		press(dialog.setPrivilegesButton);
		answer("Yes");
		answer("OK");
		assertFalse(has(PrivilegeRegistry.log, "BATCHA"));
		assertTrue(has(PrivilegeRegistry.medical, "BATCHA"));
	}

	@Test
	public void registrationStaysUnregistered() throws Exception {
		// The dialog's first text area holds the registration message.
		JTextArea text = TestSupport.find(dialog, JTextArea.class, t -> true);
		assertEquals(JournalDao.getRegistrationMessage(), text.getText());
		press(button(dialog, "Upgrade Registration"));
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		// Pressing Upgrade only shows the message; licensee and key stay empty.
		assertEquals("", JournalDao.getLicensee());
		assertEquals("", JournalDao.getSetting("registration.key"));
	}
}
