/*
 * Builds and shows a modal form for entering one order for a contact, with a user, a date and
 * time, a type, a note, a reference and a check-existing box. The constructor calls initComponents
 * first to create every widget and attach the save, close and time-popup listeners, then fills the
 * dropdowns through JournalDao, applies the caller's title and checkbox state, and shows the
 * dialog last. Widget fields are package-private so listeners in this package can read them;
 * OrderTimePopupListener reads userCombo, datePicker and timeCombo. Because the dialog is modal,
 * the constructor does not return until the dialog is closed.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXDatePicker;

public final class OrderEntryDialog extends JDialog {

    /**
     * Holds -1 only until the constructor overwrites it with the caller's id, which also feeds the
     * ID label.
     */
    long contactId = -1;
    /**
     * Table queried for booked times; the same value is passed directly to OrderTimePopupListener.
     */
    String tableName = "";
    String orderType4 = "";

    /**
     * Fields without private are read by the listener classes, which get this dialog as their
     * source of input.
     */
    JCheckBox checkExisting;
    private JLabel dateLabel;
    private JLabel idLabel;
    private JLabel noteLabel;
    JTextArea noteArea;
    JXDatePicker datePicker;
    JComboBox referenceCombo;
    private JLabel referenceLabel;
    JButton saveButton;
    private JScrollPane noteScroll;
    JComboBox timeCombo;
    JComboBox typeCombo;
    private JLabel typeLabel;
    JComboBox userCombo;
    private JLabel userLabel;

    /**
     * selected sets the initial state of the check-existing box, and tableName names the table
     * searched for times already taken.
     */
    public OrderEntryDialog(final long contactId, final String title,
            final boolean selected, final String tableName, final String orderType4) {
        // Must run first, because every call below uses widgets that initComponents creates.
        initComponents();
        this.contactId = contactId;
        this.tableName = tableName;
        this.orderType4 = orderType4;
        JournalDao.setupEditableDatePicker(datePicker);
        // The date starts at the current day, so the date-required rule in the save listener is
        // met by default.
        datePicker.setDate(new Date());
        // Each dropdown is filled with the distinct values of one column of one table; the user
        // list is then set to the logged-in user's name.
        JournalDao.fillComboDistinct(userCombo, "system_contact", "system_user");
        JournalDao.selectComboText(userCombo, JournalDao.getUserName());
        JournalDao.fillComboDistinct(typeCombo, "extra_order_type", "name");
        // This gives the full time list; when the availability check is on, the popup listener
        // rebuilds it each time the list opens.
        JournalDao.fillTimeCombo(timeCombo);
        JournalDao.fillComboDistinct(referenceCombo, "extra_order_reference", "name");
        // Without the right to choose contacts, the user stays fixed on the name preselected
        // above.
        if (!JournalDao.canSelectContacts()) {
            userCombo.setEnabled(false);
        }
        JournalDao.bindEscapeToClose(this);
        // Only the exact value "1" adds the popup listener; any other value leaves the full,
        // unfiltered time list.
        if (JournalDao.loadConfigValueOrDefault("appointment_check_availability", "1").equals("1")) {
            timeCombo.addPopupMenuListener(new OrderTimePopupListener(this, tableName));
        }
        setTitle(title);
        checkExisting.setSelected(selected);
        idLabel.setText(JournalDao.contactLabel(contactId));
        // Must come last: for a modal dialog this call blocks until the dialog is disposed, so any
        // setup after it would run only once the form is gone.
        setVisible(true);
    }

    private void initComponents() {
        userLabel = new JLabel();
        userCombo = new JComboBox<>();
        dateLabel = new JLabel();
        datePicker = new JXDatePicker();
        typeLabel = new JLabel();
        typeCombo = new JComboBox<>();
        noteLabel = new JLabel();
        noteScroll = new JScrollPane();
        noteArea = new JTextArea();
        checkExisting = new JCheckBox();
        saveButton = new JButton();
        timeCombo = new JComboBox<>();
        idLabel = new JLabel();
        referenceLabel = new JLabel();
        referenceCombo = new JComboBox<>();

        // The close button does nothing on its own. OrderEntryCloseListener asks for confirmation and
        // disposes only on yes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Together with setResizable(false), this keeps the form from shrinking below the size the
        // layout needs.
        setMinimumSize(new Dimension(600, 440));
        // While the dialog is open, input to the other windows of the application is blocked.
        setModal(true);
        setResizable(false);
        addWindowListener(new OrderEntryCloseListener(this));

        // Each label mnemonic works with setLabelFor, so Alt plus the letter moves focus to the
        // linked field; for example Alt+U focuses userCombo.
        userLabel.setDisplayedMnemonic('U');
        // The bold labels marked with * are the two fields OrderEntrySaveListener requires: user and
        // date.
        userLabel.setFont(userLabel.getFont().deriveFont(userLabel.getFont().getStyle() | Font.BOLD));
        userLabel.setLabelFor(userCombo);
        userLabel.setText("Related User*");

        dateLabel.setDisplayedMnemonic('D');
        dateLabel.setFont(dateLabel.getFont().deriveFont(dateLabel.getFont().getStyle() | Font.BOLD));
        dateLabel.setLabelFor(datePicker);
        dateLabel.setText("Date*");

        typeLabel.setDisplayedMnemonic('T');
        typeLabel.setLabelFor(typeCombo);
        typeLabel.setText("Type");

        noteLabel.setDisplayedMnemonic('N');
        noteLabel.setLabelFor(noteArea);
        noteLabel.setText("Note");

        // Twenty columns by five rows sets the note area's preferred size; the scroll pane lets
        // longer notes scroll.
        noteArea.setColumns(20);
        noteArea.setRows(5);
        noteScroll.setViewportView(noteArea);

        checkExisting.setMnemonic('C');
        checkExisting.setText("Check existing entries on the selected date");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        // The listener receives this dialog, so it can read the fields when Save is clicked.
        saveButton.addActionListener(new OrderEntrySaveListener(this));

        // Replaced in the constructor by the label JournalDao builds from the contact id.
        idLabel.setText("ID");

        referenceLabel.setDisplayedMnemonic('R');
        referenceLabel.setLabelFor(referenceCombo);
        referenceLabel.setText("Reference");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Across the form: a 24-pixel margin, a column of labels, a 31-pixel gap, then a column of
        // fields, then another 24-pixel margin. The date picker is held at 300 pixels, and the
        // time list beside it starts at 111 and takes whatever width is left.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(saveButton)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(checkExisting, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(userLabel)
                            .addComponent(dateLabel)
                            .addComponent(typeLabel)
                            .addComponent(noteLabel)
                            .addComponent(referenceLabel))
                        .addGap(31, 31, 31)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(typeCombo, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(datePicker, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(timeCombo, 0, 111, Short.MAX_VALUE))
                            .addComponent(userCombo, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(noteScroll, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                            .addComponent(referenceCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addGap(24, 24, 24))
        );
        // Rows run from top to bottom: ID, user, date and time, type, note, reference, checkbox,
        // then Save. Most of the rows keep their preferred height, the time list is fixed at 28,
        // and the note area starts at 139 and is the row given room to grow.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(idLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userLabel)
                    .addComponent(userCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(timeCombo, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(dateLabel)
                        .addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeLabel)
                    .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(noteLabel)
                    .addComponent(noteScroll, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(referenceLabel)
                    .addComponent(referenceCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(checkExisting)
                .addGap(18, 18, 18)
                .addComponent(saveButton)
                .addGap(24, 24, 24))
        );

        // The window opens at 610 by 470, slightly larger than the 600 by 440 minimum. Centering
        // with a null parent uses this size, so the two calls must stay in this order.
        setSize(new Dimension(610, 470));
        setLocationRelativeTo(null);
    }
}
