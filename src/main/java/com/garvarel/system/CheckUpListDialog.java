/*
 * Shows a modal, read-only list of the result rows stored for one medical check-up. The
 * constructor builds and lays out the table, the Edit and Delete buttons and two labels, and fills
 * the labels with the contact label and the check-up id. It calls loadRows last, which queries
 * medical_check_up_result for that id in ascending id order and appends one table row per record.
 * Button clicks and window closing go to separate listener classes that are given this dialog;
 * table and command are package-visible, so classes in the same package can reach them.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public final class CheckUpListDialog extends JDialog {

  /**
   * Holds -1 until the constructor assigns it; loadRows binds it as the query parameter.
   */
  private long checkUpId = -1;
  /**
   * Null until the constructor sets it to an empty name with value 0; getCommand returns whatever
   * it holds at call time.
   */
  NameValuePair command = null;

  private JLabel contactIdLabel;
  private JButton deleteButton;
  private JButton editButton;
  private JLabel idLabel;
  private JScrollPane scrollPane;
  JTable table;

  /**
   * contactId only feeds the contact label, while checkUpId is both shown and used to select the
   * rows.
   */
  public CheckUpListDialog(long contactId, long checkUpId) {
    scrollPane = new JScrollPane();
    table = new JTable();
    editButton = new JButton();
    deleteButton = new JButton();
    idLabel = new JLabel();
    contactIdLabel = new JLabel();

    // Closing does nothing by itself, so the window listener decides, after confirmation, whether
    // to dispose.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    setMinimumSize(new Dimension(800, 500));
    setModal(true);
    setResizable(false);
    addWindowListener(new CheckUpListWindowListener(this));

    // Starts with no rows; the model fixes column classes and blocks cell edits, and its six
    // column classes line up with these six headers.
    table.setModel(new CheckUpListTableModel(
        new Object[][] {

        },
        new String[] {
            "ID", "Check-Up Name", "Device  ID", "Device Date", "Device Time", "Created Date"
        }));
    table.getTableHeader().setReorderingAllowed(false);
    scrollPane.setViewportView(table);

    editButton.setMnemonic('E');
    editButton.setText("Edit");
    editButton.addActionListener(new CheckUpListEditListener(this));

    deleteButton.setMnemonic('D');
    deleteButton.setText("Delete");
    deleteButton.addActionListener(new CheckUpListDeleteListener(this));

    idLabel.setText("ID");

    contactIdLabel.setText("Contact ID");

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(editButton)
                        .addGap(18, 18, 18)
                        .addComponent(deleteButton)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(contactIdLabel, GroupLayout.PREFERRED_SIZE, 370,
                                    GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                    Short.MAX_VALUE)))
                        .addGap(24, 24, 24)))));
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(contactIdLabel))
                .addGap(18, 18, 18)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(editButton)
                    .addComponent(deleteButton))
                .addGap(24, 24, 24)));
    // 810 by 530 sits above the 800 by 500 minimum; with a null argument the dialog is centered on
    // the screen.
    setSize(new Dimension(810, 530));
    setLocationRelativeTo(null);

    // Must be set before loadRows runs, otherwise the query would bind -1.
    this.checkUpId = checkUpId;
    JournalDao.bindEscapeToClose(this);
    String contactLabel = JournalDao.contactLabel(contactId);
    contactIdLabel.setText(contactLabel);
    idLabel.setText(String.valueOf(checkUpId));
    setTitle("Medical Check-Up List");
    command = new NameValuePair("", 0);
    loadRows();
  }

  /**
   * Appends rows to the model without clearing it; it runs once, from the constructor, on the
   * empty model.
   */
  private void loadRows() {
    DefaultTableModel model = (DefaultTableModel) table.getModel();
    String request = "select * from medical_check_up_result where check_up_id=? order by id asc";
    try (PreparedStatement statement = JournalDao.prepareStatement(request)) {
      statement.setLong(1, checkUpId);
      try (ResultSet result = statement.executeQuery()) {
        while (result.next()) {
          // Values go in column order: a Long id for the Long column, then five strings, the last
          // one the formatted creation timestamp.
          Vector<Object> vector = new Vector<>();
          vector.add(result.getLong("id"));
          vector.add(result.getString("name"));
          vector.add(result.getString("device_id"));
          vector.add(result.getString("device_date"));
          vector.add(result.getString("device_time"));
          vector.add(JournalDao.formatTimestamp(result.getTimestamp("created_date")));
          model.addRow(vector);
        }
      } catch (SQLException ex1) {
        // A failure while executing or reading shows the SQL message; rows already added stay in
        // the table.
        JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex1));
      }
    } catch (SQLException ex1) {
      // This catch covers preparing the statement, binding the id and closing the statement.
      JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex1));
    }
  }

  public final NameValuePair getCommand() {
    return command;
  }
}
