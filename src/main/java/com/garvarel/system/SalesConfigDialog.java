/*
 * Builds a modal dialog that maps nine sales roles to accounts, one combo box each: cash, sales,
 * cost of goods sold, inventory, cost, discount, receivable, return and tax. initComponents
 * creates the widgets and attaches SalesConfigWindowListener and SalesConfigSaveListener. It then
 * lays everything out and fills each combo through JournalDao from the account_account records of
 * a given account_type. Last, it preselects the account already stored under each role key. The
 * combos and save button are package-private so the save listener can read the selections and
 * toggle the button. The constructor shows the dialog last, and since the dialog is modal that
 * call blocks until it is disposed.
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

/**
* Sales Configuration screen
*/
public final class SalesConfigDialog extends JDialog {

    /**
     * The nine labels are only configured and laid out inside initComponents; nothing else reads
     * them, so they stay private.
     */
    private JLabel cashLabel;
    private JLabel salesLabel;
    private JLabel cogsLabel;
    private JLabel inventoryLabel;
    private JLabel costLabel;
    private JLabel discountLabel;
    private JLabel receivableLabel;
    private JLabel returnLabel;
    private JLabel taxLabel;
    /**
     * Package-private, unlike the labels, because SalesConfigSaveListener reads each combo's
     * selected id directly; each is filled and preselected in initComponents before the dialog
     * becomes visible.
     */
    JComboBox cashAccount;
    JComboBox salesAccount;
    JComboBox cogsAccount;
    JComboBox inventoryAccount;
    JComboBox costAccount;
    JComboBox discountAccount;
    JComboBox receivableAccount;
    JComboBox returnAccount;
    JComboBox taxAccount;
    /**
     * The save listener disables this button while the saves run and enables it again only when
     * one of them fails.
     */
    JButton saveButton;

    /**
     * The title is set after initComponents and visibility comes last, so the combos are already
     * filled and preselected when the dialog appears. With setModal(true), setVisible(true) does
     * not return until the dialog is disposed, so new SalesConfigDialog() returns only after a
     * successful save or a confirmed close.
     */
    public SalesConfigDialog() {
        super();
        initComponents();
        setTitle("Sales Configuration");
        setVisible(true);
    }

    /**
     * Every component is created first because setLabelFor, the listeners and the GroupLayout
     * groups all take references to them. The combos must also exist before fillComboByRecord and
     * selectComboByLongId run at the end.
     */
    private void initComponents() {
        cashLabel = new JLabel();
        saveButton = new JButton();
        cashAccount = new JComboBox();
        salesLabel = new JLabel();
        salesAccount = new JComboBox();
        cogsLabel = new JLabel();
        cogsAccount = new JComboBox();
        inventoryLabel = new JLabel();
        inventoryAccount = new JComboBox();
        costLabel = new JLabel();
        costAccount = new JComboBox();
        discountLabel = new JLabel();
        discountAccount = new JComboBox();
        receivableLabel = new JLabel();
        receivableAccount = new JComboBox();
        returnLabel = new JLabel();
        returnAccount = new JComboBox();
        taxLabel = new JLabel();
        taxAccount = new JComboBox();

        // The close button does nothing by itself; SalesConfigWindowListener decides whether to
        // dispose after asking for confirmation.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(560, 450));
        setModal(true);
        setResizable(false);
        addWindowListener(new SalesConfigWindowListener(this));

        // Pressing the mnemonic shown on a label moves focus to the combo given in setLabelFor.
        // The letters are all distinct: 'S' belongs to the Save button, so Sales shows 'L', and
        // Cost shows 'O' because Cash has 'C'.
        cashLabel.setDisplayedMnemonic('C');
        // OR-ing Font.BOLD into the current style keeps the existing style bits, e.g. an italic
        // font becomes bold italic rather than plain bold.
        cashLabel.setFont(cashLabel.getFont().deriveFont(cashLabel.getFont().getStyle() | Font.BOLD));
        cashLabel.setLabelFor(cashAccount);
        cashLabel.setText("Cash");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        // A fresh listener gets this dialog so its handler can read the combos and can enable or
        // dispose through the same reference.
        saveButton.addActionListener(new SalesConfigSaveListener(this));

        salesLabel.setDisplayedMnemonic('L');
        salesLabel.setFont(salesLabel.getFont().deriveFont(salesLabel.getFont().getStyle() | Font.BOLD));
        salesLabel.setLabelFor(salesAccount);
        salesLabel.setText("Sales");

        cogsLabel.setDisplayedMnemonic('G');
        cogsLabel.setFont(cogsLabel.getFont().deriveFont(cogsLabel.getFont().getStyle() | Font.BOLD));
        cogsLabel.setLabelFor(cogsAccount);
        cogsLabel.setText("Cost of Goods Sold");

        inventoryLabel.setDisplayedMnemonic('I');
        inventoryLabel.setFont(inventoryLabel.getFont().deriveFont(inventoryLabel.getFont().getStyle() | Font.BOLD));
        inventoryLabel.setLabelFor(inventoryAccount);
        inventoryLabel.setText("Inventory");

        costLabel.setDisplayedMnemonic('O');
        costLabel.setFont(costLabel.getFont().deriveFont(costLabel.getFont().getStyle() | Font.BOLD));
        costLabel.setLabelFor(costAccount);
        costLabel.setText("Cost");

        discountLabel.setDisplayedMnemonic('D');
        discountLabel.setFont(discountLabel.getFont().deriveFont(discountLabel.getFont().getStyle() | Font.BOLD));
        discountLabel.setLabelFor(discountAccount);
        discountLabel.setText("Discount");

        receivableLabel.setDisplayedMnemonic('A');
        receivableLabel.setFont(receivableLabel.getFont().deriveFont(receivableLabel.getFont().getStyle() | Font.BOLD));
        receivableLabel.setLabelFor(receivableAccount);
        receivableLabel.setText("Account Receivable");

        returnLabel.setDisplayedMnemonic('R');
        returnLabel.setFont(returnLabel.getFont().deriveFont(returnLabel.getFont().getStyle() | Font.BOLD));
        returnLabel.setLabelFor(returnAccount);
        returnLabel.setText("Return");

        taxLabel.setDisplayedMnemonic('X');
        taxLabel.setFont(taxLabel.getFont().deriveFont(taxLabel.getFont().getStyle() | Font.BOLD));
        taxLabel.setLabelFor(taxAccount);
        taxLabel.setText("Tax");

        // GroupLayout needs every component placed in both the horizontal and the vertical group;
        // leaving one out of either makes layout throw at runtime.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally there is a 24-pixel margin on each side, a label column, an 18-pixel gap
        // and a combo column that stretches. The rows form three sequential groups:
        // receivableLabel and returnLabel prefer 192 pixels and cashLabel is fixed at exactly 192.
        // The Save button sits left-aligned in the combo column of the tax/return group.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(discountLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(costLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(inventoryLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cogsLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(salesLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(receivableLabel, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(discountAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(costAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(inventoryAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cogsAccount, 0, 302, Short.MAX_VALUE)
                            .addComponent(salesAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cashAccount, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(receivableAccount, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(taxLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(returnLabel, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(saveButton)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(taxAccount, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(returnAccount, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(cashLabel, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(24, 24, 24))
        );
        // Vertically the nine label/combo pairs run in the order cash, sales, cogs, inventory,
        // cost, discount, receivable, return, tax. Each pair is baseline-aligned and separated by
        // the look-and-feel's unrelated gap, followed by 18 pixels, the Save button and a bottom
        // gap of at least 60 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cashLabel)
                    .addComponent(cashAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(salesLabel)
                    .addComponent(salesAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cogsLabel)
                    .addComponent(cogsAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(inventoryLabel)
                    .addComponent(inventoryAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(costLabel)
                    .addComponent(costAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(discountLabel)
                    .addComponent(discountAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(receivableLabel)
                    .addComponent(receivableAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(returnLabel)
                    .addComponent(returnAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(taxLabel)
                    .addComponent(taxAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(saveButton)
                .addContainerGap(60, Short.MAX_VALUE))
        );

        // Sizing comes after the layout is installed, and setLocationRelativeTo(null) centres the
        // dialog on the screen using that size, so it must follow setSize.
        setSize(new Dimension(570, 480));
        setLocationRelativeTo(null);

        JournalDao.bindEscapeToClose(this);

        // Initialize combo boxes
        JournalDao.fillComboByRecord(cashAccount,       "account_account", "account_type", 1, "");
        // The last int picks the account_type each list shows: cash, inventory and receivable use
        // 1, sales and return use 4, and cogs, cost, discount and tax use 5. Combos that share a
        // type therefore offer the same accounts.
        JournalDao.fillComboByRecord(salesAccount,      "account_account", "account_type", 4, "");
        JournalDao.fillComboByRecord(cogsAccount,       "account_account", "account_type", 5, "");
        // Inventory draws from the same type 1 accounts as cash, so both lists hold identical
        // entries.
        JournalDao.fillComboByRecord(inventoryAccount,  "account_account", "account_type", 1, "");
        JournalDao.fillComboByRecord(costAccount,       "account_account", "account_type", 5, "");
        JournalDao.fillComboByRecord(discountAccount,   "account_account", "account_type", 5, "");
        JournalDao.fillComboByRecord(receivableAccount, "account_account", "account_type", 1, "");
        JournalDao.fillComboByRecord(returnAccount,     "account_account", "account_type", 4, "");
        JournalDao.fillComboByRecord(taxAccount,        "account_account", "account_type", 5, "");

        // Each role key is looked up on its own and the stored account id comes back as a long.
        // Only ids above zero are applied below, so a result of 0 or less leaves that combo with
        // whatever selection filling it produced.
        long cashId = JournalDao.getCategory1Account("CASH");
        long salesId = JournalDao.getCategory1Account("SALE");
        long cogsId = JournalDao.getCategory1Account("COGS");
        long inventoryId = JournalDao.getCategory1Account("INVENTORY");
        long costId = JournalDao.getCategory1Account("COST");
        long discountId = JournalDao.getCategory1Account("DISCOUNT");
        long receivableId = JournalDao.getCategory1Account("RECEIVABLE");
        long returnId = JournalDao.getCategory1Account("RETURN");
        long taxId = JournalDao.getCategory1Account("TAX");

        // Load configured values
        if (cashId > 0) {
            JournalDao.selectComboByLongId(cashAccount, cashId);
        }

        if (salesId > 0) {
            JournalDao.selectComboByLongId(salesAccount, salesId);
        }

        if (cogsId > 0) {
            JournalDao.selectComboByLongId(cogsAccount, cogsId);
        }

        if (inventoryId > 0) {
            JournalDao.selectComboByLongId(inventoryAccount, inventoryId);
        }

        if (costId > 0) {
            JournalDao.selectComboByLongId(costAccount, costId);
        }

        if (discountId > 0) {
            JournalDao.selectComboByLongId(discountAccount, discountId);
        }

        if (receivableId > 0) {
            JournalDao.selectComboByLongId(receivableAccount, receivableId);
        }

        if (returnId > 0) {
            JournalDao.selectComboByLongId(returnAccount, returnId);
        }

        if (taxId > 0) {
            JournalDao.selectComboByLongId(taxAccount, taxId);
        }
    }
}
