/*
 * Modal dialog for editing which products, and how many of each, make up the kit product given by
 * kitProductId. The constructor builds the widgets, loads the stored product_kit rows into
 * kitTable and then shows the window, blocking until the dialog closes. The upper table holds
 * search results filled by ProductKitSearchListener; the lower table holds the kit being edited.
 * Package-private fields are shared with the separate listener classes, which read and change the
 * tables, spinner and buttons directly. Kit rows built here and by AddProductActionListener hold
 * id, name and quantity in that order, which SaveKitActionListener relies on.
 */
package com.garvarel.system;

import java.sql.SQLException;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public final class ProductKitDialog extends javax.swing.JDialog {

    /**
     * Id of the kit being edited, used in the load query and in SaveKitActionListener's delete and
     * inserts. It is assigned after initComponents, so it is still 0 while the components are
     * built.
     */
    long kitProductId = 0;
    
    /**
     * Creates the product kit dialog for the given kit product.
     */
    public ProductKitDialog(long kitProductId) {
        // This must run first, because every later call uses the tables, combo boxes and buttons
        // that initComponents creates.
        initComponents();
        JournalDao.fillComboByName(categoryComboBox, "product_category", "Category: ");
        JournalDao.bindEscapeToClose(this);
        // Columns 5 and 6 of the search table are List Price and Stock Quantity, and column 2 of
        // the kit table is Quantity. These indexes follow the column arrays in initComponents and
        // must change with them.
        JournalDao.setMonospaceRightRenderer(productTable, 5);
        JournalDao.setMonospaceRightRenderer(productTable, 6);
        JournalDao.setMonospaceRightRenderer(kitTable, 2);
        this.setTitle("Product Kit");
        // The id is set before loadKitItems, which binds it into its query; the label on the next
        // line is built from the same id.
        this.kitProductId = kitProductId;
        
        idLabel.setText(JournalDao.describeProductWithPrice(kitProductId));
        loadKitItems();
        
        // Once the kit product has warehouse stock, all five editing buttons are disabled. The
        // tables still show the stored kit, and closing still works through the window listener.
        if(JournalDao.hasWarehouseStock(kitProductId)){
            JournalDao.showInformation(this, "This product has been used, editing is no longer allowed");
            saveButton.setEnabled(false);
            clearButton.setEnabled(false);
            removeButton.setEnabled(false);
            addButton.setEnabled(false);
            searchButton.setEnabled(false);
        }
        
        // Pressing Enter in the search field triggers the Search button.
        JournalDao.bindEnterToButton(searchTextField, searchButton);
        // The dialog is modal, so this call blocks until it is disposed. It comes last so the rows
        // and button states are ready before the user sees them.
        this.setVisible(true);
    }
    
    /**
     * Replaces the kit table's rows with the stored product_kit rows for kitProductId, in
     * ascending a.id order, which is the order in which they were inserted.
     */
    private void loadKitItems()
    {
        // The table is cleared first so that calling this again does not duplicate rows.
        JournalDao.clearTable(kitTable);
        final var model = (DefaultTableModel)kitTable.getModel();
        
        // The left join keeps kit rows whose source product has no product_product match; for
        // those rows the name comes back null and shows as an empty cell.
        final var sql = "select a.source_product_id, b.name, a.quantity from product_kit a " +
                        "left join product_product b on a.source_product_id=b.id " +
                        "where a.kit_product_id=? order by a.id asc ";
        
        // Both resources close automatically. A failure in either block shows the SQL message in
        // an error dialog and leaves the rows already added in the table.
        try (var ps = JournalDao.prepareStatement(sql)){           
            ps.setLong(1, this.kitProductId);
            try(var rs = ps.executeQuery()){
                while(rs.next()){
                    // Autoboxing stores these values as Long and Integer, the types
                    // SaveKitActionListener casts column 0 and column 2 back to.
                    final long id = rs.getLong("source_product_id");
                    final String label = rs.getString("name");
                    final int quantity = rs.getInt("quantity");

                    final var row = new Vector();
                    row.add(id);
                    row.add(label);
                    row.add(quantity);

                    model.addRow(row);
                }
            } catch (SQLException ex) {
                JournalDao.showError(ProductKitDialog.this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(ProductKitDialog.this, JournalDao.getSqlErrorMessage(ex));
        }   
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        idLabel = new javax.swing.JLabel();
        fieldComboBox = new javax.swing.JComboBox<>();
        searchTextField = new javax.swing.JTextField();
        operatorComboBox = new javax.swing.JComboBox<>();
        categoryComboBox = new javax.swing.JComboBox<>();
        allCheckBox = new javax.swing.JCheckBox();
        searchButton = new javax.swing.JButton();
        productScrollPane = new javax.swing.JScrollPane();
        productTable = new javax.swing.JTable();
        addButton = new javax.swing.JButton();
        quantityLabel = new javax.swing.JLabel();
        quantitySpinner = new javax.swing.JSpinner();
        kitScrollPane = new javax.swing.JScrollPane();
        kitTable = new javax.swing.JTable();
        removeButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        clearButton = new javax.swing.JButton();

        // The window close button does nothing on its own; KitDialogWindowListener asks for
        // confirmation and disposes the dialog only on Yes.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(620, 520));
        // Modal, so input to other windows is blocked while the kit is being edited.
        setModal(true);
        setResizable(false);
        addWindowListener(new KitDialogWindowListener(this));

        idLabel.setText("ID");

        fieldComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Name", "ID", "Code", "Description" }));

        searchTextField.setName("text"); // NOI18N

        operatorComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "OR", "AND" }));

        categoryComboBox.setMinimumSize(new java.awt.Dimension(100, 28));

        allCheckBox.setMnemonic('l');
        allCheckBox.setText("All");
        // Ticking All disables the search text and the category filter, through
        // SelectAllActionListener.
        allCheckBox.addActionListener(new SelectAllActionListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.setName("search"); // NOI18N
        // Search fills productTable through ProductKitSearchListener, using the field, operator,
        // text and category controls above.
        searchButton.addActionListener(new ProductKitSearchListener(this));

        // Column order must match the rows built in ProductKitSearchListener and the renderer indexes
        // set in the constructor.
        productTable.setModel(new SearchResultTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "Name", "Description", "Type", "Category", "List Price", "Stock Quantity"
            }
        ));
        // Single selection, because AddProductActionListener reads only one selected row.
        productTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Column reordering is off so view indexes stay equal to the model indexes used by the
        // renderers and listeners.
        productTable.getTableHeader().setReorderingAllowed(false);
        productScrollPane.setViewportView(productTable);

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.addActionListener(new AddProductActionListener(this));

        quantityLabel.setDisplayedMnemonic('Q');
        quantityLabel.setLabelFor(quantitySpinner);
        quantityLabel.setText("Quantity");

        // Starts at 1 with a minimum of 1, no maximum and a step of 1, so Add always reads a
        // quantity of at least 1.
        quantitySpinner.setModel(new javax.swing.SpinnerNumberModel(1, 1, null, 1));

        // Kit rows come only from loadKitItems and the Add button, since the model makes every
        // cell read-only.
        kitTable.setModel(new KitItemsTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "Name", "Quantity"
            }
        ));
        // Single selection, so Remove Selected deletes exactly the one highlighted row.
        kitTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        kitTable.getTableHeader().setReorderingAllowed(false);
        kitScrollPane.setViewportView(kitTable);

        // Remove, Save and Clear each get their own listener, which works on kitTable through this
        // dialog.
        removeButton.setMnemonic('R');
        removeButton.setText("Remove Selected");
        removeButton.addActionListener(new RemoveKitItemActionListener(this));

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.addActionListener(new SaveKitActionListener(this));

        clearButton.setMnemonic('C');
        clearButton.setText("Clear");
        clearButton.addActionListener(new ClearKitActionListener(this));

        // GroupLayout stacks, from top to bottom: the id label, the search bar, the results table,
        // the quantity row, the kit table and the button row. It uses 24-pixel margins on every
        // side, and both tables are 151 pixels high.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(removeButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(clearButton)
                        .addGap(18, 18, 18)
                        .addComponent(saveButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(fieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchTextField)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(operatorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(categoryComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(39, 39, 39)
                        .addComponent(allCheckBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(searchButton))
                    .addComponent(productScrollPane)
                    .addComponent(kitScrollPane)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(quantityLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(quantitySpinner)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(addButton)
                        .addGap(377, 377, 377))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(idLabel)
                        .addGap(416, 788, Short.MAX_VALUE)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(idLabel)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(fieldComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(operatorComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(allCheckBox)
                    .addComponent(searchButton)
                    .addComponent(categoryComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(productScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(addButton)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(quantityLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(quantitySpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(kitScrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(removeButton)
                    .addComponent(saveButton)
                    .addComponent(clearButton))
                .addGap(24, 24, 24))
        );

        // The size is fixed at 860 by 550, above the 620 by 520 minimum, because
        // setResizable(false) prevents resizing; the dialog is centred on screen.
        setSize(new java.awt.Dimension(860, 550));
        setLocationRelativeTo(null);
    }

    /**
     * Package-private components are read and changed by the listener classes; the private ones
     * are used only within this dialog.
     */
    javax.swing.JButton addButton;
    javax.swing.JCheckBox allCheckBox;
    javax.swing.JComboBox<String> categoryComboBox;
    private javax.swing.JButton clearButton;
    javax.swing.JComboBox<String> fieldComboBox;
    private javax.swing.JLabel idLabel;
    private javax.swing.JScrollPane kitScrollPane;
    javax.swing.JTable kitTable;
    javax.swing.JComboBox<String> operatorComboBox;
    private javax.swing.JScrollPane productScrollPane;
    javax.swing.JTable productTable;
    private javax.swing.JLabel quantityLabel;
    javax.swing.JSpinner quantitySpinner;
    private javax.swing.JButton removeButton;
    javax.swing.JButton saveButton;
    javax.swing.JButton searchButton;
    javax.swing.JTextField searchTextField;
}
