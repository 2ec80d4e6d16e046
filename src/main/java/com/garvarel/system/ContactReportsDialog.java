/*
 * Modal dialog that takes a date range for one contact and offers six HTML reports, one per
 * button: sales, sales with discount, purchase, purchase with discount, appointment and reversed
 * appointment. The report listeners call readInputs to copy the combo and pickers into the
 * package-level fields, check those fields, then build or reuse an HtmlViewerDialog kept in
 * reportCache under a Long key. Keys 1 to 5 belong to the listeners and key 6 to
 * showAppointmentReverseReport. The constructor lays out the form and shows it last, so, since the
 * dialog is modal, it returns only after the dialog is closed.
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

public final class ContactReportsDialog extends JDialog
{
    /**
     * Contact whose reports are built; 0 or below hides all six report buttons and makes the label
     * say no contact is selected.
     */
    long contactId = 0L;
    /**
     * Range fields written by readInputs and read by every report path; they stay null until the
     * first readInputs and become null when getPickerDate returns null.
     */
    Date startDate = null;
    Date endDate = null;
    /**
     * Recomputed only when endDate is non-null, so it can keep an older value; every report path
     * checks endDate before using it.
     */
    Date convertedEndDate = null;
    /**
     * Starts empty, and each report path stops on an empty value, so no report runs without a
     * prior readInputs.
     */
    String selectedType = "";
    private JLabel idLabel = new JLabel();
    private JComboBox typeCombo = new JComboBox();
    /**
     * Package-visible so ContactReportsCopyDateListener can copy the start date into the end
     * picker.
     */
    JXDatePicker startPicker = new JXDatePicker();
    JXDatePicker endPicker = new JXDatePicker();
    private JSeparator separator = new JSeparator();
    /**
     * Package-visible so each listener can use the button text as the report title, passed both to
     * the report builder and to the viewer.
     */
    JButton salesButton = new JButton();
    JButton purchaseButton = new JButton();
    JButton appointmentButton = new JButton();
    /**
     * Maps a Long report key to its HtmlViewerDialog and is passed to every new viewer; it is
     * assigned in the constructor before the modal show, so it is set before any button can be
     * clicked.
     */
    HashMap reportCache = null;
    JButton salesDiscountButton = new JButton();
    JButton purchaseDiscountButton = new JButton();
    JButton appointmentReverseButton = new JButton();
    /** The table the two appointment reports read: appointment, or appointment_2 for visits. */
    String appointmentTable;

    public ContactReportsDialog(JFrame parentFrame, long contactId) {
        // Falls back to the appointment table for both appointment reports.
        this(parentFrame, contactId, "appointment");
    }

    public ContactReportsDialog(JFrame parentFrame, long contactId, String appointmentTable) {
        // The true argument makes the dialog modal toward parentFrame.
        super(parentFrame, true);
        this.appointmentTable = appointmentTable;
        // 0 is WindowConstants.DO_NOTHING_ON_CLOSE, so the close box only reaches
        // ContactReportsWindowListener, which asks before disposing.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(480, 200));
        this.setModal(true);
        this.setResizable(false);
        this.addWindowListener(new ContactReportsWindowListener(this));
        this.idLabel.setText("ID");
        // The single choice is what readInputs later turns into selectedType.
        this.typeCombo.setModel(new DefaultComboBoxModel(new String[] {"Created Date"}));
        // Each date chosen in the start picker overwrites the end picker.
        this.startPicker.addActionListener(new ContactReportsCopyDateListener(this));
        this.salesButton.setMnemonic('S');
        this.salesButton.setText("Sales");
        this.salesButton.addActionListener(new SalesReportListener(this));
        this.purchaseButton.setMnemonic('P');
        this.purchaseButton.setText("Purchase");
        this.purchaseButton.addActionListener(new PurchaseReportListener(this));
        this.appointmentButton.setMnemonic('A');
        this.appointmentButton.setText("Appointment");
        this.appointmentButton.addActionListener(new AppointmentReportListener(this));
        this.salesDiscountButton.setMnemonic('D');
        this.salesDiscountButton.setText("Sales (Discount)");
        this.salesDiscountButton.addActionListener(new SalesDiscountReportListener(this));
        this.purchaseDiscountButton.setMnemonic('C');
        this.purchaseDiscountButton.setText("Purchase (Discount)");
        this.purchaseDiscountButton.addActionListener(new PurchaseDiscountReportListener(this));
        this.appointmentReverseButton.setMnemonic('R');
        this.appointmentReverseButton.setText("Appointment (Reverse)");
        this.appointmentReverseButton.addActionListener(new AppointmentReverseReportListener(this));
        final GroupLayout groupLayout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(groupLayout);
        // In GroupLayout, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is Short.MAX_VALUE,
        // so the combo and pickers stretch while each button is held at a width of 300, with a
        // flexible gap between the two buttons of a pair.
        groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(24, 24, 24).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.separator, GroupLayout.Alignment.TRAILING).addComponent(this.idLabel, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addGroup(GroupLayout.Alignment.TRAILING, groupLayout.createSequentialGroup().addComponent(this.typeCombo, 0, 174, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.startPicker, -1, 227, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.endPicker, -1, 227, 32767)).addGroup(groupLayout.createSequentialGroup().addComponent(this.salesButton, -2, 300, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.salesDiscountButton, -2, 300, -2)).addGroup(groupLayout.createSequentialGroup().addComponent(this.appointmentButton, -2, 300, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.appointmentReverseButton, -2, 300, -2)).addGroup(groupLayout.createSequentialGroup().addComponent(this.purchaseButton, -2, 300, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.purchaseDiscountButton, -2, 300, -2))).addGap(24, 24, 24)));
        // Rows run top to bottom: ID label, type and date pickers on one baseline, separator, then
        // the sales, purchase and appointment button pairs, with 18-pixel gaps between pairs.
        groupLayout.setVerticalGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(groupLayout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.idLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.typeCombo, -2, -1, -2).addComponent(this.startPicker, -2, -1, -2).addComponent(this.endPicker, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.separator, -2, 10, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.salesButton).addComponent(this.salesDiscountButton)).addGap(18, 18, 18).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.purchaseButton).addComponent(this.purchaseDiscountButton)).addGap(18, 18, 18).addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.appointmentButton).addComponent(this.appointmentReverseButton)).addContainerGap(171, 32767)));
        // A fixed size, since resizing is disabled above.
        this.setSize(new Dimension(710, 430));
        this.setLocationRelativeTo(null);
        this.contactId = contactId;
        // A new map per dialog, so reports built in one opening are not seen by the next.
        this.reportCache = new HashMap();
        this.setTitle("Contact Reports");
        JournalDao.bindEscapeToClose(this);
        JournalDao.setupEditableDatePicker(this.startPicker);
        JournalDao.setupEditableDatePicker(this.endPicker);
        // Both pickers start at the current date, so a report can run without picking any date.
        this.startPicker.setDate(new java.util.Date());
        this.endPicker.setDate(new java.util.Date());
        if (this.contactId > 0L) {
            this.idLabel.setText(Long.toString(this.contactId));
        } else {
            this.idLabel.setText("No contact selected");
        }

        // The same test hides every report button, so no report can start without a positive
        // contact ID.
        this.salesButton.setVisible(this.contactId > 0L);
        this.salesDiscountButton.setVisible(this.contactId > 0L);
        this.purchaseButton.setVisible(this.contactId > 0L);
        this.purchaseDiscountButton.setVisible(this.contactId > 0L);
        this.appointmentButton.setVisible(this.contactId > 0L);
        this.appointmentReverseButton.setVisible(this.contactId > 0L);
        ContactReportsDialog dialog = this;
        JournalDao.setPrivilegeButton(PrivilegeRegistry.appointment, dialog.appointmentButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.sales, dialog.salesButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.purchase, dialog.purchaseButton);
        // Must stay last: the modal show blocks here until the dialog is disposed, so all setup
        // above has to be done first.
        this.setVisible(true);
    }

    /**
     * Copies the form into the shared fields; the fields do not follow input changes, so each
     * report path calls this first.
     */
    final void readInputs() {
        // getItemAt may give null when nothing is selected, which is passed through nullToEmpty
        // before the check for an empty type.
        this.selectedType = JournalDao.nullToEmpty((String)this.typeCombo.getItemAt(this.typeCombo.getSelectedIndex()));
        this.selectedType = JournalDao.spacesToUnderscores(this.selectedType);
        this.startDate = JournalDao.getPickerDate(this.startPicker);
        this.endDate = JournalDao.getPickerDate(this.endPicker);
        if (this.endDate != null) {
            this.convertedEndDate = JournalDao.nextDay(this.endDate);
        }

    }

    // The reverse appointment report is only available for contacts linked to a system user
    final void showAppointmentReverseReport() {
        // Runs the same input checks as the report listeners, then also needs the contact's
        // system_user value; its viewer is cached under key 6.
        this.readInputs();
        if (!this.selectedType.isEmpty()) {
            if (this.startDate != null) {
                if (this.endDate != null) {
                    if (this.convertedEndDate != null) {
                        // The value is trimmed, so one made only of spaces counts as empty; then
                        // an error is shown and nothing is built or cached.
                        String systemUser = JournalDao.findString(this.contactId, "system_contact", "system_user").trim();
                        if (systemUser.isEmpty()) {
                            JournalDao.showError(this, "Selected contact is not a system user");
                            return;
                        }

                        HtmlViewerDialog htmlViewDialog;
                        if (!this.reportCache.containsKey(6L)) {
                            // Unlike the other reports, this one also takes the system user name
                            // along with the appointment table.
                            String html = JournalDao.appointmentReportByUser(this, this.contactId, this.startDate, this.endDate, this.convertedEndDate, this.appointmentReverseButton.getText(), systemUser, this.appointmentTable);
                            htmlViewDialog = new HtmlViewerDialog(this, false, 6L, html, this.appointmentReverseButton.getText(), this.reportCache);
                        } else {
                            htmlViewDialog = (HtmlViewerDialog)this.reportCache.get(6L);
                        }

                        htmlViewDialog.setVisible(true);
                    }
                }
            }
        }
    }

}
