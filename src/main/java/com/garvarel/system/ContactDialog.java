package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Modal dialog that shows one system_contact row for editing, or an empty form for a new one.
 * Fields without private are package-visible so the listener classes can read and change them.
 */
public final class ContactDialog extends JDialog {
    JLabel idLabel;
    JTextField nameField;
    JTextField titleField;
    JComboBox categoryCombo;
    JXDatePicker dateOfBirthPicker;
    JTextField placeOfBirthField;
    JComboBox sexCombo;
    JTextField identificationField;
    JTextField addressField;
    JTextField cityField;
    JTextField zipField;
    JTextField administrativeField;
    JTextField phoneField;
    JTextField mobileField;
    JTextField emailField;
    JTextField websiteField;
    JTextArea noteArea;
    JCheckBox supplierCheckBox;
    JXDatePicker externalDatePicker;
    JButton moreDetailButton;
    JButton saveButton;
    /**
     * Table whose row ContactSaveListener refreshes after an edit; when null, no row is refreshed.
     */
    JTable table;
    /**
     * Stays -1 unless ContactSaveListener inserts a new row, which stores the generated key here.
     */
    long contactId = -1L;
    /**
     * Filled from the loaded row, then overwritten by ContactSaveListener with the trimmed name.
     */
    String contactName = "";

    /**
     * A selectedId above 0 loads that row, and 0 opens an empty form. The dialog is modal and
     * shows itself, so the constructor returns only after it has closed.
     */
    public ContactDialog(long selectedId, JTable table) {
        initComponents();
        JournalDao.fillComboByNameLong(categoryCombo, "contact_category", "");
        JournalDao.setupEditableDatePicker(dateOfBirthPicker);
        JournalDao.setupEditableDatePicker(externalDatePicker);
        JournalDao.bindEscapeToClose(this);
        this.table = table;
        if (selectedId > 0) {
            setTitle("Contact Detail");
            // The id label is the only way the id reaches ContactSaveListener, which parses it to
            // choose update over insert.
            idLabel.setText(Long.toString(selectedId));
            String sql = "select * from system_contact where id=?";
            try (PreparedStatement statement = JournalDao.prepareStatement(sql)) {
                statement.setLong(1, selectedId);
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        nameField.setText(rs.getString("name"));
                        contactName = JournalDao.nullToEmpty(rs.getString("name"));
                        titleField.setText(rs.getString("title"));
                        JournalDao.selectComboByLongId(categoryCombo, rs.getLong("category_id"));
                        dateOfBirthPicker.setDate(rs.getDate("date_of_birth"));
                        placeOfBirthField.setText(rs.getString("place_of_birth"));
                        sexCombo.setSelectedItem(JournalDao.nullToEmpty(rs.getString("sex")).toUpperCase());
                        identificationField.setText(rs.getString("identification"));
                        addressField.setText(rs.getString("address"));
                        cityField.setText(rs.getString("city"));
                        zipField.setText(rs.getString("zip"));
                        administrativeField.setText(rs.getString("administrative"));
                        phoneField.setText(rs.getString("phone"));
                        mobileField.setText(rs.getString("mobile"));
                        emailField.setText(rs.getString("email"));
                        websiteField.setText(rs.getString("website"));
                        noteArea.setText(rs.getString("note"));
                        supplierCheckBox.setSelected(rs.getInt("is_supplier") == 1);
                        externalDatePicker.setDate(rs.getDate("external_date"));
                    }
                }
            } catch (SQLException ex) {
                // On a read error the dialog still opens, showing whatever fields were filled
                // before the failure.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } else {
            setTitle("New Contact");
            // An empty id label marks the dialog as new, so Save inserts. More Detail needs a
            // saved contact id.
            idLabel.setText("");
            moreDetailButton.setEnabled(false);
        }
        setVisible(true);
    }

    /**
     * The id generated by a successful insert, or -1 otherwise.
     */
    public final long getSavedId() {
        return contactId;
    }

    public final String getSavedName() {
        return contactName;
    }

    /**
     * Opens the extra descriptions of the contact shown in this dialog.
     */
    final void showMoreDetail() {
        long id = JournalDao.parseLong(idLabel.getText().trim());
        if (id > 0) {
            new MoreDetailDialog(this, id);
        }
    }

    private void initComponents() {
        idLabel = new JLabel();
        nameField = new JTextField();
        titleField = new JTextField();
        categoryCombo = new JComboBox();
        dateOfBirthPicker = new JXDatePicker();
        placeOfBirthField = new JTextField();
        sexCombo = new JComboBox(new String[]{"", "F", "M"});
        identificationField = new JTextField();
        addressField = new JTextField();
        cityField = new JTextField();
        zipField = new JTextField();
        administrativeField = new JTextField();
        phoneField = new JTextField();
        mobileField = new JTextField();
        emailField = new JTextField();
        websiteField = new JTextField();
        noteArea = new JTextArea(3, 20);
        supplierCheckBox = new JCheckBox();
        externalDatePicker = new JXDatePicker();
        moreDetailButton = new JButton();
        saveButton = new JButton();

        // Closing from the title bar goes through ContactDialogWindowListener, which asks before
        // disposing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(640, 640));
        setModal(true);
        setResizable(false);
        addWindowListener(new ContactDialogWindowListener(this));

        idLabel.setText("ID");
        supplierCheckBox.setMnemonic('U');
        supplierCheckBox.setText("Supplier");

        moreDetailButton.setMnemonic('M');
        moreDetailButton.setText("More Detail");
        moreDetailButton.addActionListener(new ContactMoreDetailListener(this));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new ContactSaveListener(this));

        JScrollPane noteScroll = new JScrollPane(noteArea);
        // Name is the only required field, so only its label is bold with an asterisk.
        String[] labels = {"Name*", "Title", "Category", "Date of Birth", "Place of Birth", "Sex",
            "Identification", "Address", "City", "ZIP", "Administrative", "Phone", "Mobile", "Email",
            "Website", "Note", "External Date"};
        JComponent[] fields = {nameField, titleField, categoryCombo, dateOfBirthPicker,
            placeOfBirthField, sexCombo, identificationField, addressField, cityField, zipField,
            administrativeField, phoneField, mobileField, emailField, websiteField, noteScroll,
            externalDatePicker};

        // Two columns: labels on the left, inputs on the right after an 18-pixel gap, with
        // 24-pixel margins.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup()
            .addGap(24, 24, 24)
            .addComponent(idLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED);
        for (int i = 0; i < labels.length; i++) {
            JLabel label = new JLabel(labels[i]);
            label.setLabelFor(fields[i]);
            if (i == 0) {
                label.setDisplayedMnemonic('N');
                label.setFont(label.getFont().deriveFont(label.getFont().getStyle() | Font.BOLD));
            }
            labelColumn.addComponent(label, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE);
            fieldColumn.addComponent(fields[i], GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE);
            rows.addGroup(layout.createParallelGroup(i == 15 ? GroupLayout.Alignment.LEADING : GroupLayout.Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED);
        }
        fieldColumn.addComponent(supplierCheckBox);
        fieldColumn.addGroup(layout.createSequentialGroup()
            .addComponent(saveButton)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(moreDetailButton));
        rows.addComponent(supplierCheckBox)
            .addGap(18, 18, 18)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveButton)
                .addComponent(moreDetailButton))
            .addGap(24, 24, 24);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(idLabel)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(labelColumn)
                        .addGap(18, 18, 18)
                        .addGroup(fieldColumn)))
                .addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(rows));

        pack();
        setLocationRelativeTo(null);
    }
}
