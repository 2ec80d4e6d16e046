/*
 * Links the selected contact to a system user. It loads the stored user name, offers a combo box
 * filled by fillComboUsers with that name passed in, and on OK saves the choice only when it
 * differs from the stored one. A null selection becomes an empty string before the comparison. So
 * with "bob" stored, choosing no user gives "", which differs, and the link is overwritten with
 * the empty string.
 */
package com.garvarel.system;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

final class SystemUserListener implements ActionListener {

    private ContactFrame frame;

    SystemUserListener(ContactFrame f) {
        frame = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (frame.contactTable.getSelectedRow() >= 0) {
            long contactId = JournalDao.getSelectedId(frame.contactTable);
            String user = JournalDao.getSystemUser(contactId);
            JComboBox comboBox = new JComboBox();
            JournalDao.fillComboUsers(comboBox, user);
            int n = JOptionPane.showConfirmDialog(frame, comboBox, "System User", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            // 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog skips saving.
            if (n == 0) {
                String user1 = JournalDao.nullToEmpty((String) comboBox.getSelectedItem());
                if (!user1.equals(user)) {
                    JournalDao.updateSystemUser(contactId, user1);
                    JournalDao.showInformation(frame, "Data saved successfully");
                }
            }
        }
    }
}
