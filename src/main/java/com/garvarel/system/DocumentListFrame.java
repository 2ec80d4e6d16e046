/*
 * Shows a searchable table of the current user's documents from system_user_document and starts
 * the create, edit, delete, calculate, print and export actions on it. The constructor builds the
 * layout, registers the frame in the shared openWindows map under "Data", and restores the saved
 * size and column widths. Listeners call back into the static helpers and performSearch. Each
 * search clears and refills the table, then updates the row count and the row-dependent buttons.
 * New documents go through the modal DocumentEditDialog, after which the list is searched again
 * and the saved row is selected.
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

public final class DocumentListFrame extends JFrame {

    private JLabel statusLabel;
    private JButton newButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton exportButton;
    private JButton printButton;
    private JButton runButton;
    private JButton searchButton;
    private JScrollPane tableScroll;
    JCheckBox allCheckBox;
    JComboBox fieldCombo;
    JTable resultTable;
    JTextField searchField;
    /**
     * Map of open windows shared with the caller; this frame holds the "Data" entry from
     * construction until confirmClose removes it.
     */
    HashMap openWindows = null;

    public DocumentListFrame(final HashMap openWindows) {
        this.fieldCombo = new JComboBox();
        this.searchField = new JTextField();
        this.allCheckBox = new JCheckBox();
        this.searchButton = new JButton();
        this.tableScroll = new JScrollPane();
        this.resultTable = new JTable();
        this.newButton = new JButton();
        this.editButton = new JButton();
        this.deleteButton = new JButton();
        this.runButton = new JButton();
        this.statusLabel = new JLabel();
        this.printButton = new JButton();
        this.exportButton = new JButton();
        // Closing is handled by confirmClose, which asks for confirmation first.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setMinimumSize(new Dimension(950, 500));
        this.addWindowListener(new DocumentListWindowAdapter(this));
        this.fieldCombo.setModel(new DefaultComboBoxModel<String>(new String[] {
            "Name",
            "Content"
        }));
        this.searchField.setName("text");
        this.allCheckBox.setMnemonic(KeyEvent.VK_L);
        this.allCheckBox.setText("All");
        this.allCheckBox.addActionListener(new DocumentAllToggleListener(this));
        this.searchButton.setMnemonic(KeyEvent.VK_H);
        this.searchButton.setText("Search");
        this.searchButton.setName("search");
        this.searchButton.addActionListener(new DocumentSearchListener(this));
        // Columns are id, name and content, the same order in which performSearch adds row values.
        this.resultTable.setModel(new DocumentTableModel(new Object[0][], new String[] {
            "ID",
            "Name",
            "Content"
        }));
        // Single selection, because edit, delete and run each act on one document id.
        this.resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.resultTable.getTableHeader().setReorderingAllowed(false);
        this.tableScroll.setViewportView(this.resultTable);
        this.newButton.setMnemonic(KeyEvent.VK_N);
        this.newButton.setText("New");
        this.newButton.addActionListener(new DocumentNewListener(this));
        this.editButton.setMnemonic(KeyEvent.VK_E);
        this.editButton.setText("Edit");
        this.editButton.addActionListener(new DocumentEditListener(this));
        this.deleteButton.setMnemonic(KeyEvent.VK_D);
        this.deleteButton.setText("Delete");
        this.deleteButton.addActionListener(new DocumentDeleteListener(this));
        this.runButton.setMnemonic(KeyEvent.VK_R);
        this.runButton.setText("Run (Calculator)");
        this.runButton.addActionListener(new DocumentCalculateListener(this));
        this.statusLabel.setText(" ");
        this.printButton.setText("Print");
        this.printButton.addActionListener(new DocumentPrintListener(this));
        this.exportButton.setText("Export");
        this.exportButton.addActionListener(new DocumentExportListener(this));
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.statusLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, 32767).addComponent(this.exportButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.printButton)).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(4, 4, 4).addComponent(this.newButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.editButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.deleteButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.runButton).addGap(0, 0, 32767)).addComponent(this.tableScroll, GroupLayout.Alignment.TRAILING, -1, 902, 32767).addGroup(layout.createSequentialGroup().addComponent(this.fieldCombo, -2, 168, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.searchField).addGap(18, 18, 18).addComponent(this.allCheckBox).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.searchButton))).addGap(24, 24, 24)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(24, 24, 24).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.fieldCombo, -2, -1, -2).addComponent(this.searchField, -2, -1, -2).addComponent(this.allCheckBox).addComponent(this.searchButton)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.tableScroll, -1, 335, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.statusLabel).addComponent(this.printButton).addComponent(this.exportButton)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.newButton).addComponent(this.editButton).addComponent(this.deleteButton).addComponent(this.runButton)).addGap(24, 24, 24)));
        this.setSize(new Dimension(960, 530));
        this.setLocationRelativeTo(null);
        this.openWindows = openWindows;
        // The same key is removed in confirmClose when the frame is closed.
        this.openWindows.put("Data", this);
        JournalDao.applyLogoIcon(this);
        this.setTitle("Data");
        // Enter in the search field is bound to the Search button.
        JournalDao.bindEnterToButton(this.searchField, this.searchButton);
        JournalDao.restoreFrameSize(this, "Data");
        // Uses the "Data" key, the same key under which saveLayout stores size and widths.
        JournalDao.restoreColumnWidths(this.resultTable, "Data");
        JournalDao.updateRowCountLabel(this.resultTable, this.statusLabel);
        // Passes the buttons that act on a selected row; performSearch repeats this call after
        // each refill.
        JournalDao.setButtonsForTable(this.resultTable, new JButton[]{this.editButton, this.deleteButton, this.runButton});
        this.bindHotkeys();
    }

    /**
     * Applies the print and export privileges to their buttons and binds no keys; performSearch
     * calls it again after each refill.
     */
    private void bindHotkeys() {
        JournalDao.setPrivilegeButton(PrivilegeRegistry.print, this.printButton);
        JournalDao.setPrivilegeButton(PrivilegeRegistry.export, this.exportButton);
    }

    /**
     * Tanpa lisensi, setiap pengguna dibatasi 10 dokumen.
     */
    final boolean isDocumentLimitReached() {
        // Starts true, so a failed count query or a missing result row counts as reaching the
        // limit and shows the registration message.
        boolean limitReached = true;
        // Only use without a licensee is limited; with a non-empty licensee the query is skipped
        // and the result is false.
        if (JournalDao.getLicensee().isEmpty()) {
            // Counts per user, matched case-insensitively: a user with 9 documents passes the
            // check, while one with 10 is blocked.
            final String sqlAmount = "select count(id) as count from system_user_document where upper(system_user)=upper(?)";
            try (final PreparedStatement stmt = JournalDao.prepareStatement(sqlAmount)) {
                stmt.setString(1, JournalDao.getUserName());
                try (final ResultSet rsAmount = stmt.executeQuery()) {
                    if (rsAmount.next()) {
                        if (rsAmount.getInt("count") < 10) {
                            limitReached = false;
                        }
                    }
                } catch (final SQLException ex) {
                    JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (final SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
            // The registration message is shown whenever the limit blocks, including after an SQL
            // error.
            if (limitReached) {
                JournalDao.showInformation(this, JournalDao.getRegistrationMessage());
            }
        }
        else {
            limitReached = false;
        }
        return limitReached;
    }

    /**
     * Builds one of two queries, both limited to the current user and ordered by name, then
     * refills the table and refreshes the controls that depend on it.
     */
    final void performSearch() {
        String ps = "";
        final String fieldName = JournalDao.nullToEmpty((String)this.fieldCombo.getItemAt(this.fieldCombo.getSelectedIndex()));
        final String keyword = JournalDao.nullToEmpty(this.searchField.getText()).trim();
        if (this.allCheckBox.isSelected()) {
            ps = "select * from system_user_document where upper(system_user)=upper(?) order by name asc";
        }
        else {
            // The column name from the combo is concatenated, since identifiers cannot be bound;
            // the keyword is bound and wrapped in % on both sides, so with Content selected "tax"
            // matches "Sales TAX 2" whatever the case.
            ps = "select * from system_user_document where upper(system_user)=upper(?) and upper(" + JournalDao.spacesToUnderscores(fieldName) + ") like upper('%' || ? || '%') order by name asc";
            // An empty keyword without All returns before the table is cleared, so the previous
            // results stay on screen and nothing is queried.
            if (keyword.isEmpty()) {
                return;
            }
        }
        // Disabled during the query; both catch blocks only show the error, so the code below
        // always re-enables it.
        this.searchButton.setEnabled(false);
        JournalDao.clearTable(this.resultTable);
        try (final PreparedStatement st = JournalDao.prepareStatement(ps)) {
            // Parameter 1 is the user in both queries; only the filtered query has the keyword as
            // parameter 2.
            if (this.allCheckBox.isSelected()) {
                st.setString(1, JournalDao.getUserName());
            }
            else {
                st.setString(1, JournalDao.getUserName());
                st.setString(2, keyword);
            }
            try (final ResultSet rs = st.executeQuery()) {
            	DefaultTableModel model = (DefaultTableModel)this.resultTable.getModel();
                while (rs.next()) {
                    // The id goes first, matching the table's ID column; null name or content is
                    // shown as an empty string.
                    final long id = rs.getLong("id");
                    final Vector row = new Vector();
                    row.add(id);
                    row.add(JournalDao.nullToEmpty(rs.getString("name")));
                    row.add(JournalDao.nullToEmpty(rs.getString("content")));
                    model.addRow(row);
                }
            } catch (final SQLException ex) {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (final SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
        this.searchButton.setEnabled(true);
        // Refreshes the row count, the row-dependent buttons and the privileges, then moves focus
        // to the table.
        JournalDao.updateRowCountLabel(this.resultTable, this.statusLabel);
        JournalDao.setButtonsForTable(this.resultTable, new JButton[]{this.editButton, this.deleteButton, this.runButton});
        this.resultTable.requestFocusInWindow();
        this.bindHotkeys();
    }

    /**
     * The static helpers take the frame explicitly and act only on its fields.
     */
    static void focusSearchField(final DocumentListFrame frame) {
        frame.searchField.requestFocusInWindow();
    }

    /**
     * Answer 0 frees the "Data" slot in openWindows and disposes the frame; any other answer
     * leaves it open.
     */
    static void confirmClose(final DocumentListFrame frame) {
        if (JournalDao.confirmCloseModule(frame) == 0) {
            frame.openWindows.remove("Data");
            frame.dispose();
        }
    }

    /**
     * Stores size and column widths under "Data", where the constructor's restore calls read them
     * back.
     */
    static void saveLayout(final DocumentListFrame frame) {
        JournalDao.saveWindowSize("Data", frame.getSize());
        JournalDao.saveColumnWidths("Data", frame.resultTable);
    }

    /**
     * With All checked the keyword is ignored by performSearch, so the field is disabled.
     */
    static void toggleSearchField(final DocumentListFrame frame) {
        frame.searchField.setEnabled(!frame.allCheckBox.isSelected());
    }

    /**
     * The limit check comes first; the dialog constructor blocks until the dialog closes, and
     * savedId is above -1 only after an insert that returned a key.
     */
    static void newDocument(final DocumentListFrame frame) {
        if (!frame.isDocumentLimitReached()) {
            final DocumentEditDialog dialog = new DocumentEditDialog(frame, 0L, frame.resultTable);
            final long savedId = dialog.getSavedId();
            if (savedId > -1L) {
                // Sets the search up for the saved name before searching again, so the new
                // document shows up in the results.
                JournalDao.resetSearchField(frame.fieldCombo, frame.searchField, dialog.getSavedName(), frame.allCheckBox);
                frame.performSearch();
                // The row is looked up by id only when the search returned rows.
                if (frame.resultTable.getRowCount() > 0) {
                    final int row = JournalDao.findRowById(frame.resultTable, savedId);
                    JournalDao.selectRow(frame.resultTable, row);
                }
            }
        }
    }

    /**
     * Requires a selected row the user owns; nothing is searched afterwards, because
     * DocumentSaveListener rewrites the edited row in resultTable itself.
     */
    static void editDocument(final DocumentListFrame frame) {
        if (frame.resultTable.getSelectedRow() >= 0) {
            final long id = JournalDao.getSelectedId(frame.resultTable);
            if (!JournalDao.isDocumentOwner(id)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            new DocumentEditDialog(frame, id, frame.resultTable);
        }
    }

    static void deleteDocument(final DocumentListFrame frame) {
        // The index is kept so that, after the search runs again, the same position is selected,
        // which now holds the row that moved up into the deleted row's place.
        final int selectedRow = frame.resultTable.getSelectedRow();
        if (selectedRow >= 0) {
            final long id = JournalDao.getSelectedId(frame.resultTable);
            if (!JournalDao.isDocumentOwner(id)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            if (JournalDao.confirmDeleteSelected(frame) == 0) {
                // An empty string from deleteOrDeactivate means success; a non-empty one is shown
                // as the error.
                final String error = JournalDao.deleteOrDeactivate("system_user_document", id, true);
                if (error.isEmpty()) {
                    frame.performSearch();
                    JournalDao.selectRow(frame.resultTable, selectedRow);
                    return;
                }
                JournalDao.showError(frame, error);
            }
        }
    }

    /**
     * Checks canAccessDocument rather than isDocumentOwner and reads the content from the database
     * instead of the table cell.
     */
    static void calculateDocument(final DocumentListFrame frame) {
        if (frame.resultTable.getSelectedRow() >= 0) {
            final long id = JournalDao.getSelectedId(frame.resultTable);
            if (!JournalDao.canAccessDocument(id)) {
                JournalDao.showError(frame, "Users mismatch");
                return;
            }
            JournalDao.showCalculation(frame, JournalDao.findString(id, "system_user_document", "content"));
        }
    }

    /**
     * Passes the table and the "Data" title; exportTable does the same through showTableView.
     */
    static void printTable(final DocumentListFrame frame) {
        JournalDao.printTable(frame.resultTable, "Data");
    }

    static void exportTable(final DocumentListFrame frame) {
        JournalDao.showTableView(frame.resultTable, "Data");
    }
}
