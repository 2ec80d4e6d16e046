/*
 * Builds a modal settings dialog with five tabs: users, system parameters, resource lists, batch
 * privilege changes and registration text. It fills them from the database, the settings registry
 * and the privilege registry before showing itself. Button listeners call back into the
 * package-private methods here. User edits go through UserEditDialog and then reload the tables.
 * The three batch actions copy the checked users and privileges into two shared fields, disable
 * their buttons and start a SwingWorker, and onBatchCompleted later reloads and re-enables them.
 * Because the dialog is modal and setVisible is the constructor's last call, the constructor does
 * not return until the dialog is closed.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Frame;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

public final class SettingDialog extends JDialog {
	/**
	 * Every component is created and laid out first, then the saved size and column widths are
	 * restored, then the data is loaded, and only then is the dialog shown.
	 */
	public SettingDialog(Frame parent) {
		super(parent, true);
		// The title-bar close does nothing by itself; SettingDialogWindowListener asks for
		// confirmation and disposes only on OK, and its windowClosed hook then stores the size and
		// column widths.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new Dimension(950, 500));
		setModal(true);
		addWindowListener(new SettingDialogWindowListener(this));

		tabbedPane = new JTabbedPane();

		userPanel = new JPanel();
		userScrollPane = new JScrollPane();
		userTable = new JTable();
		messageLabel = new JLabel();
		newButton = new JButton();
		editButton = new JButton();
		deleteButton = new JButton();
		// Users tab: the model starts empty with three columns (name, admin flag, privilege
		// summary), which loadUsers fills in that same order.
		userTable.setModel(new UserTableModel(new Object[][] {}, new String[] { "Name", "Admin", "Privileges" }));
		// Single selection keeps getSelectedRow meaningful for editUser and deleteUser, which each
		// act on exactly one row.
		userTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		userTable.getTableHeader().setReorderingAllowed(false);
		userScrollPane.setViewportView(userTable);
		// A single space rather than an empty string keeps the label's text height, so the layout
		// does not shift when text is set later.
		messageLabel.setText(" ");
		newButton.setMnemonic('N');
		newButton.setText("New");
		newButton.addActionListener(new UserNewListener(this));
		editButton.setMnemonic('E');
		editButton.setText("Edit");
		editButton.addActionListener(new UserEditListener(this));
		deleteButton.setMnemonic('D');
		deleteButton.setText("Delete");
		deleteButton.addActionListener(new UserDeleteListener(this));

		GroupLayout userPanelLayout = new GroupLayout(userPanel);
		userPanel.setLayout(userPanelLayout);
		// Horizontally, the message label, table and button row share one column between container
		// gaps. The table prefers 890 px and may grow to Short.MAX_VALUE, and the trailing 0..MAX
		// gap keeps New, Edit and Delete packed on the left.
		userPanelLayout.setHorizontalGroup(userPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(userPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(userPanelLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(messageLabel,
										GroupLayout.Alignment.TRAILING,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addComponent(userScrollPane,
										GroupLayout.Alignment.TRAILING,
										GroupLayout.DEFAULT_SIZE, 890,
										Short.MAX_VALUE)
								.addGroup(
										userPanelLayout
												.createSequentialGroup()
												.addComponent(newButton)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(editButton)
												.addPreferredGap(
														LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(deleteButton)
												.addGap(0,
														0,
														Short.MAX_VALUE)))
						.addContainerGap()));
		// Vertically the table (preferred 327 px) is the only stretchable part, so extra height
		// goes to it while the label and buttons keep their fixed 18 px and 24 px gaps.
		userPanelLayout.setVerticalGroup(userPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(userPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(userScrollPane,
								GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(messageLabel)
						.addGap(18, 18, 18)
						.addGroup(
								userPanelLayout.createParallelGroup(
										GroupLayout.Alignment.BASELINE)
										.addComponent(newButton)
										.addComponent(editButton)
										.addComponent(deleteButton)).addGap(24,
								24, 24)));

		tabbedPane.addTab("User", userPanel);

		systemConfigPanel = new JPanel();
		configScrollPane = new JScrollPane();
		parameterTable = new JTable();
		saveButton = new JButton();
		// Configuration tab: column 0 holds the Setting object itself, so saveParameters can call
		// saveValue on it, and column 2 is the text that saveParameters reads back.
		parameterTable
				.setModel(new ReportTableModel(new Object[][] {}, new String[] {
						"Parameter", "Default", "Value", "Note" }));
		parameterTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		parameterTable.getTableHeader().setReorderingAllowed(false);
		configScrollPane.setViewportView(parameterTable);
		saveButton.setMnemonic('S');
		saveButton.setText("Save");
		saveButton.addActionListener(new ParameterSaveListener(this));

		GroupLayout systemConfigPanelLayout = new GroupLayout(systemConfigPanel);
		systemConfigPanel.setLayout(systemConfigPanelLayout);
		// The parameter table prefers 870 px and stretches; the 0..MAX gap after Save keeps the
		// button at the left edge.
		systemConfigPanelLayout
				.setHorizontalGroup(systemConfigPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								systemConfigPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												systemConfigPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																configScrollPane,
																GroupLayout.DEFAULT_SIZE,
																870,
																Short.MAX_VALUE)
														.addGroup(
																systemConfigPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				saveButton)
																		.addGap(0,
																				0,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// Extra height goes to the parameter table (preferred 330 px); Save sits 18 px below it
		// with 24 px beneath.
		systemConfigPanelLayout.setVerticalGroup(systemConfigPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						systemConfigPanelLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(configScrollPane,
										GroupLayout.DEFAULT_SIZE, 330,
										Short.MAX_VALUE).addGap(18, 18, 18)
								.addComponent(saveButton).addGap(24, 24, 24)));

		tabbedPane.addTab("System Configuration", systemConfigPanel);

		resourcePanel = new JPanel();
		orderReferenceButton = new JButton();
		orderTypeButton = new JButton();
		orderActionButton = new JButton();
		orderReferenceButton.setMnemonic('O');
		orderReferenceButton.setText("Order Reference");
		orderReferenceButton.addActionListener(new OrderReferenceListener(this));
		orderTypeButton.setMnemonic('T');
		orderTypeButton.setText("Order Type");
		orderTypeButton.addActionListener(new OrderTypeListener(this));
		orderActionButton.setMnemonic('A');
		orderActionButton.setText("Order Action");
		orderActionButton.addActionListener(new ReloadActionListener(this));

		GroupLayout resourcePanelLayout = new GroupLayout(resourcePanel);
		resourcePanel.setLayout(resourcePanelLayout);
		// The three buttons are fixed at 200 px with 18 px between them; a trailing container gap
		// of at least 260 px absorbs extra width, so they stay left-aligned.
		resourcePanelLayout
				.setHorizontalGroup(resourcePanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								resourcePanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(orderReferenceButton,
												GroupLayout.PREFERRED_SIZE,
												200,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(orderTypeButton,
												GroupLayout.PREFERRED_SIZE,
												200,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(orderActionButton,
												GroupLayout.PREFERRED_SIZE,
												200,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(260, Short.MAX_VALUE)));
		// A 19 px top gap and a trailing gap of at least 377 px pin the button row to the top of
		// the tab.
		resourcePanelLayout.setVerticalGroup(resourcePanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						resourcePanelLayout
								.createSequentialGroup()
								.addGap(19, 19, 19)
								.addGroup(
										resourcePanelLayout
												.createParallelGroup(
														GroupLayout.Alignment.BASELINE)
												.addComponent(
														orderReferenceButton)
												.addComponent(orderTypeButton)
												.addComponent(orderActionButton))
								.addContainerGap(377, Short.MAX_VALUE)));

		tabbedPane.addTab("Resource", resourcePanel);

		batchPanel = new JPanel();
		batchScrollPane = new JScrollPane();
		batchTable = new JTable();
		allButton = new JButton();
		noneButton = new JButton();
		optionalScrollPane = new JScrollPane();
		optionalPrivilegesTable = new JTable();
		addPrivilegesButton = new JButton();
		removePrivilegesButton = new JButton();
		setPrivilegesButton = new JButton();
		statusLabel = new JLabel();
		// Batch tab: column 0 is the Boolean check box read by getSelectedUserNames and written by
		// selectAllUsers and selectNoUsers; column 1 is the user name.
		batchTable
				.setModel(new CheckableTableModel(new Object[][] {}, new String[] {
						"Select", "Name", "Admin", "Privileges" }));
		batchTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		batchTable.getTableHeader().setReorderingAllowed(false);
		batchScrollPane.setViewportView(batchTable);
		allButton.setMnemonic('L');
		allButton.setText("All");
		allButton.addActionListener(new UserSelectAllListener(this));
		noneButton.setMnemonic('N');
		noneButton.setText("None");
		noneButton.addActionListener(new UserSelectNoneListener(this));
		// Optional privileges: column 0 holds the PrivilegeOwner object and column 1 its Boolean
		// check box, the layout that getSelectedPrivileges depends on.
		optionalPrivilegesTable.setModel(new ToggleTableModel(
				new Object[][] {}, new String[] { "Optional Privilege",
						"Select" }));
		optionalPrivilegesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		optionalPrivilegesTable.getTableHeader().setReorderingAllowed(false);
		optionalScrollPane.setViewportView(optionalPrivilegesTable);
		addPrivilegesButton.setMnemonic('A');
		addPrivilegesButton.setText("Add Privileges");
		addPrivilegesButton.addActionListener(new AddPrivilegesListener(this));
		removePrivilegesButton.setMnemonic('R');
		removePrivilegesButton.setText("Remove Privileges");
		removePrivilegesButton
				.addActionListener(new RemovePrivilegesListener(this));
		setPrivilegesButton.setMnemonic('S');
		setPrivilegesButton.setText("Set Privileges");
		setPrivilegesButton
				.addActionListener(new SetPrivilegesListener(this));
		// This label starts as a space like messageLabel; onBatchCompleted later sets it to an
		// empty string.
		statusLabel.setText(" ");

		GroupLayout batchPanelLayout = new GroupLayout(batchPanel);
		batchPanel.setLayout(batchPanelLayout);
		// Both tables prefer 890 px and stretch. All/None form one left-packed row, and the three
		// privilege buttons plus the status label form another.
		batchPanelLayout
				.setHorizontalGroup(batchPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								batchPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												batchPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																batchScrollPane,
																GroupLayout.DEFAULT_SIZE,
																890,
																Short.MAX_VALUE)
														.addComponent(
																optionalScrollPane,
																GroupLayout.DEFAULT_SIZE,
																890,
																Short.MAX_VALUE)
														.addGroup(
																batchPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				batchPanelLayout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								batchPanelLayout
																										.createSequentialGroup()
																										.addComponent(
																												allButton)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												noneButton))
																						.addGroup(
																								batchPanelLayout
																										.createSequentialGroup()
																										.addComponent(
																												addPrivilegesButton)
																										.addGap(18,
																												18,
																												18)
																										.addComponent(
																												removePrivilegesButton)
																										.addGap(18,
																												18,
																												18)
																										.addComponent(
																												setPrivilegesButton)
																										.addGap(18,
																												18,
																												18)
																										.addComponent(
																												statusLabel)))
																		.addGap(0,
																				0,
																				Short.MAX_VALUE)))
										.addContainerGap()));
		// Top to bottom: user table (preferred 180 px), All/None, privilege table (preferred 141
		// px), then the action row. Both tables stretch and share any extra height.
		batchPanelLayout
				.setVerticalGroup(batchPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								batchPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(batchScrollPane,
												GroupLayout.DEFAULT_SIZE, 180,
												Short.MAX_VALUE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												batchPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(allButton)
														.addComponent(noneButton))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(optionalScrollPane,
												GroupLayout.DEFAULT_SIZE, 141,
												Short.MAX_VALUE)
										.addGap(18, 18, 18)
										.addGroup(
												batchPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																addPrivilegesButton)
														.addComponent(
																removePrivilegesButton)
														.addComponent(
																setPrivilegesButton)
														.addComponent(
																statusLabel))
										.addContainerGap()));

		tabbedPane.addTab("Batch", batchPanel);

		registrationPanel = new JPanel();
		registrationScrollPane = new JScrollPane();
		registrationTextArea = new JTextArea();
		upgradeButton = new JButton();
		// The text area is read-only and filled by refreshRegistration. 20 columns by 5 rows is
		// only its preferred size; the vertical layout fixes the visible height at 150 px.
		registrationTextArea.setEditable(false);
		registrationTextArea.setColumns(20);
		registrationTextArea.setRows(5);
		registrationScrollPane.setViewportView(registrationTextArea);
		upgradeButton.setMnemonic('U');
		upgradeButton.setText("Upgrade Registration");
		upgradeButton.addActionListener(new OuterAction3500Listener(this));

		GroupLayout registrationPanelLayout = new GroupLayout(registrationPanel);
		registrationPanel.setLayout(registrationPanelLayout);
		// A 0..640..MAX gap before the 250 px upgrade button pushes the button to the right edge
		// under the text area.
		registrationPanelLayout
				.setHorizontalGroup(registrationPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								registrationPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												registrationPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(
																registrationScrollPane)
														.addGroup(
																registrationPanelLayout
																		.createSequentialGroup()
																		.addGap(0,
																				640,
																				Short.MAX_VALUE)
																		.addComponent(
																				upgradeButton,
																				GroupLayout.PREFERRED_SIZE,
																				250,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap()));
		registrationPanelLayout
				.setVerticalGroup(registrationPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								registrationPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(
												registrationScrollPane,
												GroupLayout.PREFERRED_SIZE,
												150,
												GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)
										.addComponent(upgradeButton)
										.addContainerGap(222, Short.MAX_VALUE)));

		tabbedPane.addTab("Registration", registrationPanel);

		// The tab pane gets a fixed 24 px margin on each side of the content pane and takes all
		// remaining space.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(24, 24, 24)
						.addComponent(tabbedPane).addGap(24, 24, 24)));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGap(24, 24, 24)
						.addComponent(tabbedPane).addGap(24, 24, 24)));
		// 960 x 530 is the default. restoreDialogSize is then called with the key "Setting", the
		// same key SettingDialogWindowListener passes to saveWindowSize.
		setSize(new Dimension(960, 530));
		setLocationRelativeTo(null);

		JournalDao.restoreDialogSize(this, "Setting");
		JournalDao.restoreColumnWidths(userTable, "Setting_User");
		JournalDao.restoreColumnWidths(parameterTable, "Setting_Parameter");

		// Centring again after the restore uses the restored size and places the dialog over its
		// parent instead of the screen centre chosen above.
		setLocationRelativeTo(parent);
		setTitle("Setting");

		loadUsers();
		loadParameters();
		refreshRegistration();

		// Escape is bound to closing. setVisible(true) comes last because, for a modal dialog, it
		// blocks until the dialog is disposed, so every table must already be loaded.
		JournalDao.bindEscapeToClose(this);
		setVisible(true);
	}

	/**
	 * Rebuilds three tables from one query. The user table comes straight from
	 * information_schema.users in name order. The batch table is copied from the user table's
	 * model, leaving out the logged-in user. The optional privilege table lists every registered
	 * group, unchecked. A reload therefore also clears every batch check box.
	 */
	final void loadUsers() {
		JournalDao.clearTable(userTable);

		DefaultTableModel model = (DefaultTableModel) userTable.getModel();
		String sql = "select * from information_schema.users order by name asc";

		try (Statement statement = JournalDao.createStatement();
				ResultSet resultSet = statement.executeQuery(sql)) {
			while (resultSet.next()) {
				Vector<Object> row = new Vector<>();
				String userName = resultSet.getString("name");

				row.add(userName);
				row.add(resultSet.getBoolean("admin"));
				// Each row makes a separate getPermissionSummary call for that user.
				row.add(JournalDao.getPermissionSummary(userName));

				model.addRow(row);
			}
		} catch (SQLException e) {
			// On an SQL error the message is shown and the method carries on, so the batch table
			// is built from whatever rows were read before the failure.
			JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
		}

		JournalDao.clearTable(batchTable);

		DefaultTableModel batchModel = (DefaultTableModel) batchTable.getModel();

		// the batch list leaves out the logged-in user
		for (int index = 0; index < model.getRowCount(); ++index) {
			String candidateName = (String) model.getValueAt(index, 0);

			// nullToEmpty keeps a null name cell from throwing, and the match ignores case. With
			// login "admin", a row "ADMIN" is skipped while "BOB" is copied as [false, BOB, admin
			// flag, summary].
			if (JournalDao.nullToEmpty(candidateName).equalsIgnoreCase(JournalDao.getUserName())) {
				continue;
			}

			Vector<Object> row = new Vector<>();

			// The leading false is the unchecked Select column.
			row.add(false);
			row.add(candidateName);
			row.add((Boolean) model.getValueAt(index, 1));
			row.add((String) model.getValueAt(index, 2));
			batchModel.addRow(row);
		}

		JournalDao.clearTable(optionalPrivilegesTable);

		DefaultTableModel optionalModel = (DefaultTableModel) optionalPrivilegesTable.getModel();

		// The PrivilegeOwner object itself goes in column 0, so getSelectedPrivileges returns
		// objects rather than display text.
		for (PrivilegeOwner group : (List<PrivilegeOwner>) PrivilegeRegistry.allGroups) {
			Vector<Object> row = new Vector<>();

			row.add(group);
			row.add(false);
			optionalModel.addRow(row);
		}
	}

	/**
	 * Clears and refills the parameter table with one row per entry in SettingsRegistry.settings,
	 * in registry order; an empty registry leaves the table empty.
	 */
	final void loadParameters() {
		JournalDao.clearTable(parameterTable);

		DefaultTableModel model = (DefaultTableModel) parameterTable.getModel();
		List<Setting> settings = SettingsRegistry.settings;

		for (Setting setting : settings) {
			Vector<Object> row = new Vector<>();

			row.add(setting);
			row.add(setting.getValue());
			row.add(setting.getTitle());
			row.add(setting.getDescription());
			model.addRow(row);
		}
	}

	/**
	 * Turns off the three batch buttons so they cannot be clicked again until onBatchCompleted
	 * re-enables them.
	 */
	final void disableButtons() {
		addPrivilegesButton.setEnabled(false);
		removePrivilegesButton.setEnabled(false);
		setPrivilegesButton.setEnabled(false);
	}

	/**
	 * Moving the caret to 0 scrolls the text area back to the first line after the new text is
	 * set.
	 */
	final void refreshRegistration() {
		registrationTextArea.setText(JournalDao.getRegistrationMessage());
		registrationTextArea.setCaretPosition(0);
		registrationTextArea.setEditable(false);
	}

	/**
	 * UserEditDialog is opened with an empty name for a new user. A non-empty returned name means
	 * something was saved, so the tables are reloaded and that user's row is found by text and
	 * selected. An empty result leaves everything as it was.
	 */
	void createUser() {
		String userName = new UserEditDialog("").getOriginalName();

		if (!userName.isEmpty()) {
			loadUsers();

			// The row-count check skips the lookup when the reload produced no rows, for example
			// after a query error.
			if (userTable.getRowCount() > 0) {
				int row = JournalDao.findRowByText(userTable, userName);
				JournalDao.selectRow(userTable, row);
			}
		}
	}

	/**
	 * Needs a selected row. The name is trimmed and upper-cased (" bob " becomes "BOB") before
	 * use, and the logged-in user is refused, so nobody edits their own privileges here.
	 */
	void editUser() {
		if (userTable.getSelectedRow() < 0) {
			return;
		}

		String userName = JournalDao.nullToEmpty(JournalDao.cellText(userTable, 0)).trim().toUpperCase();

		if (userName.isEmpty()) {
			return;
		}

		if (userName.equalsIgnoreCase(JournalDao.getUserName())) {
			JournalDao.showError(this, "Cannot update current user's privileges");
			return;
		}

		// After the reload, the row is looked up by the returned name rather than userName, so it
		// is reselected under whatever name the edit dialog reports.
		String savedName = new UserEditDialog(userName).getOriginalName();

		if (!savedName.isEmpty()) {
			loadUsers();

			if (userTable.getRowCount() > 0) {
				int row = JournalDao.findRowByText(userTable, savedName);
				JournalDao.selectRow(userTable, row);
			}
		}
	}

	/**
	 * Applies the same guards as editUser, then asks for a yes/no confirmation before calling
	 * dropUser.
	 */
	void deleteUser() {
		if (userTable.getSelectedRow() < 0) {
			return;
		}

		String userName = JournalDao.nullToEmpty(JournalDao.cellText(userTable, 0)).trim().toUpperCase();

		if (userName.isEmpty()) {
			return;
		}

		if (userName.equalsIgnoreCase(JournalDao.getUserName())) {
			JournalDao.showError(this, "Cannot delete your own account");
			return;
		}

		if (JournalDao.confirmContinue(this) == JOptionPane.YES_OPTION) {
			ValidationResult result = JournalDao.dropUser(userName);

			// A code above zero counts as success and reloads the tables. Zero or below shows the
			// returned message, or a generic text when that message is empty.
			if (result.getCode() > 0) {
				JournalDao.showInformation(this, "User deleted");
				loadUsers();
				return;
			}

			String message = result.getMessage();

			if (message.isEmpty()) {
				message = "Error deleting user";
			}

			JournalDao.showError(this, message);
		}
	}

	/**
	 * Writes every row, changed or not. The column 2 text is null-guarded and trimmed before
	 * saveValue on the row's Setting, so "  30 " is saved as "30". Reloading afterwards shows the
	 * values as the settings now report them.
	 */
	void saveParameters() {
		DefaultTableModel model = (DefaultTableModel) parameterTable.getModel();

		for (int index = 0; index < model.getRowCount(); ++index) {
			((Setting) model.getValueAt(index, 0)).saveValue(JournalDao.nullToEmpty((String) model.getValueAt(index, 2)).trim());
		}

		JournalDao.showInformation(this, "Data saved successfully");
		loadParameters();
	}

	/**
	 * Opens a RecordEditDialog titled with the button text and passes it: the
	 * extra_order_reference table and its name column, duplicate, success and in-use messages, the
	 * order_reference_id column, and the list { appointment }. openOrderType differs only in these
	 * strings.
	 */
	void openOrderReference() {
		new RecordEditDialog(this, orderReferenceButton.getText(), "extra_order_reference", "name",
				"Order reference already exists", "Data saved successfully", "order_reference_id",
				"Order reference is used in another resources", new String[] { "appointment" }).setVisible(true);
	}

	void openOrderType() {
		new RecordEditDialog(this, orderTypeButton.getText(), "extra_order_type", "name",
				"Order type already exists", "Data saved successfully", "order_type_id",
				"Order type is used in another resources", new String[] { "appointment" }).setVisible(true);
	}

	/**
	 * Unlike the other two methods, the table list passed here is { sale_order }.
	 */
	void openOrderAction() {
		new RecordEditDialog(this, orderActionButton.getText(), "extra_order_action", "name",
				"Order action already exists", "Data saved successfully", "order_action_id",
				"Order action is used in another resources", new String[] { "sale_order" }).setVisible(true);
	}

	/**
	 * Checks every row of the batch table by writing true to column 0; selectNoUsers below writes
	 * false the same way.
	 */
	void selectAllUsers() {
		DefaultTableModel model = (DefaultTableModel) batchTable.getModel();

		for (int index = 0; index < model.getRowCount(); ++index) {
			model.setValueAt(true, index, 0);
		}
	}

	void selectNoUsers() {
		DefaultTableModel model = (DefaultTableModel) batchTable.getModel();

		for (int index = 0; index < model.getRowCount(); ++index) {
			model.setValueAt(false, index, 0);
		}
	}

	/**
	 * After confirmation, disables the batch buttons and copies the checked users and privileges
	 * into tableNames and authenticated before execute. The worker's inputs are therefore fixed
	 * before it starts, and later clicks in the tables do not change them. Empty selections are
	 * not rejected here; the lists are simply empty.
	 */
	void addPrivileges() {
		if (JournalDao.confirmContinue(this) == JOptionPane.YES_OPTION) {
			SwingWorker<?, ?> worker = new LoadEntriesWorker(this);
			disableButtons();
			tableNames = getSelectedUserNames();
			authenticated = getSelectedPrivileges();
			worker.execute();
		}
	}

	/**
	 * Follows the same sequence as addPrivileges, with ImportEntriesWorker.
	 */
	void removePrivileges() {
		if (JournalDao.confirmContinue(this) == JOptionPane.YES_OPTION) {
			SwingWorker<?, ?> worker = new ImportEntriesWorker(this);
			disableButtons();
			tableNames = getSelectedUserNames();
			authenticated = getSelectedPrivileges();
			worker.execute();
		}
	}

	/**
	 * Follows the same sequence as addPrivileges, with RefreshEntriesWorker.
	 */
	void setPrivileges() {
		if (JournalDao.confirmContinue(this) == JOptionPane.YES_OPTION) {
			SwingWorker<?, ?> worker = new RefreshEntriesWorker(this);
			disableButtons();
			tableNames = getSelectedUserNames();
			authenticated = getSelectedPrivileges();
			worker.execute();
		}
	}

	/**
	 * The registration text is refreshed after the prompt returns, whatever its outcome.
	 */
	void upgradeRegistration() {
		JournalDao.promptRegistration(this);
		refreshRegistration();
	}

	/**
	 * Collects the column 1 names of rows whose column 0 is true, in table order. Rows [true,
	 * BOB], [false, CAROL], [true, DAN] give [BOB, DAN]; no checked rows gives an empty list.
	 */
	List<String> getSelectedUserNames() {
		DefaultTableModel model = (DefaultTableModel) batchTable.getModel();
		List<String> names = new ArrayList<>();

		for (int index = 0; index < model.getRowCount(); ++index) {
			String name = (String) model.getValueAt(index, 1);

			if ((Boolean) model.getValueAt(index, 0)) {
				names.add(name);
			}
		}

		return names;
	}

	/**
	 * Runs the same scan over the privilege table, with the Boolean in column 1 and the
	 * PrivilegeOwner in column 0.
	 */
	List<PrivilegeOwner> getSelectedPrivileges() {
		DefaultTableModel model = (DefaultTableModel) optionalPrivilegesTable.getModel();
		List<PrivilegeOwner> privileges = new ArrayList<>();

		for (int index = 0; index < model.getRowCount(); ++index) {
			PrivilegeOwner privilege = (PrivilegeOwner) model.getValueAt(index, 0);

			if ((Boolean) model.getValueAt(index, 1)) {
				privileges.add(privilege);
			}
		}

		return privileges;
	}

	/**
	 * Reloading first resets every check box and privilege summary. Then the three buttons turned
	 * off by disableButtons are re-enabled and the status text is cleared.
	 */
	void onBatchCompleted() {
		loadUsers();
		addPrivilegesButton.setEnabled(true);
		removePrivilegesButton.setEnabled(true);
		setPrivilegesButton.setEnabled(true);
		statusLabel.setText("");
		JournalDao.showInformation(this, "Operation completed");
	}

	/**
	 * The batch workers' user names and privileges, taken on the event thread before execute.
	 */
	List<String> tableNames;
	List<PrivilegeOwner> authenticated;
	private JButton newButton;
	JButton addPrivilegesButton;
	private JButton allButton;
	JTable batchTable;
	JLabel statusLabel;
	private JButton noneButton;
	private JPanel batchPanel;
	JTable optionalPrivilegesTable;
	private JScrollPane optionalScrollPane;
	JButton removePrivilegesButton;
	private JScrollPane batchScrollPane;
	JButton setPrivilegesButton;
	/**
	 * userTable and parameterTable are read by SettingDialogWindowListener on close, to save their
	 * widths under Setting_User and Setting_Parameter, the keys the constructor restores from.
	 */
	JTable userTable;
	private JButton deleteButton;
	private JButton editButton;
	JButton orderActionButton;
	JButton orderReferenceButton;
	JButton orderTypeButton;
	private JPanel systemConfigPanel;
	private JScrollPane configScrollPane;
	JTable parameterTable;
	private JButton upgradeButton;
	private JPanel registrationPanel;
	private JScrollPane registrationScrollPane;
	private JTextArea registrationTextArea;
	private JPanel resourcePanel;
	private JLabel messageLabel;
	private JButton saveButton;
	private JScrollPane userScrollPane;
	private JTabbedPane tabbedPane;
	private JPanel userPanel;
}
