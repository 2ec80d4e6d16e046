package com.garvarel.system;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers that build HTML report pages from database rows. Each report method returns one
 * complete HTML document as a string.
 */
public class AppHelper {
    public static final LinkedHashMap cache = new LinkedHashMap();
    public static final LinkedHashMap lookup;
    public static final String[] labels;
    public static final String[] categoryNames;
    public static final Vector rows;
    public static final Color highlightColor;
    private static String[] cachedNames;
    /**
     * Must be set before either report runs, because both footers call toUpperCase on it.
     */
    private static String appName;
    private static String currentLanguage;

  /**
   * Builds a per-user report of purchase order lines that carry a discount, with one subtotal row
   * per user and grand totals at the end. Rows kept are those with created_date at or after
   * beginDate and strictly before startDate. The heading prints beginDate and endDate.
   */
  public static String purchaseOrderReportHtml(Component component, Date beginDate, Date endDate, Date startDate, List users, String panelName) {
    int totalQuantity = 0;
    BigDecimal totalGrand = BigDecimal.ZERO;
    BigDecimal totalDiscount = BigDecimal.ZERO;
    StringBuilder html = new StringBuilder();
    String currencySymbolSuffix = JournalDao.currencySymbolSuffix();
    html.append("<html><head>");
    html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
    html.append("</head>");
    html.append("<body><br>");
    html.append(JournalDao.decodeText("line_break_1"));
    html.append(new StringBuilder().append("<b>").append(panelName).append("</b><br>").toString());
    html.append(new StringBuilder().append(JournalDao.formatDate(beginDate)).append(" - ").append(JournalDao.formatDate(endDate)).append("<br>").toString());
    html.append("<br>");
    // The list is cast unchecked to strings, so any other element type fails here with a
    // ClassCastException.
    for (String user : (List<String>) users) {
      // Row numbering restarts at 1 for every user.
      int i = 1;
      int userQuantityTotal = 0;
      BigDecimal userGrandTotal = BigDecimal.ZERO;
      BigDecimal userDiscountTotal = BigDecimal.ZERO;

      html.append(new StringBuilder().append("<b>").append(user).append("</b>").toString());
      html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      html.append(new StringBuilder().append("<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td><td width='17%'><b>Contact</b></td><td width='14%'><b>Product</b></td><td width='10%'><b>Price ").append(currencySymbolSuffix).append("</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Total ").append(currencySymbolSuffix).append("</b></td><td width='11%'><b>Discount ").append(currencySymbolSuffix).append("</b></td></tr>").toString());

      // Only lines with discounts above zero are listed. The user match ignores case. Because the
      // where clause tests columns of b, a line with no matching order never appears, even with
      // the left join.
      String sql = new StringBuilder().append("select b.related, a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id").append(" from purchase_order_line a").append(" left join purchase_order b on a.order_id=b.id").append(" where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? and a.discounts > 0").append(" order by b.created_date asc").toString();

      // The inner catch handles failures while executing or reading rows. The outer one handles
      // failures while preparing or binding. Either way the error is shown and the user's subtotal
      // row is still written with whatever had been summed so far.
      try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
        ps.setString(1, user);
        ps.setString(2, "");
        ps.setDate(3, beginDate);
        ps.setDate(4, startDate);
        try (ResultSet rs = ps.executeQuery()) {
          long purchaseOrderId;
          String createdDate;
          String contactName;
          String productName;
          int quantity;
          String formatMoney;
          BigDecimal productPrice;
          String formatMoney2;
          BigDecimal priceTimesQuantity;
          BigDecimal discountAmount;
          String formatMoney4;
          while (rs.next())
            if (!JournalDao.hasPurchaseOrder(purchaseOrderId = rs.getLong("order_id"))) {
              createdDate = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
              contactName = JournalDao.describeContact(rs.getLong("contact_id"), true, false);
              productName = JournalDao.describeProduct(rs.getLong("product_id"), false);
              quantity = rs.getInt("quantity");
              // A null price or discount counts as zero, so the running totals never meet a null.
              formatMoney = JournalDao.formatMoney(productPrice = JournalDao.nullToZero(rs.getBigDecimal("price")), true);
              // The gross line total is not reduced by the discount. For example, 12.50 × 3 gives
              // 37.50.
              priceTimesQuantity = productPrice.multiply(BigDecimal.valueOf((long) quantity));
              formatMoney2 = JournalDao.formatMoney(discountAmount = JournalDao.nullToZero(rs.getBigDecimal("discounts")), true);
              rs.getLong("related");
              formatMoney4 = JournalDao.formatMoney(priceTimesQuantity, true);
              userQuantityTotal += quantity;
              userGrandTotal = userGrandTotal.add(priceTimesQuantity);
              userDiscountTotal = userDiscountTotal.add(discountAmount);
              html.append("<tr>");
              html.append("<td align='right'>");
              html.append(i);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(purchaseOrderId);
              html.append("</td>");
              html.append("<td>");
              html.append(createdDate);
              html.append("</td>");
              html.append("<td>");
              html.append(contactName);
              html.append("</td>");
              html.append("<td>");
              html.append(productName);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(formatMoney);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(quantity);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(formatMoney4);
              html.append("</td>");
              html.append("<td align='right'>");
              html.append(formatMoney2);
              html.append("</td>");
              html.append("</tr>");
              ++i;
            }
        } catch (SQLException ex) {
          JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
        }
      } catch (SQLException ex) {
        JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
      }

      html.append("<tr>");
      // The label spans the first six of the nine columns, so the three sums line up under
      // Quantity, Total and Discount.
      html.append("<td align='right' colspan='6'>");
      html.append(new StringBuilder().append("Total (").append(user).append(")").toString());
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatLong(userQuantityTotal, true));
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatMoney(userGrandTotal, true));
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatMoney(userDiscountTotal, true));
      html.append("</td>");
      html.append("</tr>");
      html.append("</table>");
      html.append("<br>");

      // Quantities are summed as int across all users.
      totalQuantity += userQuantityTotal;
      totalGrand = totalGrand.add(userGrandTotal);
      totalDiscount = totalDiscount.add(userDiscountTotal);
    }

    html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
    html.append(new StringBuilder().append("<tr><td width='33%'><b>Grand Quantity</b></td><td width='34%'><b>Total ").append(currencySymbolSuffix).append("</b></td><td width='34%'><b>Discount ").append(currencySymbolSuffix).append("</b></td></tr>").toString());
    html.append("<tr>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatLong(totalQuantity, true));
    html.append("</td>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatMoney(totalGrand, true));
    html.append("</td>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatMoney(totalDiscount, true));
    html.append("</td>");
    html.append("</tr>");
    // The amount spelled out in words is the discount total, not the grand total.
    boolean ignoreZero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
    // setScale(2) without a rounding mode pads 37.5 to 37.50. A total with more than two non-zero
    // decimals would throw ArithmeticException instead.
    String textualNumber = NumberToWords.toWords(JournalDao.getSetting("number_to_words_language"), totalDiscount.setScale(2), ignoreZero);
    String currencyName = JournalDao.getSetting("currency_name");
    // The words row is added only when the converter returns text. The currency name follows only
    // when that setting is non-empty.
    if (!textualNumber.isEmpty()) {
      html.append("<tr>");
      html.append("<td colspan='3'>");
      html.append(textualNumber);
      if (!currencyName.isEmpty()) {
        html.append(new StringBuilder().append(" ").append(currencyName).toString());
      }
      html.append("</td>");
      html.append("</tr>");
    }
    html.append("</table>");
    html.append("<br>");
    html.append(new StringBuilder().append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(JournalDao.currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>").toString());
    html.append("</body></html>");
    return html.toString();
  }

  /**
   * Builds a per-account report of purchase invoice payments, with one subtotal row per account
   * and a grand total. Payments are selected by the creation date of their purchase order, not by
   * payment date, in the range beginDate inclusive to startDate exclusive.
   */
  public static String paymentReportHtml(Component component, Date beginDate, Date endDate, Date startDate, List accounts, String panelName, boolean addDetails) {
    BigDecimal totalGrand = BigDecimal.ZERO;
    StringBuilder html = new StringBuilder();
    String currencySymbolSuffix = JournalDao.currencySymbolSuffix();
    html.append("<html><head>");
    html.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
    html.append("</head>");
    html.append("<body><br>");
    html.append(JournalDao.decodeText("line_break_1"));
    html.append(new StringBuilder().append("<b>").append(panelName).append("</b><br>").toString());
    html.append(new StringBuilder().append(JournalDao.formatDate(beginDate)).append(" - ").append(JournalDao.formatDate(endDate)).append("<br>").toString());
    // When addDetails is false, rows are still read and summed, but only subtotals and the grand
    // total are printed.
    if (addDetails) {
      html.append("Details<br>");
    }
    html.append("<br>");
    for (Account account : (List<Account>) accounts) {
      int i = 1;
      BigDecimal userGrandTotal = BigDecimal.ZERO;

      // Account's toString is used for both the heading and the subtotal label.
      html.append(new StringBuilder().append("<b>").append(account).append("</b>").toString());
      html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      // The first Date column is the order creation date. The second is the payment date.
      html.append(new StringBuilder().append("<tr><td width='6%'><b>No.</b></td><td width='10%'><b>ID</b></td><td width='13%'><b>Date</b></td><td width='20%'><b>Contact</b></td><td width='10%'><b>Invoice</b></td><td width='12%'><b>Due Date</b></td><td width='13%'><b>Date</b></td><td width='16%'><b>Amount ").append(currencySymbolSuffix).append("</b></td></tr>").toString());

      // Filtering on columns of c drops payments whose invoice or order is missing, despite the
      // left joins.
      String sql = new StringBuilder().append("select a.invoice_id, b.reference as invoice_label, a.amount, b.due_date, b.order_id, c.contact_id, c.created_date, a.created_date as payment_date").append(" from purchase_invoice_payment a").append(" left join purchase_invoice b on a.invoice_id=b.id").append(" left join purchase_order c on b.order_id=c.id").append(" where a.account_id=? and c.workflow<>? and c.created_date >= ? and c.created_date < ?").append(" order by c.created_date asc").toString();

      try (PreparedStatement ps = JournalDao.prepareStatement(sql)) {
        ps.setLong(1, account.getId());
        ps.setString(2, "");
        ps.setDate(3, beginDate);
        ps.setDate(4, startDate);
        try (ResultSet rs = ps.executeQuery()) {
          long purchaseOrderId;
          String invoiceLabel;
          long invoiceId;
          String dueDate;
          String createdDate;
          String paymentDate;
          String contactName;
          String formatMoney;
          BigDecimal amount;
          while (rs.next()) {
            invoiceId = rs.getLong("invoice_id");
            // Read before the skip check, so even skipped rows consume these columns.
            invoiceLabel = JournalDao.nullToEmpty(rs.getString("invoice_label"));
            // Payments whose order satisfies hasPurchaseOrder are left out of the rows and the
            // totals.
            if (!JournalDao.hasPurchaseOrder(purchaseOrderId = rs.getLong("order_id"))) {
              dueDate = JournalDao.formatDate(rs.getDate("due_date"));
              createdDate = JournalDao.formatTimestamp(rs.getTimestamp("created_date"));
              paymentDate = JournalDao.formatTimestamp(rs.getTimestamp("payment_date"));
              contactName = JournalDao.describeContact(rs.getLong("contact_id"), true, false);
              // A null amount counts as zero.
              formatMoney = JournalDao.formatMoney(amount = JournalDao.nullToZero(rs.getBigDecimal("amount")), true);
              userGrandTotal = userGrandTotal.add(amount);
              if (addDetails) {
                html.append("<tr>");
                html.append("<td align='right'>");
                html.append(i);
                html.append("</td>");
                html.append("<td align='right'>");
                html.append(purchaseOrderId);
                html.append("</td>");
                html.append("<td>");
                html.append(createdDate);
                html.append("</td>");
                html.append("<td>");
                html.append(contactName);
                html.append("</td>");
                html.append("<td align='right'>");
                // The cell shows the id and the label, for example "12 / INV-7". A missing label
                // leaves "12 / ".
                html.append(invoiceId);
                html.append(" / ");
                html.append(invoiceLabel);
                html.append("</td>");
                html.append("<td>");
                html.append(dueDate);
                html.append("</td>");
                html.append("<td>");
                html.append(paymentDate);
                html.append("</td>");
                html.append("<td align='right'>");
                html.append(formatMoney);
                html.append("</td>");
                html.append("</tr>");
                // Numbering advances only for printed rows, so it stays consecutive within each
                // account.
                ++i;
              }
            }
          }
        } catch (SQLException ex) {
          JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
        }
      } catch (SQLException ex) {
        JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
      }

      html.append("<tr>");
      // The label spans seven of the eight columns, leaving the amount under the Amount header.
      html.append("<td align='right' colspan='7'>");
      html.append(new StringBuilder().append("Total (").append(account).append(")").toString());
      html.append("</td>");
      html.append("<td align='right'>");
      html.append(JournalDao.formatMoney(userGrandTotal, true));
      html.append("</td>");
      html.append("</tr>");
      html.append("</table>");
      html.append("<br>");

      totalGrand = totalGrand.add(userGrandTotal);
    }

    html.append("<table width='100%' cellspacing='1' cellpadding='2'>");
    html.append(new StringBuilder().append("<tr><td width='100%'><b>Grand Total ").append(currencySymbolSuffix).append("</b></td></tr>").toString());
    html.append("<tr>");
    html.append("<td align='right'>");
    html.append(JournalDao.formatMoney(totalGrand, true));
    html.append("</td>");
    html.append("</tr>");
    boolean ignoreZero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
    // Here the words spell the grand total of all payments.
    String textualNumber = NumberToWords.toWords(JournalDao.getSetting("number_to_words_language"), totalGrand.setScale(2), ignoreZero);
    String currencyName = JournalDao.getSetting("currency_name");
    if (!textualNumber.isEmpty()) {
      html.append("<tr>");
      // No colspan is needed, because this summary table has a single column.
      html.append("<td>");
      html.append(textualNumber);
      if (!currencyName.isEmpty()) {
        html.append(new StringBuilder().append(" ").append(currencyName).toString());
      }
      html.append("</td>");
      html.append("</tr>");
    }
    html.append("</table>");
    html.append("<br>");
    html.append(new StringBuilder().append("<hr>Report Generated by ").append(appName.toUpperCase()).append(" on ").append(JournalDao.currentTimestampText()).append(" (").append(AppVersion.productName).append(")<br>").toString());
    html.append("</body></html>");
    return html.toString();
  }

}
