package com.garvarel.system;
import java.awt.Component;
import java.awt.print.PrinterException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Vector;
import javax.swing.JTable;

/**
 * JournalDao
 * ---------------------------------------------------------------------------
 * Static data access, report and printing helpers.
 */
public class JournalDao {

    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final String[] categoryNames;
    private static String[] cachedFields;
    public static final Vector rows;
    public static final LinkedHashMap lookup;
    private static String[] cachedNames;
    private static String currentLanguage;
	
    private static String appName;    
	
	/**
	 * Builds an HTML report of sale orders created in the half-open range [startDate,
	 * endDateExclusive). It lists only orders whose total differs from the amount paid. endDate is
	 * used only in the printed heading. SQL errors are shown to the user and do not abort the
	 * method; it still returns a report with the rows collected so far.
	 */
	public static String buildSaleOrderReport2(Component parent, java.sql.Date startDate, java.sql.Date endDate, java.sql.Date endDateExclusive, String sectionTitle, boolean saleOrderDiscount) {
        String currencySuffix = currencySymbolSuffix();
        
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>");  		
		sb.append("<style>" +
					"table {background-color: black;} " +					
					"td, th {background-color: white;} " +
					"</style>");
		sb.append("</head>");
				
		sb.append("<body>");
		
		sb.append("<br>");
		sb.append(decodeText("line_break_1"));
				
		sb.append("<b>" + sectionTitle + "</b><br>");
		sb.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		
		sb.append("<br>");				
		
		int no = 1;

		BigDecimal totalAmount = BigDecimal.ZERO;
		BigDecimal totalPaid = BigDecimal.ZERO;
		BigDecimal totalRemains = BigDecimal.ZERO;
		BigDecimal totalDiscount = BigDecimal.ZERO;

		sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		sb.append("<tr>" +
					"<td width='4%'><b>No.</b></td>" +
					"<td width='8%'><b>ID</b></td>" +
					"<td width='11%'><b>Date</b></td>" +			
					"<td width='14%'><b>Contact</b></td>" +
					"<td width='12%'><b>Total " + currencySuffix + "</b></td>" +
					"<td width='8%'><b>Discount " + currencySuffix + "</b></td>" +
					"<td width='12%'><b>Paid " + currencySuffix + "</b></td>" +
					"<td width='10%'><b>Remainder " + currencySuffix + "</b></td>" +
					"<td width='21%'><b>Payments " + currencySuffix + "</b></td>" +
					"</tr>");

        String sql = "select id, created_date, contact_id, total, discounts, system_user from sale_order " +
                     "where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";

		try (PreparedStatement ps = prepareStatement(sql)){

			// A null workflow also fails the <> test in SQL, so such orders are left out together
			// with those equal to the bound value.
			ps.setString(1, "");
			ps.setDate(2, startDate);
			ps.setDate(3, endDateExclusive);
			
			try (ResultSet rs = ps.executeQuery()) {
				
				while (rs.next()){
					long orderId = rs.getLong("id");

		            if (!hasSaleOrder(orderId)) {
		                String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
						                		                		                
		                String customerName = describeContact(rs.getLong("contact_id"), true, false);						                
		                						                						               
		                BigDecimal amount = nullToZero(rs.getBigDecimal("total"));
		                BigDecimal paid = getSaleInvoicePaid(findSaleInvoiceId(orderId));
		                BigDecimal remains = amount.subtract(paid);		                
		                BigDecimal discount = nullToZero(rs.getBigDecimal("discounts"));
		                
		                String strPaid = formatMoney(paid, true);
		                String strRemains = formatMoney(remains, true);		                
		                String strDiscount = formatMoney(discount, true);						                						               

		                // only orders that are not fully paid are listed
						if (amount.compareTo(paid) != 0) {
							
							// With saleOrderDiscount set, Total shows amount plus discount while
							// Remainder stays amount minus paid. For example, amount 90, discount
							// 10 and paid 50 show Total 100 and Remainder 40. The footer sum and
							// the words line use the shown Total.
							BigDecimal total = saleOrderDiscount ? amount.add(discount) : amount;
							String strTotal = formatMoney(total, true);
							totalAmount = totalAmount.add(total);
							totalPaid = totalPaid.add(paid);
							totalRemains = totalRemains.add(remains);
							totalDiscount = totalDiscount.add(discount);
							
							sb.append("<tr>");
							sb.append("<td align='right'>" + no + "</td>");							
							sb.append("<td align='right'>" + orderId + "</td>");
							sb.append("<td>" + createdDate + "</td>");				
							sb.append("<td>" + customerName + "</td>");
							sb.append("<td align='right'>" + strTotal + "</td>");
							sb.append("<td align='right'>" + strDiscount + "</td>");
							sb.append("<td align='right'>" + strPaid + "</td>");				
							sb.append("<td align='right'>" + strRemains + "</td>");
							sb.append("<td>");
							StringBuilder sb2 = new StringBuilder();
							// Lists payments from every invoice of the order, oldest first. This
							// runs one query per listed row.
							String paySql = "select account_id, amount from sale_invoice_payment " +
											"where invoice_id in (select id from sale_invoice where order_id=? order by id asc) " +
											"order by created_date asc";

							try (PreparedStatement payPs = prepareStatement(paySql)){
								payPs.setLong(1, orderId);
								try (ResultSet payRs = payPs.executeQuery()) {
									
									while (payRs.next()) {
										
										sb2.append("<tr>");
										sb2.append("<td width='50%'>" + getAccountName(payRs.getLong("account_id")) + "</td>");
										sb2.append("<td align='right'>" + formatMoney(payRs.getBigDecimal("amount"), true) + "</td>");
										sb2.append("</tr>");
									}
									
								} catch (SQLException ex) {
									
									// On failure the row still closes, holding whatever payment
									// lines were read before the error.
									showError(parent, getSqlErrorMessage(ex));
								}
								
							} catch (SQLException ex) {
								
								showError(parent, getSqlErrorMessage(ex));
							}								    					    
		    
						    String strDetail = nullToEmpty(sb2.toString());								    		    
						    // The nested table is added only when at least one payment exists, so
						    // a row without payments keeps an empty cell.
						    if (strDetail.isEmpty() == false){
						    	sb.append("<table width='100%' border='0'>");
						    	sb.append(strDetail);				    	
						    	sb.append("</table>");
						    }
							sb.append("</td>");
							sb.append("</tr>");
							
							// row no
							no++;
						}

		            }

				}
				
			} catch (SQLException ex) {
				
				// The outer catches leave the totals covering only the rows read before the
				// failure.
				showError(parent, getSqlErrorMessage(ex));
			}
			
		} catch (SQLException ex) {
			
			showError(parent, getSqlErrorMessage(ex));
		}

		// table last row (total)
		sb.append("<tr>");
		// Spans No., ID, Date and Contact so the sums line up under their columns.
		sb.append("<td align='right' colspan='4'>Total</td>");
		sb.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalDiscount, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalPaid, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalRemains, true) + "</td>");							
		sb.append("<td align='right'></td>");
		sb.append("</tr>");

		boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
		String lan = getSetting("number_to_words_language");
		// setScale(2) with no rounding mode throws ArithmeticException if the summed total carries
		// nonzero digits past the second decimal.
		String numberInWords = NumberToWords.toWords(lan, totalAmount.setScale(2),
				ignoreZero);
		String currency = getSetting("currency_name");

		if (numberInWords.isEmpty() == false) {
			sb.append("<tr>");
			// Spans all nine columns.
			sb.append("<td colspan='9'>" + numberInWords
					+ (currency.isEmpty() ? "" : " " + currency) + "</td>");
			sb.append("</tr>");
		}
		
		sb.append("</table>");

		sb.append("<br>");
		// appName must be non-null before this runs.
		sb.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
		
		sb.append("</body></html>");

		return sb.toString();
		
	}	
	
	/**
	 * Builds an HTML report of invoices whose order was created in [startDate, endDateExclusive).
	 * Unlike the order report, every matching invoice is listed, and unpaid or overpaid ones are
	 * marked with an asterisk.
	 */
	public static String buildSaleInvoiceReport(Component parent, java.sql.Date startDate, java.sql.Date endDate, java.sql.Date endDateExclusive, String sectionTitle) {
        String currencySuffix = currencySymbolSuffix();
        
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head>");  		
		sb.append("<style>" +
					"table {background-color: black;} " +					
					"td, th {background-color: white;} " +
					"</style>");
		sb.append("</head>");
				
		sb.append("<body>");
		
		sb.append("<br>");
		sb.append(decodeText("line_break_1"));
				
		sb.append("<b>" + sectionTitle + "</b><br>");
		sb.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		
		sb.append("<br>");				
		
		int no = 1;
		int delinquent = 0;

		BigDecimal totalAmount = BigDecimal.ZERO;
		BigDecimal totalPaid = BigDecimal.ZERO;
		BigDecimal totalRemains = BigDecimal.ZERO;
		BigDecimal totalDiscount = BigDecimal.ZERO;

		sb.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		sb.append("<tr>" +
					"<td width='4%'><b>No.</b></td>" +
					"<td width='8%'><b>ID</b></td>" +
					"<td width='11%'><b>Date / Due</b></td>" +
					"<td width='14%'><b>Contact</b></td>" +
					"<td width='12%'><b>Total " + currencySuffix + "</b></td>" +
					"<td width='12%'><b>Paid " + currencySuffix + "</b></td>" +
					"<td width='10%'><b>Remainder " + currencySuffix + "</b></td>" +
					"<td width='21%'><b>Payments " + currencySuffix + "</b></td>" +
					"<td width='8%'><b>Order ID</b></td>" +
					"</tr>");

        // The where conditions test columns of b, so invoices with no matching order drop out
        // despite the left join.
        String sql = "select a.id, a.created_date, a.due_date, a.order_id, a.system_user, b.contact_id, b.total, b.discounts from sale_invoice a " +
                     "left join sale_order b on a.order_id=b.id " +
                     "where b.workflow<>? and b.created_date >= ? and b.created_date < ? order by a.id, b.created_date asc";

		try (PreparedStatement ps = prepareStatement(sql)){

			ps.setString(1, "");
			ps.setDate(2, startDate);
			ps.setDate(3, endDateExclusive);
			
			try (ResultSet rs = ps.executeQuery()) {
				
				while (rs.next()){
					long orderId = rs.getLong("order_id");

					if (hasSaleOrder(orderId) == false) {
												
						long id = rs.getLong("id");

		                String createdDate = formatTimestamp(rs.getTimestamp("created_date"));
						String dueDate = formatDate(rs.getDate("due_date"));		                
		                String customerName = describeContact(rs.getLong("contact_id"), true, false);						                
		                						                						               
		                BigDecimal total = nullToZero(rs.getBigDecimal("total"));
		                // Paid and the payment list are looked up by order, not by this invoice.
		                // Several invoices of one order therefore show the same order figures, and
		                // the order total is summed once per invoice row.
		                BigDecimal paid = getSaleInvoicePaid(findSaleInvoiceId(orderId));
		                BigDecimal remains = total.subtract(paid);		                
		                BigDecimal discount = nullToZero(rs.getBigDecimal("discounts"));
		                
		                String strAmount = formatMoney(total, true);
		                String strPaid = formatMoney(paid, true);
		                String strRemains = formatMoney(remains, true);		                
		                String strDiscount = formatMoney(discount, true);						                						               
		                
		                // value displayed with delinquent mark * if any
		                String delinquentMark = "";
						// Any mismatch gets the mark and is counted, whether the invoice is under-
						// or overpaid.
						if (total.compareTo(paid) != 0) {
							
							delinquentMark = "*";						
							delinquent++;
						}

						totalAmount = totalAmount.add(total);
						totalPaid = totalPaid.add(paid);
						totalRemains = totalRemains.add(remains);
						totalDiscount = totalDiscount.add(discount);
				
						sb.append("<tr>");
						sb.append("<td align='right'>" + no + "</td>");							
						sb.append("<td align='right'>" + id + delinquentMark + "</td>");
						sb.append("<td>" + createdDate + " / " + dueDate + "</td>");				
						sb.append("<td>" + customerName + "</td>");
						sb.append("<td align='right'>" + strAmount + "</td>");
						sb.append("<td align='right'>" + strPaid + "</td>");				
						sb.append("<td align='right'>" + strRemains + "</td>");
						sb.append("<td>");
						StringBuilder sb2 = new StringBuilder();
						String paySql = "select account_id, amount from sale_invoice_payment " +
										"where invoice_id in (select id from sale_invoice where order_id=? order by id asc) " +
										"order by created_date asc";

						try (PreparedStatement payPs = prepareStatement(paySql)){
							payPs.setLong(1, orderId);
							try (ResultSet payRs = payPs.executeQuery()) {
								
								while (payRs.next()) {
									
									sb2.append("<tr>");
									sb2.append("<td width='50%'>" + getAccountName(payRs.getLong("account_id")) + "</td>");
									sb2.append("<td align='right'>" + formatMoney(payRs.getBigDecimal("amount"), true) + "</td>");
									sb2.append("</tr>");
								}
								
							} catch (SQLException ex) {
								
								showError(parent, getSqlErrorMessage(ex));
							}
							
						} catch (SQLException ex) {
							
							showError(parent, getSqlErrorMessage(ex));
						}								    					    
	    
					    String strDetail = nullToEmpty(sb2.toString());								    		    
					    if (strDetail.isEmpty() == false){
					    	sb.append("<table width='100%' border='0'>");
					    	sb.append(strDetail);				    	
					    	sb.append("</table>");
					    }
						sb.append("</td>");
						sb.append("<td align='right'>" + orderId + "</td>");
						sb.append("</tr>");
						
						
						// row no
						no++;
					
					}
					
				}
				
			} catch (SQLException ex) {
				
				showError(parent, getSqlErrorMessage(ex));
			}
			
		} catch (SQLException ex) {
			
			showError(parent, getSqlErrorMessage(ex));
		}

		// table last row (total)
		sb.append("<tr>");
		// Shows the number of marked rows, for example 3*, under No. and ID.
		sb.append("<td align='right' colspan='2'>" + delinquent + "*" + "</td>");
		sb.append("<td align='right' colspan='2'>" + "Total" + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalPaid, true) + "</td>");
		sb.append("<td align='right'>" + formatMoney(totalRemains, true) + "</td>");							
		// Covers the Payments and Order ID columns.
		sb.append("<td align='right' colspan='2'></td>");
		sb.append("</tr>");

		boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
		String lan = getSetting("number_to_words_language");
		String numberInWords = NumberToWords.toWords(lan, totalAmount.setScale(2),
				ignoreZero);
		String currency = getSetting("currency_name");

		if (numberInWords.isEmpty() == false) {
			sb.append("<tr>");
			sb.append("<td colspan='9'>" + numberInWords
					+ (currency.isEmpty() ? "" : " " + currency) + "</td>");
			sb.append("</tr>");
		}
		
		sb.append("</table>");

		sb.append("<br>");
		sb.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
		
		sb.append("</body></html>");

		return sb.toString();
		
	}	
    
    /**
     * Prints the table scaled to page width. A table with no rows returns without printing
     * anything.
     */
    public static void printTable(JTable jTable, String reportTitle){

    	if (jTable.getRowCount() <= 0) {
    		return;
    	}

		// The title is parsed as a MessageFormat pattern, and JTable passes the page number as
		// argument 0. For example, "{0}" prints the page number, single quotes are dropped, and an
		// unbalanced brace throws IllegalArgumentException. A null title prints as "null".
		MessageFormat header = new MessageFormat(String.format("%s", reportTitle));
		MessageFormat footer = new MessageFormat(String.format("%s / %s / %s", AppVersion.productName, appName.toUpperCase(), currentTimestampText()));
							
		try
		{
			// The boolean result is not checked, and the catch is empty, so both a cancelled print
			// and a failed print return silently.
			jTable.print(JTable.PrintMode.FIT_WIDTH, header, footer);
		}
		catch (PrinterException ex)
		{
		}

    }
}
