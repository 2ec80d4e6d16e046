/*
 * Modal dialog for correcting one purchase order, with separate tabs for the order's user, the
 * user of a single order line, and the order's note. The constructor builds the widgets and stores
 * the order id, contact id and parent table. It then fills the combos and note field from the
 * database, loads the order lines with loadItems, and shows itself. Because the dialog is modal,
 * the constructor does not return until the window closes. The package-private fields are the
 * state that SaveUserListener, SaveItemListener and SaveNoteListener read when a button is
 * pressed. originalUser and originalNote keep the values loaded at open, so each correction entry
 * can record the old value. SaveItemListener calls loadItems again after a saved line change.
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
import javax.swing.table.DefaultTableModel;

public final class PurchaseCorrectionDialog extends JDialog {

    /**
     * Key of the order being corrected; the save listeners use it in their lookups and WHERE
     * clauses. When it is 0, the ID label is left blank but the queries still run with id 0.
     */
    long orderId = 0L;
    private long contactId = 0L;
    /**
     * Table in the calling window whose row for this order is patched after a saved user or note
     * change; the listeners skip that step when it is null.
     */
    JTable parentTable;
    /**
     * User value read when the dialog opened; the user correction entry records it as the old
     * value, and nothing in this dialog updates it after a save.
     */
    String originalUser = "";
    /**
     * Note text read at open; SaveNoteListener records it as the old value in the note correction
     * entry.
     */
    String originalNote = "";

    private JLabel contactLabel;
    private JLabel idLabel;
    private JButton saveNoteButton;
    private JPanel notePanel;
    /**
     * Widgets left package-private so the save listeners in this package can read the current
     * input and selection.
     */
    JTextField noteField;
    JTable itemTable;
    private JButton saveItemButton;
    JComboBox itemUserCombo;
    private JLabel itemUserLabel;
    private JButton saveUserButton;
    JComboBox userCombo;
    private JLabel userLabel;
    private JScrollPane itemScrollPane;
    private JTabbedPane tabbedPane;
    private JPanel itemPanel;
    private JPanel userPanel;

    /**
     * Blocks until the dialog is closed, because the dialog is modal and setVisible(true) is the
     * last step.
     */
    public PurchaseCorrectionDialog(JFrame parent, long orderId, long contactId, JTable parentTable) {
        super(parent, true);
        // Must come first: every later step fills a widget that initComponents creates, and the
        // fields would still be null before it runs.
        initComponents();
        this.orderId = orderId;
        this.contactId = contactId;
        this.parentTable = parentTable;
        this.setTitle("Purchase Correction");
        JournalDao.showLicenseNotice(this);
        // Non-positive ids leave the header labels blank instead of showing a meaningless number.
        if (this.orderId > 0) {
            idLabel.setText(Long.toString(this.orderId));
        } else {
            idLabel.setText("");
        }
        if (this.contactId > 0L) {
            contactLabel.setText(JournalDao.contactLabel(this.contactId));
        } else {
            contactLabel.setText("");
        }
        // Both combos are filled by the same call with the same table and column, so the
        // order-level and line-level tabs offer the same choices.
        JournalDao.fillComboDistinct(userCombo, "system_contact", "system_user");
        JournalDao.fillComboDistinct(itemUserCombo, "system_contact", "system_user");
        // Column 2 is Price, which loadItems fills with formatted money text.
        JournalDao.setMonospaceRightRenderer(itemTable, 2);
        // The stored user is read before it is selected in the combo, so the User tab opens on the
        // current value.
        originalUser = JournalDao.findString("purchase_order", "system_user", this.orderId);
        JournalDao.selectComboText(userCombo, originalUser);
        // The current note is kept in originalNote and also shown in the field, so an unedited
        // save writes the same text back.
        originalNote = JournalDao.findString("purchase_order", "note", this.orderId);
        noteField.setText(originalNote);
        loadItems();
        // Comes last because showing a modal dialog blocks here; any statement placed after it
        // would run only once the dialog is closed.
        this.setVisible(true);
    }

    /**
     * Rebuilds the grid from the database for orderId. It is called at open and after each saved
     * line change, and the table is cleared first so reloading does not duplicate rows.
     */
    final void loadItems() {
        JournalDao.clearTable(itemTable);
        DefaultTableModel model = (DefaultTableModel) itemTable.getModel();
        // The left join keeps order lines whose product row is missing, which then show a null
        // product name. Ordering by id keeps the rows in a stable order across reloads.
        String sql = "select a.id, b.name, a.price, a.system_user from purchase_order_line a left join product_product b on a.product_id=b.id where a.order_id=? order by a.id asc ";
        try (PreparedStatement pstmtItm = JournalDao.prepareStatement(sql)) {
            pstmtItm.setLong(1, orderId);
            try (ResultSet rsItm = pstmtItm.executeQuery()) {
                while (rsItm.next()) {
                    // The row values must follow the model's column order: id as a Long, then
                    // product name, formatted price, and line user.
                    Vector row = new Vector();
                    row.add(rsItm.getLong("id"));
                    row.add(rsItm.getString("name"));
                    row.add(JournalDao.formatMoney(rsItm.getBigDecimal("price"), true));
                    row.add(rsItm.getString("system_user"));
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
     * Creates the widgets and lays them out: a header row with the order ID and contact above a
     * tab pane with User, User (Item) and Note tabs. Each Save button gets a listener holding this
     * dialog, so the listener reads the widget values at click time.
     */
    private void initComponents() {
        userPanel = new JPanel();
        userLabel = new JLabel();
        userCombo = new JComboBox<>();
        saveUserButton = new JButton();
        itemPanel = new JPanel();
        itemScrollPane = new JScrollPane();
        itemTable = new JTable();
        itemUserLabel = new JLabel();
        itemUserCombo = new JComboBox<>();
        saveItemButton = new JButton();
        notePanel = new JPanel();
        noteField = new JTextField();
        saveNoteButton = new JButton();
        idLabel = new JLabel();
        contactLabel = new JLabel();
        tabbedPane = new JTabbedPane();

        // Closing is routed through PurchaseCorrectionCloseListener, which asks for confirmation first.
        // DO_NOTHING_ON_CLOSE keeps the window open unless that answer is OK.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The minimum size, together with setResizable(false) and the fixed size set at the end,
        // keeps the GroupLayout gaps as designed.
        setMinimumSize(new Dimension(700, 450));
        setModal(true);
        setResizable(false);
        addWindowListener(new PurchaseCorrectionCloseListener(this));

        idLabel.setText("ID");

        contactLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        contactLabel.setText("Contact");

        userLabel.setDisplayedMnemonic('U');
        userLabel.setLabelFor(userCombo);
        userLabel.setText("Update Purchase User to");

        saveUserButton.setMnemonic('S');
        saveUserButton.setText("Save");
        saveUserButton.addActionListener(new SaveUserListener(this));

        GroupLayout userPanelLayout = new GroupLayout(userPanel);
        userPanel.setLayout(userPanelLayout);
        userPanelLayout.setHorizontalGroup(
            userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(userPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(userLabel, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(userCombo, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(saveUserButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        userPanelLayout.setVerticalGroup(
            userPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(userPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(userPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveUserButton))
                .addContainerGap(295, Short.MAX_VALUE))
        );

        tabbedPane.addTab("User", userPanel);

        // The grid starts empty and only loadItems fills it. ColumnTypeTableModel makes every cell
        // read-only, so line users change only through the Save button.
        itemTable.setModel(new ColumnTypeTableModel(
            new Object [][]{},
            new String [] {
                "Item ID", "Product", "Price", "User"
            }
        ));
        // Single selection matches SaveItemListener, which updates exactly one selected line per
        // click.
        itemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Fixed column order keeps the view and model indexes equal, so index 3 is always the User
        // column that SaveItemListener reads.
        itemTable.getTableHeader().setReorderingAllowed(false);
        itemScrollPane.setViewportView(itemTable);

        itemUserLabel.setDisplayedMnemonic('I');
        itemUserLabel.setLabelFor(itemUserCombo);
        itemUserLabel.setText("Update Purchase User (Item) to");

        saveItemButton.setMnemonic('S');
        saveItemButton.setText("Save");
        saveItemButton.addActionListener(new SaveItemListener(this));

        GroupLayout itemPanelLayout = new GroupLayout(itemPanel);
        itemPanel.setLayout(itemPanelLayout);
        itemPanelLayout.setHorizontalGroup(
            itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(itemPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, itemPanelLayout.createSequentialGroup()
                        .addComponent(itemUserLabel, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(itemUserCombo, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, Short.MAX_VALUE)
                        .addComponent(saveItemButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .addComponent(itemScrollPane, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE))
                .addContainerGap())
        );
        itemPanelLayout.setVerticalGroup(
            itemPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, itemPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(itemScrollPane, GroupLayout.DEFAULT_SIZE, 265, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(itemPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(saveItemButton)
                    .addComponent(itemUserLabel)
                    .addComponent(itemUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(12, 12, 12))
        );

        tabbedPane.addTab("User (Item)", itemPanel);

        saveNoteButton.setMnemonic('S');
        saveNoteButton.setText("Save");
        saveNoteButton.addActionListener(new SaveNoteListener(this));

        GroupLayout notePanelLayout = new GroupLayout(notePanel);
        notePanel.setLayout(notePanelLayout);
        notePanelLayout.setHorizontalGroup(
            notePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(notePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(noteField, GroupLayout.PREFERRED_SIZE, 510, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, Short.MAX_VALUE)
                .addComponent(saveNoteButton, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
        );
        notePanelLayout.setVerticalGroup(
            notePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(notePanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(notePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(noteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveNoteButton))
                .addContainerGap(295, Short.MAX_VALUE))
        );

        tabbedPane.addTab("Note", notePanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(tabbedPane)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(idLabel, GroupLayout.PREFERRED_SIZE, 301, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(contactLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(contactLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tabbedPane)
                .addGap(24, 24, 24))
        );

        // 710 by 480 is slightly larger than the 700 by 450 minimum. Passing null to
        // setLocationRelativeTo centres the dialog on the screen.
        this.setSize(new Dimension(710, 480));
        this.setLocationRelativeTo(null);
    }
}
