/*
 * Maintains the medical_check_up_reference table through a modal dialog: a list of all rows sorted
 * by name above a form for one row. Each button is wired to a listener object built with this
 * dialog, and the non-private methods here carry out the list, edit, delete, new, save and cancel
 * steps. checkUpId is the shared state that links these steps: editSelectedRow or startNewEntry
 * set it, and saveEntry reads it to choose between update and insert. Each successful delete or
 * save ends in loadTable, which rebuilds the list and disables the form again.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog for adding, editing or deleting Medical Check-Up Reference.
 */
public final class CheckUpReferenceDialog extends JDialog {

	/**
	 * Created with an empty title near the end of the constructor; the form shows its mode
	 * ("Edit", "New" or blank) by changing this title and repainting, so it must exist before
	 * clearForm first runs.
	 */
	TitledBorder titledBorder = null;

	/**
	 * Id of the row being edited: any value above zero makes saveEntry update that row, while the
	 * initial -1 and the 0 set by startNewEntry and cancelEntry make it insert. Example: editing
	 * the row with ID 12 sets 12, so OK runs the update with id=12.
	 */
	long checkUpId = -1;

	private JButton addButton;
	private JButton cancelButton;
	JTable table;
	private JButton deleteButton;
	JPanel formPanel;
	private JButton editButton;
	private JLabel nameLabel;
	private JLabel nameReportLabel;
	JTextField nameReportField;
	JTextField nameField;
	private JLabel referenceFLabel;
	JTextField referenceFField;
	private JLabel referenceMLabel;
	JTextField referenceMField;
	JButton okButton;
	private JScrollPane tableScrollPane;
	private JLabel unitLabel;
	JTextField unitField;

	/**
	 * Creates new form CheckUpReferenceDialog
	 */
	public CheckUpReferenceDialog() {

		tableScrollPane = new JScrollPane();
		table = new JTable();
		editButton = new JButton();
		deleteButton = new JButton();
		addButton = new JButton();
		formPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		nameReportLabel = new JLabel();
		nameReportField = new JTextField();
		unitLabel = new JLabel();
		unitField = new JTextField();
		referenceFLabel = new JLabel();
		referenceFField = new JTextField();
		referenceMLabel = new JLabel();
		referenceMField = new JTextField();
		okButton = new JButton();
		cancelButton = new JButton();

		// Closing is left to CheckUpReferenceWindowListener, which disposes only after the user confirms.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(800, 500));
		setModal(true);
		setResizable(false);
		addWindowListener(new CheckUpReferenceWindowListener(this));

		// Columns are ID, Name, Name (Report), Unit, Reference (F), Reference (M); loadTable adds
		// values in this order and editSelectedRow reads cells by positions 1 to 5.
		table.setModel(new SummaryTableModel(
				new Object[][] { },
				new String[] { "ID", "Name", "Name (Report)", "Unit", "Reference (F)", "Reference (M)" }));
		// Fixed column order keeps the on-screen positions the same as the indexes editSelectedRow
		// passes to cellText.
		table.getTableHeader().setReorderingAllowed(false);
		tableScrollPane.setViewportView(table);

		editButton.setMnemonic('E');
		editButton.setText("Edit");
		editButton.addActionListener(new CheckUpReferenceEditListener(this));

		deleteButton.setMnemonic('D');
		deleteButton.setText("Delete");
		deleteButton.addActionListener(new CheckUpReferenceDeleteListener(this));

		addButton.setMnemonic('A');
		addButton.setText("Add");
		addButton.addActionListener(new CheckUpReferenceNewListener(this));

		formPanel.setBorder(BorderFactory.createEtchedBorder());

		nameLabel.setDisplayedMnemonic('N');
		// Only the Name label is bold, matching saveEntry, which rejects an empty name but accepts
		// every other field blank.
		nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
		nameLabel.setLabelFor(nameField);
		nameLabel.setText("Name");

		nameReportLabel.setDisplayedMnemonic('R');
		nameReportLabel.setLabelFor(nameReportField);
		nameReportLabel.setText("Name (Report)");

		unitLabel.setDisplayedMnemonic('U');
		unitLabel.setLabelFor(unitField);
		unitLabel.setText("Unit");

		referenceFLabel.setDisplayedMnemonic('F');
		referenceFLabel.setLabelFor(referenceFField);
		referenceFLabel.setText("Reference (F)");

		referenceMLabel.setDisplayedMnemonic('M');
		referenceMLabel.setLabelFor(referenceMField);
		referenceMLabel.setText("Reference (M)");

		okButton.setMnemonic('O');
		okButton.setText("OK");
		okButton.addActionListener(new CheckUpReferenceOkListener(this));

		cancelButton.setMnemonic('C');
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new CheckUpReferenceCancelListener(this));

		GroupLayout layout = new GroupLayout(formPanel);
		formPanel.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(layout.createSequentialGroup()
												.addComponent(nameLabel)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(nameField, GroupLayout.PREFERRED_SIZE, 321,
														GroupLayout.PREFERRED_SIZE)
												.addGap(18, 18, 18)
												.addComponent(unitLabel)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(unitField, GroupLayout.DEFAULT_SIZE, 293,
														Short.MAX_VALUE))
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(nameReportLabel)
														.addComponent(referenceFLabel)
														.addComponent(referenceMLabel))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup()
																.addComponent(okButton)
																.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(cancelButton)
																.addGap(0, 0, Short.MAX_VALUE))
														.addComponent(referenceMField)
														.addComponent(referenceFField)
														.addComponent(nameReportField))))
								.addContainerGap())
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(nameLabel)
										.addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(unitLabel)
										.addComponent(unitField, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(nameReportLabel)
										.addComponent(nameReportField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(referenceFLabel)
										.addComponent(referenceFField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(referenceMLabel)
										.addComponent(referenceMField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(okButton)
										.addComponent(cancelButton))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		GroupLayout layout1 = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout1);
		layout1.setHorizontalGroup(
				layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout1.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(GroupLayout.Alignment.TRAILING, layout1.createSequentialGroup()
												.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(formPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
														.addComponent(tableScrollPane))
										.addGap(24, 24, 24))
										.addGroup(layout1.createSequentialGroup()
												.addComponent(addButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(editButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(deleteButton)
												.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
		);
		layout1.setVerticalGroup(
				layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout1.createSequentialGroup()
								.addGap(24, 24, 24)
								.addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(addButton)
										.addComponent(editButton)
										.addComponent(deleteButton))
								.addGap(18, 18, 18)
								.addComponent(formPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(24, 24, 24))
		);

		setSize(new Dimension(810, 530));
		setLocationRelativeTo(null);
		JournalDao.bindEscapeToClose(this);
		setTitle("Medical Check-Up Reference");

		// Wraps the etched border in a titled one so the form can show its mode; this must happen
		// before loadTable, because clearForm calls setTitle on titledBorder and would fail while
		// it is still null.
		titledBorder = BorderFactory.createTitledBorder(formPanel.getBorder(), "", TitledBorder.CENTER,
				TitledBorder.TOP);
		formPanel.setBorder(titledBorder);

		loadTable();

		// The dialog is modal, so this call does not return until the dialog is disposed;
		// everything the user sees must be set up above it.
		setVisible(true);
	}


	/**
	 * Refresh table contents
	 */
	final void loadTable() {

		// Disables the form's components; in this class only editSelectedRow and startNewEntry
		// turn them back on.
		JournalDao.setChildrenEnabled(formPanel, false);

		clearForm();
		// Old rows go before the query, so each call rebuilds the list rather than appending to
		// it.
		JournalDao.clearTable(table);

		DefaultTableModel model = (DefaultTableModel) table.getModel();

		// Sorted by name; a table with no rows just leaves the list empty.
		String sql = "select * from medical_check_up_reference order by name asc";
		try (
				PreparedStatement statement = JournalDao.prepareStatement(sql);
				ResultSet resultSet = statement.executeQuery()
		) {
			while (resultSet.next()) {

				Vector<Object> row = new Vector<>();

				// Values are added in header order: name_2 fills Name (Report), standard_2 fills
				// Reference (F) and standard_3 fills Reference (M).
				row.add(resultSet.getLong("id"));
				row.add(resultSet.getString("name"));
				row.add(resultSet.getString("name_2"));
				row.add(resultSet.getString("unit"));
				row.add(resultSet.getString("standard_2"));
				row.add(resultSet.getString("standard_3"));

				model.addRow(row);
			}
		} catch (SQLException exception) {

			// Rows read before the failure stay in the list, and the form stays disabled.
			JournalDao.showError(this, JournalDao.getSqlErrorMessage(exception));
		}
	}


	/**
	 * Clear form fields
	 */
	final void clearForm() {

		// A blank title removes the Edit or New label; the border has no link to the panel, so
		// repaint is needed to show the change.
		titledBorder.setTitle("");
		repaint();

		nameField.setText("");
		unitField.setText("");
		nameReportField.setText("");
		referenceFField.setText("");
		referenceMField.setText("");
		// Focus goes to Name, the one field saveEntry requires.
		nameField.requestFocusInWindow();
	}


	/**
	 * Load the selected row into the form for editing
	 */
	final void editSelectedRow() {

		// With no selection getSelectedRow returns -1 and nothing happens.
		if (table.getSelectedRow() >= 0) {

			// The id is taken first; clearForm does not touch checkUpId, and the fields are then
			// filled from the row's cells by column position.
			checkUpId = JournalDao.getSelectedId(table);
			clearForm();

			nameField.setText(JournalDao.cellText(table, 1));
			unitField.setText(JournalDao.cellText(table, 3));
			nameReportField.setText(JournalDao.cellText(table, 2));
			referenceFField.setText(JournalDao.cellText(table, 4));
			referenceMField.setText(JournalDao.cellText(table, 5));

			JournalDao.setChildrenEnabled(formPanel, true);
			titledBorder.setTitle("Edit");
			repaint();
		}
	}


	/**
	 * Delete the selected row after confirmation
	 */
	final void deleteSelectedRow() {

		// The && short-circuits, so the confirmation prompt appears only when a row is selected.
		if (table.getSelectedRow() >= 0 && JournalDao.confirmDeleteSelected(this) == JOptionPane.YES_OPTION) {

			checkUpId = JournalDao.getSelectedId(table);

			String sql = "delete from medical_check_up_reference where id=?";
			try (PreparedStatement statement = JournalDao.prepareStatement(sql)) {

				statement.setLong(1, checkUpId);
				statement.executeUpdate();
				// The list is refreshed only after a successful delete; on failure it is left as
				// it was.
				loadTable();
			} catch (SQLException exception) {

				JournalDao.showError(this, JournalDao.getSqlErrorMessage(exception));
			}
		}
	}


	/**
	 * Prepare the form for a new entry
	 */
	final void startNewEntry() {

		// Zero routes saveEntry to the insert branch.
		checkUpId = 0;
		clearForm();

		JournalDao.setChildrenEnabled(formPanel, true);
		titledBorder.setTitle("New");
		repaint();
	}


	/**
	 * Validate the form then insert or update the entry
	 */
	final void saveEntry() {

		// Whitespace-only input trims to empty, so a name of three spaces is rejected like a blank
		// one; the other fields may be saved empty.
		String name = JournalDao.nullToEmpty(nameField.getText()).trim();
		if (name.isEmpty()) {

			JournalDao.showFillFieldsError(this);
			return;
		}

		String nameReport = JournalDao.nullToEmpty(nameReportField.getText()).trim();
		String unit = JournalDao.nullToEmpty(unitField.getText()).trim();
		String referenceF = JournalDao.nullToEmpty(referenceFField.getText()).trim();
		String referenceM = JournalDao.nullToEmpty(referenceMField.getText()).trim();

		String sql;
		if (checkUpId > 0) {

			// Another entry may not already use the name
			long existingId = JournalDao.findIdByName(name, "medical_check_up_reference", "id", "name");
			// An existing name is allowed only when it belongs to the row being edited. Example:
			// editing id 7 named Glucose and keeping that name finds existingId 7, so the check
			// passes; renaming it to a name held by id 3 gives 3 != 7 and shows the error.
			if (!JournalDao.isValueUnique("medical_check_up_reference", "name", name) && existingId != checkUpId) {

				JournalDao.showError(this, "Check-up name already exists");
				return;
			}

			sql = "update medical_check_up_reference set name=?, name_2=?, unit=?, standard_2=?, standard_3=? where id=?";
		} else {

			// For a new row, any existing row with the same name blocks the insert.
			if (!JournalDao.isValueUnique("medical_check_up_reference", "name", name)) {

				JournalDao.showError(this, "Check-up name already exists");
				return;
			}

			sql = "insert into medical_check_up_reference(name, name_2, unit, standard_2, standard_3) values(?, ?, ?, ?, ?)";
		}

		// Turned back on here only if the statement fails; after a success the form goes through
		// loadTable, which disables it.
		okButton.setEnabled(false);

		try (PreparedStatement statement = JournalDao.prepareStatement(sql)) {

			statement.setString(1, name);
			statement.setString(2, nameReport);
			statement.setString(3, unit);
			statement.setString(4, referenceF);
			statement.setString(5, referenceM);
			// Only the update statement has a sixth placeholder, the id in its where clause; the
			// insert has five.
			if (checkUpId > 0) {
				statement.setLong(6, checkUpId);
			}

			statement.executeUpdate();
		} catch (SQLException exception) {

			JournalDao.showError(this, JournalDao.getSqlErrorMessage(exception));
			okButton.setEnabled(true);
			return;
		}

		// A successful save refreshes the list, then clears and disables the form.
		loadTable();
	}


	/**
	 * Discard the form contents
	 */
	final void cancelEntry() {

		// Resetting to 0 means a later save inserts unless editSelectedRow sets an id first.
		checkUpId = 0;
		clearForm();

		// Leaves the form as loadTable does: empty and disabled.
		JournalDao.setChildrenEnabled(formPanel, false);
	}
}
