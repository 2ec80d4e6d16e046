/*
 * Shows a string in an editable pane inside a modal dialog and hands back the edited text. The
 * constructor blocks in setVisible until the dialog is disposed. The Return listener first copies
 * the pane's text into text, while closing the window asks for confirmation and leaves text as it
 * was passed in. The size is stored under the key "Pop-up" when the dialog closes and restored
 * from that key when it opens.
 */
package com.garvarel.system;

import java.awt.Dimension;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Text popup displaying associated text
 */
public final class TextPopupDialog extends JDialog {

	/**
	 * Read by callers through getText after the constructor returns.
	 */
	String text = "";

	private JButton returnButton;
	private JScrollPane scrollPane;
	JEditorPane textPane;

	/**
	 * Constructor.
	 *
	 * @param parent Parent dialog
	 * @param title Window title
	 * @param text Text to display
	 */
	public TextPopupDialog(JDialog parent, String title, String text) {

		super(parent, true);

		returnButton = new JButton();
		scrollPane = new JScrollPane();
		textPane = new JEditorPane();

		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setPreferredSize(new Dimension(850, 600));
		addWindowListener(new TextPopupWindowListener(this));

		returnButton.setMnemonic('R');
		returnButton.setText("Return");
		returnButton.addActionListener(new TextPopupReturnListener(this));

		scrollPane.setViewportView(textPane);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(returnButton)
										.addComponent(scrollPane))
								.addGap(24, 24, 24))
		);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(24, 24, 24)
								.addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)
								.addGap(18, 18, 18)
								.addComponent(returnButton)
								.addGap(24, 24, 24))
		);

		setSize(new Dimension(860, 630));
		setLocationRelativeTo(null);
		setModal(true);
		setTitle(title);
		JournalDao.bindEscapeToClose(this);
		// Runs after setSize so that setSize does not override it; the key must match the one
		// TextPopupWindowListener saves under.
		JournalDao.restoreDialogSize(this, "Pop-up");

		JournalDao.applyEditorFont(textPane);
		JournalDao.addMouseHandler(textPane);

		this.text = text;
		textPane.setText(text);
		// Starts the view at the top of the text instead of the end.
		textPane.setCaretPosition(0);

		setLocationRelativeTo(parent);
		// Modal, so this returns only once the dialog is disposed.
		setVisible(true);
	}

	/**
	 * Get associated text.
	 */
	public final String getText() {
		return text;
	}
}
//end of TextPopupDialog
