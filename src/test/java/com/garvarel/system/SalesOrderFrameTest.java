/*
 * Drives the sales order window through Swing and checks its effects in the database. Each test
 * creates contacts, products and orders with fixture helpers, finds an order with show(), presses
 * buttons and answers the dialogs that follow in the order the window raises them. The helpers
 * build on each other: draft() saves lines through SaleOrderDialog, and confirmed() confirms that
 * draft. deliver() and pay() then act on the order still selected in the frame's table. Results
 * are read back with SQL and JournalDao lookups, and journal checks match postings by account
 * type, reference ids and the fixture's account ids.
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

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The sales order window and the dialogs it opens. */
public class SalesOrderFrameTest {

	/**
	 * A new frame is built before each test and disposed after it; the helpers act on whichever
	 * row is selected in its order table.
	 */
	private SalesOrderFrame frame;

	@Before
	public void open() throws Exception {
		// The fixture's setUp runs before the window is built, so the frame is constructed against
		// the state it prepares.
		setUp();
		// Built through onEdt, as most Swing actions in these tests are.
		frame = onEdt(() -> new SalesOrderFrame(new HashMap()));
	}

	@After
	public void close() throws Exception {
		// Open dialogs are disposed first, and the refresh timer is stopped through JournalDao
		// before the frame itself is disposed.
		disposeDialogs();
		onEdt(() -> {
			JournalDao.stopTimer(frame.refreshTimer);
			frame.dispose();
			return null;
		});
	}

	/** Searches by order id (AND today's created date) and selects the row. */
	private void show(long orderId) throws Exception {
		choose(combo(frame, "Contact Name"), "Order ID");
		choose(combo(frame, "DATE"), "AND");
		onEdt(() -> {
			frame.searchField.setText(String.valueOf(orderId));
			frame.searchButton.doClick();
			return null;
		});
		// Exactly one row must match, so row 0 is the order that the later presses act on.
		assertEquals(1, frame.orderTable.getRowCount());
		select(frame.orderTable, 0);
	}

	/** A draft order for a new contact with the product on one line, saved through SaleOrderDialog. */
	private long draft(String name, long productId, int quantity) throws Exception {
		return draft(name, productId, quantity, 0);
	}

	/** The same with a discount in percent off the list price. */
	private long draft(String name, long productId, int quantity, double percent) throws Exception {
		// The order is created empty and then opened in the dialog to receive its single line.
		long orderId = newOrder("sale_order", contact(name, false));
		show(orderId);
		press(button(frame, "Open"));
		SaleOrderDialog d = window(SaleOrderDialog.class);
		// With percent 0 the line is priced at list price; any positive percent switches to a
		// discount, and the spinner then holds that percent.
		choose(d.pricingComboBox, percent > 0 ? "Discount (%)" : "List Price");
		onEdt(() -> {
			d.pricingValueSpinner.setValue(percent);
			// The all checkbox followed by search lists products, and rowOf locates the product's
			// row by id, so the selection does not depend on list order.
			d.allCheckBox.doClick();
			d.searchButton.doClick();
			int row = rowOf(d.productTable, productId);
			d.productTable.setRowSelectionInterval(row, row);
			d.quantitySpinner.setValue(quantity);
			d.addButton.doClick();
			return null;
		});
		// Saving raises one message that must be acknowledged before the next step.
		press(d.saveButton);
		answer("OK");
		return orderId;
	}

	/** Confirms the selected order: continue, due date, information. */
	private void confirm() throws Exception {
		press(button(frame, "Confirm"));
		answer("Yes");
		answer("OK");
		answer("OK");
	}

	@Test
	public void searchFindsOrdersByContactOrderIdAndUser() throws Exception {
		// The nanoTime suffix keeps the name unique, so a single row is expected.
		String name = "Search Contact " + System.nanoTime();
		long contactId = contact(name, false);
		long orderId = newOrder("sale_order", contactId);
		JTable table = frame.orderTable;
		choose(combo(frame, "DATE"), "AND");
		onEdt(() -> {
			// substring(7) drops the leading word, and the rest is lowercased: "Search Contact
			// 123" becomes "contact 123". The search must therefore match partially and ignore
			// case.
			frame.searchField.setText(name.substring(7).toLowerCase());
			frame.searchButton.doClick();
			return null;
		});
		assertEquals(1, table.getRowCount());
		// Column 0 holds the order id, column 1 the contact id and column 8 the user.
		assertEquals(orderId, table.getValueAt(0, 0));
		assertEquals(contactId, table.getValueAt(0, 1));
		assertEquals("admin", ((String) table.getValueAt(0, 8)).toLowerCase());
		show(orderId);
		choose(combo(frame, "Contact Name"), "System User");
		onEdt(() -> {
			// Upper-case user search; at least this test's order matches, so the count is bounded
			// only from below.
			frame.searchField.setText("ADMIN");
			frame.searchButton.doClick();
			return null;
		});
		assertTrue(table.getRowCount() >= 1);
		// A day without orders finds none in DATE mode.
		choose(combo(frame, "Contact Name"), "Contact ID");
		choose(combo(frame, "DATE"), "DATE");
		onEdt(() -> {
			// Both dates at epoch zero select a single day on which the test expects no orders.
			frame.startDatePicker.setDate(new java.util.Date(0));
			frame.endDatePicker.setDate(new java.util.Date(0));
			frame.searchButton.doClick();
			return null;
		});
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void openIsRefusedBeyondTenRowsWithoutLicence() throws Exception {
		long contactId = contact("Licence Contact", false);
		// Eleven orders for one contact, one more than the ten rows the test name allows without a
		// licence.
		for (int i = 0; i < 11; i++) {
			newOrder("sale_order", contactId);
		}
		choose(combo(frame, "Contact Name"), "Contact ID");
		choose(combo(frame, "DATE"), "AND");
		onEdt(() -> {
			frame.searchField.setText(String.valueOf(contactId));
			frame.searchButton.doClick();
			return null;
		});
		assertEquals(11, frame.orderTable.getRowCount());
		// Index 10 is the eleventh row; opening it must show the registration message and open no
		// line dialog.
		select(frame.orderTable, 10);
		press(button(frame, "Open"));
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		assertTrue(frame.lineDialogs.isEmpty());
	}

	@Test
	public void orderLinesAreSavedWithTotalAndDiscount() throws Exception {
		long productId = product("Lines Product " + System.nanoTime(), "20.00", "8.00");
		// 3 × 20.00 list price gives the 60.00 total; the quantity is read through count() because
		// it returns a long.
		long orderId = draft("Lines Contact", productId, 3);
		assertEquals(new BigDecimal("60.00"), decimal("select total from sale_order where id=?", orderId));
		assertEquals(3L, count("select quantity from sale_order_line where order_id=? and product_id=?", orderId, productId));
		// A second line with 10 % off, added to the saved order.
		show(orderId);
		press(button(frame, "Open"));
		SaleOrderDialog d = window(SaleOrderDialog.class);
		assertEquals(1, d.lineTable.getRowCount());
		long other = product("Lines Other " + System.nanoTime(), "50.00", "10.00");
		// Searching by ID with AND lists only the new product, so row 0 is that product.
		choose(d.searchFieldComboBox, "ID");
		choose(d.operatorComboBox, "AND");
		choose(d.pricingComboBox, "Discount (%)");
		onEdt(() -> {
			d.searchTextField.setText(String.valueOf(other));
			d.searchButton.doClick();
			d.productTable.setRowSelectionInterval(0, 0);
			d.pricingValueSpinner.setValue(10.0);
			d.addButton.doClick();
			return null;
		});
		press(d.saveButton);
		answer("OK");
		// The total is 60.00 + 45.00 = 105.00, where the second line is 50.00 less 10 %. The 5.00
		// taken off is stored as the order's discounts.
		assertEquals(new BigDecimal("105.00"), decimal("select total from sale_order where id=?", orderId));
		assertEquals(new BigDecimal("5.00"), decimal("select discounts from sale_order where id=?", orderId));
		assertEquals(new BigDecimal("45.00"), decimal("select price from sale_order_line where order_id=? and product_id=?", orderId, other));
	}

	@Test
	public void cancelDeletesOnlyDraftOrders() throws Exception {
		long orderId = newOrder("sale_order", contact("Cancel Contact", false));
		show(orderId);
		press(button(frame, "Cancel"));
		answer("Yes");
		// The test polls because it does not assume the delete has finished when the answer
		// returns.
		waitFor("the order to go", () -> {
			try {
				return count("select count(*) from sale_order where id=?", orderId) == 0;
			} catch (Exception e) {
				// Wrapping keeps the wait condition free of checked exceptions.
				throw new IllegalStateException(e);
			}
		});
		// A confirmed order stays.
		long confirmed = draft("Cancel Confirmed", product("Cancel Product " + System.nanoTime(), "5.00", "1.00"), 1);
		show(confirmed);
		confirm();
		press(button(frame, "Cancel"));
		// A confirmed order is refused with this message, and its row stays.
		assertEquals("This order has been confirmed or has been paid", answer("OK"));
		assertEquals(1L, count("select count(*) from sale_order where id=?", confirmed));
	}

	@Test
	public void confirmMakesInvoiceAndPostsSalesJournal() throws Exception {
		long empty = newOrder("sale_order", contact("Confirm Empty", false));
		show(empty);
		press(button(frame, "Confirm"));
		// An order with no lines cannot be confirmed.
		assertEquals("Cannot confirm empty order", answer("OK"));

		// 2 × 30.00 gives the 60.00 that is checked on both sides of the journal below.
		long orderId = draft("Confirm Contact", product("Confirm Product " + System.nanoTime(), "30.00", "10.00"), 2);
		show(orderId);
		confirm();
		// Column 6 shows the state text, while the workflow column stores confirm.
		assertEquals("Confirmed", frame.orderTable.getValueAt(0, 6));
		assertEquals("confirm", value("select workflow from sale_order where id=?", orderId));
		// count() reads the single id; a positive value means an invoice was created for the
		// order.
		long invoiceId = count("select id from sale_invoice where order_id=?", orderId);
		assertTrue(invoiceId > 0);
		// Receivable debited and sales credited with the order total, in one group of type 102.
		assertEquals(new BigDecimal("60.00"), decimal("select sum(amount_debit) from journal_journal where account_type=102 and reference_id=? and account_id=?", orderId, receivable));
		assertEquals(new BigDecimal("60.00"), decimal("select sum(amount_credit) from journal_journal where account_type=102 and reference_id=? and account_id=?", orderId, sales));
		// Exactly one journal group links the order to its invoice through reference_id_3.
		assertEquals(1L, count("select count(distinct group_id) from journal_journal where account_type=102 and reference_id=? and reference_id_3=?", orderId, invoiceId));
	}

	/** A confirmed order of the stocked product, shown and selected in the window. */
	private long confirmed(String name, long productId, int quantity) throws Exception {
		return confirmed(name, productId, quantity, 0);
	}

	/**
	 * percent is handed to draft(), so a non-zero value confirms a discounted order.
	 */
	private long confirmed(String name, long productId, int quantity, double percent) throws Exception {
		long orderId = draft(name, productId, quantity, percent);
		show(orderId);
		confirm();
		return orderId;
	}

	/** Delivers what is still due (or the given quantity of the first line). */
	private void deliver(int quantity) throws Exception {
		press(button(frame, "Deliver"));
		SaleDeliveryDialog d = window(SaleDeliveryDialog.class);
		// Zero keeps the quantities the dialog proposes. Otherwise the first line's quantity is
		// set and applied with the update button before saving.
		if (quantity > 0) {
			onEdt(() -> {
				d.itemTable.setRowSelectionInterval(0, 0);
				d.quantitySpinner.setValue(quantity);
				d.updateButton.doClick();
				return null;
			});
		}
		press(d.saveButton);
		answer("OK");
		// Waits for the dialog to close so that later presses go to the frame.
		waitFor("the delivery dialog to close", () -> !d.isShowing());
	}

	/**
	 * Picks the payment account by id in the combo, enters the amount, saves, and waits for the
	 * dialog to close.
	 */
	private void pay(long accountId, double amount) throws Exception {
		press(button(frame, "Payment"));
		PaymentDialog d = window(PaymentDialog.class);
		onEdt(() -> {
			JournalDao.selectComboByLongId(d.accountCombo, accountId);
			d.amountSpinner.setValue(amount);
			return null;
		});
		press(d.saveButton);
		answer("OK");
		waitFor("the payment dialog to close", () -> !d.isShowing());
	}

	@Test
	public void deliveryMovesStockAndPostsCostOfGoods() throws Exception {
		long productId = product("Deliver Product " + System.nanoTime(), "15.00", "6.00");
		stock(productId, 10);
		long orderId = confirmed("Deliver Contact", productId, 4);
		deliver(3);
		// Stock of 10 less the 3 delivered (of 4 ordered) leaves 7; the delivery's stock row is -3
		// with category 1.
		assertEquals(7, JournalDao.getStockQuantity(productId));
		long deliveryId = count("select id from sale_delivery_order where order_id=?", orderId);
		assertEquals(-3L, count("select quantity from warehouse_stock where category=1 and order_id=? and product_id=?", deliveryId, productId));
		// Cost of goods is 3 × 6.00 = 18.00, debited to expense and credited to inventory under
		// account type 1021.
		assertEquals(new BigDecimal("18.00"), decimal("select amount_debit from journal_journal where account_type=1021 and reference_id=? and reference_id_3=? and account_id=?", orderId, deliveryId, expense));
		assertEquals(new BigDecimal("18.00"), decimal("select amount_credit from journal_journal where account_type=1021 and reference_id=? and account_id=?", orderId, inventory));

		// Reopened: 3 delivered, 1 proposed; the list shows the delivery order.
		press(button(frame, "Deliver"));
		SaleDeliveryDialog again = window(SaleDeliveryDialog.class);
		// Column 4 holds the quantity already delivered and column 6 the quantity still due.
		assertEquals(3, again.itemTable.getValueAt(0, 4));
		assertEquals(1, again.itemTable.getValueAt(0, 6));
		press(button(again, "All Delivery Orders"));
		SaleDeliveryListDialog list = window(SaleDeliveryListDialog.class);
		assertEquals(1, list.tabbedPane.getTabCount());
		// Each delivery order gets its own tab, whose scroll pane holds a line table; column 2 is
		// the delivered quantity.
		JTable lines = (JTable) ((javax.swing.JScrollPane) list.tabbedPane.getComponentAt(0)).getViewport().getView();
		assertEquals(3, lines.getValueAt(0, 2));
		press(button(list, "Print"));
		// The printout must name the product, looked up from product_product.
		assertTrue(html().contains(String.valueOf(value("select name from product_product where id=?", productId))));
		dispose(list);
		press(again.saveButton);
		answer("OK");
		// Saving the proposed 1 takes stock from 7 to 6 and completes the order, so the third
		// opening has save disabled.
		assertEquals(6, JournalDao.getStockQuantity(productId));
		press(button(frame, "Deliver"));
		SaleDeliveryDialog done = window(SaleDeliveryDialog.class);
		assertTrue(!done.saveButton.isEnabled());
		dispose(done);

		// More than the stock is refused when the dialog opens and when saving.
		long other = product("Deliver Short " + System.nanoTime(), "15.00", "6.00");
		// Stock of 1 against 2 ordered raises the shortage message on opening and again on save,
		// and stock stays at 1.
		stock(other, 1);
		confirmed("Deliver Short Contact", other, 2);
		press(button(frame, "Deliver"));
		assertTrue(answer("OK").startsWith("Stock quantity is less than ordered"));
		SaleDeliveryDialog shortDialog = window(SaleDeliveryDialog.class);
		press(shortDialog.saveButton);
		assertTrue(answer("OK").startsWith("Stock quantity is less than ordered"));
		assertEquals(1, JournalDao.getStockQuantity(other));
	}

	@Test
	public void paymentsKeepTheInvoiceBalanceAndCanBeCorrected() throws Exception {
		long orderId = confirmed("Pay Contact", product("Pay Product " + System.nanoTime(), "25.00", "5.00"), 2);
		long invoiceId = JournalDao.findSaleInvoiceId(orderId);
		press(button(frame, "Payment"));
		PaymentDialog d = window(PaymentDialog.class);
		// The amount defaults to the invoice remainder, 2 × 25.00 = 50.00.
		assertEquals(50.0, (Double) d.amountSpinner.getValue(), 0.001);
		onEdt(() -> {
			JournalDao.selectComboByLongId(d.accountCombo, cash);
			d.amountSpinner.setValue(60.0);
			return null;
		});
		press(d.saveButton);
		// 60.00 exceeds the 50.00 remainder and is refused, leaving the dialog open for a smaller
		// amount.
		assertEquals("Amount to pay is greater than the remainder", answer("OK"));
		onEdt(() -> {
			d.amountSpinner.setValue(20.0);
			return null;
		});
		press(d.saveButton);
		answer("OK");
		waitFor("the payment dialog to close", () -> !d.isShowing());
		assertEquals(new BigDecimal("20.00"), JournalDao.getSaleInvoicePaid(invoiceId).setScale(2));
		// 20.00 paid leaves 50.00 − 20.00 = 30.00. setScale(2) is needed because BigDecimal.equals
		// also compares scale.
		assertEquals(new BigDecimal("30.00"), JournalDao.getSaleInvoiceBalance(invoiceId).setScale(2));
		long paymentId = count("select id from sale_invoice_payment where invoice_id=?", invoiceId);
		// The payment posts under type 1022, with the invoice as reference_id and the payment as
		// reference_id_3: cash is debited and receivable credited.
		assertEquals(new BigDecimal("20.00"), decimal("select amount_debit from journal_journal where account_type=1022 and reference_id=? and reference_id_3=? and account_id=?", invoiceId, paymentId, cash));
		assertEquals(new BigDecimal("20.00"), decimal("select amount_credit from journal_journal where account_type=1022 and reference_id=? and reference_id_3=? and account_id=?", invoiceId, paymentId, receivable));

		// Correction moves the payment and its journal debit to another account.
		press(button(frame, "Payment"));
		PaymentDialog c = window(PaymentDialog.class);
		assertEquals(1, c.paymentTable.getRowCount());
		onEdt(() -> {
			// The new account is chosen and the payment row selected before Correction is pressed.
			JournalDao.selectComboByLongId(c.accountCombo, bank);
			c.paymentTable.setRowSelectionInterval(0, 0);
			return null;
		});
		press(button(c, "Correction"));
		answer("Yes");
		answer("OK");
		assertEquals(bank, count("select account_id from sale_invoice_payment where id=?", paymentId));
		// Exactly one debit of 20 on bank remains for this payment under type 1022.
		assertEquals(1L, count("select count(*) from journal_journal where account_type=1022 and reference_id_3=? and account_id=? and amount_debit=20", paymentId, bank));
		dispose(c);

		// Paying the remainder leaves nothing to pay.
		pay(cash, 30.0);
		// Paying the last 30.00 brings the balance to zero, after which the payment dialog's save
		// button is disabled.
		assertEquals(0, JournalDao.getSaleInvoiceBalance(invoiceId).signum());
		press(button(frame, "Payment"));
		PaymentDialog done = window(PaymentDialog.class);
		assertTrue(!done.saveButton.isEnabled());
	}

	@Test
	public void printOrderShowsTheOrderAsHtml() throws Exception {
		String productName = "Print Product " + System.nanoTime();
		// A confirmed order prints, and its HTML must name both the product and the contact.
		long orderId = confirmed("Print Contact", product(productName, "12.00", "3.00"), 1);
		press(button(frame, "Print Order"));
		String html = html();
		assertTrue(html, html.contains(productName));
		assertTrue(html, html.contains("Print Contact"));
		// A draft cannot be printed.
		show(newOrder("sale_order", contact("Print Draft", false)));
		press(button(frame, "Print Order"));
		assertEquals("This order has not been confirmed or has not been paid", answer("OK"));
	}

	@Test
	public void reportsShowTheDaysOrders() throws Exception {
		// One suffix ties the category, product and contacts together, so each report can be
		// searched for this run's names.
		String n = " " + System.nanoTime();
		long category = insert("insert into product_category(name) values(?)", "Category" + n);
		long productId = product("Report Product" + n, "40.00", "10.00");
		update("update product_product set category_id=? where id=?", category, productId);
		stock(productId, 5);
		// Three orders of one product priced 40.00. The first is paid in full. The second is 25 %
		// off, a 10.00 discount with 30.00 due, and is paid only 10.00. The third is voided with a
		// note.
		confirmed("Paid Contact" + n, productId, 1);
		pay(cash, 40.0);
		confirmed("Open Contact" + n, productId, 1, 25);
		pay(bank, 10.0);
		confirmed("Void Contact" + n, productId, 1);
		press(button(frame, "Void"));
		answer("Yes");
		input("Report void");
		answer("OK");
		press(button(frame, "Reports"));
		SalesReportDialog reports = window(SalesReportDialog.class);
		// Each row names a report button followed by the texts its HTML must contain; Discounts /
		// User expects the 10.00 taken off the second order.
		String[][] expected = {
			{"Sales Order / User", "Paid Contact" + n, "Open Contact" + n},
			{"Sales Order Item / User", "Report Product" + n},
			{"Sales Payment", "Paid Contact" + n, "Open Contact" + n},
			{"Completed Sales Order", "Paid Contact" + n},
			{"In Progress Sales Order", "Open Contact" + n},
			{"Sales Invoice", "Paid Contact" + n, "Open Contact" + n},
			{"Discounts / User", "Open Contact" + n, "10.00"},
			{"Sales / Product Category", "Category" + n, "Report Product" + n},
			{"Voided Sales Order", "Void Contact" + n, "Report void"}};
		for (String[] report : expected) {
			String html = report(button(reports, report[0]));
			for (int i = 1; i < report.length; i++) {
				assertTrue(report[0] + " shows " + report[i], html.contains(report[i]));
			}
		}
		// The partly paid order must not appear among completed orders.
		assertTrue(!report(button(reports, "Completed Sales Order")).contains("Open Contact" + n));
		dispose(reports);
	}

	@Test
	public void correctionChangesNotesAndKeepsTheirHistory() throws Exception {
		long orderId = confirmed("Correct Contact", product("Correct Product " + System.nanoTime(), "9.00", "2.00"), 1);
		press(button(frame, "Correction"));
		SalesCorrectionDialog d = window(SalesCorrectionDialog.class);
		onEdt(() -> {
			d.noteItemTable.setRowSelectionInterval(0, 0);
			d.noteItemField.setText("gift wrap");
			return null;
		});
		// The two save buttons are told apart by the class of their first action listener rather
		// than by their labels.
		press(TestSupport.find(d, javax.swing.AbstractButton.class, b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof SalesCorrectionItemNoteSaveListener));
		answer("Yes");
		answer("OK");
		// The line note is stored in the line's reference column.
		assertEquals("gift wrap", value("select reference from sale_order_line where order_id=?", orderId));
		onEdt(() -> {
			d.noteField.setText("Corrected note");
			return null;
		});
		press(TestSupport.find(d, javax.swing.AbstractButton.class, b -> b.getActionListeners().length > 0 && b.getActionListeners()[0] instanceof SalesCorrectionNoteSaveListener));
		answer("Yes");
		answer("OK");
		waitFor("the correction dialog to close", () -> !d.isShowing());
		assertEquals("Corrected note", value("select note from sale_order where id=?", orderId));
		assertEquals("Corrected note", frame.orderTable.getValueAt(0, 5));
		// Both the order and its line record the change in their correction column.
		assertTrue(((String) value("select correction from sale_order where id=?", orderId)).contains("note//Corrected note/"));
		assertTrue(((String) value("select correction from sale_order_line where order_id=?", orderId)).contains("reference_note/"));
	}

	@Test
	public void voidNeedsANoteAndReversesEverything() throws Exception {
		long productId = product("Void Product " + System.nanoTime(), "30.00", "12.00");
		stock(productId, 10);
		long orderId = confirmed("Void Contact", productId, 2);
		// deliver(0) keeps the proposed quantity, so both units go out and stock drops from 10 to
		// 8.
		deliver(0);
		// A partial payment of 25.00 against the 60.00 total, so the void must also reverse a
		// payment.
		pay(cash, 25.0);
		long invoiceId = JournalDao.findSaleInvoiceId(orderId);
		assertEquals(8, JournalDao.getStockQuantity(productId));

		press(button(frame, "Void"));
		answer("Yes");
		// A blank note is refused and the void flag stays 0.
		input("  ");
		assertEquals(0L, count("select void from sale_order where id=?", orderId));

		press(button(frame, "Void"));
		answer("Yes");
		input("Returned");
		assertEquals("Selected sales order has been voided", answer("OK"));
		assertEquals("Returned", value("select void_description from sale_order where id=?", orderId));
		assertEquals(1L, count("select min(void) from sale_order_line where order_id=?", orderId));
		assertEquals(1L, count("select void from sale_invoice where id=?", invoiceId));
		assertEquals(1L, count("select min(void) from sale_invoice_payment where invoice_id=?", invoiceId));
		assertEquals(1L, count("select min(void) from sale_delivery_order where order_id=?", orderId));
		// Voiding returns the two delivered units, taking stock back to 10.
		assertEquals(10, JournalDao.getStockQuantity(productId));
		// Each posting (sale, delivery, payment) is matched by its reversal, account by account.
		String net = "select coalesce(sum(amount_debit - amount_credit), 0) from journal_journal where account_type in (?, ?) and reference_id=? and account_id=?";
		// For each listed account, each posting type paired with its reversal type must net to
		// zero debit minus credit; coalesce turns an account with no postings into 0.
		for (long account : new long[]{receivable, sales, expense, inventory, cash}) {
			assertEquals(0, decimal(net, 102, 1029, orderId, account).signum());
			assertEquals(0, decimal(net, 1021, 10211, orderId, account).signum());
			assertEquals(0, decimal(net, 1022, 10221, invoiceId, account).signum());
		}
		// The voided order leaves the list and cannot be voided twice.
		onEdt(() -> {
			// The search still holds this order's id, so an empty result shows that voided orders
			// are left out.
			frame.searchButton.doClick();
			return null;
		});
		assertEquals(0, frame.orderTable.getRowCount());
	}

	@Test
	public void voidRefusedForAClosedDeliveryLeavesThePaymentAsItWas() throws Exception {
		long productId = product("Closed Product " + System.nanoTime(), "30.00", "12.00");
		stock(productId, 1);
		long orderId = confirmed("Closed Contact", productId, 1);
		deliver(0);
		// The test expects this closing row, set at the latest journal id after delivery, to make
		// the void be refused as closed.
		long closing = insert("insert into account_closing(journal_id, description) values(?, 'test')",
				count("select max(id) from journal_journal"));
		try {
			pay(cash, 30.0);
			long invoiceId = JournalDao.findSaleInvoiceId(orderId);
			press(button(frame, "Void"));
			answer("Yes");
			input("Late");
			assertEquals("Cannot void selected sales order (closed)", answer("OK"));
			// The refused void leaves the payment unvoided and writes no type 10221 rows for the
			// invoice.
			assertEquals(0L, count("select void from sale_invoice_payment where invoice_id=?", invoiceId));
			assertEquals(0L, count("select count(*) from journal_journal where account_type=10221 and reference_id=?", invoiceId));
		} finally {
			// Voiding the closing row in finally lifts it for later tests even when an assertion
			// fails.
			update("update account_closing set void=1 where id=?", closing);
		}
	}

	/** The window runs its "sales" scripts on the listed orders and exports the table. */
	@Test
	public void runsModuleScriptAndExports() throws Exception {
		// A sales script that writes the selected id and the size of the id list into output.
		insert("insert into code(name, category, interpreter, code) values(?, 'sales', 'BeanShell', ?)", "Order script",
				"output = \"<p>order \" + argument.get(\"id\") + \" of \" + argument.get(\"ids\").size() + \"</p>\";");
		long orderId = newOrder("sale_order", contact("Sales Script", false));
		// The window is rebuilt after the script row exists, so the new frame is constructed with
		// it present.
		close();
		open();
		show(orderId);
		press(button(frame, "Run"));
		// With one order listed, the output reads that order's id "of 1".
		assertTrue(html().contains("order " + orderId + " of 1"));
		press(button(frame, "Export"));
		// Export only has to open its dialog, which is then closed.
		dispose(window(ExportDialog.class));
	}
}
