package com.garvarel.system;

import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.field;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.Locale;

import javax.swing.JTextArea;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The login window. */
public class LoginFrameTest {

	private static final Path SETTINGS = Paths.get("system.txt");
	private static byte[] savedSettings;
	private static Path database;

	@BeforeClass
	public static void createDatabase() throws Exception {
		// The window keeps its settings in system.txt of the working folder: kept and put back.
		savedSettings = Files.exists(SETTINGS) ? Files.readAllBytes(SETTINGS) : null;
		database = Files.createTempDirectory("garvarel").resolve("login");
		assertEquals(0, JournalDao.createDatabase(database));
	}

	@AfterClass
	public static void restoreSettings() throws Exception {
		if (savedSettings == null) {
			Files.deleteIfExists(SETTINGS);
		} else {
			Files.write(SETTINGS, savedSettings);
		}
	}

	private static LoginFrame frame() throws Exception {
		return onEdt(() -> {
			LoginFrame f = new LoginFrame(AppVersion.productName, MainFrame.class);
			f.setVisible(true);
			return f;
		});
	}

	private static void close(Window w) throws Exception {
		onEdt(() -> {
			w.dispose();
			return null;
		});
	}

	/**
	 * The program without arguments opens the login window; a wrong password is
	 * refused; admin/admin opens the main window, remembers the name and logs the login.
	 */
	@Test
	public void login() throws Exception {
		JournalDao.saveSetting("database", database.toString());
		Main.main(new String[0]);
		LoginFrame login = window(LoginFrame.class);
		onEdt(() -> {
			field(login, "Username").setText("admin");
			field(login, "Password").setText("wrong");
			login.rememberCheckBox.setSelected(true);
			return null;
		});
		press(button(login, "Login"));
		answer("OK");
		assertTrue(login.isShowing());

		field(login, "Password").setText("admin");
		press(button(login, "Login"));
		// The main window opens with the registration prompt, which stays refused.
		assertEquals("Please enter your registration key", answer("Cancel"));
		assertTrue(answer("OK").startsWith("This is feature-limited unregistered application"));
		close(window(TipOfTheDayDialog.class));
		MainFrame main = window(MainFrame.class);
		assertFalse(login.isDisplayable());
		assertEquals("admin", JournalDao.loadSetting("remember"));
		try (ResultSet rs = JournalDao.getConnection().createStatement()
				.executeQuery("select count(*) from system_log where reference='LOGIN' and system_user='ADMIN'")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
		close(main);
	}

	/** Configure offers the databases created in this run and stores the chosen URL. */
	@Test
	public void configure() throws Exception {
		JournalDao.saveSetting("database", "");
		LoginFrame login = frame();
		assertFalse(button(login, "Login").isEnabled());
		press(button(login, "Configure"));
		DatabaseSelectionDialog list = window(DatabaseSelectionDialog.class);
		onEdt(() -> {
			button(list, "OK").doClick();
			return null;
		});
		assertTrue(answer("OK").startsWith("Database URL"));
		assertEquals(database.toString(), JournalDao.loadDatabaseSetting());
		assertTrue(button(login, "Login").isEnabled());
		assertTrue(login.getTitle().contains("[" + database + "]"));
		close(login);
	}

	/** Create Database makes the chosen file once; the same path again is refused. */
	@Test
	public void createDatabaseButton() throws Exception {
		LoginFrame login = frame();
		File target = Files.createTempDirectory("garvarel").resolve("made").toFile();
		for (String expected : new String[] { "Database created: " + target, "Unable to create database (2)" }) {
			press(button(login, "Create Database"));
			TestSupport.choose(target);
			assertTrue(answer("OK").startsWith(expected));
		}
		assertTrue(new File(target + ".mv.db").exists());
		close(login);
	}

	/** Help shows the help text. (Check for Updates: UpdateCheckTest, against the stand-in.) */
	@Test
	public void help() throws Exception {
		LoginFrame login = frame();
		press(button(login, "Help"));
		UpdateDialog help = window(UpdateDialog.class);
		String text = find(help, JTextArea.class, t -> true).getText();
		assertTrue(text, text.startsWith(AppVersion.productName) && text.contains("  create <path>"));
		close(help);
		close(login);
	}

	/**
	 * A download whose MD5 does not match what the update check announced is not kept
	 * (the matching download: UpdateCheckTest).
	 */
	@Test
	public void downloadUpdate() throws Exception {
		Path source = Files.createTempFile("update", ".jar");
		Files.write(source, "new version".getBytes());
		TestSupport.later(() -> new UpdateDialog(null, "Information", ""));
		UpdateDialog help = window(UpdateDialog.class);
		Path target = Files.createTempDirectory("garvarel").resolve("System.jar");
		onEdt(() -> {
			help.downloadUrl = source.toUri().toString();
			help.downloadSize = 11;
			help.expectedHash = "0";
			help.downloadButton.setEnabled(true);
			return null;
		});
		press(help.downloadButton);
		TestSupport.choose(target.toFile());
		assertEquals("Download verification failed. Please try again later.", answer("OK"));
		assertFalse(Files.exists(target));
		close(help);
	}

	/** The chosen font size is stored and chosen again next time; English is set. */
	@Test
	public void fontSizeAndLanguage() throws Exception {
		Locale.setDefault(Locale.GERMAN);
		LoginFrame login = frame();
		assertEquals("en", Locale.getDefault().getLanguage());
		onEdt(() -> {
			login.fontSizeBox.setSelectedItem("Large");
			return null;
		});
		assertEquals("Large", JournalDao.loadSetting("font_size"));
		close(login);
		LoginFrame again = frame();
		assertEquals("Large", again.fontSizeBox.getSelectedItem());
		close(again);
	}
}
