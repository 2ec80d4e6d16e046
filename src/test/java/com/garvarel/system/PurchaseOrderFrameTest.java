/*
 * Drives the purchase order window and its dialogs through Swing, with component work done inside
 * onEdt, and checks the results in the database tables and journal rows. Every test gets a fresh
 * frame from open and tears it down in close. The private helpers chain the order lifecycle
 * (draft, confirmed, receive, invoice, pay), pressing buttons and answering each message box in
 * the order it appears. Names carry System.nanoTime so searches by name or id return one row, and
 * show leaves that row selected for the frame's buttons to act on.
 */
package com.garvarel.system;

import static com.garvarel.system.OrderFixture.*;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.update;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The purchase order window and the dialogs it opens. */
public class PurchaseOrderFrameTest {

	/**
	 * Replaced for every test; the buttons pressed through button(frame, ...) act on its selected
	 * order row.
	 */
	private PurchaseOrderFrame frame;

	@Before
	public void open() throws Exception {
		setUp();
		// Built with an empty raw HashMap; the fixture's setUp runs before it.
		frame = onEdt(() -> new PurchaseOrderFrame(new HashMap()));
	}

	@After
	public void close() throws Exception {
		// Dialogs go first, and the frame's refreshTimer is stopped before the frame itself is
		// disposed.
		disposeDialogs();
		onEdt(() -> {
			JournalDao.stopTimer(frame.refreshTimer);
			frame.dispose();
			return null;
		});
	}

	/**
	 * The two combos are found by the text given to combo; the tests pass "AND" to match the text
	 * and "DATE" to search by the date pickers alone, and the click refills orderTable.
	 */
	private void search(String criteria, String logic, String text) throws Exception {
		choose(combo(frame, "Contact Name"), criteria);
		choose(combo(frame, "DATE"), logic);
		onEdt(() -> {
			frame.searchTextField.setText(text);
			frame.searchButton.doClick();
			return null;
		});
	}

	/** Searches by order id (AND today's created date) and selects the row. */
	private void show(long orderId) throws Exception {
		search("Order ID", "AND", String.valueOf(orderId));
		// Exactly one row is expected, which holds because every order id is unique.
		assertEquals(1, frame.orderTable.getRowCount());
		select(frame.orderTable, 0);
	}

	/** A draft order for a new supplier, one line of the product at the price, saved through PurchaseOrderDialog. */
	private long draft(String name, long productId, int quantity, double price) throws Exception {
		// The order row is created directly by the fixture, not through the window, and the dialog
		// then fills its lines.
		long orderId = newOrder("purchase_order", contact(name, true));
		show(orderId);
		press(button(frame, "Open"));
		PurchaseOrderDialog d = window(PurchaseOrderDialog.class);
		// Custom pricing lets pricingValueSpinner set the unit price instead of the product's own
		// price.
		choose(d.pricingComboBox, "Custom");
		onEdt(() -> {
			d.allCheckBox.doClick();
			d.searchButton.doClick();
			// The product list is shown only after allCheckBox and searchButton, and rowOf then
			// locates the product by id.
			int row = rowOf(d.productTable, productId);
			d.productTable.setRowSelectionInterval(row, row);
			d.quantitySpinner.setValue(quantity);
			d.pricingValueSpinner.setValue(price);
			d.addButton.doClick();
			return null;
		});
		// Saving shows a message box that must be answered before the next step.
		press(d.saveButton);
		answer("OK");
		return orderId;
	}

	private long confirmed(String name, long productId, int quantity, double price) throws Exception {
		long orderId = draft(name, productId, quantity, price);
		show(orderId);
		press(button(frame, "Confirm"));
		answer("Yes");
		// Confirming asks Yes first, then reports success in a second box.
		assertEquals("Order has been confirmed", answer("OK"));
		return orderId;
	}

	/** Receives what is still due (or the given quantity of the first line). */
	private void receive(int quantity) throws Exception {
		// With quantity 0 the proposed quantities are saved as they are; a positive quantity
		// replaces only the first line's.
		press(button(frame, "Receive"));
		ReceiveOrderDialog d = window(ReceiveOrderDialog.class);
		if (quantity > 0) {
			onEdt(() -> {
				d.lineTable.setRowSelectionInterval(0, 0);
				d.quantitySpinner.setValue(quantity);
				d.updateButton.doClick();
				return null;
			});
		}
		press(d.saveButton);
		answer("OK");
		// The dialog closes after the message is answered, so the test waits instead of assuming
		// it is already gone.
		waitFor("the receive dialog to close", () -> !d.isShowing());
	}

	private void invoice(String number) throws Exception {
		press(button(frame, "Invoice"));
		// The question is answered Yes, then the invoice number is typed, then two boxes follow,
		// the second carrying the success text.
		answer("Yes");
		input(number);
		answer("OK");
		assertEquals("Data saved successfully", answer("OK"));
	}

	private void pay(long accountId, double amount) throws Exception {
		press(button(frame, "Payment"));
		PurchasePaymentDialog d = window(PurchasePaymentDialog.class);
		onEdt(() -> {
			// The payment account is picked by id from the combo before the amount is set.
			JournalDao.selectComboByLongId(d.accountCombo, accountId);
			d.amountSpinner.setValue(amount);
			return null;
		});
		press(d.saveButton);
		answer("OK");
		waitFor("the payment dialog to close", () -> !d.isShowing());
	}

	@Test
	public void searchFindsOrdersBySupplierAndOrderId() throws Exception {
		String name = "Supplier Search " + System.nanoTime();
		long contactId = contact(name, true);
		long orderId = newOrder("purchase_order", contactId);
		// substring(9) drops "Supplier " (nine characters), so "Search 123..." in lower case must
		// still match the stored name as part of it.
		search("Contact Name", "AND", name.substring(9).toLowerCase());
		assertEquals(1, frame.orderTable.getRowCount());
		assertEquals(orderId, frame.orderTable.getValueAt(0, 0));
		assertTrue(((String) frame.orderTable.getValueAt(0, 2)).startsWith(name));
		search("Contact ID", "AND", String.valueOf(contactId));
		assertEquals(1, frame.orderTable.getRowCount());
		onEdt(() -> {
			// Both pickers at the epoch put the range far from the order's creation, so the
			// date-only search below must return no rows.
			frame.fromDatePicker.setDate(new java.util.Date(0));
			frame.toDatePicker.setDate(new java.util.Date(0));
			return null;
		});
		search("Contact ID", "DATE", "");
		assertEquals(0, frame.orderTable.getRowCount());
	}

	@Test
	public void orderLinesAreSavedWithPriceAndDiscount() throws Exception {
		long productId = product("Buy Lines " + System.nanoTime(), "30.00", "12.00");
		long orderId = draft("Supplier Lines", productId, 3, 10.0);
		// 3 units at the custom price 10.00 give 30.00; against the product's 12.00 the discount
		// is 3 × (12.00 − 10.00) = 6.00.
		assertEquals(new BigDecimal("30.00"), decimal("select total from purchase_order where id=?", orderId));
		assertEquals(new BigDecimal("6.00"), decimal("select discounts from purchase_order where id=?", orderId));
		assertEquals(new BigDecimal("10.00"), decimal("select price from purchase_order_line where order_id=?", orderId));
		// Reopened at cost price, a second line is added and one removed.
		show(orderId);
		press(button(frame, "Open"));
		PurchaseOrderDialog d = window(PurchaseOrderDialog.class);
		assertEquals(1, d.lineTable.getRowCount());
		long other = product("Buy Other " + System.nanoTime(), "30.00", "12.00");
		// Without Custom pricing the new line takes the 12.00 price; removing row 0 drops the
		// first line.
		onEdt(() -> {
			d.allCheckBox.doClick();
			d.searchButton.doClick();
			int row = rowOf(d.productTable, other);
			d.productTable.setRowSelectionInterval(row, row);
			d.quantitySpinner.setValue(2);
			d.addButton.doClick();
			d.lineTable.setRowSelectionInterval(0, 0);
			d.removeButton.doClick();
			return null;
		});
		press(d.saveButton);
		answer("OK");
		// Only the new line remains: 2 × 12.00 = 24.00.
		assertEquals(new BigDecimal("24.00"), decimal("select total from purchase_order where id=?", orderId));
		// count returns the single value of the query, here the product_id of the only remaining
		// line.
		assertEquals(other, count("select product_id from purchase_order_line where order_id=?", orderId));
	}

	@Test
	public void cancelRemovesDraftsAndConfirmNeedsLines() throws Exception {
		long orderId = newOrder("purchase_order", contact("Supplier Cancel", true));
		show(orderId);
		press(button(frame, "Confirm"));
		// An order without lines is refused, and the refusal message is what answer returns.
		assertEquals("Cannot confirm empty order", answer("OK"));
		press(button(frame, "Cancel"));
		answer("Yes");
		// Deletion is checked by polling; the checked exception is wrapped because the condition
		// cannot throw it.
		waitFor("the order to go", () -> {
			try {
				return count("select count(*) from purchase_order where id=?", orderId) == 0;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		long confirmed = confirmed("Supplier Confirm", product("Buy Confirm " + System.nanoTime(), "9.00", "4.00"), 1, 4.0);
		assertEquals("confirm", value("select workflow from purchase_order where id=?", confirmed));
		// Column 6 of orderTable shows the workflow state as a label.
		assertEquals("Confirmed", frame.orderTable.getValueAt(0, 6));
		press(button(frame, "Cancel"));
		// Once confirmed, both Cancel and a second Confirm are refused with the same message.
		assertEquals("This order has been confirmed or has been paid", answer("OK"));
		press(button(frame, "Confirm"));
		assertEquals("This order has been confirmed or has been paid", answer("OK"));
	}

	@Test
	public void receiptAddsStockAveragesCostAndPostsInventory() throws Exception {
		String productName = "Buy Receive " + System.nanoTime();
		long productId = product(productName, "20.00", "8.00");
		// Starting stock is 2 at the product's 8.00, so receiving 3 at 10.00 averages to (2 × 8.00
		// + 3 × 10.00) / 5 = 46.00 / 5 = 9.20.
		stock(productId, 2);
		long orderId = confirmed("Supplier Receive", productId, 5, 10.0);
		receive(3);
		assertEquals(5, JournalDao.getStockQuantity(productId));
		assertEquals(new BigDecimal("9.20"), JournalDao.getProductCost(productId));
		long deliveryId = count("select id from purchase_delivery_order where order_id=?", orderId);
		// The stock row is keyed by the delivery order id rather than the purchase order id.
		assertEquals(3L, count("select quantity from warehouse_stock where category=2 and order_id=? and product_id=?", deliveryId, productId));
		// The receipt of 3 × 10.00 debits inventory and credits payable for 30.00 each.
		assertEquals(new BigDecimal("30.00"), decimal("select amount_debit from journal_journal where account_type=1011 and reference_id=? and reference_id_3=? and account_id=?", orderId, deliveryId, inventory));
		assertEquals(new BigDecimal("30.00"), decimal("select amount_credit from journal_journal where account_type=1011 and reference_id=? and account_id=?", orderId, payable));

		// Reopened: 3 received, 2 proposed; the incoming shipments list shows the first one.
		press(button(frame, "Receive"));
		ReceiveOrderDialog again = window(ReceiveOrderDialog.class);
		// Column 4 holds the 3 already received and column 5 proposes the 2 still due from the 5
		// ordered.
		assertEquals(3, again.lineTable.getValueAt(0, 4));
		assertEquals(2, again.lineTable.getValueAt(0, 5));
		press(button(again, "All Incoming Shipments"));
		DeliveryOrderDialog list = window(DeliveryOrderDialog.class);
		assertEquals(1, list.tabbedPane.getTabCount());
		// Each tab holds a scroll pane whose view is the delivery's line table; column 2 is the
		// quantity received.
		JTable lines = (JTable) ((JScrollPane) list.tabbedPane.getComponentAt(0)).getViewport().getView();
		assertEquals(3, lines.getValueAt(0, 2));
		press(button(list, "Print"));
		assertTrue(html().contains(productName));
		dispose(list);
		press(again.saveButton);
		answer("OK");
		// Saving the proposed 2 brings stock from 5 to 7 and completes the order.
		assertEquals(7, JournalDao.getStockQuantity(productId));
		press(button(frame, "Receive"));
		// With nothing left to receive, a reopened receive dialog cannot be saved.
		assertTrue(!window(ReceiveOrderDialog.class).saveButton.isEnabled());
	}

	@Test
	public void invoiceTakesANumberAndIsMadeOnce() throws Exception {
		long orderId = confirmed("Supplier Invoice", product("Buy Invoice " + System.nanoTime(), "9.00", "4.00"), 2, 4.0);
		press(button(frame, "Payment"));
		// Payment is refused until an invoice exists.
		assertEquals("Invoice has not been created", answer("OK"));
		// Without a shipment the question warns; an empty number stops.
		press(button(frame, "Invoice"));
		// No receipt was made, so the confirmation carries a warning; an empty number then stops
		// without creating an invoice.
		assertTrue(answer("Yes").startsWith("No incoming shipment has been found"));
		input("");
		assertEquals(0L, count("select count(*) from purchase_invoice where order_id=?", orderId));
		invoice("INV-" + orderId);
		assertEquals("INV-" + orderId, value("select reference from purchase_invoice where order_id=?", orderId));
		assertTrue(value("select due_date from purchase_invoice where order_id=?", orderId) != null);
		press(button(frame, "Invoice"));
		// A second invoice for the same order is refused.
		assertEquals("Invoice already exists", answer("OK"));
	}

	@Test
	public void paymentsKeepTheInvoiceBalanceAndCanBeCorrected() throws Exception {
		long orderId = confirmed("Supplier Pay", product("Buy Pay " + System.nanoTime(), "30.00", "10.00"), 5, 10.0);
		invoice("PAY-" + orderId);
		long invoiceId = JournalDao.findPurchaseInvoiceId(orderId);
		press(button(frame, "Payment"));
		PurchasePaymentDialog d = window(PurchasePaymentDialog.class);
		// The amount defaults to the open balance, 5 × 10.00 = 50.00.
		assertEquals(50.0, (Double) d.amountSpinner.getValue(), 0.001);
		onEdt(() -> {
			JournalDao.selectComboByLongId(d.accountCombo, cash);
			d.amountSpinner.setValue(70.0);
			return null;
		});
		press(d.saveButton);
		// 70.00 exceeds the 50.00 remainder; the dialog stays open, so the same d is corrected and
		// saved again.
		assertEquals("Amount to pay is greater than the remainder", answer("OK"));
		onEdt(() -> {
			d.amountSpinner.setValue(20.0);
			return null;
		});
		press(d.saveButton);
		answer("OK");
		waitFor("the payment dialog to close", () -> !d.isShowing());
		// 50.00 − 20.00 leaves 30.00; setScale(2) is needed because BigDecimal.equals compares
		// scale as well as value.
		assertEquals(new BigDecimal("30.00"), JournalDao.getPurchaseInvoiceBalance(invoiceId).setScale(2));
		long paymentId = count("select id from purchase_invoice_payment where invoice_id=?", invoiceId);
		// A payment debits payable and credits the paying account, here cash.
		assertEquals(new BigDecimal("20.00"), decimal("select amount_debit from journal_journal where account_type=1012 and reference_id=? and reference_id_3=? and account_id=?", invoiceId, paymentId, payable));
		assertEquals(new BigDecimal("20.00"), decimal("select amount_credit from journal_journal where account_type=1012 and reference_id=? and account_id=?", invoiceId, cash));

		press(button(frame, "Payment"));
		PurchasePaymentDialog c = window(PurchasePaymentDialog.class);
		onEdt(() -> {
			// Correction moves the selected payment to the account now in the combo.
			JournalDao.selectComboByLongId(c.accountCombo, bank);
			c.paymentsTable.setRowSelectionInterval(0, 0);
			return null;
		});
		press(button(c, "Correction"));
		answer("Yes");
		answer("OK");
		assertEquals(bank, count("select account_id from purchase_invoice_payment where id=?", paymentId));
		// The journal credit moves with it, so bank now carries the 20.00.
		assertEquals(new BigDecimal("20.00"), decimal("select amount_credit from journal_journal where account_type=1012 and reference_id=? and account_id=?", invoiceId, bank));
		dispose(c);

		// Paying the remaining 30.00 brings the balance to zero.
		pay(cash, 30.0);
		assertEquals(0, JournalDao.getPurchaseInvoiceBalance(invoiceId).signum());
	}

	@Test
	public void printOrderShowsTheOrderAsHtml() throws Exception {
		String productName = "Buy Print " + System.nanoTime();
		confirmed("Supplier Print", product(productName, "9.00", "4.00"), 1, 4.0);
		press(button(frame, "Print Order"));
		String html = html();
		// The html is the assertion message, so a failure shows what was printed.
		assertTrue(html, html.contains(productName));
		assertTrue(html, html.contains("Supplier Print"));
		show(newOrder("purchase_order", contact("Supplier Print Draft", true)));
		press(button(frame, "Print Order"));
		// A draft order cannot be printed.
		assertEquals("This order has not been confirmed or has not been paid", answer("OK"));
	}

	@Test
	public void reportsShowTheDaysOrders() throws Exception {
		// One shared suffix ties every row of this test together, so the reports are searched for
		// this run's rows only.
		String n = " " + System.nanoTime();
		long category = insert("insert into product_category(name) values(?)", "Buy Category" + n);
		long productId = product("Buy Report" + n, "40.00", "10.00");
		update("update product_product set category_id=? where id=?", category, productId);
		long paid = confirmed("Paid Supplier" + n, productId, 1, 10.0);
		invoice("R1" + n);
		pay(cash, 10.0);
		// Priced at 8.00 against the product's 10.00, this order has a discount of 2 × 2.00 and,
		// paid 5.00 of 16.00, stays in progress.
		long open = draft("Open Supplier" + n, productId, 2, 8.0);
		show(open);
		press(button(frame, "Confirm"));
		answer("Yes");
		answer("OK");
		invoice("R2" + n);
		pay(bank, 5.0);
		confirmed("Void Supplier" + n, productId, 1, 10.0);
		// Void acts on the last confirmed order, which is still the selected row, and the reason
		// typed is expected in the voided report.
		press(button(frame, "Void"));
		answer("Yes");
		input("Report void");
		answer("OK");
		press(button(frame, "Reports"));
		PurchaseReportDialog reports = window(PurchaseReportDialog.class);
		String[][] expected = {
			{"Purchase Order / User", "Paid Supplier" + n, "Open Supplier" + n},
			{"Purchase Order Item / User", "Buy Report" + n},
			{"Purchase Payment", "Paid Supplier" + n, "Open Supplier" + n},
			{"Completed Purchase Order", "Paid Supplier" + n},
			{"In Progress Purchase Order", "Open Supplier" + n},
			{"Purchase Invoice", "R1" + n, "R2" + n},
			{"Discounts / User", "Open Supplier" + n},
			{"Purchase / Product Category", "Buy Category" + n, "Buy Report" + n},
			{"Voided Purchase Order", "Void Supplier" + n, "Report void"}};
		// Each report is opened by its button and its html must contain every listed string.
		for (String[] report : expected) {
			String html = report(button(reports, report[0]));
			for (int i = 1; i < report.length; i++) {
				assertTrue(report[0] + " shows " + report[i], html.contains(report[i]));
			}
		}
		// A partly paid order must not be listed as completed.
		assertTrue(!report(button(reports, "Completed Purchase Order")).contains("Open Supplier" + n));
		dispose(reports);
	}

	@Test
	public void correctionChangesNoteAndItemUser() throws Exception {
		long orderId = confirmed("Supplier Correct", product("Buy Correct " + System.nanoTime(), "9.00", "4.00"), 1, 4.0);
		press(button(frame, "Correction"));
		PurchaseCorrectionDialog d = window(PurchaseCorrectionDialog.class);
		onEdt(() -> {
			d.itemTable.setRowSelectionInterval(0, 0);
			d.itemUserCombo.setSelectedIndex(0);
			return null;
		});
		// The chosen user is read back after selection so the stored value can be compared with
		// it.
		String itemUser = (String) d.itemUserCombo.getSelectedItem();
		// The two save buttons are told apart by the class of their first action listener.
		press(TestSupport.find(d, javax.swing.AbstractButton.class, b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof SaveItemListener));
		answer("Yes");
		answer("OK");
		assertEquals(itemUser, value("select system_user from purchase_order_line where order_id=?", orderId));
		onEdt(() -> {
			d.noteField.setText("Late delivery");
			return null;
		});
		press(TestSupport.find(d, javax.swing.AbstractButton.class, b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof SaveNoteListener));
		answer("Yes");
		answer("OK");
		waitFor("the correction dialog to close", () -> !d.isShowing());
		assertEquals("Late delivery", value("select note from purchase_order where id=?", orderId));
		assertEquals("Late delivery", frame.orderTable.getValueAt(0, 5));
		// The correction columns log the changes, the note between slashes.
		assertTrue(((String) value("select correction from purchase_order where id=?", orderId)).contains("/Late delivery/"));
		assertTrue(((String) value("select correction from purchase_order_line where order_id=?", orderId)).contains("user/"));
	}

	@Test
	public void voidChoosesCostPricesAndReversesEverything() throws Exception {
		long productId = product("Buy Void " + System.nanoTime(), "30.00", "6.00");
		long orderId = confirmed("Supplier Void", productId, 4, 9.0);
		// Receiving with 0 takes all 4 due, so stock goes from 0 to 4.
		receive(0);
		invoice("V-" + orderId);
		pay(cash, 10.0);
		long invoiceId = JournalDao.findPurchaseInvoiceId(orderId);
		assertEquals(4, JournalDao.getStockQuantity(productId));

		press(button(frame, "Void"));
		answer("Yes");
		// An empty reason stops the void and leaves the order as it was.
		input("");
		assertEquals(0L, count("select void from purchase_order where id=?", orderId));

		press(button(frame, "Void"));
		answer("Yes");
		input("Wrong goods");
		CostPriceDialog costs = window(CostPriceDialog.class);
		assertEquals(productId, costs.productTable.getValueAt(0, 0));
		onEdt(() -> {
			// Column 3 holds the cost to restore; after the void the product's cost becomes 7.50.
			costs.productTable.setValueAt("7.50", 0, 3);
			return null;
		});
		press(button(costs, "Continue"));
		answer("Yes");
		assertEquals("Selected purchase order has been voided", answer("OK"));
		assertEquals("Wrong goods", value("select void_description from purchase_order where id=?", orderId));
		assertEquals(1L, count("select min(void) from purchase_order_line where order_id=?", orderId));
		assertEquals(1L, count("select void from purchase_invoice where id=?", invoiceId));
		assertEquals(1L, count("select min(void) from purchase_invoice_payment where invoice_id=?", invoiceId));
		assertEquals(1L, count("select min(void) from purchase_delivery_order where order_id=?", orderId));
		assertEquals(0, JournalDao.getStockQuantity(productId));
		assertEquals(new BigDecimal("7.50"), JournalDao.getProductCost(productId));
		// Summing debit minus credit across each posting type and its reversal type must net to
		// zero for every account touched.
		String net = "select coalesce(sum(amount_debit - amount_credit), 0) from journal_journal where account_type in (?, ?) and reference_id=? and account_id=?";
		for (long account : new long[]{inventory, payable, cash}) {
			assertEquals(0, decimal(net, 1011, 10111, orderId, account).signum());
			assertEquals(0, decimal(net, 1012, 10121, invoiceId, account).signum());
		}
		// The voided order drops out of the listed orders.
		assertEquals(0, frame.orderTable.getRowCount());
	}

	@Test
	public void voidRefusedForAClosedReceiptLeavesThePaymentAsItWas() throws Exception {
		long orderId = confirmed("Supplier Closed", product("Buy Closed " + System.nanoTime(), "30.00", "6.00"), 1, 9.0);
		receive(0);
		// A closing entry at the latest journal id covers the receipt just posted; the finally
		// block voids it so later tests can post and void again.
		long closing = insert("insert into account_closing(journal_id, description) values(?, 'test')",
				count("select max(id) from journal_journal"));
		try {
			invoice("C-" + orderId);
			pay(cash, 9.0);
			long invoiceId = JournalDao.findPurchaseInvoiceId(orderId);
			press(button(frame, "Void"));
			answer("Yes");
			input("Late");
			press(button(window(CostPriceDialog.class), "Continue"));
			answer("Yes");
			// The refusal leaves the invoice and its payment unvoided.
			assertEquals("Cannot void selected purchase order (closed)", answer("OK"));
			assertEquals(0L, count("select void from purchase_invoice_payment where invoice_id=?", invoiceId));
			assertEquals(0L, count("select void from purchase_invoice where id=?", invoiceId));
		} finally {
			update("update account_closing set void=1 where id=?", closing);
		}
	}

	/** The window runs its "purchase" scripts on the listed orders and exports the table. */
	@Test
	public void runsModuleScriptAndExports() throws Exception {
		// A BeanShell row in the 'purchase' category writes the order id and the number of ids it
		// received.
		insert("insert into code(name, category, interpreter, code) values(?, 'purchase', 'BeanShell', ?)", "Order script",
				"output = \"<p>order \" + argument.get(\"id\") + \" of \" + argument.get(\"ids\").size() + \"</p>\";");
		long orderId = newOrder("purchase_order", contact("Purchase Script", true));
		// The frame is rebuilt after the script row is inserted, and Run on the selected order
		// must show the script's output.
		close();
		open();
		show(orderId);
		press(button(frame, "Run"));
		assertTrue(html().contains("order " + orderId + " of 1"));
		press(button(frame, "Export"));
		// Export only needs its dialog to open; it is then closed.
		dispose(window(ExportDialog.class));
	}
}
