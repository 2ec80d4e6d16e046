/*
 * Shows a modal dialog for exporting a JTable. The constructor stores the table and an identifier,
 * offers the keys of JournalDao.exportExtensions as format choices, then blocks in setVisible
 * until the dialog is closed. ExportButtonListener reads the table, formatCombo and formatCode
 * fields to run the export, and ExportWindowListener disposes the dialog after the user confirms
 * closing.
 */
package com.garvarel.system;

import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JTable;

public final class ExportDialog extends javax.swing.JDialog {
    
    /**
     * Set by the constructor and read by ExportButtonListener; this is the table whose contents
     * are exported.
     */
    JTable table;
    
    /**
     * Holds the constructor's id, with null turned into an empty string, and is passed to
     * exportTable as the format code.
     */
    String formatCode = "";
    
    private javax.swing.JButton exportButton;
    
    private javax.swing.JLabel formatLabel;
    
    private javax.swing.JLabel idLabel;
    
    /**
     * Filled with the keys of JournalDao.exportExtensions; its selected text is used as the export
     * extension.
     */
    JComboBox formatCombo;

    /**
     * Creates and shows the export dialog.
     * @param table the table to export
     * @param id the identifier shown in the dialog
     */
    public ExportDialog(final JTable table, final String id) {
        idLabel = new javax.swing.JLabel();
        formatLabel = new javax.swing.JLabel();
        exportButton = new javax.swing.JButton();
        formatCombo = new javax.swing.JComboBox<>();

        // Close requests are left to ExportWindowListener, which disposes the dialog only after
        // confirmation.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(480, 200));
        setModal(true);
        setResizable(false);
        addWindowListener(new ExportWindowListener(this));

        idLabel.setText("ID");

        formatLabel.setDisplayedMnemonic('F');
        formatLabel.setFont(formatLabel.getFont());
        formatLabel.setLabelFor(formatCombo);
        formatLabel.setText("Format");

        exportButton.setMnemonic('E');
        exportButton.setText("Export");
        exportButton.addActionListener(new ExportButtonListener(this));

        final javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(formatLabel)
                    .addComponent(idLabel))
                .addGap(66, 66, 66)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(exportButton)
                    .addComponent(formatCombo, 0, 322, Short.MAX_VALUE))
                .addGap(24, 24, 24))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(idLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(formatLabel)
                    .addComponent(formatCombo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 73, Short.MAX_VALUE)
                .addComponent(exportButton)
                .addGap(24, 24, 24))
        );

        setSize(new java.awt.Dimension(490, 230));
        setLocationRelativeTo(null);
        JournalDao.showLicenseNotice(this);
        
        this.table = table;
        formatCode = JournalDao.nullToEmpty(id);
        setTitle("Export");
        // The label shows the id as given, while formatCode holds the null-safe copy.
        idLabel.setText(id);
        // Emptied before filling, so only the export extension keys are offered.
        formatCombo.removeAllItems();
        
        Set<String> formats = (Set<String>) JournalDao.exportExtensions.keySet();
        for (String format : formats){
            formatCombo.addItem(format);
        }
        
        // Because the dialog is modal, this returns only when it is disposed, so every field must
        // already be set.
        setVisible(true);
    }
}
