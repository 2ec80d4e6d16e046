/*
 * Modal dialog that collects a date range and opens one of nine sales reports as HTML. Each show
 * method, and the inline category listener, calls readFilters and requires a non-empty date type
 * and both dates. It then either asks for report-specific choices and builds the HTML through
 * JournalDao, or reuses the viewer held in reportCache under that report's number. The constructor
 * builds the components, fills the order id, cache and default dates, and shows the dialog last.
 */
package com.garvarel.system;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXDatePicker;

public final class SalesReportDialog extends JDialog
{

    /**
     * Used only for orderIdLabel; a value of 0 or below shows "No order selected".
     */
    private long orderId = 0;

	/**
	 * readFilters sets this from the from picker; it is null when the picker has no date, which
	 * makes every report method return without action.
	 */
	Date startDate = null;
	
	Date endDate = null;
	
	/**
	 * Derived from endDate by JournalDao.nextDay and passed with it to every report builder. It is
	 * left unchanged when endDate is null, but the endDate null check keeps a stale value from
	 * being used.
	 */
	Date endDateEndOfDay = null;
	
	/**
	 * Holds the selected date-type item after nullToEmpty and spacesToUnderscores; the report
	 * methods only test whether it is empty.
	 */
	String selectedReportType = "";
    
    // open report viewers, keyed by report number
    HashMap reportCache = null;
	
    JButton discountsButton;
    private JLabel orderIdLabel;
    JButton invoiceButton;
    JButton completedOrderButton;
    JButton inProgressOrderButton;
    JButton paymentButton;
    JButton orderItemUserButton;
    JButton categoryButton;
    JButton orderUserButton;
    private JComboBox dateTypeCombo;
    JXDatePicker fromDatePicker;
    JXDatePicker toDatePicker;
    private JSeparator separator;
    JButton voidedOrderButton;


    public SalesReportDialog(JFrame framePar, long orderIdPar)
    {
        super(framePar, true);
        // This must run first, since the picker setup and label text below need the components it
        // creates.
        initComponents();
    	
        
		this.orderId = orderIdPar;
		
		// Keys are boxed Long values 1L to 9L, one per report. Lookups must use long literals,
		// because an int such as 8 boxes to Integer and never matches.
		this.reportCache = new HashMap();

		setTitle("Sales Reports");

		JournalDao.bindEscapeToClose(this);
		JournalDao.setupEditableDatePicker(this.fromDatePicker);
		JournalDao.setupEditableDatePicker(this.toDatePicker);
		
		// Both pickers start at today, so the default range has the same day at both ends.
		this.fromDatePicker.setDate(new java.util.Date());
		this.toDatePicker.setDate(new java.util.Date());
		
		if(this.orderId > 0)
		{
			this.orderIdLabel.setText(Long.toString(this.orderId));
		}
		else
		{
			this.orderIdLabel.setText("No order selected");
		}
		
        // Because the dialog is modal, this call blocks until the dialog is disposed. Every
        // listener therefore runs after the cache above exists.
        setVisible(true);
    }

    private void initComponents()
    {
        this.orderIdLabel = new JLabel();
        this.dateTypeCombo = new JComboBox<>();
        this.fromDatePicker = new JXDatePicker();
        this.toDatePicker = new JXDatePicker();
        this.separator = new JSeparator();
        this.orderUserButton = new JButton();
        this.orderItemUserButton = new JButton();
        this.paymentButton = new JButton();
        this.completedOrderButton = new JButton();
        this.inProgressOrderButton = new JButton();
        this.invoiceButton = new JButton();
        this.discountsButton = new JButton();
        this.categoryButton = new JButton();
        this.voidedOrderButton = new JButton();

        //======== this ========
        final SalesReportDialog dialog = this;
        // Closing goes through the windowClosing handler below, which disposes only when
        // confirmCloseDialog returns 0; any other answer keeps the dialog open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The minimum is smaller than the fixed 710 by 430 set at the end, and setResizable(false)
        // stops the user from changing the size.
        setMinimumSize(new Dimension(480, 200));
        setModal(true);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
            	if(JournalDao.confirmCloseDialog(dialog) == 0)
            	{
                    dispose();
            	}
            }
        });
        Container contentPane = getContentPane();

        //---- orderIdLabel ----
        this.orderIdLabel.setText("ID");

        //---- dateTypeCombo ----
        this.dateTypeCombo.setModel(new DefaultComboBoxModel<>(new String[] {
            "Created Date"
        }));

        //---- fromDatePicker ----
        this.fromDatePicker.addActionListener(new SalesReportFromDateListener(this));

        //---- orderUserButton ----
        this.orderUserButton.setMnemonic('O');
        // Button text is reused as the report title passed to JournalDao and to the viewer, so
        // renaming a button renames its report.
        this.orderUserButton.setText("Sales Order / User");
        this.orderUserButton.addActionListener(new SalesOrderUserReportListener(this));

        //---- orderItemUserButton ----
        this.orderItemUserButton.setMnemonic('I');
        this.orderItemUserButton.setText("Sales Order Item / User");
        this.orderItemUserButton.addActionListener(new SalesOrderItemUserReportListener(this));

        //---- paymentButton ----
        this.paymentButton.setMnemonic('P');
        this.paymentButton.setText("Sales Payment");
        this.paymentButton.addActionListener(new SalesPaymentReportListener(this));

        //---- completedOrderButton ----
        this.completedOrderButton.setMnemonic('C');
        this.completedOrderButton.setText("Completed Sales Order");
        this.completedOrderButton.addActionListener(new SalesCompletedOrderReportListener(this));

        //---- inProgressOrderButton ----
        this.inProgressOrderButton.setMnemonic('N');
        this.inProgressOrderButton.setText("In Progress Sales Order");
        this.inProgressOrderButton.addActionListener(new SalesInProgressOrderReportListener(this));

        //---- invoiceButton ----
        this.invoiceButton.setMnemonic('S');
        this.invoiceButton.setText("Sales Invoice");
        this.invoiceButton.addActionListener(new SalesInvoiceReportListener(this));

        //---- discountsButton ----
        this.discountsButton.setMnemonic('D');
        this.discountsButton.setText("Discounts / User");
        this.discountsButton.addActionListener(new SalesDiscountUserReportListener(this));

        //---- categoryButton ----
        this.categoryButton.setMnemonic('Y');
        this.categoryButton.setText("Sales / Product Category");
        // The category report, key 8, is handled inline rather than by a show method, with the
        // same guard and cache steps as the others.
        this.categoryButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                readFilters();
				HtmlViewerDialog viewer = null;
				
				if(!selectedReportType.isEmpty() && startDate != null && endDate != null && endDateEndOfDay != null)
				{
					// The cache is checked before any prompt, so a cached category report is shown
					// again without asking for categories.
					if(!reportCache.containsKey(8L))
					{
					    // Stays false when the user lacks the report2 privilege, since the option
					    // dialog is then never shown.
					    boolean showPrice = false;
						
						List selectedCategories = CategorySelectDialog.create(dialog, "Please Select Product Category", "", "Generate Report").getSelection();
	
						// An empty selection returns before any viewer exists, so nothing is
						// cached and the next click asks again.
						if(selectedCategories.size() <= 0)
						{
							return;
						}
						
					    if(JournalDao.hasPrivilege(PrivilegeRegistry.report2))
					    {
					        // These go in as the dialog's hidden list; the result is checked only
					        // for "Show cost price", which is not among them.
					        List hiddenOptions = new ArrayList<>();
				            List selectedOptions = new ArrayList<>();

				            hiddenOptions.add("Show original price");
				            hiddenOptions.add("Related order");
				            hiddenOptions.add("Details");
					        
				            OptionSelectDialog optionSelectDialog = new OptionSelectDialog(dialog, selectedOptions, hiddenOptions, "Report Option(s)", "", "Generate Report");

				            selectedOptions = optionSelectDialog.getSelectedValues();

    			    		showPrice = selectedOptions.contains("Show cost price");
					    }

		    			String html = JournalDao.salesReportHtml(dialog, startDate, endDate, endDateEndOfDay, selectedCategories, categoryButton.getText(), showPrice);
		    			
		    			// This class never calls put on reportCache; the viewer is given the cache
		    			// together with key 8.
		    			viewer = new HtmlViewerDialog(dialog, false, 8L, html, categoryButton.getText(), reportCache);
					}
					else
					{
						// A cached viewer is shown as it was built. New dates or a new category
						// choice do not reach it while key 8 stays in the cache.
						viewer = (HtmlViewerDialog)reportCache.get(8L);
					}
	
					viewer.setVisible(true);
				}
            }
        });

        //---- voidedOrderButton ----
        this.voidedOrderButton.setMnemonic('V');
        this.voidedOrderButton.setText("Voided Sales Order");
        this.voidedOrderButton.addActionListener(new SalesVoidedOrderReportListener(this));

        // Horizontally, the buttons are fixed at 300 px in two columns inside 24 px margins. The
        // first row keeps at least 52 px between its buttons: 24 + 300 + 52 + 300 + 24 = 700,
        // which fits the 710 width set below.
        GroupLayout contentPaneLayout = new GroupLayout(contentPane);
        contentPane.setLayout(contentPaneLayout);
        contentPaneLayout.setHorizontalGroup(
            contentPaneLayout.createParallelGroup()
                .addGroup(contentPaneLayout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addGroup(contentPaneLayout.createParallelGroup()
                        .addGroup(contentPaneLayout.createSequentialGroup()
                            .addComponent(voidedOrderButton, GroupLayout.PREFERRED_SIZE, 300,GroupLayout.PREFERRED_SIZE)
                            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGroup(contentPaneLayout.createSequentialGroup()
                            .addGroup(contentPaneLayout.createParallelGroup()
                                .addGroup(contentPaneLayout.createSequentialGroup()
                                    .addComponent(orderUserButton, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 52, Short.MAX_VALUE)
                                    .addComponent(orderItemUserButton, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                                .addComponent(separator, GroupLayout.Alignment.TRAILING)
                                .addComponent(orderIdLabel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, contentPaneLayout.createSequentialGroup()
                                    .addComponent(dateTypeCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(fromDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(toDatePicker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGroup(GroupLayout.Alignment.TRAILING, contentPaneLayout.createSequentialGroup()
                                    .addGroup(contentPaneLayout.createParallelGroup()
                                        .addComponent(paymentButton, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(inProgressOrderButton, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(discountsButton, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE))
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(completedOrderButton, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                                        .addComponent(invoiceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(categoryButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                            .addGap(24, 24, 24))))
        );
        // Vertically, the rows stack from a 24 px top margin: the label, then the combo beside
        // both pickers, then a 10 px separator. Four rows of paired buttons 18 px apart follow,
        // with the voided button last.
        contentPaneLayout.setVerticalGroup(
            contentPaneLayout.createParallelGroup()
                .addGroup(contentPaneLayout.createSequentialGroup()
                    .addGap(24, 24, 24)
                    .addComponent(orderIdLabel)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(dateTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(fromDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(toDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(orderUserButton)
                        .addComponent(orderItemUserButton))
                    .addGap(18, 18, 18)
                    .addGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(paymentButton)
                        .addComponent(completedOrderButton))
                    .addGap(18, 18, 18)
                    .addGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(inProgressOrderButton)
                        .addComponent(invoiceButton))
                    .addGap(18, 18, 18)
                    .addGroup(contentPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(discountsButton)
                        .addComponent(categoryButton))
                    .addGap(18, 18, 18)
                    .addComponent(voidedOrderButton)
                    .addContainerGap(87, Short.MAX_VALUE))
        );
        // The fixed size is applied after layout, and a null reference component centres the
        // dialog on screen.
        setSize(710, 430);
        setLocationRelativeTo(null);
    }	
	
	
	/**
	 * Must run at the start of each report method, because the user can change the combo and
	 * pickers between clicks.
	 */
	final void readFilters()
	{
		// getItemAt gives null when nothing is selected (index -1); the result passes through
		// nullToEmpty before the emptiness check.
		this.selectedReportType = JournalDao.nullToEmpty((String)this.dateTypeCombo.getItemAt(this.dateTypeCombo.getSelectedIndex()));
		this.selectedReportType = JournalDao.spacesToUnderscores(this.selectedReportType);
		
		this.startDate = JournalDao.getPickerDate(this.fromDatePicker);
		this.endDate = JournalDao.getPickerDate(this.toDatePicker);
		
		if(this.endDate != null)
		{
			this.endDateEndOfDay = JournalDao.nextDay(this.endDate);
		}
	}
	
	void syncToDatePicker()
	{
		// Gives the to picker the from picker's date, so both ends of the range match.
		this.toDatePicker.setDate(this.fromDatePicker.getDate());
	}
	
	/**
	 * Report key 1 asks for users, then shows the standard option dialog; "Show original price"
	 * sets showPrice for the order report.
	 */
	void showOrderUserReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		// All four values are needed. An empty type or a missing picker date makes the click do
		// nothing and shows no message.
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(1L))
			{
				List selectedUsers = UserSelectDialog.create(this, "Please Select User(s)", "", "Generate Report").getSelection();
				
				// An empty user selection returns without building or caching, so the next click
				// asks again.
				if(selectedUsers.size() <= 0)
				{
					return;
				}
				
				boolean showPrice = OptionSelectDialog.createStandardDialog(this, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
				
				String html = JournalDao.buildOrderReport(this, this.startDate, this.endDate, this.endDateEndOfDay, selectedUsers, this.orderUserButton.getText(), showPrice);
				
				viewer = new HtmlViewerDialog(this, false, 1L, html, this.orderUserButton.getText(), this.reportCache);
			}
			else
			{
				// Reusing the cached viewer skips the user and option dialogs and ignores the
				// current dates.
				viewer = (HtmlViewerDialog)this.reportCache.get(1L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * Report key 2 follows the same steps as key 1, with a user-type prompt between the user and
	 * option dialogs.
	 */
	void showOrderItemUserReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(2L))
			{
				List selectedUsers = UserSelectDialog.create(this, "Please Select User(s)", "", "Generate Report").getSelection();
				
				if(selectedUsers.size() <= 0)
				{
					return;
				}
				
				String userType = new UserTypeSelectDialog(this, "Sales User Type", "", "Generate Report").getSelectedValue();
				
				// An empty user-type answer falls back to "Sales", so buildOrderLineReport never
				// receives an empty type.
				if(userType.isEmpty())
				{
					userType = "Sales";
				}
				
				boolean showPrice = OptionSelectDialog.createStandardDialog(this, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
				
				String html = JournalDao.buildOrderLineReport(this, this.startDate, this.endDate, this.endDateEndOfDay, selectedUsers, this.orderItemUserButton.getText(), showPrice, userType);
				
				viewer = new HtmlViewerDialog(this, false, 2L, html, this.orderItemUserButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(2L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * For report key 3, the account selection supplies the payments, and the "Details" option
	 * becomes showDetail instead of a price flag.
	 */
	void showPaymentReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(3L))
			{
				List selectedPayments = AccountSelectionDialog.show(this, "Please Select Payment(s)", "", "Generate Report").getResult();
				
				if(selectedPayments.size() <= 0)
				{
					return;
				}
				
				boolean showDetail = OptionSelectDialog.createOriginalPriceDialog(this, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Details");
				
				String html = JournalDao.buildAccountPaymentsReport(this, this.startDate, this.endDate, this.endDateEndOfDay, selectedPayments, this.paymentButton.getText(), showDetail);
				
				viewer = new HtmlViewerDialog(this, false, 3L, html, this.paymentButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(3L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * Report key 4 has no selection dialog, so after the guard it has no early return; only the
	 * standard option dialog is shown.
	 */
	void showCompletedOrderReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(4L))
			{
				boolean showPrice = OptionSelectDialog.createStandardDialog(this, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
				
				String html = JournalDao.buildSalesJournal(this, this.startDate, this.endDate, this.endDateEndOfDay, this.completedOrderButton.getText(), showPrice);
				
				viewer = new HtmlViewerDialog(this, false, 4L, html, this.completedOrderButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(4L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * Report key 5 follows the same steps as key 4, building with buildSaleOrderReport2.
	 */
	void showInProgressOrderReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(5L))
			{
				boolean showPrice = OptionSelectDialog.createStandardDialog(this, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
				
				String html = JournalDao.buildSaleOrderReport2(this, this.startDate, this.endDate, this.endDateEndOfDay, this.inProgressOrderButton.getText(), showPrice);
				
				viewer = new HtmlViewerDialog(this, false, 5L, html, this.inProgressOrderButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(5L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * Report key 6 asks nothing: once the guard passes, the first click builds the invoice report
	 * directly.
	 */
	void showInvoiceReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(6L))
			{
				String html = JournalDao.buildSaleInvoiceReport(this, this.startDate, this.endDate, this.endDateEndOfDay, this.invoiceButton.getText());
				
				viewer = new HtmlViewerDialog(this, false, 6L, html, this.invoiceButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(6L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * Report key 7 asks for users; after a non-empty choice, an option dialog runs with three
	 * options hidden, and only "Related order" is read.
	 */
	void showDiscountUserReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(7L))
			{
				List selectedUsers = UserSelectDialog.create(this, "Please Select User(s)", "", "Generate Report").getSelection();
				
				if(selectedUsers.size() <= 0)
				{
					return;
				}
				
				List hiddenOptions = new ArrayList<>();
				
				hiddenOptions.add("Show original price");
				hiddenOptions.add("Details");
				hiddenOptions.add("Show cost price");
				
				boolean showRelatedOrder = new OptionSelectDialog(this, new ArrayList<>(), hiddenOptions, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Related order");
				
				String html = JournalDao.buildRelatedSalesReport(this, this.startDate, this.endDate, this.endDateEndOfDay, selectedUsers, this.discountsButton.getText(), showRelatedOrder);
				
				viewer = new HtmlViewerDialog(this, false, 7L, html, this.discountsButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(7L);
			}
			
			viewer.setVisible(true);
		}
	}
	
	/**
	 * Report key 9 follows the same steps as key 4, building with buildVoidSalesJournal.
	 */
	void showVoidedOrderReport()
	{
		readFilters();
		HtmlViewerDialog viewer = null;
		
		if(!this.selectedReportType.isEmpty() && this.startDate != null && this.endDate != null && this.endDateEndOfDay != null)
		{
			if(!this.reportCache.containsKey(9L))
			{
				boolean showPrice = OptionSelectDialog.createStandardDialog(this, "Report Option(s)", "", "Generate Report").getSelectedValues().contains("Show original price");
				
				String html = JournalDao.buildVoidSalesJournal(this, this.startDate, this.endDate, this.endDateEndOfDay, this.voidedOrderButton.getText(), showPrice);
				
				viewer = new HtmlViewerDialog(this, false, 9L, html, this.voidedOrderButton.getText(), this.reportCache);
			}
			else
			{
				viewer = (HtmlViewerDialog)this.reportCache.get(9L);
			}
			
			viewer.setVisible(true);
		}
	}
}
