/*
 * Searches the account_asset table and lists the matches in a read-only, single-selection table,
 * with New and Edit opening AssetDialog, Print and Export passing the table on, and a script combo
 * with a Run button. The constructor creates every control, attaches a listener object to each,
 * lays them out, registers the frame in the caller's open-windows map under "Asset" and restores
 * the saved size and column widths. loadAssets rebuilds the rows from a query chosen by the All
 * box, the field combo and the keyword, then reapplies the row count, Edit enablement and
 * privilege checks. The static helpers act on the frame passed to them rather than on an instance.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * List of the account_asset rows, registered under the key "Asset" in the shared open-windows
 * map. New and Edit open AssetDialog.
 */
public final class AssetFrame extends JFrame {

    private JLabel statusLabel;
    private JButton newButton;
    private JButton editButton;
    private JButton exportButton;
    private JButton printButton;
    private JButton runButton;
    private JButton searchButton;
    private JScrollPane tableScroll;
    private JComboBox scriptCombo;
    JCheckBox allCheckBox;
    JComboBox fieldCombo;
    JTable resultTable;
    JTextField searchField;
    /**
     * Caller-owned map of open windows; the constructor stores it and adds this frame under
     * "Asset", and confirmClose takes that entry out, so the map passed in must not be null.
     */
    HashMap openWindows = null;

    public AssetFrame(final HashMap openWindows) {
        // All components exist before any property, listener or layout call below refers to them.
        this.fieldCombo = new JComboBox();
        this.searchField = new JTextField();
        this.allCheckBox = new JCheckBox();
        this.searchButton = new JButton();
        this.tableScroll = new JScrollPane();
        this.resultTable = new JTable();
        this.newButton = new JButton();
        this.editButton = new JButton();
        this.runButton = new JButton();
        this.scriptCombo = new JComboBox();
        this.statusLabel = new JLabel();
        this.printButton = new JButton();
        this.exportButton = new JButton();
        // Closing is handled by confirmClose, which asks for confirmation first.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setMinimumSize(new Dimension(950, 500));
        this.addWindowListener(new AssetFrameWindowListener(this));
        // The items become column names of account_asset in loadAssets.
        this.fieldCombo.setModel(new DefaultComboBoxModel<String>(new String[] {
            "Name",
            "Description",
            "Reference"
        }));
        this.searchField.setName("text");
        this.allCheckBox.setMnemonic(KeyEvent.VK_L);
        this.allCheckBox.setText("All");
        this.allCheckBox.addActionListener(new SearchFieldToggleListener(this));
        this.searchButton.setMnemonic(KeyEvent.VK_H);
        this.searchButton.setText("Search");
        this.searchButton.setName("search");
        this.searchButton.addActionListener(new SearchActionListener(this));
        // Same column order as the row AssetSaveListener refreshes after an edit.
        this.resultTable.setModel(new ReadOnlyTableModel(new Object[0][], new String[] {
            "ID",
            "Name",
            "Account",
            "Year",
            "Cost",
            "Useful Life",
            "Salvage"
        }));
        // Single selection means getSelectedId in editAsset refers to a single asset.
        this.resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.resultTable.getTableHeader().setReorderingAllowed(false);
        this.tableScroll.setViewportView(this.resultTable);
        this.newButton.setMnemonic(KeyEvent.VK_N);
        this.newButton.setText("New");
        this.newButton.addActionListener(new AssetNewListener(this));
        this.editButton.setMnemonic(KeyEvent.VK_E);
        this.editButton.setText("Edit");
        this.editButton.addActionListener(new AssetEditListener(this));
        this.scriptCombo.setName("script");
        this.runButton.setMnemonic(KeyEvent.VK_R);
        this.runButton.setText("Run");
        this.runButton.addActionListener(new NoOpActionListener3());
        // A single space gives the label its text height before updateRowCountLabel sets the
        // count.
        this.statusLabel.setText(" ");
        this.printButton.setText("Print");
        this.printButton.addActionListener(new AssetPrintListener(this));
        this.exportButton.setText("Export");
        this.exportButton.addActionListener(new AssetExportListener(this));
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // Horizontal layout with 24 px margins; in the size triples -1 is
        // GroupLayout.DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is Short.MAX_VALUE, so the
        // table prefers 902 px and stretches, the field combo is fixed at 168 px and the Run
        // button at 90 px.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.exportButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.printButton)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(4, 4, 4).addComponent(this.newButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.editButton).addGap(0, 0, 32767)).addComponent(this.tableScroll, GroupLayout.Alignment.TRAILING, -1, 902, 32767).addGroup(layout.createSequentialGroup().addComponent(this.fieldCombo, -2, 168, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.searchField).addGap(18, 18, 18).addComponent(this.allCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.searchButton)).addGroup(layout.createSequentialGroup().addComponent(this.scriptCombo, 0, -1, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.runButton, -2, 90, -2))).addGap(24, 24, 24)));
        // Vertical order from the top: search bar, table (335 px preferred, stretching), status
        // with Export and Print, New and Edit, then script combo and Run, with 24 px top and
        // bottom margins.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.fieldCombo, -2, -1, -2).addComponent(this.searchField, -2, -1, -2).addComponent(this.allCheckBox).addComponent(this.searchButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.tableScroll, -1, 335, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.statusLabel).addComponent(this.printButton).addComponent(this.exportButton)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.newButton).addComponent(this.editButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.scriptCombo, -2, -1, -2).addComponent(this.runButton)).addGap(24, 24, 24)));
        // Default size, applied before restoreFrameSize is called with the "Asset" key that
        // saveLayout writes.
        this.setSize(new Dimension(960, 560));
        this.setLocationRelativeTo(null);
        this.openWindows = openWindows;
        // The same key is removed in confirmClose when the frame is closed.
        this.openWindows.put("Asset", this);
        JournalDao.applyLogoIcon(this);
        this.setTitle("Asset");
        JournalDao.bindEnterToButton(this.searchField, this.searchButton);
        JournalDao.restoreFrameSize(this, "Asset");
        JournalDao.restoreColumnWidths(this.resultTable, "Asset");
        // Columns 4 and 6 are Cost and Salvage in the header list above (0 is ID), the two money
        // columns loadAssets formats.
        JournalDao.setMonospaceRightRenderer(this.resultTable, 4);
        JournalDao.setMonospaceRightRenderer(this.resultTable, 6);
        // Runs here on the still-empty table and again at the end of every loadAssets.
        JournalDao.updateRowCountLabel(this.resultTable, this.statusLabel);
        // Called again after every search, so Edit follows the current table contents.
        JournalDao.setButtonsForTable(this.resultTable, new JButton[]{this.editButton});
        this.applyButtonPermissions();
        JournalDao.setupScriptControls(this, this.resultTable, this.scriptCombo, this.runButton, "asset");
    }

    /**
     * Sets Print and Export from the print and export privileges; runs once at construction and
     * again after each loadAssets.
     */
    private void applyButtonPermissions() {
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, this.printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, this.exportButton);
    }

    /**
     * Runs the search: builds the query, clears and refills the table, then refreshes the status
     * label, Edit button, focus and privileges. SQL errors are shown in a dialog and the method
     * still reaches the refresh steps.
     */
    final void loadAssets() {
        // Both branches below assign the query text, so this empty value is never executed.
        String ps = "";
        // The selected combo item becomes the column name inside the SQL text, so the combo items
        // must match the column names.
        final String fieldName = JournalDao.nullToEmpty((String)this.fieldCombo.getItemAt(this.fieldCombo.getSelectedIndex()));
        final String keyword = JournalDao.nullToEmpty(this.searchField.getText()).trim();
        if (this.allCheckBox.isSelected()) {
            // With All ticked, the field combo and keyword are ignored and every row is listed by
            // name.
            ps = "select * from account_asset order by name asc";
        }
        else {
            // Case-insensitive contains match with the keyword bound as a parameter: keyword
            // "pump" becomes '%pump%' through the || concatenation, so a name "Water Pump 2"
            // matches because both sides are upper-cased.
            ps = "select * from account_asset where upper(" + JournalDao.spacesToUnderscores(fieldName) + ") like upper('%' || ? || '%') order by name asc";
            // An empty keyword returns before the table is cleared, so the previous results stay
            // shown.
            if (keyword.isEmpty()) {
                return;
            }
        }
        // Disabled during the query and re-enabled afterwards; both catch blocks fall through, so
        // it is re-enabled after an SQL error too.
        this.searchButton.setEnabled(false);
        // Cleared before the query runs, so a failed query leaves an empty table rather than stale
        // rows.
        JournalDao.clearTable(this.resultTable);
        try (final PreparedStatement st = JournalDao.prepareStatement(ps)) {
            // Only the keyword query contains a placeholder, so the bind is guarded by the same
            // check that chose the SQL.
            if (!this.allCheckBox.isSelected()) {
                st.setString(1, keyword);
            }
            // The inner catch covers running the query and reading rows; the outer one covers
            // preparing and binding. Rows added before a read error stay in the table.
            try (final ResultSet rs = st.executeQuery()) {
                DefaultTableModel model = (DefaultTableModel)this.resultTable.getModel();
                while (rs.next()) {
                    // Column order must match the headers set in the constructor.
                    final Vector row = new Vector();
                    row.add(rs.getLong("id"));
                    row.add(JournalDao.nullToEmpty(rs.getString("name")));
                    // The stored account id is shown as its label from getAccountLabel, called
                    // once per row.
                    row.add(JournalDao.getAccountLabel(rs.getLong("account_id")));
                    row.add(rs.getInt("year"));
                    // Cost and salvage go through formatMoney with true, matching the
                    // right-aligned monospace renderers on columns 4 and 6.
                    row.add(JournalDao.formatMoney(rs.getBigDecimal("cost"), true));
                    row.add(rs.getInt("useful"));
                    row.add(JournalDao.formatMoney(rs.getBigDecimal("salvage"), true));
                    model.addRow(row);
                }
            } catch (final SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (final SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
        this.searchButton.setEnabled(true);
        JournalDao.updateRowCountLabel(this.resultTable, this.statusLabel);
        JournalDao.setButtonsForTable(this.resultTable, new JButton[]{this.editButton});
        // Focus moves to the table after each search, even one that found no rows.
        this.resultTable.requestFocusInWindow();
        this.applyButtonPermissions();
    }

    /**
     * Moves focus to the search field.
     */
    static void focusSearchField(final AssetFrame frame) {
        frame.searchField.requestFocusInWindow();
    }

    static void confirmClose(final AssetFrame frame) {
        // 0 means the user confirmed. The frame leaves the open-windows map before it is disposed.
        if (JournalDao.confirmCloseModule(frame) == 0) {
            frame.openWindows.remove("Asset");
            frame.dispose();
        }
    }

    /**
     * Saves the frame size and column widths under "Asset", the key the constructor restores from.
     */
    static void saveLayout(final AssetFrame frame) {
        JournalDao.saveWindowSize("Asset", frame.getSize());
        JournalDao.saveColumnWidths("Asset", frame.resultTable);
    }

    static void toggleAll(final AssetFrame frame) {
        // When All is ticked, the keyword is ignored, so the field is disabled.
        frame.searchField.setEnabled(!frame.allCheckBox.isSelected());
    }

    /**
     * The asset dialog is modal, so the code after its construction runs only once it is closed.
     */
    static void newAsset(final AssetFrame frame) {
        // An id of 0L is passed where editAsset passes the selected row's id, along with the same
        // result table.
        final AssetDialog dialog = new AssetDialog(0L, frame.resultTable);
        final long savedId = dialog.getAssetId();
        // Above -1 only when a new row was inserted. The list is then searched by the new name
        // and the new row is selected.
        if (savedId > -1L) {
            JournalDao.resetSearchField(frame.fieldCombo, frame.searchField, dialog.getAssetName(), frame.allCheckBox);
            frame.loadAssets();
            // The guard skips the row lookup when the search by the new name returned nothing.
            if (frame.resultTable.getRowCount() > 0) {
                final int row = JournalDao.findRowById(frame.resultTable, savedId);
                JournalDao.selectRow(frame.resultTable, row);
            }
        }
    }

    static void editAsset(final AssetFrame frame) {
        // Does nothing without a selection; the dialog refreshes the edited row itself.
        if (frame.resultTable.getSelectedRow() >= 0) {
            // The dialog object is not kept; unlike newAsset, nothing is read from it after it
            // closes.
            new AssetDialog(JournalDao.getSelectedId(frame.resultTable), frame.resultTable);
        }
    }

    /**
     * Print and Export both use the table as currently listed and the title "Asset".
     */
    static void printAssets(final AssetFrame frame) {
        JournalDao.printTable(frame.resultTable, "Asset");
    }

    static void exportAssets(final AssetFrame frame) {
        JournalDao.showTableView(frame.resultTable, "Asset");
    }
}
