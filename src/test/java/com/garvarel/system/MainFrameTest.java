/*
 * Drives the main window through its module buttons, overflow menu, password prompts, scripts and
 * close handling, then checks what the database and the settings file hold. Every test opens a new
 * MainFrame through open(), which answers the start-up notices in a fixed order: the registration
 * prompt, the unregistered notice, then the tip dialog. The class setup saves the bytes of
 * system.txt, and the teardown writes them back or deletes the file. The helpers item and password
 * search every window, not just the main one, because menu popups and prompts show as separate
 * windows. The quit test installs a security manager that turns System.exit into an exception, so
 * the test JVM keeps running.
 */
package com.garvarel.system;

import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.findAll;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main window opened after login. */
public class MainFrameTest {

	/**
	 * A relative path, so it resolves against the working folder, where the window also reads and
	 * writes its settings.
	 */
	private static final Path SETTINGS = Paths.get("system.txt");
	/**
	 * Null means the file did not exist before the tests ran.
	 */
	private static byte[] savedSettings;

	@BeforeClass
	public static void login() throws Exception {
		savedSettings = Files.exists(SETTINGS) ? Files.readAllBytes(SETTINGS) : null;
		TestSupport.database();
		// As after a login with Remember Me: the window sizes are kept only in an existing file.
		JournalDao.saveOrUpdateSetting("remember", "admin");
		// open() waits for a TipOfTheDayDialog on every start, so this setting is stored before
		// any window opens.
		JournalDao.saveOrUpdateSetting("Tip of the Day_show", "1");
	}

	@AfterClass
	public static void restoreSettings() throws Exception {
		// With no earlier file, the file the windows created is deleted; otherwise the saved bytes
		// replace whatever the tests wrote.
		if (savedSettings == null) {
			Files.deleteIfExists(SETTINGS);
		} else {
			Files.write(SETTINGS, savedSettings);
		}
	}

	/** Opens the main window and answers its start-up notices; registration stays refused. */
	private static MainFrame open() throws Exception {
		// The order of these steps matters: each answer() handles the dialog showing at that
		// moment, so the registration prompt gets Cancel, then the unregistered notice gets OK,
		// and only then is the tip dialog closed.
		MainFrame main = onEdt(MainFrame::new);
		assertEquals("Please enter your registration key", answer("Cancel"));
		assertTrue(answer("OK").startsWith("This is feature-limited unregistered application"));
		close(window(TipOfTheDayDialog.class));
		return main;
	}

	private static void close(Window w) throws Exception {
		onEdt(() -> {
			w.dispose();
			return null;
		});
	}

	/** The showing menu item with this text (the overflow menu is a popup). */
	private static JMenuItem item(String text) throws Exception {
		AtomicReference<JMenuItem> found = new AtomicReference<>();
		// Polls until a match shows up, because the popup appears some time after the press; the
		// first showing match in any window is kept.
		waitFor(text, () -> {
			for (Window w : Window.getWindows()) {
				for (JMenuItem i : findAll(w, JMenuItem.class, i -> text.equals(i.getText()) && i.isShowing())) {
					found.set(i);
					return true;
				}
			}
			return false;
		});
		return found.get();
	}

	/** Answers the next password prompt of Profile with the text. */
	private static void password(String text) throws Exception {
		AtomicReference<JDialog> d = new AtomicReference<>();
		waitFor("a password prompt", () -> {
			for (Window w : Window.getWindows()) {
				// A dialog counts as the prompt when it holds a JPasswordField, since the prompt
				// is found by its contents rather than by its title.
				if (w instanceof JDialog && w.isShowing() && !findAll((JDialog) w, JPasswordField.class, f -> true).isEmpty()) {
					d.set((JDialog) w);
					return true;
				}
			}
			return false;
		});
		onEdt(() -> {
			find(d.get(), JPasswordField.class, f -> true).setText(text);
			button(d.get(), "OK").doClick();
			return null;
		});
		// Waiting for the prompt to close keeps the next password() call from finding the same
		// dialog again.
		waitFor("the prompt to close", () -> !d.get().isShowing());
	}

	/**
	 * Each module button opens its window once, through the shared map, and a second press
	 * brings the same window to the front. Sales, purchase, expense and payment need their account
	 * configuration first.
	 */
	@Test
	public void modulesOpenOnce() throws Exception {
		MainFrame main = open();
		// With no account_config rows, the first press only brings up the refusal and opens no
		// window.
		press(button(main, "Sales Order"));
		assertEquals("Account configuration is not complete", answer("OK"));
		// Category 1 gets nine keys and category 2 gets six, all pointing to account 1; with these
		// rows in place, the later presses of Sales Order and Purchase Order open their windows.
		for (String key : new String[] { "CASH", "SALE", "COGS", "INVENTORY", "COST", "DISCOUNT", "RECEIVABLE", "RETURN", "TAX" }) {
			TestSupport.update("insert into account_config(category, config_key, account_id) values(1, ?, 1)", key);
		}
		for (String key : new String[] { "CASH", "INVENTORY", "COST", "PAYABLE", "RETURN", "TAX" }) {
			TestSupport.update("insert into account_config(category, config_key, account_id) values(2, ?, 1)", key);
		}
		// One expense row and one income row, with account 1 on every side.
		TestSupport.update("insert into account_expense(name, account_id_credit, account_id_debit) values('Rent', 1, 1)");
		TestSupport.update("insert into account_income(name, account_id_credit, account_id_debit, account_id_cost) values('Lab', 1, 1, 1)");
		for (String key : Arrays.asList("Contact", "Product", "Account", "Asset", "Sales Order", "Purchase Order", "Expense",
				"Payment (Third Party)", "Medical Appointment", "Medical Check-Up", "Message", "Data", "Script")) {
			AbstractButton b = button(main, key);
			press(b);
			// The window counts as open only once its map entry exists and is showing; the key is
			// the button text.
			waitFor(key, () -> main.openWindows.get(key) != null && ((JFrame) main.openWindows.get(key)).isShowing());
			JFrame frame = (JFrame) main.openWindows.get(key);
			press(b);
			waitFor(key, () -> true); // lets the second press run on the event thread
			// The second press must leave the same frame in the map, and exactly one showing
			// window of that class must exist.
			assertSame(key, frame, main.openWindows.get(key));
			assertEquals(key, 1, Arrays.stream(Window.getWindows()).filter(w -> w.getClass() == frame.getClass() && w.isShowing()).count());
			close(frame);
		}
		close(main);
	}

	/** The overflow menu enters an appointment and a visit and opens the reports. */
	@Test
	public void overflowMenu() throws Exception {
		MainFrame main = open();
		// Each pair holds a menu text and the table it writes to, so a Visit is stored in
		// appointment_2.
		for (String[] entry : new String[][] { { "Appointment", "appointment" }, { "Visit", "appointment_2" } }) {
			// The count is taken before the save and compared after it, so rows left by other
			// tests do not matter.
			long before = TestSupport.count("select count(*) from " + entry[1] + " where contact_id=" + JournalDao.getContactId());
			press(button(main, "More..."));
			press(item(entry[0]));
			OrderEntryDialog dialog = window(OrderEntryDialog.class);
			assertEquals(entry[0], dialog.getTitle());
			onEdt(() -> {
				dialog.noteArea.setText(entry[0] + " note");
				return null;
			});
			press(dialog.saveButton);
			assertEquals("Data saved successfully", answer("OK"));
			assertEquals(before + 1, TestSupport.count("select count(*) from " + entry[1] + " where contact_id=" + JournalDao.getContactId()));
		}
		// Each report lists the entries of its own table alone.
		for (String[] report : new String[][] { { "Appointment Report", "Appointment note", "Visit note" },
				{ "Visit Report", "Visit note", "Appointment note" } }) {
			press(button(main, "More..."));
			press(item(report[0]));
			ContactReportsDialog reports = window(ContactReportsDialog.class);
			press(reports.appointmentButton);
			String text = ContactFrameTest.text(window(HtmlViewerDialog.class));
			// Each report must show its own note and must not show the other table's note.
			assertTrue(report[0], text.contains(report[1]) && !text.contains(report[2]));
			close(reports);
		}
		// Without a notification_message_1 row, Notification is refused; once the row is inserted,
		// the dialog opens.
		press(button(main, "More..."));
		press(item("Notification"));
		assertEquals("Notification message is not set", answer("OK"));
		TestSupport.update("insert into system_config(config_key, config_value) values('notification_message_1', 'Dear {0} {1}')");
		press(button(main, "More..."));
		press(item("Notification"));
		close(window(NotificationDialog.class));
		close(main);
	}

	/** Profile changes the user's own password; a mismatch is refused. */
	@Test
	public void profilePassword() throws Exception {
		MainFrame main = open();
		press(button(main, "Profile"));
		// The prompts are answered in turn with the current password, the new one and the repeat;
		// the repeat here differs, so the change is refused.
		password("admin");
		password("secret");
		password("other");
		assertEquals("Passwords mismatch", answer("OK"));
		press(button(main, "Profile"));
		password("admin");
		password("secret");
		password("secret");
		assertEquals("Password changed", answer("OK"));
		// Opening a connection with the new password fails unless the database user's password
		// really changed.
		DriverManager.getConnection("jdbc:h2:" + TestSupport.database() + ";IFEXISTS=TRUE", "admin", "secret").close();
		assertEquals(1, TestSupport.count("select TestSupport.count(*) from system_log where reference='PASSWORD'"));
		// Puts the admin password back, so later logins with admin/admin still work.
		TestSupport.update("alter user admin set password 'admin'");
		close(main);
	}

	/** Setting opens for admin; Help shows the connection and the registration state. */
	@Test
	public void settingAndHelp() throws Exception {
		MainFrame main = open();
		press(button(main, "Setting"));
		close(window(SettingDialog.class));
		press(button(main, "Help"));
		UpdateDialog help = window(UpdateDialog.class);
		String text = find(help, JTextArea.class, t -> true).getText();
		assertTrue(text, text.contains("Connected to database\n" + TestSupport.database() + "\nUser: admin"));
		assertTrue(text, text.contains("This is feature-limited unregistered application"));
		press(button(help, "Show Tip of the Day"));
		close(window(TipOfTheDayDialog.class));
		press(button(help, "System Log"));
		close(window(SystemLogDialog.class));
		close(help);
		close(main);
	}

	/** A "print" script shows its result and a "default" script its output. */
	@Test
	public void runScripts() throws Exception {
		TestSupport.update("insert into code(name, category, interpreter, code) values('P', 'print', 'BeanShell', '\"<b>Printed by \" + user + \"</b>\"')");
		TestSupport.update("insert into code(name, category, interpreter, code) values('D', 'default', 'BeanShell', 'output = \"Output of \" + application; 1')");
		MainFrame main = open();
		onEdt(() -> {
			// The activation event is sent by hand, so the window's activation handling runs
			// before the script combo is read.
			main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_ACTIVATED));
			return null;
		});
		JComboBox scripts = find(main, JComboBox.class, c -> "script".equals(c.getName()));
		// Each pair holds a script name and the text its viewer must contain: D sets output and
		// returns 1, while P is an expression whose value is shown.
		for (String[] run : new String[][] { { "D", "Output of System" }, { "P", "Printed by admin" } }) {
			onEdt(() -> {
				for (int i = 0; i < scripts.getItemCount(); i++) {
					if (run[0].equals(scripts.getItemAt(i).toString())) {
						scripts.setSelectedIndex(i);
					}
				}
				return null;
			});
			press(button(main, "Run"));
			HtmlViewerDialog viewer = window(HtmlViewerDialog.class);
			assertTrue(viewer.editor.getText(), viewer.editor.getText().contains(run[1]));
			close(viewer);
		}
		close(main);
	}

	/** Quit asks first; Yes saves the window size, logs LOGOUT and ends the program. */
	@Test
	public void quit() throws Exception {
		MainFrame main = open();
		// The close is posted with later(), so the test thread stays free to answer the
		// confirmation while the event thread waits on it.
		TestSupport.later(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
		// No keeps the window open.
		assertEquals("Are you sure you want to quit this application?", answer("No"));
		assertTrue(main.isShowing());
		// System.exit is turned into an exception here so that the test JVM goes on.
		SecurityManager exitRefused = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitRefused);
		try {
			TestSupport.later(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
			answer("Yes");
			waitFor("the main window to close", () -> !main.isDisplayable());
		} finally {
			// The finally block removes the manager even if the wait fails, so later tests are not
			// affected.
			System.setSecurityManager(null);
		}
		assertEquals(1, TestSupport.count("select TestSupport.count(*) from system_log where reference='LOGOUT'"));
		// The class setup stored "remember", so the settings file exists and the width written on
		// quit can be read back.
		assertFalse(JournalDao.loadSetting("Menu_width").isEmpty());
	}
}
