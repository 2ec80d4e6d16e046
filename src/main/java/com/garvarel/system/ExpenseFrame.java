/*
 * Shows expense journal entries (journal_journal rows with account_type 5) in a searchable table,
 * with buttons to add, void, print and export them. The constructor creates every component and
 * wires the listener classes. It then lays out the window, registers the frame in the shared
 * openWindows map under "Expense" and restores the saved size and column widths. runSearch reads
 * the filter, text, operator, date range and category controls and builds and binds one of three
 * SQL queries. It then refills the table with one row per journal group and updates the count, the
 * total and the button states. The listener classes act on the frame through its package-private
 * fields.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public final class ExpenseFrame extends JFrame {
    /**
     * Creates the expense window.
     */
    public ExpenseFrame(HashMap openWindows) {
        filterBox = new JComboBox();
        fromDatePicker = new JXDatePicker();
        searchButton = new JButton();
        tableScroll = new JScrollPane();
        journalTable = new JTable();
        statusLabel = new JLabel();
        searchField = new JTextField();
        operatorBox = new JComboBox();
        toDatePicker = new JXDatePicker();
        voidButton = new JButton();
        categoryBox = new JComboBox();
        addButton = new JButton();
        totalLabel = new JLabel();
        printButton = new JButton();
        exportButton = new JButton();
        scriptBox = new JComboBox();
        runButton = new JButton();

        // Clicking the close box does nothing by itself; ExpenseWindowListener.windowClosing
        // disposes the frame only after JournalDao.confirmCloseModule returns OK, and Escape in
        // FunctionKeyDispatcher takes the same path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(960, 580));
        addWindowListener(new ExpenseWindowListener(this));

        // runSearch compares these two strings literally; if either item is renamed, sql stays
        // null for that filter, so a search with the OR or AND operator does nothing.
        filterBox.setModel(new DefaultComboBoxModel(new String[] { "Description", "System User" }));

        // Choosing a from-date copies it into the to-picker, so each change starts as a single-day
        // range.
        fromDatePicker.addActionListener(new DatePickerListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        // The name "search" lets FunctionKeyDispatcher click this button on F12; this works
        // because the button is a direct child of the content pane.
        searchButton.setName("search");
        searchButton.addActionListener(new ExpenseSearchListener(this));

        // The column order here must match ExpenseFrameTableModel's arrays, the monospace right renderer's
        // index 5 and the order runSearch adds values to a row. Column 0 holds the group ID that
        // is passed to findRowById.
        journalTable.setModel(new ExpenseFrameTableModel(
            new Object [][] {

            },
            new String [] {
                "Group ID", "Description", "Category", "Expense", "Asset", "Amount", "Date"
            }
        ));
        journalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, each column's position on screen stays equal to its position in the
        // model, so the column order described above also holds on screen.
        journalTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(journalTable);

        // A single space instead of empty text keeps the label's height in the layout before the
        // first count is shown.
        statusLabel.setText(" ");

        searchField.setName("text");

        // DATE searches by date range and category only; OR and AND are inserted verbatim into the
        // SQL between the text test and the date range, so each item must stay a valid SQL
        // keyword.
        operatorBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "DATE", "OR", "AND" }));

        voidButton.setMnemonic('V');
        voidButton.setText("Void");
        // VoidActionListener reads the selected row's group id and calls runSearch after a
        // successful void.
        voidButton.addActionListener(new VoidActionListener(this));

        addButton.setMnemonic('A');
        addButton.setText("Add");
        // AddActionListener2 applies the row limit when no licensee is set, then opens the add
        // dialog.
        addButton.addActionListener(new AddActionListener2(this));

        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | java.awt.Font.BOLD));
        totalLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        totalLabel.setText(" ");

        printButton.setText("Print");
        printButton.addActionListener(new ExpensePrintListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new ExpenseExportListener(this));

        // The name "script" makes this the combo box that F8 focuses; this box and runButton are
        // also passed to setupScriptControls at the end of the constructor.
        scriptBox.setName("script");

        runButton.setMnemonic('R');
        runButton.setText("Run");
        runButton.addActionListener(new NoOpActionListener3());

        // The layout has five bands from top to bottom: the search controls; the table; status,
        // total, export and print; add and void; then script and run. Only the table grows in
        // height. The text field, both date pickers, the category box, the total label and the
        // script box have Short.MAX_VALUE as their maximum width, so they absorb extra width.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tableScroll, GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(filterBox, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(operatorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(fromDatePicker, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(toDatePicker, GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(categoryBox, GroupLayout.DEFAULT_SIZE, 159, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(searchButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(totalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(exportButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(printButton))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(voidButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(scriptBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(filterBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fromDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchButton)
                    .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(operatorBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(toDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(categoryBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusLabel)
                    .addComponent(totalLabel)
                    .addComponent(printButton)
                    .addComponent(exportButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(voidButton)
                    .addComponent(addButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(scriptBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(runButton))
                .addGap(24, 24, 24))
        );

        // This size and the centred position are only defaults; restoreFrameSize runs later and
        // may apply a saved size.
        setSize(new java.awt.Dimension(970, 530));
        setLocationRelativeTo(null);

        this.openWindows = openWindows;
        this.openWindows.put("Expense", this);

        JournalDao.applyLogoIcon(this);
        setTitle("Expense");
        // Pressing Enter in the search field triggers the search button.
        JournalDao.bindEnterToButton(searchField, searchButton);
        JournalDao.restoreFrameSize(this, "Expense");
        JournalDao.restoreColumnWidths(journalTable, "Expense");
        JournalDao.setupEditableDatePicker(fromDatePicker);
        JournalDao.setupEditableDatePicker(toDatePicker);
        // Both pickers start at today, so the first search covers today only, because the query's
        // upper bound is the day after toDate, exclusive.
        fromDatePicker.setDate(new Date());
        toDatePicker.setDate(new Date());
        JournalDao.setMonospaceRightRenderer(journalTable, 5);
        // The category list comes from account_expense; runSearch reads the id with
        // getSelectedLongId and joins with AND only when that id is above 0.
        JournalDao.fillComboByNameLong(categoryBox, "account_expense", "Category: ");
        JournalDao.updateRowCountLabel(journalTable, statusLabel);
        // This runs again at the end of each runSearch with the same two buttons, so Void and Add
        // are reset after every refill.
        JournalDao.setButtonsForTable(journalTable, new JButton[]{voidButton, addButton});
        // The timer is kept in a field so ExpenseWindowListener.windowClosed can stop it.
        refreshTimer = JournalDao.startRefreshTimer(journalTable, searchButton);
        // This is called after setButtonsForTable, here and in runSearch, so the privilege
        // settings are applied last.
        registerButtonKeys();
        JournalDao.setupScriptControls(this, journalTable, scriptBox, runButton, "expense");
    }

    /**
     * Applies each privilege to its button: accountExpense to Add, print to Print, export to
     * Export and voidGroup to Void.
     */
    private void registerButtonKeys() {
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.accountExpense, new JButton[]{addButton});
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.voidGroup, voidButton);
    }

    /**
     * Rebuilds the table from the database. It returns without touching the table when the trimmed
     * text is empty and either date is missing, or when no query matches the operator and filter.
     * Otherwise it disables Search, clears the table, runs the query and adds one row per new
     * group id while summing the signed amounts. Finally it restores the labels, buttons and
     * focus. AddActionListener2 and VoidActionListener call it after saving, then look up the new
     * id in column 0.
     */
    final void runSearch() {
        String filter = (String) filterBox.getItemAt(filterBox.getSelectedIndex());
        // Text made only of whitespace counts as empty after the trim.
        String searchText = JournalDao.nullToEmpty(searchField.getText()).trim();
        java.sql.Date fromDate = JournalDao.getPickerDate(fromDatePicker);
        java.sql.Date toDate = JournalDao.getPickerDate(toDatePicker);
        String operator = (String) operatorBox.getItemAt(operatorBox.getSelectedIndex());
        long categoryId = JournalDao.getSelectedLongId(categoryBox);
        // Joins the category condition to the rest of the WHERE clause. With no category selected
        // the bound id is 0 or less and the join is OR; a selected category is joined with AND.
        // The text and date-range groups are parenthesised together, so a selected category
        // binds to both, and the account type to the whole condition.
        String betweenAnd = " OR ";

        if (categoryId > 0) {
            betweenAnd = " AND ";
        }

        // A search needs either some text or both dates; the DATE operator uses only the dates and
        // the category.
        if (!searchText.isEmpty() || (fromDate != null && toDate != null)) {
            // The upper bound is exclusive (created_date is before the day after toDate), so
            // entries at any time on toDate are included; from and to set to the same day select
            // that whole day.
            java.sql.Date nextDate = JournalDao.nextDay(toDate);
            String sql = null;
            if ("DATE".equals(operator)) {
                sql = new StringBuilder("select * from journal_journal ")
                    .append("where account_type=5 AND ((created_date >= ? AND created_date < ?) ")
                    .append(betweenAnd).append(" reference_id=?) ")
                    .append("order by id asc").toString();
            } else if ("Description".equals(filter)) {
                // Example: text "fuel", operator OR and no category give account_type=5 AND
                // ((upper(description) like ... OR (date range)) OR reference_id=?), with the last
                // placeholder bound to the unselected category id.
                sql = new StringBuilder("select * from journal_journal ")
                    .append("where account_type=5 AND ((upper(description) like upper('%' || ? || '%') ")
                    .append(operator).append(" (created_date >= ? AND created_date < ?)) ")
                    .append(betweenAnd).append(" reference_id=?) order by id asc").toString();
            } else if ("System User".equals(filter)) {
                // System User matches the whole user name, ignoring case, instead of a substring.
                sql = new StringBuilder("select * from journal_journal ")
                    .append("where account_type=5 AND ((upper(system_user)=upper(?) ")
                    .append(operator).append(" (created_date >= ? AND created_date < ?)) ")
                    .append(betweenAnd).append(" reference_id=?) order by id asc").toString();
            }

            // sql stays null when the operator is OR or AND and the filter is neither known item;
            // in that case nothing changes.
            if (sql != null) {
                // Search is disabled while the query runs and is re-enabled after both catch
                // blocks, whether the query succeeded or threw SQLException.
                searchButton.setEnabled(false);
                // Clearing first matters for the group check below: findRowById must see only rows
                // from this search.
                JournalDao.clearTable(journalTable);

                java.math.BigDecimal totalDebit = java.math.BigDecimal.ZERO;
                try (PreparedStatement preparedstatement = JournalDao.prepareStatement(sql)) {
                    // Binding follows the same operator-then-filter branches as the SQL builder,
                    // so the indices match each string's placeholder order; the category id is
                    // always bound last.
                    if ("DATE".equals(operator)) {
                        preparedstatement.setDate(1, fromDate);
                        preparedstatement.setDate(2, nextDate);
                        preparedstatement.setLong(3, categoryId);
                    } else if ("Description".equals(filter)) {
                        preparedstatement.setString(1, searchText);
                        preparedstatement.setDate(2, fromDate);
                        preparedstatement.setDate(3, nextDate);
                        preparedstatement.setLong(4, categoryId);
                    } else if ("System User".equals(filter)) {
                        preparedstatement.setString(1, searchText);
                        preparedstatement.setDate(2, fromDate);
                        preparedstatement.setDate(3, nextDate);
                        preparedstatement.setLong(4, categoryId);
                    }

                    try (ResultSet rs = preparedstatement.executeQuery()) {

                        // The cast holds because the constructor installs an
                        // ExpenseFrameTableModel, which is a DefaultTableModel subclass.
                        DefaultTableModel model = (DefaultTableModel) journalTable.getModel();
                        while (rs.next()) {
                            java.math.BigDecimal debit = java.math.BigDecimal.ZERO;
                            long id = rs.getLong("id");
                            long groupId = rs.getLong("group_id");
                            // Each group gets one row. With ids in ascending order, the first
                            // journal row of a group builds that row and later rows with the same
                            // group_id are skipped. Example: ids 7 and 8 both in group 3 give one
                            // row, built from id 7, and only id 7's amount goes into the total.
                            if (JournalDao.findRowById(journalTable, groupId) < 0) {
                                long referenceId = rs.getLong("reference_id");
                                long referenceId2 = rs.getLong("reference_id_2");
                                // creditId, from getExpenseDebitAccount, fills the Expense column
                                // and debitId, from getExpenseCreditAccount, fills the Asset
                                // column, following the order of the adds below.
                                long creditId = JournalDao.getExpenseDebitAccount(referenceId);
                                long debitId = JournalDao.getExpenseCreditAccount(referenceId);

                                String description = rs.getString("description");
                                Vector vector = new Vector();
                                vector.add(groupId);
                                // A positive reference_id_2 marks a void entry. With
                                // reference_id_2 42 and description "Fuel" the row reads "[Void
                                // #42] Fuel", and an amount of 15.00 is negated to -15.00 before
                                // it is formatted and added to the total.
                                if (referenceId2 > 0L) {
                                    vector.add(new StringBuilder("[Void #")
                                        .append(referenceId2)
                                        .append("] ")
                                        .append(description)
                                        .toString());
                                } else {
                                    vector.add(description);
                                }
                                vector.add(JournalDao.getExpenseName(referenceId));
                                vector.add(JournalDao.getAccountLabel(creditId));
                                vector.add(JournalDao.getAccountLabel(debitId));
                                if (referenceId2 > 0L) {
                                    debit = JournalDao.getJournalDebitAmount(id).negate();
                                    vector.add(JournalDao.formatMoney(debit, true));
                                } else {
                                    debit = JournalDao.getJournalDebitAmount(id);
                                    vector.add(JournalDao.formatMoney(debit, true));
                                }
                                // The total adds each listed row's signed amount, so void rows
                                // lower it.
                                totalDebit = totalDebit.add(debit);

                                vector.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));

                                model.addRow(vector);
                            }
                        }
                    } catch (SQLException ex) {
                        // This inner catch covers executing and reading the query; rows added
                        // before a failure stay in the table and in the total.
                        JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                    }
                } catch (SQLException ex) {
                    // This outer catch covers preparing and binding the statement; the table stays
                    // empty.
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }

                // These calls run after success and after either caught SQLException, so the
                // count, total and buttons match what the table holds.
                JournalDao.updateRowCountLabel(journalTable, statusLabel);
                JournalDao.updateAmountLabel(totalLabel, totalDebit);
                JournalDao.setButtonsForTable(journalTable, new JButton[]{voidButton, addButton});
                searchButton.setEnabled(true);
                journalTable.requestFocusInWindow();
                registerButtonKeys();
            }
        }
    }

    /**
     * Created by startRefreshTimer in the constructor and stopped in
     * ExpenseWindowListener.windowClosed.
     */
    Timer refreshTimer = null;
    HashMap openWindows = null;
    private javax.swing.JButton addButton;
    private javax.swing.JComboBox categoryBox;
    /**
     * Package-private, like searchButton, the date pickers, searchField and voidButton, because
     * the listener classes reach them directly.
     */
    JTable journalTable;
    private javax.swing.JButton exportButton;
    private javax.swing.JComboBox operatorBox;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JButton runButton;
    private javax.swing.JComboBox scriptBox;
    private javax.swing.JScrollPane tableScroll;
    javax.swing.JButton searchButton;
    private javax.swing.JComboBox filterBox;
    org.jdesktop.swingx.JXDatePicker fromDatePicker;
    org.jdesktop.swingx.JXDatePicker toDatePicker;
    javax.swing.JTextField searchField;
    private javax.swing.JButton printButton;
    private javax.swing.JLabel totalLabel;
    javax.swing.JButton voidButton;
}
