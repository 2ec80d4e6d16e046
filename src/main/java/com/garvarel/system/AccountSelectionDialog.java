package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Modal dialog for choosing accounts. <br>
 * Accounts are displayed in a table with a check column; the checked ones are kept in a result list.
 */
@SuppressWarnings("unchecked")
public final class AccountSelectionDialog extends JDialog {

    /**
     * Creates and shows the dialog.<br>
     * After the action button is pressed, {@link #getResult()} holds the checked accounts; it may be empty.
     *
     * @param window    the owner window
     * @param title     the dialog title
     * @param message   The message to be displayed
     * @param okText    the text of the action button
     * @return the dialog
     */
    public static AccountSelectionDialog show(Window window, String title, String message, String okText) {
        // The constructor shows the modal dialog and blocks, so this returns only after the dialog
        // is closed, and getResult is ready to read.
        AccountSelectionDialog dialog = new AccountSelectionDialog(window, title, message, okText);
        return dialog;
    }

    private AccountSelectionDialog(Window window, String title, String message, String buttonText) {
        super(window);
        initComponents();
        selectedAccounts = new ArrayList();
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        // Set before showing, so getResult returns an empty list rather than null if
        // acceptSelection never runs.
        result = new ArrayList();
        JournalDao.bindEscapeToClose(this);
        setTitle(this.title);
        titleLabel.setText(this.message);
        actionButton.setText(this.buttonText);
        // okText must be non-empty, because charAt(0) throws on an empty string. Its first
        // character becomes the mnemonic.
        actionButton.setMnemonic(this.buttonText.charAt(0));
        populateAccounts();
        // Must stay last, because the dialog is modal and this call blocks until it is disposed.
        setVisible(true);
    }

    /**
     * Creates the dialog components and adds listeners.
     */
    private void initComponents() {
        titleLabel = new JLabel();
        actionButton = new JButton();
        scrollPane = new JScrollPane();
        accountTable = new JTable();
        allButton = new JButton();
        noneButton = new JButton();
        // Closing goes through DisposeOnCloseListener instead of the default hide.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(480, 200));
        setModal(true);
        setResizable(false);
        addWindowListener(new DisposeOnCloseListener(this));
        titleLabel.setText("Title");
        actionButton.setText("Action");
        actionButton.addActionListener(new AccountSelectionActionListener(this));
        accountTable.setModel(new BooleanColumnTableModel(
                new Object[][]{},
                new String[]{"Account", "Selected"}
        ));
        // A fixed column order keeps column 0 as the account and column 1 as the check flag, and
        // every loop below relies on that.
        accountTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(accountTable);
        allButton.setText("All");
        allButton.addActionListener(new AccountSelectionAllListener(this));
        noneButton.setText("None");
        noneButton.addActionListener(new AccountSelectionNoneListener(this));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(allButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(noneButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(actionButton))
                    .addComponent(scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(titleLabel)
                .addGap(18, 18, 18)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(actionButton)
                    .addComponent(allButton)
                    .addComponent(noneButton))
                .addGap(24, 24, 24))
        );
        // Slightly above the 480 by 200 minimum, with resizing off.
        setSize(new Dimension(490, 330));
        setLocationRelativeTo(null);
    }

    /**
     * Populates the table and check the selected accounts.
     */
    private void populateAccounts() {
        // A throwaway combo, used only to hold the account list that fillComboWithCodes loads.
        JComboBox combo = new JComboBox();
        JournalDao.fillComboWithCodes(combo, "account_account", "account_type", "", "payment");
        // populate ....
        DefaultTableModel tableModel = (DefaultTableModel) accountTable.getModel();
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Every item must be a NamedItem, or this cast throws ClassCastException.
            NamedItem account = (NamedItem) combo.getItemAt(i);
            Vector rowData = new Vector();
            rowData.add(account);
            // Every row starts unchecked, and the next loop sets the flag from selectedAccounts.
            rowData.add(false);
            tableModel.addRow(rowData);
        }
        // .... and check
        DefaultTableModel tableModel1 = (DefaultTableModel) accountTable.getModel();
        for (int i = 0; i < tableModel1.getRowCount(); i++) {
            NamedItem account = (NamedItem) tableModel1.getValueAt(i, 0);
            // contains uses NamedItem.equals, so which rows get checked depends on how NamedItem
            // defines equality.
            if (selectedAccounts.contains(account)) {
                tableModel1.setValueAt(true, i, 1);
            } else {
                tableModel1.setValueAt(false, i, 1);
            }
        }
    }

    /**
     * Collects the checked accounts into the result and closes the dialog.
     */
    void acceptSelection() {
        // The list is replaced rather than cleared, so a list already returned by getResult is
        // left unchanged.
        result = new ArrayList();
        DefaultTableModel tableModel = (DefaultTableModel) accountTable.getModel();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            // Unboxing assumes every flag cell holds a Boolean, as populateAccounts, selectAll and
            // selectNone store.
            if ((Boolean) tableModel.getValueAt(i, 1)) {
                result.add((NamedItem) tableModel.getValueAt(i, 0));
            }
        }
        // Disposing ends the modal wait in the constructor, so show returns.
        dispose();
    }

    /**
     * Checks every account.
     */
    void selectAll() {
        DefaultTableModel tableModel = (DefaultTableModel) accountTable.getModel();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(true, i, 1);
        }
    }

    /**
     * Unchecks every account.
     */
    void selectNone() {
        DefaultTableModel tableModel = (DefaultTableModel) accountTable.getModel();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt(false, i, 1);
        }
    }

    /**
     * Returns the accounts checked when the action button was pressed.
     *
     * @return the checked accounts
     */
    public List getResult() {
        // Returns the list itself, not a copy.
        return result;
    }

    private JLabel titleLabel;
    private JButton actionButton;
    private JScrollPane scrollPane;
    JTable accountTable;
    private JButton allButton;
    private JButton noneButton;
    private List selectedAccounts;      // list of accounts selected before displaying the form
    private String title;
    private String message;
    private String buttonText;
    List result;
}
