/*
 * Modal browser for manual journal entries. The constructor builds the search bar, a read-only
 * results table and the action buttons, and wires each button to a listener that calls back into
 * this dialog. searchJournal turns the search-by choice, text, date range, operator and category
 * into one parameterized query over journal_journal rows with account_type 99. It fills the table
 * with one row per group and sums the shown amounts into the total label. After every search it
 * refreshes the row-count label, then the table-based button states, then the privilege settings,
 * in that order. Closing goes through a confirmation in JournalDialogCloseAdapter.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public final class AccountEntryDialog extends JDialog {

    private JTextField searchField;
    private JButton printButton;
    private JScrollPane tableScroll;
    private JButton exportButton;
    private JComboBox categoryCombo;
    private JComboBox searchByCombo;
    private JLabel totalLabel;
    private JButton addButton;
    private JComboBox operatorCombo;
    private JLabel statusLabel;
    private JButton searchButton;
    /**
     * These four are package-visible so listeners in the package can reach them; AddEntryListener
     * reads journalTable to count rows and to find a newly saved entry.
     */
    JXDatePicker toDatePicker;
    JXDatePicker fromDatePicker;
    JTable journalTable;
    JButton voidButton;

    /**
     * Builds and lays out every component, then sets both pickers to today, fills the category
     * combo, and runs the first count, button and privilege updates. The table stays empty until a
     * search runs.
     */
    public AccountEntryDialog(AccountFrame parent) {
        super(parent, true);
        this.searchByCombo = new JComboBox<>();
        this.fromDatePicker = new JXDatePicker();
        this.searchButton = new JButton();
        this.tableScroll = new JScrollPane();
        this.journalTable = new JTable();
        this.statusLabel = new JLabel();
        this.searchField = new JTextField();
        this.operatorCombo = new JComboBox<>();
        this.toDatePicker = new JXDatePicker();
        this.voidButton = new JButton();
        this.categoryCombo = new JComboBox<>();
        this.addButton = new JButton();
        this.totalLabel = new JLabel();
        this.printButton = new JButton();
        this.exportButton = new JButton();
        // A title-bar close does nothing by itself; JournalDialogCloseAdapter asks for
        // confirmation and disposes the dialog only on Yes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(960, 580));
        addWindowListener(new JournalDialogCloseAdapter(this));

        // searchJournal compares the selected item with these exact strings, so renaming one
        // without changing those comparisons makes that choice build no query.
        searchByCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Description", "System User"}));

        fromDatePicker.addActionListener(new AccountEntryFromDateListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.addActionListener(new AccountEntrySearchListener(this));
        // Amount is column 5, the index given to setMonospaceRightRenderer below, so keep the two in
        // step if columns move. AccountEntryTableModel needs one class and one editable flag for every
        // column named here.
        journalTable.setModel(new AccountEntryTableModel(new Object[][]{}, new String[]{"Group ID", "Description", "Category", "Debit", "Credit", "Amount", "Date"}));
        // Column reordering is off, so the columns keep the order they were declared in.
        journalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        journalTable.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(journalTable);

        statusLabel.setText(" ");

        // DATE picks a date-only query that ignores the search field. OR and AND are pasted into
        // the SQL text as the link between the text test and the date range, so any item added
        // here becomes SQL.
        operatorCombo.setModel(new DefaultComboBoxModel<>(new String[]{"DATE", "OR", "AND"}));

        voidButton.setMnemonic('V');
        voidButton.setText("Void");
        voidButton.addActionListener(new AccountEntryVoidListener(this));

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new AddEntryListener(this));

        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | Font.BOLD));
        totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalLabel.setText(" ");

        printButton.setText("Print");
        printButton.addActionListener(new AccountEntryPrintListener(this));

        exportButton.setText("Export");
        exportButton.addActionListener(new AccountEntryExportListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // From top to bottom: the search controls, the results table, a row with status, total,
        // export and print, then add and void. The table and the stretchable fields take any extra
        // width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(tableScroll, GroupLayout.Alignment.TRAILING)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(searchByCombo, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addComponent(operatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(fromDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(toDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addComponent(categoryCombo, 0, 157, Short.MAX_VALUE)
                                                .addGap(18, 18, 18)
                                                .addComponent(searchButton))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(addButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(voidButton)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(totalLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(exportButton)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(printButton)
                                                .addGap(1, 1, 1)))
                                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(searchByCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(fromDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(searchButton)
                                        .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(operatorCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(toDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(statusLabel)
                                        .addComponent(totalLabel)
                                        .addComponent(printButton)
                                        .addComponent(exportButton))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(voidButton)
                                        .addComponent(addButton))
                                .addGap(24, 24, 24))
        );
        setSize(new Dimension(970, 530));
        setLocationRelativeTo(null);
        setTitle("Manual Journal Entry");

        JournalDao.bindEscapeToClose(this);
        JournalDao.setupEditableDatePicker(fromDatePicker);
        JournalDao.setupEditableDatePicker(toDatePicker);

        // Both pickers start at today, so a first search with the default dates covers the current
        // day.
        fromDatePicker.setDate(new Date());
        toDatePicker.setDate(new Date());
        JournalDao.setMonospaceRightRenderer(journalTable, 5);
        JournalDao.fillComboByNameLong(categoryCombo, "account_manual", "Category: ");
        JournalDao.updateRowCountLabel(journalTable, statusLabel);
        JournalDao.setButtonsForTable(journalTable, new JButton[]{voidButton, addButton});
        applyPermissions();
    }

    /**
     * Disables add and void, then applies the manual-entry, print, export and void-group
     * privileges to their buttons. It runs last in the constructor and in searchJournal, after
     * setButtonsForTable, so its settings are the final ones these buttons get.
     */
    private void applyPermissions() {
        JournalDao.disableButtons(new JButton[]{addButton, voidButton});
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.accountManual, new JButton[]{addButton});
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.voidGroup, voidButton);
    }

    /**
     * Reruns the query from the current controls and replaces the table contents. It returns
     * without touching anything when the text is empty and either picker has no date, or when the
     * search-by choice matches neither known string. Otherwise it clears the table, refills it,
     * and refreshes the count, total and button states even when the query fails.
     */
    final void searchJournal() {
        String searchBy = (String) this.searchByCombo.getItemAt(this.searchByCombo.getSelectedIndex());
        String searchText = JournalDao.nullToEmpty(this.searchField.getText()).trim();
        java.sql.Date fromDate = JournalDao.getPickerDate(fromDatePicker);
        java.sql.Date toDate = JournalDao.getPickerDate(toDatePicker);
        String operator = (String) this.operatorCombo.getItemAt(this.operatorCombo.getSelectedIndex());
        long categoryId = JournalDao.getSelectedLongId(this.categoryCombo);
        // join links the grouped text and date test with the category test. With no category
        // chosen (id 0 or less) it is OR, so reference_id=? widens the match instead of narrowing
        // it. With a category it is AND, so categoryId 7 ends the clause with AND reference_id=7
        // and only that category's rows pass.
        String join = " OR ";
        if (categoryId > 0) {
            join = " AND ";
        }

        // Search text alone is enough to continue even if a picker is empty; with no text, both
        // dates are required.
        if (searchText.isEmpty() && (fromDate == null || toDate == null)) {
            return;
        }

        // exclusive upper bound for the date range
        java.sql.Date toDatePlusOne = JournalDao.nextDay(toDate);
        // The text and the range are grouped, so "text OR range AND ref" means
        // (text OR range) AND ref.
        String sql = null;
        // Each branch has a fixed placeholder order, and the binding block below must repeat it.
        // DATE has three (from, to plus one, category); the other two have four (text, from, to
        // plus one, category). With from and to both on day D, the range is created_date >= D and
        // < D+1, so every time on day D counts.
        if ("DATE".equals(operator)) {
            sql = new StringBuilder("select * from journal_journal where account_type=99 AND ((created_date >= ? AND created_date < ?) ").append(join).append(" reference_id=?) order by id asc").toString();
        } else if ("Description".equals(searchBy)) {
            sql = new StringBuilder("select * from journal_journal where account_type=99 AND ((upper(description) like upper('%' || ? || '%') ").append(operator).append(" (created_date >= ? AND created_date < ?)) ").append(join).append(" reference_id=?) order by id asc").toString();
        } else if ("System User".equals(searchBy)) {
            sql = new StringBuilder("select * from journal_journal where account_type=99 AND ((upper(system_user)=upper(?) ").append(operator).append(" (created_date >= ? AND created_date < ?)) ").append(join).append(" reference_id=?) order by id asc").toString();
        }
        if (sql == null) {
            return;
        }

        // The button stays disabled while the query runs and is enabled again after the labels are
        // refreshed.
        this.searchButton.setEnabled(false);

        // Old rows are removed before the query, so a search that fails before any row is read
        // leaves an empty table and a zero total.
        JournalDao.clearTable(this.journalTable);
        BigDecimal total = BigDecimal.ZERO;

        try (PreparedStatement statement = JournalDao.prepareStatement(sql)) {
            // The bindings mirror the SQL branches above, including the order of the checks:
            // operator DATE first, then search-by. A DATE search therefore never binds the text.
            if ("DATE".equals(operator)) {
                statement.setDate(1, fromDate);
                statement.setDate(2, toDatePlusOne);
                statement.setLong(3, categoryId);
            } else if ("Description".equals(searchBy)) {
                statement.setString(1, searchText);
                statement.setDate(2, fromDate);
                statement.setDate(3, toDatePlusOne);
                statement.setLong(4, categoryId);
            } else if ("System User".equals(searchBy)) {
                statement.setString(1, searchText);
                statement.setDate(2, fromDate);
                statement.setDate(3, toDatePlusOne);
                statement.setLong(4, categoryId);
            }

            try (ResultSet results = statement.executeQuery()) {
                DefaultTableModel model = (DefaultTableModel) this.journalTable.getModel();
                while (results.next()) {
                    long journalId = results.getLong("id");
                    long groupId = results.getLong("group_id");
                    // Rows arrive ordered by id. A row is skipped when findRowById already finds
                    // its group_id in the table, so each group appears once, shown by its
                    // lowest-id returned row. Skipped rows add nothing to the total.
                    if (JournalDao.findRowById(this.journalTable, groupId) >= 0) {
                        continue;
                    }

                    // reference_id holds the manual category. The category name and the debit and
                    // credit accounts are all looked up from it rather than read from the row.
                    long categoryRefId = results.getLong("reference_id");
                    // A reference_id_2 above zero marks the row as a void of that number. Its
                    // description gets a "[Void #n]" prefix and its amount below is negated.
                    long referenceId99 = results.getLong("reference_id_2");
                    long debitJournalId = JournalDao.getManualDebitAccount(categoryRefId);
                    long creditJournalId = JournalDao.getManualCreditAccount(categoryRefId);
                    String desc = results.getString("description");

                    Vector rowData = new Vector<>();
                    rowData.add(groupId);
                    if (referenceId99 > 0) {
                        rowData.add("[Void #" + referenceId99 + "] " + desc);
                    } else {
                        rowData.add(desc);
                    }
                    rowData.add(JournalDao.getManualAccountName(categoryRefId));
                    rowData.add(JournalDao.getAccountLabel(debitJournalId));
                    rowData.add(JournalDao.getAccountLabel(creditJournalId));

                    // The amount is the journal's debit amount, negated for void rows so that
                    // voids subtract from the total. An entry of 150.00 and its void then sum to
                    // 0.00.
                    BigDecimal amount = BigDecimal.ZERO;
                    if (referenceId99 > 0) {
                        amount = JournalDao.getJournalDebitAmount(journalId).negate();
                        rowData.add(JournalDao.formatMoney(amount, true));
                    } else {
                        amount = JournalDao.getJournalDebitAmount(journalId);
                        rowData.add(JournalDao.formatMoney(amount, true));
                    }
                    total = total.add(amount);

                    rowData.add(JournalDao.formatTimestamp(results.getTimestamp("created_date")));
                    model.addRow(rowData);
                }
            } catch (SQLException ex) {
                // The inner catch covers running the query and reading rows; the outer catch
                // covers preparing and binding. Both only show the message, so the labels and
                // buttons below are still refreshed.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }

        // The refresh runs whether or not the query succeeded: row count, summed total,
        // table-based button states, and privileges last.
        JournalDao.updateRowCountLabel(this.journalTable, this.statusLabel);
        JournalDao.updateAmountLabel(this.totalLabel, total);
        JournalDao.setButtonsForTable(this.journalTable, new JButton[]{voidButton, addButton});
        this.searchButton.setEnabled(true);
        this.journalTable.requestFocusInWindow();
        applyPermissions();
    }
}
