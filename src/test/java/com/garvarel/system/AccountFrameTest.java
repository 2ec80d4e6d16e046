/*
 * Tests the Account window: account search, new, edit and delete, the journal, manual entries and
 * voids, reports, period closing, export, scripts and the active-account limit. Before each test
 * the database is prepared and a new AccountFrame is built; afterwards dialogs and frame are
 * closed and every account is made inactive, so active-account counts and listings start from zero
 * apart from what a test creates. Names come from unique(), so rows left by earlier tests never
 * match a test's own searches. Each test presses buttons, answers the dialogs they raise in order,
 * then checks both the tables and the database.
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
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Account window and the dialogs it opens. */
public class AccountFrameTest {

	private AccountFrame frame;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		// The frame is built after database(), so it reads the prepared database.
		frame = onEdt(() -> new AccountFrame(new HashMap()));
	}

	/** Accounts a test made stop counting (and listing) once it ends. */
	@After
	public void shut() throws Exception {
		closeDialogs();
		close(frame);
		// The update covers every row in account_account, not only the ones this test created.
		insert("update account_account set active=0");
	}

	private void search(String field, String text, String operator, int type) throws Exception {
		// All fields are set and Search is clicked in one task on the event dispatch thread; the
		// assertions right after each call rely on the table being filled by the time onEdt
		// returns.
		onEdt(() -> {
			frame.fieldComboBox.setSelectedItem(field);
			frame.searchTextField.setText(text);
			frame.operatorComboBox.setSelectedItem(operator);
			// With type 0 the first search below returns accounts of types 1 and 5, so 0 sets no
			// type restriction.
			JournalDao.selectComboById(frame.typeComboBox, type);
			button(frame, "Search").doClick();
			return null;
		});
	}

	/** The main Manual Entry button (the configuration one has mnemonic Y). */
	private AbstractButton manualEntry() {
		// Mnemonic 'M' is what tells this button apart from the configuration button with the same
		// text.
		return find(frame, AbstractButton.class, b -> "Manual Entry".equals(b.getText()) && b.getMnemonic() == 'M');
	}

	@Test
	public void searchFindsAccountsByNameIdCodeAndType() throws Exception {
		String tag = unique("Search");
		long cash = account(tag + " Cash", 1);
		long rent = account(tag + " Rent", 5);
		JTable table = frame.accountTable;
		// Lowercase text still finds both accounts, so the name match ignores case.
		search("Name", tag.toLowerCase(), "OR", 0);
		assertEquals(2, table.getRowCount());
		// AND with type 5 keeps only the rent account; column 0 holds the id and column 2 the
		// name.
		search("Name", tag, "AND", 5);
		assertEquals(1, table.getRowCount());
		assertEquals(rent, table.getValueAt(0, 0));
		assertEquals(tag + " Rent", table.getValueAt(0, 2));
		search("ID", String.valueOf(cash), "OR", 0);
		assertEquals(1, table.getRowCount());
		assertEquals(cash, table.getValueAt(0, 0));
		String code = (String) value("select code from account_account where id=?", rent);
		search("Code", code, "OR", 0);
		assertEquals(rent, table.getValueAt(0, 0));
		// Nothing to search for: the previous rows stay.
		search("Name", "", "OR", 0);
		assertEquals(1, table.getRowCount());
		// OR stays inside the active accounts, and empty text leaves the type as the only filter.
		long closed = account(tag + " Closed", 1);
		TestSupport.update("update account_account set active=0 where id=?", closed);
		// The inactive account is missing even under OR, so OR widens the match only within active
		// accounts.
		search("Name", tag, "OR", 5);
		assertEquals(-1, JournalDao.findRowById(table, closed));
		// With type 5 and empty text the type alone filters: rent is listed and cash, of type 1,
		// is not.
		search("Name", "", "OR", 5);
		assertEquals(-1, JournalDao.findRowById(table, cash));
		assertTrue(JournalDao.findRowById(table, rent) >= 0);
		onEdt(() -> {
			// The All box disables the text field; the two rows are cash and rent, since the
			// closed account is inactive and shut deactivated accounts from earlier tests.
			frame.allCheckBox.doClick();
			button(frame, "Search").doClick();
			return null;
		});
		assertFalse(frame.searchTextField.isEnabled());
		assertEquals(2, table.getRowCount());
	}

	/** Presses New and saves an expense account with this name and six-digit code. */
	private AccountDialog fillNew(String name, String code) throws Exception {
		press(button(frame, "New"));
		AccountDialog d = window(AccountDialog.class);
		// The five combos take the code's characters at positions 1 to 5, so its first character
		// is never picked here and is left to the dialog.
		JComboBox[] digits = {d.codeCombo1, d.codeCombo2, d.codeCombo3, d.codeCombo4, d.codeCombo5};
		onEdt(() -> {
			d.nameField.setText(name);
			JournalDao.selectComboById(d.typeCombo, 5);
			for (int i = 0; i < 5; i++) {
				// substring(i + 1, i + 2) is the single character at position i + 1, as a String
				// to match the combo items.
				digits[i].setSelectedItem(code.substring(i + 1, i + 2));
			}
			return null;
		});
		press(d.saveButton);
		return d;
	}

	@Test
	public void newEditAndDeleteAccount() throws Exception {
		String name = unique("New Account");
		String code = code(5);
		fillNew(name, code);
		// The save's confirmation is answered before the database is read, so the row is there by
		// then.
		answer("OK");
		long id = count("select id from account_account where name=?", name);
		assertEquals(code, value("select code from account_account where id=?", id));
		// After a save the frame selects the new row, and that selection is the new account's id.
		waitFor("the new account listed", () -> frame.accountTable.getSelectedRow() >= 0);
		assertEquals(id, JournalDao.getSelectedId(frame.accountTable));
		// The same code again is refused.
		AccountDialog again = fillNew(name + " 2", code);
		assertEquals("Invalid account code or account code already exists", answer("OK"));
		close(again);
		// Edit renames it in the table and the database.
		press(button(frame, "Edit"));
		AccountDialog edit = window(AccountDialog.class);
		assertEquals(name, edit.nameField.getText());
		onEdt(() -> {
			edit.nameField.setText(name + " Renamed");
			return null;
		});
		press(edit.saveButton);
		answer("OK");
		waitFor("the row renamed", () -> (name + " Renamed").equals(frame.accountTable.getValueAt(0, 2)));
		assertEquals(name + " Renamed", value("select name from account_account where id=?", id));
		// Delete after confirming.
		press(button(frame, "Delete"));
		answer("Yes");
		waitFor("the row gone", () -> frame.accountTable.getRowCount() == 0);
		// Delete only sets active to 0; count reads that flag, so the row itself still exists.
		assertEquals(0L, count("select active from account_account where id=?", id));
	}

	@Test
	public void journalListsTheAccountsGroupsWithTotals() throws Exception {
		String tag = unique("Journal");
		long cash = account(tag + " Cash", 1);
		long sales = account(tag + " Sales", 4);
		long other = account(tag + " Other", 1);
		// Both postings credit sales but form separate groups, so the related view of the cash
		// account shows only the two rows of the 50 entry, not the 7 one.
		JournalDao.postEntry99(cash, new BigDecimal("50"), tag, 1L, sales, 0L);
		JournalDao.postEntry99(other, new BigDecimal("7"), tag, 1L, sales, 0L);
		search("Name", tag + " Cash", "OR", 0);
		onEdt(() -> {
			frame.accountTable.setRowSelectionInterval(0, 0);
			return null;
		});
		press(button(frame, "Journal"));
		JournalDialog d = window(JournalDialog.class);
		assertEquals(cash, JournalDao.getSelectedLongId(d.accountBox));
		// Related: both rows of the cash group.
		onEdt(() -> {
			d.searchButton.doClick();
			return null;
		});
		assertEquals(2, d.table.getRowCount());
		// Column 5 holds the debit and column 6 the credit; shown() formats an amount the way the
		// table displays it.
		assertEquals(shown("50"), d.table.getValueAt(0, 5));
		assertEquals(shown("50"), d.table.getValueAt(1, 6));
		assertTrue(d.totalLabel.getText().contains(shown("50")));
		// Without related: the cash row only.
		onEdt(() -> {
			d.relatedCheck.setSelected(false);
			d.searchButton.doClick();
			return null;
		});
		assertEquals(1, d.table.getRowCount());
		// Column 4 carries text before the account name, so the comparison starts where the tag
		// begins.
		assertEquals(tag + " Cash", ((String) d.table.getValueAt(0, 4)).substring(((String) d.table.getValueAt(0, 4)).indexOf(tag)));
		// A second Journal press shows the same dialog again.
		press(button(frame, "Journal"));
		// One open dialog that is showing again means the second press reused it instead of
		// opening another.
		waitFor("the dialog reused", () -> frame.openJournalDialogs.size() == 1 && d.isShowing());
	}

	@Test
	public void manualEntryIsAddedAndVoidedByAReversingEntry() throws Exception {
		// Without a manual-entry category the window does not open.
		press(manualEntry());
		// No manual-entry category exists yet, so the window refuses to open.
		assertEquals("Account configuration is not complete", answer("OK"));
		String tag = unique("Manual");
		long expense = account(tag + " Expense", 5);
		long cash = account(tag + " Cash", 1);
		// insert returns the generated id of the new category.
		long category = insert("insert into account_manual(name, account_id_debit, account_id_credit) values(?, ?, ?)",
				tag, expense, cash);
		press(manualEntry());
		AccountEntryDialog d = window(AccountEntryDialog.class);
		press(button(d, "Add"));
		AddJournalEntryDialog add = window(AddJournalEntryDialog.class);
		pick(add.categoryBox, category);
		onEdt(() -> {
			add.amountField.setText("150");
			add.descriptionField.setText(tag);
			return null;
		});
		press(add.saveButton);
		answer("Yes");
		answer("OK");
		// The posted entry is the newest type-99 group whose reference_id is the category.
		long group = count("select max(group_id) from journal_journal where account_type=99 and reference_id=?", category);
		waitFor("the entry listed", () -> JournalDao.findRowById(d.journalTable, group) >= 0);
		// Debit the category's debit account, credit its credit account.
		assertEquals(money("150"), net(expense));
		assertEquals(money("-150"), net(cash));
		selectId(d.journalTable, group);
		press(d.voidButton);
		answer("Yes");
		// type() enters the void reason in the input dialog that follows the confirmation.
		type("Wrong amount");
		answer("OK");
		// The void's reference_id_2 points at the group it voids, so the newest such group is the
		// void.
		long voidGroup = count("select max(group_id) from journal_journal where account_type=99 and reference_id_2=?", group);
		waitFor("the void listed", () -> JournalDao.findRowById(d.journalTable, voidGroup) >= 0);
		int row = JournalDao.findRowById(d.journalTable, voidGroup);
		// The void's description is "[Void #" plus the voided group, a closing bracket and the
		// reason; its amount shows as -150.
		assertEquals("[Void #" + group + "] Wrong amount", d.journalTable.getValueAt(row, 1));
		assertEquals(shown("-150"), d.journalTable.getValueAt(row, 5));
		// The void reverses the entry, so both accounts are back to zero.
		assertEquals(money("0"), net(expense));
		assertEquals(money("0"), net(cash));
		assertBalanced();
		// Neither the voided entry nor the void can be voided again.
		selectId(d.journalTable, group);
		press(d.voidButton);
		// Each refusal message names the other entry of the pair.
		assertEquals("Selected item has been voided by #" + voidGroup, answer("OK"));
		selectId(d.journalTable, voidGroup);
		press(d.voidButton);
		assertEquals("This is a void transaction for #" + group, answer("OK"));
		// Export opens an ExportDialog that is closed at once; its appearance is the only check.
		press(button(d, "Export"));
		close(window(ExportDialog.class));
	}

	@Test
	public void reportsShowIncomeStatementAndBalanceSheet() throws Exception {
		String tag = unique("Report");
		long cash = account(tag + " Cash", 1);
		long revenue = account(tag + " Revenue", 4);
		long rent = account(tag + " Rent", 5);
		// Cash takes 300 from revenue, then rent takes 120 out of cash, so cash nets 300 - 120 =
		// 180 on the balance sheet.
		JournalDao.postEntry99(cash, new BigDecimal("300"), tag, 1L, revenue, 0L);
		JournalDao.postEntry99(rent, new BigDecimal("120"), tag, 1L, cash, 0L);
		search("Name", tag + " Cash", "OR", 0);
		onEdt(() -> {
			frame.accountTable.setRowSelectionInterval(0, 0);
			return null;
		});
		press(button(frame, "Reports"));
		AccountReportsDialog d = window(AccountReportsDialog.class);
		onEdt(() -> {
			d.incomeStatementButton.doClick();
			return null;
		});
		HtmlViewerDialog income = window(HtmlViewerDialog.class);
		String text = text(income);
		close(income);
		assertTrue(text, text.contains("Income Statement"));
		// The report text puts each account name, a space, then the formatted amount.
		assertTrue(text, text.contains(tag + " Revenue " + shown("300")));
		assertTrue(text, text.contains(tag + " Rent " + shown("120")));
		onEdt(() -> {
			d.balanceSheetButton.doClick();
			return null;
		});
		HtmlViewerDialog balance = window(HtmlViewerDialog.class);
		text = text(balance);
		close(balance);
		assertTrue(text, text.contains("Balance Sheet"));
		assertTrue(text, text.contains(tag + " Cash " + shown("180")));
	}

	@Test
	public void closingIsRefusedWhileOrdersAreOpenThenClosesAndReopens() throws Exception {
		long cash = account(unique("Closing Cash"), 1);
		// Posting to the same account on both sides gives the period at least one journal row to
		// close.
		JournalDao.postEntry99(cash, new BigDecimal("10"), "closing", 1L, cash, 0L);
		// A confirmed sale order counts as open; the confirmation table shows its id in column 1.
		long order = insert("insert into sale_order(contact_id, workflow, total) values(1, 'confirmed', 100)");
		press(button(frame, "Close"));
		JournalWindow w = window(JournalWindow.class);
		assertEquals(1, w.confirmationTable.getRowCount());
		assertEquals(order, w.confirmationTable.getValueAt(0, 1));
		press(button(w, "Close"));
		assertEquals("Open transactions found", answer("OK"));
		close(w);
		// The count is taken first so exactly one new closing can be checked afterwards.
		long closings = count("select count(*) from account_closing");
		// With the order voided nothing is open: close with a note.
		insert("update sale_order set void=1 where id=?", order);
		press(button(frame, "Close"));
		JournalWindow w2 = window(JournalWindow.class);
		assertEquals(0, w2.confirmationTable.getRowCount());
		press(button(w2, "Close"));
		answer("Yes");
		type("Year end");
		assertEquals("Operation completed", answer("OK"));
		waitFor("the window closed", () -> !w2.isShowing());
		assertEquals(closings + 1, count("select count(*) from account_closing"));
		long last = count("select max(id) from account_closing");
		assertEquals("Year end", value("select description from account_closing where id=?", last));
		// The closing points at the newest journal row, and the oldest row now counts as closed.
		assertEquals(count("select max(id) from journal_journal"), count("select journal_id from account_closing where id=?", last));
		assertTrue(JournalDao.isAccountClosed(count("select min(id) from journal_journal")));
		// Reopen voids the last closing; a second reopen finds it open.
		press(button(frame, "Close"));
		JournalWindow w3 = window(JournalWindow.class);
		press(button(w3, "Reopen"));
		answer("Yes");
		type("Correction");
		answer("OK");
		// Reopen voids the last closing, which opens the period again.
		assertEquals(1L, count("select void from account_closing where id=?", last));
		assertFalse(JournalDao.isAccountClosed(count("select min(id) from journal_journal")));
		press(button(frame, "Close"));
		JournalWindow w4 = window(JournalWindow.class);
		press(button(w4, "Reopen"));
		// With the only closing voided, a second reopen has nothing to undo.
		assertEquals("Last transaction is open", answer("OK"));
	}

	@Test
	public void exportOpensTheTableAndRunRunsAnAccountScript() throws Exception {
		// The frame is rebuilt after the insert, so the script row exists when the new frame is
		// made; the script writes the id of the selected account to output.
		insert("insert into code(name, category, interpreter, code) values('Selected', 'account', 'BeanShell', ?)",
				"output = \"Selected account \" + argument.get(\"id\");");
		close(frame);
		frame = onEdt(() -> new AccountFrame(new HashMap()));
		long cash = account(unique("Script Cash"), 1);
		search("ID", String.valueOf(cash), "OR", 0);
		onEdt(() -> {
			frame.accountTable.setRowSelectionInterval(0, 0);
			return null;
		});
		press(button(frame, "Export"));
		close(window(ExportDialog.class));
		press(button(frame, "Run"));
		HtmlViewerDialog viewer = window(HtmlViewerDialog.class);
		assertTrue(text(viewer).contains("Selected account " + cash));
	}

	@Test
	public void newAccountIsRefusedOnceTenAccountsAreActive() throws Exception {
		// Accounts are added only up to ten active ones; shut deactivated earlier tests' accounts,
		// so the count starts from this test's database state.
		while (count("select count(*) from account_account where active=1") < 10) {
			account(unique("Limit"), 1);
		}
		press(button(frame, "New"));
		// New shows the registration message instead of the account dialog, as the loop below
		// checks.
		assertEquals(JournalDao.getRegistrationMessage(), answer("OK"));
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			assertFalse(w instanceof AccountDialog && w.isShowing());
		}
	}
}
