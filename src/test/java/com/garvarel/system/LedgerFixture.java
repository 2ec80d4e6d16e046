package com.garvarel.system;

import static com.garvarel.system.TestSupport.answer;
import static com.garvarel.system.TestSupport.find;
import static com.garvarel.system.TestSupport.findAll;
import static com.garvarel.system.TestSupport.onEdt;
import static com.garvarel.system.TestSupport.waitFor;
import static com.garvarel.system.TestSupport.insert;
import static com.garvarel.system.TestSupport.value;
import static com.garvarel.system.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Rows and steps shared by the account, asset, expense and third-party payment tests: accounts,
 * SQL lookups, combo and table selection, typed answers and the ledger checks.
 */
final class LedgerFixture {

	private static int seq = 10000;

	private LedgerFixture() {
	}

	/** A new six-digit account code: the type, then a running number. */
	static synchronized String code(int type) {
		return type + String.valueOf(seq++);
	}

	static long account(String name, int type) throws Exception {
		return insert("insert into account_account(code, name, account_type) values(?, ?, ?)", code(type), name, type);
	}

	static String unique(String name) {
		return name + " " + code(0).substring(1);
	}

	/** Debit minus credit of the account over the whole journal. */
	static BigDecimal net(long accountId) throws Exception {
		Object v = value("select sum(amount_debit) - sum(amount_credit) from journal_journal where account_id=?", accountId);
		return (v == null ? BigDecimal.ZERO : new BigDecimal(v.toString())).setScale(2);
	}

	/** Every journal group has equal debit and credit sums. */
	static void assertBalanced() throws Exception {
		assertEquals(0L, count("select count(*) from (select group_id from journal_journal group by group_id"
				+ " having sum(amount_debit) <> sum(amount_credit))"));
	}

	static BigDecimal money(String amount) {
		return new BigDecimal(amount).setScale(2);
	}

	/** The amount as the tables show it. */
	static String shown(String amount) {
		return JournalDao.formatMoney(new BigDecimal(amount), true);
	}

	/** Selects the NamedItem with this id. */
	static void pick(JComboBox combo, long id) throws Exception {
		onEdt(() -> {
			JournalDao.selectComboByLongId(combo, id);
			return null;
		});
	}

	static void choose(JComboBox combo, Object item) throws Exception {
		onEdt(() -> {
			combo.setSelectedItem(item);
			return null;
		});
	}

	/** Selects the row whose first column holds this id; fails when it is not listed. */
	static void selectId(JTable table, long id) throws Exception {
		onEdt(() -> {
			int row = JournalDao.findRowById(table, id);
			assertTrue("row of " + id, row >= 0);
			table.setRowSelectionInterval(row, row);
			return null;
		});
	}

	/** Types the text into the showing option pane (input or reason) and presses OK. */
	static void type(String text) throws Exception {
		AtomicReference<JTextField> field = new AtomicReference<>();
		waitFor("an input dialog", () -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (JOptionPane p : findAll((JDialog) w, JOptionPane.class, x -> true)) {
						for (JTextField f : findAll(p, JTextField.class, x -> true)) {
							field.set(f);
						}
					}
				}
			}
			return field.get() != null;
		});
		onEdt(() -> {
			field.get().setText(text);
			return null;
		});
		answer("OK");
	}

	/** The text of the showing window's HTML view, tags removed and spaces collapsed. */
	static String text(Window viewer) throws Exception {
		String html = onEdt(() -> find(viewer, JEditorPane.class, e -> true).getText());
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	static void close(Window w) throws Exception {
		onEdt(() -> {
			w.dispose();
			return null;
		});
	}

	/** Disposes every dialog still open (after a failed step, say). */
	static void closeDialogs() throws Exception {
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
