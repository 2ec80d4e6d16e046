/*
 * Builds a modal dialog that lists open debit journal entries with tick boxes, lets the user tick
 * some, choose an income category and enter a paid amount, and leaves calculating and saving to
 * listener classes. The table model, the table listener and the Calculate and Save listeners all
 * reach back into this dialog's package-visible fields, so those fields are the state they share.
 * Ticking a box recomputes the total through updateTotal. Calculate must succeed before Save is
 * enabled, and Save posts the payment and stores its ID in paymentId. The constructor blocks in
 * setVisible until the dialog is disposed; after that, getPaymentId returns the result.
 */
package com.garvarel.system;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public final class AddPaymentDialog extends javax.swing.JDialog {

    /** Holds the ID of the newly created payment journal. */
    long paymentId = -1;

    private javax.swing.JLabel categoryLabel;

    /** Income category combo box. */
    JComboBox categoryCombo;

    private javax.swing.JLabel descriptionLabel;

    /** Payment description text field. */
    JTextField descriptionField;

    private javax.swing.JLabel paidAmountLabel;

    /** Formatted text field for the paid amount. */
    JFormattedTextField paidAmountField;

    /** Remaining balance after subtracting the paid amount from the total. */
    JLabel balanceLabel;

    private javax.swing.JButton calculateButton;

    /** Save button; enabled only after successful balance calculation. */
    JButton saveButton;

    private javax.swing.JLabel statusLabel;

    private javax.swing.JScrollPane tableScrollPane;

    private javax.swing.JTable journalTable;

    private javax.swing.JLabel totalLabel;

    private javax.swing.JLabel costLabel;
    
    /** List of group IDs for the selected (checked) transactions. */
    java.util.List selectedGroupIds = null;

    /**
     * Creates new AddPaymentDialog
     */
    public AddPaymentDialog() {
        categoryLabel = new javax.swing.JLabel();
        descriptionLabel = new javax.swing.JLabel();
        descriptionField = new javax.swing.JTextField();
        saveButton = new javax.swing.JButton();
        categoryCombo = new javax.swing.JComboBox<>();
        paidAmountLabel = new javax.swing.JLabel();
        paidAmountField = new javax.swing.JFormattedTextField();
        statusLabel = new javax.swing.JLabel();
        tableScrollPane = new javax.swing.JScrollPane();
        journalTable = new javax.swing.JTable();
        totalLabel = new javax.swing.JLabel();
        costLabel = new javax.swing.JLabel();
        balanceLabel = new javax.swing.JLabel();
        calculateButton = new javax.swing.JButton();

        // A close from the window frame does nothing by itself; AddPaymentWindowListener disposes
        // the dialog only after the user confirms.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(480, 210));
        // Because the dialog is modal, the setVisible(true) call at the end of the constructor
        // blocks the caller until dispose is called.
        setModal(true);
        setResizable(false);
        addWindowListener(new AddPaymentWindowListener(this));

        categoryLabel.setDisplayedMnemonic('C');
        categoryLabel.setFont(categoryLabel.getFont().deriveFont(categoryLabel.getFont().getStyle() | java.awt.Font.BOLD));
        categoryLabel.setLabelFor(categoryCombo);
        categoryLabel.setText("Category*");

        descriptionLabel.setDisplayedMnemonic('D');
        descriptionLabel.setLabelFor(descriptionField);
        descriptionLabel.setText("Description");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new AddPaymentSaveListener(this));

        paidAmountLabel.setDisplayedMnemonic('A');
        paidAmountLabel.setFont(paidAmountLabel.getFont().deriveFont(paidAmountLabel.getFont().getStyle() | java.awt.Font.BOLD));
        paidAmountLabel.setLabelFor(paidAmountField);
        paidAmountLabel.setText("Paid Amount*");

        // The NumberFormatter only shapes editing. The Calculate and Save listeners read the raw
        // text and parse it themselves with parseDecimalLocale.
        paidAmountField.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter()));

        statusLabel.setText(" ");

        // Other code reads columns back by model index: 0 as the group ID, 3 as the formatted
        // amount and 5 as the tick flag. This order must therefore match the row vectors in
        // loadJournals and the arrays in PaymentTableModel.
        journalTable.setModel(new PaymentTableModel(
            new Object [][] {},
            new String [] {
                "Group ID", "Description", "Account", "Amount", "Date", "Select"
            }
        ));
        journalTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        journalTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(journalTable);

        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | java.awt.Font.BOLD));
        totalLabel.setText(" ");

        costLabel.setText("Cost");

        balanceLabel.setText(" ");

        calculateButton.setMnemonic('T');
        calculateButton.setText("Calculate");
        calculateButton.addActionListener(new CalculateButtonListener(this));

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(categoryLabel)
                            .addComponent(descriptionLabel)
                            .addComponent(paidAmountLabel))
                        .addGap(66, 66, 66)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(descriptionField, javax.swing.GroupLayout.DEFAULT_SIZE, 587, Short.MAX_VALUE)
                            .addComponent(categoryCombo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(saveButton)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(paidAmountField, javax.swing.GroupLayout.PREFERRED_SIZE, 200, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(costLabel)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(balanceLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(calculateButton))))
                    .addComponent(tableScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(statusLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 450, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(totalLabel)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 232, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(statusLabel)
                    .addComponent(totalLabel))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(categoryLabel)
                    .addComponent(categoryCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(paidAmountLabel)
                    .addComponent(paidAmountField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(costLabel)
                    .addComponent(balanceLabel)
                    .addComponent(calculateButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(saveButton)
                .addGap(24, 24, 24))
        );

        setSize(new java.awt.Dimension(811, 510));
        setLocationRelativeTo(null);
        JournalDao.showLicenseNotice(this);

        setTitle("Add Payment");
        JournalDao.fillComboByNameLong(categoryCombo, "account_income", "");
        // The listener is registered before loading. addRow fires insert events whose column is
        // TableModelEvent.ALL_COLUMNS, not 5, so loading does not trigger updateTotal;
        // loadJournals calls it once at the end instead.
        journalTable.getModel().addTableModelListener(new PaymentTableListener(this));
        // Only CalculateButtonListener enables Save, and only after it computes a non-negative
        // balance.
        saveButton.setEnabled(false);
        loadJournals();
        // This must stay the last step, because anything after it would run only once the modal
        // dialog has closed.
        setVisible(true);
    }

    /**
     * To get the ID of the payment.
     * @return the ID of the payment.
     */
    public final long getPaymentId() {
        // Meaningful once the constructor has returned, since the constructor blocks until the
        // dialog is closed.
        return paymentId;
    }

    /**
     * Calculates the sum of all selected (checked) rows in the journal table.
     * Also collects and stores selected journal group IDs.
     * @return sum of all selected rows.
     */
    final BigDecimal sumSelectedAmounts() {
        // Walks every row, reading the tick flag from column 5, the amount text from column 3 and
        // the group ID from column 0. Each ticked row adds its amount to the sum and its group ID
        // to a fresh selectedGroupIds list. For example, rows of 100.00 (ticked), 50.00 (unticked)
        // and 25.00 (ticked) give 125.00 and a list holding the first and third group IDs. An
        // empty table gives zero and an empty list.
        final DefaultTableModel model = ((DefaultTableModel) journalTable.getModel());
        BigDecimal sum = BigDecimal.ZERO;
        selectedGroupIds = new ArrayList();
        for (int i = 0; i < model.getRowCount(); i++) {
            final boolean isSelected = (boolean) model.getValueAt(i, 5);
            // The amount column holds text produced by formatMoney in loadJournals, so this parse
            // must accept that format; it runs for unticked rows as well.
            final BigDecimal amount = JournalDao.parseDecimalLocale((String) model.getValueAt(i, 3));
            final long id = (long) model.getValueAt(i, 0);
            if (isSelected) {
                sum = sum.add(amount);
                JournalDao.getSelectedId(journalTable);
                selectedGroupIds.add(id);
            }
        }
        return sum;
    }

    /**
     * Updates the total label with the sum of selected transactions.
     */
    final void updateTotal() {
        // Besides setting the label, this refreshes selectedGroupIds as a side effect of
        // sumSelectedAmounts.
        totalLabel.setText(JournalDao.formatMoney(sumSelectedAmounts(), true));
    }

    /**
     * Loads all active debit journals that are not done into the table for selection.
     */
    private void loadJournals() {
        // Keeps only rows that are active, not marked done, have a positive debit amount and have
        // account_type 1022, in ascending id order.
        final String sql = "select * from journal_journal "
                + "where active=1 "
                + "and done<>1 "
                + "and amount_debit > 0 "
                + "and account_type=1022 "
                + "order by id asc";
        // Clearing first means a reload replaces the rows rather than appending to them.
        JournalDao.clearTable(journalTable);
        try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
            try (ResultSet rs = ps.executeQuery()) {
                final DefaultTableModel model = (DefaultTableModel) journalTable.getModel();
                while (rs.next()) {
                    // Column 0 shows group_id, not the row's own id, and this group ID is what the
                    // Save listener receives in selectedGroupIds.
                    final long id = rs.getLong("group_id");
                    final String description = rs.getString("description");
                    final String account = JournalDao.getAccountLabel(rs.getLong("account_id"));
                    final String amount = JournalDao.formatMoney(rs.getBigDecimal("amount_debit"), true);
                    final String date = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
                    final Vector vector = new Vector();
                    vector.add(id);
                    vector.add(description);
                    vector.add(account);
                    vector.add(amount);
                    vector.add(date);
                    // Every row starts unticked, so the initial total is zero.
                    vector.add(false);
                    model.addRow(vector);
                }
            } catch (SQLException e) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }
        // Runs even after an error, so the row count and total reflect whatever rows were loaded.
        JournalDao.updateRowCountLabel(journalTable, statusLabel);
        updateTotal();
    }
}
