package com.garvarel.system;

import java.awt.Component;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

public class AppHelper {
    public static final LinkedHashMap registry = new LinkedHashMap<>();
    private static String[] cachedParts;
    private static String cachedText;
    public static final String[] primaryLabels;
    public static final String[] secondaryLabels;
    public static final Vector itemVector;
    private static String appName;

    /**
     * Builds one HTML sales report. It has a bold title, a date line, one table per account in
     * oAccount, and a grand-total footer. Each element of oAccount must be an Account, or the cast
     * in the loop throws ClassCastException. An empty list still gives a footer with zero totals.
     */
    public static String salesReportHtml(Component component, Date oDate1, Date oDate2, Date oDate3, List oAccount, String reportTitle, boolean isReport) {
        String rowText;
        String html = "";
        String rowText_p = "";
        BigDecimal grandTotalProfit = BigDecimal.ZERO;
        BigDecimal grandTotalCost = BigDecimal.ZERO;
        BigDecimal grandTotalValueDiscount = BigDecimal.ZERO;
        BigDecimal grandTotalValue = BigDecimal.ZERO;
        int grandTotalAmount = 0;
        String moneyStr = JournalDao.currencySymbolSuffix();

        html += "<html><head>";
        html += "<style>";
        html += "table {background-color: black;} td, th {background-color: white;} ";
        html += "</style>";
        html += "</head>";
        html += "<body>";
        html += "<br>";
        html += JournalDao.decodeText("line_break_1");
        html += "<b>" + reportTitle + "</b><br>";
        html += JournalDao.formatDate(oDate1) + " - " + JournalDao.formatDate(oDate2) + "<br>";
        html += "<br>";
        for (Account o_a : (List<Account>) oAccount) {
            Account obj = o_a;
            // Numbering and subtotals restart for each account. The grand totals below take each
            // account's subtotals after its table is written.
            int no = 1;
            int totalAmount = 0;
            BigDecimal totalProfit = BigDecimal.ZERO;
            BigDecimal totalCost = BigDecimal.ZERO;
            BigDecimal totalDiscount = BigDecimal.ZERO;
            BigDecimal totalValue = BigDecimal.ZERO;

            rowText_p = "";
            rowText_p += "<b>" + obj.getName() + "</b>";
            rowText_p += "<table width='100%' cellspacing='1' cellpadding='2'>";
            rowText = "<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td><td width='17%'><b>Contact</b></td><td width='16%'><b>Product</b></td><td width='13%'><b>Price " + moneyStr + "</b></td><td width='7%'><b>Quantity</b></td><td width='20%'><b>Total " + moneyStr + "</b></td></tr>";
            // The report variant adds Cost and Profit columns. The per-row and total cells below
            // must add the same two cells under the same isReport test, or the columns shift.
            rowText_p = !isReport ? rowText_p + rowText : rowText_p + "<tr><td width='4%'><b>No.</b></td><td width='8%'><b>ID</b></td><td width='12%'><b>Date</b></td><td width='12%'><b>Contact</b></td><td width='12%'><b>Product</b></td><td width='8%'><b>Price " + moneyStr + "</b></td><td width='7%'><b>Quantity</b></td><td width='14%'><b>Total " + moneyStr + "</b></td><td width='11%'><b>Cost " + moneyStr + "</b></td><td width='12%'><b>Profit " + moneyStr + "</b></td></tr>";
            // Rows are kept only when their created_date is at or after oDate1 and strictly before
            // oDate3. The header prints oDate2, so oDate3 is the exclusive bound. The WHERE tests
            // on c.category_id and b.workflow reject rows the left joins fill with NULL, so lines
            // with no order or product are dropped.
            String sql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id, c.category_id from sale_order_line a left join sale_order b on a.order_id=b.id left join product_product c on a.product_id=c.id where c.category_id=? and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
            try (
                    PreparedStatement prep = JournalDao.prepareStatement(sql);) {
                prep.setLong(1, obj.getId());
                // Excludes orders whose workflow equals the empty string.
                prep.setString(2, "");
                prep.setDate(3, oDate1);
                prep.setDate(4, oDate3);

                try (
                        ResultSet res = prep.executeQuery();) {
                    while (res.next()) {
                        long order_id = res.getLong("order_id");
                        // Skipped rows take no row number and add nothing to any total.
                        if (JournalDao.hasSaleOrder(order_id)) continue;
                        String settlementDate = JournalDao.formatTimestamp(res.getTimestamp("created_date"));
                        long contact_id = res.getLong("contact_id");
                        String contactName = JournalDao.describeContact(contact_id, true, false);
                        long product_id = res.getLong("product_id");
                        String productName = JournalDao.describeProduct(product_id, false);
                        int itemCount = res.getInt("quantity");
                        BigDecimal itemValue = JournalDao.nullToZero(res.getBigDecimal("price"));
                        String itemValueText = JournalDao.formatMoney(itemValue, true);
                        // Line value is the undiscounted price times quantity. For example, price
                        // 12.50 and quantity 3 gives 37.50. The discount is only summed, never
                        // subtracted from this value.
                        BigDecimal valueTotal = itemValue.multiply(BigDecimal.valueOf(itemCount));
                        BigDecimal valueDiscount = JournalDao.nullToZero(res.getBigDecimal("discounts"));
                        JournalDao.formatMoney(valueDiscount, true);
                        String valueTotalText = JournalDao.formatMoney(valueTotal, true);
                        // Cost is the product's current cost times quantity. At 8.00 per unit and
                        // quantity 3 this is 24.00, so profit is 37.50 - 24.00 = 13.50.
                        BigDecimal costTotal = JournalDao.getProductCost(product_id).multiply(BigDecimal.valueOf(itemCount));
                        String costTotalTotal = JournalDao.formatMoney(costTotal, true);
                        BigDecimal profitTotal2 = valueTotal.subtract(costTotal);
                        String profitTotalText = JournalDao.formatMoney(profitTotal2, true);
                        totalAmount += itemCount;
                        totalValue = totalValue.add(valueTotal);
                        totalDiscount = totalDiscount.add(valueDiscount);
                        totalCost = totalCost.add(costTotal);
                        totalProfit = totalProfit.add(profitTotal2);
                        rowText = "";
                        rowText += "<tr>";
                        rowText += "<td align='right'>" + no + "</td>";
                        rowText += "<td align='right'>" + order_id + "</td>";
                        rowText += "<td>" + settlementDate + "</td>";
                        rowText += "<td>" + contactName + "</td>";
                        rowText += "<td>" + productName + "</td>";
                        rowText += "<td align='right'>" + itemValueText + "</td>";
                        rowText += "<td align='right'>" + itemCount + "</td>";
                        rowText += "<td align='right'>" + valueTotalText + "</td>";
                        if (isReport) {
                            rowText += "<td align='right'>" + costTotalTotal + "</td>";
                            rowText += "<td align='right'>" + profitTotalText + "</td>";
                        }
                        rowText += "</tr>";
                        rowText_p += rowText;
                        ++no;
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
            }


            rowText = "";
            rowText += "<tr>";
            // Spans the first six columns, so quantity and value land under their headers. The
            // cost and profit cells added below then line up in the ten-column report layout.
            rowText += "<td align='right' colspan='6'>" + ("Total (" + obj.getName() + ")") + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatCount(totalAmount, true) + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatMoney(totalValue, true) + "</td>";

            if (isReport) {
                rowText += "<td align='right'>" + JournalDao.formatMoney(totalCost, true) + "</td>";
                rowText += "<td align='right'>" + JournalDao.formatMoney(totalProfit, true) + "</td>";
            }

            rowText += "</tr>";
            rowText_p += rowText;
            rowText_p += "</table>";
            html += rowText_p;
            html += "<br>";

            grandTotalAmount += totalAmount;
            grandTotalValue = grandTotalValue.add(totalValue);
            grandTotalValueDiscount = grandTotalValueDiscount.add(totalDiscount);
            grandTotalCost = grandTotalCost.add(totalCost);
            grandTotalProfit = grandTotalProfit.add(totalProfit);

        }

// Footer
        String rowText_footer = "";
        rowText_footer += "<table width='100%' cellspacing='1' cellpadding='2'>";
        rowText = "<tr><td width='50%'><b>Grand Quantity</b></td><td width='50%'><b>Total " + moneyStr + "</b></td></tr>";
        // The footer header mirrors the detail layout. It has two columns normally and four when
        // isReport adds Cost and Profit.
        rowText_footer = !isReport ? rowText_footer + rowText : rowText_footer + "<tr><td width='25%'><b>Grand Quantity</b></td><td width='25%'><b>Total " + moneyStr + "</b></td><td width='25%'><b>Cost " + moneyStr + "</b></td><td width='25%'><b>Profit " + moneyStr + "</b></td></tr>";
        rowText = "";
        rowText += "<tr>";
        rowText += "<td align='right'>" + JournalDao.formatCount(grandTotalAmount, true) + "</td>";
        rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalValue, true) + "</td>";

        if (isReport) {
            rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalCost, true) + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalProfit, true) + "</td>";
        }

        rowText += "</tr>";
        rowText_footer += rowText;

        boolean ignore_zero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
        String current_lang_code = JournalDao.getSetting("number_to_words_language");
        // setScale(2) with no rounding mode throws ArithmeticException if the grand total has
        // nonzero digits past two decimals. Prices must stay within two decimal places for this
        // line to succeed.
        String trxAmountInWords = NumberToWords.toWords(current_lang_code, grandTotalValue.setScale(2), ignore_zero);
        String currencyName = JournalDao.getSetting("currency_name");
        // The amount-in-words row is written only when the converter returns text. The currency
        // name is appended only when that setting is non-empty.
        if (!trxAmountInWords.isEmpty()) {
            rowText = "";
            rowText += "<tr>";
            // The colspan must equal the footer's column count: 2 without cost and profit, 4 with
            // them.
            if (!isReport) {
                rowText += "<td colspan='2'>";
            } else {
                rowText += "<td colspan='4'>";
            }
            rowText += trxAmountInWords;
            if (!currencyName.isEmpty()) {
                rowText += " " + currencyName;
            }
            rowText += "</td>";
            rowText += "</tr>";
            rowText_footer += rowText;
        }

        rowText_footer += "</table>";
        html += rowText_footer;
        html += "<br>";
        html += "<hr>Report Generated by " + JournalDao.appName.toUpperCase() + " on " + JournalDao.currentDateTime() + " (" + AppVersion.productName + ")<br>";
        html += "</body></html>";

        return html;
    }

    /**
     * Builds the purchase report with the same layout as the sales report, but always in the
     * eight-column form without cost or profit. Each element of oAccount must be an Account. An
     * empty list gives only the header and a zero footer.
     */
    public static String purchaseReportHtml(Component component, Date oDate1, Date oDate2, Date oDate3, List oAccount, String reportTitle) {
        String rowText;
        String html = "";
        String rowText_p = "";
        BigDecimal grandTotalProfit = BigDecimal.ZERO;
        BigDecimal grandTotalCost = BigDecimal.ZERO;
        BigDecimal grandTotalValueDiscount = BigDecimal.ZERO;
        BigDecimal grandTotalValue = BigDecimal.ZERO;
        int grandTotalAmount = 0;
        String moneyStr = JournalDao.currencySymbolSuffix();

        html += "<html><head>";
        html += "<style>";
        html += "table {background-color: black;} td, th {background-color: white;} ";
        html += "</style>";
        html += "</head>";
        html += "<body>";
        html += "<br>";
        html += JournalDao.decodeText("line_break_1");
        html += "<b>" + reportTitle + "</b><br>";
        html += JournalDao.formatDate(oDate1) + " - " + JournalDao.formatDate(oDate2) + "<br>";
        html += "<br>";
        for (Account o_a : (List<Account>) oAccount) {
            Account obj = o_a;
            int no = 1;
            int totalAmount = 0;
            BigDecimal totalProfit = BigDecimal.ZERO;
            BigDecimal totalCost = BigDecimal.ZERO;
            BigDecimal totalDiscount = BigDecimal.ZERO;
            BigDecimal totalValue = BigDecimal.ZERO;

            rowText_p = "";
            rowText_p += "<b>" + obj.getName() + "</b>";
            rowText_p += "<table width='100%' cellspacing='1' cellpadding='2'>";
            rowText_p += "<tr><td width='4%'><b>No.</b></td><td width='9%'><b>ID</b></td><td width='14%'><b>Date</b></td><td width='17%'><b>Contact</b></td><td width='16%'><b>Product</b></td><td width='13%'><b>Price " + moneyStr + "</b></td><td width='7%'><b>Quantity</b></td><td width='20%'><b>Total " + moneyStr + "</b></td></tr>";
            // Uses the same date rule as the sales query: oDate1 inclusive and oDate3 exclusive,
            // while the header shows oDate2. The WHERE tests on category and workflow drop rows
            // the left joins fill with NULL.
            String sql = "select a.order_id, a.product_id, a.quantity, a.price, a.discounts, b.created_date, b.contact_id, c.category_id from purchase_order_line a left join purchase_order b on a.order_id=b.id left join product_product c on a.product_id=c.id where c.category_id=? and b.workflow<>? and b.created_date >= ? and b.created_date < ? order by b.created_date asc";
            try (
                    PreparedStatement prep = JournalDao.prepareStatement(sql);) {
                prep.setLong(1, obj.getId());
                prep.setString(2, "");
                prep.setDate(3, oDate1);
                prep.setDate(4, oDate3);

                try (
                        ResultSet res = prep.executeQuery();) {
                    while (res.next()) {
                        long order_id = res.getLong("order_id");
                        // Skipped rows take no row number and add nothing to any total.
                        if (JournalDao.hasPurchaseOrder(order_id)) continue;
                        String settlementDate = JournalDao.formatTimestamp(res.getTimestamp("created_date"));
                        long contact_id = res.getLong("contact_id");
                        String contactName = JournalDao.describeContact(contact_id, true, false);
                        long product_id = res.getLong("product_id");
                        String productName = JournalDao.describeProduct(product_id, false);
                        int itemCount = res.getInt("quantity");
                        BigDecimal itemValue = JournalDao.nullToZero(res.getBigDecimal("price"));
                        String itemValueText = JournalDao.formatMoney(itemValue, true);
                        // The line value is price times quantity with no discount applied. For
                        // example, 4 units at 2.25 give 9.00.
                        BigDecimal valueTotal = itemValue.multiply(BigDecimal.valueOf(itemCount));
                        BigDecimal valueDiscount = JournalDao.nullToZero(res.getBigDecimal("discounts"));
                        JournalDao.formatMoney(valueDiscount, true);
                        String valueTotalText = JournalDao.formatMoney(valueTotal, true);
                        // Cost and profit are summed per account and overall, but this report
                        // prints only quantity and value.
                        BigDecimal costTotal = JournalDao.getProductCost(product_id).multiply(BigDecimal.valueOf(itemCount));
                        JournalDao.formatMoney(costTotal, true);
                        BigDecimal profitTotal = valueTotal.subtract(costTotal);
                        JournalDao.formatMoney(profitTotal, true);
                        totalAmount += itemCount;
                        totalValue = totalValue.add(valueTotal);
                        totalDiscount = totalDiscount.add(valueDiscount);
                        totalCost = totalCost.add(costTotal);
                        totalProfit = totalProfit.add(profitTotal);
                        rowText = "";
                        rowText += "<tr>";
                        rowText += "<td align='right'>" + no + "</td>";
                        rowText += "<td align='right'>" + order_id + "</td>";
                        rowText += "<td>" + settlementDate + "</td>";
                        rowText += "<td>" + contactName + "</td>";
                        rowText += "<td>" + productName + "</td>";
                        rowText += "<td align='right'>" + itemValueText + "</td>";
                        rowText += "<td align='right'>" + itemCount + "</td>";
                        rowText += "<td align='right'>" + valueTotalText + "</td>";
                        rowText += "</tr>";
                        rowText_p += rowText;
                        ++no;
                    }
                } catch (SQLException ex) {
                    JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
                }
            } catch (SQLException ex) {
                JournalDao.showError(component, JournalDao.getSqlErrorMessage(ex));
            }

            rowText = "";
            rowText += "<tr>";
            // Spans the first six columns so the quantity and value totals sit under the Quantity
            // and Total headers of the eight-column table.
            rowText += "<td align='right' colspan='6'>" + ("Total (" + obj.getName() + ")") + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatCount(totalAmount, true) + "</td>";
            rowText += "<td align='right'>" + JournalDao.formatMoney(totalValue, true) + "</td>";
            rowText += "</tr>";
            rowText_p += rowText;
            rowText_p += "</table>";
            html += rowText_p;
            html += "<br>";

            grandTotalAmount += totalAmount;
            grandTotalValue = grandTotalValue.add(totalValue);
            grandTotalValueDiscount = grandTotalValueDiscount.add(totalDiscount);
            grandTotalCost = grandTotalCost.add(totalCost);
            grandTotalProfit = grandTotalProfit.add(totalProfit);

        }

// Footer
        String rowText_footer = "";
        rowText_footer += "<table width='100%' cellspacing='1' cellpadding='2'>";
        rowText = "<tr><td width='50%'><b>Grand Quantity</b></td><td width='50%'><b>Total " + moneyStr + "</b></td></tr>";
        rowText_footer += rowText;
        rowText = "";
        rowText += "<tr>";
        rowText += "<td align='right'>" + JournalDao.formatCount(grandTotalAmount, true) + "</td>";
        rowText += "<td align='right'>" + JournalDao.formatMoney(grandTotalValue, true) + "</td>";
        rowText += "</tr>";
        rowText_footer += rowText;

        boolean ignore_zero = JournalDao.getSetting("number_to_words_ignore_zero").equals("1");
        String current_lang_code = JournalDao.getSetting("number_to_words_language");
        // setScale(2) with no rounding mode throws ArithmeticException if the total has nonzero
        // digits past two decimals.
        String trxAmountInWords = NumberToWords.toWords(current_lang_code, grandTotalValue.setScale(2), ignore_zero);
        String currencyName = JournalDao.getSetting("currency_name");
        if (!trxAmountInWords.isEmpty()) {
            rowText = "";
            rowText += "<tr>";
            // Spans both footer columns.
            rowText += "<td colspan='2'>";
            rowText += trxAmountInWords;
            if (!currencyName.isEmpty()) {
                rowText += " " + currencyName;
            }
            rowText += "</td>";
            rowText += "</tr>";
            rowText_footer += rowText;
        }

        rowText_footer += "</table>";
        html += rowText_footer;
        html += "<br>";
        html += "<hr>Report Generated by " + JournalDao.appName.toUpperCase() + " on " + JournalDao.currentDateTime() + " (" + AppVersion.productName + ")<br>";
        html += "</body></html>";

        return html;
    }

}
