/*
 * Shows a non-modal dialog for creating or editing one medical check-up result: a name plus a
 * table of item lines, each with a result text and two flags. The constructor builds the form,
 * adds the dialog to a shared map of open dialogs keyed by order id, and loads the stored lines
 * when it is given an existing result id. `saveResult`, `addResultRow`, `removeSelectedRow`,
 * `clearRows` and `deleteResult` are not called within this class. Saving and deleting run as one
 * transaction each through `JournalDao`, then write the outcome back into a row of the parent
 * table and drop the map entry before disposing.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The row-editing methods cast the table model to `DefaultTableModel`, so `ColumnClassTableModel`
 * must be, or extend, that class.
 */
public final class CheckUpResultDialog extends JDialog {
    /**
     * `parentTable` and `parentRow` name the caller's row that receives the check-up id (column 6)
     * and the result count (column 7) after a save or delete.
     */
    JTable parentTable = null;
    private JComboBox referenceCombo = null;
    /**
     * `orderId` is the key in `openDialogs`; `resultId` below 1 means the dialog creates a new
     * result rather than editing one.
     */
    long orderId = -1, checkUpId = -1, resultId = -1;
    int parentRow = -1;
    /**
     * Shared with the caller and with `CheckUpWindowListener`; every closing path removes
     * `orderId` from it, so it must not be null when the constructor runs.
     */
    HashMap openDialogs = null;
    private JButton addButton;
    private JButton clearButton;
    private JLabel contactIdLabel;
    JTable resultTable;
    private JButton deleteButton;
    private JLabel idLabel;
    JComboBox nameCombo;
    private JLabel nameLabel;
    private JButton removeButton;
    JButton saveButton;
    private JScrollPane scrollPane;

    /**
     * Creates new form CheckUpResultDialog
     */
    public CheckUpResultDialog(
            JFrame parentWindow, JTable parentTable, long id, long contactId, 
            long pickerId, long itemId, int parentRow, HashMap openDialogs, NameValuePair option)  {
        // `false` makes the dialog non-modal, so `setVisible(true)` at the end of the constructor
        // returns at once.
        super(parentWindow, false);
        saveButton = new JButton();
        scrollPane = new JScrollPane();
        resultTable = new JTable();
        nameLabel = new JLabel();
        addButton = new JButton();
        removeButton = new JButton();
        clearButton = new JButton();
        idLabel = new JLabel();
        contactIdLabel = new JLabel();
        deleteButton = new JButton();
        nameCombo = new JComboBox<>();
        // Closing is left to `CheckUpWindowListener`, which asks for confirmation before
        // disposing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(800, 500));
        setResizable(false);

        addWindowListener(new CheckUpWindowListener(this));
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new CloseActionListener(this));

        // Four columns: item name, result text, and two Boolean flags stored as `report` and
        // `report_2`.
        resultTable.setModel(new ColumnClassTableModel(
            new Object [][] {},
            new String [] {"Item", "Result", "Included in Report", "Tag"}
        ));
        resultTable.getTableHeader().setResizingAllowed(false);
        resultTable.getTableHeader().setReorderingAllowed(false);
        scrollPane.setViewportView(resultTable);

        nameLabel.setDisplayedMnemonic('N');
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | java.awt.Font.BOLD));
        nameLabel.setLabelFor(nameCombo);
        nameLabel.setText("Check-Up Name");

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new DetailRefreshListener(this));

        removeButton.setMnemonic('R');
        removeButton.setText("Remove Selected");
        removeButton.addActionListener(new DetailActivateListener(this));

        clearButton.setMnemonic('C');
        clearButton.setText("Clear");
        clearButton.addActionListener(new DetailDateListener(this));

        idLabel.setText("ID");

        contactIdLabel.setText("Contact ID");

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.addActionListener(new DetailSearchListener(this));

        nameCombo.setEditable(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(3, 3, 3)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(removeButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(clearButton)
                        .addContainerGap(-1, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(scrollPane, -1, 752, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(nameLabel)
                                .addGap(18, 18, 18)
                                .addComponent(nameCombo, -2, 350, -2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                .addComponent(deleteButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(saveButton))
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(contactIdLabel, -2, 370, -2)
                                .addGap(18, 18, 18)
                                .addComponent(idLabel, -1, -1, Short.MAX_VALUE)))
                        .addGap(24, 24, 24))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(contactIdLabel))
                .addGap(18, 18, 18)
                .addComponent(scrollPane, -1, 326, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(removeButton)
                    .addComponent(clearButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveButton)
                    .addComponent(nameLabel)
                    .addComponent(deleteButton)
                    .addComponent(nameCombo, -2, -1, -2))
                .addGap(24, 24, 24))
        );

        setSize(new Dimension(810, 530));
        setLocationRelativeTo(null);

        // The parameters map onto fields under different names: `id` becomes `orderId`, `pickerId`
        // becomes `checkUpId`, and `itemId` becomes `resultId`.
        this.parentTable = parentTable;
        orderId = id;
        this.checkUpId = pickerId;
        this.resultId = itemId;
        this.parentRow = parentRow;
        this.openDialogs = openDialogs;
        // Registered under the order id before any loading, so a failure to load still leaves the
        // entry for the close paths to remove.
        this.openDialogs.put(id, this);
        
        JournalDao.bindEscapeToClose(this);
        // The name combo is editable; it offers the distinct names already saved but also accepts
        // new text.
        JournalDao.fillComboDistinct(nameCombo, "medical_check_up_result", "name");
        String contactName = JournalDao.contactLabel(contactId);
        contactIdLabel.setText(contactName);
        
        // A positive `itemId` opens an existing result; zero or a negative value starts a blank,
        // untitled-id form.
        if (itemId > 0) {
            loadResult();
        } else {
            setTitle("New Check-Up");
            idLabel.setText("");
        }
        
        // Item cells in column 0 are edited through this combo of distinct reference names, so the
        // user picks from stored references when entering an item.
        referenceCombo = new JComboBox();
        JournalDao.fillComboDistinct(referenceCombo, "medical_check_up_reference", "name");
        
        resultTable.getColumnModel().getColumn(0).setCellEditor(
            new DefaultCellEditor(referenceCombo));
        
        // The Delete button is shown only when the option's label is exactly "DELETE"; otherwise
        // deletion is not offered.
        deleteButton.setVisible("DELETE".equals(option.getLabel()));
        setVisible(true);
    }
    
        /**
         * Fills the title, id label and name selection, then adds one table row per stored line of
         * `resultId`. Any SQL error is shown to the user and loading stops, leaving the rows read
         * so far in the table.
         */
        private void loadResult() {
        setTitle("Edit Check-Up Result");
        idLabel.setText(String.valueOf(resultId));
        
        String checkUpName = JournalDao.findString(resultId, "medical_check_up_result", "name");
        JournalDao.selectComboText(nameCombo, checkUpName);
       
        DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
        
        String sqlString = "select * from medical_check_up_result_line where check_up_result_id=?";
        try (PreparedStatement instruction = JournalDao.prepareStatement(sqlString)) {
            instruction.setLong(1, resultId);
            try (ResultSet record = instruction.executeQuery()) {
                while (record.next()) {
                    // Rows are built in column order; the two flag columns must hold Boolean
                    // values because `saveResult` casts them to `Boolean`.
                    Vector row = new Vector();
                    row.add(record.getString("name"));
                    row.add(record.getString("result"));
                    
                    // Any positive stored value counts as set: `report`=2 gives true and 0 gives
                    // false, and a save writes it back as 1 or 0.
                    boolean include = (record.getInt("report") > 0);
                    row.add(include);
                    
                    include = (record.getInt("report_2") > 0);
                    row.add(include);
                    
                    model.addRow(row);
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
    }

    /**
     * Validates the form, then in one transaction finds or creates the order's check-up record,
     * creates or renames the result, and replaces all of its lines. On success it commits, updates
     * the parent row, closes the dialog and removes it from `openDialogs`. Each SQL error rolls
     * back, re-enables Save, shows the message and keeps the dialog open for another try.
     */
    void saveResult() {
        String name = JournalDao.nullToEmpty(JournalDao.getComboText(nameCombo)).trim();
        DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
        // Only the item column is checked here. A row with item "Hb" and an empty result passes
        // validation but is skipped when the lines are written below.
        int filledRows = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            if (!JournalDao.nullToEmpty((String) model.getValueAt(i, 0)).isEmpty()) {
                filledRows++;
            }
        }
        // Both a non-blank name and at least one named item are required; otherwise only the
        // fill-fields error is shown and nothing is written.
        if (!name.isEmpty() && filledRows > 0) {
            // Disabled for the duration of the save so it cannot be started twice; every failure
            // path turns it back on.
            saveButton.setEnabled(false);
            JournalDao.setAutoCommit(false);
            // Reuse the order's check-up record, creating one when none exists
            long medicalCheckUpId = JournalDao.getLongOrDefault(orderId, "medical_check_up", "id", "order_id", 0L);
            // A value below 1 (the lookup default is 0) means the order has no check-up yet, so
            // one is inserted and its generated key is used.
            if (medicalCheckUpId < 1L) {
                String sqlString = "insert into medical_check_up(order_id) values(?)";
                try (PreparedStatement instruction = JournalDao.prepareStatementWithKeys(sqlString)) {
                    instruction.setLong(1, orderId);
                    if (instruction.executeUpdate() > 0) {
                        try (ResultSet keys = instruction.getGeneratedKeys()) {
                            if (keys.next()) {
                                medicalCheckUpId = keys.getLong(1);
                            }
                        } catch (SQLException ex) {
                            JournalDao.rollbackTransaction();
                            saveButton.setEnabled(true);
                            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                            return;
                        }
                    }
                } catch (SQLException ex) {
                    JournalDao.rollbackTransaction();
                    saveButton.setEnabled(true);
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                    return;
                }
            } else if (checkUpId > 0L) {
                medicalCheckUpId = checkUpId;
            }
            // Stays 0 only if the insert produced no row or no generated key; that case falls
            // through to the "not found" error below.
            if (medicalCheckUpId > 0L) {
                long currentResultId = resultId;
                // A new result is inserted under the check-up with the trimmed name. An existing
                // result keeps its id and only its name is updated.
                if (currentResultId < 1L) {
                    String sqlString = "insert into medical_check_up_result(check_up_id, name) values(?, ?)";
                    try (PreparedStatement instruction = JournalDao.prepareStatementWithKeys(sqlString)) {
                        instruction.setLong(1, medicalCheckUpId);
                        instruction.setString(2, name);
                        if (instruction.executeUpdate() > 0) {
                            try (ResultSet keys = instruction.getGeneratedKeys()) {
                                if (keys.next()) {
                                    currentResultId = keys.getLong(1);
                                }
                            } catch (SQLException ex) {
                                JournalDao.rollbackTransaction();
                                saveButton.setEnabled(true);
                                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                                return;
                            }
                        }
                    } catch (SQLException ex) {
                        JournalDao.rollbackTransaction();
                        saveButton.setEnabled(true);
                        JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                        return;
                    }
                } else {
                    String sqlString = "update medical_check_up_result set name=? where id=?";
                    try (PreparedStatement instruction = JournalDao.prepareStatement(sqlString)) {
                        instruction.setString(1, name);
                        instruction.setLong(2, currentResultId);
                        instruction.executeUpdate();
                    } catch (SQLException ex) {
                        JournalDao.rollbackTransaction();
                        saveButton.setEnabled(true);
                        JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                        return;
                    }
                }
                if (currentResultId > 0L) {
                    // Replace all lines of the result with the table contents
                    String sqlString = "delete from medical_check_up_result_line where check_up_result_id=?";
                    try (PreparedStatement instruction = JournalDao.prepareStatement(sqlString)) {
                        instruction.setLong(1, currentResultId);
                        instruction.executeUpdate();
                    } catch (SQLException ex) {
                        JournalDao.rollbackTransaction();
                        saveButton.setEnabled(true);
                        JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                        return;
                    }
                    // A line is written only when both item and result are non-empty; each Boolean
                    // flag becomes 1 or 0.
                    for (int i = 0; i < model.getRowCount(); i++) {
                        String itemName = JournalDao.nullToEmpty((String) model.getValueAt(i, 0));
                        String itemResult = JournalDao.nullToEmpty((String) model.getValueAt(i, 1));
                        if (!itemName.isEmpty() && !itemResult.isEmpty()) {
                            boolean included = JournalDao.booleanOrFalse((Boolean) model.getValueAt(i, 2));
                            boolean tagged = JournalDao.booleanOrFalse((Boolean) model.getValueAt(i, 3));
                            int report = 0;
                            if (included) {
                                report = 1;
                            }
                            int report2 = 0;
                            if (tagged) {
                                report2 = 1;
                            }
                            String lineSql = "insert into medical_check_up_result_line(check_up_result_id, name, result, report, report_2) values(?, ?, ?, ?, ?)";
                            try (PreparedStatement instruction = JournalDao.prepareStatement(lineSql)) {
                                instruction.setLong(1, currentResultId);
                                instruction.setString(2, itemName);
                                instruction.setString(3, itemResult);
                                instruction.setInt(4, report);
                                instruction.setInt(5, report2);
                                instruction.executeUpdate();
                            } catch (SQLException ex) {
                                JournalDao.rollbackTransaction();
                                saveButton.setEnabled(true);
                                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                                return;
                            }
                        }
                    }
                }
                // Commit happens before the parent row is refreshed, so the lookup below reads the
                // saved data.
                JournalDao.commitTransaction();
                // The int returned for the check-up is written into column 7 of the parent row,
                // and the check-up id into column 6.
                int resultCount = JournalDao.findMedicalCheckUpResultId(medicalCheckUpId);
                JournalDao.updateCell(parentTable, parentRow, 6, Long.valueOf(medicalCheckUpId));
                JournalDao.updateCell(parentTable, parentRow, 7, Integer.valueOf(resultCount));
                JournalDao.showInformation(this, "Data saved successfully");
                // `Long.valueOf` matches the boxed `Long` key stored by the constructor's `put`.
                openDialogs.remove(Long.valueOf(orderId));
                dispose();
                return;
            }
            // Reached only when no check-up id could be obtained; Save is re-enabled and the
            // dialog stays open.
            saveButton.setEnabled(true);
            JournalDao.showError(this, "Medical check-up ID not found");
            return;
        }
        JournalDao.showFillFieldsError(this);
    }

    /**
     * Appends a blank row with "Included in Report" set to true. `DefaultTableModel` pads the
     * three values to four columns, so the Tag cell starts as null.
     */
    void addResultRow() {
        DefaultTableModel model = (DefaultTableModel) resultTable.getModel();
        Vector row = new Vector();
        row.add("");
        row.add("");
        row.add(Boolean.valueOf(true));
        model.addRow(row);
    }

    /**
     * Nothing happens when no row is selected (`getSelectedRow` returns -1).
     */
    void removeSelectedRow() {
        int selectedRow = resultTable.getSelectedRow();
        if (selectedRow >= 0) {
            JournalDao.removeRow(resultTable, selectedRow);
        }
    }

    /**
     * Empties only the on-screen table; stored lines change only when the result is saved.
     */
    void clearRows() {
        JournalDao.clearTable(resultTable);
    }

    /**
     * Removes the stored result and all its lines in one transaction, then updates the parent
     * row's column 7 and closes the dialog.
     */
    void deleteResult() {
        // A new, unsaved result (`resultId` below 1) has nothing to delete. A confirmation answer
        // other than 0 cancels.
        if (resultId > 0L && JournalDao.confirmDeleteItem(this) == 0) {
            JournalDao.setAutoCommit(false);
            // Lines are deleted first so that none are left pointing to a result that no longer
            // exists.
            String sqlString = "delete from medical_check_up_result_line where check_up_result_id=?";
            try (PreparedStatement instruction = JournalDao.prepareStatement(sqlString)) {
                instruction.setLong(1, resultId);
                instruction.executeUpdate();
                String resultSql = "delete from medical_check_up_result where id=?";
                try (PreparedStatement resultInstruction = JournalDao.prepareStatement(resultSql)) {
                    resultInstruction.setLong(1, resultId);
                    if (resultInstruction.executeUpdate() > 0) {
                        JournalDao.commitTransaction();
                        // The count is recomputed for the constructor-supplied `checkUpId`, not
                        // for an id looked up from the order.
                        int resultCount = JournalDao.findMedicalCheckUpResultId(checkUpId);
                        JournalDao.updateCell(parentTable, parentRow, 7, Integer.valueOf(resultCount));
                        openDialogs.remove(Long.valueOf(orderId));
                        dispose();
                    } else {
                        JournalDao.rollbackTransaction();
                    }
                } catch (SQLException ex) {
                    JournalDao.rollbackTransaction();
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.rollbackTransaction();
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
    }
    
}
