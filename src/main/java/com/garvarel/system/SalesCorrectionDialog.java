/*
 * Builds a modal Swing dialog that corrects fields of one sale_order row and of its
 * sale_order_line rows, writing each change to the database with a prepared update. The
 * constructor lays out six tabs. It then reads the order's current user, note, action and related
 * order into fields and combos, and fills the two item tables through loadItems and loadNoteItems.
 * Each save method asks for confirmation, updates one column and appends an entry of the form
 * kind/old/new/user/timestamp to that row's correction text. Order-level saves close the dialog on
 * success, while item-level saves reload the tables and leave it open.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The constructor does not return until the dialog is closed, because it ends with
 * setVisible(true) on a modal dialog. A caller gets control back only after a save has disposed
 * the dialog or the user has dismissed it.
 */
public final class SalesCorrectionDialog extends JDialog {

    //Order id
    long orderId = 0;
    /**
     * Used only to fill the contact label and to fill the related-order combo; a value of zero or
     * less leaves the label blank.
     */
    private long contactId = 0;
    /**
     * Starts at 0 and is set only when the order already has a related id above zero. saveRelated
     * writes it as the old value, so an order with no related order logs 0 there.
     */
    long relatedId = 0;
    /**
     * May be null; saveUser and saveNote check for null before writing a changed value back into
     * it.
     */
    JTable parentTable;
    /**
     * The order's sales user as read when the dialog opened. saveUser logs it as the old value,
     * and since a successful saveUser closes the dialog, it is never refreshed.
     */
    String systemUser = "";
    /**
     * The order's note as read when the dialog opened; saveNote logs it as the old value.
     */
    String note = "";
    /**
     * The order's action as read at open, with null turned into an empty string; saveAction logs
     * it as the old value.
     */
    String orderAction = "";

    private JButton actionSaveButton;
    /**
     * After construction its first entry is a blank string, so an action can be cleared.
     */
    JComboBox actionCombo;
    private JPanel actionPanel;
    private JLabel contactLabel;
    private JLabel idLabel;
    private JButton noteItemSaveButton;
    private JLabel noteItemLabel;
    private JPanel noteItemPanel;
    /**
     * Text the user types as the new note for the selected row of noteItemTable; saveItemNote
     * empties it after a successful update.
     */
    JTextField noteItemField;
    private JButton noteSaveButton;
    /**
     * Its rows come from loadNoteItems, and saveItemNote reads the old note from column 5.
     */
    JTable noteItemTable;
    private JPanel notePanel;
    private JScrollPane noteItemScrollPane;
    /**
     * Starts out holding the note read at open; saveNote trims its text before saving.
     */
    JTextField noteField;
    /**
     * Its rows come from loadItems; saveItemUser reads the old user from column 3 and
     * saveItemReferenceUser reads it from column 4.
     */
    JTable itemTable;
    private JButton relatedSaveButton;
    JComboBox relatedCombo;
    private JLabel relatedLabel;
    private JPanel relatedPanel;
    private JButton referenceUserSaveButton;
    JComboBox referenceUserCombo;
    private JLabel referenceUserLabel;
    private JButton salesUserSaveButton;
    JComboBox salesUserCombo;
    private JLabel salesUserLabel;
    private JButton userSaveButton;
    JComboBox userSalesCombo;
    private JLabel userLabel;
    private JScrollPane itemScrollPane;
    private JTabbedPane tabPane;
    private JPanel itemPanel;
    private JPanel userPanel;

    public SalesCorrectionDialog(JFrame parent, long id, long contactId, JTable lookupTable) {

        // Passing true makes the dialog modal and owned by the given frame.
        super(parent, true);

        idLabel = new JLabel();
        contactLabel = new JLabel();
        tabPane = new JTabbedPane();
        userPanel = new JPanel();
        userLabel = new JLabel();
        userSalesCombo = new JComboBox<>();
        userSaveButton = new JButton();
        itemPanel = new JPanel();
        itemScrollPane = new JScrollPane();
        itemTable = new JTable();
        salesUserLabel = new JLabel();
        salesUserCombo = new JComboBox<>();
        salesUserSaveButton = new JButton();
        referenceUserLabel = new JLabel();
        referenceUserCombo = new JComboBox<>();
        referenceUserSaveButton = new JButton();
        relatedPanel = new JPanel();
        relatedLabel = new JLabel();
        relatedCombo = new JComboBox<>();
        relatedSaveButton = new JButton();
        notePanel = new JPanel();
        noteField = new JTextField();
        noteSaveButton = new JButton();
        actionPanel = new JPanel();
        actionCombo = new JComboBox<>();
        actionSaveButton = new JButton();
        noteItemPanel = new JPanel();
        noteItemScrollPane = new JScrollPane();
        noteItemTable = new JTable();
        noteItemLabel = new JLabel();
        noteItemField = new JTextField();
        noteItemSaveButton = new JButton();

        // The window's close button does nothing by itself, so closing goes through the window
        // listener registered below.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The minimum is smaller than the fixed size set near the end of the constructor; with
        // resizing turned off, the user cannot change the size.
        setMinimumSize(new Dimension(700, 450));
        setModal(true);
        setResizable(false);
        addWindowListener(new PricingDialogCloseListener(this));

        idLabel.setText("ID");

        contactLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        contactLabel.setText("Contact");

        // With setLabelFor, pressing the mnemonic moves focus to the combo instead of the label.
        userLabel.setDisplayedMnemonic('U');
        userLabel.setLabelFor(userSalesCombo);
        userLabel.setText("Update Sales User to");

        userSaveButton.setMnemonic('S');
        userSaveButton.setText("Save");
        userSaveButton.addActionListener(new SalesCorrectionUserSaveListener(this));

        GroupLayout userPanelLayout = new GroupLayout(userPanel);
        userPanel.setLayout(userPanelLayout);
        // One row: a 250-wide label, an 18 gap, a 250-wide combo, a gap that stretches, and a
        // 90-wide button.
        userPanelLayout.setHorizontalGroup(
            userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(userPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(userSalesCombo, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(userSaveButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // A 24 top gap, the row aligned on its baseline, and a bottom gap with a preferred size of
        // 295 that keeps the row at the top of the tab.
        userPanelLayout.setVerticalGroup(
            userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(userPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userSalesCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(userSaveButton))
                .addContainerGap(295, Short.MAX_VALUE))
        );

        tabPane.addTab("User", userPanel);

        // The header order must match the order in which loadItems adds values to each row vector.
        itemTable.setModel(new SalesCorrectionItemTableModel(
            new Object [][] {},
            new String [] {
                "Item ID", "Product", "Price", "User", "Reference"
            }
        ));
        // Single selection, because the item saves act on the one selected row.
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the columns in header order, which matches the fixed indexes 3 and 4 that the item
        // saves read.
        itemTable.getTableHeader().setReorderingAllowed(false);
        itemScrollPane.setViewportView(itemTable);

        salesUserLabel.setDisplayedMnemonic('I');
        salesUserLabel.setLabelFor(salesUserCombo);
        salesUserLabel.setText("Update Sales User (Item) to");

        salesUserSaveButton.setMnemonic('S');
        salesUserSaveButton.setText("Save");
        salesUserSaveButton.addActionListener(new SalesCorrectionItemUserSaveListener(this));

        referenceUserLabel.setDisplayedMnemonic('R');
        referenceUserLabel.setLabelFor(referenceUserCombo);
        referenceUserLabel.setText("Update Reference User (Item) to");

        // 'A' keeps this button's mnemonic distinct from the 'S' of the other Save button on the
        // same tab.
        referenceUserSaveButton.setMnemonic('A');
        referenceUserSaveButton.setText("Save");
        referenceUserSaveButton.addActionListener(new SalesCorrectionReferenceUserSaveListener(this));

        GroupLayout itemPanelLayout = new GroupLayout(itemPanel);
        itemPanel.setLayout(itemPanelLayout);
        // The table spans the full width. Under it are two label, combo and button rows, and the
        // two labels share one column so both combos start at the same x.
        itemPanelLayout.setHorizontalGroup(
            itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(itemPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(itemScrollPane)
                    .addGroup(itemPanelLayout.createSequentialGroup()
                        .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(salesUserLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(referenceUserLabel, GroupLayout.DEFAULT_SIZE, 276, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(itemPanelLayout.createSequentialGroup()
                                .addComponent(referenceUserCombo, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE)
                                .addComponent(referenceUserSaveButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addGroup(itemPanelLayout.createSequentialGroup()
                                .addComponent(salesUserCombo, GroupLayout.PREFERRED_SIZE, 230, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(salesUserSaveButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        // The table takes 238 by preference and absorbs any extra height; the two rows sit below
        // it, separated by an unrelated gap.
        itemPanelLayout.setVerticalGroup(
            itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(itemPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(itemScrollPane, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(salesUserLabel)
                    .addComponent(salesUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(salesUserSaveButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(referenceUserLabel)
                    .addComponent(referenceUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(referenceUserSaveButton))
                )
        );

        tabPane.addTab("User (Item)", itemPanel);

        relatedLabel.setDisplayedMnemonic('R');
        relatedLabel.setLabelFor(relatedCombo);
        relatedLabel.setText("Update Related to");

        relatedSaveButton.setMnemonic('S');
        relatedSaveButton.setText("Save");
        relatedSaveButton.addActionListener(new SalesCorrectionRelatedSaveListener(this));

        GroupLayout relatedPanelLayout = new GroupLayout(relatedPanel);
        relatedPanel.setLayout(relatedPanelLayout);
        // Same pattern as the User tab, except the label may shrink or grow from 234 and the gap
        // before the button prefers 48.
        relatedPanelLayout.setHorizontalGroup(
            relatedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, relatedPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(relatedLabel, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(relatedCombo, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 48, Short.MAX_VALUE)
                .addComponent(relatedSaveButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // The 295 bottom gap again keeps the single row at the top.
        relatedPanelLayout.setVerticalGroup(
            relatedPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(relatedPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(relatedPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(relatedLabel)
                    .addComponent(relatedCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(relatedSaveButton))
                .addContainerGap(295, Short.MAX_VALUE))
        );

        tabPane.addTab("Related", relatedPanel);

        noteSaveButton.setMnemonic('S');
        noteSaveButton.setText("Save");
        // This tab has no label; the note field is the only input.
        noteSaveButton.addActionListener(new SalesCorrectionNoteSaveListener(this));

        GroupLayout notePanelLayout = new GroupLayout(notePanel);
        notePanel.setLayout(notePanelLayout);
        // A 510-wide text field followed by the Save button, with no trailing container gap.
        notePanelLayout.setHorizontalGroup(
            notePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(notePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(noteField, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(noteSaveButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                )
        );
        notePanelLayout.setVerticalGroup(
            notePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(notePanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(notePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noteSaveButton))
                .addContainerGap(295, Short.MAX_VALUE))
        );

        tabPane.addTab("Note", notePanel);

        actionSaveButton.setMnemonic('S');
        actionSaveButton.setText("Save");
        actionSaveButton.addActionListener(new SalesCorrectionActionSaveListener(this));

        GroupLayout actionPanelLayout = new GroupLayout(actionPanel);
        actionPanel.setLayout(actionPanelLayout);
        // Laid out like the Note tab, with a 510-wide combo in place of the text field.
        actionPanelLayout.setHorizontalGroup(
            actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(actionPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(actionCombo, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(actionSaveButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                )
        );
        actionPanelLayout.setVerticalGroup(
            actionPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(actionPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(actionPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(actionCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(actionSaveButton))
                .addContainerGap(295, Short.MAX_VALUE))
        );

        tabPane.addTab("Action", actionPanel);

        // Six columns. Column 4 holds the reference user and column 5 holds the line's reference
        // text, shown as Note.
        noteItemTable.setModel(new SalesCorrectionNoteTableModel(
            new Object [][] {},
            new String [] {
                "Item ID", "Product", "Price", "User", "Reference", "Note"
            }
        ));
        noteItemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        noteItemTable.getTableHeader().setReorderingAllowed(false);
        noteItemScrollPane.setViewportView(noteItemTable);

        // Shares 'U' with the User tab's label; each label is tied to the input on its own tab.
        noteItemLabel.setDisplayedMnemonic('U');
        noteItemLabel.setLabelFor(noteItemField);
        noteItemLabel.setText("Update note to");

        noteItemSaveButton.setMnemonic('S');
        noteItemSaveButton.setText("Save");
        noteItemSaveButton.addActionListener(new SalesCorrectionItemNoteSaveListener(this));

        GroupLayout noteItemPanelLayout = new GroupLayout(noteItemPanel);
        noteItemPanel.setLayout(noteItemPanelLayout);
        // The table prefers a width of 640 and can grow; the label, field and button row runs
        // under it, and the field takes the remaining width.
        noteItemPanelLayout.setHorizontalGroup(
            noteItemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(noteItemPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(noteItemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(noteItemScrollPane, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addGroup(noteItemPanelLayout.createSequentialGroup()
                        .addComponent(noteItemLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(noteItemField)
                        .addGap(18, 18, 18)
                        .addComponent(noteItemSaveButton)))
                .addContainerGap())
        );

        // A fixed 39 bottom gap instead of the stretchable 295 used by the single-row tabs.
        noteItemPanelLayout.setVerticalGroup(
            noteItemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(noteItemPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(noteItemScrollPane, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(noteItemPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noteItemLabel)
                    .addComponent(noteItemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(noteItemSaveButton))
                .addGap(39, 39, 39))
        );

        tabPane.addTab("Note (Item)", noteItemPanel);

        // The ID label, 301 wide, and the contact label, which fills the rest and is
        // right-aligned, sit on one baseline above the tab pane, with 24 margins around them.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(idLabel, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(contactLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(tabPane))
                .addGap(24, 24, 24)
                )
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(contactLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tabPane)
                .addGap(24, 24, 24)
                )
        );

        // 710 by 480 is above the 700 by 450 minimum set earlier.
        setSize(new Dimension(710, 480));
        // A null argument centres the dialog on the screen rather than on the parent.
        setLocationRelativeTo(null);

        //Load data
        orderId = id;
        // "this." is needed here because the parameter has the same name as the field.
        this.contactId = contactId;
        parentTable = lookupTable;

        //Set title
        this.setTitle("Sales Correction");

        //Bind escape button
        JournalDao.bindEscapeToClose(this);

        //Load data to the fields
        if (orderId > 0) {
            // A non-positive id shows a blank label instead of a number.
            idLabel.setText(Long.toString(orderId));
        } else {
            idLabel.setText("");
        }

        if (this.contactId > 0) {
            // The contact label is looked up only for a positive contact id.
            contactLabel.setText(JournalDao.contactLabel(this.contactId));
        } else {
            contactLabel.setText("");
        }

        // The three user combos all get the same distinct system_user values from system_contact.
        JournalDao.fillComboDistinct(userSalesCombo, "system_contact", "system_user");
        JournalDao.fillComboDistinct(salesUserCombo, "system_contact", "system_user");
        JournalDao.fillComboDistinct(referenceUserCombo, "system_contact", "system_user");

        JournalDao.fillComboDistinct(actionCombo, "extra_order_action", "name");
        // Inserted after the fill, so the blank is index 0. An order whose action column is null,
        // and so becomes "" through nullToEmpty, can then select it.
        actionCombo.insertItemAt("", 0);

        // Column 2 is Price in both tables.
        JournalDao.setMonospaceRightRenderer(itemTable, 2);
        JournalDao.setMonospaceRightRenderer(noteItemTable, 2);

        // Read once and selected in the combo. This value becomes the old user in saveUser's log
        // entry.
        systemUser = JournalDao.findString("sale_order", "system_user", orderId);
        JournalDao.selectComboText(userSalesCombo, systemUser);

        note = JournalDao.findString("sale_order", "note", orderId);
        noteField.setText(note);

        orderAction = JournalDao.nullToEmpty(JournalDao.findString(orderId, "sale_order", "order_action"));
        JournalDao.selectComboText(actionCombo, orderAction);

        //Load item data
        loadItems();
        loadNoteItems();

        // The current related id is read before the combo is filled, but it is selected only after
        // the fill, since selection needs the entries to exist.
        long currentRelated = JournalDao.findById(orderId, "sale_order", "related");
        JournalDao.fillComboByLong(relatedCombo, "sale_order", "id", "contact_id", this.contactId, orderId, "Related: ");
        if (currentRelated > 0) {
            JournalDao.selectComboId(relatedCombo, currentRelated);
            this.relatedId = currentRelated;
        }

        // On this modal dialog this call blocks until the dialog is disposed, so all loading must
        // happen before it.
        setVisible(true);

    }

    /**
     * Rebuilds itemTable from every sale_order_line of the order, in ascending line id order. Each
     * row holds the id, product name, formatted price, sales user and reference user. An SQL error
     * shows a message and leaves whatever rows were already added.
     */
    final void loadItems() {
        // Clearing first means a reload after an item save replaces the rows instead of appending
        // duplicates.
        JournalDao.clearTable(itemTable);

        DefaultTableModel model = (DefaultTableModel) itemTable.getModel();

        // The left join keeps lines whose product_id has no matching product, with a null product
        // name.
        String query = "select a.id, b.name, a.price, a.system_user, a.reference_user from sale_order_line a "
                + "left join product_product b on a.product_id=b.id "
                + "where a.order_id=? order by a.id asc ";

        // The outer catch handles failures while preparing or binding; the inner one handles
        // failures while running the query or reading rows.
        try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
            preparedStatement.setLong(1, orderId);

            try (ResultSet rs = preparedStatement.executeQuery()) {
                while (rs.next()) {
                    // Values are added in header order: Item ID, Product, Price, User, Reference.
                    Vector row = new Vector<>();
                    row.add(rs.getLong("id")); //Item id
                    row.add(rs.getString("name")); //Item description    
                    // The price is stored in the table as formatted text, not as a number.
                    row.add(JournalDao.formatMoney(rs.getBigDecimal("price"), true)); //Item price
                    row.add(rs.getString("system_user")); //Item user
                    row.add(rs.getString("reference_user")); //Item reference user
                    model.addRow(row);
                }
            } catch (SQLException e2) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e2));
            }

        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
    }
    
    /**
     * Same query and steps as loadItems, but for noteItemTable, with the line's reference text
     * added as a sixth column.
     */
    final void loadNoteItems() {
        JournalDao.clearTable(noteItemTable);

        DefaultTableModel model = (DefaultTableModel) noteItemTable.getModel();

        // Values are read by column label, so the order of reference and reference_user in the
        // select list does not affect the row.
        String query = "select a.id, b.name, a.price, a.system_user, a.reference, a.reference_user from sale_order_line a "
                + "left join product_product b on a.product_id=b.id "
                + "where a.order_id=? order by a.id asc ";

        try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
            preparedStatement.setLong(1, orderId);

            try (ResultSet rs = preparedStatement.executeQuery()) {
                while (rs.next()) {
                    Vector row = new Vector<>();
                    row.add(rs.getLong("id")); //Item id
                    row.add(rs.getString("name")); //Item description    
                    row.add(JournalDao.formatMoney(rs.getBigDecimal("price"), true)); //Item price
                    row.add(rs.getString("system_user")); //Item user
                    row.add(rs.getString("reference_user")); //Item reference user
                    // Column 5, shown as Note, holds the reference column; saveItemNote updates
                    // that same column.
                    row.add(rs.getString("reference")); //Item note
                    model.addRow(row);
                }
            } catch (SQLException e2) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(e2));
            }

        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
    }   

    //Close the dialog once the user confirms
    void closeDialog() {
        // The dialog is disposed only when the confirmation helper returns 0; any other answer
        // leaves it open.
        if (JournalDao.confirmCloseDialog(this) == 0) {
            dispose();
        }
    }

    //Change the sales user of the order and log the correction
    void saveUser() {
        String newUser;
        // The combo text is read only after the user confirms. An empty selection then ends the
        // method without any update or message.
        if (JournalDao.confirmContinue(this) == 0 && !(newUser = JournalDao.getComboText(userSalesCombo)).isEmpty()) {
            // The correction text is read right before the update, so the new entry is appended to
            // whatever is stored at that moment.
            String correction = JournalDao.findString("sale_order", "correction", orderId);
            // For an order whose stored correction is X, moving from user A to user B gives
            // X,user/A/B/ followed by the current user name and timestamp.
            String entry = "user/" + systemUser + "/" + newUser + "/" + JournalDao.getUserName()
                    + "/" + JournalDao.currentTimestampText();

            // The new user and the longer correction text are written in one statement, so the log
            // entry is stored only when the value changes.
            String query = "update sale_order set system_user=?, correction=? where id=?";
            boolean saved = false;

            try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                preparedStatement.setString(1, newUser);
                preparedStatement.setString(2, correction + "," + entry);
                preparedStatement.setLong(3, orderId);
                // When no row matches the id, nothing is shown and the dialog stays open.
                if (preparedStatement.executeUpdate() > 0) {
                    saved = true;
                    JournalDao.showInformation(this, "Data saved successfully");
                    // Disposing inside the try does not stop the rest of the method, so the
                    // write-back below still runs.
                    dispose();
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }

            // This runs after the try block, only when the update changed a row. It writes the new
            // user into column 8 of this order's row in the calling table, and is skipped when no
            // table was passed.
            if (saved && parentTable != null) {
                JournalDao.updateCellById(parentTable, orderId, 8, newUser);
            }
        }
    }

    //Change the sales user of the selected item and log the correction
    void saveItemUser() {
        // Without a selected row, the method returns before asking for confirmation.
        if (itemTable.getSelectedRow() >= 0 && JournalDao.confirmContinue(this) == 0) {
            // Column 3 is User, so the old value comes from the table as last loaded, not from the
            // database.
            String oldUser = JournalDao.cellText(itemTable, 3);
            String newUser;
            // An empty combo text ends the method silently after the confirmation.
            if (!(newUser = JournalDao.getComboText(salesUserCombo)).isEmpty()) {
                // The selected line's id is read here and again for the update; nothing changes
                // the selection between the two reads.
                String correction = JournalDao.findString("sale_order_line", "correction", JournalDao.getSelectedId(itemTable));
                String entry = "user/" + oldUser + "/" + newUser + "/" + JournalDao.getUserName()
                        + "/" + JournalDao.currentTimestampText();

                String query = "update sale_order_line set system_user=?, correction=? where id=?";

                try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                    preparedStatement.setString(1, newUser);
                    preparedStatement.setString(2, correction + "," + entry);
                    preparedStatement.setLong(3, JournalDao.getSelectedId(itemTable));
                    if (preparedStatement.executeUpdate() > 0) {
                        JournalDao.showInformation(this, "Data saved successfully");
                        // Both tables show the sales user, so both are reloaded while the dialog
                        // stays open.
                        loadItems();
                        loadNoteItems();
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            }
        }
    }

    //Change the reference user of the selected item and log the correction
    void saveItemReferenceUser() {
        if (itemTable.getSelectedRow() >= 0 && JournalDao.confirmContinue(this) == 0) {
            // Column 4 is Reference, which loadItems fills from reference_user.
            String oldUser = JournalDao.cellText(itemTable, 4);
            String newUser;
            if (!(newUser = JournalDao.getComboText(referenceUserCombo)).isEmpty()) {
                String correction = JournalDao.findString("sale_order_line", "correction", JournalDao.getSelectedId(itemTable));
                String entry = "reference/" + oldUser + "/" + newUser + "/" + JournalDao.getUserName()
                        + "/" + JournalDao.currentTimestampText();

                // The entry is tagged "reference" and is stored in the line's own correction
                // column.
                String query = "update sale_order_line set reference_user=?, correction=? where id=?";

                try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                    preparedStatement.setString(1, newUser);
                    preparedStatement.setString(2, correction + "," + entry);
                    preparedStatement.setLong(3, JournalDao.getSelectedId(itemTable));
                    if (preparedStatement.executeUpdate() > 0) {
                        JournalDao.showInformation(this, "Data saved successfully");
                        // Both tables show the reference user, so both are reloaded.
                        loadItems();
                        loadNoteItems();
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            }
        }
    }

    //Change the related order and log the correction
    void saveRelated() {
        if (JournalDao.confirmContinue(this) == 0) {
            // The selected combo entry's id becomes the new related order.
            long newRelated = JournalDao.getComboId(relatedCombo);
            String correction = JournalDao.findString("sale_order", "correction", orderId);
            // With no related order at open and order 42 chosen, the entry begins related/0/42/.
            String entry = "related/" + String.valueOf(relatedId) + "/" + String.valueOf(newRelated)
                    + "/" + JournalDao.getUserName() + "/" + JournalDao.currentTimestampText();

            String query = "update sale_order set related=?, correction=? where id=?";

            try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                preparedStatement.setLong(1, newRelated);
                preparedStatement.setString(2, correction + "," + entry);
                preparedStatement.setLong(3, orderId);
                // Unlike saveUser and saveNote, no cell of the calling table is updated here.
                if (preparedStatement.executeUpdate() > 0) {
                    JournalDao.showInformation(this, "Data saved successfully");
                    dispose();
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
    }

    //Change the order note and log the correction
    void saveNote() {
        if (JournalDao.confirmContinue(this) == 0) {
            // The note is trimmed and may be empty, so confirming with a blank field clears the
            // note.
            String newNote = JournalDao.nullToEmpty(noteField.getText()).trim();
            String correction = JournalDao.findString("sale_order", "correction", orderId);
            // The old value in the entry is the untrimmed note read at open.
            String entry = "note/" + note + "/" + newNote + "/" + JournalDao.getUserName()
                    + "/" + JournalDao.currentTimestampText();

            String query = "update sale_order set note=?, correction=? where id=?";
            boolean saved = false;

            try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                preparedStatement.setString(1, newNote);
                preparedStatement.setString(2, correction + "," + entry);
                preparedStatement.setLong(3, orderId);
                if (preparedStatement.executeUpdate() > 0) {
                    saved = true;
                    JournalDao.showInformation(this, "Data saved successfully");
                    dispose();
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }

            if (saved && parentTable != null) {
                // Column 5 of the calling table's row for this order gets the trimmed note, only
                // after a successful update.
                JournalDao.updateCellById(parentTable, orderId, 5, newNote);
            }
        }
    }

    //Change the order action and log the correction
    void saveAction() {
        if (JournalDao.confirmContinue(this) == 0) {
            // The blank first entry is a valid choice here; nothing checks for an empty action.
            String newAction = JournalDao.getComboText(actionCombo);
            String correction = JournalDao.findString("sale_order", "correction", orderId);
            String entry = "action/" + orderAction + "/" + newAction + "/" + JournalDao.getUserName()
                    + "/" + JournalDao.currentTimestampText();

            // Both the action name and its id are written, so the two stay consistent for this
            // order.
            String query = "update sale_order set order_action=?, correction=?, order_action_id=? where id=?";

            try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                preparedStatement.setString(1, newAction);
                preparedStatement.setString(2, correction + "," + entry);
                // The id is what Setting's Delete Unused checks; -1 for the blank entry.
                preparedStatement.setLong(3, JournalDao.findIdByName(newAction, "extra_order_action", "id", "name"));
                preparedStatement.setLong(4, orderId);
                if (preparedStatement.executeUpdate() > 0) {
                    JournalDao.showInformation(this, "Data saved successfully");
                    dispose();
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
    }

    //Change the note (reference) of the selected item and log the correction
    void saveItemNote() {
        // Without a selected row in the note table, nothing happens and no confirmation is shown.
        if (noteItemTable.getSelectedRow() >= 0 && JournalDao.confirmContinue(this) == 0) {
            // Column 5 of the note table holds the reference text as last loaded.
            String oldNote = JournalDao.cellText(noteItemTable, 5);
            // This note is not trimmed, unlike the order note in saveNote.
            String newNote = JournalDao.nullToEmpty(noteItemField.getText());
            String correction = JournalDao.findString("sale_order_line", "correction", JournalDao.getSelectedId(noteItemTable));
            String entry = "reference_note/" + oldNote + "/" + newNote + "/" + JournalDao.getUserName()
                    + "/" + JournalDao.currentTimestampText();

            String query = "update sale_order_line set reference=?, correction=? where id=?";

            try (PreparedStatement preparedStatement = JournalDao.prepareStatement(query)) {
                preparedStatement.setString(1, newNote);
                preparedStatement.setString(2, correction + "," + entry);
                preparedStatement.setLong(3, JournalDao.getSelectedId(noteItemTable));
                if (preparedStatement.executeUpdate() > 0) {
                    JournalDao.showInformation(this, "Data saved successfully");
                    // Only the note table is reloaded, because itemTable does not show the
                    // reference column.
                    noteItemField.setText("");
                    loadNoteItems();
                }
            } catch (SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
    }
}
