/*
 * Saves the user edited in the dialog after a confirmation. It checks the name and password,
 * collects the checked privileges, and creates the user when originalName is empty or updates it
 * otherwise. The dialog is disposed after either outcome.
 */
package com.garvarel.system;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

final class UserEditSaveListener implements java.awt.event.ActionListener {
    
    private UserEditDialog owner;
    
    UserEditSaveListener(UserEditDialog dialog) {
        owner = dialog;
    }
    
    @Override
    public final void actionPerformed(java.awt.event.ActionEvent evt) {
        int confirm = JournalDao.confirmContinue(owner);
        if (confirm == JOptionPane.YES_OPTION) {
            // The name is trimmed and upper-cased, so " abc1 " is saved as "ABC1"; the password is
            // kept exactly as typed.
            String newName = JournalDao.nullToEmpty(owner.nameField.getText()).trim().toUpperCase();
            String newPass = JournalDao.nullToEmpty(owner.passwordField.getText());
            // A new user needs both a name and a password; an existing user needs only the name,
            // and an empty password is passed on to updateUser.
            if (owner.originalName.isEmpty()) {
                if (newName.isEmpty() || newPass.isEmpty()) {
                    JournalDao.showFillFieldsError(owner);
                    return;
                }
            } else {
                if (newName.isEmpty()) {
                    JournalDao.showFillFieldsError(owner);
                    return;
                } else if (!newName.equals(owner.originalName)) {
                    return;
                }
            }
            if (!JournalDao.isValidUsername(newName)) {
                JournalDao.showError(owner, "User name can only contain letter and numeric characters, starting with letter (24 characters maximum)");
                return;
            }
            // The button stays disabled, since the dialog is disposed on both outcomes.
            owner.saveButton.setEnabled(false);
            ArrayList privileges = new ArrayList();
            DefaultTableModel model = (DefaultTableModel)owner.privilegeTable.getModel();
            for (int row=0; row<model.getRowCount(); row++) {
                if ((Boolean)model.getValueAt(row, 1)) {
                    privileges.add((PrivilegeOwner)model.getValueAt(row, 0));
                }
            }
            ValidationResult result = new ValidationResult(0, "");
            if (owner.originalName.isEmpty()) {
                result = JournalDao.createUser(newName, newPass, privileges);
            } else {
                result = JournalDao.updateUser(newName, newPass, privileges);
            }
            // A positive code means success; otherwise the result's message is shown, or a generic
            // one when it is empty.
            if (result.getCode() > 0) {
                if (owner.originalName.isEmpty()) {
                    owner.originalName = newName;
                }
                JournalDao.showInformation(owner, "Data saved successfully");
                owner.dispose();
            } else {
                String message = result.getMessage();
                if (message.isEmpty()) {
                    message = "Error creating or updating user";
                }
                JournalDao.showError(owner, message);
                owner.dispose();
            }
        }
    }
}
