/*
 * Exercises the third-party payment frame on the shared database. Each test makes a fresh category
 * with its own bank, fee and card accounts. It books card sale payments as the sales window does,
 * then settles them either through the Add dialog or directly with postIncomePayments. It then
 * checks the frame's list, the detail dialog, the void and the account nets. The bank, fee and
 * card fields are overwritten by each category call, so settle and salePayment always use the
 * latest category's accounts.
 */
package com.garvarel.system;

import static com.garvarel.system.LedgerFixture.*;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.table;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Payment (Third Party) window, its add and detail dialogs and the void. */
public class ThirdPartyPaymentFrameTest {

	private ThirdPartyPaymentFrame frame;
	/** The category's accounts: bank (debit), fee (cost, debit) and the card company (credit). */
	private long bank, fee, card;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		// Built with onEdt rather than later because the frame is not modal; the constructor's
		// result is returned straight to the test.
		frame = onEdt(() -> new ThirdPartyPaymentFrame(new HashMap()));
	}

	@After
	public void shut() throws Exception {
		closeDialogs();
		// The refresh timer is stopped before dispose; shut is also called mid-test, just before
		// open.
		onEdt(() -> {
			JournalDao.stopTimer(frame.refreshTimer);
			frame.dispose();
			return null;
		});
	}

	private long category(String name) throws Exception {
		// Overwrites the fields. In the search test the Visa settlement is therefore posted before
		// the Amex category replaces them.
		bank = account(name + " Bank", 1);
		fee = account(name + " Fee", 5);
		card = account(name + " Card", 1);
		// Flags the card account with payment and payment_2; insert's returned id is unused here.
		insert("update account_account set payment=1, payment_2=1 where id=?", card);
		// The generated id of the income row is the category id that settlements reference.
		return insert("insert into account_income(name, account_id_debit, account_id_cost, account_id_credit) values(?, ?, ?, ?)",
				name, bank, fee, card);
	}

	/** A sale paid by card, booked as the payment dialog of the sales window does; returns its group. */
	private long salePayment(String amount) throws Exception {
		// The returned id is the group that the Add dialog ticks, settle links and the void
		// reopens.
		return JournalDao.postEntryWithCount(card, new BigDecimal(amount), "card sale", 1L,
				account(unique("Receivable"), 1), 1L, JournalDao.getPaymentStatusFlag(card)).getId();
	}

	/** Posts a settlement as the add dialog's Save does. */
	private long settle(long category, String paid, String fees, String memo, Long... groups) throws Exception {
		// The groups become the sale payments this settlement covers.
		return JournalDao.postIncomePayments(bank, new BigDecimal(paid), fee, new BigDecimal(fees), card, memo, category,
				Arrays.asList(groups)).getId();
	}

	/** Searches today's payments, with this text in the description when it is not empty. */
	private void search(String text) throws Exception {
		onEdt(() -> {
			frame.searchText.setText(text);
			// The combo whose first item is "DATE" is set to DATE for an empty text, otherwise
			// AND.
			find(frame, JComboBox.class, c -> "DATE".equals(c.getItemAt(0))).setSelectedItem(text.isEmpty() ? "DATE" : "AND");
			// Clicked inside onEdt because a search opens no modal dialog, so the list is filled
			// on return.
			frame.searchButton.doClick();
			return null;
		});
	}

	@Test
	public void addSettlesTheChosenSalePaymentsWithTheFee() throws Exception {
		long category = category(unique("Add"));
		long first = salePayment("60");
		long second = salePayment("40");
		press(button(frame, "Add"));
		AddPaymentDialog d = window(AddPaymentDialog.class);
		JTable sales = table(d);
		onEdt(() -> {
			// Column 5 is the tick box of each sale row, found by its group id.
			sales.setValueAt(true, JournalDao.findRowById(sales, first), 5);
			sales.setValueAt(true, JournalDao.findRowById(sales, second), 5);
			// 120 exceeds the chosen sales' 60 + 40 = 100, so Calculate refuses it and Save stays
			// disabled.
			d.paidAmountField.setText("120");
			return null;
		});
		pick(d.categoryCombo, category);
		press(button(d, "Calculate"));
		assertEquals("Paid amount is greater than total amount", answer("OK"));
		assertFalse(d.saveButton.isEnabled());
		onEdt(() -> {
			// 97 of 100 leaves a balance of 3; no dialog is expected, so Calculate is clicked
			// inside onEdt.
			d.paidAmountField.setText("97");
			button(d, "Calculate").doClick();
			return null;
		});
		assertEquals(shown("3"), d.balanceLabel.getText());
		press(d.saveButton);
		answer("Yes");
		answer("OK");
		// The highest group referencing the category is the settlement just saved.
		long group = count("select max(group_id) from journal_journal where account_type=1023 and reference_id=?", category);
		waitFor("the payment listed", () -> JournalDao.findRowById(frame.journalTable, group) >= 0);
		// Bank and fee debited, the card company credited with the sales' sum.
		assertEquals(money("97"), net(bank));
		assertEquals(money("3"), net(fee));
		assertEquals(money("0"), net(card));
		assertBalanced();
		// Both sale payments are marked done once settled.
		assertEquals(2L, count("select count(*) from journal_journal where group_id in (?, ?) and done=1 and amount_debit > 0", first, second));
		assertEquals(2L, count("select count(*) from journal_income_payment where journal_id=?", group));
	}

	@Test
	public void searchFindsPaymentsByDescriptionAndCategory() throws Exception {
		String tag = unique("Search");
		long visa = category(tag + " Visa");
		settle(visa, "50", "0", tag + " Visa batch", salePayment("50"));
		long amex = category(tag + " Amex");
		settle(amex, "28", "2", tag + " Amex batch", salePayment("30"));
		// The frame is rebuilt so its list loads the two new settlements.
		shut();
		open();
		// The lower-case text still finds both, so the description match ignores case.
		search(tag.toLowerCase());
		assertEquals(2, frame.journalTable.getRowCount());
		assertEquals(tag + " Visa", frame.journalTable.getValueAt(0, 2));
		assertEquals(shown("50"), frame.journalTable.getValueAt(0, 6));
		// The category combo starts with "Category: "; picking Amex narrows the search to one row.
		pick(find(frame, JComboBox.class, c -> c.getItemCount() > 0 && "Category: ".equals(String.valueOf(c.getItemAt(0)))), amex);
		search(tag);
		assertEquals(1, frame.journalTable.getRowCount());
		assertEquals(tag + " Amex batch", frame.journalTable.getValueAt(0, 1));
		assertEquals(shown("28"), frame.journalTable.getValueAt(0, 6));
	}

	@Test
	public void detailListsTheSettledSalePayments() throws Exception {
		String tag = unique("Detail");
		long category = category(tag);
		long first = salePayment("25");
		long second = salePayment("35");
		long group = settle(category, "60", "0", tag, first, second);
		search(tag);
		selectId(frame.journalTable, group);
		press(button(frame, "Detail"));
		PaymentDetailDialog d = window(PaymentDetailDialog.class);
		JTable lines = table(d);
		assertEquals(2, lines.getRowCount());
		// Column 0 shows the sale's group id, column 3 its amount.
		assertEquals(first, lines.getValueAt(0, 0));
		assertEquals(shown("35"), lines.getValueAt(1, 3));
	}

	@Test
	public void voidReversesThePaymentAndReopensTheSalePayments() throws Exception {
		String tag = unique("Void");
		long category = category(tag);
		long sale = salePayment("80");
		long group = settle(category, "78", "2", tag, sale);
		search("");
		selectId(frame.journalTable, group);
		// Declining leaves Void usable for the next try.
		press(frame.voidButton);
		answer("No");
		// Answering No leaves Void enabled.
		assertTrue(frame.voidButton.isEnabled());
		press(frame.voidButton);
		answer("Yes");
		type("Bank rejected");
		answer("OK");
		// reference_id_2 links the void entry to the group it reverses.
		long voidGroup = count("select max(group_id) from journal_journal where account_type=1023 and reference_id_2=?", group);
		waitFor("the void listed", () -> JournalDao.findRowById(frame.journalTable, voidGroup) >= 0);
		int row = JournalDao.findRowById(frame.journalTable, voidGroup);
		// The typed reason becomes the description, prefixed with the voided group's number.
		assertEquals("[Void #" + group + "] Bank rejected", frame.journalTable.getValueAt(row, 1));
		assertEquals(shown("-78"), frame.journalTable.getValueAt(row, 6));
		assertEquals(money("0"), net(bank));
		assertEquals(money("0"), net(fee));
		// Bank and fee return to 0, while the card again carries the sale's 80.
		assertEquals(money("80"), net(card));
		assertBalanced();
		// The sale payment can be settled again; the voided payment has no detail.
		assertEquals(0L, count("select done from journal_journal where id=?", sale));
		assertEquals(0L, count("select count(*) from journal_income_payment where journal_id=?", group));
		selectId(frame.journalTable, group);
		press(button(frame, "Detail"));
		assertEquals("Selected payment has been voided by #" + voidGroup, answer("OK"));
		press(button(frame, "Export"));
		// Export's dialog is closed straight away; the list still holds the payment and its void.
		close(window(ExportDialog.class));
		assertTrue(frame.journalTable.getRowCount() >= 2);
	}
}
