/*
 * Builds a two-column table of users with a Boolean tick column, fills it through
 * JournalDao.fillTableDistinct and then blocks in setVisible until the dialog closes. The All and
 * None buttons rewrite column 1 of every row through setAllSelected. The action button copies the
 * column-0 values of the ticked rows into selection, and callers read that list after the
 * constructor returns, through getSelection or getSelectedUsers, which hand back the same list.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Modal checklist of the system users, for the reports grouped by user. create and show build,
 * fill and show it, and return only after it is closed.
 */
public final class UserSelectDialog extends JDialog {

    private JLabel titleLabel;
    private JButton actionButton;
    private JButton allButton;
    private JButton noneButton;
    private JScrollPane scrollPane;
    /**
     * Package-private, so other classes in the package can reach the table model directly.
     */
    JTable table;
    /**
     * Starts empty, so a dialog closed without the action button returns an empty selection
     * rather than null.
     */
    List selection = new ArrayList();

    private UserSelectDialog(Window window, String title, String message, String actionText) {
        super(window);
        titleLabel = new JLabel();
        actionButton = new JButton();
        scrollPane = new JScrollPane();
        table = new JTable();
        allButton = new JButton();
        noneButton = new JButton();
        // Closing with the window button only disposes, so selection keeps whatever it already
        // holds, normally the empty starting list.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(480, 200));
        // Modal must be set before setVisible at the end of the constructor, or that call would
        // not block and callers would read an empty selection at once.
        setModal(true);
        setResizable(false);
        table.setModel(new BooleanColumnTableModel(new Object[][]{}, new String[]{"User", "Selected"}));
        // Keeps User on the left and Selected on the right, matching the model columns 0 and 1
        // that the buttons read and write.
        table.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(table);
        allButton.setText("All");
        allButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllSelected(true);
            }
        });
        noneButton.setText("None");
        noneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setAllSelected(false);
            }
        });
        // Collects the ticked user names in row order, then closes.
        actionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DefaultTableModel model = (DefaultTableModel) table.getModel();
                for (int i = 0; i < model.getRowCount(); i++) {
                    // Boolean.TRUE.equals treats a null or non-Boolean cell as unticked, where a
                    // cast would throw.
                    if (Boolean.TRUE.equals(model.getValueAt(i, 1))) {
                        selection.add(model.getValueAt(i, 0));
                    }
                }
                dispose();
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING,
                        layout.createSequentialGroup().addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(titleLabel, -1, -1, 32767)
                        .addGroup(layout.createSequentialGroup().addComponent(allButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(noneButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(actionButton))
                        .addComponent(scrollPane, GroupLayout.Alignment.LEADING, -1, 432, 32767)).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(titleLabel).addGap(18, 18, 18)
                        .addComponent(scrollPane, -1, 174, 32767).addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(actionButton).addComponent(allButton)
                                .addComponent(noneButton)).addGap(24, 24, 24)));
        // This fixed size of 490 by 330 replaces the size the layout would compute and stays above
        // the 480 by 200 minimum set earlier.
        setSize(new Dimension(490, 330));
        setLocationRelativeTo(null);
        JournalDao.bindEscapeToClose(this);
        setTitle(title);
        titleLabel.setText(message);
        actionButton.setText(actionText);
        // actionText must be non-empty, because its first character becomes the button mnemonic.
        actionButton.setMnemonic(actionText.charAt(0));
        // The table has to be filled before setVisible, because on a modal dialog any line after
        // it runs only once the dialog has closed.
        JournalDao.fillTableDistinct(table, "system_contact", "system_user", Boolean.FALSE);
        setVisible(true);
    }

    private void setAllSelected(boolean selected) {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // The boolean autoboxes to a Boolean for the checkbox column; with no rows the loop
            // does nothing.
            model.setValueAt(selected, i, 1);
        }
    }

    /**
     * The ticked user names in table row order, or an empty list.
     */
    public final List getSelection() {
        return selection;
    }

    /**
     * Returns the same list object as getSelection, so a change made through either one shows
     * through the other.
     */
    public final List getSelectedUsers() {
        return selection;
    }

    public static UserSelectDialog create(Window window, String title, String message, String actionText) {
        return new UserSelectDialog(window, title, message, actionText);
    }

    /**
     * Identical to create: both run the blocking constructor and return the dialog once it has
     * been closed.
     */
    public static UserSelectDialog show(Window window, String title, String message, String actionText) {
        return new UserSelectDialog(window, title, message, actionText);
    }
}
