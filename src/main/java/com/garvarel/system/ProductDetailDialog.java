/*
 * Edits or creates a single product_product row. The constructor builds the controls, fills the
 * type and category combos, and loads the row when the id is positive. It then blocks in
 * setVisible until the dialog is disposed. The id travels through the id label's text: saveProduct
 * and showCalculatedCost both parse it back to decide what to do. saveProduct writes inside a
 * manual transaction. It then records the new key and the saved name, which the caller reads
 * through getProductId and getSearchValue. An edit also rewrites the matching row in the caller's
 * table.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Modal dialog that shows one product_product row for editing, or an empty form for a new one.
 * The constructor shows it and returns only after it is closed.
 */
public final class ProductDetailDialog extends JDialog {
    private JLabel nameLabel;
    private JLabel codeLabel;
    private JLabel descriptionLabel;
    private JLabel typeLabel;
    private JLabel categoryLabel;
    private JLabel listPriceLabel;
    private JLabel costPriceLabel;
    private JScrollPane descriptionScroll;
    /**
     * These controls are package-private. Besides showing the id, idLabel's text is the only place
     * the row id is kept between loading and saving.
     */
    JLabel idLabel;
    JTextField nameField;
    JTextField codeField;
    JTextArea descriptionArea;
    JComboBox typeCombo;
    JComboBox categoryCombo;
    JSpinner listPriceSpinner;
    JSpinner costPriceSpinner;
    JButton calculatedCostButton;
    JButton saveButton;
    /**
     * The caller's product list, which may be null. It is written to only after a successful edit
     * of an existing row.
     */
    JTable table;
    /**
     * Stays -1 unless save inserts a new row, which stores the generated key here. Editing an
     * existing row never changes it.
     */
    long productId = -1L;
    /**
     * The saved name, which ProductWindow puts in its search field to find a new product.
     */
    String searchValue = "";

    /**
     * A selectedId above 0 loads that row, and 0 or a negative value opens an empty form. The
     * table may be null; it is only used to refresh the edited row after a save.
     */
    public ProductDetailDialog(final long selectedId, JTable table) {
        // Must run first, because every combo, field and spinner used below is created there.
        initComponents();
        this.table = table;
        // Fills the type choices from JournalDao.productTypes. saveProduct refuses to save while
        // the selected type id is 0.
        JournalDao.fillComboFromVector(typeCombo, JournalDao.productTypes, "");
        // Placeholder id 0 is saved as no category (null).
        JournalDao.fillComboByName(categoryCombo, "product_category", "None");
        JournalDao.bindEscapeToClose(this);

        // The id label text is what save later parses to choose between update and insert.
        if (selectedId > 0) {
            this.setTitle("Product Detail");
            idLabel.setText(Long.toString(selectedId));
            // select * fetches every column, but only name, code, description, product_type,
            // category_id and both prices are read.
            String query = "select * from product_product where id=?";
            try (PreparedStatement statement = JournalDao.prepareStatement(query)) {
                statement.setLong(1, selectedId);
                try (ResultSet resultSet = statement.executeQuery()) {
                    // If no row has this id, the fields stay blank but the id label still holds
                    // selectedId. A later save then runs an update that changes no rows and
                    // reports that the product no longer exists.
                    if (resultSet.next()) {
                        nameField.setText(resultSet.getString("name"));
                        codeField.setText(resultSet.getString("code"));
                        descriptionArea.setText(resultSet.getString("description"));
                        JournalDao.selectComboById(typeCombo, resultSet.getInt("product_type"));
                        // getInt gives 0 for a SQL null category_id, so a product saved without a
                        // category selects the None placeholder again.
                        JournalDao.selectComboById(categoryCombo, resultSet.getInt("category_id"));
                        // nullToZero stops a null price from failing at doubleValue. A Double is
                        // set because the spinner model is Double-based.
                        listPriceSpinner.setValue(JournalDao.nullToZero(resultSet.getBigDecimal("list_price")).doubleValue());
                        costPriceSpinner.setValue(JournalDao.nullToZero(resultSet.getBigDecimal("cost_price")).doubleValue());
                        // Seeds searchValue with the loaded name, so the caller gets a usable
                        // value even if the dialog closes without saving.
                        searchValue = resultSet.getString("name");
                    }
                }
            } catch (SQLException e) {
                // On a database error the dialog still opens, showing whatever fields were filled
                // before the failure.
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }
        } else {
            this.setTitle("New Product");
            idLabel.setText("");
            // The cost history exists only for a saved product.
            calculatedCostButton.setEnabled(false);
        }

        // Modal, so this call blocks until the dialog is disposed.
        setVisible(true);
    }

    /**
     * Still -1 after editing an existing product or closing without saving.
     */
    public final long getProductId() {
        return this.productId;
    }

    /**
     * Returns the loaded name, or the name from the last successful save, or the field's initial
     * empty value when a new product is closed unsaved.
     */
    public final String getSearchValue() {
        return this.searchValue;
    }

    /**
     * Shows the cost history of the product being edited.
     */
    final void showCalculatedCost() {
        // The id is read back from the label rather than kept in a field. The cost dialog opens
        // only for a positive id, so a new product opens nothing.
        long id = JournalDao.parseLong(idLabel.getText().trim());
        if (id > 0) {
            new CalculatedCostDialog(this, id).setVisible(true);
        }
    }

    /**
     * Writes product_product: an update when the id label parses above 0, an insert otherwise.
     */
    final void saveProduct() {
        // A positive value here means an existing row to update. Anything else leads to an insert.
        long id = JournalDao.parseLong(idLabel.getText().trim());
        String name = JournalDao.nullToEmpty(nameField.getText()).trim();
        String code = JournalDao.nullToEmpty(codeField.getText()).trim();
        String description = JournalDao.nullToEmpty(descriptionArea.getText()).trim();
        // Both combos are read as ids. A type id of 0 blocks the save below, and a category id of
        // 0 is the None placeholder.
        int productType = JournalDao.getSelectedId(typeCombo);
        int categoryId = JournalDao.getSelectedId(categoryCombo);
        // The casts depend on the Double spinner models built in initComponents.
        // BigDecimal.valueOf uses the double's string form, so a spinner value of 19.99 is stored
        // as 19.99 rather than its long binary expansion.
        BigDecimal listPrice = BigDecimal.valueOf(((Double) listPriceSpinner.getValue()).doubleValue());
        BigDecimal costPrice = BigDecimal.valueOf(((Double) costPriceSpinner.getValue()).doubleValue());

        // Name and type are the only required fields, matching the asterisks on their labels.
        // Code, description, category and prices may be empty or zero.
        if (name.isEmpty() || productType == 0) {
            JournalDao.showFillFieldsError(this);
            return;
        }

        // Disabled so a second click cannot save twice. Auto-commit is off so the write and the key
        // read commit together.
        saveButton.setEnabled(false);
        JournalDao.setAutoCommit(false);
        String sql;
        if (id > 0) {
            sql = "update product_product set name=?, code=?, description=?, product_type=?, category_id=?, list_price=?, cost_price=? where id=?";
        } else {
            sql = "insert into product_product (name, code, description, product_type, category_id, list_price, cost_price) values (?, ?, ?, ?, ?, ?, ?)";
        }

        // One statement serves both SQL texts because the first seven parameters appear in the
        // same order in each.
        try (PreparedStatement statement = JournalDao.prepareStatementWithKeys(sql)) {
            statement.setString(1, name);
            statement.setString(2, code);
            statement.setString(3, description);
            statement.setInt(4, productType);
            // "None" (id 0) is stored as no category, so that the searches' unchosen category
            // filter (category_id = 0) does not list every product without a category.
            if (categoryId > 0) {
                statement.setLong(5, categoryId);
            } else {
                statement.setNull(5, java.sql.Types.BIGINT);
            }
            statement.setBigDecimal(6, listPrice);
            statement.setBigDecimal(7, costPrice);
            if (id > 0) {
                // Only the update has an eighth parameter, the id in its where clause.
                statement.setLong(8, id);
            }

            // Zero affected rows is taken to mean the edited row has disappeared, as the error
            // message in the else branch says.
            if (statement.executeUpdate() > 0) {
                // Only an insert reads the generated key, so getProductId reports the new row.
                if (id <= 0) {
                    try (ResultSet resultSet = statement.getGeneratedKeys()) {
                        if (resultSet.next()) {
                            productId = resultSet.getLong(1);
                        }
                    }
                }
                // The commit comes after the key read. If getGeneratedKeys throws, the catch below
                // rolls the insert back.
                JournalDao.commitTransaction();
                // Set only after the commit, so a failed save keeps the previous value.
                searchValue = name;
                JournalDao.showInformation(this, "Data saved successfully");
                // Disposing ends the modal setVisible call in the constructor and returns control
                // to whoever created the dialog.
                dispose();
            } else {
                // Nothing was written, so the rollback just ends the transaction. The form stays
                // open with the save button enabled again.
                JournalDao.rollbackTransaction();
                saveButton.setEnabled(true);
                JournalDao.showError(this, "The product could not be saved because it no longer exists");
                return;
            }
        } catch (SQLException e) {
            JournalDao.rollbackTransaction();
            saveButton.setEnabled(true);
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            return;
        }

        // Only edits refresh the caller's row, in the column order of the product list.
        if (id > 0 && table != null) {
            // Only product types 1 and 3 get a stock figure. Any other type shows an empty stock
            // cell.
            String stock = "";
            if (productType == 1 || productType == 3) {
                stock = JournalDao.formatLong(JournalDao.getStockQuantity(id), true);
            }
            // Seven values in the product list's column order: id, name, description, type label,
            // category name, list price and stock. The list price is read back from the database
            // instead of being taken from the spinner.
            Object[] rowData = new Object[]{id, name, description, JournalDao.findLabelById(productType),
                JournalDao.findString("product_category", "name", categoryId),
                JournalDao.formatMoney(JournalDao.getListPrice(id), true), stock};
            JournalDao.updateRowById(table, id, rowData);
        }
    }

    /**
     * Creates and lays out every control, and wires the two buttons and the close handler. It sets
     * no data; the constructor fills the controls afterwards.
     */
    private void initComponents() {
        idLabel = new JLabel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        codeLabel = new JLabel();
        codeField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionScroll = new JScrollPane();
        descriptionArea = new JTextArea();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        categoryLabel = new JLabel();
        categoryCombo = new JComboBox<>();
        listPriceLabel = new JLabel();
        listPriceSpinner = new JSpinner();
        costPriceLabel = new JLabel();
        costPriceSpinner = new JSpinner();
        calculatedCostButton = new JButton();
        saveButton = new JButton();

        // Captured because inside the anonymous WindowAdapter below, this would refer to the
        // adapter, not the dialog passed to confirmCloseDialog.
        final ProductDetailDialog dialog = this;
        // Closing asks for confirmation first and disposes only on 0.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(620, 420));
        setModal(true);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (JournalDao.confirmCloseDialog(dialog) == 0) {
                    dispose();
                }
            }
        });

        // Placeholder text only. The constructor replaces it with the id or an empty string before
        // the dialog is shown.
        idLabel.setText("ID");

        nameLabel.setDisplayedMnemonic('N');
        // Bold marks a required field, alongside the asterisk in the label text. Type is styled
        // the same way.
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
        nameLabel.setLabelFor(nameField);
        nameLabel.setText("Name*");

        // C is already Category's mnemonic, so Code uses O.
        codeLabel.setDisplayedMnemonic('O');
        codeLabel.setLabelFor(codeField);
        codeLabel.setText("Code");

        descriptionLabel.setDisplayedMnemonic('D');
        descriptionLabel.setLabelFor(descriptionArea);
        descriptionLabel.setText("Description");

        descriptionArea.setColumns(20);
        descriptionArea.setRows(4);
        descriptionScroll.setViewportView(descriptionArea);

        typeLabel.setDisplayedMnemonic('T');
        typeLabel.setFont(typeLabel.getFont().deriveFont(typeLabel.getFont().getStyle() | Font.BOLD));
        typeLabel.setLabelFor(typeCombo);
        typeLabel.setText("Type*");

        categoryLabel.setDisplayedMnemonic('C');
        categoryLabel.setLabelFor(categoryCombo);
        categoryLabel.setText("Category");

        listPriceLabel.setDisplayedMnemonic('L');
        listPriceLabel.setLabelFor(listPriceSpinner);
        listPriceLabel.setText("List Price");
        // Starts at 0 with a minimum of 0, no maximum and a step of 1.0. The Double arguments make
        // getValue return Double, which the casts in saveProduct depend on.
        listPriceSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), Double.valueOf(0.0), null, Double.valueOf(1.0)));

        costPriceLabel.setDisplayedMnemonic('P');
        costPriceLabel.setLabelFor(costPriceSpinner);
        costPriceLabel.setText("Cost Price");
        costPriceSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0), Double.valueOf(0.0), null, Double.valueOf(1.0)));

        calculatedCostButton.setMnemonic('A');
        calculatedCostButton.setText("Calculated Cost");
        // Both button listeners call straight back into this dialog's methods, which read the
        // controls directly.
        calculatedCostButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showCalculatedCost();
            }
        });

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveProduct();
            }
        });

        // Horizontally, a label column and a field column sit inside 24-pixel margins, with an
        // 18-pixel gap between them. Both price spinners are fixed at 200 pixels, Calculated Cost
        // sits to the right of the cost spinner, and Save spans the left edge below.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(nameLabel)
                            .addComponent(codeLabel)
                            .addComponent(descriptionLabel)
                            .addComponent(typeLabel)
                            .addComponent(categoryLabel)
                            .addComponent(listPriceLabel)
                            .addComponent(costPriceLabel))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(nameField)
                            .addComponent(codeField)
                            .addComponent(descriptionScroll)
                            .addComponent(typeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(categoryCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(listPriceSpinner, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(costPriceSpinner, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(calculatedCostButton))))
                    .addComponent(saveButton))
                .addGap(24, 24, 24))
        );
        // Vertically, each label and its field share a row aligned on the text baseline. The
        // exception is description, which aligns to the top of its scroll pane.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(idLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(codeLabel)
                    .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descriptionLabel)
                    .addComponent(descriptionScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(categoryLabel)
                    .addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(listPriceLabel)
                    .addComponent(listPriceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(costPriceLabel)
                    .addComponent(costPriceSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(calculatedCostButton))
                .addGap(18, 18, 18)
                .addComponent(saveButton)
                .addGap(24, 24, 24))
        );
        // Fixes the size at 630 by 450, just above the 620 by 420 minimum. Resizing is turned off,
        // and the null location centres the dialog on the screen.
        setSize(new Dimension(630, 450));
        setLocationRelativeTo(null);
    }
}
