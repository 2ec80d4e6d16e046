/*
 * Checks the Expense window: searching its journal table, adding an expense through the add dialog
 * and voiding one, each checked against the ledger balances in the database. Each test opens a
 * fresh window, and shut closes dialogs, stops the window's refresh timer and disposes it.
 * category creates an expense category with its own expense and cash accounts, so the balances
 * read by net belong to one test only. add books an expense through the dialog and returns the
 * journal group, which the search and void steps look up by id.
 */
package com.garvarel.system;

import static com.garvarel.system.LedgerFixture.*;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Expense window, its add dialog and the void. */
public class ExpenseFrameTest {

	private ExpenseFrame frame;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		frame = onEdt(() -> new ExpenseFrame(new HashMap()));
	}

	@After
	public void shut() throws Exception {
		closeDialogs();
		onEdt(() -> {
			JournalDao.stopTimer(frame.refreshTimer);
			frame.dispose();
			return null;
		});
	}

	/** An expense category with its own expense (debit) and cash (credit) accounts. */
	private static long category(String name) throws Exception {
		// Both account names derive from the category name, so each category's accounts are new
		// and start at zero.
		return insert("insert into account_expense(name, account_id_debit, account_id_credit) values(?, ?, ?)",
				name, account(name + " Expense", 5), account(name + " Cash", 1));
	}

	/** Adds an expense through the Add button and returns its group. */
	private long add(long category, String amount, String description) throws Exception {
		press(button(frame, "Add"));
		AddExpenseDialog d = window(AddExpenseDialog.class);
		pick(d.categoryBox, category);
		onEdt(() -> {
			d.amountField.setText(amount);
			d.descriptionField.setText(description);
			return null;
		});
		press(d.saveButton);
		// Save is followed by two prompts: a question answered Yes, then a message answered OK.
		answer("Yes");
		answer("OK");
		// The newest group posted with this category as reference_id is the one just added.
		long group = count("select max(group_id) from journal_journal where account_type=5 and reference_id=?", category);
		// Waits until the refreshed table lists that group.
		waitFor("the expense listed", () -> JournalDao.findRowById(frame.journalTable, group) >= 0);
		return group;
	}

	private void search(String filter, String text, String operator) throws Exception {
		onEdt(() -> {
			// The filter and operator combos are not fields, so they are found by their first
			// item, "Description" and "DATE".
			TestSupport.find(frame, javax.swing.JComboBox.class, c -> "Description".equals(c.getItemAt(0))).setSelectedItem(filter);
			TestSupport.find(frame, javax.swing.JComboBox.class, c -> "DATE".equals(c.getItemAt(0))).setSelectedItem(operator);
			frame.searchField.setText(text);
			frame.searchButton.doClick();
			return null;
		});
	}

	@Test
	public void searchFindsExpensesByDescriptionUserDateAndCategory() throws Exception {
		String tag = unique("Search");
		long rent = category(tag + " Rent");
		long fuel = category(tag + " Fuel");
		// Posts directly, without the dialog: 40 for Rent and 15 for Fuel, each debiting the
		// category's expense account and crediting its cash account.
		JournalDao.postEntry(JournalDao.getExpenseDebitAccount(rent), new BigDecimal("40"), tag + " March", rent,
				JournalDao.getExpenseCreditAccount(rent), 0L);
		JournalDao.postEntry(JournalDao.getExpenseDebitAccount(fuel), new BigDecimal("15"), tag + " Trip", fuel,
				JournalDao.getExpenseCreditAccount(fuel), 0L);
		// A new window lists the new categories.
		shut();
		open();
		// Lower-case text still matches both descriptions.
		search("Description", tag.toLowerCase(), "AND");
		assertEquals(2, frame.journalTable.getRowCount());
		// Column 2 shows the category name and column 5 the amount, with Rent first.
		assertEquals(tag + " Rent", frame.journalTable.getValueAt(0, 2));
		assertEquals(shown("40"), frame.journalTable.getValueAt(0, 5));
		// The category filter is the combo whose first item is "Category: "; picking Fuel narrows
		// the following searches to it.
		pick(TestSupport.find(frame, javax.swing.JComboBox.class, c -> c.getItemCount() > 0 && "Category: ".equals(String.valueOf(c.getItemAt(0)))), fuel);
		search("Description", tag, "AND");
		assertEquals(1, frame.journalTable.getRowCount());
		assertEquals(tag + " Trip", frame.journalTable.getValueAt(0, 1));
		// Both entries were posted by ADMIN, so the user filter keeps only the Fuel one.
		search("System User", "ADMIN", "AND");
		assertEquals(1, frame.journalTable.getRowCount());
		// With OR the category still binds to the text match as well as to today's range.
		search("Description", tag, "OR");
		assertEquals(1, frame.journalTable.getRowCount());
		// Another day in DATE mode: none of the category.
		onEdt(() -> {
			// Both pickers are set to the epoch day, far from today's postings.
			frame.fromDatePicker.setDate(new Date(0));
			frame.toDatePicker.setDate(new Date(0));
			return null;
		});
		search("Description", "", "DATE");
		assertEquals(0, frame.journalTable.getRowCount());
	}

	@Test
	public void addBooksTheExpenseAgainstItsAsset() throws Exception {
		long rent = category(unique("Add"));
		press(button(frame, "Add"));
		AddExpenseDialog d = window(AddExpenseDialog.class);
		pick(d.categoryBox, rent);
		onEdt(() -> {
			// An amount is set but no description, so the save is refused after the Yes.
			d.amountField.setText("0.50");
			return null;
		});
		press(d.saveButton);
		answer("Yes");
		assertEquals("Please fill in all required fields", answer("OK"));
		// The refused dialog is closed before add opens a new one.
		close(d);
		long group = add(rent, "75", "Office rent");
		int row = JournalDao.findRowById(frame.journalTable, group);
		assertEquals("Office rent", frame.journalTable.getValueAt(row, 1));
		assertEquals(shown("75"), frame.journalTable.getValueAt(row, 5));
		// Debit the expense account, credit the asset (cash) account.
		assertEquals(money("75"), net(JournalDao.getExpenseDebitAccount(rent)));
		assertEquals(money("-75"), net(JournalDao.getExpenseCreditAccount(rent)));
		assertBalanced();
	}

	@Test
	public void voidReversesTheExpenseOnceAndNotInAClosedPeriod() throws Exception {
		long rent = category(unique("Void"));
		long group = add(rent, "60", "Paid twice");
		// Voiding acts on the selected row.
		selectId(frame.journalTable, group);
		press(frame.voidButton);
		answer("Yes");
		// Typed into the void prompt; it becomes the text after the "[Void #group] " prefix.
		type("Duplicate");
		answer("OK");
		// The void's postings point back at the voided group through reference_id_2.
		long voidGroup = count("select max(group_id) from journal_journal where account_type=5 and reference_id_2=?", group);
		waitFor("the void listed", () -> JournalDao.findRowById(frame.journalTable, voidGroup) >= 0);
		int row = JournalDao.findRowById(frame.journalTable, voidGroup);
		assertEquals("[Void #" + group + "] Duplicate", frame.journalTable.getValueAt(row, 1));
		// The void shows the negated amount and brings both accounts back to zero.
		assertEquals(shown("-60"), frame.journalTable.getValueAt(row, 5));
		assertEquals(money("0"), net(JournalDao.getExpenseDebitAccount(rent)));
		assertEquals(money("0"), net(JournalDao.getExpenseCreditAccount(rent)));
		assertBalanced();
		selectId(frame.journalTable, group);
		press(frame.voidButton);
		// A voided expense cannot be voided again; the message names the void's group.
		assertEquals("Selected expense has been voided by #" + voidGroup, answer("OK"));
		selectId(frame.journalTable, voidGroup);
		press(frame.voidButton);
		// Nor can the void itself be voided.
		assertEquals("This is a void transaction for #" + group, answer("OK"));
		// A period closed after the expense: refused.
		long later = add(rent, "20", "Before closing");
		// The closing points at the latest journal id, which includes the 20 expense, so that
		// expense falls in the closed period.
		long closing = insert("insert into account_closing(journal_id, description) values(?, 'test')",
				count("select max(id) from journal_journal"));
		selectId(frame.journalTable, later);
		press(frame.voidButton);
		assertEquals("Cannot void selected item (closed)", answer("OK"));
		// The closing is voided so it does not block later tests.
		insert("update account_closing set void=1 where id=?", closing);
		// Export opens on the listed rows.
		press(button(frame, "Export"));
		close(window(ExportDialog.class));
	}

	@Test
	public void addIsRefusedWhenMoreThanTenExpensesAreListed() throws Exception {
		long many = category(unique("Many"));
		// Eleven postings, so the listed rows exceed ten.
		for (int i = 0; i < 11; i++) {
			JournalDao.postEntry(JournalDao.getExpenseDebitAccount(many), BigDecimal.TEN, "many", many,
					JournalDao.getExpenseCreditAccount(many), 0L);
		}
		// Yesterday, so that the other tests' lists of today stay short.
		insert("update journal_journal set created_date=dateadd('DAY', -1, created_date) where account_type=5 and reference_id=?", many);
		// A day back in milliseconds, matching the created_date shift above.
		Date yesterday = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		onEdt(() -> {
			frame.fromDatePicker.setDate(yesterday);
			frame.toDatePicker.setDate(yesterday);
			return null;
		});
		search("Description", "", "DATE");
		assertTrue(frame.journalTable.getRowCount() > 10);
		press(button(frame, "Add"));
		// With more than ten rows listed, Add shows the registration message.
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
	}
}
