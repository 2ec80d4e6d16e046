/*
 * Builds a modal dialog for creating or editing one stored document, with a name field, a content
 * editor, and Run and Save buttons. The constructor lays out the widgets. When the id is positive
 * it loads the name and content from system_user_document. It ends with setVisible(true), which
 * blocks until the dialog is disposed. DocumentSaveListener writes savedId and savedName while the
 * dialog is showing, and the caller reads them through the getters once the constructor has
 * returned. DocumentEditWindowListener handles closing and stores the window size.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public final class DocumentEditDialog
extends JDialog {
    private JPanel contentPanel;
    private JScrollPane contentScroll;
    private JLabel statusLabel;
    private JLabel nameLabel;
    /**
     * Package-visible, like contentEditor, so the save, run and window listeners can read these
     * fields or move focus to them.
     */
    JTextField nameField;
    private JButton runButton;
    private JButton saveButton;
    private JTabbedPane tabbedPane;
    JEditorPane contentEditor;
    /**
     * Zero or less means a new document, so Save inserts; a positive value makes Save update the
     * row with this id.
     */
    long documentId = 0L;
    /**
     * The list table whose row Save rewrites after an update; when null, no row is rewritten.
     */
    JTable sourceTable = null;
    
    /**
     * Stays -1 unless an insert returns a generated key, so newDocument treats any value above -1
     * as a successful insert; updating an existing document leaves it at -1.
     */
    long savedId = -1L;
    String savedName = "";
    
    public DocumentEditDialog(final Frame parent, final long id, final JTable sourceTable) {
        super(parent, true);
        this.tabbedPane = new JTabbedPane();
        this.contentPanel = new JPanel();
        this.statusLabel = new JLabel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.saveButton = new JButton();
        this.contentScroll = new JScrollPane();
        this.contentEditor = new JEditorPane();
        this.runButton = new JButton();
        // 0 is DO_NOTHING_ON_CLOSE, so the title-bar close only runs
        // DocumentEditWindowListener.windowClosing, which asks before disposing.
        this.setDefaultCloseOperation(0);
        this.setMinimumSize(new Dimension(980, 500));
        this.setModal(true);
        this.addWindowListener(new DocumentEditWindowListener(this));
        this.statusLabel.setText(" ");
        this.nameLabel.setDisplayedMnemonic(KeyEvent.VK_N);
        this.nameLabel.setFont(this.nameLabel.getFont().deriveFont(this.nameLabel.getFont().getStyle() | Font.BOLD));
        this.nameLabel.setLabelFor(this.nameField);
        this.nameLabel.setText("Name");
        this.saveButton.setMnemonic(KeyEvent.VK_S);
        this.saveButton.setText("Save");
        this.saveButton.addActionListener(new DocumentSaveListener(this));
        this.contentScroll.setViewportView(this.contentEditor);
        this.runButton.setMnemonic(KeyEvent.VK_R);
        this.runButton.setText("Run (Calculator)");
        this.runButton.addActionListener(new DocumentRunListener(this));
        final GroupLayout contentPanelLayout = new GroupLayout(this.contentPanel);
        this.contentPanel.setLayout(contentPanelLayout);
        // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 lets a
        // component or gap stretch; the stretching gap pushes Run and Save to the right edge.
        contentPanelLayout.setHorizontalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentPanelLayout.createSequentialGroup().addContainerGap().addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.statusLabel, -1, -1, 32767).addGroup(contentPanelLayout.createSequentialGroup().addComponent(this.nameLabel).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.nameField, -2, 200, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.runButton).addGap(18, 18, 18).addComponent(this.saveButton)).addComponent(this.contentScroll, -1, 920, 32767)).addContainerGap()));
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(contentPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.contentScroll, -1, 345, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.statusLabel).addGap(18, 18, 18).addGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.nameLabel).addComponent(this.nameField, -2, -1, -2).addComponent(this.saveButton).addComponent(this.runButton)).addContainerGap()));
        this.tabbedPane.addTab("Content", this.contentPanel);
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.tabbedPane).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addComponent(this.tabbedPane).addGap(24, 24, 24)));
        // A default size and a screen-centred position come first; the size saved under "Data
        // Detail" is then applied and the dialog is re-centred on the parent.
        this.setSize(new Dimension(990, 530));
        this.setLocationRelativeTo(null);
        this.documentId = id;
        this.sourceTable = sourceTable;
        JournalDao.restoreDialogSize(this, "Data Detail");
        this.setLocationRelativeTo(parent);
        this.setTitle("Data Detail");
        // Only a positive id reads existing values; any other id starts with an empty name and
        // empty content.
        if (id > 0L) {
            final String name = JournalDao.findString(this.documentId, "system_user_document", "name");
            this.nameField.setText(name);
            final String content = JournalDao.findString(this.documentId, "system_user_document", "content");
            this.contentEditor.setText(content);
        }
        else {
            this.nameField.setText("");
            this.contentEditor.setText("");
        }
        // Puts the caret at the start so loaded text opens at its top.
        this.contentEditor.setCaretPosition(0);
        JournalDao.applyEditorFont(this.contentEditor);
        JournalDao.addMouseHandler(this.contentEditor);
        JournalDao.bindEscapeToClose(this);
        // Must stay last: the dialog is modal, so this call blocks until disposal, and any setup
        // placed after it would run only after the dialog has closed.
        this.setVisible(true);
    }
    
    /**
     * Meaningful only after the constructor returns, because Save sets it while the modal dialog
     * is showing.
     */
    public long getSavedId() {
        return this.savedId;
    }
    
    public String getSavedName() {
        return this.savedName;
    }
}
