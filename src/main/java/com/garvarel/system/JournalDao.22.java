package com.garvarel.system;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Vector;

public class JournalDao {
	public static final LinkedHashMap cache = new LinkedHashMap<>();
	private static String[] cachedNames;
	private static String currentLanguage;
	public static final String[] categoryNames;
	public static final Vector rows;
	private static final LinkedHashMap configCache;
	private static final LinkedHashMap accountSigns;
	public static final LinkedHashMap accountNames;
	private static String appName;
	public static final LinkedHashMap lookup;

	/**
	 * Builds an HTML report of purchase orders created in the half-open range [fromDate,
	 * toExclusiveDate). An order is listed only when the amount paid equals its total. toDate is
	 * used only in the header text, so callers must keep it in step with toExclusiveDate. SQL
	 * errors are shown to ownerComponent and the partial report is still returned.
	 */
	public static String purchaseOrderReport(Component ownerComponent, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date toExclusiveDate, String reportTitle, boolean includeDiscountInTotal) {
		String currencySuffix = currencySymbolSuffix();
		final StringBuilder reportHtml = new StringBuilder();
		reportHtml.append("<html><head>");
		reportHtml.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		reportHtml.append("</head>");
		reportHtml.append("<body>").append("<br>");
		reportHtml.append(decodeText("line_break_1"));
		reportHtml.append("<b>").append(reportTitle).append("</b><br>");
		reportHtml.append(formatDate(fromDate)).append(" - ").append(formatDate(toDate)).append("<br>");
		reportHtml.append("<br>");
		int rowNumber = 1;
		BigDecimal sumTotal = BigDecimal.ZERO;
		BigDecimal sumPaid = BigDecimal.ZERO;
		BigDecimal sumBalance = BigDecimal.ZERO;
		BigDecimal sumDiscount = BigDecimal.ZERO;
		reportHtml.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		reportHtml.append("<tr>");
		reportHtml.append("<td width='4%'>").append("<b>").append("No.").append("</b>").append("</td>");
		reportHtml.append("<td width='9%'>").append("<b>").append("ID").append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Date").append("</b>").append("</td>");
		reportHtml.append("<td width='17%'>").append("<b>").append("Contact").append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Total ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Discount ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='28%'>").append("<b>").append("Payments ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("</tr>");
		// The upper bound is exclusive, so an order created at any time on toDate is included only
		// if toExclusiveDate is the following day.
		String sql = "select id, created_date, contact_id, total, discounts, system_user from purchase_order where workflow<>? and created_date >= ? and created_date < ? order by created_date asc";
		try (PreparedStatement ps = prepareStatement(sql)) {
			ps.setString(1, "");
			ps.setDate(2, fromDate);
			ps.setDate(3, toExclusiveDate);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					long orderId;
					// The id is read once here and reused for the payment lookup. Rows for which
					// hasPurchaseOrder returns true are skipped before any other column is read.
					if (hasPurchaseOrder(orderId = rs.getLong("id"))) {
						continue;
					}
					String createdDateText = formatTimestamp(rs.getTimestamp("created_date"));
					String contactText = describeContact(rs.getLong("contact_id"), true, false);
					BigDecimal totalValue = nullToZero(rs.getBigDecimal("total"));
					BigDecimal paidValue = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
					String paidText = formatMoney(paidValue, true);
					// The balance is taken from the stored total before any discount is added
					// below. With total 100, paid 100 and discount 5, the balance stays 0 while
					// the shown total becomes 105.
					BigDecimal balanceValue = totalValue.subtract(paidValue);
					String balanceText = formatMoney(balanceValue, true);
					BigDecimal discountValue = nullToZero(rs.getBigDecimal("discounts"));
					String discountText = formatMoney(discountValue, true);
					// only orders whose total is fully paid are listed
					if (totalValue.compareTo(paidValue) != 0) {
						continue;
					}
					// The discount is added only after the paid check, so that check always uses
					// the stored total. The running sum below takes the adjusted value.
					if (includeDiscountInTotal) {
						totalValue = totalValue.add(discountValue);
					}
					String totalText = formatMoney(totalValue, true);
					sumTotal = sumTotal.add(totalValue);
					sumPaid = sumPaid.add(paidValue);
					sumBalance = sumBalance.add(balanceValue);
					sumDiscount = sumDiscount.add(discountValue);
					reportHtml.append("<tr>");
					reportHtml.append("<td align='right'>").append(rowNumber).append("</td>");
					reportHtml.append("<td align='right'>").append(orderId).append("</td>");
					reportHtml.append("<td>").append(createdDateText).append("</td>");
					reportHtml.append("<td>").append(contactText).append("</td>");
					reportHtml.append("<td align='right'>").append(totalText).append("</td>");
					reportHtml.append("<td align='right'>").append(discountText).append("</td>");
					reportHtml.append("<td>");
					StringBuilder paymentHtml = new StringBuilder();
					// This lists payments from every invoice of the order, in creation order. The
					// paid amount used for the filter comes only from the invoice returned by
					// findPurchaseInvoiceId.
					String paymentSql = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
					try (PreparedStatement paymentStatement = prepareStatement(paymentSql)) {
						paymentStatement.setLong(1, orderId);
						try (ResultSet paymentResultSet = paymentStatement.executeQuery()) {
							while (paymentResultSet.next()) {
								paymentHtml.append("<tr>");
								paymentHtml.append("<td width='50%'>").append(getAccountName(paymentResultSet.getLong("account_id"))).append("</td>");
								paymentHtml.append("<td align='right'>").append(formatMoney(paymentResultSet.getBigDecimal("amount"), true)).append("</td>");
								paymentHtml.append("</tr>");
							}
						} catch (SQLException ex) {
							showError(ownerComponent, getSqlErrorMessage(ex));
						}
					} catch (SQLException ex) {
						showError(ownerComponent, getSqlErrorMessage(ex));
					}
					String paymentTableHtml;
					// The nested table is written only when at least one payment row was read.
					// Otherwise the cell stays empty.
					if (!(paymentTableHtml = nullToEmpty(paymentHtml.toString())).isEmpty()) {
						reportHtml.append("<table width='100%' border='0'>");
						reportHtml.append(paymentTableHtml);
						reportHtml.append("</table>");
					}
					reportHtml.append("</td>");
					reportHtml.append("</tr>");
					++rowNumber;
				}
			} catch (SQLException ex) {
				showError(ownerComponent, getSqlErrorMessage(ex));
			}
		} catch (SQLException ex) {
			showError(ownerComponent, getSqlErrorMessage(ex));
		}
		reportHtml.append("<tr>");
		// This spans No., ID, Date and Contact, so the sums sit under Total and Discount. The last
		// empty cell fills the Payments column, giving seven columns.
		reportHtml.append("<td align='right' colspan='4'>").append("Total").append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumTotal, true)).append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumDiscount, true)).append("</td>");
		reportHtml.append("<td align='right'>").append("</td>");
		reportHtml.append("</tr>");
		// Only the exact value "1" turns this on.
		boolean ignoreZeroWords = getSetting("number_to_words_ignore_zero").equals("1");
		// setScale(2) without a rounding mode throws ArithmeticException if the sum has more than
		// two decimals. For example, 12.5 becomes 12.50, but 12.505 would throw.
		String wordsText = NumberToWords.toWords(getSetting("number_to_words_language"), sumTotal.setScale(2), ignoreZeroWords);
		String currencyName = getSetting("currency_name");
		// The words row is left out when the conversion gives an empty string. The currency name
		// is appended only when it is set.
		if (!wordsText.isEmpty()) {
			reportHtml.append("<tr>");
			reportHtml.append("<td colspan='7'>");
			reportHtml.append(wordsText);
			if (!currencyName.isEmpty()) {
				reportHtml.append(" ").append(currencyName);
			}
			reportHtml.append("</td>");
			reportHtml.append("</tr>");
		}
		reportHtml.append("</table>");
		reportHtml.append("<br>");
		// appName is a static field and must be set before any report runs, since toUpperCase
		// fails on null.
		reportHtml.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")").append("<br>");
		reportHtml.append("</body></html>");
		return reportHtml.toString();
	}

	/**
	 * Builds an HTML report of voided purchase orders created in [fromDate, toExclusiveDate).
	 * Unlike the paid report, no order is skipped and there is no paid check, so every voided
	 * order in the range appears. Errors are handled the same way.
	 */
	public static String voidPurchaseOrderReport(Component ownerComponent, java.sql.Date fromDate, java.sql.Date toDate, java.sql.Date toExclusiveDate, String reportTitle, boolean includeDiscountInTotal) {
		String currencySuffix = currencySymbolSuffix();
		final StringBuilder reportHtml = new StringBuilder();
		reportHtml.append("<html><head>");
		reportHtml.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
		reportHtml.append("</head>");
		reportHtml.append("<body>").append("<br>");
		reportHtml.append(decodeText("line_break_1"));
		reportHtml.append("<b>").append(reportTitle).append("</b><br>");
		reportHtml.append(formatDate(fromDate)).append(" - ").append(formatDate(toDate)).append("<br>");
		reportHtml.append("<br>");
		int rowNumber = 1;
		BigDecimal sumTotal = BigDecimal.ZERO;
		BigDecimal sumPaid = BigDecimal.ZERO;
		BigDecimal sumBalance = BigDecimal.ZERO;
		BigDecimal sumDiscount = BigDecimal.ZERO;
		reportHtml.append("<table width='100%' cellspacing='1' cellpadding='2'>");
		reportHtml.append("<tr>");
		reportHtml.append("<td width='4%'>").append("<b>").append("No.").append("</b>").append("</td>");
		reportHtml.append("<td width='7%'>").append("<b>").append("ID").append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Date").append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Void Date").append("</b>").append("</td>");
		reportHtml.append("<td width='9%'>").append("<b>").append("User").append("</b>").append("</td>");
		reportHtml.append("<td width='8%'>").append("<b>").append("Void User").append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Note").append("</b>").append("</td>");
		reportHtml.append("<td width='13%'>").append("<b>").append("Contact").append("</b>").append("</td>");
		reportHtml.append("<td width='14%'>").append("<b>").append("Total ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='10%'>").append("<b>").append("Discount ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("<td width='25%'>").append("<b>").append("Payments ").append(currencySuffix).append("</b>").append("</td>");
		reportHtml.append("</tr>");
		// The filter is on void = 1. The range bounds behave as in the paid report: the end date
		// is exclusive.
		String sql = "select id, created_date, contact_id, total, discounts, system_user, void_description, void_user, void_date from purchase_order where void=? and created_date >= ? and created_date < ? order by created_date asc";
		try (PreparedStatement ps = prepareStatement(sql)) {
			ps.setInt(1, 1);
			ps.setDate(2, fromDate);
			ps.setDate(3, toExclusiveDate);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					long orderId = rs.getLong("id");
					String createdDateText = formatTimestamp(rs.getTimestamp("created_date"));
					String contactText = describeContact(rs.getLong("contact_id"), true, false);
					BigDecimal totalValue = nullToZero(rs.getBigDecimal("total"));
					BigDecimal paidValue = getPurchaseInvoicePaid(findPurchaseInvoiceId(orderId));
					String paidText = formatMoney(paidValue, true);
					BigDecimal balanceValue = totalValue.subtract(paidValue);
					String balanceText = formatMoney(balanceValue, true);
					BigDecimal discountValue = nullToZero(rs.getBigDecimal("discounts"));
					String discountText = formatMoney(discountValue, true);
					String voidDateText = formatTimestamp(rs.getTimestamp("void_date"));
					// Missing users show as empty text. Both user names are shown uppercased.
					String userText = nullToEmpty(rs.getString("system_user")).toUpperCase();
					String voidUserText = nullToEmpty(rs.getString("void_user")).toUpperCase();
					String voidDescriptionText = nullToEmpty(rs.getString("void_description"));
					// The discount is added after the balance has been taken, the same as in the
					// paid report.
					if (includeDiscountInTotal) {
						totalValue = totalValue.add(discountValue);
					}
					String totalText = formatMoney(totalValue, true);
					sumTotal = sumTotal.add(totalValue);
					sumPaid = sumPaid.add(paidValue);
					sumBalance = sumBalance.add(balanceValue);
					sumDiscount = sumDiscount.add(discountValue);
					reportHtml.append("<tr>");
					reportHtml.append("<td align='right'>").append(rowNumber).append("</td>");
					reportHtml.append("<td align='right'>").append(orderId).append("</td>");
					reportHtml.append("<td>").append(createdDateText).append("</td>");
					reportHtml.append("<td>").append(voidDateText).append("</td>");
					reportHtml.append("<td>").append(userText).append("</td>");
					reportHtml.append("<td>").append(voidUserText).append("</td>");
					reportHtml.append("<td>").append(voidDescriptionText).append("</td>");
					reportHtml.append("<td>").append(contactText).append("</td>");
					reportHtml.append("<td align='right'>").append(totalText).append("</td>");
					reportHtml.append("<td align='right'>").append(discountText).append("</td>");
					reportHtml.append("<td>");
					StringBuilder paymentHtml = new StringBuilder();
					String paymentSql = "select account_id, amount from purchase_invoice_payment where invoice_id in (select id from purchase_invoice where order_id=? order by id asc) order by created_date asc";
					try (PreparedStatement paymentStatement = prepareStatement(paymentSql)) {
						paymentStatement.setLong(1, orderId);
						try (ResultSet paymentResultSet = paymentStatement.executeQuery()) {
							while (paymentResultSet.next()) {
								paymentHtml.append("<tr>");
								paymentHtml.append("<td width='50%'>").append(getAccountName(paymentResultSet.getLong("account_id"))).append("</td>");
								paymentHtml.append("<td align='right'>").append(formatMoney(paymentResultSet.getBigDecimal("amount"), true)).append("</td>");
								paymentHtml.append("</tr>");
							}
						} catch (SQLException ex) {
							showError(ownerComponent, getSqlErrorMessage(ex));
						}
					} catch (SQLException ex) {
						showError(ownerComponent, getSqlErrorMessage(ex));
					}
					String paymentTableHtml;
					if (!(paymentTableHtml = nullToEmpty(paymentHtml.toString())).isEmpty()) {
						reportHtml.append("<table width='100%' border='0'>");
						reportHtml.append(paymentTableHtml);
						reportHtml.append("</table>");
					}
					reportHtml.append("</td>");
					reportHtml.append("</tr>");
					++rowNumber;
				}
			} catch (SQLException ex) {
				showError(ownerComponent, getSqlErrorMessage(ex));
			}
		} catch (SQLException ex) {
			showError(ownerComponent, getSqlErrorMessage(ex));
		}
		reportHtml.append("<tr>");
		// This spans the first eight columns, from No. through Contact, so the sums line up under
		// Total and Discount.
		reportHtml.append("<td align='right' colspan='8'>").append("Total").append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumTotal, true)).append("</td>");
		reportHtml.append("<td align='right'>").append(formatMoney(sumDiscount, true)).append("</td>");
		reportHtml.append("<td align='right'>").append("</td>");
		reportHtml.append("</tr>");
		boolean ignoreZeroWords = getSetting("number_to_words_ignore_zero").equals("1");
		String wordsText = NumberToWords.toWords(getSetting("number_to_words_language"), sumTotal.setScale(2), ignoreZeroWords);
		String currencyName = getSetting("currency_name");
		if (!wordsText.isEmpty()) {
			reportHtml.append("<tr>");
			// It spans all eleven header columns. This number must change if a column is added or
			// removed.
			reportHtml.append("<td colspan='11'>");
			reportHtml.append(wordsText);
			if (!currencyName.isEmpty()) {
				reportHtml.append(" ").append(currencyName);
			}
			reportHtml.append("</td>");
			reportHtml.append("</tr>");
		}
		reportHtml.append("</table>");
		reportHtml.append("<br>");
		reportHtml.append("<hr>").append("Report Generated by ").append(appName.toUpperCase()).append(" on ").append(currentTimestampText()).append(" (").append(AppVersion.productName).append(")").append("<br>");
		reportHtml.append("</body></html>");
		return reportHtml.toString();
	}

}
