package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog to show a list of selectable options and confirm the selection
 */
public final class OptionSelectDialog extends JDialog {

	/**
	 * Options to show checked at start, matched against each row's option text.
	 */
	private List selectedOptions;
	private List options;
	private String title;
	private String message;
	private String buttonText;
	private JButton actionButton;
	private JButton allButton;
	private JScrollPane scrollPane;
	private JButton noneButton;
	private JLabel titleLabel;

	/**
	 * Package-private so the listeners in this package can read and write these directly.
	 */
	JTable table;
	List selectedValues;

	// Build the dialog, fill the table and show it
	public OptionSelectDialog(Window parent, List prioritySelected, List priorityOptions, String titleString, String txt, String buttonText) {

		// Set up the dialog
		super(parent);
		// The components must exist before the values below are pushed into them.
		initializeComponents();

		// Remember the values
		this.selectedOptions = prioritySelected;
		this.options = priorityOptions;
		this.title = titleString;
		this.message = txt;
		this.buttonText = buttonText;

		// Fill and show the table
		selectedValues = new ArrayList();
		JournalDao.bindEscapeToClose(this);
		this.setTitle(this.title);
		this.titleLabel.setText(this.message);
		this.actionButton.setText(this.buttonText);
		// The button text must be non-empty, since its first character becomes the mnemonic.
		this.actionButton.setMnemonic(this.buttonText.charAt(0));
		// This must run before setVisible, because a modal dialog blocks on that call until it is
		// closed.
		updateSelections();
		// Blocks until the dialog is disposed, so callers can read getSelectedValues as soon as
		// construction returns.
		this.setVisible(true);
	}

	// Fill the table with the options and check those already selected
	private void updateSelections() {

		JournalDao.fillTableFromMap(this.table, JournalDao.lookup, options);

		// Check the options that are already selected
		DefaultTableModel tableModel = (DefaultTableModel) this.table.getModel();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			String curEntry = JournalDao.nullToEmpty((String) tableModel.getValueAt(i, 0));
			// Every row gets an explicit true or false, never null, so the Boolean cast on confirm
			// always has a value.
			if (this.selectedOptions.contains(curEntry)) {
				tableModel.setValueAt(true, i, 1);
			} else {
				tableModel.setValueAt(false, i, 1);
			}
		}
	}

	// Return the options selected
	public final List getSelectedValues() {
		// Stays empty unless the action button was pressed. Closing the window leaves it empty.
		return this.selectedValues;
	}

	// Dialog offering the original price option: the listed related order, details and cost price options are hidden
	public static OptionSelectDialog createStandardDialog(Window parent, String title, String txt, String buttonText) {

		// Build the option list
		List selections = new ArrayList();
		// The empty selection list leaves every option unchecked at start.
		List options1 = new ArrayList();
		options1.add("Related order");
		options1.add("Details");
		options1.add("Show cost price");

		// Create and show the dialog
		return new OptionSelectDialog(parent, selections, options1, title, txt, buttonText);
	}

	// Dialog offering the details option: the listed original price, related order and cost price options are hidden
	public static OptionSelectDialog createOriginalPriceDialog(Window parent, String title, String txt, String buttonText) {

		// Build the option list
		List selections = new ArrayList();
		// As in the standard dialog, nothing starts checked.
		List options1 = new ArrayList();
		options1.add("Show original price");
		options1.add("Related order");
		options1.add("Show cost price");

		// Create and show the dialog
		return new OptionSelectDialog(parent, selections, options1, title, txt, buttonText);
	}

	// Create and lay out the components
	private void initializeComponents() {

		// Initialize all components
		this.titleLabel = new JLabel();
		this.actionButton = new JButton();
		this.scrollPane = new JScrollPane();
		this.table = new JTable();
		this.allButton = new JButton();
		this.noneButton = new JButton();
		// The window listener disposes the dialog instead of the default close handling.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setMinimumSize(new Dimension(480, 200));
		// Modal, so the constructor's setVisible call waits for the user.
		this.setModal(true);
		this.setResizable(false);
		this.addWindowListener(new OptionSelectCloseListener(this));

		this.titleLabel.setText("Title");

		// The action button confirms the selection
		this.actionButton.setText("Action");
		this.actionButton.addActionListener(new ConfirmSelectionListener(this));

		// Set up the option table
		this.table.setModel(new OptionTableModel(
				new Object[][] {			
				},
				new String[] {
					"Option", "Selected"
				}
				));
		// Listeners read columns by index 0 and 1, so the column order must stay fixed.
		this.table.getTableHeader().setReorderingAllowed(false);
		this.scrollPane.setViewportView(this.table);

		// Mark or unmark all entries as selected
		this.allButton.setText("All");
		this.allButton.addActionListener(new OptionSelectAllListener(this));
		this.noneButton.setText("None");
		this.noneButton.addActionListener(new ClearAllListener(this));

		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(24, 24, 24)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(this.titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(this.allButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(this.noneButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(this.actionButton))
										.addComponent(this.scrollPane, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE))
										.addGap(24, 24, 24))
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(24, 24, 24)
						.addComponent(this.titleLabel)
						.addGap(18, 18, 18)
						.addComponent(this.scrollPane, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
						.addGap(18, 18, 18)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(this.actionButton)
								.addComponent(this.allButton)
								.addComponent(this.noneButton))
								.addGap(24, 24, 24))
				);
		// The initial size is larger than the 480 by 200 minimum.
		this.setSize(new Dimension(490, 330));
		// A null argument centres the dialog on the screen rather than on the parent.
		this.setLocationRelativeTo(null);
	}

}
