/*
 * Shows a modal form for creating or editing one account row. The constructor builds the widgets,
 * fills the type and code combos, and for a positive id loads that row from account_account into
 * the fields before showing itself. Because the dialog is modal, the constructor does not return
 * until the dialog is disposed, so callers read getAccountId and getAccountName only after the
 * user has saved or closed it. AccountSaveListener, attached to the Save button, does the saving
 * and reads the package-visible widgets directly. The payment, third party and verification boxes
 * form a chain: refreshFieldStates and the item listeners enable each box only when the type and
 * the boxes before it allow.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public final class AccountDialog extends JDialog {
    private JLabel codeLabel;
    private JScrollPane descriptionScroll;
    private JLabel descriptionLabel;
    private JLabel typeLabel;
    private JLabel nameLabel;
    /**
     * The widgets from here down are package-private so that the listener classes in this package
     * can read and change them directly.
     */
    JLabel codeValueLabel;
    JLabel idLabel;
    JButton saveButton;
    JCheckBox verificationCheckBox;
    JCheckBox paymentCheckBox;
    JCheckBox thirdPartyCheckBox;
    JComboBox codeCombo1;
    JComboBox codeCombo2;
    JComboBox codeCombo3;
    JComboBox codeCombo4;
    JComboBox codeCombo5;
    JComboBox typeCombo;
    JTable table;
    JTextField nameField;
    JTextArea descriptionArea;
    /**
     * Stays -1 unless AccountSaveListener inserts a new row, which stores the generated key here. Editing
     * an existing row never changes it.
     */
    long accountId = -1L;
    /**
     * Filled from the loaded row, then overwritten by AccountSaveListener with the trimmed name before
     * the statement runs.
     */
    String accountName = "";

    /**
     * A selectedId above zero opens the existing row for editing, and zero or below opens an empty
     * form for a new account. Either branch ends in setVisible(true), which on this modal dialog
     * blocks until it is disposed.
     */
    public AccountDialog(long selectedId, JTable table) {
        initComponents();
        // The dialog is not resizable, so this fixes it at 630 by 390, which is above the 620 by
        // 300 minimum set in initComponents.
        setSize(new Dimension(630, 390));
        // A null parent centres the dialog on the screen. The call comes after setSize so that the
        // centring uses the final size.
        setLocationRelativeTo(null);
        // The type combo is filled before refreshFieldStates runs below, because that method reads
        // the selected type id.
        JournalDao.fillComboFromVector(typeCombo, JournalDao.accountTypes, "");
        JournalDao.bindEscapeToClose(this);
        this.table = table;
        // The five combos together hold the part of the account code that follows the type id.
        // AccountSaveListener joins them behind the type id when saving.
        JournalDao.fillNumberCombo(codeCombo1, 9);
        JournalDao.fillNumberCombo(codeCombo2, 9);
        JournalDao.fillNumberCombo(codeCombo3, 9);
        JournalDao.fillNumberCombo(codeCombo4, 9);
        JournalDao.fillNumberCombo(codeCombo5, 9);
        // Sets the starting enabled state of the checkboxes from whatever type is selected after
        // filling, before any row is loaded.
        refreshFieldStates();

        // The id label text is what AccountSaveListener later parses to choose between update and insert.
        if (selectedId > 0) {
            long id = selectedId;
            this.setTitle("Account Detail");
            idLabel.setText(Long.toString(id));
            // The combos are listed left to right in the order they are laid out, so the split
            // code lands on them in display order.
            JComboBox[] comboBoxes = {codeCombo1, codeCombo2, codeCombo3, codeCombo4, codeCombo5};

            // id is a long, so the concatenation can only add digits to the query text.
            String query = "select * from account_account where id=" + id;
            try (Statement statement = JournalDao.createStatement()) {
                try (ResultSet resultSet = statement.executeQuery(query)) {
                    // Only the first returned row is read.
                    resultSet.next();
                    nameField.setText(resultSet.getString("name"));
                    // The loaded name is also kept here, so getAccountName still returns it when
                    // the dialog is closed without saving.
                    accountName = resultSet.getString("name");
                    // The stored code is split into characters and spread across the five combos,
                    // the same combos AccountSaveListener joins back together.
                    String splitCode = JournalDao.substringChars(resultSet.getString("code"));
                    JournalDao.splitIntoCombos(comboBoxes, splitCode);
                    descriptionArea.setText(resultSet.getString("description"));
                    JournalDao.selectComboById(typeCombo, resultSet.getInt("account_type"));
                    // Each flag is stored as an int, and only the value 1 ticks its box. Any
                    // setSelected call that changes a box fires PaymentListener or
                    // ThirdPartyListener, which recompute which boxes are enabled.
                    paymentCheckBox.setSelected(resultSet.getInt("payment") == 1);
                    thirdPartyCheckBox.setSelected(resultSet.getInt("payment_2") == 1);
                    verificationCheckBox.setSelected(resultSet.getInt("payment_3") == 1);
                }
            } catch (SQLException e) {
                // After a database error the dialog still opens below, showing whatever fields
                // were filled before the failure.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }

            setVisible(true);
        } else {
            this.setTitle("New Account");
            // An empty id makes AccountSaveListener insert a new row, since it updates only when the
            // parsed id is positive.
            idLabel.setText("");
            setVisible(true);
        }
    }

    /**
     * Meaningful only after the constructor has returned. A value of -1 means no new row was
     * inserted in this dialog.
     */
    public final long getAccountId() {
        return this.accountId;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    /**
     * Enables the flag boxes step by step. For example, with type 1, payment ticked and third
     * party unticked, payment and third party are enabled and verification is disabled.
     */
    final void refreshFieldStates() {
        int typeId = JournalDao.getSelectedId(typeCombo);
        // Disabling all three first makes every type other than 1 leave them off. Their ticked
        // state is kept, but AccountSaveListener ignores it unless the type is 1.
        paymentCheckBox.setEnabled(false);
        thirdPartyCheckBox.setEnabled(false);
        verificationCheckBox.setEnabled(false);
        if (typeId == 1) {
            paymentCheckBox.setEnabled(true);
            thirdPartyCheckBox.setEnabled(true);
            // Third party stays usable only while payment is ticked.
            thirdPartyCheckBox.setEnabled(paymentCheckBox.isSelected());
            // Runs only for type 1, so verification can be enabled only when that type is selected
            // and both earlier boxes are ticked.
            updateVerificationState();
        }
    }

    /**
     * Checks only the ticked state of the two boxes and not the type. The type check comes from
     * refreshFieldStates.
     */
    final void updateVerificationState() {
        verificationCheckBox.setEnabled(paymentCheckBox.isSelected() && thirdPartyCheckBox.isSelected());
    }

    /**
     * Builds every widget and wires its listeners. It must run first in the constructor, because
     * all later steps use these fields.
     */
    private void initComponents() {
        idLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        codeLabel = new JLabel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        saveButton = new JButton();
        codeValueLabel = new JLabel();
        codeCombo1 = new JComboBox<>();
        codeCombo2 = new JComboBox<>();
        codeCombo3 = new JComboBox<>();
        codeCombo4 = new JComboBox<>();
        codeCombo5 = new JComboBox<>();
        paymentCheckBox = new JCheckBox();
        thirdPartyCheckBox = new JCheckBox();
        verificationCheckBox = new JCheckBox();
        // Closing the window does nothing by itself, which leaves the decision to
        // DialogCloseListener, added below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        setMinimumSize(new Dimension(620, 300));
        // Being modal is what makes setVisible(true) in the constructor block until the dialog is
        // disposed.
        setModal(true);
        setResizable(false);
        addWindowListener(new DialogCloseListener(this));

        idLabel.setText("ID");

        nameLabel.setDisplayedMnemonic('N');
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
        // With the mnemonic set, Alt+N moves focus to the name field. The code and type labels
        // below do the same for the first code combo and the type combo.
        nameLabel.setLabelFor(nameField);
        nameLabel.setText("Name*");

        descriptionLabel.setDisplayedMnemonic('D');
        descriptionLabel.setLabelFor(descriptionArea);
        descriptionLabel.setText("Description");

        descriptionArea.setColumns(20);
        descriptionArea.setRows(5);
        descriptionScroll.setViewportView(descriptionArea);

        codeLabel.setDisplayedMnemonic('C');
        codeLabel.setFont(codeLabel.getFont().deriveFont(codeLabel.getFont().getStyle() | Font.BOLD));
        codeLabel.setLabelFor(codeCombo1);
        codeLabel.setText("Code*");

        typeLabel.setDisplayedMnemonic('T');
        typeLabel.setFont(typeLabel.getFont().deriveFont(typeLabel.getFont().getStyle() | Font.BOLD));
        typeLabel.setLabelFor(typeCombo);
        typeLabel.setText("Type*");

        // Registered here so that later changes of the type selection keep the code label and the
        // checkbox states up to date.
        typeCombo.addItemListener(new TypeChangeListener(this));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new AccountSaveListener(this));

        // Placeholder text that TypeChangeListener replaces with the code of the selected type.
        codeValueLabel.setText("CODE");

        paymentCheckBox.setMnemonic('P');
        paymentCheckBox.setText("Payment");
        paymentCheckBox.addItemListener(new PaymentListener(this));

        thirdPartyCheckBox.setMnemonic('R');
        thirdPartyCheckBox.setText("Third Party");
        thirdPartyCheckBox.addItemListener(new ThirdPartyListener(this));

        verificationCheckBox.setMnemonic('V');
        verificationCheckBox.setText("Verification");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        // The layout has 24-pixel side margins, a labels column aligned right that does not
        // stretch, an 18-pixel gap, then a fields column. The code row places codeValueLabel
        // before the five combos, which share the extra width. The description row has the
        // checkboxes and the Save button under the text area.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(typeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(nameLabel, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                                        .addComponent(codeLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(typeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(nameField)
                                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addComponent(codeValueLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codeCombo1, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codeCombo2, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codeCombo3, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codeCombo4, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(codeCombo5, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                        .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(descriptionLabel, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(descriptionScroll, GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(saveButton)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(paymentCheckBox)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(thirdPartyCheckBox)
                                                                .addGap(18, 18, 18)
                                                                .addComponent(verificationCheckBox)))
                                                .addGap(0, 0, Short.MAX_VALUE)))))
                .addGap(24, 24, 24)));
        // Rows run from top to bottom: id, name, type, code, then the description with the
        // checkboxes under it, then Save. Each label and its field are aligned on the text
        // baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                                .addGap(24, 24, 24)
                                .addComponent(idLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(nameLabel)
                                        .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(typeLabel)
                                        .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(codeLabel)
                                        .addComponent(codeValueLabel)
                                        .addComponent(codeCombo1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(codeCombo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(codeCombo3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(codeCombo4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(codeCombo5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(descriptionLabel)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(descriptionScroll, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(paymentCheckBox)
                                                        .addComponent(thirdPartyCheckBox)
                                                        .addComponent(verificationCheckBox))))
                                .addGap(18, 18, 18)
                                .addComponent(saveButton)
                                .addGap(24, 24, 24))
        );
    }

}
