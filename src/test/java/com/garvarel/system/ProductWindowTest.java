/*
 * Tests ProductWindow and its dialogs on the Swing event thread. Products and warehouse_stock rows
 * are inserted straight into the database, and the tests check the product table and the rows the
 * dialogs write. The table columns read are 0 id, 1 name, 4 category, 5 list price with two
 * decimals and 6 stock. Stock moves use category 4 for a stock count and 5 for kit moves; the
 * reports show the category 2 and 4 moves as "Incoming Shipment" and "Stock Adjustment". Each test
 * opens its own window, and cleanUp closes every window and deactivates all products afterwards.
 */
package com.garvarel.system;

import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.ContactFrameTest.text;
import static com.garvarel.system.ContactFrameTest.value;
import static com.garvarel.system.TestSupport.answer;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Product window, its editor, delete, stock adjustment, kits, categories, reports
 * and inventory value; the stock quantity rule and the licence limit. Every test deactivates all
 * products at its end, so each sees only its own.
 */
public class ProductWindowTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.database();
	}

	@After
	public void cleanUp() throws Exception {
		// Disposes the window and any dialog a failed step left open, so window lookups in the
		// next test find only its own.
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
		// Besides hiding earlier products from searches, this keeps the active count at zero,
		// which eleventhProductIsRefusedUnregistered relies on when it inserts exactly ten.
		insert("update product_product set active=0");
	}

	/**
	 * The code is the upper-cased name. Type 1 shows as "Stockable", type 3 is treated as a kit,
	 * and type 2 shows an empty stock cell.
	 */
	private static long product(String name, int type, String cost, String price) throws Exception {
		// Without a category, as the editor stores "None".
		return insert("insert into product_product(name, code, product_type, cost_price, list_price, category_id) values(?, ?, ?, ?, ?, null)",
				name, name.toUpperCase(), type, new BigDecimal(cost), new BigDecimal(price));
	}

	/**
	 * category is the kind of move. For example, 2 with 7 adds seven units, and 4 with 8 is a
	 * count that sets the stock to eight.
	 */
	private static void move(long product, int category, int quantity) throws Exception {
		insert("insert into warehouse_stock(warehouse_id, product_id, category, quantity) values(1, ?, ?, ?)",
				product, category, quantity);
	}

	private static ProductWindow productWindow() throws Exception {
		return onEdt(() -> new ProductWindow(new HashMap()));
	}

	private static List<String> searchAll(ProductWindow w) throws Exception {
		return onEdt(() -> {
			// With "all" ticked the search ignores the text field, listing every active product.
			w.allCheckBox.setSelected(true);
			button(w, "Search").doClick();
			return column(w.productTable, 1);
		});
	}

	/**
	 * String.valueOf turns null cells into "null", which the row assertions compare against.
	 */
	private static List<String> column(JTable t, int c) {
		List<String> cells = new ArrayList<>();
		for (int r = 0; r < t.getRowCount(); r++) {
			cells.add(String.valueOf(t.getValueAt(r, c)));
		}
		return cells;
	}

	private static void select(ProductWindow w, long id) throws Exception {
		onEdt(() -> {
			int row = JournalDao.findRowById(w.productTable, id);
			w.productTable.setRowSelectionInterval(row, row);
			return null;
		});
	}

	private static Object cell(ProductWindow w, long id, int column) throws Exception {
		return onEdt(() -> w.productTable.getValueAt(JournalDao.findRowById(w.productTable, id), column));
	}

	/**
	 * Matches by each item's String.valueOf, so it works for any item type. It is not wrapped in
	 * onEdt, so callers run it inside their own event-thread task, and a missing label fails the
	 * test.
	 */
	private static void choose(JComboBox combo, String label) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (String.valueOf(combo.getItemAt(i)).equals(label)) {
				combo.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	private static void dispose(Window w) throws Exception {
		onEdt(() -> {
			w.dispose();
			return null;
		});
	}

	@Test
	public void searchByNameIdAndCategory() throws Exception {
		long category = insert("insert into product_category(name) values('Search Tools')");
		long hammer = product("Claw Hammer", 1, "3", "9.50");
		long repair = product("Hammer Repair", 2, "0", "20");
		insert("update product_product set category_id=? where id=?", category, repair);
		move(hammer, 2, 7);
		ProductWindow w = productWindow();
		List<String> found = onEdt(() -> {
			// "all" is unticked so the text applies; "hammer" matches both names regardless of
			// case.
			w.allCheckBox.setSelected(false);
			w.searchTextField.setText("hammer");
			button(w, "Search").doClick();
			return column(w.productTable, 1);
		});
		assertEquals(List.of("Claw Hammer", "Hammer Repair"), found);
		// A worked row: id, name, a null column 2, the type label, a null category, the price 9.50
		// and stock 7 from the single category 2 move.
		assertEquals(List.of(hammer + "", "Claw Hammer", "null", "Stockable", "null", "9.50", "7"),
				onEdt(() -> rowOf(w.productTable, 0)));
		// A type 2 product shows an empty stock cell rather than 0.
		assertEquals("", cell(w, repair, 6));
		List<String> byId = onEdt(() -> {
			w.searchFieldComboBox.setSelectedItem("ID");
			w.searchTextField.setText(Long.toString(repair));
			button(w, "Search").doClick();
			return column(w.productTable, 1);
		});
		assertEquals(List.of("Hammer Repair"), byId);
		List<String> byCategory = onEdt(() -> {
			w.searchFieldComboBox.setSelectedItem("Name");
			// The name criterion with empty text, combined by AND with the category filter, leaves
			// only the product in "Search Tools".
			w.searchTextField.setText("");
			w.firstOperatorComboBox.setSelectedItem("AND");
			choose(w.typeComboBox, "Search Tools");
			button(w, "Search").doClick();
			return column(w.productTable, 4);
		});
		assertEquals(List.of("Search Tools"), byCategory);
	}

	private static List<String> rowOf(JTable t, int r) {
		List<String> cells = new ArrayList<>();
		for (int c = 0; c < t.getColumnCount(); c++) {
			cells.add(String.valueOf(t.getValueAt(r, c)));
		}
		return cells;
	}

	/** The rule under the stock column: moves count from the latest stock count (category 4) on. */
	@Test
	public void stockQuantityStartsAtTheLatestCount() throws Exception {
		long counted = product("Counted Nail", 1, "0", "0");
		// For "Counted Nail", the moves before the last count (5, 20, -3) are ignored: stock is
		// the count 8 plus the later 2, which gives 10.
		move(counted, 2, 5);
		move(counted, 4, 20);
		move(counted, 1, -3);
		move(counted, 4, 8);
		move(counted, 5, 2);
		long uncounted = product("Loose Nail", 1, "0", "0");
		// With no count at all, every move is summed: 5 - 2 gives 3.
		move(uncounted, 2, 5);
		move(uncounted, 1, -2);
		ProductWindow w = productWindow();
		searchAll(w);
		assertEquals("10", cell(w, counted, 6));
		assertEquals("3", cell(w, uncounted, 6));
	}

	/** New and Edit through the product editor. */
	@Test
	public void newAndEditThroughTheEditor() throws Exception {
		product("Claw Hammer", 1, "3", "9");
		ProductWindow w = productWindow();
		press(button(w, "New"));
		ProductDetailDialog d = window(ProductDetailDialog.class);
		press(button(d, "Save"));
		// An empty editor is refused before anything is stored.
		assertEquals("Please fill in all required fields", answer("OK"));
		onEdt(() -> {
			field(d, "Name*").setText("Garden Rake");
			field(d, "Code").setText("RK-1");
			choose(d.typeCombo, "Stockable");
			d.listPriceSpinner.setValue(12.5);
			d.costPriceSpinner.setValue(7.0);
			return null;
		});
		press(button(d, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		// After the save the window lists and selects the new product, so the test waits for a
		// selection.
		waitFor("the new product selected", () -> w.productTable.getSelectedRow() >= 0);
		// Only the new product is listed after the save, although "Claw Hammer" is active too.
		assertEquals(List.of("Garden Rake"), onEdt(() -> column(w.productTable, 1)));
		long id = Long.parseLong(value("select id from product_product where code='RK-1'"));
		assertEquals(id, (long) onEdt(() -> JournalDao.getSelectedId(w.productTable)));
		// The price is shown with two decimals, and the cost price is stored as 7.00.
		assertEquals("12.50", cell(w, id, 5));
		assertEquals("7.00", value("select cost_price from product_product where id=?", id));

		press(button(w, "Edit"));
		ProductDetailDialog e = window(ProductDetailDialog.class);
		assertEquals("Garden Rake", onEdt(() -> field(e, "Name*").getText()));
		onEdt(() -> {
			field(e, "Name*").setText("Garden Rake XL");
			e.listPriceSpinner.setValue(15.0);
			return null;
		});
		press(button(e, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the editor to close", () -> !e.isShowing());
		assertEquals("Garden Rake XL", cell(w, id, 1));
		assertEquals("15.00", cell(w, id, 5));
		assertEquals("Garden Rake XL", value("select name from product_product where id=?", id));
		// A search for another name does not list it (its category is "None").
		assertEquals(List.of("Claw Hammer"), onEdt(() -> {
			w.searchTextField.setText("hammer");
			button(w, "Search").doClick();
			return column(w.productTable, 1);
		}));
	}

	/** Delete a plain product, a kit with its contents, a part with its kit references. */
	@Test
	public void deleteRemovesKitContentsAndReferences() throws Exception {
		long plain = product("Plain Item", 2, "0", "1");
		long kit = product("Box Kit", 3, "0", "0");
		long part = product("Box Part", 1, "0", "1");
		// "Other Kit" contains "Box Part", so deleting the part must also clean up the other kit's
		// contents.
		long other = product("Other Kit", 3, "0", "0");
		long lid = product("Box Lid", 1, "0", "1");
		insert("insert into product_kit(kit_product_id, source_product_id, quantity) values(?, ?, 1)", kit, lid);
		insert("insert into product_kit(kit_product_id, source_product_id, quantity) values(?, ?, 2)", other, part);
		ProductWindow w = productWindow();
		searchAll(w);

		select(w, plain);
		press(button(w, "Delete"));
		// answer returns the confirmation text and presses Yes.
		assertEquals("Are you sure you want to delete the selected item?", answer("Yes"));
		waitFor("the product to leave the list", () -> !column(w.productTable, 1).contains("Plain Item"));
		// Delete sets active to 0 rather than removing the product row.
		assertEquals("0", value("select active from product_product where id=?", plain));

		select(w, kit);
		press(button(w, "Delete"));
		assertTrue(answer("Yes").startsWith("This product is a kit."));
		waitFor("the kit to leave the list", () -> !column(w.productTable, 1).contains("Box Kit"));
		// Deleting a kit also removes its product_kit rows.
		assertEquals("0", value("select count(id) from product_kit where kit_product_id=?", kit));

		select(w, part);
		press(button(w, "Delete"));
		assertTrue(answer("Yes").startsWith("This product is a part of some product kits."));
		waitFor("the part to leave the list", () -> !column(w.productTable, 1).contains("Box Part"));
		// Deleting a part removes the product_kit rows that use it as a source.
		assertEquals("0", value("select count(id) from product_kit where source_product_id=?", part));
		// "Box Lid" survives its kit's deletion, and "Other Kit" survives losing its part.
		assertEquals(List.of("Box Lid", "Other Kit"), searchAll(w));
	}

	/** A stock count (category 4) and its journal entry (type 90). */
	@Test
	public void stockAdjustmentWritesACountAndAJournalEntry() throws Exception {
		long p = product("Adjust Bolt", 1, "2.50", "4");
		move(p, 2, 10);
		ProductWindow w = productWindow();
		searchAll(w);
		select(w, p);
		press(button(w, "Stock Adjustment"));
		// Without category 3 INVENTORY and COST accounts, the adjustment is refused before the
		// dialog opens.
		assertEquals("Account configuration is not complete", answer("OK"));
		long inventory = insert("insert into account_account(code, name, account_type) values('1400', 'Inventory', 1)");
		long cost = insert("insert into account_account(code, name, account_type) values('5100', 'Stock Cost', 5)");
		insert("insert into account_config(category, config_key, account_id) values(3, 'INVENTORY', ?)", inventory);
		insert("insert into account_config(category, config_key, account_id) values(3, 'COST', ?)", cost);

		// The spinner first shows 10 from the incoming move. Setting it to 1000 adds 990 units at
		// cost 2.50, so 2475.00 is debited to inventory and credited to cost.
		assertEquals(10, adjust(w, 1000));
		assertEquals(JournalDao.formatLong(1000, true), cell(w, p, 6));
		long first = Long.parseLong(value("select max(group_id) from journal_journal where account_type=90"));
		assertEquals(inventory + " 2475.00 " + cost + " 2475.00", entry(first));
		// Kept so the test can show the second adjustment leaves this entry's references alone.
		String firstReference = value("select group_concat(reference_id_2) from journal_journal where group_id=?", first);

		// Down by as many units as the first entry's group id: the first entry stays as it was.
		assertEquals(1000, adjust(w, 1000 - (int) first));
		long second = Long.parseLong(value("select max(group_id) from journal_journal where account_type=90"));
		// Going down reverses the sides: cost is debited and inventory credited with 2.50 times
		// the units removed; for example, 7 units removed give 17.50 on each side.
		assertEquals(cost + " " + new BigDecimal("2.50").multiply(BigDecimal.valueOf(first)) + " " + inventory + " "
				+ new BigDecimal("2.50").multiply(BigDecimal.valueOf(first)), entry(second));
		assertEquals(firstReference, value("select group_concat(reference_id_2) from journal_journal where group_id=?", first));
		// Ordering by id descending reads the latest count row, which holds the new quantity.
		assertEquals(String.valueOf(1000 - first), value("select quantity from warehouse_stock where product_id=? and category=4 order by id desc", p));
		assertEquals(JournalDao.formatLong(1000 - first, true), cell(w, p, 6));
		assertEquals(1000 - first, JournalDao.getStockQuantity(p));
	}

	/** Sets the stock of the selected product in the adjustment dialog; returns the quantity it showed. */
	private static int adjust(ProductWindow w, int quantity) throws Exception {
		press(button(w, "Stock Adjustment"));
		StockAdjustDialog d = window(StockAdjustDialog.class);
		// Read before the spinner is changed, so the value returned is the stock the dialog
		// started from.
		int shown = onEdt(() -> (Integer) d.quantitySpinner.getValue());
		onEdt(() -> {
			d.quantitySpinner.setValue(quantity);
			return null;
		});
		press(button(d, "Save"));
		// Save asks for confirmation first, and only then reports success.
		answer("Yes");
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the adjustment to close", () -> !d.isShowing());
		return shown;
	}

	/** "debit account, debit amount, credit account, credit amount" of a journal group. */
	private static String entry(long group) throws Exception {
		// Pairs the group's debit line with its credit line; the result reads as one string only
		// when the group has one line of each.
		return value("select concat(a.account_id, ' ', a.amount_debit, ' ', b.account_id, ' ', b.amount_credit)"
				+ " from journal_journal a join journal_journal b on a.group_id=b.group_id and b.amount_credit > 0"
				+ " where a.group_id=? and a.amount_debit > 0", group);
	}

	/** Edit a kit's contents. */
	@Test
	public void kitEditorSavesTheContents() throws Exception {
		long kit = product("Gift Kit", 3, "0", "0");
		long cup = product("Kit Cup", 1, "1.50", "4");
		long wrap = product("Kit Wrap", 2, "0.50", "2");
		ProductWindow w = productWindow();
		searchAll(w);
		select(w, kit);
		press(button(w, "Product Kit Editor"));
		ProductKitDialog k = window(ProductKitDialog.class);
		onEdt(() -> {
			// The checkbox is toggled with doClick so its action runs, and the search then lists
			// both new products.
			k.allCheckBox.doClick();
			k.searchButton.doClick();
			assertEquals(List.of("Kit Cup", "Kit Wrap"), column(k.productTable, 1));
			add(k, 0, 2);
			add(k, 1, 1);
			// Adding the cup a second time raises its quantity to 3 instead of adding a second
			// row, as the stored pairs show.
			add(k, 0, 1);
			return null;
		});
		press(button(k, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the kit editor to close", () -> !k.isShowing());
		assertEquals(cup + ":3," + wrap + ":1",
				value("select group_concat(concat(source_product_id, ':', quantity) order by id) from product_kit where kit_product_id=?", kit));
		// The kit's price follows its contents: 3 cups at 4 plus 1 wrap at 2 gives 14.00.
		assertEquals("14.00", cell(w, kit, 5));
	}

	private static void add(ProductKitDialog k, int row, int quantity) {
		k.productTable.setRowSelectionInterval(row, row);
		k.quantitySpinner.setValue(quantity);
		k.addButton.doClick();
	}

	/** Kit moves (category 5): kits made from parts, refused beyond the parts in stock. */
	@Test
	public void kitMovesTakeThePartsOutOfStock() throws Exception {
		long kit = product("Tea Kit", 3, "0", "0");
		long pot = product("Tea Pot", 1, "3", "5");
		// Each kit takes 2 pots, and 10 pots are in stock.
		insert("insert into product_kit(kit_product_id, source_product_id, quantity) values(?, ?, 2)", kit, pot);
		move(pot, 2, 10);
		ProductWindow w = productWindow();
		searchAll(w);
		select(w, kit);

		press(button(w, "Product Kit Moves"));
		ProductKitMovesDialog m = window(ProductKitMovesDialog.class);
		onEdt(() -> {
			m.quantitySpinner.setValue(6);
			return null;
		});
		press(button(m, "Save"));
		// 6 kits would need 12 pots, more than the 10 in stock, so the save is refused.
		assertEquals("Insufficient stock quantity (of stockable products)", answer("OK"));
		onEdt(() -> {
			m.quantitySpinner.setValue(3);
			return null;
		});
		press(button(m, "Save"));
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the kit moves to close", () -> !m.isShowing());
		// The table refreshes after the dialog closes, so the test waits for the kit's stock to
		// show 3.
		waitFor("the stock column to follow", () -> "3".equals(w.productTable.getValueAt(JournalDao.findRowById(w.productTable, kit), 6)));
		assertEquals("4", cell(w, pot, 6));
		// 3 kits took 6 pots, recorded as one category 5 row of -6, which leaves 4 pots.
		assertEquals("-6", value("select quantity from warehouse_stock where product_id=? and category=5", pot));
	}

	/** Product categories; a category in use is not deleted. */
	@Test
	public void categoryEditorAddsRenamesAndKeepsUsedCategories() throws Exception {
		long used = insert("insert into product_category(name) values('Used Category')");
		insert("update product_product set category_id=? where id=?", used, product("Categorised", 2, "0", "0"));
		ProductWindow w = productWindow();

		RecordEditDialog add = categories(w);
		onEdt(() -> {
			add.newNameField.setText("Fresh Category");
			return null;
		});
		press(add.saveButton);
		// Each save asks for confirmation before the message that follows.
		answer("Yes");
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the editor to close", () -> !add.isShowing());
		assertEquals("1", value("select count(id) from product_category where name='Fresh Category'"));
		// The category filter combo is refilled after the save, so the test waits for the new name
		// to appear in it.
		waitFor("the category filter to list it", () -> onEdtText(w.typeComboBox).contains("Fresh Category"));

		RecordEditDialog again = categories(w);
		onEdt(() -> {
			again.newNameField.setText("Fresh Category");
			return null;
		});
		press(again.saveButton);
		answer("Yes");
		assertEquals("Category already exists", answer("OK"));
		dispose(again);

		RecordEditDialog delete = categories(w);
		onEdt(() -> {
			choose(delete.recordCombo, "Used Category");
			return null;
		});
		press(delete.deleteUnusedButton);
		answer("Yes");
		// The category is still assigned to a product, so it stays.
		assertEquals("Category is used in another resources", answer("OK"));
		assertEquals("1", value("select count(id) from product_category where id=?", used));
		dispose(delete);

		RecordEditDialog rename = categories(w);
		onEdt(() -> {
			choose(rename.recordCombo, "Fresh Category");
			rename.editNameField.setText("Renamed Category");
			return null;
		});
		press(rename.renameButton);
		answer("Yes");
		assertEquals("Data saved successfully", answer("OK"));
		waitFor("the editor to close", () -> !rename.isShowing());

		RecordEditDialog unused = categories(w);
		onEdt(() -> {
			choose(unused.recordCombo, "Renamed Category");
			return null;
		});
		press(unused.deleteUnusedButton);
		answer("Yes");
		answer("OK");
		waitFor("the editor to close", () -> !unused.isShowing());
		// The renamed category was unused, so it is gone, and neither its old nor its new name
		// remains.
		assertEquals("0", value("select count(id) from product_category where name in ('Fresh Category', 'Renamed Category')"));
	}

	/**
	 * Joins the item labels in List.toString form. It does not switch to the event thread itself.
	 */
	private static String onEdtText(JComboBox combo) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(String.valueOf(combo.getItemAt(i)));
		}
		return items.toString();
	}

	private static RecordEditDialog categories(ProductWindow w) throws Exception {
		press(button(w, "Category Editor"));
		return window(RecordEditDialog.class);
	}

	/** The five stock reports of a product. */
	@Test
	public void productReportsListTheStockMoves() throws Exception {
		long p = product("Report Screw", 1, "2", "3");
		move(p, 2, 8);
		// The category 2 and category 4 moves are the ones each report must show as "Incoming
		// Shipment" and "Stock Adjustment".
		move(p, 4, 6);
		ProductWindow w = productWindow();
		searchAll(w);
		select(w, p);
		press(button(w, "Reports"));
		ProductReportsDialog r = window(ProductReportsDialog.class);
		for (String report : new String[] { "Stock Report", "Stock Report (Simple)", "Stock Report (Basic)",
				"Stock Report / Category", "Stock Report / Category (Simple)" }) {
			press(button(r, report));
			// The category reports first ask for categories; "All" is picked before generating.
			if (report.contains("Category")) {
				CategorySelectDialog2 c = window(CategorySelectDialog2.class);
				onEdt(() -> {
					button(c, "All").doClick();
					return null;
				});
				press(button(c, "Generate Report"));
			}
			HtmlViewerDialog v = window(HtmlViewerDialog.class);
			String text = text(v);
			assertTrue(report + ": " + text, text.contains(report) && text.contains("Incoming Shipment")
					&& text.contains("Stock Adjustment"));
			dispose(v);
		}
	}

	/** The inventory value of the search result at a date. */
	@Test
	public void inventoryValueOfTheSearchResult() throws Exception {
		ProductWindow w = productWindow();
		onEdt(() -> {
			// With the table emptied, there is nothing to value, and the button refuses.
			JournalDao.clearTable(w.productTable);
			return null;
		});
		press(button(w, "Inventory Value"));
		assertEquals("Search result is empty", answer("OK"));
		long p = product("Valued Pipe", 1, "2.50", "6");
		move(p, 2, 4);
		long s = product("Valued Service", 2, "9", "9");
		searchAll(w);
		press(button(w, "Inventory Value"));
		// A dialog is answered with OK before the report shows.
		answer("OK");
		HtmlViewerDialog v = window(HtmlViewerDialog.class);
		String text = text(v);
		assertTrue(text, text.contains("Valued Pipe") && text.contains("Valued Service") && text.contains("10.00"));
		// Only the pipe is valued, 4 at 2.50 giving 10.00; the type 2 service's cost of 9 does not
		// appear.
		assertFalse(text, text.contains("9.00"));
		// No category prints as an empty cell.
		assertFalse(text, text.contains("null"));
	}

	/** The licence limit: unregistered, an 11th active product is refused. */
	@Test
	public void eleventhProductIsRefusedUnregistered() throws Exception {
		for (int i = 0; i < 10; i++) {
			// After cleanUp, these ten are the only active products, exactly at the limit.
			product("Limit " + i, 2, "0", "0");
		}
		ProductWindow w = productWindow();
		press(button(w, "New"));
		assertTrue(answer("OK").contains("unregistered"));
		boolean editorOpen = onEdt(() -> {
			for (Window x : Window.getWindows()) {
				if (x instanceof ProductDetailDialog && x.isShowing()) {
					return true;
				}
			}
			return false;
		});
		// The refusal comes before the editor opens, and no eleventh product is stored.
		assertFalse(editorOpen);
		assertEquals("10", value("select count(id) from product_product where active=1"));
	}
}
