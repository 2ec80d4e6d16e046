/*
 * Exercises the script manager window. Scripts are made through ScriptDetailDialog or inserted
 * directly into the code table. They are found by name with show(), then run, edited or deleted
 * through the frame's buttons while the dialogs that follow are answered in order. Effects are
 * checked in the code and code_user tables and in the HTML the runs produce.
 */
package com.garvarel.system;

import static com.garvarel.system.OrderFixture.choose;
import static com.garvarel.system.OrderFixture.click;
import static com.garvarel.system.TestSupport.count;
import static com.garvarel.system.OrderFixture.html;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.OrderFixture.select;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** BeanShell scripts: new, edit, delete, run into HTML, and the licence limit. */
public class ScriptManagerTest {

	/**
	 * A new frame is built for each test and disposed, together with any open dialogs, afterwards.
	 */
	private ScriptManager frame;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		frame = onEdt(() -> new ScriptManager(new HashMap()));
	}

	@After
	public void close() throws Exception {
		OrderFixture.disposeDialogs();
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	/**
	 * Inserts a BeanShell script directly, bypassing the dialog, and returns the new id.
	 */
	private static long script(String name, String category, String code) throws Exception {
		return insert("insert into code(name, category, interpreter, code) values(?, ?, 'BeanShell', ?)", name, category, code);
	}

	/**
	 * Searches by name and selects the first row, so a name must be unique for the intended script
	 * to be selected.
	 */
	private void show(String name) throws Exception {
		choose(frame.fieldCombo, "Name");
		onEdt(() -> {
			frame.searchField.setText(name);
			button(frame, "Search").doClick();
			frame.resultTable.setRowSelectionInterval(0, 0);
			return null;
		});
	}

	@Test
	public void aScriptIsWrittenRunEditedAndDeleted() throws Exception {
		String name = "Greeting " + System.nanoTime();
		press(button(frame, "New"));
		ScriptDetailDialog d = window(ScriptDetailDialog.class);
		onEdt(() -> {
			d.nameField.setText(name);
			d.categoryCombo.setSelectedItem("print");
			d.languageCombo.setSelectedItem("BeanShell");
			d.codeEditor.setText("\"<html><body>Hello \" + (1 + 2) + \"</body></html>\"");
			// Ticks the row whose first column reads code; saving stores that as a code_user row
			// for the script.
			for (int i = 0; i < d.privilegeTable.getRowCount(); i++) {
				if ("code".equals(d.privilegeTable.getValueAt(i, 0).toString())) {
					d.privilegeTable.setValueAt(true, i, 1);
				}
			}
			return null;
		});
		press(button(d, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the new script to be listed", () -> frame.resultTable.getRowCount() == 1);
		// The only listed row carries the new id in column 0, and column 6 is expected to be true.
		long id = (Long) frame.resultTable.getValueAt(0, 0);
		assertEquals("code", value("select name from code_user where code_id=?", id));
		assertEquals(true, frame.resultTable.getValueAt(0, 6));
		select(frame.resultTable, 0);
		click(button(frame, "Run"));
		// 1 + 2 is evaluated by the script, so the output reads Hello 3.
		assertTrue(html().contains("Hello 3"));
		// Edit the code; the row is refreshed in place.
		press(button(frame, "Edit"));
		ScriptDetailDialog e = window(ScriptDetailDialog.class);
		assertEquals(name, e.nameField.getText());
		// The editor reloads the saved privilege as ticked.
		assertEquals(Boolean.TRUE, onEdt(() -> {
			for (int i = 0; i < e.privilegeTable.getRowCount(); i++) {
				if ("code".equals(e.privilegeTable.getValueAt(i, 0).toString())) {
					return e.privilegeTable.getValueAt(i, 1);
				}
			}
			return null;
		}));
		onEdt(() -> {
			e.codeEditor.setText("\"<html><body>Bye</body></html>\"");
			return null;
		});
		press(button(e, "Save"));
		answer("OK");
		waitFor("the editor to close", () -> !e.isShowing());
		assertEquals("\"<html><body>Bye</body></html>\"", value("select code from code where id=?", id));
		select(frame.resultTable, 0);
		press(button(frame, "Delete"));
		answer("Yes");
		// Deleting removes the script and its code_user rows.
		waitFor("the script to go", () -> frame.resultTable.getRowCount() == 0);
		assertEquals(0L, count("select count(*) from code where id=?", id));
		assertEquals(0L, count("select count(*) from code_user where code_id=?", id));
	}

	@Test
	public void runShowsOutputOfDefaultScriptsAndRefusesOthers() throws Exception {
		String name = "Run " + System.nanoTime();
		// Script a is a valid default script, b belongs to sales_1, and c is not valid code.
		script(name + " a", "default", "output = \"<html><body>Out \" + (2 * 21) + \"</body></html>\";");
		script(name + " b", "sales_1", "\"x\"");
		script(name + " c", "default", "this is not java");
		show(name + " a");
		click(button(frame, "Run"));
		assertTrue(html().contains("Out 42"));
		show(name + " b");
		press(button(frame, "Run"));
		// Only default or print scripts run from here; the invalid script yields a non-empty error
		// message.
		assertEquals("This feature is only applicable to default or print script", answer("OK"));
		show(name + " c");
		press(button(frame, "Run"));
		assertTrue(answer("OK").length() > 0);
	}

	@Test
	public void unregisteredAnEleventhScriptIsRefused() throws Exception {
		// Fills the code table up to ten rows, counting scripts already present, so New reaches
		// the limit.
		while (count("select count(*) from code") < 10) {
			script("Filler", "default", "1");
		}
		press(button(frame, "New"));
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		// Only the filler rows are deleted, so other scripts remain.
		try (java.sql.PreparedStatement st = JournalDao.prepareStatement("delete from code where name='Filler'")) {
			st.executeUpdate();
		}
	}
}
