/*
 * Shows a modal dialog for maintaining income categories, each linking a name and description to a
 * debit asset account, a cost account and a credit asset account. The table at the top lists the
 * rows of account_income, and each button is handled by a separate listener class that reads and
 * writes this dialog's package-visible fields. selectedId and the details form are the state
 * shared between those listeners: Add and Cancel reset the id to 0, while Edit and Delete take it
 * from the selected row. The constructor builds the layout, fills the account pickers, loads the
 * table and then shows the dialog.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public final class IncomeCategoryDialog extends JDialog {
  /**
   * Wraps the details panel's etched border so the listeners can show a mode title. It stays null
   * until late in the constructor, so clearForm must not run before it is assigned.
   */
  TitledBorder titledBorder = null;
  /**
   * Holds the id of the category being edited or deleted. It starts at -1, the Add and Cancel
   * listeners set it to 0, and Edit and Delete set it to the selected row's id.
   */
  long selectedId = -1;

  /**
   * Creates and wires every component, lays out the dialog, fills the pickers, loads the table and
   * shows the dialog. Because the dialog is modal, the final setVisible(true) does not return
   * until the dialog is hidden or disposed, so the caller stays blocked inside this constructor
   * for the dialog's whole life.
   */
  public IncomeCategoryDialog() {
    // Every component is created before the code below, because the listeners, label bindings and
    // layout all refer to these fields.
    tableScroll = new JScrollPane();
    incomeTable = new JTable();
    editButton = new JButton();
    deleteButton = new JButton();
    addButton = new JButton();
    detailsPanel = new JPanel();
    nameLabel = new JLabel();
    nameField = new JTextField();
    assetLabel = new JLabel();
    assetCreditLabel = new JLabel();
    descriptionLabel = new JLabel();
    descriptionField = new JTextField();
    okButton = new JButton();
    cancelButton = new JButton();
    assetComboBox = new JComboBox<>();
    assetCreditComboBox = new JComboBox<>();
    costLabel = new JLabel();
    costComboBox = new JComboBox<>();
    // Closing from the window frame is routed to IncomeCategoryCloseListener, which asks for confirmation
    // before disposing.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    // The minimum width of 800 matches the table row of the horizontal layout: a 24 gap, the 752
    // preferred table width and another 24 gap.
    setMinimumSize(new Dimension(800, 500));
    // While the dialog is modal, the application's other windows receive no input.
    setModal(true);
    setResizable(false);
    addWindowListener(new IncomeCategoryCloseListener(this));
    // The six headers fix the column order the rest of the code relies on. loadIncomes adds six
    // values per row in this order, and the Edit listener reads the name from column 1 and the
    // description from column 5.
    incomeTable.setModel(new IncomeTableModel(
        new Object[][] {},
        new String[] {
            "ID",
            "Name",
            "Asset (Debit)",
            "Cost (Debit)",
            "Asset (Credit)",
            "Description"
        }));
    // Disabling column reordering keeps the view's column positions equal to the model's, so the
    // fixed indices always point at the intended column.
    incomeTable.getTableHeader().setReorderingAllowed(false);
    tableScroll.setViewportView(incomeTable);
    // Each button gets an Alt-key mnemonic. Further down, the labels are bound to their inputs
    // with setLabelFor, so a label's mnemonic moves focus to its field.
    editButton.setMnemonic('E');
    editButton.setText("Edit");
    editButton.addActionListener(new EditButtonListener(this));
    deleteButton.setMnemonic('D');
    deleteButton.setText("Delete");
    deleteButton.addActionListener(new DeleteButtonListener(this));
    addButton.setMnemonic('A');
    addButton.setText("Add");
    addButton.addActionListener(new AddButtonListener(this));
    // The etched border must be in place now, because titledBorder reads it back later and draws
    // its title on it.
    detailsPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    nameLabel.setDisplayedMnemonic('N');
    // ORing BOLD into the current style keeps any existing style flag while making the label bold.
    // The same pattern is used for the asset, asset credit and cost labels, but not for
    // descriptionLabel.
    nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | java.awt.Font.BOLD));
    nameLabel.setLabelFor(nameField);
    nameLabel.setText("Name");
    assetLabel.setDisplayedMnemonic('T');
    assetLabel.setFont(assetLabel.getFont().deriveFont(assetLabel.getFont().getStyle() | java.awt.Font.BOLD));
    assetLabel.setLabelFor(assetComboBox);
    assetLabel.setText("Asset");
    assetCreditLabel.setDisplayedMnemonic('I');
    assetCreditLabel.setFont(assetCreditLabel.getFont().deriveFont(assetCreditLabel.getFont().getStyle() | java.awt.Font.BOLD));
    assetCreditLabel.setLabelFor(assetCreditComboBox);
    assetCreditLabel.setText("Asset (Credit)");
    descriptionLabel.setDisplayedMnemonic('R');
    descriptionLabel.setLabelFor(descriptionField);
    descriptionLabel.setText("Description");
    okButton.setMnemonic('O');
    okButton.setText("OK");
    // Saving is handled by IncomeCategorySaveListener, which receives this dialog just as the
    // other listeners do.
    okButton.addActionListener(new IncomeCategorySaveListener(this));
    cancelButton.setMnemonic('C');
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new CancelButtonListener(this));
    costLabel.setDisplayedMnemonic('S');
    costLabel.setFont(costLabel.getFont().deriveFont(costLabel.getFont().getStyle() | java.awt.Font.BOLD));
    costLabel.setLabelFor(costComboBox);
    costLabel.setText("Cost");
    // The details panel uses two columns. Labels sit in the first, and the second holds the
    // inputs, which stretch with the panel. OK and Cancel sit under the inputs, followed by a
    // flexible gap (preferred 507) that keeps them at the left.
    javax.swing.GroupLayout detailsPanelLayout = new javax.swing.GroupLayout(detailsPanel);
    detailsPanel.setLayout(detailsPanelLayout);
    detailsPanelLayout.setHorizontalGroup(
        detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(detailsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(costLabel, javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(assetLabel)
                        .addComponent(assetCreditLabel)
                        .addComponent(descriptionLabel, javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(nameLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(nameField)
                        .addComponent(descriptionField)
                        .addComponent(assetComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(detailsPanelLayout.createSequentialGroup()
                                .addComponent(okButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cancelButton)
                                .addGap(0, 507, Short.MAX_VALUE))
                        .addComponent(assetCreditComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(costComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
    );
    // From top to bottom the rows are name, asset, cost, asset credit, description and then the
    // two buttons. Each row aligns on the text baseline, with 24-pixel gaps above the first row
    // and below the last.
    detailsPanelLayout.setVerticalGroup(
        detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(detailsPanelLayout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(nameLabel)
                        .addComponent(nameField, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(assetLabel)
                        .addComponent(assetComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(costLabel)
                        .addComponent(costComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(assetCreditLabel)
                        .addComponent(assetCreditComboBox, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(descriptionLabel)
                        .addComponent(descriptionField, javax.swing.GroupLayout.PREFERRED_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detailsPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(okButton)
                        .addComponent(cancelButton))
                .addGap(24, 24, 24))
    );
    // The content pane stacks the table, the Add/Edit/Delete row and the details panel. The
    // details panel is held at its preferred height, so any extra vertical space goes to the
    // table, whose preferred height is 156.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                        .addComponent(detailsPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE))
                                .addGap(24, 24, 24))
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(addButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(editButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(deleteButton)
                                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
    );
    layout.setVerticalGroup(
        layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
        .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(tableScroll, javax.swing.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(addButton)
                        .addComponent(editButton)
                        .addComponent(deleteButton))
                .addGap(18, 18, 18)
                .addComponent(detailsPanel, javax.swing.GroupLayout.PREFERRED_SIZE,
                        javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(24, 24, 24))
    );
    // The actual size is slightly above the minimum (810 by 570 against 800 by 500), and with
    // resizing disabled this is the size the user gets.
    setSize(new Dimension(810, 570));
    // Passing null centres the dialog on the screen.
    setLocationRelativeTo(null);
    JournalDao.showLicenseNotice(this);
    setTitle("Payment (Third Party) Configuration");
    // The title is centred at the top of the existing etched border. It starts empty, so no text
    // shows until a listener sets a mode title.
    titledBorder = BorderFactory.createTitledBorder(
        detailsPanel.getBorder(), "", TitledBorder.CENTER, TitledBorder.TOP);
    detailsPanel.setBorder(titledBorder);
    // isi data akun
    JournalDao.fillComboByRecord(assetComboBox, "account_account", "account_type", 1, "");
    JournalDao.fillComboByRecord(costComboBox, "account_account", "account_type", 5, "");
    JournalDao.fillComboByRecord(assetCreditComboBox, "account_account", "account_type", 1, "");
    // This call must come after titledBorder is assigned, because loadIncomes calls clearForm,
    // which sets the border title and would throw a NullPointerException while titledBorder is
    // null.
    loadIncomes();
    setVisible(true);
  }

  /**
   * Rebuilds the table from the database and returns the form to its idle state, cleared and
   * disabled. It runs at start-up and after a successful delete.
   */
  final void loadIncomes() {
    // Disabling and clearing first means no half-finished add or edit stays usable after a reload.
    JournalDao.setChildrenEnabled(detailsPanel, false);
    clearForm();
    JournalDao.clearTable(incomeTable);
    DefaultTableModel model = (DefaultTableModel) incomeTable.getModel();
    // The query has no filter, so every row of account_income is listed, sorted ascending by name.
    String sql = "select * from account_income order by name asc";
    // try-with-resources closes the result set and then the statement, including when a
    // SQLException is thrown.
    try (
         PreparedStatement statement = JournalDao.prepareStatement(sql);
         ResultSet resultSet = statement.executeQuery()) {
      while (resultSet.next()) {
        // Each row makes one getAccountLabel call per account column, so ten categories cost
        // thirty label lookups after the main query.
        Vector row = new Vector();
        row.add(resultSet.getLong("id"));
        row.add(resultSet.getString("name"));
        row.add(JournalDao.getAccountLabel(resultSet.getLong("account_id_debit")));
        row.add(JournalDao.getAccountLabel(resultSet.getLong("account_id_cost")));
        row.add(JournalDao.getAccountLabel(resultSet.getLong("account_id_credit")));
        row.add(resultSet.getString("description"));
        model.addRow(row);
      }
    } catch (SQLException ex) {
      JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
    }
  }

  /**
   * Blanks the border title, the text fields and the three combo selections, then asks for focus
   * on the name field. It does not change selectedId or the enabled state; callers set those
   * themselves.
   */
  final void clearForm() {
    titledBorder.setTitle("");
    repaint();
    nameField.setText("");
    // Index -1 leaves a combo box with no selected item, so getSelectedItem returns null instead
    // of the first account.
    assetComboBox.setSelectedIndex(-1);
    costComboBox.setSelectedIndex(-1);
    assetCreditComboBox.setSelectedIndex(-1);
    descriptionField.setText("");
    nameField.requestFocusInWindow();
  }

  /**
   * The fields without private are package-visible so the listener classes in this package can
   * reach them directly, while the private ones are referenced only inside this class.
   */
  private javax.swing.JButton addButton;
  /**
   * Raw JComboBox. Its items are added by JournalDao.fillComboByRecord, and the Edit listener
   * selects one by id through JournalDao.selectComboByLongId.
   */
  JComboBox assetComboBox;
  JComboBox assetCreditComboBox;
  private javax.swing.JLabel assetCreditLabel;
  private javax.swing.JLabel assetLabel;
  private javax.swing.JButton cancelButton;
  JTable incomeTable;
  JComboBox costComboBox;
  private javax.swing.JLabel costLabel;
  private javax.swing.JButton deleteButton;
  private javax.swing.JLabel descriptionLabel;
  JTextField descriptionField;
  JPanel detailsPanel;
  private javax.swing.JButton editButton;
  private javax.swing.JLabel nameLabel;
  JTextField nameField;
  JButton okButton;
  private javax.swing.JScrollPane tableScroll;
}
