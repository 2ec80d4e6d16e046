/*
 * Modal dialog that shows and edits eight free-text descriptions for one contact, kept in the
 * columns description through description_8 of system_contact_extra. The constructor builds an
 * empty two-column table; loadDetails then adds eight rows with blank values and
 * loadContactExtraData fills the Value column from the newest matching row before the dialog is
 * shown. The Save button hands the edited table to MoreDetailSaveListener, which writes the same
 * eight columns back. Because the dialog is modal, the constructor returns only after it is
 * closed.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public final class MoreDetailDialog extends JDialog
{
    /**
     * -1 until the constructor stores the given ID; read by the query here and by the save
     * listener.
     */
    long contactId = -1L;
    /**
     * Package-visible so MoreDetailSaveListener can read the edited cells and toggle the Save
     * button.
     */
    JTable table;
    private JScrollPane scrollPane;
    JButton saveButton = new JButton();

    public MoreDetailDialog(JDialog parentDialog, long contactId) {
        super(parentDialog, true);
        this.scrollPane = new JScrollPane();
        this.table = new JTable();
        // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so closing goes through
        // MoreDetailWindowListener and its confirmation.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(800, 500));
        this.setResizable(false);
        this.addWindowListener(new MoreDetailWindowListener(this));
        this.saveButton.setMnemonic('S');
        this.saveButton.setText("Save");
        this.saveButton.addActionListener(new MoreDetailSaveListener(this));
        Object[] title = {"Description", "Value"};
        Object[][] data = {};
        // Starts with no rows; loadDetails adds them, and MoreDetailTableModel keeps column 0
        // read-only and column 1 editable.
        this.table.setModel(new MoreDetailTableModel(data, title));
        // Columns stay in place so the fixed indexes 0 and 1 used when loading and saving always
        // mean Description and Value.
        this.table.getTableHeader().setReorderingAllowed(false);
        this.scrollPane.setViewportView(this.table);
        GroupLayout groupLayout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(groupLayout);
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(24, 24, 24).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup().addComponent(this.scrollPane, -1, 752, '\u7fff').addGap(24, 24, 24)).addGroup(groupLayout.createSequentialGroup().addComponent(this.saveButton).addContainerGap(-1, '\u7fff')))));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.scrollPane, -1, 413, '\u7fff').addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.saveButton).addGap(24, 24, 24)));
        this.setSize(new Dimension(810, 530));
        this.setLocationRelativeTo(null);
        // Must be set before loadDetails, because the query binds it; setting it afterwards would
        // query with -1.
        this.contactId = contactId;
        this.loadDetails();
    }

    private void loadDetails() {
        JournalDao.bindEscapeToClose(this);
        this.setTitle("More Detail");
        // The cast holds because MoreDetailTableModel extends DefaultTableModel.
        DefaultTableModel model = (DefaultTableModel)this.table.getModel();
        Vector<String> row = null;

        // Eight fixed description rows; their values are filled from the database
        for(int i = 0; i < 8; ++i) {
            row = new Vector();
            // Labels run Description 1 to Description 8; i = 0 gives Description 1.
            row.add("Description " + String.valueOf(i + 1));
            // A blank value, which remains when the contact has no stored row.
            row.add("");
            model.addRow(row);
        }

        // Runs after the eight rows exist, since it writes into rows 0 to 7 by index.
        this.loadContactExtraData();
        // Shown last so the loaded values are in place; the modal show blocks here until the
        // dialog is closed.
        this.setVisible(true);
    }

    private void loadContactExtraData() {
        MoreDetailDialog dialog = this;
        DefaultTableModel model = (DefaultTableModel)this.table.getModel();
        // With descending id the first result row is the newest for the contact, and only that one
        // is read.
        String sql = "select description, description_2, description_3, description_4, description_5, description_6, description_7, description_8 from system_contact_extra where contact_id=? order by id desc";

        try {
            PreparedStatement preparedStatement = JournalDao.prepareStatement(sql);
            // Keeps a failure from the body so that a later close failure is attached to it as
            // suppressed instead of replacing it, the same order try-with-resources uses.
            Throwable statementError = null;

            try {
                String firstDescription = null;
                String secondDescription = null;
                String thirdDescription = null;
                String fourthDescription = null;
                String fifthDescription = null;
                String sixthDescription = null;
                String seventhDescription = null;
                String eightDescription = null;
                // A failure while binding is not caught by the query handler below; it is
                // rethrown, the statement is closed, and the outer handler shows it.
                preparedStatement.setLong(1, dialog.contactId);

                try {
                    ResultSet resultSet = preparedStatement.executeQuery();
                    Throwable resultSetError = null;

                    try {
                        // No row for the contact leaves all eight values blank.
                        if (resultSet.next()) {
                            // Each value passes through nullToEmpty before it goes into the table.
                            firstDescription = JournalDao.nullToEmpty(resultSet.getString("description"));
                            secondDescription = JournalDao.nullToEmpty(resultSet.getString("description_2"));
                            thirdDescription = JournalDao.nullToEmpty(resultSet.getString("description_3"));
                            fourthDescription = JournalDao.nullToEmpty(resultSet.getString("description_4"));
                            fifthDescription = JournalDao.nullToEmpty(resultSet.getString("description_5"));
                            sixthDescription = JournalDao.nullToEmpty(resultSet.getString("description_6"));
                            seventhDescription = JournalDao.nullToEmpty(resultSet.getString("description_7"));
                            eightDescription = JournalDao.nullToEmpty(resultSet.getString("description_8"));
                            // Column description_n goes to row n - 1 of column 1; for example
                            // description_3 lands in row 2.
                            model.setValueAt(firstDescription, 0, 1);
                            model.setValueAt(secondDescription, 1, 1);
                            model.setValueAt(thirdDescription, 2, 1);
                            model.setValueAt(fourthDescription, 3, 1);
                            model.setValueAt(fifthDescription, 4, 1);
                            model.setValueAt(sixthDescription, 5, 1);
                            model.setValueAt(seventhDescription, 6, 1);
                            model.setValueAt(eightDescription, 7, 1);
                        }
                    } catch (Throwable readError) {
                        // Recorded before rethrowing so the finally block below can tell a failed
                        // read from a normal one.
                        resultSetError = readError;
                        throw readError;
                    } finally {
                        // The result set is closed before the statement, on both the normal and
                        // the failing path.
                        if (resultSet != null) {
                            if (resultSetError != null) {
                                try {
                                    resultSet.close();
                                } catch (Throwable closeError) {
                                    resultSetError.addSuppressed(closeError);
                                }
                            } else {
                                resultSet.close();
                            }
                        }

                    }
                } catch (SQLException queryError) {
                    // Errors from running or reading the query are shown here, after which the
                    // dialog still opens with the values filled so far.
                    JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(queryError));
                }
            } catch (Throwable error) {
                statementError = error;
                throw error;
            } finally {
                if (preparedStatement != null) {
                    if (statementError != null) {
                        try {
                            preparedStatement.close();
                        } catch (Throwable closeError) {
                            statementError.addSuppressed(closeError);
                        }
                    } else {
                        preparedStatement.close();
                    }
                }

            }
        } catch (SQLException sqlError) {
            // Failures while preparing, binding or closing the statement land here; the dialog
            // still opens afterwards.
            JournalDao.showError(dialog, JournalDao.getSqlErrorMessage(sqlError));
        }

    }

}
