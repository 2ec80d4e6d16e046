/*
 * Shows a non-modal dialog listing the delivery orders recorded for one purchase order, one tab
 * per delivery order, each tab holding a read-only table of its product lines. The constructor
 * builds the layout around a placeholder tab and stores the order and shipment ids. It then calls
 * loadDeliveryOrders, which swaps the placeholder for one tab per purchase_delivery_order row and
 * returns the count that enables Print. printAction, reached through DeliveryOrderPrintListener,
 * prints the selected tab through an HTML script or by printing its table directly.
 * dialogCloseAction, reached through DialogClosingAdapter, asks for confirmation before disposing.
 * Both static actions read the package-visible tabbedPane, orderId and incomingShipmentId fields.
 */
package com.garvarel.system;

import java.awt.print.PrinterException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public final class DeliveryOrderDialog extends JDialog {

	/**
	 * Both stay -1 until the constructor assigns them; printAction reads them afterwards through
	 * the dialog reference.
	 */
	long orderId = -1, incomingShipmentId = -1;
	private JLabel idLabel, noteLabel, orderIdLabel, firstNoteLabel, secondNoteLabel;
	JTabbedPane tabbedPane;
	private JTable table;
	private JButton printButton;
	private JScrollPane scrollPane;
	
	public DeliveryOrderDialog(ReceiveOrderDialog parent, long orderId, long incomingShipmentId, String note) {
		
		// false makes the dialog non-modal, so setVisible at the end of the constructor returns at
		// once and the parent stays usable.
		super(parent, false);
		
		idLabel = new JLabel();
		orderIdLabel = new JLabel();
		noteLabel = new JLabel();
		firstNoteLabel = new JLabel();
		secondNoteLabel = new JLabel();
		tabbedPane = new JTabbedPane();
		scrollPane = new JScrollPane();
		table = new JTable();
		printButton = new JButton();

		// Closing is routed through DialogClosingAdapter, so the window closes only when
		// dialogCloseAction disposes it after confirmation.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setMinimumSize(new java.awt.Dimension(800, 500));
		setResizable(false);
		addWindowListener(new DialogClosingAdapter(this));

		idLabel.setText("ID");

		orderIdLabel.setText("Order ID");

		noteLabel.setText("Note");

		firstNoteLabel.setText("Note");

		secondNoteLabel.setText("Note");

		// This placeholder model starts with no rows and fixes the three columns whose column
		// model every delivery tab later shares.
		table.setModel(new DeliveryListTableModel(
			new Object [][] {

			},
			new String [] {
				"No.", "Product", "Quantity"
			}
		));
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		scrollPane.setViewportView(table);

		// Placeholder tab at index 0; loadDeliveryOrders removes it before adding real tabs, so
		// with no delivery orders the pane ends up empty.
		tabbedPane.addTab("tab1", scrollPane);

		printButton.setMnemonic('P');
		printButton.setText("Print");
		printButton.addActionListener(new DeliveryOrderPrintListener(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(tabbedPane)
					.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(firstNoteLabel)
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(secondNoteLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addComponent(idLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(18, 18, 18)
						.addComponent(orderIdLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(18, 18, 18)
						.addComponent(noteLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(188, 188, 188)
						.addComponent(printButton)))
				.addGap(24, 24, 24))
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGap(24, 24, 24)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(idLabel)
					.addComponent(orderIdLabel)
					.addComponent(noteLabel)
					.addComponent(printButton))
				.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(firstNoteLabel)
					.addComponent(secondNoteLabel))
				.addGap(18, 18, 18)
				.addComponent(tabbedPane, javax.swing.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
				.addGap(24, 24, 24))
		);

		setSize(new java.awt.Dimension(810, 530));
		setLocationRelativeTo(null);
		
		// This second call overrides the screen-centred position set just above, placing the
		// dialog relative to the parent.
		setLocationRelativeTo(parent);
		
		// The ids must be set before loadDeliveryOrders runs, because its query binds orderId.
		this.orderId = orderId;
		this.incomingShipmentId = incomingShipmentId;
		
		JournalDao.bindEscapeToClose(this);
		
		// set table renderer
		JournalDao.setMonospaceRightRenderer(table, 0);
		JournalDao.setMonospaceRightRenderer(table, 2);
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		
		// These widths, and the renderers on columns 0 and 2, live on the column model that each
		// tab's table reuses, so they apply to every delivery tab too.
		table.getColumnModel().getColumn(0).setPreferredWidth(120);
		table.getColumnModel().getColumn(1).setPreferredWidth(430);
		table.getColumnModel().getColumn(2).setPreferredWidth(180);
		
		setTitle("All Incoming Shipments");
		
		idLabel.setText(JournalDao.contactLabel(incomingShipmentId));
		orderIdLabel.setText(String.valueOf(orderId));
		noteLabel.setText(note);
		secondNoteLabel.setText(note);
		// Print is enabled only when at least one delivery-order tab was added; the count is of
		// delivery orders, not of product lines.
		printButton.setEnabled(loadDeliveryOrders() > 0);
		
		String workflow = JournalDao.findString("purchase_order", "workflow", orderId);
		// An empty workflow leaves the note in noteLabel; otherwise noteLabel shows the workflow's
		// name in bold, while secondNoteLabel still shows the note.
		if (!workflow.equals("")) {
			noteLabel.setText(JournalDao.lookupWorkflowName(workflow));
			JournalDao.makeLabelBold(noteLabel);
		}
		
		// Called last so the dialog appears only after all tabs have been loaded.
		setVisible(true);
	}
	
	/**
	 * Rebuilds the tabs from the database and returns how many delivery orders were found; each
	 * SQLException is shown in an error dialog instead of being thrown, so a failure returns the
	 * count reached so far.
	 */
	private int loadDeliveryOrders() {
		int rowCount = 0;
		
		// Drops the placeholder tab added in the constructor, so the method relies on that tab
		// being at index 0.
		tabbedPane.remove(0);
		
		String query = "select * from purchase_delivery_order where order_id=? order by created_date";

		try (PreparedStatement stmt = JournalDao.prepareStatement(query)) {

			stmt.setLong(1, orderId);

			try (ResultSet rs = stmt.executeQuery()) {

				while (rs.next()) {

					// create a table
					Vector<String> header = new Vector<String>();
					header.add("No.");
					header.add("Product");
					header.add("Quantity");
					
					DeliveryTabTableModel model = new DeliveryTabTableModel(header);
					// Reuses the placeholder table's column model, so the constructor's renderers
					// and widths carry over; the new model starts with zero rows.
					JTable deliveryOrderTable = new JTable(model, table.getColumnModel());
					deliveryOrderTable.getTableHeader().setReorderingAllowed(false);
					
					JScrollPane sp = new JScrollPane(deliveryOrderTable);

					// java.sql.Date prints as yyyy-mm-dd, so with id 42 the title reads
					// yyyy-mm-dd-42; printAction splits it on '-' and takes part 3 as the id.
					String title = String.format("%s-%d", rs.getDate("created_date"), rs.getLong("id"));

					tabbedPane.addTab(title, sp);

					// clear the new table
					JournalDao.clearTable(deliveryOrderTable);
					DefaultTableModel tableModel = (DefaultTableModel)deliveryOrderTable.getModel();

					// The left join keeps a line whose product has no match, with a null name in
					// the Product column.
					String query2 = "select *,b.name from purchase_delivery_order_line a left join product_product b on a.product_id=b.id where a.delivery_order_id=? order by a.created_date";

					try (PreparedStatement stmt2 = JournalDao.prepareStatement(query2)) {

						// Binds the current delivery order's id, read from the outer result set,
						// which stays open while this inner query runs.
						stmt2.setLong(1, rs.getLong("id"));
						
						try (ResultSet rs2 = stmt2.executeQuery()) {
	
							// Row numbers restart at 1 for each tab.
							int rowIndex = 1;
							
							while (rs2.next()) {
								final Vector<Object> row = new Vector<Object>();
								
								row.add(rowIndex);
								row.add(rs2.getString("name"));
								row.add(rs2.getInt("quantity"));
								
								tableModel.addRow(row);
								
								rowIndex++;
							}
							
						} catch (final SQLException e) {
							// A failure on one delivery order's lines is reported, and the outer
							// loop goes on to the next order.
							JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
						}
						
					} catch (final SQLException e) {
						JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
					}
					
					// Counted for each delivery order even when its line query failed or returned
					// no lines.
					rowCount++;
				}

			} catch (final SQLException e) {
				JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
			}

		} catch (final SQLException e) {
			JournalDao.showError(this, JournalDao.getSqlErrorMessage(e));
		}
		
		return rowCount;
	}
	
	/**
	 * Disposes only when the confirmation returns 0; any other answer leaves the dialog open.
	 */
	static final void dialogCloseAction(final DeliveryOrderDialog self) {

		if (JournalDao.confirmCloseDialog(self) == 0) {
			self.dispose();
		}
	}
	
    /**
     * Picks the HTML-script branch when the selected title yields a positive delivery order id,
     * and otherwise prints the tab's JTable directly.
     */
    static final void printAction(final DeliveryOrderDialog self) {
    	
    	// just print the selected tab
		JScrollPane sp = (JScrollPane)self.tabbedPane.getSelectedComponent();
		
		long deliveryOrderId = 0;
		try {
			// A title such as yyyy-mm-dd-42 splits into four parts, with 42 at index 3; a null
			// date gives "null-42", only two parts, so the exception is caught, the id stays 0 and
			// the table branch runs.
			deliveryOrderId = JournalDao.parseLong(self.tabbedPane.getTitleAt(self.tabbedPane.getSelectedIndex()).split("-")[3]);
		} catch (Exception e) {
		}
		
		if (deliveryOrderId > 0) {
			
			String orderHTML = JournalDao.getDeliveryOrderHtml(self, self.orderId, deliveryOrderId);
			
			LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
			parameters.put("id", self.orderId);
			// The incoming_shipment_id key receives the delivery order id parsed from the tab
			// title.
			parameters.put("incoming_shipment_id", deliveryOrderId);
			
			// The script chosen under purchase_2 gets the parameters and the generated HTML, and
			// its output is shown in a viewer dialog.
			String output = JournalDao.chooseAndRunScript(self, "purchase_2", parameters, orderHTML);
			
			// create and show html viewer
			new HtmlViewerDialog(self, false, self.orderId, output, "Print", null);

		} else {

			// Removes every hyphen, so yyyy-mm-dd-42 becomes yyyymmdd42 in the printed header.
			String title = self.tabbedPane.getTitleAt(self.tabbedPane.getSelectedIndex()).replace("-", "");
			
			// Each tab's scroll pane views the JTable added in loadDeliveryOrders.
			JTable table = (JTable)sp.getViewport().getView();
			
			// print table
			String text = String.format("[%s] %s %s", JournalDao.contactNameOnly(self.incomingShipmentId), "Incoming Shipment", title)
					.replace("'", "''").replace("{", "'{'").replace("}", "'}'");

			// text was escaped just above because MessageFormat treats braces as argument markers
			// and a single quote as quoting; doubling quotes and quoting braces keeps them
			// literal.
			MessageFormat header = new MessageFormat(JournalDao.getSetting("print_header_purchase_delivery_order_1") + text);
			MessageFormat footer = new MessageFormat(JournalDao.getSetting("print_footer_purchase_delivery_order_1"));

			try {
				// FIT_WIDTH scales the table to the page width; a PrinterException is reported in
				// a dialog rather than rethrown.
				table.print(JTable.PrintMode.FIT_WIDTH, header, footer);
			} catch (PrinterException e) {
				JournalDao.showError(self, "Error printing data");
			}

		}
		
    }
    
}
