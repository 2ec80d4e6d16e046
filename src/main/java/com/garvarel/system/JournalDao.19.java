package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * Static builders for the HTML reports, each over one date range. Each report uses endDate only
 * for the heading and passes realEndDate as an exclusive upper bound on created_date.
 */
public class JournalDao
{
	public static final LinkedHashMap valueMap = new LinkedHashMap<>();
	private static String[] cachedValues;
	private static String cachedText;
	public static final String[] optionNames;
	public static final String[] optionCodes;
	public static final Vector itemList;
	public static final Color highlightColor;
	public static final Color shadeColor;
	private static String appName;
	public static final LinkedHashMap labelMap;

	/**
	 * Builds an HTML report of the contact's purchase order lines that carry a discount.
	 */
	public static String purchaseOrderReport2(Component parent, long contactId, Date startDate, Date endDate, Date realEndDate, String title) {
		StringBuilder str = new StringBuilder();
		
		str.append("<html><head>");
		str.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		str.append("</head>");
		str.append("<body><br>");
		str.append(decodeText("line_break_1"));
		str.append("<b>" + title + "</b><br>");		
		str.append(describeContact(contactId, true, false) + "<br>");
		str.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		str.append("<br>");
		int rowIndex = 1;
		// total sums the subtotal of listed rows only, so it always matches the table. With no
		// listed rows it stays zero.
		BigDecimal netAmount, netTotal, total = BigDecimal.ZERO;
        str.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        // There are eight header cells, matching the eight cells written for each row below.
        str.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td><td width='13%'><b>User</b></td><td width='14%'><b>Product</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Discount</b></td><td width='18%'><b>Subtotal</b></td></tr>");
        final String sql = "select a.id, a.created_date, b.product_id, b.quantity, b.discount, b.discounts as total, a.system_user " +
			"from purchase_order_line b left join purchase_order a on b.order_id=a.id " +
			"where a.contact_id=? and a.created_date >= ? and a.created_date < ? order by a.created_date asc";
		try (
			final PreparedStatement preparedStatement = prepareStatement(sql);
		) {
			preparedStatement.setLong(1, contactId);
			preparedStatement.setDate(2, startDate);
			preparedStatement.setDate(3, realEndDate);
			try (
				ResultSet result = preparedStatement.executeQuery();
			) {
				while (result.next()) {
					final String createdDate = formatTimestamp(result.getTimestamp("created_date"));
					final long id = result.getLong("id");
					final String product = describeProduct(result.getLong("product_id"), true);
					final int quantity = result.getInt("quantity");
					final String discount = formatMoney(netAmount = result.getBigDecimal("discount"), true);
					final String totalValue = formatMoney(netTotal = result.getBigDecimal("total"), true);
					final String user = nullToEmpty(result.getString("system_user")).toUpperCase();
					// only lines with a discount are listed
					if (netAmount.compareTo(BigDecimal.ZERO) != 0)
					{
						total = total.add(netTotal);
	                    str.append("<tr>");
	                    str.append("<td align='right'>");
	                    str.append(rowIndex);
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(id);
	                    str.append("</td>");
	                    str.append("<td>");
	                    str.append(createdDate);
	                    str.append("</td>");
	                    str.append("<td>");
	                    str.append(user);
	                    str.append("</td>");
	                    str.append("<td>");
	                    str.append(product);
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(formatLong(quantity, true));
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(discount);
	                    str.append("</td>");
	                    str.append("<td align='right'>");
	                    str.append(totalValue);
	                    str.append("</td>");
	                    str.append("</tr>");
	                    ++rowIndex;
	                }
				}
			}
			catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}
		}
		catch (SQLException e) {
			showError(parent, getSqlErrorMessage(e));
		}
		str.append("<tr>");
		// The seven spanned cells are the columns before Subtotal, so the total lines up under
		// that column. This count must change if a column is added or removed.
		str.append("<td align='right' colspan='7'>");
		str.append("Total");
		str.append("</td>");
		str.append("<td align='right'>");
		str.append(formatMoney(total, true));
		str.append("</td>");
		str.append("</tr>");
        // Zeros are ignored only when the setting is exactly "1". Any other value keeps them.
        final boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) with no rounding mode pads values such as 12.5 to 12.50. It throws
        // ArithmeticException if the total has non-zero digits past the second decimal place.
        final String words = NumberToWords.toWords(getSetting("number_to_words_language"), total.setScale(2), ignoreZero);
        final String currency = getSetting("currency_name");
        // The words row is left out when the conversion gives an empty string. The currency name
        // is appended only when one is set.
        if (!words.isEmpty()) {
        	str.append("<tr>");
            // This row spans all eight columns of the table.
            str.append("<td colspan='8'>");
            str.append(words);
            if (!currency.isEmpty()) {
            	str.append(" " + currency);
            }
            str.append("</td>");
            str.append("</tr>");
        }
		str.append("</table>");
		str.append("<br>");
		str.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
		str.append("</body></html>");
		return str.toString();
	}
	
	/**
	 * Builds an HTML report of the appointments of one contact.
	 */
	public static String appointmentReportByContact(Component parent, long contactId, Date startDate, Date endDate, Date realEndDate, String title) {
		StringBuilder str = new StringBuilder();
		str.append("<html><head>");
		str.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		str.append("</head>");
		str.append("<body><br>");
		str.append(decodeText("line_break_1"));
		str.append("<b>" + title + "</b><br>");		
		str.append(describeContact(contactId, true, false) + "<br>");
		str.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		str.append("<br>");
		int rowIndex = 1;
        str.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        // There are ten header cells, matching the ten cells written for each appointment row.
        str.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td>" +
        		"<td width='10%'><b>To User</b></td><td width='10%'><b>Appointment Date</b></td>" +
        		"<td width='8%'><b>Time</b></td><td width='10%'><b>Type</b></td><td width='10%'><b>Note</b></td>" +
        		"<td width='8%'><b>State</b></td><td width='10%'><b>Reference</b></td></tr>");
        final String sql = "select id, system_user, created_date, order_date, order_time, order_type, note, workflow, order_reference " +
			"from appointment where contact_id=? and created_date >= ? and created_date < ? order by created_date asc";
		try (
			final PreparedStatement preparedStatement = prepareStatement(sql);
		) {
			preparedStatement.setLong(1, contactId);
			preparedStatement.setDate(2, startDate);
			preparedStatement.setDate(3, realEndDate);
			try (
				ResultSet result = preparedStatement.executeQuery();
			) {
				while (result.next()) {
					final String createdDate = formatTimestamp(result.getTimestamp("created_date"));
					final long id = result.getLong("id");
					// A null user, date, time, type, note, workflow or reference becomes an empty
					// cell rather than the text "null".
					final String user = nullToEmpty(result.getString("system_user")).toUpperCase();
					// Appointment date and time are read as strings and printed as stored, without
					// date formatting.
					final String orderDate = nullToEmpty(result.getString("order_date"));
					final String orderTime = nullToEmpty(result.getString("order_time"));
					final String orderType = nullToEmpty(result.getString("order_type"));
					final String note = nullToEmpty(result.getString("note"));
					// The stored workflow value is shown through its looked-up name, not its raw
					// value.
					final String workflow = lookupWorkflowName(nullToEmpty(result.getString("workflow")));
					final String orderReference = nullToEmpty(result.getString("order_reference"));
					str.append("<tr>");
                    str.append("<td align='right'>");
                    str.append(rowIndex);
                    str.append("</td>");
                    str.append("<td align='right'>");
                    str.append(id);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(createdDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(user);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderTime);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderType);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(note);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(workflow);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderReference);
                    str.append("</td>");
                    str.append("</tr>");
                    ++rowIndex;
				}
			}
			catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}
		}
		catch (SQLException e) {
			showError(parent, getSqlErrorMessage(e));
		}
		str.append("</table>");
		str.append("<br>");
		str.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
		str.append("</body></html>");
		return str.toString();
	}
	
	/**
	 * Builds an HTML report of the appointments created by one system user.
	 */
	public static String appointmentReportByUser(Component parent, long contactId, Date startDate, Date endDate, Date realEndDate, String title, String user) {
		StringBuilder str = new StringBuilder();
		str.append("<html><head>");
		str.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		str.append("</head>");
		str.append("<body><br>");
		str.append(decodeText("line_break_1"));
		str.append("<b>" + title + "</b><br>");		
		str.append(describeContact(contactId, true, false) + "<br>");
		// The user name is printed as passed in. The query matches it without regard to case.
		str.append(user + "<br>");
		str.append(formatDate(startDate) + " - " + formatDate(endDate) + "<br>");
		str.append("<br>");
		int rowIndex = 1;
        str.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        str.append("<tr><td width='8%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='18%'><b>Date</b></td>" +
        		"<td width='10%'><b>Contact</b></td><td width='10%'><b>Appointment Date</b></td>" +
        		"<td width='8%'><b>Time</b></td><td width='10%'><b>Type</b></td><td width='10%'><b>Note</b></td>" +
        		"<td width='8%'><b>State</b></td><td width='10%'><b>Reference</b></td></tr>");
        final String sql = "select id, contact_id, created_date, order_date, order_time, order_type, note, workflow, order_reference " +
			"from appointment where upper(system_user)=upper(?) and created_date >= ? and created_date < ? order by created_date asc";
		try (
			final PreparedStatement preparedStatement = prepareStatement(sql);
		) {
			preparedStatement.setString(1, user);
			preparedStatement.setDate(2, startDate);
			preparedStatement.setDate(3, realEndDate);
			try (
				ResultSet result = preparedStatement.executeQuery();
			) {
				while (result.next()) {
					final String createdDate = formatTimestamp(result.getTimestamp("created_date"));
					final long id = result.getLong("id");
					// The contact is resolved for each row from that row's contact_id, unlike the
					// heading, which uses the contactId parameter.
					final String contact = describeContact(result.getLong("contact_id"), true, false);
					final String orderDate = nullToEmpty(result.getString("order_date"));
					final String orderTime = nullToEmpty(result.getString("order_time"));
					final String orderType = nullToEmpty(result.getString("order_type"));
					final String note = nullToEmpty(result.getString("note"));
					final String workflow = lookupWorkflowName(nullToEmpty(result.getString("workflow")));
					final String orderReference = nullToEmpty(result.getString("order_reference"));
					str.append("<tr>");
                    str.append("<td align='right'>");
                    str.append(rowIndex);
                    str.append("</td>");
                    str.append("<td align='right'>");
                    str.append(id);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(createdDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(contact);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderDate);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderTime);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderType);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(note);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(workflow);
                    str.append("</td>");
                    str.append("<td>");
                    str.append(orderReference);
                    str.append("</td>");
                    str.append("</tr>");
                    ++rowIndex;
				}
			}
			catch (SQLException e) {
				showError(parent, getSqlErrorMessage(e));
			}
		}
		catch (SQLException e) {
			showError(parent, getSqlErrorMessage(e));
		}
		str.append("</table>");
		str.append("<br>");
		str.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
		str.append("</body></html>");
		return str.toString();
	}
}
