/*
 * Modal dialog for maintaining one table's records. A New row holds a name field and Save, and an
 * Edit row holds a record combo, a new-name field, Rename and Delete Unused. The dialog has no
 * logic of its own. It keeps the constructor's arguments and its components in package-private
 * fields, which RecordEditSaveListener, RenameActionListener and DeleteUnusedListener read. The
 * constructor never calls setVisible, so the caller has to show the dialog.
 */
package com.garvarel.system;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public final class RecordEditDialog extends JDialog {

	/**
	 * These are set once from the constructor arguments. userName is the first argument to
	 * fillComboByName, isValueUnique, updateColumnValue and deleteRows, and tableName is the
	 * second in the last three.
	 */
	String userName = null;
	String tableName = null;
	/**
	 * Messages shown by the listeners: inUseMessage when a new name is not unique, savedMessage
	 * after a successful change, and inUseDeleteMessage when the record is still found elsewhere.
	 */
	String inUseMessage = null;
	String savedMessage = null;
	String columnName = null;
	String inUseDeleteMessage = null;
	/**
	 * Table names that DeleteUnusedListener passes, together with columnName, to existsInTables
	 * before any delete.
	 */
	String[] existingNames = null;

	/**
	 * Package-private so the listeners can read the selection and text and can enable or disable
	 * the buttons.
	 */
	JComboBox recordCombo;
	JButton deleteUnusedButton;
	private JLabel editLabel;
	private JLabel newLabel;
	JTextField newNameField;
	JButton renameButton;
	JTextField editNameField;
	JButton saveButton;
	private JSeparator separator;

	public RecordEditDialog(final Component component, final String title, final String userName, final String tableName, final String inUseMessage, final String savedMessage, final String columnName, final String inUseDeleteMessage, final String[] existingNames) {
		// super() does not make the component the owner; the component is used only to place the
		// dialog.
		super();

		this.newLabel = new JLabel();
		this.editLabel = new JLabel();
		this.newNameField = new JTextField();
		this.saveButton = new JButton();
		this.separator = new JSeparator();
		this.recordCombo = new JComboBox();
		this.editNameField = new JTextField();
		this.renameButton = new JButton();
		this.deleteUnusedButton = new JButton();

		// The close box does nothing by itself, so DialogCloseAdapter can ask for confirmation
		// before disposing the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The 480 by 200 minimum is smaller than the 490 by 230 size set later, so the later size
		// applies.
		this.setMinimumSize(new Dimension(480, 200));
		this.setResizable(false);
		this.addWindowListener(new DialogCloseAdapter(this));

		// Because of setLabelFor, the N mnemonic moves focus to newNameField; likewise E focuses
		// the combo.
		this.newLabel.setDisplayedMnemonic('N');
		this.newLabel.setLabelFor(this.newNameField);
		this.newLabel.setText("New");

		this.editLabel.setDisplayedMnemonic('E');
		this.editLabel.setLabelFor(this.recordCombo);
		this.editLabel.setText("Edit");

		this.saveButton.setMnemonic('S');
		this.saveButton.setText("Save");
		this.saveButton.addActionListener(new RecordEditSaveListener(this));

		this.renameButton.setMnemonic('R');
		this.renameButton.setText("Rename");
		this.renameButton.addActionListener(new RenameActionListener(this));

		this.deleteUnusedButton.setMnemonic('D');
		this.deleteUnusedButton.setText("Delete Unused");
		this.deleteUnusedButton.addActionListener(new DeleteUnusedListener(this));

		final GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		// Horizontal: a label column, a 66-pixel gap, then three control rows. These are Rename
		// and Delete Unused followed by a stretchable gap with a preferred width of 137, the combo
		// fixed at 140 beside the edit field, and the new-name field beside Save. The separator
		// spans the full width.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addComponent(this.separator)
										.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(this.editLabel)
														.addComponent(this.newLabel))
												.addGap(66, 66, 66)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(layout.createSequentialGroup()
																.addComponent(this.renameButton)
																.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
																.addComponent(this.deleteUnusedButton)
																.addGap(0, 137, Short.MAX_VALUE))
														.addGroup(layout.createSequentialGroup()
																.addComponent(this.recordCombo, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(this.editNameField))
														.addGroup(layout.createSequentialGroup()
																.addComponent(this.newNameField)
																.addGap(18, 18, 18)
																.addComponent(this.saveButton))))
								)
								.addGap(24, 24, 24))
		);
		// Vertical order: the New row, a 10-pixel separator, the Edit row, and then the button
		// row. Each row is aligned on its baseline.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.newLabel)
										.addComponent(this.newNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.saveButton))
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(this.separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.editLabel)
										.addComponent(this.recordCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(this.editNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGap(18, 18, 18)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(this.renameButton)
										.addComponent(this.deleteUnusedButton))
								.addContainerGap(36, Short.MAX_VALUE))
		);
		// Not packed, so this fixed size wins over the layout's preferred size.
		this.setSize(new Dimension(490, 230));
		this.setLocationRelativeTo(null);

		// The fields are filled in the constructor, so they are ready before the dialog is shown
		// and any listener can run.
		this.userName = userName;
		this.tableName = tableName;
		this.inUseMessage = inUseMessage;
		this.savedMessage = savedMessage;
		this.columnName = columnName;
		this.inUseDeleteMessage = inUseDeleteMessage;
		this.existingNames = existingNames;

		// Recenters on the given component; with a null component the dialog stays centered on the
		// screen.
		this.setLocationRelativeTo(component);
		this.setModal(true);
		this.setTitle(title);

		// The listeners cast the selected item to ValidationResult, so every entry added here must
		// be of that type.
		JournalDao.fillComboByName(this.recordCombo, userName, "");
		JournalDao.bindEscapeToClose(this);
	}
}
