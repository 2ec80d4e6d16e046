/*
 * Shows a modal, non-resizable dialog with one HTML tip at a time, a "Tip n of m" label, Previous
 * and Next buttons and a "Show tips at startup" check box. Both constructors run initComponents
 * and then initDialog. initDialog restores the check box from the saved setting, shows a random
 * tip and then blocks in setVisible until the dialog closes. The buttons call showTip, which takes
 * the tip from TipProvider's shared cursor and then refreshes the buttons and label from that same
 * cursor. Closing disposes the dialog through TipDialogWindowListener, which then saves the check
 * box state.
 */
package com.garvarel.system;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * Tip of the day dialog.
 */
public final class TipOfTheDayDialog extends JDialog {

	// Tip label:
	private JLabel tipCountLabel;
	// Editor pane:
	private JEditorPane tipEditorPane;
	// Scroll pane:
	private JScrollPane scrollPane;
	// Navigation buttons:
	private JButton nextButton, previousButton;
	// Show tips check box:
	JCheckBox showTipsCheckBox;

	// <editor-fold defaultstate="collapsed" desc="Constructor">
	/**
	 * Constructor.
	 * 
	 * @param _parent parent dialog
	 */
	public TipOfTheDayDialog(final JDialog _parent) {
		super(_parent, true);
		// initComponents must come first, because initDialog uses the check box, editor pane and
		// buttons that it creates.
		initComponents();
		initDialog();
	}// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructor">
	/**
	 * Constructor.
	 * 
	 * @param _parent parent frame
	 */
	public TipOfTheDayDialog(final JFrame _parent) {
		super(_parent, true);
		initComponents();
		initDialog();
	}// </editor-fold>

	/**
	 * Order matters: the content type and first tip are set before setVisible, because the modal
	 * setVisible blocks until the dialog closes.
	 */
	private void initDialog() {
		JournalDao.bindEscapeToClose(this);
		setTitle("Tip of the Day");
		// The key matches the one TipDialogWindowListener saves under, so the check box reopens in
		// its last saved state.
		JournalDao.restoreCheckBox(showTipsCheckBox, "Tip of the Day_show");
		JournalDao.applyEditorFont(tipEditorPane);
		// HTML content type makes the b, i and u tags in the tip strings render as formatting; it
		// is set before showTip so the first tip is parsed as HTML.
		tipEditorPane.setContentType("text/html");
		showTip(true, false);
		// Show dialog:
		setVisible(true);
	}

	/**
	 * Shows tip.
	 * 
	 * @param random whether to show tip randomly or not
	 * @param previous whether to show previous tip or not
	 */
	final void showTip(final boolean random, final boolean previous) {
		Tip tip;
		if (random) {
			tip = TipProvider.randomTip();
		} else if (previous) {
			tip = TipProvider.previousTip();
		} else {
			tip = TipProvider.nextTip();
		}
		// The buttons are refreshed after the cursor moves, so at the last tip Next is disabled
		// and cannot ask for an index past the list.
		TipProvider.updateNavButtons(previousButton, nextButton);
		// The displayed number is one-based: cursor 0 with 41 tips shows "Tip 1 of 41".
		tipCountLabel.setText("Tip " + tip.getIndex() + " of " + TipProvider.getTipCount());
		tipEditorPane.setText(tip.getText());
		// Resets the view to the top of the new tip instead of leaving it at the end of the
		// inserted text.
		tipEditorPane.setCaretPosition(0);
	}

	// <editor-fold defaultstate="collapsed" desc="Initialization">
	private void initComponents() {
		nextButton = new JButton();
		scrollPane = new JScrollPane();
		tipEditorPane = new JEditorPane();
		showTipsCheckBox = new JCheckBox();
		tipCountLabel = new JLabel();
		previousButton = new JButton();

		// Close requests go only to the window listener, which disposes the dialog; disposal then
		// fires windowClosed, where the setting is saved.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(450, 330));
		setResizable(false);
		addWindowListener(new TipDialogWindowListener(this));

		nextButton.setMnemonic('N');
		nextButton.setText("Next");
		nextButton.addActionListener(new NextButtonListener(this));

		tipEditorPane.setEditable(false);
		scrollPane.setViewportView(tipEditorPane);

		showTipsCheckBox.setMnemonic('S');
		showTipsCheckBox.setText("Show tips at startup");

		// A single space gives the label text, so the layout reserves a line for it before the
		// first tip is set.
		tipCountLabel.setText(" ");

		previousButton.setMnemonic('P');
		previousButton.setText("Previous");
		previousButton.addActionListener(new PreviousButtonListener(this));

		// <editor-fold defaultstate="collapsed" desc="Layouting">
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// Horizontally there are 24-pixel margins; the label and scroll pane stretch across, and
		// the stretchable gap pushes Previous and Next to the right of the check box.
		layout.setHorizontalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
					.addComponent(tipCountLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 402, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(showTipsCheckBox)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(previousButton)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(nextButton)))
				.addGap(24, 24, 24))
		);
		// Vertically there are 24-pixel margins, with the scroll pane taking the spare height
		// between the label and the baseline-aligned row of check box and buttons.
		layout.setVerticalGroup(
			layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addComponent(tipCountLabel)
				.addGap(18, 18, 18)
				.addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 210, Short.MAX_VALUE)
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
					.addComponent(nextButton)
					.addComponent(showTipsCheckBox)
					.addComponent(previousButton))
				.addGap(24, 24, 24))
		);
		// </editor-fold>
		// Set up dialog size:
		setSize(new Dimension(460, 360));
		// A null argument centres the dialog on the screen, not over the parent.
		setLocationRelativeTo(null);
	}// </editor-fold>
}
