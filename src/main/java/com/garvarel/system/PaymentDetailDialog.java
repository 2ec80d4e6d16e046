/*
 * Shows a read-only modal dialog listing the journal entries linked to one payment. The
 * constructor stores the payment ID, sets up the table and calls loadPayments. loadPayments finds
 * entries whose ids appear as journal_id_2 in journal_income_payment rows for that payment, then
 * fills the table and a row-count label. setVisible comes last, so the constructor blocks until
 * the dialog is closed through PaymentDetailWindowListener.
 */
package com.garvarel.system;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public final class PaymentDetailDialog extends javax.swing.JDialog {
    
    /**
     * Set by the constructor before loadPayments runs, and bound there as the query's only
     * parameter.
     */
    private long paymentId = -1;
    
    private javax.swing.JLabel messageLabel;
    
    private javax.swing.JScrollPane tableScrollPane;
    
    private javax.swing.JTable detailTable;
    
    private javax.swing.JLabel footerLabel;
    
    /**
     * Creates and shows the detail dialog of a payment.
     * @param paymentId the ID of the payment journal
     */
    public PaymentDetailDialog(long paymentId) {
        messageLabel = new javax.swing.JLabel();
        tableScrollPane = new javax.swing.JScrollPane();
        detailTable = new javax.swing.JTable();
        footerLabel = new javax.swing.JLabel();

        // Close requests are left to PaymentDetailWindowListener, which disposes the dialog only
        // after confirmation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(800, 480));
        setModal(true);
        setResizable(false);
        addWindowListener(new PaymentDetailWindowListener(this));

        messageLabel.setText(" ");

        // PaymentDetailTableModel makes every cell read-only. The column order here must match the
        // five values each row vector in loadPayments adds.
        detailTable.setModel(new PaymentDetailTableModel(
            new Object [][] {},
            new String [] {
                "Group ID", "Description", "Account", "Amount", "Date"
            }
        ));
        detailTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        detailTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(detailTable);

        footerLabel.setFont(footerLabel.getFont().deriveFont(footerLabel.getFont().getStyle() | java.awt.Font.BOLD));
        footerLabel.setText(" ");

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tableScrollPane, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(messageLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 450, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 298, Short.MAX_VALUE)
                        .addComponent(footerLabel)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(tableScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(messageLabel)
                    .addComponent(footerLabel))
                .addGap(24, 24, 24))
        );

        setSize(new java.awt.Dimension(810, 510));
        setLocationRelativeTo(null);
        JournalDao.showLicenseNotice(this);
        
        // Must be assigned before loadPayments, which binds it into the query.
        this.paymentId = paymentId;
        // Applies the monospace right renderer to column 3, the amount column.
        JournalDao.setMonospaceRightRenderer(detailTable, 3);
        setTitle("Payment Detail");
        loadPayments();
        // Because the dialog is modal, this returns only after it is disposed.
        setVisible(true);
        
    }
    
    /**
     * Lists the detail journals of the payment journal transaction.
     */
    private void loadPayments() {
        // Keeps active entries with a positive debit amount and account_type 1022 whose id is
        // linked to this payment. Unlike the Add Payment list, it does not filter on done, so
        // entries already marked done still appear.
        final String sql = "select * from journal_journal " +
                           "where active=1 " +
                           "and amount_debit > 0 " +
                           "and account_type=1022 " +
                           "and id in (select journal_id_2 from journal_income_payment where journal_id=?) " +
                           "order by id asc";
        // Clears old rows, so a reload replaces the rows rather than appending to them.
        JournalDao.clearTable(detailTable);
        try (final PreparedStatement ps = JournalDao.prepareStatement(sql)){
            ps.setLong(1, paymentId);
            try (final ResultSet rs = ps.executeQuery()) {
                final DefaultTableModel model = (DefaultTableModel) detailTable.getModel();
                while (rs.next()) {
                    // Column 0 shows group_id rather than the entry's own id.
                    long id = rs.getLong("group_id");
                    String description = rs.getString("description");
                    String account = JournalDao.getAccountLabel(rs.getLong("account_id"));
                    String amount = JournalDao.formatMoney(rs.getBigDecimal("amount_debit"), true);
                    String date = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
                    final Vector vector = new Vector();
                    vector.add(id);
                    vector.add(description);
                    vector.add(account);
                    vector.add(amount);
                    vector.add(date);
                    model.addRow(vector);
                }
            } catch (SQLException e) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } catch (SQLException e) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
        }
        JournalDao.updateRowCountLabel(detailTable, messageLabel);
    }
}
