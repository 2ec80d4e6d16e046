/*
 * Drives MedicalCheckUpFrame on the Swing event thread. Each test inserts its own contact and sale
 * orders under a name made unique with System.nanoTime(), searches for them, and then works the
 * add, edit, reference, print and view buttons. It checks both the order table and the rows left
 * in the database. The class setup adds two order actions and stores "Check-Up" as the configured
 * one. A fresh frame is built before each test; afterwards the leftover dialogs are disposed and
 * the frame's refresh timer is stopped before the frame itself is disposed.
 */
package com.garvarel.system;

import static com.garvarel.system.OrderFixture.choose;
import static com.garvarel.system.OrderFixture.click;
import static com.garvarel.system.TestSupport.count;
import static com.garvarel.system.OrderFixture.disposeDialogs;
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
import org.junit.BeforeClass;
import org.junit.Test;

/** The medical check-up window, its result editor, result list, reference and print. */
public class MedicalCheckUpFrameTest {

	/**
	 * Built anew by open for each test and torn down by close.
	 */
	private MedicalCheckUpFrame frame;

	@BeforeClass
	public static void action() throws Exception {
		TestSupport.database();
		// A second action gives the search something to leave out: orders with "Other" must not be
		// listed while "Check-Up" is chosen.
		insert("insert into extra_order_action(name) values('Check-Up')");
		insert("insert into extra_order_action(name) values('Other')");
		// searchListsConfirmedOrdersWithTheChosenAction asserts that the action combo starts on
		// "Check-Up", so this key supplies the frame's initial action.
		JournalDao.saveConfigValue("sale_order_action_1", "Check-Up");
	}

	@Before
	public void open() throws Exception {
		frame = onEdt(() -> new MedicalCheckUpFrame(new HashMap()));
	}

	@After
	public void close() throws Exception {
		// Dialogs left open by a failed step are closed before the frame goes, so the next test's
		// window lookups do not find them.
		disposeDialogs();
		onEdt(() -> {
			// The refresh timer is stopped inside the same event-thread task that disposes the
			// frame.
			JournalDao.stopTimer(frame.refreshTimer);
			frame.dispose();
			return null;
		});
	}

	/**
	 * The sex stored here picks the reference range printed later: a contact with "F" gets the
	 * "(F)" range.
	 */
	private static long contact(String name, String sex) throws Exception {
		return insert("insert into system_contact(category_id, name, sex) values(1, ?, ?)", name, sex);
	}

	/**
	 * Orders are dated today with total 50; the workflow is "confirm" or null, and the search test
	 * shows that only confirmed orders are listed.
	 */
	private static long order(long contactId, String action, String workflow) throws Exception {
		return insert("insert into sale_order(contact_id, order_date, order_action, workflow, total) values(?, current_date, ?, ?, 50)",
				contactId, action, workflow);
	}

	/** Searches by contact name (AND today's created date) with the window's chosen action. */
	private void search(String name) throws Exception {
		choose(frame.criteriaCombo, "Contact Name");
		choose(frame.operatorCombo, "AND");
		// Setting the text and clicking Search in one event-thread task means the search always
		// runs with the name already in place.
		onEdt(() -> {
			frame.searchTextField.setText(name);
			frame.searchButton.doClick();
			return null;
		});
	}

	/** Adds a result with one line through CheckUpResultDialog, for the order in row 0. */
	private void addResult(String name, String item, String result) throws Exception {
		// Add acts on the selected order, so row 0 is selected first; callers search for a single
		// patient so that row 0 is their order.
		select(frame.orderTable, 0);
		click(frame.addButton);
		CheckUpResultDialog d = window(CheckUpResultDialog.class);
		onEdt(() -> {
			d.nameCombo.setSelectedItem(name);
			// Add appends an empty result line as row 0, whose column 0 takes the item name and
			// column 1 the result.
			button(d, "Add").doClick();
			d.resultTable.setValueAt(item, 0, 0);
			d.resultTable.setValueAt(result, 0, 1);
			return null;
		});
		press(d.saveButton);
		// The answer is the text of the message shown after Save; an unexpected message fails here
		// instead of later.
		assertEquals("Data saved successfully", answer("OK"));
		// The dialog closes only after its message is answered, so the caller waits before
		// touching the frame again.
		waitFor("the result dialog to close", () -> !d.isShowing());
	}

	@Test
	public void searchListsConfirmedOrdersWithTheChosenAction() throws Exception {
		String name = "Search Patient " + System.nanoTime();
		long c = contact(name, "M");
		// Of the three orders only this one has both the chosen action and the "confirm" workflow;
		// the other two differ in exactly one of these.
		long wanted = order(c, "Check-Up", "confirm");
		order(c, "Other", "confirm");
		order(c, "Check-Up", null);
		assertEquals("Check-Up", JournalDao.getComboText(frame.actionCombo));
		search(name);
		assertEquals(1, frame.orderTable.getRowCount());
		assertEquals(wanted, frame.orderTable.getValueAt(0, 0));
		// Column 7 reads 0 for an order with no result; aResultIsAddedThenEditedFromTheList sees
		// it become 1 after one result is added.
		assertEquals(0, frame.orderTable.getValueAt(0, 7));
		choose(frame.actionCombo, "Other");
		click(frame.searchButton);
		assertEquals(1, frame.orderTable.getRowCount());
		// Re-searching with "Other" lists the second confirmed order, so the single row carries a
		// different id.
		assertTrue(wanted != (Long) frame.orderTable.getValueAt(0, 0));
	}

	@Test
	public void aResultIsAddedThenEditedFromTheList() throws Exception {
		String name = "Result Patient " + System.nanoTime();
		long orderId = order(contact(name, "F"), "Check-Up", "confirm");
		search(name);
		addResult("Blood Panel", "Glucose", "90");
		// count returns the first column as a number, used here to read the id of the check-up row
		// that Add created.
		long checkUpId = count("select id from medical_check_up where order_id=?", orderId);
		// Column 6 of the order row shows the check-up id that was just stored.
		assertEquals(checkUpId, frame.orderTable.getValueAt(0, 6));
		assertEquals(1, frame.orderTable.getValueAt(0, 7));
		assertEquals("90", value("select l.result from medical_check_up_result_line l join medical_check_up_result r"
				+ " on l.check_up_result_id=r.id where r.check_up_id=? and r.name='Blood Panel' and l.name='Glucose'", checkUpId));
		// Edit: pick the result in the list, change the line.
		press(frame.editButton);
		CheckUpListDialog list = window(CheckUpListDialog.class);
		// The list dialog holds one row per result, and one result was added.
		assertEquals(1, list.table.getRowCount());
		onEdt(() -> {
			list.table.setRowSelectionInterval(0, 0);
			button(list, "Edit").doClick();
			return null;
		});
		CheckUpResultDialog d = window(CheckUpResultDialog.class);
		assertEquals("Edit Check-Up Result", d.getTitle());
		// The editor reloads the stored line, so row 0 shows the item saved earlier.
		assertEquals("Glucose", d.resultTable.getValueAt(0, 0));
		onEdt(() -> {
			d.resultTable.setValueAt("95", 0, 1);
			return null;
		});
		press(d.saveButton);
		answer("OK");
		waitFor("the result dialog to close", () -> !d.isShowing());
		// Editing updates the existing result in place: the check-up still has exactly one result
		// header.
		assertEquals(1L, count("select count(*) from medical_check_up_result where check_up_id=?", checkUpId));
		assertEquals("95", value("select l.result from medical_check_up_result_line l join medical_check_up_result r"
				+ " on l.check_up_result_id=r.id where r.check_up_id=?", checkUpId));
	}

	@Test
	public void aResultNeedsANameAndAnItem() throws Exception {
		String name = "Empty Result Patient " + System.nanoTime();
		long orderId = order(contact(name, "F"), "Check-Up", "confirm");
		search(name);
		select(frame.orderTable, 0);
		click(frame.addButton);
		CheckUpResultDialog d = window(CheckUpResultDialog.class);
		onEdt(() -> {
			// A name is chosen but no line is added, which is what Save rejects.
			d.nameCombo.setSelectedItem("Urine");
			return null;
		});
		press(d.saveButton);
		assertEquals("Please fill in all required fields", answer("OK"));
		// A refused save leaves no medical_check_up row for the order.
		assertEquals(0L, count("select count(*) from medical_check_up where order_id=?", orderId));
		// Without a result, Edit and Print Result refuse.
		press(frame.editButton);
		assertEquals("No medical check-up result found", answer("OK"));
	}

	@Test
	public void theReferenceNamesUnitAndRangeOfThePrintedResult() throws Exception {
		press(button(frame, "Reference"));
		CheckUpReferenceDialog r = window(CheckUpReferenceDialog.class);
		onEdt(() -> {
			// Add, field entry and OK run in one event-thread task, so OK sees every field filled.
			button(r, "Add").doClick();
			r.nameField.setText("Cholesterol");
			r.nameReportField.setText("Total Cholesterol");
			r.unitField.setText("mg/dL");
			r.referenceFField.setText("120-200 (F)");
			r.referenceMField.setText("120-190 (M)");
			r.okButton.doClick();
			return null;
		});
		assertEquals(1, r.table.getRowCount());
		// Column 2 of the reference table shows the report name, not the plain name.
		assertEquals("Total Cholesterol", r.table.getValueAt(0, 2));
		// A second entry with the same name is refused.
		onEdt(() -> {
			button(r, "Add").doClick();
			r.nameField.setText("Cholesterol");
			return null;
		});
		press(r.okButton);
		// Only the name is entered for the duplicate; the refusal comes from the name matching the
		// existing entry.
		assertEquals("Check-up name already exists", answer("OK"));
		assertEquals(1L, count("select count(*) from medical_check_up_reference where name='Cholesterol'"));
		onEdt(() -> {
			r.dispose();
			return null;
		});
		String name = "Print Patient " + System.nanoTime();
		order(contact(name, "F"), "Check-Up", "confirm");
		search(name);
		// The line item "Cholesterol" matches the reference name, so the printout shows its report
		// name, unit and the female range, because the contact's sex is "F".
		addResult("Lipids", "Cholesterol", "180");
		select(frame.orderTable, 0);
		click(frame.printResultButton);
		// html reads the showing viewer's text and then disposes the viewer.
		String text = html();
		assertTrue(text, text.contains("Total Cholesterol"));
		assertTrue(text, text.contains("180"));
		assertTrue(text, text.contains("mg/dL"));
		assertTrue(text, text.contains("120-200 (F)"));
	}

	@Test
	public void viewOrderNeedsOrderLines() throws Exception {
		String name = "View Patient " + System.nanoTime();
		long orderId = order(contact(name, "M"), "Check-Up", "confirm");
		search(name);
		select(frame.orderTable, 0);
		press(frame.viewOrderButton);
		// The order has no sale_order_line rows yet, so View Order refuses.
		assertEquals("Cannot print empty order", answer("OK"));
		long product = insert("insert into product_product(code, name, product_type, list_price) values('CU1', 'Check-Up Package', 2, 50)");
		// A single line of the new product gives the order report something to list.
		insert("insert into sale_order_line(order_id, product_id, quantity, price) values(?, ?, 1, 50)", orderId, product);
		click(frame.viewOrderButton);
		assertTrue(html().contains("Check-Up Package"));
		// The result report has its own viewer, apart from the order report's.
		addResult("Lipids", "Cholesterol", "180");
		select(frame.orderTable, 0);
		click(frame.printResultButton);
		assertTrue(html().contains("Cholesterol"));
	}

	@Test
	public void unregisteredAResultForAnEleventhOrderIsRefused() throws Exception {
		String name = "Many Orders " + System.nanoTime();
		long c = contact(name, "M");
		// Eleven confirmed orders for one contact; the search lists them all.
		for (int i = 0; i < 11; i++) {
			order(c, "Check-Up", "confirm");
		}
		search(name);
		assertEquals(11, frame.orderTable.getRowCount());
		// Row 10 is the eleventh order listed.
		select(frame.orderTable, 10);
		press(frame.addButton);
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		// Besides the registration message, no result editor was recorded for any order.
		assertTrue(frame.editorsByOrder.isEmpty());
	}
}
