/*
 * Shows read-only HTML in a dialog with print and font-size controls, and keeps it registered in a
 * caller-supplied map by record id while it is open. Both constructors run initComponents and
 * store their arguments. They register the dialog under recordId when the map is non-null, then
 * call populateContent, which applies the print font, sets the HTML, updates the font controls and
 * ends with setVisible. fontSize is shared with the Smaller and Larger listeners, which change it
 * in 0.5 steps and then call updateFontControls. ViewerWindowAdapter removes the map entry and
 * disposes the dialog when confirmCloseDialog returns 0.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.text.JTextComponent;

/**
 * This class is used for viewing HTML content, with font size controls and printing.
 * Open dialogs are registered by record id in the given map while shown.
 *
 */
public final class HtmlViewerDialog extends JDialog {

    /**
     * Key for openDialogs; put autoboxes it to Long, so lookups and removal must also use a Long
     * key.
     */
    long recordId = -1;
    private String title = "";
    private String content = "";
    /**
     * Package-visible so ViewerWindowAdapter can remove this dialog on close; null means the
     * dialog is never registered.
     */
    HashMap openDialogs = null;
	/**
	 * Current size as returned by JournalDao; the font listeners write it and the button states
	 * keep it between 0.5 and 30.
	 */
	float fontSize = 0;

    public HtmlViewerDialog(JFrame parent, boolean modal, long recordId, String content, String title, HashMap openDialogs) {
        super(parent, modal);
        initComponents();
        this.recordId = recordId;
        this.content = content;
        this.title = title;
        this.openDialogs = openDialogs;
        // Registration comes before populateContent because for a modal dialog its setVisible call
        // does not return until closing; a second dialog with the same recordId replaces the
        // earlier map value.
        if (this.openDialogs != null) {
            this.openDialogs.put(this.recordId, this);
        }
        populateContent();
    }

    public HtmlViewerDialog(JDialog parent, boolean modal, long recordId, String content, String title, HashMap openDialogs) {
        super(parent, modal);
        initComponents();
        this.recordId = recordId;
        this.content = content;
        this.title = title;
        this.openDialogs = openDialogs;
        if (this.openDialogs != null) {
            this.openDialogs.put(this.recordId, this);
        }
        populateContent();
    }

	private void populateContent() {
        JournalDao.bindEscapeToClose(this);
        this.setTitle(title);
		// The returned size seeds fontSize before updateFontControls reads it.
		fontSize = JournalDao.applyPrintFont(editor);
		editor.setContentType("text/html");
        editor.setText(content);
		updateFontControls();
		JournalDao.addMouseHandler((JTextComponent)editor);
        // Showing comes last, after all content and the privilege buttons are set. For a modal
        // dialog this call blocks until the window is disposed.
        setupButtons();
        setVisible(true);
	}

    private void setupButtons() {
		// The override privilege governs the Smaller and Larger buttons; only holders of it get a
		// resizable window, since initComponents turns resizing off.
		JournalDao.setPrivilegeButtons(PrivilegeRegistry.override, new JButton[]{smallerButton, largerButton});
        if (JournalDao.hasPrivilege(PrivilegeRegistry.override)) {
            setResizable(true);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        printButton = new JButton();
        scrollPane = new JScrollPane();
        editor = new JEditorPane();
        fontSizeLabel = new JLabel();
        smallerButton = new JButton();
        largerButton = new JButton();
        fontSizeValue = new JLabel();

        // Closing is routed through ViewerWindowAdapter so it can ask first and unregister the
        // dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(800, 500));
        setResizable(false);
        addWindowListener(new ViewerWindowAdapter(this));

        printButton.setMnemonic('P');
        printButton.setText("Print");
        printButton.addActionListener(new HtmlViewerPrintListener(this));

        editor.setEditable(false);
        scrollPane.setViewportView(editor);

        fontSizeLabel.setText("Font Size");

        smallerButton.setMnemonic('S');
        smallerButton.setText("Smaller");
        smallerButton.addActionListener(new SmallerFontListener(this));

        largerButton.setMnemonic('L');
        largerButton.setText("Larger");
        largerButton.addActionListener(new LargerFontListener(this));

        fontSizeValue.setText(" ");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(fontSizeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fontSizeValue, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(smallerButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(largerButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(printButton)))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(printButton)
                    .addComponent(fontSizeLabel)
                    .addComponent(smallerButton)
                    .addComponent(largerButton)
                    .addComponent(fontSizeValue))
                .addGap(24, 24, 24))
        );

        // Starts slightly larger than the 800 by 500 minimum set above.
        setSize(new Dimension(810, 530));
        setLocationRelativeTo(null);
    }

	/**
	 * Disables a button when one more 0.5 step would leave the 0.5 to 30 range: at 1.0 Smaller
	 * stays enabled (0.5 >= 0.5) but at 0.5 it is disabled; at 29.5 Larger stays enabled, at 30 it
	 * is not.
	 */
	final void updateFontControls() {
		fontSizeValue.setText(JournalDao.formatMoney(BigDecimal.valueOf(fontSize), true));
		smallerButton.setEnabled(fontSize - 0.5f >= 0.5f);
		largerButton.setEnabled(fontSize + 0.5f <= 30);
	}

    /**
     * Package-visible because the font listeners pass it to JournalDao.adjustFontSize.
     */
    JEditorPane editor;
    private JLabel fontSizeLabel;
    private JLabel fontSizeValue;
    private JButton largerButton;
    private JButton printButton;
    private JScrollPane scrollPane;
    private JButton smallerButton;
}
