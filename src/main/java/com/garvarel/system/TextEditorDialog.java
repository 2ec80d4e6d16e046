/*
 * Opens a modal editor dialog holding a scrollable editor pane and a Save button, loaded with the
 * given text. All setup runs in the constructor, and showing the dialog is its last step. Because
 * the dialog is modal, the constructor returns only after the dialog is hidden or disposed, so
 * callers read getText afterwards. Closing goes through EditorWindowCloseListener's confirmation,
 * and saving goes through TextEditorSaveListener; both receive this dialog.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Basic text editor dialog.
 * 
 */
public final class TextEditorDialog extends JDialog {

	// Text:
	String text = "";
	// Editor pane:
	JEditorPane editorPane;
	// Save button:
	private JButton saveButton;
	// Scroll pane:
	private JScrollPane scrollPane;

	// <editor-fold defaultstate="collapsed" desc="Constructor">
	/**
	 * Constructor.
	 * 
	 * @param _parent parent frame
	 * @param _title dialog title
	 * @param _text text to edit
	 */
	public TextEditorDialog(final Frame _parent, final String _title,
		final String _text) {
		super(_parent, true);

		saveButton = new JButton();
		scrollPane = new JScrollPane();
		editorPane = new JEditorPane();
		// The default close action is turned off so that the window listener alone decides, after
		// confirmation, whether the dialog is disposed.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new EditorWindowCloseListener(this));
		saveButton.setMnemonic('s');
		saveButton.setText("Save");
		saveButton.addActionListener(new TextEditorSaveListener(this));
		scrollPane.setViewportView(editorPane);

		// <editor-fold defaultstate="collapsed" desc="Layouting">
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
					.addComponent(saveButton)
					.addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE))
				.addGap(24, 24, 24))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
				.addGap(18, 18, 18)
				.addComponent(saveButton)
				.addGap(24, 24, 24))
		);
		// </editor-fold>

		setSize(new Dimension(860, 330));
		setLocationRelativeTo(null);
		// This call uses the parent, so it sets the final position and centres the dialog over the
		// parent frame.
		setLocationRelativeTo(_parent);
		setModal(true);
		setTitle(_title);
		JournalDao.bindEscapeToClose(this);
		JournalDao.applyEditorFont(editorPane);
		// The field starts as the passed text; getText returns this field, not the pane's current
		// contents.
		text = _text;
		editorPane.setText(_text);
		// The caret is put at the start so the view opens at the top of the text rather than at
		// its end.
		editorPane.setCaretPosition(0);
		// This is last because a modal setVisible blocks until the dialog closes; any step placed
		// after it would run only then.
		setVisible(true);
	}// </editor-fold>

	/**
	 * Gets text.
	 * 
	 * @return text
	 */
	public final String getText() {
		return text;
	}
}
