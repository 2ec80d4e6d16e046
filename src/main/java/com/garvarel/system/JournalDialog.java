/*
 * Builds the modeless journal window: the constructor creates the controls, lays them out,
 * attaches one listener object per action and seeds the dates, the account list and the amount
 * renderers. The listeners keep a reference to this dialog and read or write its package-private
 * fields, which are the state they share. The dialog also enters itself into the caller's
 * openDialogs map under journalId, and JournalWindowListener removes that entry before disposing.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Journal dialog: layout, components, and event wiring.
 * The actions live in the listener classes JournalWindowListener, JournalFromDateListener, etc.
 */
public final class JournalDialog extends JDialog {
    /**
     * Key under which this dialog is stored in openDialogs; when positive it is also used as the
     * account id to preselect in accountBox.
     */
    long                journalId       = 0;
    /**
     * Map shared with the caller; the constructor puts this dialog into it, so passing a null map
     * makes construction fail with a NullPointerException.
     */
    HashMap             openDialogs     = null;
    JComboBox           accountBox;
    JTable              table;
    private JComboBox   criteriaBox;
    /**
     * Starts selected; JournalAccountListener turns it back on whenever the account combo's
     * selected id is 0.
     */
    JCheckBox           relatedCheck;
    JLabel              statusLabel;
    private JScrollPane tableScroll;
    JButton             searchButton;
    JXDatePicker        fromPicker;
    JXDatePicker        toPicker;
    private JButton     printButton;
    JLabel              totalLabel;

    public JournalDialog(final AccountFrame parent, final long journalId, final HashMap openDialogs) {
        // false makes the dialog modeless, so the parent frame stays usable while the journal is
        // open.
        super(parent, false);
        criteriaBox = new JComboBox();
        fromPicker = new JXDatePicker();
        toPicker = new JXDatePicker();
        accountBox = new JComboBox();
        searchButton = new JButton();
        tableScroll = new JScrollPane();
        table = new JTable();
        statusLabel = new JLabel();
        relatedCheck = new JCheckBox();
        totalLabel = new JLabel();
        printButton = new JButton();

        // Closing is left to JournalWindowListener, which asks for confirmation and only then
        // removes the map entry and disposes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1000, 500));
        addWindowListener(new JournalWindowListener(this));

        // criteriaBox is private and the search listener never reads it, so DATE is a fixed,
        // display-only choice.
        criteriaBox.setModel(new DefaultComboBoxModel(new String[]{"DATE"}));

        // Picking a from date copies it into the to picker, so a single pick searches exactly that
        // one day.
        fromPicker.addActionListener(new JournalFromDateListener(this));
        accountBox.addActionListener(new JournalAccountListener(this));

        searchButton.setMnemonic('h');
        searchButton.setText("Search");
        searchButton.addActionListener(new JournalSearchListener(this));

        // Debit and Credit are columns 5 and 6, the indexes given to setMonospaceRightRenderer below.
        // Adding or moving a column means updating those indexes.
        table.setModel(new JournalDialogTableModel(new Object[][]{}, new String[]{"ID", "Reference", "Date", "Description", "Account", "Debit", "Credit", "Type"}));
        // Fixed column order keeps each view column at the same position as its model column,
        // which the renderer setup for columns 5 and 6 relies on.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        tableScroll.setViewportView(table);

        // A single space keeps the label at text height while it has no content, so the bottom row
        // does not shift when a count arrives.
        statusLabel.setText(" ");

        relatedCheck.setMnemonic('R');
        relatedCheck.setSelected(true);
        relatedCheck.setText("related");

        totalLabel.setFont(totalLabel.getFont().deriveFont(totalLabel.getFont().getStyle() | Font.BOLD));
        totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        totalLabel.setText(" ");

        printButton.setText("Print");
        printButton.addActionListener(new JournalPrintListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Outer 24-pixel margins on both sides; the top row holds criteria, both pickers, account,
        // related and Search, the table fills the middle, and the bottom row puts status on the
        // left and totals and Print on the right, with a stretchable gap between status and totals
        // absorbing extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 348, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(totalLabel, GroupLayout.PREFERRED_SIZE, 401, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(printButton)).addGroup(layout.createSequentialGroup().addComponent(criteriaBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(fromPicker, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(toPicker, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE).addGap(18, 18, 18).addComponent(accountBox, 0, 256, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(relatedCheck).addGap(18, 18, 18).addComponent(searchButton)).addComponent(tableScroll)).addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(fromPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(searchButton).addComponent(criteriaBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(toPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(accountBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(relatedCheck)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(statusLabel).addComponent(totalLabel).addComponent(printButton)).addGap(24, 24, 24))
        );

        setSize(new Dimension(1010, 530));
        setLocationRelativeTo(null);

        this.journalId = journalId;
        this.openDialogs = openDialogs;
        this.openDialogs.put(journalId, this);

        JournalDao.bindEscapeToClose(this);
        JournalDao.setupEditableDatePicker(fromPicker);
        JournalDao.setupEditableDatePicker(toPicker);
        fromPicker.setDate(new java.util.Date());
        toPicker.setDate(new java.util.Date());
        JournalDao.setMonospaceRightRenderer(table, 5);
        JournalDao.setMonospaceRightRenderer(table, 6);
        JournalDao.fillComboByRecord(accountBox, "account_account", "", 0, "Account:");
        // With journalId 0 the combo keeps whatever fillComboByRecord selected; a positive value
        // selects the account with that id.
        if (journalId > 0) JournalDao.selectComboByLongId(accountBox, journalId);
        setTitle("Journal");
        // This later call overrides the screen-centring done by setLocationRelativeTo(null) above
        // and places the dialog relative to parent.
        setLocationRelativeTo(parent);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
    }
}
