package com.garvarel.system;
import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class AppHelper {
    
    public final static LinkedHashMap cache = new LinkedHashMap();
    private static String[] cachedNames;
    private static String currentLanguage;
    public final static String[] labels;

    public final static String[] categoryNames;
    
    public final static Vector rows;
    
    private static String appName;
    
    /**
     * Builds one HTML table per user name in users, then a grand-total table. If users is empty,
     * only the grand table is produced, with zero totals.
     */
    public static String buildRelatedSalesReport(Component cmp, Date d1, Date d2, Date nextDay, List users, String title, boolean useRelatedOrder) {
      String str = currencySymbolSuffix();
      int totalQty = 0;
      BigDecimal totalAmount = BigDecimal.ZERO;
      BigDecimal totalAmountDiscount = BigDecimal.ZERO;

      StringBuilder bldr = new StringBuilder();
      bldr.append("<html><head>");
      // The black table background shows through the one-pixel cellspacing around white cells,
      // which draws the grid lines.
      bldr.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
      bldr.append("</head>");
      bldr.append("<body><br>");
      bldr.append(decodeText("line_break_1"));
      bldr.append("<b>" + title + "</b><br>");
      bldr.append(formatDate(d1) + " - " + formatDate(d2) + "<br>");
      if(useRelatedOrder)
          bldr.append("Related order<br>");
      bldr.append("<br>");

      for(Iterator iterator=users.iterator(); iterator.hasNext(); ) {
        // The row number and the per-user sums restart for each user and feed the grand totals
        // after the table.
        int counter = 1;
        int qty = 0;
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal amountDiscount = BigDecimal.ZERO;
        String user = (String)iterator.next();

        bldr.append("<b>" + user + "</b>");
        bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        bldr.append("<tr>");
        bldr.append("<td width='4%'><b>No.</b></td>");
        bldr.append("<td width='9%'><b>ID</b></td>");
        bldr.append("<td width='14%'><b>Date</b></td>");
        bldr.append("<td width='17%'><b>Contact</b></td>");
        bldr.append("<td width='14%'><b>Product</b></td>");
        bldr.append("<td width='10%'><b>Price " + str + "</b></td>");
        bldr.append("<td width='7%'><b>Quantity</b></td>");
        bldr.append("<td width='14%'><b>Total " + str + "</b></td>");
        bldr.append("<td width='11%'><b>Discount " + str + "</b></td>");
        bldr.append("</tr>");
        // The where clause tests columns of b, so order lines with no matching sale_order never
        // appear despite the left join. Only lines with a positive discount are listed.
        String sql = "select b.related, a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id from sale_order_line a "
            + "left join sale_order b on a.order_id=b.id "
            + "where upper(a.system_user)=upper(?) and b.workflow<>? and b.created_date >= ? and b.created_date < ? and a.discounts > 0 "
            + "order by b.created_date asc";

        try(PreparedStatement ps = JournalDao.prepareStatement(sql)) {
          // Users are matched case-insensitively, because both sides are upper-cased.
          ps.setString(1, user);
          // The query keeps only orders whose workflow is not an empty string. A NULL workflow
          // also fails the `<>` test, so those orders drop out too.
          ps.setString(2, "");
          ps.setDate(3, d1);
          // The upper bound is nextDay and is exclusive, while d2 is only printed in the header.
          // Timestamps at any time on d2 itself are therefore still included.
          ps.setDate(4, nextDay);
          try(ResultSet rs = ps.executeQuery()) {
            while(rs.next()) {
              long orderID = rs.getLong("order_id");
              if(hasSaleOrder(orderID)) continue;
              String date = formatTimestamp(rs.getTimestamp("created_date"));
              String contact = describeContact(rs.getLong("contact_id"), true, false);
              String product = describeProduct(rs.getLong("product_id"), false);
              int quantity = rs.getInt("quantity");
              BigDecimal price = nullToZero(rs.getBigDecimal("price"));
              String priceFormatted = formatMoney(price, true);
              // The line total is price times quantity with the discount not subtracted. For
              // example, a price of 2.50 with quantity 3 gives 7.50 in Total, and the discount
              // shows in its own column.
              BigDecimal result = price.multiply(BigDecimal.valueOf((long)quantity));
              BigDecimal discount = nullToZero(rs.getBigDecimal("discounts"));
              String discountFormatted = formatMoney(discount, true);

              long relatedOrderID = rs.getLong("related");
              // When the related column is NULL, getLong gives 0, so such rows are skipped here in
              // related-order mode. The check comes before the totals and the counter, so skipped
              // rows add nothing.
              if(useRelatedOrder && relatedOrderID < 1) continue;
              String resultFormatted = formatMoney(result, true);

              qty = qty + quantity;
              amount = amount.add(result);
              amountDiscount = amountDiscount.add(discount);

              bldr.append("<tr>");
              bldr.append("<td align='right'>" + counter + "</td>");
              bldr.append("<td align='right'>" + orderID + "</td>");
              bldr.append("<td>" + date + "</td>");
              bldr.append("<td>" + contact + "</td>");
              bldr.append("<td>" + product + "</td>");
              bldr.append("<td align='right'>" + priceFormatted + "</td>");
              bldr.append("<td align='right'>" + quantity + "</td>");
              bldr.append("<td align='right'>" + resultFormatted + "</td>");
              bldr.append("<td align='right'>" + discountFormatted + "</td>");
              bldr.append("</tr>");
              ++counter;
            }
          } catch(SQLException e) {
            // A failed query shows an error and moves on to the next user. That user's table is
            // still closed with totals of the rows read so far, so the HTML stays well formed.
            showError(cmp, getSqlErrorMessage(e));
          }
        } catch(SQLException e) {
          showError(cmp, getSqlErrorMessage(e));
        }

        bldr.append("<tr>");
        // A colspan of 6 spans No. through Price, so the sums line up under Quantity, Total and
        // Discount.
        bldr.append("<td align='right' colspan='6'>" + "Total (" + user + ")" + "</td>");
        bldr.append("<td align='right'>" + formatCount(qty, true) + "</td>");
        bldr.append("<td align='right'>" + formatMoney(amount, true) + "</td>");
        bldr.append("<td align='right'>" + formatMoney(amountDiscount, true) + "</td>");
        bldr.append("</tr>");
        bldr.append("</table>");
        bldr.append("<br>");

        totalQty = totalQty + qty;
        totalAmount = totalAmount.add(amount);
        totalAmountDiscount = totalAmountDiscount.add(amountDiscount);
      }

      bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      bldr.append("<tr>");
      bldr.append("<td width='33%'><b>Grand Quantity</b></td>");
      bldr.append("<td width='34%'><b>Total " + str + "</b></td>");
      bldr.append("<td width='34%'><b>Discount " + str + "</b></td>");
      bldr.append("</tr>");
      bldr.append("<tr>");
      bldr.append("<td align='right'>" + formatCount(totalQty, true) + "</td>");
      bldr.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
      bldr.append("<td align='right'>" + formatMoney(totalAmountDiscount, true) + "</td>");
      bldr.append("</tr>");

      // A setting of exactly "1" turns on ignore-zero. Any other value leaves it off.
      boolean ignZero= getSetting("number_to_words_ignore_zero").equals("1");
      // Here the words spell out the discount grand total, not the amount total. setScale(2)
      // without a rounding mode throws ArithmeticException if the sum has more than two decimal
      // places. For example, 12.5 becomes 12.50.
      String words = NumberToWords.toWords(getSetting("number_to_words_language"), totalAmountDiscount.setScale(2), ignZero);
      String currencyName = getSetting("currency_name");
      // When the words come back empty, the words row is left out entirely.
      if(!words.isEmpty()) {
        bldr.append("<tr>");
        bldr.append("<td colspan='3'>" + words);
        if(!currencyName.isEmpty()) {
          bldr.append(" " + currencyName);
        }
        bldr.append("</td>");
        bldr.append("</tr>");
      }

      bldr.append("</table>");
      bldr.append("<br>");

      // appName must be set before either report runs, or toUpperCase throws NullPointerException.
      bldr.append("<hr>" + "Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
      bldr.append("</body></html>");
      return bldr.toString();
    }
    /**
     * Builds one HTML table per Account of the payments on orders created from d1 up to nextDay.
     * When details is false, only each account's total row is written.
     */
    public static String buildAccountPaymentsReport(Component cmp, Date d1, Date d2, Date nextDay, List accounts, String title, boolean details) {
      String str = currencySymbolSuffix();
      BigDecimal totalAmount = BigDecimal.ZERO;

      StringBuilder bldr = new StringBuilder();
      bldr.append("<html><head>");
      bldr.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
      bldr.append("</head>");
      bldr.append("<body><br>");
      bldr.append(decodeText("line_break_1"));
      bldr.append("<b>" + title + "</b><br>");
      bldr.append(formatDate(d1) + " - " + formatDate(d2) + "<br>");
      if(details) {
          bldr.append("Details<br>");
      }
      bldr.append("<br>");

      for(Iterator iterator=accounts.iterator(); iterator.hasNext(); ) {
        int counter = 1;
        BigDecimal accountAmount = BigDecimal.ZERO;
        // Every element of accounts must be an Account, or this cast throws ClassCastException.
        Account account = (Account)iterator.next();

        bldr.append("<b>" + account + "</b>");
        bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        bldr.append("<tr>");
        bldr.append("<td width='6%'><b>No.</b></td>");
        bldr.append("<td width='10%'><b>ID</b></td>");
        bldr.append("<td width='13%'><b>Date</b></td>");
        bldr.append("<td width='20%'><b>Contact</b></td>");
        bldr.append("<td width='10%'><b>Invoice</b></td>");
        bldr.append("<td width='12%'><b>Due Date</b></td>");
        bldr.append("<td width='13%'><b>Date</b></td>");
        bldr.append("<td width='16%'><b>Amount " + str + "</b></td>");
        bldr.append("</tr>");
        String sql = "select a.invoice_id, a.amount, b.due_date, b.order_id, c.contact_id, c.created_date, a.created_date as payment_date from sale_invoice_payment a "
            + "left join sale_invoice b on a.invoice_id=b.id "
            + "left join sale_order c on b.order_id=c.id "
            + "where a.account_id=? and c.workflow<>? and c.created_date >= ? and c.created_date < ? " +
              "order by c.created_date asc";

        try(PreparedStatement ps = JournalDao.prepareStatement(sql)) {
          ps.setLong(1, account.getId());
          ps.setString(2, "");
          ps.setDate(3, d1);
          ps.setDate(4, nextDay);
          try(ResultSet rs = ps.executeQuery()) {
            while(rs.next()) {
              long invoiceID = rs.getLong("invoice_id");
              long orderID = rs.getLong("order_id");
              if(hasSaleOrder(orderID)) continue;
              String dueDate = formatDate(rs.getDate("due_date"));
              String date = formatTimestamp(rs.getTimestamp("created_date"));
              String paymentDate = formatTimestamp(rs.getTimestamp("payment_date"));
              String contact = describeContact(rs.getLong("contact_id"), true, false);
              BigDecimal amount = nullToZero(rs.getBigDecimal("amount"));
              String amountFormatted = formatMoney(amount, true);

              // The amount is added before the details test, so totals are the same whether or not
              // detail rows are shown.
              accountAmount = accountAmount.add(amount);
              if(details) {
                  bldr.append("<tr>");
                  bldr.append("<td align='right'>" + counter + "</td>");
                  bldr.append("<td align='right'>" + orderID + "</td>");
                  bldr.append("<td>" + date + "</td>");
                  bldr.append("<td>" + contact + "</td>");
                  bldr.append("<td align='right'>" + invoiceID + "</td>");
                  bldr.append("<td>" + dueDate + "</td>");
                  bldr.append("<td>" + paymentDate + "</td>");
                  bldr.append("<td align='right'>" + amountFormatted + "</td>");
                  bldr.append("</tr>");
                  ++counter;
              }
            }
          } catch(SQLException e) {
            showError(cmp, getSqlErrorMessage(e));
          }
        } catch(SQLException e) {
          showError(cmp, getSqlErrorMessage(e));
        }

        bldr.append("<tr>");
        // A colspan of 7 places the account total under the Amount column.
        bldr.append("<td align='right' colspan='7'>" + "Total (" + account + ")" + "</td>");
        bldr.append("<td align='right'>" + formatMoney(accountAmount, true) + "</td>");
        bldr.append("</tr>");
        bldr.append("</table>");
        bldr.append("<br>");

        totalAmount = totalAmount.add(accountAmount);
      }

      bldr.append("<table width='100%' cellspacing='1' cellpadding='2'>");
      bldr.append("<tr>");
      bldr.append("<td width='100%'><b>" + "Grand Total " + str + "</b></td>");
      bldr.append("</tr>");
      bldr.append("<tr>");
      bldr.append("<td align='right'>" + formatMoney(totalAmount, true) + "</td>");
      bldr.append("</tr>");

      boolean ignZero= getSetting("number_to_words_ignore_zero").equals("1");
      // Here the words spell out the grand payment total, under the same two-decimal limit as
      // setScale(2) elsewhere.
      String words = NumberToWords.toWords(getSetting("number_to_words_language"), totalAmount.setScale(2), ignZero);
      String currencyName = getSetting("currency_name");
      if(!words.isEmpty()) {
        bldr.append("<tr>");
        bldr.append("<td>" + words);
        if(!currencyName.isEmpty()) {
          bldr.append(" " + currencyName);
        }
        bldr.append("</td>");
        bldr.append("</tr>");
      }

      bldr.append("</table>");
      bldr.append("<br>");

      bldr.append("<hr>" + "Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")" + "<br>");
      bldr.append("</body></html>");
      return bldr.toString();
    }
}
