/*
 * Modal editor for one stored script, with a Code tab (name, language and category fields, the
 * source text and a Save button) and a Privileges tab listing every group from
 * PrivilegeRegistry.allGroups beside a checkbox. The constructor builds the layout and fills both
 * combos. It then loads the record for a positive codeId or shows a blank form, and finally calls
 * setVisible(true), which blocks until the dialog is disposed. The widgets and result fields are
 * package-private, so listeners in the package such as ScriptDetailWindowListener can read them
 * directly. After the constructor returns, callers read getCodeId and getSavedName.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

public final class ScriptDetailDialog extends JDialog {

	/**
	 * Id of the record to edit: values above zero make the constructor call loadCode, and anything
	 * else gives a blank form.
	 */
	long codeId = 0;
	JTable resultTable = null;
	/**
	 * Value reported by getCodeId. It starts at -1 and is separate from codeId.
	 */
	long newCodeId = -1;
	/**
	 * Value reported by getSavedName, empty until assigned.
	 */
	String savedName = "";
	private JPanel codePanel;
	private JScrollPane codeScrollPane;
	JEditorPane codeEditor;
	JTable privilegeTable;
	private JLabel messageLabel;
	JComboBox languageCombo;
	private JLabel languageLabel;
	private JLabel nameLabel;
	JTextField nameField;
	private JPanel privilegesPanel;
	private JScrollPane privilegesScrollPane;
	private JButton saveButton;
	private JTabbedPane tabbedPane;
	JComboBox categoryCombo;
	private JLabel categoryLabel;

	public ScriptDetailDialog(Frame parentFrame, long codeId, JTable resultTable) {
		super(parentFrame, true);

		tabbedPane = new JTabbedPane();
		codePanel = new JPanel();
		messageLabel = new JLabel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		languageLabel = new JLabel();
		languageCombo = new JComboBox<Object>();
		categoryLabel = new JLabel();
		categoryCombo = new JComboBox<Object>();
		saveButton = new JButton();
		codeScrollPane = new JScrollPane();
		codeEditor = new JEditorPane();
		privilegesPanel = new JPanel();
		privilegesScrollPane = new JScrollPane();
		privilegeTable = new JTable();

		// ======== this ========
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The minimum size is 980x500, and the initial size set further down is 990x530.
		setMinimumSize(new Dimension(980, 500));
		// Because the dialog is modal, setVisible(true) at the end of the constructor holds the
		// caller until dispose.
		setModal(true);
		// With DO_NOTHING_ON_CLOSE the title-bar close does nothing by itself, so this listener
		// decides whether the dialog actually closes.
		addWindowListener(new ScriptDetailWindowListener(this));

		// ======== messageLabel ========
		messageLabel.setText(" ");

		// ======== nameLabel ========
		nameLabel.setDisplayedMnemonic('N');
		// OR-ing BOLD into the current style forces bold and keeps any italic already set; the
		// other two labels get the same treatment.
		nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() | Font.BOLD));
		// setLabelFor ties the N mnemonic to nameField, so pressing it moves focus into that
		// field.
		nameLabel.setLabelFor(nameField);
		nameLabel.setText("Name");

		// ======== languageLabel ========
		languageLabel.setDisplayedMnemonic('L');
		languageLabel.setFont(languageLabel.getFont().deriveFont(languageLabel.getFont().getStyle() | Font.BOLD));
		languageLabel.setLabelFor(languageCombo);
		languageLabel.setText("Language");

		// ======== categoryLabel ========
		categoryLabel.setDisplayedMnemonic('C');
		categoryLabel.setFont(categoryLabel.getFont().deriveFont(categoryLabel.getFont().getStyle() | Font.BOLD));
		categoryLabel.setLabelFor(categoryCombo);
		categoryLabel.setText("Category");

		// ======== saveButton ========
		saveButton.setMnemonic('S');
		saveButton.setText("Save");
		// The save listener receives the whole dialog rather than single fields.
		saveButton.addActionListener(new ScriptSaveListener(this));

		// ======== codeScrollPane ========
		codeScrollPane.setViewportView(codeEditor);

		// ======== codePanel ========
		GroupLayout codePanelLayout = new GroupLayout(codePanel);
		codePanel.setLayout(codePanelLayout);
		// The control row uses fixed widths (name 200, language 170, category 160) with 18-pixel
		// gaps, and a trailing flexible gap packs it to the left while the message line and editor
		// span the full width.
		codePanelLayout.setHorizontalGroup(
			codePanelLayout.createParallelGroup()
				.addGroup(codePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addGroup(codePanelLayout.createParallelGroup()
						.addComponent(messageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGroup(codePanelLayout.createSequentialGroup()
							.addComponent(nameLabel)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(nameField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
							.addGap(18, 18, 18)
							.addComponent(languageLabel)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(languageCombo, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE)
							.addGap(18, 18, 18)
							.addComponent(categoryLabel)
							.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
							.addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
							.addGap(18, 18, 18)
							.addComponent(saveButton)
							.addGap(0, 0, Short.MAX_VALUE))
						.addComponent(codeScrollPane, GroupLayout.DEFAULT_SIZE, 920, Short.MAX_VALUE))
					.addContainerGap())
		);
		// Vertically the editor comes first and absorbs spare height (preferred 345), then the
		// message line, which holds a single space so it keeps a text line of height before any
		// message is set, then one baseline-aligned control row.
		codePanelLayout.setVerticalGroup(
			codePanelLayout.createParallelGroup()
				.addGroup(codePanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(codeScrollPane, GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(messageLabel)
					.addGap(18, 18, 18)
					.addGroup(codePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(nameLabel)
						.addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(languageLabel)
						.addComponent(languageCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(categoryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(saveButton)
						.addComponent(categoryLabel))
					.addContainerGap())
		);
		tabbedPane.addTab("Code", codePanel);

		// ======== privilegeTable ========
		privilegeTable.setModel(new PrivilegeTableModel(
			new Object[][] {
			},
			new String[] {
				"Optional Privilege", "Select"
			}
		));
		// Headers cannot be dragged, so the item column always stays left of the checkbox column.
		privilegeTable.getTableHeader().setReorderingAllowed(false);

		// ======== privilegesScrollPane ========
		privilegesScrollPane.setViewportView(privilegeTable);

		// ======== privilegesPanel ========
		GroupLayout privilegesPanelLayout = new GroupLayout(privilegesPanel);
		privilegesPanel.setLayout(privilegesPanelLayout);
		privilegesPanelLayout.setHorizontalGroup(
			privilegesPanelLayout.createParallelGroup()
				.addGroup(privilegesPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(privilegesScrollPane, GroupLayout.DEFAULT_SIZE, 920, Short.MAX_VALUE)
					.addContainerGap())
		);
		privilegesPanelLayout.setVerticalGroup(
			privilegesPanelLayout.createParallelGroup()
				.addGroup(privilegesPanelLayout.createSequentialGroup()
					.addContainerGap()
					.addComponent(privilegesScrollPane, GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
					.addContainerGap())
		);
		tabbedPane.addTab("Privileges", privilegesPanel);

		// The tab pane gets a 24-pixel margin on every side of the content pane.
		GroupLayout contentPanelLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(contentPanelLayout);
		contentPanelLayout.setHorizontalGroup(
			contentPanelLayout.createParallelGroup()
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addGap(24, 24, 24)
					.addComponent(tabbedPane)
					.addGap(24, 24, 24))
		);
		contentPanelLayout.setVerticalGroup(
			contentPanelLayout.createParallelGroup()
				.addGroup(contentPanelLayout.createSequentialGroup()
					.addGap(24, 24, 24)
					.addComponent(tabbedPane)
					.addGap(24, 24, 24))
		);
		setSize(new Dimension(990, 530));
		// Centered on screen first, then recentered on the parent after restoreDialogSize, so the
		// final placement uses whatever size is in effect at that point.
		setLocationRelativeTo(null);

		// Stored after the layout is built but before loadCode, which reads codeId.
		this.codeId = codeId;
		this.resultTable = resultTable;

		JournalDao.restoreDialogSize(this, "Script Detail");
		// Both combos are filled before loadCode runs, so its selection calls act on populated
		// combos.
		JournalDao.fillComboFromList(categoryCombo, JournalDao.allPrivileges, "");
		JournalDao.fillComboFromList(languageCombo, JournalDao.columnNames, "");
		setLocationRelativeTo(parentFrame);
		setTitle("Script Detail");
		// Only a codeId above zero loads a record. For example, 7 loads record 7, while 0 or -1
		// gives an empty form.
		if (codeId > 0) {
			loadCode();
		} else {
			resetForm();
		}
		// The caret is reset after the text is filled, so the editor opens at the first line
		// rather than wherever setText left it.
		codeEditor.setCaretPosition(0);
		JournalDao.applyEditorFont(codeEditor);
		JournalDao.addMouseHandler((JTextComponent) codeEditor);
		JournalDao.bindEscapeToClose(this);
		// This must be the last step: being modal, the call does not return until the dialog is
		// disposed.
		setVisible(true);
	}

	/**
	 * Returns newCodeId, not the codeId passed in, so a caller sees -1 unless newCodeId has been
	 * set.
	 */
	public final long getCodeId() {
		return newCodeId;
	}

	public final String getSavedName() {
		return savedName;
	}

	/**
	 * Blank form for a new script: clears the name and code, then rebuilds the privilege table
	 * with one unchecked row per group, in allGroups order.
	 */
	private void resetForm() {
		nameField.setText("");
		codeEditor.setText("");
		JournalDao.clearTable(privilegeTable);
		DefaultTableModel model = (DefaultTableModel) privilegeTable.getModel();
		// Each row stores the group object itself in column 0, which the default renderer shows
		// through toString, and false in the checkbox column.
		for (PrivilegeOwner g : (ArrayList<PrivilegeOwner>) PrivilegeRegistry.allGroups) {
			Vector<Object> row = new Vector<Object>();
			row.add(g);
			row.add(false);
			model.addRow(row);
		}
	}

	/**
	 * Fills the form from the code record with id codeId, one lookup per column (name, category,
	 * interpreter, code), then rebuilds the privilege table.
	 */
	private void loadCode() {
		String name = JournalDao.findString(codeId, "code", "name");
		nameField.setText(name);
		String category = JournalDao.findString(codeId, "code", "category");
		JournalDao.selectComboText(categoryCombo, category);
		String interpreter = JournalDao.findString(codeId, "code", "interpreter");
		JournalDao.selectComboText(languageCombo, interpreter);
		String selectedCode = JournalDao.findString(codeId, "code", "code");
		codeEditor.setText(selectedCode);
		// The names linked to this codeId in code_user decide which groups start checked.
		Vector<String> permittedUsers = JournalDao.listColumnWhere("code_user", "name", "code_id", codeId);
		JournalDao.clearTable(privilegeTable);
		DefaultTableModel model = (DefaultTableModel) privilegeTable.getModel();
		for (PrivilegeOwner g : (ArrayList<PrivilegeOwner>) PrivilegeRegistry.allGroups) {
			Vector<Object> row = new Vector<Object>();
			row.add(g);
			// A row is checked exactly when the group's name appears in that list, compared with
			// String equals; with names [ops, dev], a group named dev is checked and one named qa
			// is not.
			row.add(permittedUsers.contains(g.getName()));
			model.addRow(row);
		}
	}
}
