/*
 * Shows one patient's medical records and lets the user add a new one, opened from a row of an
 * appointment frame. The constructor registers the dialog in a caller-owned map keyed by patient
 * id. For users with the medical privilege, it then fills a summary pane from the medical_record
 * table and a history pane from JournalDao. Saving inserts a row, moves the appointment's workflow
 * to "confirm", updates the parent row's state, unregisters the dialog and disposes it. Closing
 * the window asks for confirmation before unregistering. Print opens a per-contact HTML viewer, or
 * reuses one, through a second map.
 */
package com.garvarel.system;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;

public final class MedicalRecordDialog extends JDialog {

    /**
     * Frame whose row at rowIndex gets its state cell updated after a successful save; rowIndex
     * stays -1 until the constructor assigns it.
     */
    MedicalAppointmentFrame parentFrame = null;
    int rowIndex = -1;
    long appointmentId = -1, contactId = -1;
    /**
     * Caller-owned map of open dialogs. This dialog adds itself in the constructor and removes
     * itself on confirmed close or successful save, always under the boxed contact id.
     */
    HashMap openDialogs = null;
    /**
     * Map of print viewers keyed by contact id; it is handed to each HtmlViewerDialog the print
     * button creates, and the button looks viewers up in it.
     */
    HashMap printViews = null;
    
    public MedicalRecordDialog(MedicalAppointmentFrame parentFrame, long appointmentId, long patientId, int row, HashMap dialogs) {
        super(parentFrame, false);
        // Must run first: every widget field is null until initComponents assigns it, and the
        // following lines dereference them.
        initComponents();
        this.parentFrame = parentFrame;
        this.appointmentId = appointmentId;
        this.contactId = patientId;
        this.rowIndex = row;
        this.openDialogs = dialogs;
        // The long is boxed to Long here. Both remove calls box contactId, which holds the same
        // value, so the keys match.
        this.openDialogs.put(patientId, this);
        this.idLabel.setText(JournalDao.contactLabel(patientId));
        JournalDao.bindEscapeToClose(this);
        JournalDao.applyEditorFont(this.noteEditor);
        JournalDao.applyEditorFont(this.summaryPane);
        JournalDao.applyEditorFont(this.recordPane);
        JournalDao.setupEditableDatePicker(this.scheduleDatePicker);
        JournalDao.addMouseHandlerWithHelp(this.noteEditor, this, "Pop-up");
        JournalDao.addMouseHandler((JTextComponent) this.summaryPane);
        JournalDao.addMouseHandler((JTextComponent) this.recordPane);
        JournalDao.restoreDialogSize(this, "Medical Record");
        // Clearing the text and then switching the content type makes later setText calls parse
        // HTML instead of showing tags as plain text.
        this.summaryPane.setText("");
        this.summaryPane.setContentType("text/html");
        this.recordPane.setText("");
        this.recordPane.setContentType("text/html");
        // Without medicalAll, neither pane is filled and both are disabled, but the note editor
        // and Save stay usable, so a record can still be added.
        if (JournalDao.hasPrivilege(PrivilegeRegistry.medicalAll)) {
            this.loadMedicalRecords();
            this.recordPane.setText(JournalDao.getContactMedicalHistoryHtml(this, this.contactId));
            this.recordPane.setCaretPosition(0);
        } else {
            JournalDao.showError(parentFrame, "Your account has not enough privileges to view medical records. Only addition is allowed.");
            this.summaryPane.setEnabled(false);
            this.recordPane.setEnabled(false);
        }
        // The editor starts with the template. Save treats text equal to the trimmed template,
        // ignoring case, as an empty record.
        this.noteEditor.setText(JournalDao.getMedicalTemplate());
        this.noteEditor.setCaretPosition(0);
        this.printViews = new HashMap();
        List privileges;
        (privileges = new ArrayList()).add(PrivilegeRegistry.medicalAll);
        privileges.add(PrivilegeRegistry.printModule);
        JournalDao.setPrivilegeButtonForAll(privileges, this.printButton);
        // Hides the history pane whenever its text lacks "Date:". This includes the no-privilege
        // path, where the pane holds only an empty HTML document; nullToEmpty keeps a null text
        // from throwing.
        if (JournalDao.nullToEmpty(this.recordPane.getText()).indexOf("Date:") < 0) {
            this.recordScroll.setVisible(false);
        }
        // Calling setLocationRelativeTo here replaces the screen-centred position set at the end
        // of initComponents with one centred on the parent frame.
        super.setModal(false);
        super.setTitle("Medical Record");
        super.setLocationRelativeTo(parentFrame);
    }

    /**
     * Builds the whole summary as one HTML string: a heading, one block per record with the newest
     * first, a "Data: n" count line, and a footer only when n is above zero. Colours 1, 2 and 4
     * come from getColorSetting, while colour 3 falls back to white through decodeColor.
     */
    private void loadMedicalRecords() {
        String headingColor = JournalDao.colorToHex(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.1")));
        String dateColor = JournalDao.colorToHex(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.2")));
        String bodyColor = JournalDao.colorToHex(JournalDao.decodeColor(JournalDao.getUserConfig("medical.color.3"), Color.WHITE));
        String footerColor = JournalDao.colorToHex(JournalDao.getColorSetting(JournalDao.getUserConfig("medical.color.4")));
        int recordCount = 0;
        String htmlSummary = new StringBuilder()
                .append("<html><body><font color='")
                .append(headingColor)
                .append("'><b>Medical Records</b></font><hr>")
                .toString();
        String query = "select * from medical_record where contact_id=? order by created_date desc";
        // Failures during preparing or binding show an error; failures while executing or
        // iterating show an information message. Either way, the rows gathered so far are still
        // rendered. For example, if reading the third row fails, two blocks appear, the count
        // reads "Data: 2" and the footer is added.
        try (PreparedStatement pstm = JournalDao.prepareStatement(query)) {
            pstm.setLong(1, this.contactId);
            try (ResultSet rs = pstm.executeQuery()) {
                while (rs.next()) {
                    String createdDate = rs.getString("created_date");
                    // Only schedule_next is mapped from null to empty, so a record with no next
                    // date gets a blank footer line.
                    String nextAppointmentDate = JournalDao.nullToEmpty(rs.getString("schedule_next"));
                    String recordText = rs.getString("record");
                    String doctorName = rs.getString("system_user");
                    // The colours are built into the format string, while the four column values
                    // are escaped and passed as arguments. A '%' or '<' inside record text
                    // therefore cannot disturb the format or the markup.
                    String entryHtml = String.format(
                            new StringBuilder().append("<font color='").append(dateColor).append("'><b>%s</b></font><br>")
                                    .append("<b>%s</b><br><pre style='background-color: ").append(bodyColor)
                                    .append(";'>%s</pre><font color='").append(footerColor).append("'><i><b>%s</b></i></font><hr><br>").toString(),
                            JournalDao.escapeHtml(createdDate), JournalDao.escapeHtml(doctorName), JournalDao.escapeHtml(recordText), JournalDao.escapeHtml(nextAppointmentDate));
                    htmlSummary += entryHtml;
                    recordCount++;
                }
            } catch (SQLException ex) {
                JournalDao.showInformation(this, JournalDao.getSqlErrorMessage(ex));
            }
        } catch (SQLException ex) {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
        // The count line is written even with zero rows, giving "Data: 0".
        htmlSummary += "Data: " + recordCount;
        if (recordCount > 0) {
            // The footer names the current user in upper case, the current timestamp and the
            // product name.
            htmlSummary += "<hr>Record Generated by " + JournalDao.getUserName().toUpperCase() + " on " + JournalDao.currentTimestampText() + " (" + AppVersion.productName + ")<br>";
        }
        htmlSummary += "</body></html>";
        this.summaryPane.setText(htmlSummary);
        this.summaryPane.setCaretPosition(0);
    }

    private void initComponents() {
        this.saveButton = new JButton();
        this.idLabel = new JLabel();
        this.appointmentLabel = new JLabel();
        this.scheduleDatePicker = new JXDatePicker();
        this.noteScroll = new JScrollPane();
        this.noteEditor = new JEditorPane();
        this.summaryScroll = new JScrollPane();
        this.summaryPane = new JEditorPane();
        this.recordScroll = new JScrollPane();
        this.recordPane = new JEditorPane();
        this.printButton = new JButton();
        // Closing the window does nothing by itself, so the windowClosing handler alone decides
        // whether to dispose.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setMinimumSize(new Dimension(1000, 700));
        this.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowLostFocus(WindowEvent e) {
            }

            @Override
            public void windowGainedFocus(WindowEvent e) {
                // Every time the dialog regains window focus, the keyboard focus goes back to the
                // note editor.
                noteEditor.requestFocus();
            }
        });
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Only a result of 0 unregisters and disposes the dialog; any other answer leaves
                // it open and registered.
                if (JournalDao.confirmCloseDialog(MedicalRecordDialog.this) == 0) {
                    openDialogs.remove(contactId);
                    dispose();
                }
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // Runs after dispose on both the confirmed close and the successful save, storing
                // the size under the same key that restoreDialogSize reads.
                JournalDao.saveWindowSize("Medical Record", getSize());
            }
        });
        this.saveButton.setMnemonic('S');
        this.saveButton.setText("Save");
        this.saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                MedicalRecordDialog self = MedicalRecordDialog.this;
                // Disabling Save blocks repeated clicks while the insert runs. It is re-enabled at
                // the end on every path, including after a successful dispose.
                saveButton.setEnabled(false);
                String newRecord = JournalDao.nullToEmpty(noteEditor.getText()).trim();
                Date nextDate = JournalDao.getPickerDate(scheduleDatePicker);
                // an editor still holding only the template counts as empty
                if (newRecord.isEmpty() || newRecord.equalsIgnoreCase(JournalDao.getMedicalTemplate().trim())) {
                    JournalDao.showError(self, "Please fill in new medical record");
                } else {
                    String insertQuery = "insert into medical_record(contact_id, system_user, schedule_next, record, department_id) values(?, ?, ?, ?,?)";
                    try (PreparedStatement pstm = JournalDao.prepareStatement(insertQuery)) {
                        pstm.setLong(1, contactId);
                        pstm.setString(2, JournalDao.getUserName());
                        pstm.setDate(3, nextDate);
                        pstm.setString(4, newRecord);
                        // The department column always takes the first id that findFirstId returns
                        // for "medical_department".
                        pstm.setLong(5, JournalDao.findFirstId("medical_department"));
                        // Only an insert that reports at least one affected row goes on to the
                        // workflow update, the parent row state, the message and the dispose. An
                        // update count of zero leaves the dialog open with no message.
                        if (pstm.executeUpdate() > 0) {
                            JournalDao.updateWorkflow("appointment", appointmentId, "confirm");
                            parentFrame.setStateAt(rowIndex, JournalDao.lookupWorkflowName("confirm"));
                            JournalDao.showInformation(self, "Data saved successfully");
                            openDialogs.remove(contactId);
                            self.dispose();
                        }
                    } catch (SQLException ex) {
                        JournalDao.showError(self, JournalDao.getSqlErrorMessage(ex));
                    }
                }
                saveButton.setEnabled(true);
            }
        });
        this.idLabel.setText("ID");
        this.appointmentLabel.setDisplayedMnemonic('A');
        // Linking the label to the picker lets the Alt+A mnemonic move focus into the date field.
        this.appointmentLabel.setLabelFor(this.scheduleDatePicker);
        this.appointmentLabel.setText("Appointment");
        // Each editor gets a fixed 300x500 minimum and preferred size inside its scroll pane.
        this.noteEditor.setMinimumSize(new Dimension(300, 500));
        this.noteEditor.setPreferredSize(new Dimension(300, 500));
        this.noteScroll.setViewportView(this.noteEditor);
        this.summaryPane.setEditable(false);
        this.summaryPane.setMinimumSize(new Dimension(300, 500));
        this.summaryPane.setPreferredSize(new Dimension(300, 500));
        this.summaryScroll.setViewportView(this.summaryPane);
        this.recordPane.setEditable(false);
        this.recordPane.setMinimumSize(new Dimension(300, 500));
        this.recordPane.setPreferredSize(new Dimension(300, 500));
        this.recordScroll.setViewportView(this.recordPane);
        this.printButton.setMnemonic('P');
        this.printButton.setText("Print");
        this.printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                HtmlViewerDialog dialog = null;
                // A new viewer receives the summary HTML as it stands now. An existing viewer
                // found under contactId is shown again without being given new text.
                if (!printViews.containsKey(contactId)) {
                    dialog = new HtmlViewerDialog(MedicalRecordDialog.this, false, contactId, summaryPane.getText(), "Print", printViews);
                } else {
                    dialog = (HtmlViewerDialog) printViews.get(contactId);
                }
                dialog.setVisible(true);
            }
        });
        GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // The layout has a left column with the id label above the note editor, and a right column
        // with the summary and history panes side by side under a row of print, appointment label,
        // date picker and save. Margins are 24 px. In GroupLayout, -1 is DEFAULT_SIZE and -2 is
        // PREFERRED_SIZE, and 32767 lets a component stretch.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                                .addComponent(this.noteScroll, GroupLayout.DEFAULT_SIZE, 325, 32767))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(this.summaryScroll, GroupLayout.DEFAULT_SIZE, 299, 32767)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(this.recordScroll, -1, 298, 32767))
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(this.printButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, 32767)
                                        .addComponent(this.appointmentLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.scheduleDatePicker, -2, 239, -2)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.saveButton, -2, 180, -2)))
                        .addGap(24, 24, 24)));
        // The top row is aligned on text baselines. Below it the three scroll panes share the
        // remaining height, with the history pane preferring 613 px.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.idLabel)
                                .addComponent(this.appointmentLabel)
                                .addComponent(this.scheduleDatePicker, -2, -1, -2)
                                .addComponent(this.saveButton)
                                .addComponent(this.printButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(this.recordScroll, -1, 613, 32767)
                                .addComponent(this.summaryScroll)
                                .addComponent(this.noteScroll))
                        .addGap(24, 24, 24)));
        // Starting size, which sits just above the 1000x700 minimum. It is set before the
        // constructor calls restoreDialogSize.
        this.setSize(new Dimension(1010, 730));
        this.setLocationRelativeTo(null);
    }

    /**
     * These widget fields are assigned only in initComponents; the non-private ones are reachable
     * from the rest of the package.
     */
    private JLabel idLabel;
    private JScrollPane noteScroll;
    JEditorPane noteEditor;
    private JLabel appointmentLabel;
    private JScrollPane summaryScroll;
    JEditorPane summaryPane;
    private JScrollPane recordScroll;
    private JEditorPane recordPane;
    private JButton printButton;
    JButton saveButton;
    JXDatePicker scheduleDatePicker;
}
