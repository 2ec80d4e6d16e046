/*
 * Runs the journal search when Search fires: it reads both date pickers, the account combo and the
 * related checkbox, picks one of two queries, fills the table row by row, then updates the row
 * count and debit and credit totals. With related on and an account chosen, rows are fetched for
 * the whole date range and kept only when their group contains that account; with related off the
 * database filters by account_id.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/** Query DB by from/to date and optional account; fill table; show totals. */
final class JournalSearchListener implements ActionListener {
	private JournalDialog owner;
    JournalSearchListener(JournalDialog owner) {
        this.owner = owner;
    }

    @Override public final void actionPerformed(ActionEvent e) {
        final java.sql.Date fromDate = JournalDao.getPickerDate(owner.fromPicker);
        final java.sql.Date toDate = JournalDao.getPickerDate(owner.toPicker);
        final long selectedAccountId = JournalDao.getSelectedLongId(owner.accountBox);
        // Returns before touching the table when either date is empty, so the previous results
        // stay on screen.
        if (fromDate == null || toDate == null) return;
        final java.sql.Date toDateStartOfNextDay = JournalDao.nextDay(toDate);

        // Related off with no account (id 0) does nothing at all; every other combination runs a
        // query.
        if (owner.relatedCheck.isSelected() || selectedAccountId != 0)
        {
            String sql = "select * from journal_journal where (created_date >= ? AND created_date < ?) order by id asc";
            if (!owner.relatedCheck.isSelected() && selectedAccountId > 0)
            {
                sql = "select * from journal_journal where (created_date >= ? AND created_date < ?) and account_id=? order by id asc";
            }

            owner.searchButton.setEnabled(false);
            JournalDao.clearTable(owner.table);

            BigDecimal totalDebit = BigDecimal.ZERO;
            BigDecimal totalCredit = BigDecimal.ZERO;

            try (PreparedStatement stmt = JournalDao.prepareStatement(sql)) {
                stmt.setDate(1, fromDate);
                // The bounds form a half-open range, created_date >= from and < nextDay(to), so
                // the whole of the to day is included; placeholder 3 is bound only under the same
                // condition that chose the account-filtered SQL.
                stmt.setDate(2, toDateStartOfNextDay);
                if (!owner.relatedCheck.isSelected() && selectedAccountId > 0) {
                    stmt.setLong(3, selectedAccountId);
                }
                try (ResultSet rs = stmt.executeQuery()) {
                    final DefaultTableModel model = (DefaultTableModel) owner.table.getModel();

                    while (rs.next()) {
                        final long id = rs.getLong("id");
                        final long groupId = rs.getLong("group_id");
                        // Related on with an account costs one hasAccountInGroup call per row, and
                        // rows whose group lacks the account are skipped before they are totalled
                        // or shown.
                        if (owner.relatedCheck.isSelected() && selectedAccountId > 0) {
                            if (!JournalDao.hasAccountInGroup(groupId, selectedAccountId)) continue;
                        }
                        long ref = rs.getLong("reference_id_2");
                        String reference;
                        // The reference shows the group id, plus reference_id_2 when it is
                        // nonzero: group 12 with ref 0 gives "12", group 12 with ref 7 gives "12 /
                        // 7".
                        if (ref == 0)
                        {
                            reference = String.format("%s", groupId);
                        }
                        else
                        {
                            reference = String.format("%s / %s", groupId, ref);
                        }

                        BigDecimal debit = rs.getBigDecimal("amount_debit");
                        BigDecimal credit = rs.getBigDecimal("amount_credit");

                        // Totals use the raw BigDecimal values before formatting and include only
                        // rows that passed the group filter.
                        totalDebit = totalDebit.add(debit);
                        totalCredit = totalCredit.add(credit);

                        final Vector<Object> row = new Vector<>();
                        row.add(id);
                        row.add(reference);
                        row.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                        row.add(rs.getString("description"));
                        row.add(JournalDao.getAccountLabel(rs.getLong("account_id")));
                        // Amounts are added as formatted strings, which matches the String type of
                        // these columns in JournalDialogTableModel.
                        row.add(JournalDao.formatMoney(debit, true));
                        row.add(JournalDao.formatMoney(credit, true));
                        row.add(JournalDao.journalTypes.getOrDefault(rs.getInt("account_type"), ""));
                        model.addRow(row);
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(owner, JournalDao.getSqlErrorMessage(ex));
            }

            // Reached after success or after a caught SQLException, so the labels refresh and the
            // Search button is re-enabled either way.
            JournalDao.updateRowCountLabel(owner.table, owner.statusLabel);
            JournalDao.updateTotalsLabel(owner.totalLabel, totalDebit, totalCredit);

            owner.searchButton.setEnabled(true);
            owner.table.requestFocusInWindow();
        }
    }
}
