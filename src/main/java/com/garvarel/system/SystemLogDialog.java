/*
 * Builds a modal window for browsing system_log rows: the constructor creates and lays out the
 * controls, calls restoreDialogSize and restoreColumnWidths, starts a refresh timer and then shows
 * itself. search reads the user, text, connector, date-field, date-range and reference controls,
 * builds one of two SQL statements and fills the table; saveState stops the timer and stores size
 * and widths under the same "System Log" key the constructor restores from. The static methods
 * take the dialog as an argument and work on its package-private fields, and each listener object
 * attached in the constructor receives this dialog.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

/**
 * System log dialog: layout, components, and event wiring.
 * The listeners call the static action methods of this class.
 */
public final class SystemLogDialog extends JDialog {
    /**
     * Kept only to place the dialog relative to its parent at the end of setup.
     */
    private JDialog parentDialog = null;
    /**
     * Set from startRefreshTimer in the constructor and stopped in saveState; null before then.
     */
    Timer refreshTimer = null;
    JComboBox    referenceBox;
    JTable       logTable;
    private JButton exportButton;
    JComboBox    connectorBox;
    JLabel       statusLabel;
    private JScrollPane tableScroll;
    JButton      searchButton;
    JComboBox    userBox;
    JComboBox    fieldBox;
    JXDatePicker fromPicker;
    JXDatePicker toPicker;
    JTextField   searchField;
    private JButton printButton;

    public SystemLogDialog(final JDialog parent) {
        // true makes the dialog modal, so the setVisible(true) that ends this constructor blocks
        // until the dialog is hidden or disposed.
        super(parent, true);
        this.parentDialog = parent;
        userBox = new JComboBox();
        fieldBox = new JComboBox();
        fromPicker = new JXDatePicker();
        searchButton = new JButton();
        tableScroll = new JScrollPane();
        logTable = new JTable();
        statusLabel = new JLabel();
        searchField = new JTextField();
        connectorBox = new JComboBox();
        toPicker = new JXDatePicker();
        referenceBox = new JComboBox();
        printButton = new JButton();
        exportButton = new JButton();

        // Closing is left to the window listener instead of happening at once.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1000, 500));
        addWindowListener(new SystemLogWindowListener(this));

        // Only one user field and one date field are offered; search compares the user label with
        // "System User" and turns the date label into a column name.
        userBox.setModel(new DefaultComboBoxModel(new String[]{"System User"}));

        fieldBox.setModel(new DefaultComboBoxModel(new String[]{"Created Date"}));

        fromPicker.addActionListener(new SystemLogUserChoiceListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search");
        searchButton.addActionListener(new SystemLogAuthenticateListener(this));

        logTable.setModel(new DetailTableModel(
            new Object[][]{},
            new String[]{"ID", "System User", "Date", "Reference", "Version", "Address", "Operating System", "Virtual Machine"}
        ));
        logTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        logTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(logTable);

        statusLabel.setText(" ");

        searchField.setName("text");

        // DATE searches by reference and date range alone and ignores the text field; OR and AND
        // join a case-insensitive user match with the date range.
        connectorBox.setModel(new DefaultComboBoxModel(new String[]{"DATE", "OR", "AND"}));

        printButton.setText("Print");
        printButton.addActionListener(new SystemLogRegisterListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new SystemLogPasswordListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(exportButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(printButton)).addComponent(tableScroll, GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(userBox, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchField, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(connectorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(fieldBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fromPicker, GroupLayout.PREFERRED_SIZE, 136, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(toPicker, GroupLayout.PREFERRED_SIZE, 135, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(referenceBox, 0, 126, Short.MAX_VALUE).addGap(18, 18, 18).addComponent(searchButton))).addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(userBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fieldBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(fromPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(searchButton).addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(connectorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(toPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(referenceBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(statusLabel).addComponent(printButton).addComponent(exportButton)).addGap(24, 24, 24))
        );

        // Default size, applied before restoreDialogSize runs below.
        setSize(new Dimension(1010, 530));
        setLocationRelativeTo(null);

        final SystemLogDialog dialog = this;
        setTitle("System Log");
        // Saved size and column widths are restored only after setSize and the table model are in
        // place, so they replace the defaults instead of being overwritten by them.
        JournalDao.bindEnterToButton(dialog.searchField, dialog.searchButton);
        JournalDao.restoreDialogSize(dialog, "System Log");
        JournalDao.restoreColumnWidths(dialog.logTable, "System Log");
        JournalDao.setupEditableDatePicker(dialog.fromPicker);
        JournalDao.setupEditableDatePicker(dialog.toPicker);
        dialog.fromPicker.setDate(new java.util.Date());
        dialog.toPicker.setDate(new java.util.Date());
        JournalDao.fillComboDistinct(dialog.referenceBox, "system_log", "reference");
        JournalDao.updateRowCountLabel(dialog.logTable, dialog.statusLabel);
        // Runs after restoreDialogSize, so placement beside the parent uses the restored size; it
        // also overrides the screen-centring done earlier.
        dialog.setLocationRelativeTo(dialog.parentDialog);
        // The timer has to start before setVisible, since on a modal dialog that call does not
        // return until the dialog closes.
        dialog.refreshTimer = JournalDao.startRefreshTimer(dialog.logTable, dialog.searchButton);
        bindShortcuts();
        setVisible(true);
    }

    /** Applies the print and export access rules to their buttons. */
    final void bindShortcuts() {
        // Also re-run after each search, so the two buttons' enabled state follows the privilege
        // rules again.
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
    }

    static void focusSearchField(SystemLogDialog dialog) {
        // Only requests focus; it may arrive later or not at all if the window is not focused.
        dialog.searchField.requestFocusInWindow();
    }

    /** Disposes the dialog after confirmation. */
    static void confirmClose(SystemLogDialog dialog) {
        // Only YES disposes; any other return value leaves the dialog open.
        if (JournalDao.confirmCloseDialog(dialog) == JOptionPane.YES_OPTION) {
            dialog.dispose();
        }
    }

    /** Stops the refresh timer and stores the window size and column widths. */
    static void saveState(SystemLogDialog dialog) {
        // Saved under "System Log", the key the constructor restores from; renaming one side
        // without the other loses the stored layout.
        JournalDao.stopTimer(dialog.refreshTimer);
        JournalDao.saveWindowSize("System Log", dialog.getSize());
        JournalDao.saveColumnWidths("System Log", dialog.logTable);
    }

    static void refreshLog(SystemLogDialog dialog) {
        JournalDao.refreshIfAutomatic(dialog.logTable, dialog.searchButton);
    }

    /** Sets the "to" picker to the selected "from" date. */
    static void copyFromDate(SystemLogDialog dialog) {
        dialog.toPicker.setDate(dialog.fromPicker.getDate());
    }

    /** Queries system_log by reference, date range and optionally system user; fills the table. */
    static void search(SystemLogDialog dialog) {
        // getItemAt(-1) returns null when nothing is selected; a null userField fails the "System
        // User" check below, which leaves sql null for OR and AND.
        final String userField = (String) dialog.userBox.getItemAt(dialog.userBox.getSelectedIndex());
        final String dateField = (String) dialog.fieldBox.getItemAt(dialog.fieldBox.getSelectedIndex());
        final String text = JournalDao.nullToEmpty(dialog.searchField.getText()).trim();
        final java.sql.Date fromDate = JournalDao.getPickerDate(dialog.fromPicker);
        final java.sql.Date toDate = JournalDao.getPickerDate(dialog.toPicker);
        final String connector = (String) dialog.connectorBox.getItemAt(dialog.connectorBox.getSelectedIndex());
        final String reference = JournalDao.getComboText(dialog.referenceBox);
        // Stops only when the text is empty and a date is missing; with text present the search
        // goes on even if a date is empty.
        if (text.isEmpty() && (fromDate == null || toDate == null)) return;
        final java.sql.Date toDateStartOfNextDay = JournalDao.nextDay(toDate);

        String sql = null;
        // The user and date conditions are grouped, so the reference filter applies with both
        // OR and AND.
        if ("DATE".equals(connector))
        {
            // The date column name is built from the date-field label with spacesToUnderscores and
            // concatenated into the SQL, so every label in fieldBox must turn into a real
            // system_log column.
            sql = "select * from system_log where reference=? AND (" + JournalDao.spacesToUnderscores(dateField)
                    + ">= ? AND " + JournalDao.spacesToUnderscores(dateField) + "  < ?) order by created_date desc";
        }
        else if ("System User".equals(userField))
        {
            // connector is one of the fixed combo values "OR" / "AND"
            sql = "select * from system_log where reference=? AND (upper(system_user)=upper(?) " + connector + " ("
                    + JournalDao.spacesToUnderscores(dateField) + ">= ? AND " + JournalDao.spacesToUnderscores(dateField)
                    + "  < ?)) order by created_date desc";
        }

        // sql stays null when no branch matched; then the table, labels and button are left
        // untouched.
        if (sql != null)
        {
            dialog.searchButton.setEnabled(false);
            JournalDao.clearTable(dialog.logTable);

            try (PreparedStatement stmt = JournalDao.prepareStatement(sql)) {
                // Binding order must follow the placeholders: DATE binds reference, from and
                // next-day bound; the user query binds reference, text, from and next-day bound.
                if ("DATE".equals(connector)) {
                    stmt.setString(1, reference);
                    stmt.setDate(2, fromDate);
                    // The upper bound is exclusive and comes from nextDay(toDate), so rows from
                    // the whole of the to day are included.
                    stmt.setDate(3, toDateStartOfNextDay);
                } else if ("System User".equals(userField)) {
                    stmt.setString(1, reference);
                    stmt.setString(2, text);
                    stmt.setDate(3, fromDate);
                    stmt.setDate(4, toDateStartOfNextDay);
                }
                try (ResultSet rs = stmt.executeQuery()) {
                    final DefaultTableModel model = (DefaultTableModel) dialog.logTable.getModel();

                    // Rows arrive newest first, per order by created_date desc, and fill the eight
                    // columns in header order.
                    while (rs.next()) {
                        final long id = rs.getLong("id");
                        final Vector<Object> row = new Vector<>();
                        row.add(id);
                        row.add(rs.getString("system_user"));
                        row.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                        row.add(rs.getString("reference"));
                        row.add(rs.getString("version"));
                        row.add(rs.getString("addr"));
                        row.add(rs.getString("os"));
                        row.add(rs.getString("vm"));
                        model.addRow(row);
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(ex));
            }

            // Runs after success or after a caught SQLException, so the count label and the Search
            // button are restored either way.
            JournalDao.updateRowCountLabel(dialog.logTable, dialog.statusLabel);
            dialog.searchButton.setEnabled(true);
            dialog.logTable.requestFocusInWindow();
            // Reapplies the print and export rules after the table is refilled.
            dialog.bindShortcuts();
        }
    }

    static void print(SystemLogDialog dialog) {
        JournalDao.printTable(dialog.logTable, "System Log");
    }

    static void export(SystemLogDialog dialog) {
        // Export goes through showTableView with the table and the same "System Log" title.
        JournalDao.showTableView(dialog.logTable, "System Log");
    }
}
