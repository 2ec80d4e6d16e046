/*
 * Drives the Asset window and its asset dialog and checks both the listed rows and the ledger the
 * database holds afterwards. Each test gets a fresh window over the test database in open, and
 * shut closes dialogs before the window. fill opens the New dialog and sets the common fields.
 * Each test then picks the related or liability account, saves and answers the message before
 * reading rows back with SQL. Account names carry a unique prefix, so net sees only this test's
 * postings.
 */
package com.garvarel.system;

import static com.garvarel.system.LedgerFixture.*;
import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.button;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Asset window and its asset dialog. */
public class AssetFrameTest {

	/**
	 * Recreated before each test; the helpers and tests read its table and search controls
	 * directly.
	 */
	private AssetFrame frame;

	@Before
	public void open() throws Exception {
		TestSupport.database();
		// Built on the event thread, as Swing components must be, with an empty map as the
		// constructor argument.
		frame = onEdt(() -> new AssetFrame(new HashMap()));
	}

	@After
	public void shut() throws Exception {
		// Dialogs are closed before the frame, so a test that fails mid-dialog still leaves
		// nothing open.
		closeDialogs();
		close(frame);
	}

	/** Presses New and fills name, asset account, cost and useful life. */
	private AssetDialog fill(String name, long account, String cost) throws Exception {
		press(button(frame, "New"));
		AssetDialog d = window(AssetDialog.class);
		// The account is picked by its id, outside the onEdt block below.
		pick(d.accountCombo, account);
		onEdt(() -> {
			d.nameField.setText(name);
			d.costField.setText(cost);
			d.referenceField.setText("REF " + name);
			// Selects the useful-life entry with id 5, which the table later shows in column 5.
			JournalDao.selectComboById(d.usefulLifeCombo, 5);
			return null;
		});
		return d;
	}

	@Test
	public void newAssetIsBookedListedAndEdited() throws Exception {
		String name = unique("Van");
		long vehicles = account(name + " Vehicles", 1);
		long bank = account(name + " Bank", 1);
		AssetDialog d = fill(name, vehicles, "1200");
		pick(d.relatedCombo, bank);
		press(d.saveButton);
		answer("OK");
		long id = count("select id from account_asset where name=?", name);
		// Waits for the refreshed table to select the new row before reading its id.
		waitFor("the asset listed", () -> frame.resultTable.getSelectedRow() >= 0);
		assertEquals(id, JournalDao.getSelectedId(frame.resultTable));
		// Column 4 holds the cost as formatted by shown, column 5 the useful-life id set in fill.
		assertEquals(shown("1200"), frame.resultTable.getValueAt(0, 4));
		assertEquals(5, frame.resultTable.getValueAt(0, 5));
		// Bought from the bank: debit the asset account, credit the bank.
		assertEquals(money("1200"), net(vehicles));
		assertEquals(money("-1200"), net(bank));
		assertBalanced();
		press(button(frame, "Edit"));
		AssetDialog edit = window(AssetDialog.class);
		onEdt(() -> {
			edit.nameField.setText(name + " Blue");
			return null;
		});
		press(edit.saveButton);
		answer("OK");
		// The rename reaches the table only after the save is handled, so the test waits instead
		// of reading at once.
		waitFor("the row renamed", () -> (name + " Blue").equals(frame.resultTable.getValueAt(0, 1)));
		assertEquals(name + " Blue", value("select name from account_asset where id=?", id));
		// Editing books nothing more.
		assertEquals(money("1200"), net(vehicles));
		// Search by reference, then list all.
		onEdt(() -> {
			// The search text is lower case while fill stored "REF " plus the name, so the
			// reference search must ignore case to list one row.
			frame.fieldCombo.setSelectedItem("Reference");
			frame.searchField.setText("ref " + name);
			button(frame, "Search").doClick();
			return null;
		});
		assertEquals(1, frame.resultTable.getRowCount());
		onEdt(() -> {
			frame.allCheckBox.doClick();
			button(frame, "Search").doClick();
			return null;
		});
		// With All ticked the search lists every asset row in the table.
		assertEquals(count("select count(*) from account_asset"), (long) frame.resultTable.getRowCount());
	}

	@Test
	public void assetNeedsItsFieldsAndMayBeFinancedByALiability() throws Exception {
		String name = unique("Machine");
		long machines = account(name + " Machines", 1);
		long cash = account(name + " Cash", 1);
		long loan = account(name + " Loan", 2);
		AssetDialog d = fill(name, machines, "800");
		press(d.saveButton);
		// No related or liability account is picked yet, so the first save is refused.
		assertEquals("Please fill in all required fields", answer("OK"));
		// Choosing the liability clears the asset choice.
		pick(d.relatedCombo, cash);
		pick(d.orCombo, loan);
		assertEquals(0L, JournalDao.getSelectedLongId(d.relatedCombo));
		assertEquals(loan, JournalDao.getSelectedLongId(d.orCombo));
		press(d.saveButton);
		answer("OK");
		long id = count("select id from account_asset where name=?", name);
		// The stored type is 2, the type given to account for the loan, and the loan is recorded
		// as the related account.
		assertEquals(2L, count("select account_type from account_asset where id=?", id));
		assertEquals(loan, count("select account_id_related from account_asset where id=?", id));
		// The loan is credited 800 and the cash account stays at zero, so the asset is booked
		// against the liability only.
		assertEquals(money("-800"), net(loan));
		assertEquals(money("0"), net(cash));
	}
}
