/*
 * Tests the personal notes window: a note is created, edited, searched and deleted through the
 * editor dialog, a note's content is evaluated by the calculator, and an eleventh note is refused
 * when unregistered. A new window is built for each test and disposed with any dialogs afterwards.
 * search picks the field with choose, then sets the text and clicks Search on the event thread.
 * save fills the editor that is already open, saves and waits for it to close, so callers press
 * New or Edit first.
 */
package com.garvarel.system;

import static com.garvarel.system.OrderFixture.choose;
import static com.garvarel.system.TestSupport.count;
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

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Personal notes (Data): search, new, edit, delete and the calculator. */
public class DocumentListFrameTest {

	private DocumentListFrame frame;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		frame = onEdt(() -> new DocumentListFrame(new HashMap()));
	}

	@After
	public void close() throws Exception {
		OrderFixture.disposeDialogs();
		onEdt(() -> {
			frame.dispose();
			return null;
		});
	}

	private void search(String field, String text) throws Exception {
		choose(frame.fieldCombo, field);
		onEdt(() -> {
			frame.searchField.setText(text);
			button(frame, "Search").doClick();
			return null;
		});
	}

	/** Fills the open DocumentEditDialog and saves it. */
	private static void save(String name, String content) throws Exception {
		DocumentEditDialog d = window(DocumentEditDialog.class);
		onEdt(() -> {
			d.nameField.setText(name);
			d.contentEditor.setText(content);
			return null;
		});
		press(button(d, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the editor to close", () -> !d.isShowing());
	}

	@Test
	public void aNoteIsCreatedEditedFoundAndDeleted() throws Exception {
		// The nano time keeps the name unique, so the Name search finds only this note.
		String name = "Shopping " + System.nanoTime();
		press(button(frame, "New"));
		save(name, "milk, bread");
		// The new note is listed alone; its id comes from column 0 and its row is selected.
		waitFor("the new note to be listed", () -> frame.resultTable.getRowCount() == 1);
		long id = (Long) frame.resultTable.getValueAt(0, 0);
		assertEquals(frame.resultTable.getSelectedRow(), 0);
		press(button(frame, "Edit"));
		save(name, "milk, bread, eggs");
		assertEquals("milk, bread, eggs", value("select content from system_user_document where id=?", id));
		// Column 2 shows the content, refreshed after the edit.
		assertEquals("milk, bread, eggs", frame.resultTable.getValueAt(0, 2));
		// "EGGS" finds "eggs", so the content search ignores case.
		search("Content", "EGGS");
		assertEquals(1, frame.resultTable.getRowCount());
		search("Name", "no such note");
		assertEquals(0, frame.resultTable.getRowCount());
		search("Name", name);
		select(frame.resultTable, 0);
		press(button(frame, "Delete"));
		answer("Yes");
		waitFor("the note to go", () -> frame.resultTable.getRowCount() == 0);
		// The note is deleted from the database, not just from the list.
		assertEquals(0L, count("select count(*) from system_user_document where id=?", id));
	}

	@Test
	public void theCalculatorRunsOnTheNote() throws Exception {
		String name = "Sum " + System.nanoTime();
		// 2 * (3 + 4.5) = 2 * 7.5 = 15, which the calculator shows with two decimals as 15.00.
		insert("insert into system_user_document(name, content) values(?, '2 * (3 + 4.5)')", name);
		// The unclosed parenthesis makes the second note's evaluation fail.
		insert("insert into system_user_document(name, content) values(?, '2 * (3 +')", name + " bad");
		search("Name", name);
		select(frame.resultTable, 0);
		press(button(frame, "Run (Calculator)"));
		assertEquals("15.00", answer("OK"));
		select(frame.resultTable, 1);
		press(button(frame, "Run (Calculator)"));
		assertEquals("Error tokenizing, parsing, or evaluating expression", answer("OK"));
	}

	@Test
	public void unregisteredAnEleventhNoteIsRefused() throws Exception {
		// Fills the ADMIN user's notes up to ten, leaving the existing ones.
		while (count("select count(*) from system_user_document where upper(system_user)='ADMIN'") < 10) {
			insert("insert into system_user_document(name, content) values('Filler', '')");
		}
		press(button(frame, "New"));
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		onEdt(() -> {
			frame.allCheckBox.doClick();
			button(frame, "Search").doClick();
			return null;
		});
		// All lists exactly the ten; the refusal added nothing.
		assertEquals(10, frame.resultTable.getRowCount());
		// The fillers are removed so later tests start below the limit.
		try (java.sql.PreparedStatement st = JournalDao.prepareStatement("delete from system_user_document where name='Filler'")) {
			st.executeUpdate();
		}
	}
}
