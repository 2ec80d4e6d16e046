/*
 * Tests the system log dialog, the tip of the day dialog and the print preview, each opened
 * without an owner. The class setup logs a login and a logout so the log has rows, and after each
 * test the fixture disposes the dialogs. Dialogs are started with later and found with window, and
 * their controls are used through the fixture's choose and click helpers.
 */
package com.garvarel.system;

import static com.garvarel.system.OrderFixture.choose;
import static com.garvarel.system.OrderFixture.click;
import static com.garvarel.system.OrderFixture.dispose;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.later;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** System log, tip of the day, print preview and export (the pop-up editor: MedicalAppointmentFrameTest). */
public class HelpDialogsTest {

	@BeforeClass
	public static void log() throws Exception {
		TestSupport.database();
		// Both calls must return an empty string, which the test takes as success.
		assertEquals("", JournalDao.logLogin());
		assertEquals("", JournalDao.logEvent("LOGOUT"));
	}

	@After
	public void close() throws Exception {
		OrderFixture.disposeDialogs();
	}

	@Test
	public void theSystemLogIsSearchedAndExportedToAFile() throws Exception {
		later(() -> new SystemLogDialog((JDialog) null));
		SystemLogDialog d = window(SystemLogDialog.class);
		choose(d.referenceBox, "LOGIN");
		click(d.searchButton);
		// Every row found has LOGIN in column 3.
		assertTrue(d.logTable.getRowCount() >= 1);
		for (int i = 0; i < d.logTable.getRowCount(); i++) {
			assertEquals("LOGIN", d.logTable.getValueAt(i, 3));
		}
		choose(d.connectorBox, "AND");
		onEdt(() -> {
			d.searchField.setText("nobody");
			d.searchButton.doClick();
			return null;
		});
		// With AND, the text "nobody" matches no user, so the table is empty.
		assertEquals(0, d.logTable.getRowCount());
		onEdt(() -> {
			d.searchField.setText("admin");
			d.searchButton.doClick();
			return null;
		});
		// "admin" matches the ADMIN user despite the case, so the login rows return.
		assertTrue(d.logTable.getRowCount() >= 1);
		// With OR the reference still filters: another reference's row of today stays out.
		TestSupport.insert("insert into system_log(reference) values('OTHER')");
		choose(d.connectorBox, "OR");
		click(d.searchButton);
		for (int i = 0; i < d.logTable.getRowCount(); i++) {
			assertEquals("LOGIN", d.logTable.getValueAt(i, 3));
		}
		// Export the rows as tab-separated values; an existing file is not overwritten.
		Path file = Files.createTempDirectory("export").resolve("log.txt");
		press(button(d, "Export"));
		ExportDialog export = window(ExportDialog.class);
		// The export dialog opens on tab-separated values.
		assertEquals("Tab-separated values", export.formatCombo.getSelectedItem());
		press(button(export, "Export"));
		TestSupport.choose(file.toFile());
		assertEquals("File created: " + file.toAbsolutePath(), answer("OK"));
		List<String> lines = Files.readAllLines(file);
		assertTrue(lines.get(0).startsWith("ID\tSystem User\tDate\tReference\t"));
		// A header line plus one line per listed row.
		assertEquals(d.logTable.getRowCount() + 1, lines.size());
		assertTrue(lines.get(1).contains("\tLOGIN\t"));
		press(button(export, "Export"));
		TestSupport.choose(file.toFile());
		assertEquals("Unable to create file (2)", answer("OK"));
	}

	@Test
	public void tipsAreBrowsedAndTheStartupChoiceIsKept() throws Exception {
		later(() -> new TipOfTheDayDialog((JFrame) null));
		TipOfTheDayDialog d = window(TipOfTheDayDialog.class);
		JLabel count = find(d, JLabel.class, l -> l.getText().startsWith("Tip "));
		JEditorPane pane = find(d, JEditorPane.class, p -> true);
		// At the last tip Next is disabled, so the test steps back one to leave room to move
		// forward.
		if (!button(d, "Next").isEnabled()) {
			click(button(d, "Previous"));
		}
		String label = count.getText();
		String text = pane.getText();
		// The label reads "Tip N of M", so the second word is N.
		int index = Integer.parseInt(label.split(" ")[1]);
		click(button(d, "Next"));
		assertEquals("Tip " + (index + 1) + " of " + TipProvider.getTipCount(), count.getText());
		assertNotEquals(text, pane.getText());
		click(button(d, "Previous"));
		assertEquals(label, count.getText());
		// The choice is kept in the settings file (system.txt, made by the login window's Configure).
		Path settings = java.nio.file.Paths.get("system.txt");
		// Only a settings file that this test creates is deleted afterwards.
		boolean made = !Files.exists(settings);
		try {
			if (made) {
				// Saving a setting writes the file; an empty result means success.
				assertEquals("", JournalDao.saveSetting("Tip of the Day_show", "0"));
			}
			boolean shown = d.showTipsCheckBox.isSelected();
			click(d.showTipsCheckBox);
			dispose(d);
			later(() -> new TipOfTheDayDialog((JFrame) null));
			TipOfTheDayDialog again = window(TipOfTheDayDialog.class);
			// The new dialog shows the opposite of the earlier state, so the toggle was saved.
			assertEquals(!shown, again.showTipsCheckBox.isSelected());
		} finally {
			if (made) {
				Files.delete(settings);
			}
		}
	}

	@Test
	public void thePrintPreviewChangesFontSizeAndLeavesItsMapWhenClosed() throws Exception {
		HashMap open = new HashMap();
		// Key 7 registers the preview in the open map passed in.
		HtmlViewerDialog d = onEdt(() -> new HtmlViewerDialog((JFrame) null, false, 7L, "<html><body>Report body</body></html>", "Print", open));
		assertTrue(d.isShowing());
		assertTrue(d.isResizable());
		assertEquals(d, open.get(7L));
		assertTrue(d.editor.getText().contains("Report body"));
		float size = d.fontSize;
		click(button(d, "Larger"));
		// Each Larger or Smaller changes the size by 0.5, so +0.5 and then −0.5 twice ends 0.5
		// below the start.
		assertEquals(size + 0.5f, d.fontSize, 0.001f);
		click(button(d, "Smaller"));
		click(button(d, "Smaller"));
		assertEquals(size - 0.5f, d.fontSize, 0.001f);
		later(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		// Closing asks a question; Yes closes the preview, which removes key 7 from the map.
		answer("Yes");
		waitFor("the preview to close", () -> !d.isShowing());
		assertFalse(open.containsKey(7L));
	}
}
