package com.garvarel.system;

import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.later;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.press;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.window;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.count;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Rows the sales and purchase tests start from (accounts, contacts, products, stock), orders made
 * through the contact's OrderEntryDialog as ContactFrame does, and small lookups.
 */
final class OrderFixture {

	static long cash, bank, receivable, inventory, payable, sales, expense;

	private OrderFixture() {
	}

	static BigDecimal decimal(String sql, Object... values) throws Exception {
		Object v = value(sql, values);
		return v == null ? BigDecimal.ZERO : new BigDecimal(v.toString()).setScale(2);
	}

	static long account(String code, int type, int payment) throws Exception {
		return insert("insert into account_account(code, name, account_type, payment) values(?, ?, ?, ?)",
				code, "Account " + code, type, payment);
	}

	/** The database, a chart of accounts and the sales (category 1) and purchase (category 2) mappings. */
	static synchronized void setUp() throws Exception {
		TestSupport.database();
		if (cash > 0) {
			return;
		}
		cash = account("1100", 1, 1);
		bank = account("1200", 1, 1);
		receivable = account("1300", 1, 0);
		inventory = account("1400", 1, 0);
		payable = account("2100", 2, 0);
		sales = account("4100", 4, 0);
		expense = account("5100", 5, 0);
		String[] salesKeys = {"CASH", "SALE", "COGS", "INVENTORY", "COST", "DISCOUNT", "RECEIVABLE", "RETURN", "TAX"};
		long[] salesAccounts = {cash, sales, expense, inventory, expense, expense, receivable, sales, expense};
		for (int i = 0; i < salesKeys.length; i++) {
			JournalDao.saveCategory1Account(salesKeys[i], salesAccounts[i], 1);
		}
		String[] purchaseKeys = {"CASH", "INVENTORY", "COST", "PAYABLE", "RETURN", "TAX"};
		long[] purchaseAccounts = {cash, inventory, expense, payable, expense, expense};
		for (int i = 0; i < purchaseKeys.length; i++) {
			JournalDao.saveCategory2Account(purchaseKeys[i], purchaseAccounts[i], 1);
		}
	}

	static long contact(String name, boolean supplier) throws Exception {
		return insert("insert into system_contact(category_id, name, is_supplier) values(1, ?, ?)", name, supplier ? 1 : 0);
	}

	/** A stocked product (type 1) with list and cost price. */
	static long product(String name, String listPrice, String costPrice) throws Exception {
		return insert("insert into product_product(code, name, product_type, list_price, cost_price) values(?, ?, 1, ?, ?)",
				name, name, new BigDecimal(listPrice), new BigDecimal(costPrice));
	}

	/** A stock count (category 4), which sets the stock of the product. */
	static void stock(long productId, int quantity) throws Exception {
		insert("insert into warehouse_stock(warehouse_id, product_id, quantity, category) values(1, ?, ?, 4)", productId, quantity);
	}

	/** A new order header for the contact through OrderEntryDialog ("sale_order" or "purchase_order"). */
	static long newOrder(String table, long contactId) throws Exception {
		later(() -> new OrderEntryDialog(contactId, "Order", false, table, ""));
		OrderEntryDialog dialog = window(OrderEntryDialog.class);
		press(dialog.saveButton);
		answer("OK");
		waitFor("the order dialog to close", () -> !dialog.isShowing());
		return count("select max(id) from " + table + " where contact_id=?", contactId);
	}

	/** Selects the combo item with this text (the combos here hold strings). */
	static void choose(JComboBox combo, String text) throws Exception {
		onEdt(() -> {
			combo.setSelectedItem(text);
			return null;
		});
	}

	/** The combo of the window whose first item is this text. */
	static JComboBox combo(java.awt.Container root, String firstItem) {
		return find(root, JComboBox.class, c -> c.getItemCount() > 0 && firstItem.equals(String.valueOf(c.getItemAt(0))));
	}

	static void click(AbstractButton b) throws Exception {
		onEdt(() -> {
			b.doClick();
			return null;
		});
	}

	/** The row whose first column holds this id. */
	static int rowOf(JTable table, long id) {
		for (int i = 0; i < table.getRowCount(); i++) {
			if (Long.valueOf(id).equals(table.getValueAt(i, 0))) {
				return i;
			}
		}
		throw new AssertionError("no row with id " + id);
	}

	static void select(JTable table, int row) throws Exception {
		onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** The text of the HTML viewer (print preview or report) that is showing, which is then closed. */
	static String html() throws Exception {
		HtmlViewerDialog viewer = window(HtmlViewerDialog.class);
		String text = onEdt(() -> find(viewer, JEditorPane.class, e -> true).getText());
		dispose(viewer);
		return text;
	}

	static void dispose(Window w) throws Exception {
		onEdt(() -> {
			w.dispose();
			return null;
		});
	}

	/** Types the text into the input dialog that opens and presses OK. */
	static void input(String text) throws Exception {
		AtomicReference<JDialog> d = new AtomicReference<>();
		waitFor("an input dialog", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& !TestSupport.findAll((JDialog) w, JTextField.class, f -> true).isEmpty()
						&& !TestSupport.findAll((JDialog) w, JOptionPane.class, p -> true).isEmpty()) {
					d.set((JDialog) w);
					return true;
				}
			}
			return false;
		});
		onEdt(() -> {
			find(d.get(), JTextField.class, f -> true).setText(text);
			TestSupport.button(d.get(), "OK").doClick();
			return null;
		});
	}

	/**
	 * Presses a report button and answers the choice dialogs that follow (all users, accounts or
	 * categories; all options but "Related order") until the report shows; returns its HTML.
	 */
	static String report(AbstractButton reportButton) throws Exception {
		press(reportButton);
		while (true) {
			AtomicReference<Window> next = new AtomicReference<>();
			waitFor("a choice dialog or the report", () -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && (w instanceof HtmlViewerDialog
							|| !TestSupport.findAll(w, AbstractButton.class, b -> "Generate Report".equals(b.getText())).isEmpty())) {
						next.set(w);
						return true;
					}
				}
				return false;
			});
			Window w = next.get();
			if (w instanceof HtmlViewerDialog) {
				return html();
			}
			for (AbstractButton all : TestSupport.findAll(w, AbstractButton.class, b -> "All".equals(b.getText()))) {
				click(all);
			}
			if (w instanceof OptionSelectDialog) {
				JTable options = ((OptionSelectDialog) w).table;
				onEdt(() -> {
					for (int i = 0; i < options.getRowCount(); i++) {
						if ("Related order".equals(options.getValueAt(i, 0))) {
							options.setValueAt(false, i, 1);
						}
					}
					return null;
				});
			}
			press(TestSupport.button(w, "Generate Report"));
			waitFor("the choice dialog to close", () -> !w.isShowing());
		}
	}

	/** Disposes every dialog still open (after a failed step, say). */
	static void disposeDialogs() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isDisplayable()) {
					w.dispose();
				}
			}
			return null;
		});
	}
}
