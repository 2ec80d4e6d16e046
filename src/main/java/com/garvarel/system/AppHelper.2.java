package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import org.jdesktop.swingx.JXDatePicker;

public class AppHelper {

	private static String[] entryTypes = { "DEVELOPMENT", "FREE", "EVENT", "SPECIAL" };

	// Minutes within each hour offered by the time combo
	private static int[] minuteOffsets = { 0, 15, 30, 45 };

	public static final LinkedHashMap entries = new LinkedHashMap<>();

	// Request parameter names expected by the servlet handlers
	private static String[] loginKeys;
	private static String[] contactKeys;
	private static String[] appointmentKeys;

	private static String storedText;

	public static final String[] titles;
	public static final String[] captions;

	public static final Vector rows;

	public static final LinkedHashMap accountNames;
	public static final LinkedHashMap categoryNames;

	public static final Color highlightColor;
	public static final Color alertColor;

	/**
	 * Used with appName by every privilege check.
	 */
	private static Connection connection;
	private static String appName;
	public static final Vector categories;

	private static LinkedHashMap privilegeCache;

	public static final LinkedHashMap exportExtensions;

	public static final LinkedHashMap lookup;

	public static final List allPrivileges;

	/**
	 * Every handler follows this pattern. A null params result ends the request with nothing more
	 * written here. A null connection answers "login". The connection is closed before the JSON is
	 * written.
	 */
	public static void handlePost(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = getRequestParams(request, response, loginKeys)) == null)
			return;
		String user = params.getParam("username");
		String pass = params.getParam("password");
		String rights = params.getParam("privilege");

		Connection connection = null;

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (checkUserPrivilege(connection, user, rights)) {
			String template = getMedicalTemplate(connection);
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("template", template);

			json.put("version", AppVersion.productName);

			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}

	}

	public static void sendContactRecord(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = getRequestParams(request, response, contactKeys)) == null)
			return;

		String user = params.getParam("username");
		String pass = params.getParam("password");
		String rights = params.getParam("privilege");

		long contactId = params.getLong("contact_id");

		Connection connection = null;

		// Ids are checked before a connection is opened, so a bad id never costs a login.
		if (contactId < 1) {
			sendPreconditionFailed(response, "contact");
			return;
		}

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (checkUserPrivilege(connection, user, rights)) {
			String record = doQueryAndBuildJson(connection, user,
					contactId);
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("record", record);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}

	}

	public static void sendContactSummary(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = getRequestParams(request, response, contactKeys)) == null)
			return;

		java.lang.String user = params.getParam("username");
		java.lang.String pass = params.getParam("password");
		java.lang.String rights = params.getParam("privilege");
		long contactId = params.getLong("contact_id");

		Connection connection = null;

		if (contactId < 1) {
			sendPreconditionFailed(response, "contact");
			return;
		}

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (checkUserPrivilege(connection, user, rights)) {
			String record = getContactSummary(connection,
					contactId);
			closeQuietly(connection);
			final JsonResponse json = new JsonResponse();
			json.put("record", record);
			json.put("version", AppVersion.productName);

			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}
	}

	public static void addAppointment(HttpServletRequest request,
			HttpServletResponse response) {
		RequestParams params;
		if ((params = getRequestParams(request, response, appointmentKeys)) == null)
			return;
		String user = params.getParam("username");
		String pass = params.getParam("password");
		String rights = params.getParam("privilege");
		String record = params.getParam("record");
		long contactId = params.getLong("contact_id");

		if (contactId < 1) {
			sendPreconditionFailed(response, "contact");
			return;
		}

		long id = params.getLong("appointment_id");

		if (id < 1) {
			sendPreconditionFailed(response, "appointment");
			return;
		}

		String date = params.getParam("date");
		Connection connection = null;

		if ((connection = openConnection(user, pass)) == null) {
			sendForbidden(response, "login");
			return;
		}

		if (checkUserPrivilege(connection, user, rights)) {

			// The value selectLongByKeysWithConnection returns for this contact and appointment
			// must equal id. Otherwise the answer is "mismatch" and nothing is inserted.
			long check = selectLongByKeysWithConnection(connection,
					contactId, "appointment", "id", "contact_id", "id", id);

			if (check != id) {
				sendPreconditionFailed(response, "mismatch");
				closeQuietly(connection);
				return;
			}

			int add = insertMedicalRecord(connection, user, contactId, id,
					record, date);
			closeQuietly(connection);
			JsonResponse json = new JsonResponse();
			json.put("add", add);
			json.put("version", AppVersion.productName);
			json.write2(response);
			return;
		} else {
			closeQuietly(connection);
			sendForbidden(response, "privilege");
			return;
		}

	}

	
	/**
	 * Multiplies every look-and-feel font by the stored scale. Calling it twice compounds, so 1.25
	 * applied twice yields 1.5625.
	 */
	public static void scaleUiFonts() {
		float scale = (float) (loadFontScale());
		Enumeration keys = UIManager.getDefaults().keys();
		Object key = null;
		Object value = null;
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			value = UIManager.get(key);
			if (value == null || !(value instanceof javax.swing.plaf.FontUIResource)) {continue;}
			FontUIResource font = (FontUIResource) value;
			// Rewrapping in FontUIResource keeps the font marked as look-and-feel supplied.
			UIManager.put(key, new javax.swing.plaf.FontUIResource(font.deriveFont(font.getSize2D() * scale)));
		}
	}

	@SuppressWarnings("static-access")
	private static float applyMonoFont(JEditorPane pane, boolean forPrint) {
		String key = "editor_font_size";
		if (forPrint)
			key = "print_font_size";
		String size = getSetting(key);
		int sizeInt = -1;
		// Only a positive integer setting picks a fixed Monospaced size, ignoring the scale.
		// Anything else scales the pane's current font instead.
		int parsed = parseInt(size);
		if (parsed > 0)
			sizeInt = parsed;

		Font font = null;
		if (sizeInt == -1)
			font = pane.getFont().deriveFont(
					pane.getFont().getSize2D() * JournalDao.loadFontScale());
		else
			font = new Font("Monospaced", Font.PLAIN, sizeInt);

		pane.setFont(font);
		return font.getSize2D();
	}

	@SuppressWarnings("static-access")
	public static float applyPrintFont(JEditorPane pane) {
		return applyMonoFont(pane, true);
	}

	@SuppressWarnings("static-access")
	public static float applyEditorFont(JEditorPane pane) {
		return applyMonoFont(pane, false);
	}

	/**
	 * delta may be negative, and no lower bound is applied.
	 */
	public static float adjustFontSize(JEditorPane pane, float delta) {
		Font font = pane.getFont().deriveFont(pane.getFont().getSize2D() + delta);
		pane.setFont(font);
		float size = font.getSize2D();
		return size;
	}

	public static void setupDatePicker(JXDatePicker picker, boolean isEditable) {
		// Dates are shown and parsed as year-month-day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		picker.setFormats(df);
		picker.getEditor().setEditable(isEditable);
	}

	public static void setupEditableDatePicker(JXDatePicker picker) {
		setupDatePicker(picker, true);
	}

	public static void addMouseHandler(JTextComponent field) {
		field.addMouseListener(new TextContextMenu());
	}
 
	public static void addMouseHandlerWithHelp(JTextComponent field, JDialog dialog, java.lang.String title) {
		field.addMouseListener(new TextContextMenu(title, dialog));
	}

	/**
	 * Converts to java.sql.Date, or returns null when the picker has no date.
	 */
	public static Date getPickerDate(JXDatePicker picker) {
		Date date = null;
		if (picker.getDate() != null)
			date = new Date(picker.getDate().getTime());
		return date;
	}

	public static String spacesToUnderscores(java.lang.String label) {
		return label.replace(' ', '_');
	}

	public static void setChildrenEnabled(JComponent component, boolean enabled) {
		for (Component child : component.getComponents()) {
			child.setEnabled(enabled);
		}
	}

	public static void bindEnterToButton(JTextField control, JButton button) {
		control.addActionListener(new ClickButtonAction(button));
	}

	public static void clearTable(JTable table) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
	}

	/**
	 * Returns 0 when no row is selected or the cell is not a Long. An Integer cell also yields 0.
	 */
	public static long getLongCell(JTable table, int column) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		long value = 0;
		try {
			value = (long) model.getValueAt(table.getSelectedRow(), column);
		} catch (Exception ignored) {
		}
		return value;
	}

	/**
	 * Returns 0 when no row is selected or the cell is not an Integer.
	 */
	public static int getIntCell(JTable table, int column) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int value = 0;
		try {
			value = (int) model.getValueAt(table.getSelectedRow(), column);
		} catch (Exception ignored) {
		}
		return value;
	}

	/**
	 * Returns "" for no selection, a null cell or a non-String cell.
	 */
	public static String cellText(JTable table, int column) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		String value = "";
		try {
			value = (java.lang.String) model.getValueAt(table.getSelectedRow(),
					column);
			value = nullToEmpty(value);
		} catch (Exception ignored) {

		}

		return value;
	}

	public static long getSelectedId(JTable table) {
		return getLongCell(table, 0);
	}

	/**
	 * Rows whose first column is not a Long are skipped, so the list can be shorter than the row
	 * count.
	 */
	public static List getAllIds(JTable table) {
		List ids = new ArrayList();

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			try {
				ids.add((long) model.getValueAt(i, 0));
			} catch (Exception ignored) {
			}
		}

		return ids;
	}

	/**
	 * Copies every row's values in column order, one inner list per row.
	 */
	public static List checkedRows(JTable table) {

		List checked = new ArrayList();
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		for (int i = 0; i < model.getRowCount(); i++) {
			List items = new ArrayList();

			for (int j = 0; j < model.getColumnCount(); j++) {
				items.add(model.getValueAt(i, j));
			}
			checked.add(items);
		}

		return checked;
	}

	/**
	 * Column 0 of each row scanned must hold a Long. The first match wins, and -1 means not found.
	 */
	public static int findRowById(JTable table, long id) {

		int row = -1;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			if (id == (long) model.getValueAt(i, 0)) {
				row = i;
				break;
			}

		}

		return row;
	}

	/**
	 * Compares column 0 case-insensitively. A null cell or null text counts as "".
	 */
	public static int findRowByText(JTable table, java.lang.String text) {

		int row = -1;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			java.lang.String textInCurrentRow = nullToEmpty((java.lang.String) model.getValueAt(i, 0));
			text = nullToEmpty(text);
			if (textInCurrentRow.toUpperCase().equals(text.toUpperCase())) {
				row = i;
				break;
			}
		}

		return row;
	}

	public static boolean isCellChecked(JTable table, int column) {
		boolean value = true;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		try {
			model.removeRow(column);
		} catch (Exception ignored) {
			value = false;
		}
		return value;
	}

	public static void updateRowById(JTable table, long id, Object[] items) {
		int row = findRowById(table, id);
		if (row < 0)
			return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		// Starts at 1, so column 0, the id, is never overwritten and items[0] is ignored.
		for (int i = 1; i < items.length; i++) {
			model.setValueAt(items[i], row, i);
		}
	}

	public static void updateCellById(JTable table, long id, int column,
			Object value) {
		int row = findRowById(table, id);
		if (row < 0)
			return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		model.setValueAt(value, row, column);
	}

	public static void updateCell(JTable table, int row, int column,
			Object value) {

		if (row < 0)
			return;
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		model.setValueAt(value, row, column);
	}

	public static void selectRowByIdAndClick(JTable table, long id,
			JButton button) {
		// The button runs first, so the row is looked up and selected in the table as it stands
		// after the click.
		button.doClick();
		selectRow(table, findRowById(table, id));
	}

	public static void selectRowAndClick(JTable table, int row, JButton button) {
		button.doClick();
		selectRow(table, row);
	}

	public static void refreshIfAutomatic(JTable table, JButton button) {
		java.lang.String autoRefresh = loadConfigValueOrDefault("automatic_refresh",
				"1");
		if (autoRefresh.equals("1")) {
			// The selection is captured before the click and restored after it. selectRow moves it
			// to the last row if the table shrank.
			int row = table.getSelectedRow();
			button.doClick();
			selectRow(table, row);
		}
	}

	public static void resetSearchFields(JComboBox combo, JTextField field,
			java.lang.String text, JComboBox combo2, JCheckBox check) {
		java.lang.String reset = loadConfigValueOrDefault("automatic_search_new_record",
				"1");
		// Resets only when the setting, default "1", is on and the check box is clear.
		if (reset.equals("1") && !check.isSelected()) {
			combo.setSelectedIndex(0);
			combo2.setSelectedIndex(0);
			field.setText(text);
		}
	}

	public static void resetSearchField(JComboBox combo, JTextField field,
			java.lang.String text, JCheckBox check) {
		java.lang.String reset = loadConfigValueOrDefault("automatic_search_new_record",
				"1");
		if (reset.equals("1") && !check.isSelected()) {
			combo.setSelectedIndex(0);
			field.setText(text);
		}
	}

	/**
	 * Returns false when clear throws, for example on an unmodifiable list.
	 */
	public static boolean clearList(List list) {
		boolean cleared = false;
		try {
			list.clear();
			cleared = true;
		} catch (Exception ignored) {

		}
		return cleared;

	}

	/**
	 * The interval is in seconds, with a default of 60. Zero or less starts nothing and returns
	 * null.
	 */
	public static Timer startRefreshTimer(JTable table, JButton button) {

		Timer timer = null;
		int refreshInterval = parseInt(loadConfigValueOrDefault(
				"automatic_refresh_interval", "60"));
		if (refreshInterval > 0) {
			RowSelectListener timedTask = new RowSelectListener(table, button);
			timer = new Timer(refreshInterval * 1000, timedTask);
			// The first refresh comes after one full interval, not immediately.
			timer.setInitialDelay(refreshInterval * 1000);
			timer.setRepeats(true);
			timer.start();
		}
		return timer;

	}

	public static Timer startMessageTimer(Connection connection, JList list,
			JEditorPane pane, JTextField field, HashMap userLookup,
			HashMap messageCont, HashMap marker) {

		final ArrayList options = new ArrayList();
		pane.setEditable(false);
		Timer timer = null;

		int refreshInterval = parseInt(loadConfigValueOrDefault(
				"automatic_refresh_interval_message", "5"));
		if (refreshInterval > 0) {
			// options is shared between the refresher and the renderer. The listener and the
			// renderer are installed only when the timer runs.
			ContactListRefresher timedTask = new ContactListRefresher(list,
					connection, pane, options, messageCont);
			list.addListSelectionListener(new UserSelectionListener(list,
					marker, userLookup, connection, messageCont, pane, field));
			list.setCellRenderer(new OptionCellRenderer(options, messageCont,
					marker));
			timer = new Timer(refreshInterval * 1000, timedTask);
			// A 1 ms initial delay loads the list almost at once. Later runs follow every
			// interval, with a default of 5 seconds.
			timer.setInitialDelay(1);
			timer.setRepeats(true);
			timer.start();
		}
		return timer;

	}

	/**
	 * Accepts null and returns whether a timer was stopped.
	 */
	public static boolean stopTimer(Timer timer) {
		boolean stopped = false;
		if (timer != null) {
			timer.stop();
			stopped = true;
		}
		return stopped;
	}

	public static boolean closeConnection(Connection connection) {
		try {
			connection.close();
		} catch (Exception ignored) {

		}
		return false;
	}

	public static void selectRow(JTable table, int row) {

		// An empty table is left alone. A row past the end selects the last row, and a negative
		// row selects nothing.
		int rowCount = table.getRowCount();
		if (rowCount <= 0)
			return;
		if (row >= rowCount)
			row = rowCount - 1;
		if (row >= 0)
			table.setRowSelectionInterval(row, row);
	}

	public static void scrollToRow(JTable table, int row) {

		// Unlike selectRow, row is not clamped and must be below the row count.
		if (table.getRowCount() <= 0 || row < 0)
			return;

		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));
	}

	/**
	 * Only the first two buttons are disabled, so the array needs at least two.
	 */
	public static void disableButtons(JButton[] buttons) {
		for (int i = 0; i < 2; i++) {
			buttons[i].setEnabled(false);
		}
	}

	/**
	 * Buttons are enabled only while the table has rows.
	 */
	public static void setButtonsForTable(JTable table, JButton[] buttons) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		boolean enable = false;
		if (model.getRowCount() > 0)
			enable = true;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(enable);
		}
	}

	private static List findPrivileges(java.lang.String name) {

		List found = new ArrayList();

		final List list = AccessRuleRegistry.allGroups;
		for (AccessRule item : (List<AccessRule>) list) {
			AccessRule item2 = item;
			if (item2.isSatisfied(connection, name)) {
				found.add(item2);
			}

		}
		return found;
	}

	private static List listPrivilegeNames() {
		java.lang.String name = appName;
		List names = new ArrayList();
		List found = findPrivileges(name);
		for (AccessRule item : (List<AccessRule>) found) {
			names.add(item.toString());
		}
		return names;
	}

	/**
	 * The admin rule grants every privilege. count is only ever 0 or 1.
	 */
	public static boolean hasPrivilege(AccessRule rule) {
		int count = 0;

		count = rule.isSatisfied(connection, appName)
				|| AccessRuleRegistry.admin.isSatisfied(connection, appName) ? count + 1
				: count;

		return count > 0;
	}

	public static void setPrivilegeButton(AccessRule rule, JButton button) {
		int count = 0;

		count = rule.isSatisfied(connection, appName)
				|| AccessRuleRegistry.admin.isSatisfied(connection, appName) ? count + 1
				: count;
		button.setEnabled(count > 0);
	}

	public static void setPrivilegeButtons(AccessRule rule, JButton[] buttons) {
		int count = 0;

		count = rule.isSatisfied(connection, appName)
				|| AccessRuleRegistry.admin.isSatisfied(connection, appName) ? count + 1
				: count;

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setEnabled(count > 0);
		}

	}

	/**
	 * Buttons are enabled only when every rule is satisfied, each one directly or through admin.
	 * An empty list disables them. Only the first four buttons are set, so the array needs at
	 * least four.
	 */
	public static void setPrivilegeButtonsForAll(List rules, JButton[] buttons) {
		int count = 0;
		for (AccessRule rule : (List<AccessRule>) rules) {

			count = rule.isSatisfied(connection, appName)
					|| AccessRuleRegistry.admin.isSatisfied(connection, appName) ? count + 1
					: count;
		}
		for (int i = 0; i < 4; i++) {
			buttons[i].setEnabled(count > 0 && count == rules.size());
		}

	}

	/**
	 * Applies the same all-rules test as setPrivilegeButtonsForAll to a single button.
	 */
	public static void setPrivilegeButtonForAll(List rules, JButton button) {
		int count = 0;
		for (AccessRule rule : (List<AccessRule>) rules) {

			count = rule.isSatisfied(connection, appName)
					|| AccessRuleRegistry.admin.isSatisfied(connection, appName) ? count + 1
					: count;
		}

		button.setEnabled(count > 0 && count == rules.size());
	}

	/**
	 * Returns the trimmed selected text, or "" when nothing or a non-String is selected.
	 */
	public static java.lang.String getComboText(JComboBox combo) {
		java.lang.String text = "";
		try {
			text = (java.lang.String) combo.getSelectedItem();
			text = nullToEmpty(text);
			text = text.trim();
		} catch (Exception ignored) {

		}

		return text;
	}

	/**
	 * Returns 0 unless the selected item is a Long.
	 */
	public static long getComboId(JComboBox combo) {
		long id = 0;
		try {
			id = (long) combo.getSelectedItem();
		} catch (Exception ignored) {

		}

		return id;
	}

	/**
	 * Matches case-insensitively. No match or null text sets index -1, which clears the selection.
	 */
	public static void selectComboText(JComboBox combo, java.lang.String text) {
		int index = -1;

		for (int i = 0; i < combo.getItemCount(); i++) {
			if (text != null && text.equalsIgnoreCase(((java.lang.String) (combo.getItemAt(i))))) {
				index = i;
				break;
			}
		}
		combo.setSelectedIndex(index);

	}

	/**
	 * Falls back to the first item when no id matches. An empty combo then throws, since index 0
	 * is out of range.
	 */
	public static void selectComboId(JComboBox combo, long id) {
		int index = 0;

		for (int i = 0; i < combo.getItemCount(); i++) {
			try {
				if (id == (long) combo.getItemAt(i)) {
					index = i;
					break;
				}

			} catch (Exception ignored) {
			}
		}
		combo.setSelectedIndex(index);

	}

	private static boolean comboContains(JComboBox combo, java.lang.String text) {

		boolean found = false;
		for (int i = 0; i < combo.getItemCount(); i++) {

			if (text.equalsIgnoreCase(((java.lang.String) (combo.getItemAt(i))))) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static void fillTimeCombo(JComboBox combo) {
		combo.removeAllItems();

		// Lists 07:00 through 23:45 first, then wraps to 00:00 through 06:45. That gives 24 hours
		// times 4 slots, 96 entries.
		for (int hour = 7; hour <= 23; hour++) {
			for (int minute : minuteOffsets) {

				java.lang.String formatted = String.format("%02d:%02d", hour,
						minute);
				combo.addItem(formatted);
			}
		}
		for (int hour = 0; hour < 7; hour++) {
			for (int minute : minuteOffsets) {

				java.lang.String formatted = String.format("%02d:%02d", hour,
						minute);
				combo.addItem(formatted);
			}
		}
		// Leaves no time preselected.
		if (-1 < combo.getItemCount())
			combo.setSelectedIndex(-1);
	}

	/**
	 * Adds "0" through max inclusive, which is max + 1 items. A negative max leaves the combo
	 * empty.
	 */
	public static void fillNumberCombo(JComboBox combo, int max) {
		combo.removeAllItems();
		for (int i = 0; i <= max; i++) {
			java.lang.String formatted = String.valueOf(i);
			combo.addItem(formatted);
		}
	}

	/**
	 * Concatenates the texts of the first five combos. An unselected combo adds nothing.
	 */
	public static java.lang.String joinComboTexts(JComboBox combos[]) {
		java.lang.StringBuilder joined = new java.lang.StringBuilder();
		for (int i = 0; i < 5; i++) {
			joined.append(getComboText(combos[i]));
		}

		return joined.toString();
	}

	public static void splitIntoCombos(JComboBox combos[], java.lang.String input) {
		input = nullToEmpty(input);
		input = input.trim();
		// Input shorter than five characters after trimming leaves the combos unchanged. Otherwise
		// character i selects in combos[i].
		if (input.length() < 5)
			return;
		for (int i = 0; i < input.length(); i++) {
			selectComboText(combos[i], input.substring(i, i + 1));
		}
	}

	public static void makeLabelBold(JLabel label) {

		// Calling this again nests the tags rather than toggling bold.
		java.lang.String boldText = "<html><b>" + label.getText() + "</b></html>";
		label.setText(boldText);
	}
	
	public static void bindEscapeToClose(JDialog dialog) 
	{
	    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds focus.
	    dialog.getRootPane().registerKeyboardAction(new DialogEventDispatcher(dialog),stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	// Formatting methods
	// -------------------------------------------------------------------------

	public static String formatMoney(BigDecimal amount, boolean abbreviated) {

		// A null amount prints as "0.00".
		if (amount == null)
			amount = BigDecimal.ZERO;

		// Pads to 16 characters with grouping in the default locale. In an English locale, 1234.5
		// gives eight spaces then "1,234.50". Wider values are not cut.
		String formatted = String.format("%,16.2f", amount);

		if (abbreviated)
			formatted = formatted.trim();

		return formatted;
	}

	public static String formatMoneyPlain(BigDecimal amount) {
		return formatMoney(amount, false);
	}

	public static String formatLong(long number, boolean abbreviated) {

		// Uses the same 16-character padded layout as formatMoney, without decimals.
		String formatted = String.format("%,16d", number);

		if (abbreviated)
			formatted = formatted.trim();

		return formatted;
	}

	public static String formatInt(int number) {
		return formatLong(number, false);
	}

	public static void setCurrencyRenderer(JTable table, int columnIndex) {
		TableCellRenderer renderer = new MonospaceRightRenderer();
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		column.setCellRenderer(renderer);
	}

	/**
	 * Uses the same id and quantity layout as addOrIncrementItem, but only the quantity in column
	 * 2 changes on a match.
	 */
	public static void addOrIncrementRow(JTable table, long id, int increment,
			Vector items) {

		Boolean found = false;

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			if ((long) model.getValueAt(i, 0) == id) {
				found = true;

				model.setValueAt((int) model.getValueAt(i, 2) + increment, i, 2);
				break;
			}

		}
		if (!found)
			model.addRow(items);
	}

	/**
	 * Every row scanned must hold a Long id in column 0 and an Integer quantity in column 2. When
	 * the id is absent, items is appended as given and nothing is recomputed.
	 */
	public static void addOrIncrementItem(JTable table, long id, int increment,
			Vector items) {

		Boolean found = false;

		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			if ((long) model.getValueAt(i, 0) != id) {
				continue;
			}

			found = true;

			int qty = (int) model.getValueAt(i, 2) + increment;
			model.setValueAt(qty, i, 2);

			int buyQty = (int) model.getValueAt(i, 2);
			java.lang.String priceText = (java.lang.String) model.getValueAt(i, 3);

			// Column 4 becomes the price text in column 3 times the new quantity, trimmed of
			// padding. For example, a quantity of 2 plus 1 with price "10.00" writes "30.00".
			model.setValueAt(JournalDao.formatMoney(parseDecimalLocale(priceText)
					.multiply(BigDecimal.valueOf(buyQty)), true), i, 4);

			priceText = (java.lang.String) model.getValueAt(i, 6);

			// Column 7 is the same product, using the price text in column 6.
			BigDecimal total = parseDecimalLocale(priceText)
					.multiply(BigDecimal.valueOf(qty));

			model.setValueAt(JournalDao.formatMoney(total, true), i, 7);
			break;
		}

		if (!found)
			model.addRow(items);

	}

	/**
	 * Calendar.add rolls over months and years, and negative days go back. The time of day is
	 * kept.
	 */
	public static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_YEAR, days);
		Date after = new Date(c.getTimeInMillis());

		return after;
	}

	public static Date nextDay(Date today) {
		return addDays(today, 1);
	}

	/**
	 * Sums the Integer values in column 6 and skips other cells.
	 */
	public static int sumQuantityColumn(JTable table) {
		int count = 0;
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		for (int i = 0; i < model.getRowCount(); i++) {

			try {
				count += (int) model.getValueAt(i, 6);
			} catch (Exception ignored) {
			}

		}

		return count;
	}

}
