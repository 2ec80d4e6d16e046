/*
 * Shows the payments recorded against one purchase invoice, with its total, paid, remainder and
 * due date, and holds the controls for adding or correcting a payment. The constructor builds the
 * components and registers the dialog in the caller's open-dialog map under the order id. It then
 * fills labels and combos, loads the payment rows and caps the amount spinner at the unpaid
 * remainder before showing itself. CorrectionActionListener reads the table, the account combo and
 * the ids, and calls loadPayments after a change. PaymentWindowListener unregisters the dialog and
 * refreshes the parent table on close.
 */
package com.garvarel.system;

import java.awt.Dimension;
import java.awt.Font;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public final class PurchasePaymentDialog extends JDialog
{
    /**
     * Key under which this dialog sits in openDialogs, and the row id that PaymentWindowListener
     * updates in parentTable. It stays -1 only until the constructor assigns it.
     */
    long purchaseOrderId = -1;
    /**
     * Invoice whose payments, balance and journal entries this dialog works on. loadPayments binds
     * it as the query parameter, and CorrectionActionListener uses it to find the journal credit.
     */
    long invoiceId = -1;
    
    /**
     * Table in the owner frame. On close, its row for purchaseOrderId gets the refreshed paid
     * amount in column 4.
     */
    JTable parentTable = null;
    /**
     * Caller-owned map of open dialogs keyed by order id. This dialog adds itself in the
     * constructor, and PaymentWindowListener removes it on a confirmed close.
     */
    HashMap openDialogs = null;

    /**
     * Creates new form PurchasePaymentDialog
     */
    public PurchasePaymentDialog(PurchaseOrderFrame parent, long purchaseOrderId, long poNumber, final String note, final HashMap openDialogs, final long invoiceId, JTable parentTable)
    {
        // The dialog is non-modal, so the setVisible(true) at the end of the constructor returns
        // at once and the owner frame stays usable.
        super(parent, false);
        // Must run first, because every component field is null until it is created there and the
        // rest of the constructor writes to them. It also attaches the window and button
        // listeners. Those read the id fields only when events arrive, which is after the fields
        // are assigned below.
        initComponents();
        
        this.purchaseOrderId = purchaseOrderId;
        this.openDialogs = openDialogs;
        this.invoiceId = invoiceId;
        this.parentTable = parentTable;
        
        // Registered before the window is shown, so the caller can find this dialog by order id
        // while it is open. The entry is removed only in PaymentWindowListener.windowClosing after
        // a confirmed close.
        this.openDialogs.put(purchaseOrderId, this);

        JournalDao.fillComboDistinct(systemUserCombo, "system_contact", "system_user");
        JournalDao.selectComboText(systemUserCombo, JournalDao.getUserName());
        // The user combo is filled with the distinct system_user values, set to the current user
        // name and then disabled, so the shown user cannot be changed here.
        systemUserCombo.setEnabled(false);
        
        JournalDao.bindEscapeToClose(this);
        // Columns 0 (ID) and 4 (Amount) get the monospace right-aligned renderer.
        JournalDao.setMonospaceRightRenderer(paymentsTable, 0);
        JournalDao.setMonospaceRightRenderer(paymentsTable, 4);
        
        this.setTitle("Payment");
        
        idLabel.setText(JournalDao.contactLabel(poNumber));
        orderIdValueLabel.setText(JournalDao.generatePurchaseOrderNumber(purchaseOrderId));
        // noteLabel starts with the note but is overwritten below when the order has a workflow
        // value, so the order of these steps decides which text it finally shows.
        noteLabel.setText(note);
        noteValueLabel.setText(note);
        invoiceValueLabel.setText(JournalDao.getPurchaseInvoiceReference(invoiceId));
        
        loadPayments();
        
        // get workflow-note
        String workflow = "";
        // The assignment inside the condition stores the order's workflow column. Only a non-empty
        // value replaces the header note with the looked-up workflow name in bold.
        if(!(workflow = JournalDao.findString("purchase_order", "workflow", purchaseOrderId)).equals(""))
        {
            noteLabel.setText(JournalDao.lookupWorkflowName(workflow));
            JournalDao.makeLabelBold(noteLabel);
        }
        
        // Set account
        JournalDao.fillComboWithCodes(accountCombo, "account_account", "account_type", "", "payment");
        
        // The unpaid balance drives three things below: the Remainder label, whether Save is
        // enabled, and the spinner's start value and upper bound.
        BigDecimal remainder = JournalDao.getPurchaseInvoiceBalance(invoiceId);
        
        // Total, paid and due are all looked up by invoiceId. The paid amount uses the same
        // formatMoney call that PaymentWindowListener uses when it refreshes the parent table on
        // close.
        totalValueLabel.setText(JournalDao.formatMoney(JournalDao.getPurchaseOrderTotal(invoiceId), true));
        paidValueLabel.setText(JournalDao.formatMoney(JournalDao.getPurchaseInvoicePaid(invoiceId), true));
        remainderValueLabel.setText(JournalDao.formatMoney(remainder, true));
        dueValueLabel.setText(JournalDao.formatDate(JournalDao.getPurchaseInvoiceDueDate(invoiceId)));
        
        // Save stays enabled only for a positive remainder. A balance of 0 or a negative one such
        // as -5.00 makes compareTo give 0 or -1, leaves nothing to pay, and disables the button.
        if(remainder.compareTo(BigDecimal.ZERO) == -1 || remainder.compareTo(BigDecimal.ZERO) == 0)
        {
            saveButton.setEnabled(false);
        }
        
        // The spinner starts at the full remainder. Together with the minimum of 0 set in
        // initComponents, this limits it to 0 up to the remainder: a remainder of 1250.50 allows a
        // payment from 0 to 1250.5. The BigDecimal is turned into a double because the model holds
        // Double values.
        amountSpinner.setValue(remainder.doubleValue());
        SpinnerNumberModel model = (SpinnerNumberModel) amountSpinner.getModel();
        model.setMaximum(remainder.doubleValue());
        amountSpinner.setModel(model);
        
        // Whether the Correction button is usable is left to JournalDao.setPrivilegeButton with
        // PrivilegeRegistry.correction.
        JournalDao.setPrivilegeButton(PrivilegeRegistry.correction, correctionButton);
    
        // Shown last, after the labels, combos and table are filled.
        setVisible(true);
    }
    
    /**
     * Rebuilds the table from this invoice's payments, oldest id first. Correction calls it again
     * after an account change. The left join keeps payments whose account row is missing, with a
     * null account name. Row order must match PurchasePaymentTableModel and the column indexes 1 and 4
     * read by CorrectionActionListener.
     */
    final void loadPayments()
    {
        // Clearing first stops repeated calls, such as the one after a correction, from appending
        // duplicate rows.
        JournalDao.clearTable(paymentsTable);
        DefaultTableModel model = (DefaultTableModel) paymentsTable.getModel();
        
        String query = "select a.id, a.created_date, a.system_user, b.name as account, a.amount, a.note"
                + " from purchase_invoice_payment a left join account_account b"
                + " on a.account_id=b.id"
                + " where a.invoice_id=?"
                + " order by a.id asc";
        
        // The outer catch covers preparing the statement and binding the id; the inner one covers
        // running the query and reading rows. In either case the error is shown and the rows added
        // so far stay in the table.
        try(
            PreparedStatement stmt = JournalDao.prepareStatement(query);
        )
        {
            stmt.setLong(1, this.invoiceId);
            
            try(
                ResultSet rs = stmt.executeQuery();
            )
            {
                while(rs.next())
                {
                    // Values are added in the same order as the six header columns set in
                    // initComponents: id, formatted timestamp, user, account name, amount text and
                    // note.
                    Vector r = new Vector();
                    
                    r.add(rs.getLong("id"));
                    r.add(JournalDao.formatTimestamp(rs.getTimestamp("created_date")));
                    r.add(rs.getString("system_user"));
                    r.add(rs.getString("account"));
                    // Stored as formatted text. CorrectionActionListener parses it back with
                    // JournalDao.parseDecimalLocale, so the two must agree on the format.
                    r.add(JournalDao.formatMoneyPlain(rs.getBigDecimal("amount")));
                    r.add(rs.getString("note"));
                    
                    model.addRow(r);
                }
            }
            catch(SQLException ex)
            {
                JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
            }
        }
        catch(SQLException ex)
        {
            JournalDao.showError(this, JournalDao.getSqlErrorMessage(ex));
        }
        
        // Counted after the load, whether it finished or failed, so the label matches the rows
        // actually shown.
        this.itemCountLabel.setText("Item: " + this.paymentsTable.getRowCount());
    }

    /**
     * Initializes the form components.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        idLabel = new JLabel();
        tableScrollPane = new JScrollPane();
        paymentsTable = new JTable();
        saveButton = new JButton();
        orderIdValueLabel = new JLabel();
        noteLabel = new JLabel();
        systemUserLabel = new JLabel();
        systemUserCombo = new JComboBox<>();
        noteTitleLabel = new JLabel();
        itemCountLabel = new JLabel();
        noteValueLabel = new JLabel();
        amountSpinner = new JSpinner();
        paymentNoteLabel = new JLabel();
        paymentNoteField = new JTextField();
        amountLabel = new JLabel();
        accountLabel = new JLabel();
        accountCombo = new JComboBox<>();
        invoiceTitleLabel = new JLabel();
        invoiceValueLabel = new JLabel();
        totalTitleLabel = new JLabel();
        totalValueLabel = new JLabel();
        paidTitleLabel = new JLabel();
        paidValueLabel = new JLabel();
        remainderTitleLabel = new JLabel();
        remainderValueLabel = new JLabel();
        dueTitleLabel = new JLabel();
        dueValueLabel = new JLabel();
        correctionButton = new JButton();

        // The close button does nothing on its own. PaymentWindowListener asks for confirmation
        // and calls dispose, which fires windowClosed to refresh the parent table.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(950, 500));
        setResizable(false);
        addWindowListener(new PaymentWindowListener(this));

        idLabel.setText("ID");

        // The table starts empty with six columns. PurchasePaymentTableModel makes every cell
        // read-only, and loadPayments fills the rows.
        paymentsTable.setModel(new PurchasePaymentTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "Date/Time", "User", "Account", "Amount", "Note"
            }
        ));
        // Single selection means CorrectionActionListener acts on exactly one row.
        paymentsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns cannot be dragged, so view column indexes stay equal to model ones. Fixed reads
        // such as column 4 for the amount and column 1 for the date therefore land on the intended
        // data.
        paymentsTable.getTableHeader().setReorderingAllowed(false);
        tableScrollPane.setViewportView(paymentsTable);

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        // Adding a payment is handled by PurchasePaymentSaveListener, which receives this dialog.
        saveButton.addActionListener(new PurchasePaymentSaveListener(this));

        orderIdValueLabel.setText("Order ID");

        noteLabel.setText("Note");

        systemUserLabel.setDisplayedMnemonic('U');
        systemUserLabel.setFont(systemUserLabel.getFont().deriveFont(systemUserLabel.getFont().getStyle() | Font.BOLD));
        systemUserLabel.setLabelFor(systemUserCombo);
        systemUserLabel.setText("System User*");

        noteTitleLabel.setFont(noteTitleLabel.getFont().deriveFont(noteTitleLabel.getFont().getStyle() | Font.ITALIC));
        noteTitleLabel.setText("Note");

        itemCountLabel.setText(" ");

        noteValueLabel.setText("Note");

        // Minimum 0, step 1, and no maximum yet; the constructor later sets the maximum to the
        // invoice remainder.
        amountSpinner.setModel(new SpinnerNumberModel(Double.valueOf(0.0d), Double.valueOf(0.0d), null, Double.valueOf(1.0d)));

        paymentNoteLabel.setDisplayedMnemonic('N');
        paymentNoteLabel.setLabelFor(paymentNoteField);
        paymentNoteLabel.setText("Payment Note");

        amountLabel.setDisplayedMnemonic('A');
        amountLabel.setFont(amountLabel.getFont().deriveFont(amountLabel.getFont().getStyle() | Font.BOLD));
        amountLabel.setLabelFor(amountSpinner);
        amountLabel.setText("Amount*");

        accountLabel.setDisplayedMnemonic('C');
        accountLabel.setFont(accountLabel.getFont().deriveFont(accountLabel.getFont().getStyle() | Font.BOLD));
        accountLabel.setLabelFor(accountCombo);
        accountLabel.setText("Account*");

        invoiceTitleLabel.setFont(invoiceTitleLabel.getFont().deriveFont(invoiceTitleLabel.getFont().getStyle() | Font.ITALIC));
        invoiceTitleLabel.setText("Invoice");

        invoiceValueLabel.setText("Invoice");

        totalTitleLabel.setFont(totalTitleLabel.getFont().deriveFont(totalTitleLabel.getFont().getStyle() | Font.ITALIC));
        totalTitleLabel.setText("Total");

        totalValueLabel.setText("Total");

        paidTitleLabel.setFont(paidTitleLabel.getFont().deriveFont(paidTitleLabel.getFont().getStyle() | Font.ITALIC));
        paidTitleLabel.setText("Paid");

        paidValueLabel.setText("Paid");

        remainderTitleLabel.setFont(remainderTitleLabel.getFont().deriveFont(remainderTitleLabel.getFont().getStyle() | Font.ITALIC));
        remainderTitleLabel.setText("Remainder");

        remainderValueLabel.setText("Remainder");

        dueTitleLabel.setFont(dueTitleLabel.getFont().deriveFont(dueTitleLabel.getFont().getStyle() | Font.ITALIC));
        dueTitleLabel.setText("Due");

        dueValueLabel.setText("Due");

        correctionButton.setText("Correction");
        // Correction is handled by CorrectionActionListener, which moves the selected payment to
        // the account chosen in accountCombo.
        correctionButton.addActionListener(new CorrectionActionListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // After a 24-pixel margin, the horizontal layout stacks rows for the header labels, the
        // note, the table, the amount/account/Correction row and the user/payment note/Save row.
        // The invoice summary row of title and value pairs sits in its own branch. Value labels
        // can grow up to Short.MAX_VALUE, while the summary titles have fixed widths.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(amountLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(amountSpinner, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(accountLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(accountCombo, GroupLayout.PREFERRED_SIZE, 400, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(correctionButton))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(noteTitleLabel)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(noteValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                                .addComponent(idLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(orderIdValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(noteLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(269, 269, 269))
                            .addComponent(tableScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 902, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(systemUserLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, 217, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(paymentNoteLabel)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(paymentNoteField)
                                .addGap(18, 18, 18)
                                .addComponent(saveButton)))
                        .addGap(24, 24, 24))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(itemCountLabel, GroupLayout.PREFERRED_SIZE, 193, GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(invoiceTitleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(dueTitleLabel))
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(invoiceValueLabel, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                    .addComponent(dueValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(18, 18, 18)
                                .addComponent(totalTitleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(totalValueLabel, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(paidTitleLabel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(paidValueLabel, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                                .addGap(18, 18, 18)
                                .addComponent(remainderTitleLabel, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(remainderValueLabel, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)))
                        .addGap(88, 88, 88))))
        );
        // From top to bottom the vertical layout runs: header, note, invoice summary, due date,
        // the table (which takes any extra height), item count, amount row and user row, with
        // 24-pixel gaps at top and bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(idLabel)
                    .addComponent(orderIdValueLabel)
                    .addComponent(noteLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(noteTitleLabel)
                    .addComponent(noteValueLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(invoiceTitleLabel)
                    .addComponent(invoiceValueLabel)
                    .addComponent(totalTitleLabel)
                    .addComponent(totalValueLabel)
                    .addComponent(paidTitleLabel)
                    .addComponent(paidValueLabel)
                    .addComponent(remainderTitleLabel)
                    .addComponent(remainderValueLabel))
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(dueTitleLabel)
                    .addComponent(dueValueLabel))
                .addGap(18, 18, 18)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(itemCountLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(amountSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(amountLabel)
                    .addComponent(accountLabel)
                    .addComponent(accountCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(correctionButton))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(systemUserLabel)
                    .addComponent(systemUserCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton)
                    .addComponent(paymentNoteLabel)
                    .addComponent(paymentNoteField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(24, 24, 24))
        );

        // The starting size of 960x530 is just above the 950x500 minimum, and
        // setLocationRelativeTo(null) centers the dialog on the screen.
        setSize(new Dimension(960, 530));
        setLocationRelativeTo(null);
    }
    
    /**
     * Fields left package-private can be reached by the listener classes in this package;
     * CorrectionActionListener reads accountCombo and paymentsTable, so renaming or hiding them
     * affects it.
     */
    JComboBox accountCombo;
    private JLabel accountLabel;
    private JLabel amountLabel;
    JSpinner amountSpinner;
    private JButton correctionButton;
    private JLabel itemCountLabel;
    private JLabel dueTitleLabel;
    private JLabel dueValueLabel;
    private JLabel idLabel;
    private JLabel invoiceTitleLabel;
    private JLabel invoiceValueLabel;
    private JLabel noteLabel;
    private JLabel orderIdValueLabel;
    private JLabel noteTitleLabel;
    private JLabel noteValueLabel;
    JTable paymentsTable;
    private JLabel paidTitleLabel;
    private JLabel paidValueLabel;
    private JLabel paymentNoteLabel;
    JTextField paymentNoteField;
    private JLabel remainderTitleLabel;
    private JLabel remainderValueLabel;
    JButton saveButton;
    private JScrollPane tableScrollPane;
    private JLabel totalTitleLabel;
    private JLabel totalValueLabel;
    JComboBox systemUserCombo;
    private JLabel systemUserLabel;
}
