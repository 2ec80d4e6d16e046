/*
 * Builds a modal dialog that lists medical_record rows with contact details and a formatted
 * message, with Print, Export and Run buttons below. The constructor lays out filter controls
 * above a six-column result table and fills the day-before and counter combos. It selects the
 * saved notification_day_before and notification_counter values, then disables those combos and
 * the date picker, so every search uses the saved values and today's date.
 * NotificationSearchListener reads the package-visible controls to fill the table.
 * NotificationWindowListener stops the refresh timer and saves sizes on close. localize applies
 * the print and export privileges and runs again after each search.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

import org.jdesktop.swingx.JXDatePicker;

public final class NotificationDialog extends JDialog
{
	private JFrame ownerFrame = null;
	Timer refreshTimer = null;
	JTable resultTable;
    JComboBox counterCombo;
	JComboBox dayBeforeCombo;
	private JButton exportButton;
	JLabel statusLabel;
	private JButton runButton;
	private JComboBox scriptCombo;
    private JScrollPane tableScroll;
	JButton searchButton;
    JComboBox criteriaCombo;
    JComboBox dateTypeCombo;
    private JComboBox fieldCombo;
    JXDatePicker datePicker;
    private JButton printButton;

	public NotificationDialog(JFrame ownerFrame)
	{
		// Modal: the setVisible(true) at the end of this constructor blocks until the dialog is
		// hidden, so all setup must come before it.
		super(ownerFrame, true);
		this.ownerFrame = ownerFrame;
		criteriaCombo = new JComboBox();
		dateTypeCombo = new JComboBox();
		datePicker = new JXDatePicker();
		searchButton = new JButton();
		tableScroll = new JScrollPane();
		resultTable = new JTable();
		statusLabel = new JLabel();
		counterCombo = new JComboBox();
		printButton = new JButton();
		exportButton = new JButton();
		dayBeforeCombo = new JComboBox();
		fieldCombo = new JComboBox();
		scriptCombo = new JComboBox();
		runButton = new JButton();

		// Closing goes through NotificationWindowListener, which disposes only after the
		// confirmation returns 0.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(1000, 500));
		addWindowListener(new NotificationWindowListener(this));

		// The criteria, date-type and field combos each hold a single fixed entry.
		criteriaCombo.setModel(new DefaultComboBoxModel(new String[] { "Days Before" }));
		dateTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Appointment Date" }));
		datePicker.addActionListener(new NotificationNoOpListener());
		searchButton.setMnemonic('h');
		searchButton.setText("Search");
		searchButton.setName("search");
		searchButton.addActionListener(new NotificationSearchListener(this));
		// Column order must match the six values NotificationSearchListener adds per row: id,
		// contact name, mobile, email, formatted message and counter.
		resultTable.setModel(new TableDataModel(new Object [][] {}, new String [] {"ID", "Contact", "Mobile", "Email", "Message", "Counter"}));
		resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultTable.getTableHeader().setReorderingAllowed(false);
		tableScroll.setViewportView(resultTable);
		// A single space instead of empty text keeps the label's line height in the bottom row
		// before any row count is shown.
		statusLabel.setText(" ");
		printButton.setText("Print");
		// The Print and Export buttons and the day-before combo get listeners that are given this
		// dialog.
		printButton.addActionListener(new FirstDelegatingActionListener(this));
        exportButton.setText("Export");
		exportButton.addActionListener(new SecondDelegatingActionListener(this));
        dayBeforeCombo.addActionListener(new ThirdDelegatingActionListener(this));
		fieldCombo.setModel(new DefaultComboBoxModel(new String[] { "Counter" }));
		scriptCombo.setName("script");
		runButton.setMnemonic('R');
		runButton.setText("Run");
		runButton.addActionListener(new NoOpActionListener6());

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
					.addGap(24, 24, 24)
					.addGroup(layout.createParallelGroup(Alignment.TRAILING)
						.addGroup(layout.createSequentialGroup()
							.addComponent(scriptCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(runButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
						.addGroup(Alignment.LEADING, layout.createSequentialGroup()
							.addComponent(statusLabel)
							.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(exportButton)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(printButton))
						.addComponent(tableScroll)
						.addGroup(layout.createSequentialGroup()
							.addComponent(criteriaCombo, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(dayBeforeCombo, 0, 118, Short.MAX_VALUE)
							.addGap(18, 18, 18)
							.addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(datePicker, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
							.addGap(18, 18, 18)
							.addComponent(fieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(ComponentPlacement.RELATED)
							.addComponent(counterCombo, 0, 106, Short.MAX_VALUE)
							.addGap(18, 21, Short.MAX_VALUE)
							.addComponent(searchButton)))
					.addGap(24, 24, 24))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(24, 24, 24)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(criteriaCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(searchButton)
						.addComponent(counterCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(dayBeforeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(fieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(statusLabel)
						.addComponent(printButton)
						.addComponent(exportButton))
					.addGap(18, 18, 18)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(scriptCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(runButton))
					.addGap(24, 24, 24))
		);

		// Default size; restoreDialogSize and restoreColumnWidths then use the "Notification" key
		// under which NotificationWindowListener saves on close.
		setSize(new Dimension(1010, 530));
		setLocationRelativeTo(null);
		setTitle("Notification");
		JournalDao.restoreDialogSize(this, "Notification");
		JournalDao.restoreColumnWidths(resultTable, "Notification");
		JournalDao.setupEditableDatePicker(datePicker);
		// Today's date is shown, and because the picker is disabled below, it is the date every
		// search uses.
		datePicker.setDate(new Date());
		// Both combos are filled here so the saved values loaded next have entries to select.
		JournalDao.fillNumberCombo(dayBeforeCombo, 30);
		JournalDao.fillNumberCombo(counterCombo, 30);
		JournalDao.updateRowCountLabel(resultTable, statusLabel);
		// This second call centres the dialog on its owner rather than the screen, now that the
		// restored size is in place.
		setLocationRelativeTo(ownerFrame);
		// Saved settings are read with "1" and "0" passed as the defaults.
		String dayBefore = JournalDao.loadConfigText("notification_day_before", "1");
		String counter = JournalDao.loadConfigText("notification_counter", "0");
		JournalDao.selectComboText(dayBeforeCombo, dayBefore);
		JournalDao.selectComboText(counterCombo, counter);
		// Disabling these controls fixes the loaded values, so the user cannot change the search
		// filters in this dialog.
		dayBeforeCombo.setEnabled(false);
		counterCombo.setEnabled(false);
		datePicker.setEnabled(false);
		// The timer is given the table and the Search button; NotificationWindowListener stops it
		// in windowClosed.
		refreshTimer = JournalDao.startRefreshTimer(resultTable, searchButton);
		// Privileges are applied before the script controls are set up and before the dialog
		// becomes visible.
		localize();
		JournalDao.setupScriptControls(this, resultTable, scriptCombo, runButton, "notification");
		setVisible(true);
	}

	/**
	 * Applies the print and export privileges from PrivilegeRegistry to their buttons;
	 * NotificationSearchListener calls this again after every search.
	 */
	final void localize()
	{
		JournalDao.setPrivilegeButton(PrivilegeRegistry.print, printButton);
		JournalDao.setPrivilegeButton(PrivilegeRegistry.export, exportButton);
	}
}
