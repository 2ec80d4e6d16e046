package com.garvarel.system;

import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.later;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JFrame;

import org.junit.Test;

/** A modal print preview of a user without the override privilege (its own JVM, its own login). */
public class PrintPreviewPrivilegeTest {

	@Test
	public void fontButtonsStayOffInAModalPreview() throws Exception {
		Path path = Files.createTempDirectory("garvarel").resolve("viewer");
		assertEquals(0, JournalDao.createDatabase(path));
		try (Connection admin = DriverManager.getConnection("jdbc:h2:" + path, "admin", "admin")) {
			// A user as the user editor makes one with no group ticked: the default group alone.
			admin.createStatement().execute("create user viewer password 'pw'");
			for (Object privilege : PrivilegeRegistry.defaultGroup.getPrivileges()) {
				((Privilege) privilege).grant(admin, "viewer");
			}
		}
		JournalDao.setDatabasePath(path.toString());
		assertNull(JournalDao.connect("viewer", "pw"));
		later(() -> new HtmlViewerDialog((JFrame) null, true, 1L, "<html><body>Report</body></html>", "Print", null));
		HtmlViewerDialog d = window(HtmlViewerDialog.class);
		assertFalse(onEdt(() -> button(d, "Larger").isEnabled() || button(d, "Smaller").isEnabled() || d.isResizable()));
		onEdt(() -> {
			d.dispose();
			return null;
		});
	}
}
