/*
 * Filters the order dialog's time dropdown each time it opens, so only free times remain. It
 * rebuilds the full list, then reads the user and date now chosen in the dialog and removes every
 * time already stored in the given table for that pair. It reads the dialog's widgets at the
 * moment the list opens, so changes made after the dialog was built are picked up.
 */
package com.garvarel.system;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class OrderTimePopupListener implements PopupMenuListener {

    private String tableName;
    private OrderEntryDialog dialog;

    OrderTimePopupListener(final OrderEntryDialog dialog, final String tableName) {
        this.dialog = dialog;
        this.tableName = tableName;
    }

    @Override
    public final void popupMenuWillBecomeVisible(final PopupMenuEvent arg0) {
        //drop the times already booked for the chosen user on the chosen date
        JournalDao.fillTimeCombo(dialog.timeCombo);
        String userName = JournalDao.getComboText(dialog.userCombo);
        final java.sql.Date jAppointDate = JournalDao.getPickerDate(dialog.datePicker);
        // The fill above has already run, so if no user or no valid date is chosen, the full time
        // list stays.
        if (userName.isEmpty() || jAppointDate == null) {
            return;
        }
        // The table name goes into the SQL text, with spaces turned into underscores, for example
        // "extra order" becomes "extra_order"; the user and date are bound as parameters.
        String sql = "select order_time from "
                + JournalDao.spacesToUnderscores(tableName) + " where system_user=? and order_date=?";
        try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
            ps.setString(1, userName);
            ps.setDate(2, jAppointDate);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A null time becomes empty and is skipped; other values are trimmed before
                    // they are matched against the items in the list.
                    String appointTime = JournalDao.nullToEmpty(rs.getString("order_time")).trim();
                    if (!appointTime.isEmpty()) {
                        JournalDao.removeAllMatches(dialog.timeCombo, appointTime);
                    }
                }
            } catch (SQLException ex) {
            }
        } catch (SQLException ex) {
        }
    }

    /**
     * Nothing to undo on close, because the next opening rebuilds the list from scratch.
     */
    @Override
    public final void popupMenuWillBecomeInvisible(final PopupMenuEvent arg0) {
    }

    @Override
    public final void popupMenuCanceled(final PopupMenuEvent arg0) {
    }
}
