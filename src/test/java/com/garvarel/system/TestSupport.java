package com.garvarel.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Shared by the tests: one database made with createDatabase in a temporary folder, the helper
 * class connected to it as admin (as the login window does), and Swing helpers that find
 * components, press buttons on the event thread and answer the dialogs that open.
 */
final class TestSupport {

	private static Path database;

	private TestSupport() {
	}

	/** Creates the database once per test run and logs the helper class in as admin. */
	static synchronized Path database() throws Exception {
		if (database == null) {
			Path path = Files.createTempDirectory("garvarel").resolve("test");
			assertEquals(0, JournalDao.createDatabase(path));
			JournalDao.setDatabasePath(path.toString());
			assertNull(JournalDao.connect("admin", "admin"));
			assertEquals("", JournalDao.initializeDatabase());
			database = path;
		}
		return database;
	}

	/** Runs the insert and returns the generated id (0 if none). */
	static long insert(String sql, Object... values) throws Exception {
		try (PreparedStatement ps = JournalDao.prepareStatementWithKeys(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				return keys.next() ? keys.getLong(1) : 0;
			}
		}
	}

	static void update(String sql, Object... values) throws Exception {
		try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** The first column of the first row, or null. */
	static Object value(String sql, Object... values) throws Exception {
		try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	static long count(String sql, Object... values) throws Exception {
		return ((Number) value(sql, values)).longValue();
	}

	/** Runs the call on the event thread and returns its result. */
	static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		EventQueue.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception ex) {
				error.set(ex);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	/** Runs the action later on the event thread, for anything that opens a modal dialog. */
	static void later(Runnable action) {
		EventQueue.invokeLater(action);
	}

	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Read on the event thread, so that a table being reloaded is never seen half filled.
		while (!onEdt(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(() -> { });
	}

	static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		collect(root, type, test, found);
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, Predicate<T> test, List<T> found) {
		if (type.isInstance(c) && test.test(type.cast(c))) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, test, found);
			}
		}
		if (c instanceof javax.swing.JMenu) {
			for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) {
				collect(child, type, test, found);
			}
		}
	}

	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		if (found.isEmpty()) {
			throw new AssertionError("no " + type.getSimpleName() + " found in " + root.getClass().getSimpleName());
		}
		return found.get(0);
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) || text.equals(b.getToolTipText()));
	}

	static JTable table(Container root) {
		return find(root, JTable.class, t -> true);
	}

	/** The text field that a label with this text is set for. */
	static JTextComponent field(Container root, String label) {
		JLabel l = find(root, JLabel.class, x -> label.equals(x.getText()) && x.getLabelFor() != null);
		return (JTextComponent) l.getLabelFor();
	}

	/** Presses the button later on the event thread, so that a modal dialog it opens does not block. */
	static void press(AbstractButton b) {
		later(b::doClick);
	}

	/** The showing window of this type (a modal dialog opened by a pressed button, say). */
	static <T extends Window> T window(Class<T> type) throws Exception {
		AtomicReference<T> w = new AtomicReference<>();
		waitFor(type.getSimpleName(), () -> {
			for (Window x : Window.getWindows()) {
				if (type.isInstance(x) && x.isShowing()) {
					w.set(type.cast(x));
					return true;
				}
			}
			return false;
		});
		return w.get();
	}

	/** The file chooser of the showing dialog. */
	static JFileChooser chooser() throws Exception {
		AtomicReference<JFileChooser> c = new AtomicReference<>();
		waitFor("the file chooser", () -> {
			for (Window x : Window.getWindows()) {
				if (x instanceof JDialog && x.isShowing()) {
					findAll((JDialog) x, JFileChooser.class, f -> true).forEach(c::set);
				}
			}
			return c.get() != null;
		});
		return c.get();
	}

	/** Chooses the file in the showing file chooser. */
	static void choose(File file) throws Exception {
		JFileChooser c = chooser();
		onEdt(() -> {
			c.setSelectedFile(file);
			c.approveSelection();
			return null;
		});
	}

	/** Waits for a message or confirm dialog, returns its text and answers it with the button. */
	static String answer(String buttonText) throws Exception {
		AtomicReference<JDialog> d = new AtomicReference<>();
		waitFor("a dialog with " + buttonText, () -> {
			for (Window x : Window.getWindows()) {
				if (x instanceof JDialog && x.isShowing()
						&& !findAll((JDialog) x, JOptionPane.class, p -> true).isEmpty()) {
					d.set((JDialog) x);
					return true;
				}
			}
			return false;
		});
		JOptionPane pane = find(d.get(), JOptionPane.class, p -> true);
		String text = String.valueOf(pane.getMessage());
		AbstractButton b = button(d.get(), buttonText);
		onEdt(() -> {
			b.doClick();
			return null;
		});
		waitFor("the dialog to close", () -> !d.get().isShowing());
		return text;
	}
}
