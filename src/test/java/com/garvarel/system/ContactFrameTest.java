/*
 * Exercises the Contact window end to end: searching, the contact editor and its extra details,
 * order headers, linking to a database user, reports, module scripts, export and the unregistered
 * limit. The database is prepared once for the class, and closeWindows disposes every open window
 * after each test, so each test builds its own window with frame and finds its dialogs by class.
 * search clears the All box and the date, clicks Search and returns the names in column 1. value
 * reads one column of one row back as text to check what the dialogs stored.
 */
package com.garvarel.system;

import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.field;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Contact window, its editor, order headers, reports, scripts and export. */
public class ContactFrameTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Prepared once; the tests share the data and use their own contact names so earlier rows
		// do not disturb their searches.
		TestSupport.database();
	}

	@After
	public void closeWindows() throws Exception {
		onEdt(() -> {
			// Disposes every window, including dialogs a failed test left open, on the event
			// thread.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	/**
	 * Returns the first column of the first row as a string, or null when no row matches; values
	 * bind in order from index 1, so value("... where id=?", 7) binds 7 to the single marker.
	 */
	static String value(String sql, Object... values) throws SQLException {
		try (PreparedStatement st = JournalDao.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static long contact(String name, int supplier) throws Exception {
		// Returns the new contact's id; supplier goes to is_supplier, 1 for the supplier in the
		// order test and 0 for customers.
		return insert("insert into system_contact(name, is_supplier) values(?, ?)", name, supplier);
	}

	private static ContactFrame frame() throws Exception {
		return onEdt(() -> new ContactFrame(new HashMap()));
	}

	/** Searches the field for the text (no date) and returns the names listed. */
	private static List<String> search(ContactFrame f, String field, String text) throws Exception {
		return onEdt(() -> {
			// The All box and the date are cleared so only the chosen field and text filter the
			// list.
			f.allCheckBox.setSelected(false);
			f.fieldCombo.setSelectedItem(field);
			f.searchText.setText(text);
			f.datePicker.setDate(null);
			button(f, "Search").doClick();
			return names(f);
		});
	}

	/**
	 * Reads the names from column 1 in table order; run it on the event thread, as search does.
	 */
	private static List<String> names(ContactFrame f) {
		List<String> names = new ArrayList<>();
		for (int r = 0; r < f.contactTable.getRowCount(); r++) {
			names.add((String) f.contactTable.getValueAt(r, 1));
		}
		return names;
	}

	private static void selectFirst(ContactFrame f) throws Exception {
		onEdt(() -> {
			// Order and report buttons act on the selected row, so the single result of an ID
			// search is selected first.
			f.contactTable.setRowSelectionInterval(0, 0);
			return null;
		});
	}

	private static HtmlViewerDialog viewer() throws Exception {
		return window(HtmlViewerDialog.class);
	}

	static String text(HtmlViewerDialog v) throws Exception {
		// Reads the document's plain text rather than its HTML source, so the checks do not depend
		// on markup.
		return onEdt(() -> v.editor.getDocument().getText(0, v.editor.getDocument().getLength()));
	}

	private static void dispose(Window w) throws Exception {
		onEdt(() -> {
			w.dispose();
			return null;
		});
	}

	@Test
	public void searchByTextIdDateAndAll() throws Exception {
		// Joanne gets the date of birth that the date searches below match.
		long joanne = insert("insert into system_contact(name, date_of_birth, external_date) values(?, ?, ?)",
				"Joanne Finder", Date.valueOf("1980-02-03"), Date.valueOf("2021-05-06"));
		long bob = contact("Bob Finder", 0);
		ContactFrame f = frame();

		// "anne fin" matches inside "Joanne Finder", so a Name search matches a part of the name
		// regardless of case and leaves Bob out.
		assertEquals(List.of("Joanne Finder"), search(f, "Name", "anne fin"));
		assertEquals(List.of("Bob Finder"), search(f, "ID", Long.toString(bob)));
		// AND with empty text and a date: the date alone must select Joanne.
		List<String> byDate = onEdt(() -> {
			f.fieldCombo.setSelectedItem("Name");
			f.searchText.setText("");
			f.operatorCombo.setSelectedItem("AND");
			f.datePicker.setDate(Date.valueOf("1980-02-03"));
			button(f, "Search").doClick();
			return names(f);
		});
		assertEquals(List.of("Joanne Finder"), byDate);
		// The date of birth column shows yyyy-MM-dd text, and column 0 holds the id as a long.
		assertEquals("1980-02-03", f.contactTable.getValueAt(0, 2));
		assertEquals(joanne, f.contactTable.getValueAt(0, 0));
		// With OR and no text only the date filters, and deleted contacts stay out.
		insert("insert into system_contact(name, date_of_birth, active) values(?, ?, 0)", "Gone Finder", Date.valueOf("1980-02-03"));
		// The operator turns to OR while the text stays empty; the inactive "Gone Finder" has the
		// same date but must not be listed.
		List<String> byDateOr = onEdt(() -> {
			f.operatorCombo.setSelectedItem("OR");
			button(f, "Search").doClick();
			return names(f);
		});
		assertEquals(List.of("Joanne Finder"), byDateOr);
		List<String> all = onEdt(() -> {
			f.allCheckBox.doClick();
			button(f, "Search").doClick();
			return names(f);
		});
		// containsAll rather than equals, because earlier tests leave other contacts; the ADMIN
		// contact must already exist.
		assertTrue(all.containsAll(List.of("ADMIN - ADMIN", "Bob Finder", "Joanne Finder")));
	}

	/** New, Edit with More Detail, Delete through the contact editor. */
	@Test
	public void newEditAndDeleteThroughTheEditor() throws Exception {
		ContactFrame f = frame();
		press(button(f, "New"));
		ContactDialog d = window(ContactDialog.class);
		// Saving an empty form is refused before the required Name* is filled.
		press(button(d, "Save"));
		assertEquals("Please fill in all required fields", answer("OK"));
		onEdt(() -> {
			field(d, "Name*").setText("Carla Editor");
			field(d, "Phone").setText("555-0303");
			return null;
		});
		press(button(d, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		// After the save message the new row is selected, and its id column must match the
		// database id.
		waitFor("the new contact selected", () -> f.contactTable.getSelectedRow() >= 0);
		long id = Long.parseLong(value("select id from system_contact where name='Carla Editor'"));
		assertEquals(id, f.contactTable.getValueAt(f.contactTable.getSelectedRow(), 0));

		press(button(f, "Edit"));
		ContactDialog e = window(ContactDialog.class);
		// The editor opens with the selected contact's stored values.
		assertEquals("555-0303", field(e, "Phone").getText());
		onEdt(() -> {
			field(e, "Phone").setText("555-0304");
			return null;
		});
		press(button(e, "More Detail"));
		MoreDetailDialog m = window(MoreDetailDialog.class);
		onEdt(() -> {
			// Row 0, column 1 of the detail table is what ends up in
			// system_contact_extra.description.
			m.table.setValueAt("Allergy: none", 0, 1);
			return null;
		});
		press(button(m, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		// More Detail saves on its own and closes before the contact editor is saved.
		waitFor("More Detail to close", () -> !m.isShowing());
		press(button(e, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the editor to close", () -> !e.isShowing());
		assertEquals("555-0304", value("select phone from system_contact where id=?", id));
		assertEquals("Allergy: none", value("select description from system_contact_extra where contact_id=?", id));
		// Column 4 of the list shows the phone, refreshed after the edit.
		assertEquals("555-0304", onEdt(() -> f.contactTable.getValueAt(f.contactTable.getSelectedRow(), 4)));

		press(button(f, "Delete"));
		// Answering No keeps the contact listed.
		answer("No");
		assertEquals(1, onEdt(() -> f.contactTable.getRowCount()).intValue());
		press(button(f, "Delete"));
		assertEquals("Are you sure you want to delete the selected item?", answer("Yes"));
		waitFor("the contact to leave the list", () -> f.contactTable.getRowCount() == 0);
		// The contact leaves the list and a fresh Name search, yet its row stays with active 0.
		assertEquals(List.of(), search(f, "Name", "Carla Editor"));
		// Kept, inactive, so that its appointments still name it.
		assertEquals("0", value("select active from system_contact where id=?", id));
	}

	/** Appointment, sales order header, purchase order header for suppliers only. */
	@Test
	public void appointmentSalesAndPurchaseOrderHeaders() throws Exception {
		// Dora is a customer (0) and Sam a supplier (1); the purchase order steps depend on that
		// flag.
		long customer = contact("Dora Orders", 0);
		long supplier = contact("Sam Supplies", 1);
		ContactFrame f = frame();
		search(f, "ID", Long.toString(customer));
		selectFirst(f);

		press(button(f, "Appointment"));
		OrderEntryDialog a = window(OrderEntryDialog.class);
		onEdt(() -> {
			a.noteArea.setText("first visit");
			return null;
		});
		press(button(a, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		// The appointment is stored under today's date with the note typed in the dialog.
		assertEquals("first visit", value("select note from appointment where contact_id=? and order_date=current_date()", customer));
		// A second one on the same day for the same user asks first; declining saves nothing.
		press(button(f, "Appointment"));
		// After No, the second dialog is still there, so it is disposed by hand.
		OrderEntryDialog again = window(OrderEntryDialog.class);
		press(button(again, "Save"));
		assertTrue(answer("No").startsWith("Existing entries found"));
		assertEquals("1", value("select count(id) from appointment where contact_id=?", customer));
		dispose(again);

		press(button(f, "Sales Order"));
		OrderEntryDialog s = window(OrderEntryDialog.class);
		press(button(s, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		assertEquals("1", value("select count(id) from sale_order where contact_id=?", customer));

		press(button(f, "Purchase Order"));
		// Dora is not a supplier, so a message comes instead of a dialog.
		assertEquals("Selected contact is not a supplier", answer("OK"));
		search(f, "ID", Long.toString(supplier));
		selectFirst(f);
		press(button(f, "Purchase Order"));
		OrderEntryDialog p = window(OrderEntryDialog.class);
		press(button(p, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		assertEquals("1", value("select count(id) from purchase_order where contact_id=?", supplier));
		// Only the supplier received a purchase order.
		assertEquals("0", value("select count(id) from purchase_order where contact_id=?", customer));
	}

	/** Link a contact to a database user (the button is hidden; its listener is kept). */
	@Test
	public void linkContactToDatabaseUser() throws Exception {
		long c = contact("Una User", 0);
		// "if not exists" lets the test run again on the same database; UNA is the user chosen
		// below.
		insert("create user if not exists UNA password 'una'");
		ContactFrame f = frame();
		search(f, "ID", Long.toString(c));
		selectFirst(f);
		press(button(f, "System User"));
		JDialog d = window(JDialog.class);
		onEdt(() -> {
			// The predicate accepts any combo, so the dialog's first combo found is used.
			TestSupport.find(d, JComboBox.class, x -> true).setSelectedItem("UNA");
			return null;
		});
		press(button(d, "OK"));
		waitFor("the user choice to close", () -> !d.isShowing());
		// The save message follows once the choice dialog has closed.
		assertEquals("Data saved successfully", answer("OK"));
		assertEquals("UNA", value("select system_user from system_contact where id=?", c));
	}

	/** The contact reports. */
	@Test
	public void salesAndPurchaseReportsOfAContact() throws Exception {
		long c = contact("Rita Reports", 1);
		long p = insert("insert into product_product(name, list_price) values('Report Widget', 4)");
		long so = insert("insert into sale_order(contact_id, order_date) values(?, current_date())", c);
		insert("insert into sale_order_line(order_id, product_id, quantity, price) values(?, ?, 3, 4)", so, p);
		long po = insert("insert into purchase_order(contact_id, order_date) values(?, current_date())", c);
		insert("insert into purchase_order_line(order_id, product_id, quantity, price) values(?, ?, 5, 2)", po, p);
		ContactFrame f = frame();
		search(f, "ID", Long.toString(c));
		selectFirst(f);
		press(button(f, "Reports"));
		ContactReportsDialog r = window(ContactReportsDialog.class);

		press(button(r, "Sales"));
		HtmlViewerDialog sales = viewer();
		String text = text(sales);
		assertTrue(text, text.contains("Report Widget") && text.contains("12.00"));
		dispose(sales);
		press(button(r, "Purchase"));
		HtmlViewerDialog purchase = viewer();
		text = text(purchase);
		assertTrue(text, text.contains("Report Widget") && text.contains("10.00"));
		dispose(purchase);
		press(button(r, "Appointment (Reverse)"));
		// Rita is not linked to a system user, so the reverse appointment report is refused.
		assertEquals("Selected contact is not a system user", answer("OK"));
	}

	/** A module script and the export. */
	@Test
	public void runModuleScriptAndExportTable() throws Exception {
		// A BeanShell script in the contact category writes the size of argument.get("ids") as
		// HTML, which must equal the number of listed rows.
		insert("insert into code(name, category, interpreter, code) values(?, 'contact', 'BeanShell', ?)",
				"Count", "output = \"<p>\" + argument.get(\"ids\").size() + \" contacts listed</p>\";");
		ContactFrame f = frame();
		// All is ticked so the script and the export see every listed row.
		int rows = onEdt(() -> {
			f.allCheckBox.doClick();
			button(f, "Search").doClick();
			return f.contactTable.getRowCount();
		});
		press(button(f, "Run"));
		HtmlViewerDialog out = viewer();
		assertTrue(text(out).contains(rows + " contacts listed"));
		dispose(out);

		// A new temporary directory gives a path with no file in it yet.
		Path file = Files.createTempDirectory("export").resolve("contacts.tsv");
		press(button(f, "Export"));
		ExportDialog e = window(ExportDialog.class);
		onEdt(() -> {
			e.formatCombo.setSelectedItem("Tab-separated values");
			return null;
		});
		press(button(e, "Export"));
		// The file chooser is answered with the target path.
		TestSupport.choose(file.toFile());
		assertTrue(answer("OK").startsWith("File created"));
		List<String> lines = Files.readAllLines(file);
		// One header line plus one line per listed row.
		assertEquals(rows + 1, lines.size());
		assertTrue(lines.get(0).startsWith("ID\tName\tDate of Birth\t"));
		assertTrue(lines.stream().anyMatch(l -> l.contains("\tADMIN - ADMIN\t")));
	}

	/** The licence limit: unregistered, an 11th active contact is refused. */
	@Test
	public void eleventhContactIsRefusedUnregistered() throws Exception {
		List<Long> added = new ArrayList<>();
		try {
			// Tops up active contacts to exactly ten; with ten or more already, none is added.
			int active = Integer.parseInt(value("select count(id) from system_contact where active=1"));
			for (int i = active; i < 10; i++) {
				added.add(contact("Limit " + i, 0));
			}
			ContactFrame f = frame();
			press(button(f, "New"));
			// New is refused with a message about being unregistered, and no editor opens.
			assertTrue(answer("OK").contains("unregistered"));
			boolean editorOpen = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof ContactDialog && w.isShowing()) {
						return true;
					}
				}
				return false;
			});
			assertFalse(editorOpen);
			// Still ten: the refusal inserted nothing.
			assertEquals("10", value("select count(id) from system_contact where active=1"));
		} finally {
			for (long id : added) {
				// Added contacts are set inactive, not deleted, so later tests count fewer than
				// ten active contacts.
				insert("update system_contact set active=0 where id=?", id);
			}
		}
	}
}
