/*
 * Modal window that takes a date type and a date range for one product and opens stock reports as
 * HTML viewers. Each report action, whether a listener attached in the constructor or one of the
 * two methods here, follows one path: readFormValues refreshes selectedType, startDate, endDate
 * and endDateDay, a missing value ends the action without a message, and then the viewer stored in
 * openReports under the report's key is shown or a new one is built through JournalDao. The keys
 * are 1 category, 2 simple category, 3 stock, 4 simple stock and 5 basic. The map lookup comes
 * before the dates are used, so a viewer already stored is shown with its earlier content even
 * after the dates change.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXDatePicker;

public final class ProductReportsDialog extends JDialog {
    /**
     * Zero or less means no product; the constructor then hides all report buttons.
     */
    long productId = 0;
    /**
     * Together with endDate, refreshed by readFormValues before every report; null when the picker
     * has no date.
     */
    Date startDate = null;
    Date endDate = null;
    /**
     * Derived from endDate and passed with it to each report builder. readFormValues updates it
     * only when endDate is present, so with an empty end picker it keeps its old value and the
     * checks depend on endDate also being tested.
     */
    Date endDateDay = null;
    /**
     * Text of the selected type after nullToEmpty and spacesToUnderscores; reports stop when it is
     * empty.
     */
    String selectedType = "";
    /**
     * Holds report viewers under keys 1 to 5. The map itself is handed to each
     * HtmlViewerDialog.
     */
    HashMap openReports = null;
    private JLabel productLabel;
    private JComboBox typeComboBox;
    /**
     * Package-visible so StartDateListener can copy the start date into the end picker.
     */
    JXDatePicker startDatePicker;
    JXDatePicker endDatePicker;
    private JSeparator separator;
    /**
     * Package-visible because the report listeners pass each button's text to the report builder
     * and the viewer.
     */
    JButton basicReportButton;
    JButton categoryReportButton;
    JButton stockReportButton;
    JButton simpleStockReportButton;
    JButton simpleCategoryReportButton;

    public ProductReportsDialog(JFrame parent, long productId) {
        super(parent, true);
        this.productLabel = new JLabel();
        this.typeComboBox = new JComboBox();
        this.startDatePicker = new JXDatePicker();
        this.endDatePicker = new JXDatePicker();
        this.separator = new JSeparator();
        this.categoryReportButton = new JButton();
        this.simpleCategoryReportButton = new JButton();
        this.stockReportButton = new JButton();
        this.simpleStockReportButton = new JButton();
        this.basicReportButton = new JButton();
        // Do nothing on close; ProductReportsWindowListener asks for confirmation and disposes.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(480, 200));
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(new ProductReportsWindowListener(this));
        this.productLabel.setText("ID");
        // A single entry, so the empty-type check passes whenever that entry is selected.
        this.typeComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Created Date"}));
        // Picking a start date resets the end date to the same day, giving a one-day range until
        // the end is changed.
        this.startDatePicker.addActionListener(new StartDateListener(this));
        this.categoryReportButton.setMnemonic('S');
        this.categoryReportButton.setText("Stock Report / Category");
        this.categoryReportButton.addActionListener(new CategoryReportListener(this));
        this.simpleCategoryReportButton.setMnemonic('R');
        this.simpleCategoryReportButton.setText("Stock Report / Category (Simple)");
        this.simpleCategoryReportButton.addActionListener(new SimpleCategoryReportListener(this));
        this.stockReportButton.setMnemonic('T');
        this.stockReportButton.setText("Stock Report");
        this.stockReportButton.addActionListener(new StockReportListener(this));
        this.simpleStockReportButton.setMnemonic('O');
        this.simpleStockReportButton.setText("Stock Report (Simple)");
        this.simpleStockReportButton.addActionListener(new SimpleStockReportListener(this));
        this.basicReportButton.setMnemonic('C');
        this.basicReportButton.setText("Stock Report (Basic)");
        this.basicReportButton.addActionListener(new BasicStockReportListener(this));
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.basicReportButton, -2, 300, -2).addContainerGap(-1, 32767)).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.stockReportButton, -2, 300, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.simpleStockReportButton, -2, 300, -2)).addGroup(layout.createSequentialGroup().addComponent(this.categoryReportButton, -2, 300, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.simpleCategoryReportButton, -2, 300, -2)).addComponent(this.separator, GroupLayout.Alignment.TRAILING).addComponent(this.productLabel, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(this.typeComboBox, 0, 174, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.startDatePicker, -1, 227, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.endDatePicker, -1, 227, 32767))).addGap(24, 24, 24)))));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.productLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.typeComboBox, -2, -1, -2).addComponent(this.startDatePicker, -2, -1, -2).addComponent(this.endDatePicker, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.separator, -2, 10, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.categoryReportButton).addComponent(this.simpleCategoryReportButton)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.stockReportButton).addComponent(this.simpleStockReportButton)).addGap(18, 18, 18).addComponent(this.basicReportButton).addContainerGap(171, 32767)));
        this.setSize(new Dimension(710, 430));
        this.setLocationRelativeTo(null);
        this.productId = productId;
        // Created before setVisible, which blocks while this modal dialog is open, so every report
        // click finds the map in place.
        this.openReports = new HashMap();
        this.setTitle("Product Reports");
        JournalDao.bindEscapeToClose(this);
        JournalDao.setupEditableDatePicker(this.startDatePicker);
        JournalDao.setupEditableDatePicker(this.endDatePicker);
        // Both pickers start at today, so the first report covers a range that starts and ends on
        // the same day.
        this.startDatePicker.setDate(new java.util.Date());
        this.endDatePicker.setDate(new java.util.Date());
        if (this.productId > 0L) {
            this.productLabel.setText(Long.toString(this.productId));
        } else {
            this.productLabel.setText("No product selected");
        }
        // With productId 0 or less all five report buttons are hidden, leaving only the product
        // label and date fields.
        this.categoryReportButton.setVisible(this.productId > 0L);
        this.simpleCategoryReportButton.setVisible(this.productId > 0L);
        this.stockReportButton.setVisible(this.productId > 0L);
        this.simpleStockReportButton.setVisible(this.productId > 0L);
        this.basicReportButton.setVisible(this.productId > 0L);
        List<PrivilegeOwner> accessRules = new ArrayList<PrivilegeOwner>();
        accessRules.add(PrivilegeRegistry.sales);
        accessRules.add(PrivilegeRegistry.purchase);
        // Applies the sales and purchase privileges to four of the five report buttons; the basic
        // report button is not passed.
        JournalDao.setPrivilegeButtonsForAll(accessRules, new JButton[]{this.categoryReportButton, this.simpleCategoryReportButton, this.stockReportButton, this.simpleStockReportButton});
        this.setVisible(true);
    }

    /**
     * Reads the combo and both pickers into the shared fields that every report action checks and
     * then passes to JournalDao. It must run before those checks, since the fields otherwise hold
     * the values from the previous click.
     */
    final void readFormValues() {
        this.selectedType = JournalDao.nullToEmpty((String)this.typeComboBox.getItemAt(this.typeComboBox.getSelectedIndex()));
        this.selectedType = JournalDao.spacesToUnderscores(this.selectedType);
        this.startDate = JournalDao.getPickerDate(this.startDatePicker);
        this.endDate = JournalDao.getPickerDate(this.endDatePicker);
        if (this.endDate != null) {
            this.endDateDay = JournalDao.nextDay(this.endDate);
        }
    }

    /**
     * Opens the stock report without the cost price column, cached under key 4 in openReports.
     */
    final void showSimpleStockReport() {
        HtmlViewerDialog reportDialog;
        this.readFormValues();
        // Any missing value ends the action without a message.
        if (this.selectedType.isEmpty() || this.startDate == null || this.endDate == null || this.endDateDay == null) {
            return;
        }
        if (!this.openReports.containsKey(4L)) {
            // Built only when no viewer is stored under key 4, so the HTML reflects the dates of
            // the first successful click.
            String html = JournalDao.buildStockCardNoCost(this, this.productId, this.startDate, this.endDate, this.endDateDay, this.simpleStockReportButton.getText());
            reportDialog = new HtmlViewerDialog(this, false, 4L, html, this.simpleStockReportButton.getText(), this.openReports);
        } else {
            reportDialog = (HtmlViewerDialog)this.openReports.get(4L);
        }
        reportDialog.setVisible(true);
    }

    /**
     * Opens the basic stock movement report (quantity, category, stock and user), cached under
     * key 5 in openReports.
     */
    final void showBasicStockReport() {
        HtmlViewerDialog reportDialog;
        this.readFormValues();
        if (this.selectedType.isEmpty() || this.startDate == null || this.endDate == null || this.endDateDay == null) {
            return;
        }
        // Like the other reports, a stored viewer is reused and the warehouse report is built only
        // on the first open.
        if (!this.openReports.containsKey(5L)) {
            String html = JournalDao.warehouseStockReport(this, this.productId, this.startDate, this.endDate, this.endDateDay, this.basicReportButton.getText());
            reportDialog = new HtmlViewerDialog(this, false, 5L, html, this.basicReportButton.getText(), this.openReports);
        } else {
            reportDialog = (HtmlViewerDialog)this.openReports.get(5L);
        }
        reportDialog.setVisible(true);
    }
}
