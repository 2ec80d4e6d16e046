/*
 * Builds a modal dialog that assigns an inventory account and a cost account for stock
 * adjustments. initComponents creates both combos, attaches StockAdjustmentWindowListener and
 * StockAdjustmentSaveListener, and lays them out. It fills the inventory combo with account_type 1
 * and the cost combo with type 5. It then preselects the ids stored under INVENTORY and COST, read
 * through getCategory3Account. The combos and button are package-private for the save listener,
 * and the constructor's final setVisible(true) blocks until the dialog is disposed.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public final class StockAdjustmentDialog extends JDialog {

    private JLabel inventoryLabel;
    private JLabel costLabel;
    /**
     * StockAdjustmentSaveListener reads these directly when saving.
     */
    JComboBox inventoryAccount;
    JComboBox costAccount;
    JButton saveButton;

    public StockAdjustmentDialog() {
        super();
        initComponents();
        setTitle("Stock Adjustment Configuration");
        setVisible(true);
    }

    private void initComponents() {
        saveButton = new JButton();
        inventoryLabel = new JLabel();
        inventoryAccount = new JComboBox();
        costLabel = new JLabel();
        costAccount = new JComboBox();

        // Closing is left to StockAdjustmentWindowListener, which disposes only after the user
        // confirms.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(560, 450));
        setModal(true);
        setResizable(false);
        addWindowListener(new StockAdjustmentWindowListener(this));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new StockAdjustmentSaveListener(this));

        inventoryLabel.setDisplayedMnemonic('I');
        inventoryLabel.setFont(inventoryLabel.getFont().deriveFont(inventoryLabel.getFont().getStyle() | Font.BOLD));
        inventoryLabel.setLabelFor(inventoryAccount);
        inventoryLabel.setText("Inventory");

        // 'O' marks Cost and differs from Inventory's 'I' and Save's 'S'.
        costLabel.setDisplayedMnemonic('O');
        costLabel.setFont(costLabel.getFont().deriveFont(costLabel.getFont().getStyle() | Font.BOLD));
        costLabel.setLabelFor(costAccount);
        costLabel.setText("Cost");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the two labels share a column preferring 156 pixels, followed by a 54-pixel
        // gap and the stretching combos. The Save button sits alone, 210 pixels in from the left
        // margin, with a trailing gap preferring 244 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(costLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(inventoryLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE))
                        .addGap(54, 54, 54)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(costAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(inventoryAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(210, 210, 210)
                        .addComponent(saveButton)
                        .addGap(0, 244, Short.MAX_VALUE)))
                .addGap(24, 24, 24))
        );
        // Every component also appears in this vertical group, as GroupLayout requires: the
        // inventory row, the cost row, 18 pixels, then Save and a bottom gap of at least 29.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inventoryLabel)
                    .addComponent(inventoryAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(costLabel)
                    .addComponent(costAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(saveButton)
                .addContainerGap(29, Short.MAX_VALUE))
        );

        setSize(new Dimension(570, 190));
        setLocationRelativeTo(null);

        JournalDao.bindEscapeToClose(this);

        // Initialize combo boxes
        JournalDao.fillComboByRecord(inventoryAccount, "account_account", "account_type", 1, "");
        // Cost accounts come from type 5, as in the sales configuration, while inventory uses type
        // 1.
        JournalDao.fillComboByRecord(costAccount, "account_account", "account_type", 5, "");

        // Values come from getCategory3Account, not the getCategory1Account used by the sales
        // dialog, so a key such as INVENTORY is looked up separately. Results of 0 or below are
        // not applied to the combos.
        long inventoryId = JournalDao.getCategory3Account("INVENTORY");
        long costId = JournalDao.getCategory3Account("COST");

        // Load configured values
        if (inventoryId > 0) {
            JournalDao.selectComboByLongId(inventoryAccount, inventoryId);
        }

        if (costId > 0) {
            JournalDao.selectComboByLongId(costAccount, costId);
        }
    }
}
