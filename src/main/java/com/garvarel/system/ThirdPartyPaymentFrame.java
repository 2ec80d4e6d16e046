/*
 * Window that lists third-party payment journal groups, filtered by search text, a date range and
 * an income category, and hosts the add, void, detail, print, export and script controls. The
 * constructor builds the widgets, gives each control its own listener object, lays them out,
 * registers the frame in the shared map of open windows and restores the stored size and column
 * widths. search() rebuilds the table, the total and the button states, and the Search button and
 * the add and void listeners all call it. The listeners read and drive the package-private fields
 * directly, so those fields are part of their contract.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXDatePicker;

public final class ThirdPartyPaymentFrame extends JFrame {
   /**
    * Shared map of open module windows keyed by title; the constructor puts this frame in it and
    * the window adapter removes it on a confirmed close.
    */
   HashMap openWindows = null;
   /**
    * Timer returned by JournalDao.startRefreshTimer; the window adapter stops it when the frame
    * has closed.
    */
   Timer refreshTimer = null;
   private JButton addButton;
   private JComboBox categoryCombo;
   /**
    * Package-private so the listeners can read the selection and look up rows; column 0 holds each
    * row's group id.
    */
   JTable journalTable;
   private JButton detailButton;
   private JButton exportButton;
   private JComboBox criteriaCombo;
   private JLabel messageLabel;
   private JButton runButton;
   private JComboBox scriptCombo;
   private JScrollPane tableScroll;
   JButton searchButton;
   private JComboBox searchTypeCombo = new JComboBox<>();
   JXDatePicker fromDatePicker = new JXDatePicker();
   JXDatePicker toDatePicker;
   JTextField searchText;
   private JButton printButton;
   private JLabel totalAmountLabel;
   JButton voidButton;

   /**
    * The map must be non-null, because it is stored and written to before the constructor
    * finishes; a null map ends in NullPointerException at the put.
    */
   public ThirdPartyPaymentFrame(HashMap openWindows) {
      this.searchButton = new JButton();
      this.tableScroll = new JScrollPane();
      this.journalTable = new JTable();
      this.messageLabel = new JLabel();
      this.searchText = new JTextField();
      this.criteriaCombo = new JComboBox<>();
      this.toDatePicker = new JXDatePicker();
      this.voidButton = new JButton();
      this.categoryCombo = new JComboBox<>();
      this.addButton = new JButton();
      this.totalAmountLabel = new JLabel();
      this.detailButton = new JButton();
      this.printButton = new JButton();
      this.exportButton = new JButton();
      this.scriptCombo = new JComboBox<>();
      this.runButton = new JButton();
      // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the window closes only through the
      // confirmation in PaymentWindowAdapter.
      this.setDefaultCloseOperation(0);
      this.setMinimumSize(new Dimension(960, 580));
      this.addWindowListener(new PaymentWindowAdapter(this));
      this.searchTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Description", "System User"}));
      // Each change to the start date overwrites the end date, so picking a start date narrows the
      // range to that one day until the end date is changed.
      this.fromDatePicker.addActionListener(new DateChangeListener(this));
      this.searchButton.setMnemonic('h');
      this.searchButton.setText("Search");
      this.searchButton.setName("search");
      this.searchButton.addActionListener(new SearchListener(this));
      // The column order must match both JournalTableModel's class array and the order in which
      // search() adds values to each row vector.
      this.journalTable.setModel(new JournalTableModel(new Object[0][], new String[]{"Group ID", "Description", "Category", "Asset (Debit)", "Cost (Debit)", "Asset (Credit)", "Amount", "Date"}));
      // 0 is ListSelectionModel.SINGLE_SELECTION, so the detail and void actions act on one
      // selected group.
      this.journalTable.setSelectionMode(0);
      // Fixed columns keep view indexes equal to model indexes, so column 6 stays the Amount
      // column for the renderer set below.
      this.journalTable.getTableHeader().setReorderingAllowed(false);
      this.tableScroll.setViewportView(this.journalTable);
      // A single space keeps the label's height in the layout while it has nothing to show.
      this.messageLabel.setText(" ");
      this.searchText.setName("text");
      // DATE filters by the date range alone; OR and AND are inserted into the SQL to join the
      // text match with the date range.
      this.criteriaCombo.setModel(new DefaultComboBoxModel<>(new String[]{"DATE", "OR", "AND"}));
      this.voidButton.setMnemonic('V');
      this.voidButton.setText("Void");
      this.voidButton.addActionListener(new VoidListener(this));
      this.addButton.setMnemonic('A');
      this.addButton.setText("Add");
      this.addButton.addActionListener(new AddListener2(this));
      // Style | 1 adds Font.BOLD to the current style; the 4 below is SwingConstants.RIGHT.
      this.totalAmountLabel.setFont(this.totalAmountLabel.getFont().deriveFont(this.totalAmountLabel.getFont().getStyle() | 1));
      this.totalAmountLabel.setHorizontalAlignment(4);
      this.totalAmountLabel.setText(" ");
      this.detailButton.setMnemonic('D');
      this.detailButton.setText("Detail");
      this.detailButton.addActionListener(new DetailListener(this));
      this.printButton.setText("Print");
      this.printButton.addActionListener(new ThirdPartyPaymentPrintListener(this));
      this.exportButton.setText("Export");
      this.exportButton.addActionListener(new ThirdPartyPaymentExportListener(this));
      this.scriptCombo.setName("script");
      this.runButton.setMnemonic('R');
      this.runButton.setText("Run");
      this.runButton.addActionListener(new NoOpActionListener4());
      // In the layout calls, -1 is GroupLayout.DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
      // Short.MAX_VALUE, so a component with 32767 as its maximum can stretch into spare space.
      GroupLayout layout = new GroupLayout(this.getContentPane());
      this.getContentPane().setLayout(layout);
      // Horizontally each row spans the space between 24-pixel margins; the table, text field,
      // date pickers and category combo can widen, while sizes bounded by -2 keep their preferred
      // width.
      layout.setHorizontalGroup(
         layout.createParallelGroup(Alignment.LEADING)
            .addGroup(
               layout.createSequentialGroup()
                  .addGap(24, 24, 24)
                  .addGroup(
                     layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(this.tableScroll, Alignment.TRAILING, -1, 912, 32767)
                        .addGroup(
                           Alignment.TRAILING,
                           layout.createSequentialGroup()
                              .addComponent(this.searchTypeCombo, -2, 138, -2)
                              .addPreferredGap(ComponentPlacement.RELATED)
                              .addComponent(this.searchText, -1, 74, 32767)
                              .addGap(18, 18, 18)
                              .addComponent(this.criteriaCombo, -2, -1, -2)
                              .addGap(18, 18, 18)
                              .addComponent(this.fromDatePicker, -2, 156, 32767)
                              .addPreferredGap(ComponentPlacement.RELATED)
                              .addComponent(this.toDatePicker, -2, 156, 32767)
                              .addGap(18, 18, 18)
                              .addComponent(this.categoryCombo, 0, 168, 32767)
                              .addGap(18, 18, 18)
                              .addComponent(this.searchButton)
                        )
                        .addGroup(
                           layout.createSequentialGroup()
                              .addComponent(this.messageLabel, -2, 203, -2)
                              .addPreferredGap(ComponentPlacement.UNRELATED)
                              .addComponent(this.totalAmountLabel, -1, -1, 32767)
                              .addPreferredGap(ComponentPlacement.RELATED)
                              .addComponent(this.exportButton)
                              .addPreferredGap(ComponentPlacement.UNRELATED)
                              .addComponent(this.printButton)
                        )
                        .addGroup(
                           layout.createSequentialGroup()
                              .addComponent(this.addButton)
                              .addPreferredGap(ComponentPlacement.UNRELATED)
                              .addComponent(this.voidButton)
                              .addPreferredGap(ComponentPlacement.UNRELATED)
                              .addComponent(this.detailButton)
                              .addGap(0, 0, 32767)
                        )
                        .addGroup(
                           layout.createSequentialGroup()
                              .addComponent(this.scriptCombo, 0, -1, 32767)
                              .addPreferredGap(ComponentPlacement.UNRELATED)
                              .addComponent(this.runButton, -2, 90, -2)
                        )
                  )
                  .addGap(24, 24, 24)
            )
      );
      // Vertically the rows stack as search controls, table, message and total row,
      // add/void/detail row, then script row; the table takes the spare height.
      layout.setVerticalGroup(
         layout.createParallelGroup(Alignment.LEADING)
            .addGroup(
               layout.createSequentialGroup()
                  .addGap(24, 24, 24)
                  .addGroup(
                     layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(this.searchTypeCombo, -2, -1, -2)
                        .addComponent(this.fromDatePicker, -2, -1, -2)
                        .addComponent(this.searchButton)
                        .addComponent(this.searchText, -2, -1, -2)
                        .addComponent(this.criteriaCombo, -2, -1, -2)
                        .addComponent(this.toDatePicker, -2, -1, -2)
                        .addComponent(this.categoryCombo, -2, -1, -2)
                  )
                  .addPreferredGap(ComponentPlacement.UNRELATED)
                  .addComponent(this.tableScroll, -1, 302, 32767)
                  .addPreferredGap(ComponentPlacement.RELATED)
                  .addGroup(
                     layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(this.messageLabel)
                        .addComponent(this.totalAmountLabel)
                        .addComponent(this.printButton)
                        .addComponent(this.exportButton)
                  )
                  .addPreferredGap(ComponentPlacement.UNRELATED)
                  .addGroup(
                     layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(this.voidButton)
                        .addComponent(this.addButton)
                        .addComponent(this.detailButton)
                  )
                  .addPreferredGap(ComponentPlacement.UNRELATED)
                  .addGroup(
                     layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(this.scriptCombo, -2, -1, -2)
                        .addComponent(this.runButton)
                  )
                  .addGap(24, 24, 24)
            )
      );
      this.setSize(new Dimension(970, 530));
      this.setLocationRelativeTo(null);
      // The frame registers under its title, which is also the key PaymentWindowAdapter removes
      // and the key used for the saved size and widths.
      this.openWindows = openWindows;
      this.openWindows.put("Payment (Third Party)", this);
      JournalDao.showLicenseNotice(this);
      this.setTitle("Payment (Third Party)");
      JournalDao.bindEnterToButton(this.searchText, this.searchButton);
      // These restores run after the layout and the default size are set, so a stored size, if
      // applied, replaces the 970 by 530 default.
      JournalDao.restoreFrameSize(this, "Payment (Third Party)");
      JournalDao.restoreColumnWidths(this.journalTable, "Payment (Third Party)");
      JournalDao.setupEditableDatePicker(this.fromDatePicker);
      JournalDao.setupEditableDatePicker(this.toDatePicker);
      // Both pickers start at today, so a first date search covers the current day only.
      this.fromDatePicker.setDate(new Date());
      this.toDatePicker.setDate(new Date());
      // Column 6 is Amount in the header list above.
      JournalDao.setMonospaceRightRenderer(this.journalTable, 6);
      // The combo is filled before any search, since search() reads its selected id and treats 0
      // or less as no category.
      JournalDao.fillComboByNameLong(this.categoryCombo, "account_income", "Category: ");
      JournalDao.updateRowCountLabel(this.journalTable, this.messageLabel);
      JournalDao.setButtonsForTable(this.journalTable, new JButton[]{this.voidButton, this.addButton});
      this.refreshTimer = JournalDao.startRefreshTimer(this.journalTable, this.searchButton);
      // Permissions are applied after setButtonsForTable here, and in the same order at the end of
      // each search.
      this.applyPermissions();
      JournalDao.setupScriptControls(this, this.journalTable, this.scriptCombo, this.runButton, "payment");
   }

   /**
    * The detail button is tied to the same account-payment privilege as add; print, export and
    * void each have their own.
    */
   private void applyPermissions() {
      JournalDao.setPrivilegeButtons(PrivilegeRegistry.accountPayment, new JButton[]{this.addButton, this.detailButton});
      JournalDao.setPrivilegeButton(PrivilegeRegistry.print, this.printButton);
      JournalDao.setPrivilegeButton(PrivilegeRegistry.export, this.exportButton);
      JournalDao.setPrivilegeButton(PrivilegeRegistry.voidGroup, this.voidButton);
   }

   /**
    * Rebuilds the table from journal_journal rows with account_type 1023, one row per group id,
    * and sums their amounts into the total label. When the search text is empty and either date is
    * missing, it changes nothing.
    */
   final void search() {
      String searchByCombo = (String)this.searchTypeCombo.getItemAt(this.searchTypeCombo.getSelectedIndex());
      String searchTextValue = JournalDao.nullToEmpty(this.searchText.getText()).trim();
      java.sql.Date fromDate = JournalDao.getPickerDate(this.fromDatePicker);
      java.sql.Date toDate = JournalDao.getPickerDate(this.toDatePicker);
      String search2Combo = (String)this.criteriaCombo.getItemAt(this.criteriaCombo.getSelectedIndex());
      long category = JournalDao.getSelectedLongId(this.categoryCombo);
      // orSql joins the date or text condition with reference_id=?. With a category id above 0 it
      // is AND, so category 7 gives (condition AND reference_id=7). With none it stays OR, which
      // also adds rows whose reference_id equals the unselected value.
      String orSql = " OR ";
      if (category > 0L) {
         orSql = " AND ";
      }

      if (!searchTextValue.isEmpty() || fromDate != null && toDate != null) {
         // exclusive upper bound: the day after the selected end date
         java.sql.Date toDateExclusive = JournalDao.nextDay(toDate);
         String sql = null;
         // With DATE, the text and search type are ignored. Otherwise the selected criteria item,
         // OR or AND, goes between the text match and the date range.
         if ("DATE".equals(search2Combo)) {
            sql = "select * from journal_journal where account_type=1023 AND ((created_date >= ? AND created_date < ?) " + orSql + " reference_id=?) order by id asc";
         } else if ("Description".equals(searchByCombo)) {
            // For text rent, criteria AND and no category (id 0), rows match when the description
            // contains rent in any case and the date is in range, or when reference_id is 0.
            sql = "select * from journal_journal where account_type=1023 AND ((upper(description) like upper('%' || ? || '%') "
               + search2Combo
               + " (created_date >= ? AND created_date < ?)) "
               + orSql
               + " reference_id=?) order by id asc";
         } else if ("System User".equals(searchByCombo)) {
            sql = "select * from journal_journal where account_type=1023 AND ((upper(system_user)=upper(?) "
               + search2Combo
               + " (created_date >= ? AND created_date < ?)) "
               + orSql
               + " reference_id=?) order by id asc";
         }

         // sql stays null only when the search type matches neither item, and then the table,
         // labels and buttons are left unchanged.
         if (sql != null) {
            // The button is disabled for the run and enabled again after the labels are updated,
            // even after a reported SQLException.
            this.searchButton.setEnabled(false);
            JournalDao.clearTable(this.journalTable);
            BigDecimal total = BigDecimal.ZERO;

            try (PreparedStatement statement = JournalDao.prepareStatement(sql)) {
               // Bind order follows the placeholders of the chosen SQL: DATE has three (start
               // date, day after end date, category), and the text searches have four with the
               // text first.
               if ("DATE".equals(search2Combo)) {
                  statement.setDate(1, fromDate);
                  statement.setDate(2, toDateExclusive);
                  statement.setLong(3, category);
               } else if ("Description".equals(searchByCombo)) {
                  statement.setString(1, searchTextValue);
                  statement.setDate(2, fromDate);
                  statement.setDate(3, toDateExclusive);
                  statement.setLong(4, category);
               } else if ("System User".equals(searchByCombo)) {
                  statement.setString(1, searchTextValue);
                  statement.setDate(2, fromDate);
                  statement.setDate(3, toDateExclusive);
                  statement.setLong(4, category);
               }

               try (ResultSet rs = statement.executeQuery()) {
                  DefaultTableModel model = (DefaultTableModel)this.journalTable.getModel();

                  while (rs.next()) {
                     long id = rs.getLong("id");
                     long groupId = rs.getLong("group_id");
                     // Rows arrive ordered by id and the table is keyed on group id, so only the
                     // first matching row of each group (lowest id) is added, and later rows whose
                     // group id is already in the table are skipped.
                     if (JournalDao.findRowById(this.journalTable, groupId) < 0) {
                        long reference = rs.getLong("reference_id");
                        long reference2 = rs.getLong("reference_id_2");
                        // The category name and the debit, credit and cost accounts are all looked
                        // up from this row's reference_id.
                        long debitDao = JournalDao.getIncomeDebitAccount(reference);
                        long creditDao = JournalDao.getIncomeCreditAccount(reference);
                        long costDao = JournalDao.getIncomeCostAccount(reference);
                        String description = rs.getString("description");
                        Vector<Object> row = new Vector<>();
                        row.add(groupId);
                        // A positive reference_id_2 marks a void entry: it is labelled with that
                        // group number, and its credit amount is shown negated, so a 150.00
                        // payment and a void crediting 150.00 show 150.00 and -150.00 and add to
                        // 0.00.
                        if (reference2 > 0L) {
                           row.add("[Void #" + reference2 + "] " + description);
                        } else {
                           row.add(description);
                        }

                        row.add(JournalDao.getIncomeAccountName(reference));
                        row.add(JournalDao.getAccountLabel(debitDao));
                        row.add(JournalDao.getAccountLabel(costDao));
                        row.add(JournalDao.getAccountLabel(creditDao));
                        BigDecimal amount = BigDecimal.ZERO;
                        if (reference2 > 0L) {
                           amount = JournalDao.getJournalCreditAmount(id).negate();
                           row.add(JournalDao.formatMoney(amount, true));
                        } else {
                           amount = JournalDao.getJournalDebitAmount(id);
                           row.add(JournalDao.formatMoney(amount, true));
                        }

                        total = total.add(amount);
                        row.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                        model.addRow(row);
                     }
                  }
               } catch (SQLException ex) {
                  // The inner catch covers running and reading the query, the outer one preparing
                  // it and binding parameters; in both cases rows read before the error stay in
                  // the table and count in the total.
                  JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
               }
            } catch (SQLException e) {
               JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
            }

            // Labels and button states are refreshed from the rebuilt table, and focus moves to
            // the table so its rows can be used straight from the keyboard.
            JournalDao.updateRowCountLabel(this.journalTable, this.messageLabel);
            JournalDao.updateAmountLabel(this.totalAmountLabel, total);
            JournalDao.setButtonsForTable(this.journalTable, new JButton[]{this.voidButton, this.addButton});
            this.searchButton.setEnabled(true);
            this.journalTable.requestFocusInWindow();
            this.applyPermissions();
         }
      }
   }
}
