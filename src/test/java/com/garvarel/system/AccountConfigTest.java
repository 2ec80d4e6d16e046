/*
 * Drives the Account window's configuration buttons and checks through JournalDao what each dialog
 * stored. Six accounts are created once for the class, and every test gets a new AccountFrame that
 * is torn down afterwards together with any dialog still open. A test presses a button found by
 * its text, takes the dialog with window(), sets Swing fields inside onEdt, answers the confirm
 * and result dialogs in the order they appear, and reads the stored ids back. Each category is
 * configured by only one test, so the assertFalse checks on hasCategoryNConfigured hold whatever
 * order the tests run in.
 */
package com.garvarel.system;

import static com.garvarel.system.LedgerFixture.*;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The six configuration dialogs of the Account window. */
public class AccountConfigTest {

	/**
	 * Ids of the accounts made once in accounts(); every test reads them and none changes them.
	 */
	private static long cash, card, inventory, payable, sales, cost;
	private AccountFrame frame;

	@BeforeClass
	public static void accounts() throws Exception {
		TestSupport.database();
		cash = account("Config Cash", 1);
		card = account("Config Card", 1);
		inventory = account("Config Inventory", 1);
		payable = account("Config Payable", 2);
		sales = account("Config Sales", 4);
		cost = account("Config Cost", 5);
	}

	@Before
	public void open() throws Exception {
		// A new frame for each test, built on the event dispatch thread with an empty HashMap
		// argument.
		frame = onEdt(() -> new AccountFrame(new HashMap()));
	}

	@After
	public void shut() throws Exception {
		// Dialogs are closed before the frame, so a test that fails midway leaves no window for
		// the next one to find.
		closeDialogs();
		close(frame);
	}

	/** The configuration button (the Manual Entry one has mnemonic Y, unlike the main one). */
	private void config(String text) {
		// The filter rejects only mnemonic 'M', so any other button with this text matches.
		press(find(frame, AbstractButton.class, b -> text.equals(b.getText()) && (b.getMnemonic() != 'M')));
	}

	/** Picks the accounts in the combos, saves (continue, saved) and checks the mapping. */
	private void saveMapping(JComboBox[] combos, long[] accounts, AbstractButton save) throws Exception {
		// Combos and accounts are paired by index, so both arrays must list the roles in the same
		// order; an accounts array shorter than combos throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < combos.length; i++) {
			pick(combos[i], accounts[i]);
		}
		press(save);
		// The first answer accepts the save confirmation; the second closes the result message,
		// whose text answer returns for the check.
		answer("Yes");
		assertEquals("Data saved successfully", answer("OK"));
	}

	@Test
	public void paymentCategoryIsAddedAndKeptOnceUsed() throws Exception {
		config("Payment (Third Party)");
		IncomeCategoryDialog d = window(IncomeCategoryDialog.class);
		String name = unique("Card Payments");
		press(button(d, "Add"));
		// The name is typed only once the form reports itself enabled after Add.
		waitFor("the form enabled", () -> d.nameField.isEnabled());
		// Component calls run inside onEdt; the lambda returns null only because onEdt expects a
		// value back.
		onEdt(() -> {
			d.nameField.setText(name);
			return null;
		});
		pick(d.assetComboBox, cash);
		pick(d.costComboBox, cost);
		pick(d.assetCreditComboBox, card);
		press(d.okButton);
		waitFor("the category listed", () -> d.incomeTable.getRowCount() == 1);
		// count returns the first column as a long, which here is the new category's id.
		long id = count("select id from account_income where name=?", name);
		assertEquals(cash, JournalDao.getIncomeDebitAccount(id));
		assertEquals(cost, JournalDao.getIncomeCostAccount(id));
		assertEquals(card, JournalDao.getIncomeCreditAccount(id));
		// Column 1 of the income table holds the category name.
		assertEquals(name, d.incomeTable.getValueAt(0, 1));
		// The same name again is refused.
		press(button(d, "Add"));
		onEdt(() -> {
			d.nameField.setText(name);
			return null;
		});
		pick(d.assetComboBox, cash);
		pick(d.costComboBox, cost);
		pick(d.assetCreditComboBox, card);
		press(d.okButton);
		assertEquals("Income already exists", answer("OK"));
		// Once a payment uses it, it can no longer be deleted.
		JournalDao.postIncomePayments(cash, new BigDecimal("97"), cost, new BigDecimal("3"), card, "used", id, new ArrayList());
		selectId(d.incomeTable, id);
		press(button(d, "Delete"));
		assertEquals("Cannot delete this income category because it has been used", answer("OK"));
		// The row is still there, so the refusal stopped the delete and did not merely show a
		// message.
		assertEquals(1L, count("select count(*) from account_income where id=?", id));
	}

	@Test
	public void expenseCategoryIsAddedEditedAndDeleted() throws Exception {
		config("Expense");
		ExpenseDialog d = window(ExpenseDialog.class);
		String name = unique("Rent");
		press(button(d, "Add"));
		onEdt(() -> {
			d.nameField.setText(name);
			return null;
		});
		pick(d.expenseCombo, cost);
		pick(d.assetCombo, cash);
		press(d.okButton);
		waitFor("the category listed", () -> d.table.getRowCount() == 1);
		// expenseCombo becomes the debit account and assetCombo the credit account, as the next
		// two checks show.
		long id = count("select id from account_expense where name=?", name);
		assertEquals(cost, JournalDao.getExpenseDebitAccount(id));
		assertEquals(cash, JournalDao.getExpenseCreditAccount(id));
		selectId(d.table, id);
		press(button(d, "Edit"));
		// Edit fills the form, and the test waits for the name to appear before reading the combo,
		// which is filled in the same step.
		waitFor("the form filled", () -> name.equals(d.nameField.getText()));
		assertEquals(cash, JournalDao.getSelectedLongId(d.assetCombo));
		onEdt(() -> {
			d.nameField.setText(name + " Office");
			return null;
		});
		pick(d.assetCombo, card);
		press(d.okButton);
		waitFor("the row renamed", () -> (name + " Office").equals(d.table.getValueAt(0, 1)));
		// Only the asset combo changed, so only the credit account moves from cash to card.
		assertEquals(card, JournalDao.getExpenseCreditAccount(id));
		selectId(d.table, id);
		press(button(d, "Delete"));
		// Yes confirms the delete; the table then empties because this category was its only row.
		answer("Yes");
		waitFor("the row gone", () -> d.table.getRowCount() == 0);
	}

	@Test
	public void purchaseAccountsAreSaved() throws Exception {
		config("Purchase");
		PurchaseConfigDialog d = window(PurchaseConfigDialog.class);
		assertFalse(JournalDao.hasCategory2Configured());
		// Six combos get six ids; inventory and cost each fill two roles, so one account may serve
		// several entries of the mapping.
		saveMapping(new JComboBox[]{d.cashCombo, d.inventoryCombo, d.costCombo, d.payableCombo, d.returnCombo, d.taxCombo},
				new long[]{cash, inventory, cost, payable, inventory, cost}, d.saveButton);
		assertTrue(JournalDao.hasCategory2Configured());
		// The PAYABLE key is read back from the payable combo's position in the arrays above.
		assertEquals(payable, JournalDao.getCategory2Account("PAYABLE"));
		// Opened again, it shows the saved accounts.
		config("Purchase");
		// A new dialog instance shows the stored mapping, so the value comes from the database and
		// not from the previous dialog's state.
		PurchaseConfigDialog again = window(PurchaseConfigDialog.class);
		assertEquals(payable, JournalDao.getSelectedLongId(again.payableCombo));
	}

	@Test
	public void salesAccountsAreSaved() throws Exception {
		config("Sales");
		SalesConfigDialog d = window(SalesConfigDialog.class);
		assertFalse(JournalDao.hasCategory1Configured());
		// Nine combos in order; RECEIVABLE gets card from the seventh place and SALE gets sales
		// from the second, as checked below.
		saveMapping(new JComboBox[]{d.cashAccount, d.salesAccount, d.cogsAccount, d.inventoryAccount, d.costAccount,
				d.discountAccount, d.receivableAccount, d.returnAccount, d.taxAccount},
				new long[]{cash, sales, cost, inventory, cost, cost, card, sales, cost}, d.saveButton);
		assertTrue(JournalDao.hasCategory1Configured());
		assertEquals(card, JournalDao.getCategory1Account("RECEIVABLE"));
		assertEquals(sales, JournalDao.getCategory1Account("SALE"));
	}

	@Test
	public void manualEntryCategoryIsAddedWithTwoDifferentAccounts() throws Exception {
		config("Manual Entry");
		ManualJournalConfigDialog d = window(ManualJournalConfigDialog.class);
		String name = unique("Correction");
		press(button(d, "Add"));
		onEdt(() -> {
			d.nameField.setText(name);
			return null;
		});
		// Debit and credit must differ: nothing is saved.
		pick(d.debitCombo, cash);
		pick(d.creditCombo, cash);
		onEdt(() -> {
			// Here the click runs directly on the event dispatch thread and no dialog is answered;
			// the zero count below is the only check.
			d.okButton.doClick();
			return null;
		});
		assertEquals(0L, count("select count(*) from account_manual where name=?", name));
		// Only the credit account changes; the name and debit selection stay from the refused
		// attempt.
		pick(d.creditCombo, card);
		press(d.okButton);
		waitFor("the category listed", () -> d.table.getRowCount() == 1);
		long id = count("select id from account_manual where name=?", name);
		assertEquals(cash, JournalDao.getManualDebitAccount(id));
		assertEquals(card, JournalDao.getManualCreditAccount(id));
		assertTrue(JournalDao.hasManualAccounts());
	}

	@Test
	public void stockAdjustmentAccountsAreSaved() throws Exception {
		config("Stock Adjustment");
		StockAdjustmentDialog first = window(StockAdjustmentDialog.class);
		// An account left empty is refused, and nothing is stored for it.
		pick(first.inventoryAccount, inventory);
		onEdt(() -> {
			// An index of -1 clears the selection, leaving the cost account empty.
			first.costAccount.setSelectedIndex(-1);
			return null;
		});
		press(first.saveButton);
		answer("Yes");
		assertEquals("Please fill in all required fields", answer("OK"));
		// With no cost mapping stored, getCategory3Account gives 0.
		assertEquals(0L, JournalDao.getCategory3Account("COST"));
		// The button stays enabled, so the user can correct the form and save again.
		assertTrue(first.saveButton.isEnabled());
		// The refused dialog is closed and a new one opened, so the successful save starts from a
		// fresh form.
		close(first);
		config("Stock Adjustment");
		StockAdjustmentDialog d = window(StockAdjustmentDialog.class);
		// The refused save stored nothing, so category 3 still counts as unconfigured.
		assertFalse(JournalDao.hasCategory3Configured());
		saveMapping(new JComboBox[]{d.inventoryAccount, d.costAccount}, new long[]{inventory, cost}, d.saveButton);
		assertTrue(JournalDao.hasCategory3Configured());
		assertEquals(inventory, JournalDao.getCategory3Account("INVENTORY"));
		assertEquals(cost, JournalDao.getCategory3Account("COST"));
	}
}
