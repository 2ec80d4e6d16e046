/*
 * Builds a modal dialog for closing the books. A Confirmation tab lists sale and purchase orders
 * since the last closing whose payment or delivery does not match the order, and a History tab
 * lists every account_closing row with its reopen details. The constructor lays out both tabs,
 * fills them through loadOpenTransactions and loadHistory, and only then shows the dialog, so both
 * tables are filled before either button can be used. Both button listeners write to
 * account_closing and dispose the dialog on success.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public final class JournalWindow extends JDialog {
    private JButton closeButton;
    private JPanel confirmationPanel;
    private JTabbedPane tabbedPane;
    /**
     * Package-visible so CloseButtonListener can count its rows; every other component field is
     * private.
     */
    JTable confirmationTable;
    private JPanel historyPanel;
    private JScrollPane historyScrollPane;
    private JTable historyTable;
    private JButton reopenButton;
    private JScrollPane confirmationScrollPane;

    public JournalWindow() {
        this.tabbedPane = new JTabbedPane();
        this.confirmationPanel = new JPanel();
        this.closeButton = new JButton();
        this.confirmationScrollPane = new JScrollPane();
        this.confirmationTable = new JTable();
        this.reopenButton = new JButton();
        this.historyPanel = new JPanel();
        this.historyScrollPane = new JScrollPane();
        this.historyTable = new JTable();
        // DO_NOTHING_ON_CLOSE, so JournalWindowCloseListener alone decides whether closing the frame
        // disposes the dialog.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(800, 540));
        // Modal, so the setVisible(true) at the end of the constructor blocks until the dialog is
        // disposed; all data loading has to come before that call.
        this.setModal(true);
        this.addWindowListener(new JournalWindowCloseListener(this));
        this.closeButton.setMnemonic('C');
        this.closeButton.setText("Close");
        this.closeButton.addActionListener(new CloseButtonListener(this));
        // Seven column names, matching the seven entries in ConfirmationTableModel's arrays and
        // the seven values each row in loadOpenTransactions adds.
        final DefaultTableModel confirmationTableModel = new ConfirmationTableModel(new Object[0][], new String[]{"Type", "ID", "Contact", "Total", "Paid", "Ordered", "Delivered"});
        this.confirmationTable.setModel(confirmationTableModel);
        // Mode 0 is single selection.
        this.confirmationTable.setSelectionMode(0);
        this.confirmationTable.getTableHeader().setReorderingAllowed(false);
        this.confirmationScrollPane.setViewportView(this.confirmationTable);
        this.reopenButton.setMnemonic('R');
        this.reopenButton.setText("Reopen");
        this.reopenButton.addActionListener(new ReopenButtonListener(this));
        final GroupLayout confirmationPanelLayout = new GroupLayout(this.confirmationPanel);
        this.confirmationPanel.setLayout(confirmationPanelLayout);
        // A size of -1 means default and 32767 the maximum, so the scroll pane starts 740 wide and
        // grows with the window. The trailing zero-to-maximum gap keeps both buttons at the left.
        confirmationPanelLayout.setHorizontalGroup(confirmationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(confirmationPanelLayout.createSequentialGroup().addContainerGap().addGroup(confirmationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(confirmationPanelLayout.createSequentialGroup().addComponent(this.closeButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.reopenButton).addGap(0, 0, 32767)).addComponent(this.confirmationScrollPane, -1, 740, 32767)).addContainerGap()));
        confirmationPanelLayout.setVerticalGroup(confirmationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, confirmationPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.confirmationScrollPane, -1, 412, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(confirmationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.closeButton).addComponent(this.reopenButton)).addContainerGap()));
        this.tabbedPane.addTab("Confirmation", this.confirmationPanel);
        // Six column names, matching HistoryTableModel's arrays and the six values loadHistory
        // adds per row.
        final DefaultTableModel historyTableModel = new HistoryTableModel(new Object[0][], new String[]{"ID", "Date/Time", "Note", "User", "Group ID", "Reopen"});
        this.historyTable.setModel(historyTableModel);
        this.historyTable.setSelectionMode(0);
        this.historyTable.getTableHeader().setReorderingAllowed(false);
        this.historyScrollPane.setViewportView(this.historyTable);
        final GroupLayout historyPanelLayout = new GroupLayout(this.historyPanel);
        this.historyPanel.setLayout(historyPanelLayout);
        historyPanelLayout.setHorizontalGroup(historyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(historyPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.historyScrollPane, -1, 740, 32767).addContainerGap()));
        historyPanelLayout.setVerticalGroup(historyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(historyPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.historyScrollPane, -1, 451, 32767).addContainerGap()));
        this.tabbedPane.addTab("History", this.historyPanel);
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Fixed 24-pixel margins around the tabbed pane on every side.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.tabbedPane).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.tabbedPane).addGap(24, 24, 24)));
        this.setSize(new Dimension(810, 570));
        this.setLocationRelativeTo(null);
        JournalDao.showLicenseNotice(this);
        this.setTitle("Close");
        // Columns 3 to 6 are Total, Paid, Ordered and Delivered, the numeric columns of the
        // confirmation table.
        JournalDao.setMonospaceRightRenderer(this.confirmationTable, 3);
        JournalDao.setMonospaceRightRenderer(this.confirmationTable, 4);
        JournalDao.setMonospaceRightRenderer(this.confirmationTable, 5);
        JournalDao.setMonospaceRightRenderer(this.confirmationTable, 6);
        // Open orders load first; loadHistory then sets the Reopen button's enabled state from its
        // own row count.
        this.loadOpenTransactions();
        this.loadHistory();
        this.setVisible(true);
    }

    /**
     * Fills the confirmation table in two passes, sales then purchases. Index z picks the matching
     * table, line table, starting id and label from the parallel arrays.
     */
    private void loadOpenTransactions() {
        final DefaultTableModel model = (DefaultTableModel) this.confirmationTable.getModel();
        // check open orders
        final String[] tables = new String[]{"sale_order", "purchase_order"};
        final String[] lineTables = new String[]{"sale_order_line", "purchase_order_line"};
        // The starting ids come from the reference columns that CloseButtonListener writes into
        // account_closing. Only orders with a higher id than the ones recorded at the last closing
        // are checked.
        final long[] startIds = new long[]{JournalDao.getLastValue("account_closing", "reference_id"), JournalDao.getLastValue("account_closing", "reference_id_2")};
        final String[] labels = new String[]{"Sales Order", "Purchase Order"};
        for (int z = 0; z < 2; ++z) {
            final String table = tables[z];
            final String lineTable = lineTables[z];
            final long startId = startIds[z];
            // The table name is concatenated into the SQL because a table name cannot be a bind
            // parameter; here it comes only from the fixed array above.
            final String query = "select id, created_date, contact_id, total, discounts, system_user" +
                    " from " + JournalDao.spacesToUnderscores(table) +
                    " where workflow<>? and id >? and void=0";
            // Each order kind has its own try. An SQLException in the sales pass is shown, and the
            // purchase pass still runs.
            try (final PreparedStatement s = JournalDao.prepareStatement(query)) {
                s.setString(1, "");
                s.setLong(2, startId);
                try (final ResultSet rs = s.executeQuery()) {
                    while (rs.next()) {
                        final long id = rs.getLong("id");
                        final BigDecimal total = JournalDao.nullToZero(rs.getBigDecimal("total"));
                        final BigDecimal totalPaidFor;
                        if (table.equalsIgnoreCase("sale_order")) {
                            // The paid amount is read from the invoice found for this order, using
                            // the sale or purchase lookup that matches the current table.
                            totalPaidFor = JournalDao.getSaleInvoicePaid(JournalDao.findSaleInvoiceId(id));
                        } else if (table.equalsIgnoreCase("purchase_order")) {
                            totalPaidFor = JournalDao.getPurchaseInvoicePaid(JournalDao.findPurchaseInvoiceId(id));
                        } else {
                            continue;
                        }
                        final String contact = JournalDao.contactLabel(rs.getLong("contact_id"));
                        int orderQuantityTotal = 0;
                        int serviceQuantityTotal = 0;
                        // Over every line of the order, this sums the ordered quantity and the
                        // delivered quantity for that line's product; both totals are int.
                        final List<Long> ids = JournalDao.getLongList(id, lineTable, "id", "order_id");
                        for (final long lineId : ids) {
                            orderQuantityTotal += JournalDao.findInt(lineId, lineTable, "quantity");
                            final long productId = JournalDao.findById(lineId, lineTable, "product_id");
                            if (table.equalsIgnoreCase("sale_order")) {
                                serviceQuantityTotal += JournalDao.getSaleDeliveredQuantity(lineId, productId);
                            } else if (table.equalsIgnoreCase("purchase_order")) {
                                serviceQuantityTotal += JournalDao.getPurchaseDeliveredQuantity(lineId, productId);
                            }
                        }
                        // An order is listed if either the money or the quantities disagree.
                        // compareTo ignores scale, so 100.0 and 100.00 count as equal where
                        // BigDecimal.equals would not. A total of 100.00 with 60.00 paid is
                        // listed, and so is a fully paid order with 5 ordered and 3 delivered.
                        if (total.compareTo(totalPaidFor) != 0 || orderQuantityTotal != serviceQuantityTotal) {
                            // Values are added in column order: label, id, contact, total, paid,
                            // ordered, delivered.
                            final Vector v = new Vector();
                            if (table.equalsIgnoreCase("sale_order")) {
                                v.add(labels[0]);
                            } else if (table.equalsIgnoreCase("purchase_order")) {
                                v.add(labels[1]);
                            } else {
                                continue;
                            }
                            v.add(id);
                            v.add(contact);
                            v.add(JournalDao.formatMoney(total, true));
                            v.add(JournalDao.formatMoney(totalPaidFor, true));
                            v.add(JournalDao.formatLong(orderQuantityTotal, true));
                            v.add(JournalDao.formatLong(serviceQuantityTotal, true));
                            model.addRow(v);
                        }
                    }
                }
            }
            catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
    }

    /**
     * Fills the history table with every account_closing row in ascending id order, then enables
     * Reopen only if at least one row was loaded.
     */
    private void loadHistory() {
        final DefaultTableModel model = (DefaultTableModel) this.historyTable.getModel();
        // search transactions
        final String query = "select * from account_closing order by id asc";
        // Try-with-resources closes both the statement and the result set, even when reading
        // fails.
        try (final Statement s = JournalDao.createStatement(); final ResultSet rs = s.executeQuery(query)) {
            Vector v;
            while (rs.next()) {
                v = new Vector();
                v.add(rs.getLong("id"));
                v.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                v.add(JournalDao.nullToEmpty(rs.getString("description")));
                v.add(JournalDao.nullToEmpty(rs.getString("system_user")));
                // journal_id is shown under the Group ID column.
                v.add(rs.getLong("journal_id"));
                String s2 = "";
                // Only rows with void equal to 1 get reopen details, joined as date / USER / note
                // with the user upper-cased. Every other row leaves the Reopen cell empty.
                if (rs.getInt("void") == 1) {
                    s2 = JournalDao.formatTimestamp(rs.getTimestamp("void_date")) + " / " +
                            JournalDao.nullToEmpty(rs.getString("void_user")).toUpperCase() + " / " +
                            JournalDao.nullToEmpty(rs.getString("void_description"));
                }
                v.add(s2);
                model.addRow(v);
            }
        }
        catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
        // Runs after the catch as well, so after a failed query the button is enabled only if rows
        // were added before the error.
        this.reopenButton.setEnabled(model.getRowCount() > 0);
    }
}
