/*
 * Builds a four-column grid of module buttons, followed by setting, profile, help, more, script
 * and run controls, and gates them by the user's privileges. Construction order matters:
 * components are created first, then privileges are applied to them, then the size is restored and
 * the frame is shown. Each module button sends its label to openModule, which reuses an open frame
 * or checks the account configuration before creating one. windowOpened, windowActivated and
 * windowClosing hold the start-up notices, the script list refresh and the confirmed quit that
 * ends the process.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.WindowConstants;

/**
 * The "Menu" screen opened by the login window. Every module window is opened through the shared
 * openWindows map (the frames register and remove themselves), or brought to the front when open.
 */
public final class MainFrame extends JFrame {

    /**
     * Keys are the labels passed to addModuleButton, and openModule casts each value to JFrame, so
     * anything stored under those keys must be a JFrame.
     */
    HashMap openWindows = new HashMap();
    /**
     * Kept as fields so applyPrivileges can reach them after initComponents has run. Hidden
     * medical buttons are still created, so they are never null there.
     */
    private JButton contactButton, productButton, accountButton, assetButton, salesOrderButton,
            purchaseOrderButton, expenseButton, paymentButton, medicalAppointmentButton,
            medicalCheckUpButton, messageButton, dataButton, scriptButton, settingButton,
            profileButton, helpButton, moreButton, runButton;
    private JComboBox scriptCombo;
    private JPopupMenu overflowMenu;
    private JMenuItem appointmentItem, appointmentReportItem, notificationItem, visitItem,
            visitReportItem;

    /**
     * When the upgrade branch returns, no component is built and the frame is never shown, so
     * nothing else in this class runs for that instance.
     */
    public MainFrame() {
        // An older database is upgraded by an administrator instead of showing the menu.
        if (JournalDao.needsUpgrade() && JournalDao.isAdmin()) {
            JournalDao.showUpgradeWindow();
            return;
        }
        // initComponents must run before applyPrivileges, which reads the buttons and menu items
        // it creates.
        initComponents();
        JournalDao.applyLogoIcon(this);
        setTitle(JournalDao.labelWithDetail(AppVersion.productName, JournalDao.getUserName()));
        // A dispatcher on the current focus manager sees key events for every focused window of
        // the application, not only this frame.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(JournalDao.createKeyDispatcher());
        applyPrivileges();
        // pack sets a natural size first, so restoreFrameSize can then override it with the size
        // saved under "Menu".
        pack();
        JournalDao.restoreFrameSize(this, "Menu");
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {
        // Without DO_NOTHING_ON_CLOSE the frame would be hidden before the user confirms, so
        // closing is left entirely to windowClosing.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowAdapter(this));
        // Zero rows lets the grid add rows as needed. For example, 13 module buttons plus the 6
        // trailing controls make 19 components, which fill 5 rows of 4; with medical off, 11 plus
        // 6 gives 17, still 5 rows.
        getContentPane().setLayout(new GridLayout(0, 4, 12, 12));
        ((javax.swing.JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));
        // Medical entries are left out unless module_medical is "1" (the default).
        boolean medical = JournalDao.loadConfigValueOrDefault("module_medical", "1").equals("1");
        // Each label is also the openWindows key and the switch case in openModule. A label that
        // matches no case falls to the default branch and opens a ScriptManager.
        contactButton = addModuleButton("Contact", 'C', true);
        productButton = addModuleButton("Product", 'P', true);
        accountButton = addModuleButton("Account", 'A', true);
        assetButton = addModuleButton("Asset", 'T', true);
        salesOrderButton = addModuleButton("Sales Order", 'S', true);
        purchaseOrderButton = addModuleButton("Purchase Order", 'U', true);
        expenseButton = addModuleButton("Expense", 'E', true);
        paymentButton = addModuleButton("Payment (Third Party)", 'Y', true);
        // With medical off these buttons still exist with listeners but are never added to the
        // grid.
        medicalAppointmentButton = addModuleButton("Medical Appointment", 'M', medical);
        medicalCheckUpButton = addModuleButton("Medical Check-Up", 'K', medical);
        messageButton = addModuleButton("Message", 'G', true);
        dataButton = addModuleButton("Data", 'D', true);
        scriptButton = addModuleButton("Script", 'R', true);
        // These three are not built by addModuleButton, so they have no mnemonic, are not tracked
        // in openWindows, and a new dialog opens on each click.
        settingButton = new JButton("Setting");
        settingButton.addActionListener(e -> new SettingDialog(this));
        profileButton = new JButton("Profile");
        profileButton.addActionListener(e -> JournalDao.changePassword(this));
        helpButton = new JButton("Help");
        helpButton.addActionListener(e -> new UpdateDialog(this, "Information", JournalDao.getSystemInfoText()));
        moreButton = new JButton("More...");
        moreButton.addActionListener(new MainWindowListener(this));
        // The popup must exist before addMenuItem is called, since every item is added to it.
        overflowMenu = new JPopupMenu();
        appointmentItem = addMenuItem("Appointment", new MainWindowActionA(this));
        appointmentReportItem = addMenuItem("Appointment Report", new MainWindowActionB(this));
        notificationItem = addMenuItem("Notification", new MainWindowActionC(this));
        visitItem = addMenuItem("Visit", new MainWindowActionD(this));
        visitReportItem = addMenuItem("Visit Report", new MainWindowActionE(this));
        // Only Notification is hidden with medical off; the other four items stay visible.
        notificationItem.setVisible(medical);
        // setupPrintControls fills the combo and adds the Run listener; F8 finds the combo by name.
        scriptCombo = new JComboBox();
        scriptCombo.setName("script");
        runButton = new JButton("Run");
        // Added after the module buttons, these six always take the last grid cells, in this
        // order.
        for (Component c : new Component[] { settingButton, profileButton, helpButton, moreButton, scriptCombo, runButton }) {
            getContentPane().add(c);
        }
    }

    private JButton addModuleButton(String key, char mnemonic, boolean shown) {
        JButton button = new JButton(key);
        button.setMnemonic(mnemonic);
        // The lambda captures this button's label, so each button reopens its own module.
        button.addActionListener(e -> openModule(key));
        if (shown) {
            getContentPane().add(button);
        }
        return button;
    }

    private JMenuItem addMenuItem(String text, java.awt.event.ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        overflowMenu.add(item);
        return item;
    }

    /** Each button follows the privilege the module itself checks; admin enables every one. */
    private void applyPrivileges() {
        JournalDao.setPrivilegeButton(PrivilegeRegistry.account, accountButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.accountAsset, assetButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.sales, salesOrderButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.purchase, purchaseOrderButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.accountExpense, expenseButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.accountPayment, paymentButton);
        // Both medical buttons share one privilege, whether or not they are shown.
        JournalDao.setPrivilegeButtons(PrivilegeRegistry.medical, new JButton[] { medicalAppointmentButton, medicalCheckUpButton });
        JournalDao.setPrivilegeButton(PrivilegeRegistry.message, messageButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.code, scriptButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.admin, settingButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.profile, profileButton);
        // Appointment, Appointment Report, Visit and Visit Report share the appointment privilege.
        boolean appointment = JournalDao.hasPrivilege(PrivilegeRegistry.appointment);
        appointmentItem.setEnabled(appointment);
        appointmentReportItem.setEnabled(appointment);
        visitItem.setEnabled(appointment);
        visitReportItem.setEnabled(appointment);
        // Notification follows the message privilege, not the appointment one.
        notificationItem.setEnabled(JournalDao.hasPrivilege(PrivilegeRegistry.message));
    }

    /** Opens the module registered under key, or brings the open one to the front. */
    final void openModule(String key) {
        JFrame frame = (JFrame) openWindows.get(key);
        // The configuration check runs only when no frame is open under the key, so an open window
        // is raised even if its configuration is no longer complete.
        if (frame == null) {
            // Sales, Purchase, Expense and Payment need their account settings first.
            boolean configured = key.equals("Sales Order") ? JournalDao.hasCategory1Configured()
                    : key.equals("Purchase Order") ? JournalDao.hasCategory2Configured()
                    : key.equals("Expense") ? JournalDao.hasExpenses()
                    : key.equals("Payment (Third Party)") ? JournalDao.hasIncomeAccounts() : true;
            // Any key outside the four checked ones counts as configured.
            if (!configured) {
                JournalDao.showError(this, "Account configuration is not complete");
                return;
            }
            switch (key) {
                case "Contact": frame = new ContactFrame(openWindows); break;
                case "Product": frame = new ProductWindow(openWindows); break;
                case "Account": frame = new AccountFrame(openWindows); break;
                case "Asset": frame = new AssetFrame(openWindows); break;
                case "Sales Order": frame = new SalesOrderFrame(openWindows); break;
                case "Purchase Order": frame = new PurchaseOrderFrame(openWindows); break;
                case "Expense": frame = new ExpenseFrame(openWindows); break;
                case "Payment (Third Party)": frame = new ThirdPartyPaymentFrame(openWindows); break;
                case "Medical Appointment": frame = new MedicalAppointmentFrame(openWindows); break;
                case "Medical Check-Up": frame = new MedicalCheckUpFrame(openWindows); break;
                case "Message": frame = new MessageFrame(openWindows); break;
                case "Data": frame = new DocumentListFrame(openWindows); break;
                default: frame = new ScriptManager(openWindows); break;
            }
        }
        // Runs for both a new and an existing frame; toFront raises one that is hidden behind
        // other windows.
        frame.setVisible(true);
        frame.toFront();
    }

    final void performTaskFromOverflowMenu() {
        // Offsets of 0 and the button height place the popup directly below More, aligned to its
        // left edge.
        overflowMenu.show(moreButton, 0, moreButton.getHeight());
    }

    /** A new appointment for the current user's own contact. */
    final void appointmentMenuActionPerformed() {
        new OrderEntryDialog(JournalDao.getContactId(), "Appointment", true, "appointment", "");
    }

    final void appointmentReportMenuActionPerformed() {
        new ContactReportsDialog(this, JournalDao.getContactId());
    }

    final void notificationMenuActionPerformed() {
        // The default of an empty string means a missing key counts as not set, the same as an
        // empty value.
        if (JournalDao.loadConfigValueOrDefault("notification_message_1", "").isEmpty()) {
            JournalDao.showError(this, "Notification message is not set");
            return;
        }
        new NotificationDialog(this);
    }

    /** A visit is kept in appointment_2, entered like an appointment. */
    final void visitMenuActionPerformed() {
        new OrderEntryDialog(JournalDao.getContactId(), "Visit", true, "appointment_2", "");
    }

    final void visitReportMenuActionPerformed() {
        new ContactReportsDialog(this, JournalDao.getContactId(), "appointment_2");
    }

    /** Start-up notices, once: registration, licence type, tip of the day. */
    final void windowOpened() {
        JournalDao.checkRegistration(this);
        JournalDao.showLicenseNotice(this);
        if (JournalDao.isSettingOn("Tip of the Day_show")) {
            new TipOfTheDayDialog(this);
        }
    }

    /** The script list follows scripts added or changed meanwhile. */
    final void windowActivated() {
        // Runs on every activation, so the combo is refilled each time the menu regains focus.
        JournalDao.setupPrintControls(this, scriptCombo, runButton);
    }

    final void windowClosing() {
        // Only an answer of 0 quits; any other answer leaves the application running.
        if (JournalDao.confirmQuit(this) == 0) {
            // The size is saved before dispose so the next start restores it under the same "Menu"
            // key.
            JournalDao.saveWindowSize("Menu", getSize());
            // Logs LOGOUT, waiting at most 5 seconds.
            JournalDao.fetchHostInfo();
            dispose();
            // System.exit ends the whole process, closing every module window still open.
            System.exit(0);
        }
    }
}
