/*
 * Modal dialog where the user picks a date range and launches one of nine purchase reports, one
 * button and one listener each. Listeners such as OrderReportListener read the dialog's
 * package-private fields. They call loadFilters to turn the combo box and date pickers into
 * selectedType, startDate, endDate and convertedEndDate, and they share reportCache to reuse
 * viewers they opened before. The constructor builds and lays out every component, wires the
 * listeners and then shows the dialog, so it returns only after the dialog closes.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.sql.Date;
import java.util.HashMap;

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

public final class PurchaseReportDialog
extends JDialog {
    private long orderId = 0;
    /**
     * loadFilters fills this from startDatePicker; it is null before the first call. Report
     * listeners refuse to run while it is null.
     */
    Date startDate = null;
    Date endDate = null;
    /**
     * This is derived from endDate by JournalDao.nextDay and passed to the report builders
     * alongside it.
     */
    Date convertedEndDate = null;
    /**
     * loadFilters sets this from the date-type combo box. An empty value makes the report
     * listeners return without doing anything.
     */
    String selectedType = "";
    // open report viewers, keyed by report number
    HashMap reportCache = null;
    JButton discountsButton;
    private JLabel orderIdLabel;
    JButton invoiceButton;
    JButton completedOrderButton;
    JButton inProgressOrderButton;
    JButton paymentButton;
    JButton orderItemButton;
    JButton categoryButton;
    JButton orderButton;
    private JComboBox dateTypeComboBox;
    /**
     * Package-private so StartDateCopyListener can copy its date into endDatePicker.
     */
    JXDatePicker startDatePicker;
    JXDatePicker endDatePicker;
    private JSeparator separator;
    JButton voidedOrderButton;

    /**
     * The order id only affects the label text. Every field the listeners use is assigned before
     * the final setVisible call.
     */
    public PurchaseReportDialog(JFrame jFrame, long orderId) {
        super(jFrame, true);
        this.orderIdLabel = new JLabel();
        this.dateTypeComboBox = new JComboBox();
        this.startDatePicker = new JXDatePicker();
        this.endDatePicker = new JXDatePicker();
        this.separator = new JSeparator();
        this.orderButton = new JButton();
        this.orderItemButton = new JButton();
        this.paymentButton = new JButton();
        this.completedOrderButton = new JButton();
        this.inProgressOrderButton = new JButton();
        this.invoiceButton = new JButton();
        this.discountsButton = new JButton();
        this.categoryButton = new JButton();
        this.voidedOrderButton = new JButton();
        // 0 is WindowConstants.DO_NOTHING_ON_CLOSE. The window's close button does nothing by
        // itself, and PurchaseDialogCloseListener decides whether to dispose.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(480, 200));
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(new PurchaseDialogCloseListener(this));
        this.orderIdLabel.setText("ID");
        this.dateTypeComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{"Created Date"}));
        // Changing the start date overwrites the end date, so the user must set the start before
        // the end.
        this.startDatePicker.addActionListener(new StartDateCopyListener(this));
        this.orderButton.setMnemonic('O');
        this.orderButton.setText("Purchase Order / User");
        // Each report button gets its own listener bound to this dialog. The button text set here
        // is also the title those listeners pass to the report builder and the viewer.
        this.orderButton.addActionListener(new OrderReportListener(this));
        this.orderItemButton.setMnemonic('I');
        this.orderItemButton.setText("Purchase Order Item / User");
        this.orderItemButton.addActionListener(new OrderItemReportListener(this));
        this.paymentButton.setMnemonic('P');
        this.paymentButton.setText("Purchase Payment");
        this.paymentButton.addActionListener(new PaymentReportListener(this));
        this.completedOrderButton.setMnemonic('C');
        this.completedOrderButton.setText("Completed Purchase Order");
        this.completedOrderButton.addActionListener(new CompletedOrderReportListener(this));
        this.inProgressOrderButton.setMnemonic('N');
        this.inProgressOrderButton.setText("In Progress Purchase Order");
        this.inProgressOrderButton.addActionListener(new InProgressOrderReportListener(this));
        this.invoiceButton.setMnemonic('S');
        this.invoiceButton.setText("Purchase Invoice");
        this.invoiceButton.addActionListener(new InvoiceReportListener(this));
        this.discountsButton.setMnemonic('D');
        this.discountsButton.setText("Discounts / User");
        this.discountsButton.addActionListener(new DiscountReportListener(this));
        this.categoryButton.setMnemonic('Y');
        this.categoryButton.setText("Purchase / Product Category");
        this.categoryButton.addActionListener(new PurchaseCategoryReportListener(this));
        this.voidedOrderButton.setMnemonic('V');
        this.voidedOrderButton.setText("Voided Purchase Order");
        this.voidedOrderButton.addActionListener(new VoidedOrderReportListener(this));
        // GroupLayout stacks the ID label, the row of date type and date pickers, a separator, and
        // the report buttons. The buttons sit in two columns of preferred width 300, with the
        // voided order button alone on the last row.
        GroupLayout groupLayout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(groupLayout);
        // -2 is GroupLayout.PREFERRED_SIZE, -1 is GroupLayout.DEFAULT_SIZE and 32767 is
        // Short.MAX_VALUE. So a size triple such as (-2, 300, -2) pins a button at 300 pixels
        // wide.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(24, 24, 24).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addComponent(this.voidedOrderButton, -2, 300, -2).addContainerGap(-1, 32767)).addGroup(groupLayout.createSequentialGroup().addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addComponent(this.orderButton, -2, 300, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 52, 32767).addComponent(this.orderItemButton, -2, 300, -2)).addComponent(this.separator, GroupLayout.Alignment.TRAILING).addComponent(this.orderIdLabel, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup().addComponent(this.dateTypeComboBox, 0, -1, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.startDatePicker, -1, -1, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.endDatePicker, -1, -1, 32767)).addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup().addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.paymentButton, -2, 300, -2).addComponent(this.inProgressOrderButton, -2, 300, -2).addComponent(this.discountsButton, -2, 300, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.completedOrderButton, -1, 300, 32767).addComponent(this.invoiceButton, -1, -1, 32767).addComponent(this.categoryButton, -1, -1, 32767)))).addGap(24, 24, 24)))));
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.orderIdLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.dateTypeComboBox, -2, -1, -2).addComponent(this.startDatePicker, -2, -1, -2).addComponent(this.endDatePicker, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.separator, -2, 10, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.orderButton).addComponent(this.orderItemButton)).addGap(18, 18, 18).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.paymentButton).addComponent(this.completedOrderButton)).addGap(18, 18, 18).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.inProgressOrderButton).addComponent(this.invoiceButton)).addGap(18, 18, 18).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.discountsButton).addComponent(this.categoryButton)).addGap(18, 18, 18).addComponent(this.voidedOrderButton).addContainerGap(87, 32767)));
        // Sets the final 710 by 430 size after layout; with setResizable(false) the user cannot
        // change it.
        this.setSize(new Dimension(710, 430));
        // A null component centres the dialog on the screen.
        this.setLocationRelativeTo(null);
        this.orderId = orderId;
        // The cache must exist before setVisible(true) below, because the report listeners call
        // containsKey on it as soon as a button is clicked.
        this.reportCache = new HashMap();
        this.setTitle("Purchase Reports");
        JournalDao.bindEscapeToClose(this);
        JournalDao.setupEditableDatePicker(this.startDatePicker);
        JournalDao.setupEditableDatePicker(this.endDatePicker);
        // Both pickers start on today's date, so a report run without changes uses today as both
        // start and end.
        this.startDatePicker.setDate(new java.util.Date());
        this.endDatePicker.setDate(new java.util.Date());
        // Ids of 0 or below count as no order.
        if (this.orderId > 0L) {
            this.orderIdLabel.setText(Long.toString(this.orderId));
        } else {
            this.orderIdLabel.setText("No order selected");
        }
        // On a modal dialog, setVisible(true) blocks until the dialog is hidden or disposed. The
        // constructor's caller resumes only after the user closes it.
        this.setVisible(true);
    }

    /**
     * Copies the current widget values into the fields the report listeners read. Each listener
     * calls it first, so reports use what is on screen at click time.
     */
    final void loadFilters() {
        this.selectedType = JournalDao.nullToEmpty((String)this.dateTypeComboBox.getItemAt(this.dateTypeComboBox.getSelectedIndex()));
        this.selectedType = JournalDao.spacesToUnderscores(this.selectedType);
        this.startDate = JournalDao.getPickerDate(this.startDatePicker);
        this.endDate = JournalDao.getPickerDate(this.endDatePicker);
        // convertedEndDate is only updated when endDate is set, so a cleared end picker leaves the
        // previous value. The listeners' endDate null check keeps that stale value from being
        // used.
        if (this.endDate != null) {
            this.convertedEndDate = JournalDao.nextDay(this.endDate);
        }
    }
}
