package com.garvarel.system;

import bsh.EvalError;
import bsh.Interpreter;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JournalDao {
    public static final LinkedHashMap sharedMap = new LinkedHashMap<>();
    private static String[] stringTable;
    private static String stringValue;
    public static final String[] primaryStrings;
    public static final String[] secondaryStrings;
    // account types: code and display name
    public static final Vector rows;
    // account type code -> sign (1 means credit minus debit)
    private static final LinkedHashMap accountSigns;
    private static String[] textArray;
    public static final LinkedHashMap lookupMap;
    private static Connection connection;
    // code of the current user
    private static String appName;
    private static String savedText;
    private static LinkedHashMap accessMap;
    public static final LinkedHashMap formatMap;
    public static List itemList;

    public static String buildIncomeStatement(Date start, Date finish, Date closingStart, String title) {
        StringBuilder body = new StringBuilder();
        String currency = currencySymbolSuffix();
        // The first type's subtotal is kept as revenue and the second as expense (see t == 0
        // below). Their difference is the total.
        int[] order = {4, 5};
        BigDecimal revenue = BigDecimal.ZERO;
        BigDecimal expense = BigDecimal.ZERO;
        body.append("<html><head>");
        body.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        body.append("</head>");
        body.append("<body><br>");
        body.append(decodeText("line_break_1"));
        body.append("<b>" + title + "</b><br>");
        body.append(formatDate(start) + " - " + formatDate(finish) + "<br>");
        body.append("<br>");
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        for (int t = 0; t < order.length; t++) {
            int type = order[t];
            // The name stays empty when rows has no entry for the type, so the header shows only
            // the currency suffix.
            String typeName = "";
            for (Iterator it = rows.iterator(); it.hasNext();) {
                ValidationResult rec = (ValidationResult) it.next();
                if (rec.getCode() == type) { typeName = rec.getMessage(); break; }
            }
            BigDecimal subtotal = BigDecimal.ZERO;
            body.append("<tr><td width='40%' colspan='3'><b>" + typeName + currency + "</b></td></tr>");
            for (Iterator it = queryRows("account_account", "id", "code", "name", "account_type", type, "").iterator(); it.hasNext();) {
                NamedItem row = (NamedItem) it.next();
                String name = getAccountName(row.getId());
                // The last argument picks the side: 2 lands in debit and 1 in credit.
                BigDecimal debit = sumAmountBetween(row.getId(), start, closingStart, 2);
                BigDecimal credit = sumAmountBetween(row.getId(), start, closingStart, 1);
                BigDecimal amount = BigDecimal.ZERO;
                // accountSigns must hold an entry for every type listed in order, or the unboxing
                // throws. With sign 1, credit 500 and debit 200 give 300; any other sign gives
                // -300.
                amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit.subtract(debit) : debit.subtract(credit);
                String amountText = formatMoney(amount, true);
                subtotal = subtotal.add(amount);
                body.append("<tr>");
                body.append("<td>" + name + "</td>");
                body.append("<td align='right'>" + amountText + "</td>");
                body.append("<td align='right'></td>");
                body.append("</tr>");
            }
            body.append("<tr>");
            body.append("<td colspan='3' align='right'>" + formatMoney(subtotal, true) + "</td>");
            body.append("</tr>");
            if (t == 0) {
                revenue = subtotal;
            } else {
                expense = subtotal;
            }
        }
        // For example, revenue 1000 and expense 400 give 600.
        BigDecimal total = revenue.subtract(expense);
        body.append("<tr>");
        body.append("<td colspan='3' align='right'>" + formatMoney(total, true) + "</td>");
        body.append("</tr>");
        // Only the exact setting "1" turns the flag on. Any other value, including an empty one,
        // leaves it off.
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) has no rounding mode, so a total with more than two decimal places throws
        // ArithmeticException.
        String words = NumberToWords.toWords(getSetting("number_to_words_language"), total.setScale(2), ignoreZero);
        String currencyName = getSetting("currency_name");
        // The words row is written only when the converter returns text. The currency name is
        // appended only when it is set.
        if (!words.isEmpty()) {
            body.append("<tr>");
            body.append("<td colspan='3'>");
            body.append(words);
            if (!currencyName.isEmpty()) {
                body.append(" " + currencyName);
            }
            body.append("</td>");
            body.append("</tr>");
        }
        body.append("</table>");
        body.append("<br>");
        // appName must be set before any report is built, since it is upper-cased here.
        body.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
        body.append("</body></html>");
        return body.toString();
    }

    public static String buildBalanceSheet(Date start, Date finish, Date closingStart, String title) {
        StringBuilder body = new StringBuilder();
        String currency = currencySymbolSuffix();
        int[] order = {1, 2, 3};
        int[] incomeOrder = {4, 5};
        BigDecimal[] sections = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        BigDecimal[] incomeSections = {BigDecimal.ZERO, BigDecimal.ZERO};
        body.append("<html><head>");
        body.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        body.append("</head>");
        body.append("<body><br>");
        body.append(decodeText("line_break_1"));
        body.append("<b>" + title + "</b><br>");
        body.append(formatDate(start) + " - " + formatDate(finish) + "<br>");
        body.append("<br>");
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        for (int t = 0; t < order.length; t++) {
            int type = order[t];
            String typeName = "";
            for (Iterator it = rows.iterator(); it.hasNext();) {
                ValidationResult rec = (ValidationResult) it.next();
                if (rec.getCode() == type) { typeName = rec.getMessage(); break; }
            }
            BigDecimal subtotal = BigDecimal.ZERO;
            body.append("<tr><td width='40%' colspan='3'><b>" + typeName + currency + "</b></td></tr>");
            for (Iterator it = queryRows("account_account", "id", "code", "name", "account_type", type, "").iterator(); it.hasNext();) {
                NamedItem row = (NamedItem) it.next();
                String name = getAccountName(row.getId());
                BigDecimal debit = sumAmountBetween(row.getId(), start, closingStart, 2);
                BigDecimal credit = sumAmountBetween(row.getId(), start, closingStart, 1);
                BigDecimal amount = BigDecimal.ZERO;
                // Every type except 3 is netted the same way as in the income statement.
                if (type != 3) {
                    amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit.subtract(debit) : debit.subtract(credit);
                } else {
                    // Type 3 shows the raw credit or debit total rather than the net of both. With
                    // sign 1, credit 500 and debit 200 show 500, not 300.
                    amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit : debit;
                }
                String amountText = formatMoney(amount, true);
                subtotal = subtotal.add(amount);
                body.append("<tr>");
                body.append("<td>" + name + "</td>");
                body.append("<td align='right'>" + amountText + "</td>");
                body.append("<td align='right'></td>");
                body.append("</tr>");
            }
            body.append("<tr>");
            body.append("<td colspan='3' align='right'>" + formatMoney(subtotal, true) + "</td>");
            body.append("</tr>");
            // The index follows the position in order, so sections[0..2] hold types 1, 2 and 3.
            sections[t] = subtotal;
        }
        for (int t = 0; t < incomeOrder.length; t++) {
            int type = incomeOrder[t];
            Iterator it;
            for (it = rows.iterator(); it.hasNext();) {
                ValidationResult rec = (ValidationResult) it.next();
                if (rec.getCode() == type) { break; }
            }
            BigDecimal subtotal = BigDecimal.ZERO;
            for (Iterator it2 = queryRows("account_account", "id", "code", "name", "account_type", type, "").iterator(); it2.hasNext();) {
                NamedItem row = (NamedItem) it2.next();
                BigDecimal debit = sumAmountBetween(row.getId(), start, closingStart, 2);
                BigDecimal credit = sumAmountBetween(row.getId(), start, closingStart, 1);
                BigDecimal amount = BigDecimal.ZERO;
                amount = (((Integer) accountSigns.get(Integer.valueOf(type))).intValue() == 1) ? credit.subtract(debit) : debit.subtract(credit);
                subtotal = subtotal.add(amount);
            }
            incomeSections[t] = subtotal;
        }
        // This matches buildIncomeStatement: the first income type minus the second. It is
        // recomputed here without printing per-account rows.
        BigDecimal incomeTotal = incomeSections[0].subtract(incomeSections[1]);
        body.append("<tr>");
        body.append("<td colspan='3'><b>Income Statement" + currency + "</b></td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td colspan='3' align='right'>" + formatMoney(incomeTotal, true) + "</td>");
        body.append("</tr>");
        body.append("</table>");
        body.append("<br>");
        // The left column stacks sections[0] over sections[1], and the right column stacks
        // sections[2] over the income total. For example, 5000 + 2000 on the left and 3000 + 4000
        // on the right both give 7000.
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        body.append("<tr>");
        body.append("<td align='right'>" + formatMoney(sections[0], true) + "</td>");
        body.append("<td align='right'>" + formatMoney(sections[2], true) + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td align='right'>" + formatMoney(sections[1], true) + "</td>");
        body.append("<td align='right'>" + formatMoney(incomeTotal, true) + "</td>");
        body.append("</tr>");
        body.append("<tr>");
        body.append("<td align='right'><b>" + formatMoney(sections[0].add(sections[1]), true) + "</b></td>");
        body.append("<td align='right'><b>" + formatMoney(sections[2].add(incomeTotal), true) + "</b></td>");
        body.append("</tr>");
        body.append("</table>");
        body.append("<br>");
        body.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
        body.append("</body></html>");
        return body.toString();
    }

    /**
     * This returns true only when some non-void closing row has a journal_id greater than the
     * given one and the first such row has a positive id. Any exception during the query also
     * yields false.
     */
    private static boolean hasClosingAfter(long journalId) {
        boolean found = false;
        String query = "select id from account_closing where void=0 and journal_id > ?";
        try (PreparedStatement ps = prepareStatement(query)) {
            ps.setLong(1, journalId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    if (rs.getLong("id") > 0L) {
                        found = true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return found;
    }

    /**
     * The id given is compared against closing journal ids, not closing ids.
     */
    public static boolean isAccountClosed(long id) {
        return hasClosingAfter(id);
    }

    public static boolean hasSaleOrder(long id) {
        return findInt(id, "sale_order", "void") > 0;
    }

    public static boolean hasPurchaseOrder(long id) {
        return findInt(id, "purchase_order", "void") > 0;
    }

    public static void showTableView(JTable table, String title) {
        // An empty table opens no dialog.
        if (table.getRowCount() <= 0) { return; }
        new ExportDialog(table, title);
    }

    // export format name -> file extension
    public static final LinkedHashMap exportExtensions;

    /**
     * The file is only written for "Tab-separated values". Any other registered mode ends with
     * status 7.
     */
    public static void exportTable(Component target, JTable table, String mode, String name) {
        String defaultName = name;
        String mode2 = mode;

        // The extension is added to the suggested name only when the mode has one registered.
        // Unknown modes get none.
        String ext = (String) exportExtensions.getOrDefault(mode2, "");
        if (!ext.equals("")) { defaultName += ext; }
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setSelectedFile(new File(defaultName));
        int option = fileChooser.showSaveDialog(target);
        if (option == JFileChooser.APPROVE_OPTION) {
            int targetStatus = 0;
            String fileName = fileChooser.getSelectedFile().getPath();
            Path path = Paths.get(fileName).toAbsolutePath();
            Path parent = path.getParent();
            // The order of checks decides the status code. An existing file is never overwritten
            // (2). A missing parent directory gives 3, an unwritable one gives 4, an unregistered
            // mode gives 5 and a failed write gives 6.
            if (Files.exists(path)) {
                targetStatus = 2;
            } else if (parent == null || !parent.toFile().isDirectory()) {
                targetStatus = 3;
            } else if (!parent.toFile().canWrite()) {
                targetStatus = 4;
            } else if (!exportExtensions.containsKey(mode2)) {
                targetStatus = 5;
            } else if (mode2.equals("Tab-separated values")) {
                if (!writeTableToFile(table, path)) {
                    targetStatus = 6;
                }
            } else {
                targetStatus = 7;
            }
            if (targetStatus == 0) {
                String message = "File created: " + path.toString();
                // With a null target, no message is shown either way.
                if (target != null) { showInformation(target, message); }
            } else {
                String message = "Unable to create file (" + targetStatus + ")";
                if (target != null) { showError(target, message); }
            }
        }
    }

    /**
     * Every cell, including the last in a row, is followed by a tab. Two columns A and B give the
     * line "A\tB\t". A null cell writes only the tab.
     */
    private static boolean writeTableToFile(JTable table, Path file) {
        boolean success = false;
        String delimiter = "\t";
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file.toFile()))) {
            // The table model must be a DefaultTableModel, or the cast fails. That failure is
            // caught below and reported as false.
            DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
            for (int column = 0; column < tableModel.getColumnCount(); column++) {
                String columnName = tableModel.getColumnName(column);
                writer.write(columnName + delimiter);
            }
            writer.newLine();
            for (int row = 0; row < tableModel.getRowCount(); row++) {
                for (int column = 0; column < tableModel.getColumnCount(); column++) {
                    Object cell = tableModel.getValueAt(row, column);
                    if (cell != null) {
                        String text = nullToEmpty(cell.toString());
                        writer.write(text + delimiter);
                    } else {
                        writer.write(delimiter);
                    }
                }
                writer.newLine();
            }
            // This is reached only if every write succeeded. On an exception the method returns
            // false, and the file may remain partly written.
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    public static boolean isAdminOrOwner(long id) {
        if (isAdmin()) { return true; }
        String code = findString("code", "system_user", id);
        // The user's code is compared to the current user's code case-insensitively.
        return code.equalsIgnoreCase(appName);
    }

    /**
     * A script is permitted only when every group name coupled to it matches a group the user
     * holds. A name with no matching group, or one the user lacks, lowers the count below the
     * size. A script with no coupled names is permitted, since 0 equals 0.
     */
    public static boolean isScriptPermitted(long id) {
        Vector coupled = listColumnWhere("code_user", "name", "code_id", id);
        int matches = 0;
        for (Iterator ii = coupled.iterator(); ii.hasNext();) {
            String name = (String) ii.next();
            for (Iterator it = PrivilegeRegistry.allGroups.iterator(); it.hasNext();) {
                PrivilegeOwner group = (PrivilegeOwner) it.next();
                if (group.getName().equals(name)) {
                    if (hasPrivilege(group)) {
                        matches++;
                    }
                }
            }
        }
        return matches == coupled.size();
    }

    /**
     * This returns an empty map when the script has no code. Otherwise it may hold "result",
     * "output", "error" and "error_message". Only EvalError is caught; other exceptions propagate
     * to the caller.
     */
    private static HashMap runScriptBeanShell(long id, LinkedHashMap argument) {
        HashMap properties = new HashMap();
        String code = findString("code", "code", id);
        if (!code.isEmpty()) {
            Interpreter bsh = null;
            Connection realm = openConnection();
            try {
                bsh = new Interpreter();
                bsh.set("application", "System");
                bsh.set("version", AppVersion.versionString);
                bsh.set("user", appName);
                // The script sees admin as true only when the user is admin and the admin
                // privilege is also satisfied on the connection.
                bsh.set("admin", isAdmin() && PrivilegeRegistry.admin.isSatisfied(connection, appName));
                bsh.set("database", realm);
                bsh.set("privileges", listPrivilegeNames());
                bsh.set("argument", argument);
                // import commands
                bsh.eval("importCommands(\"com.garvarel.system\")");
                // A null evaluation result leaves the "result" key absent. Callers test for the
                // key rather than for an empty value.
                Object result = bsh.eval(code);
                if (result != null) {
                    if (result instanceof String) {
                        properties.put("result", nullToEmpty((String) result));
                    } else {
                        properties.put("result", nullToEmpty(result.toString()));
                    }
                }
                // The script passes extra text back by assigning a variable named output. If it
                // never does, no key is added.
                Object output = bsh.get("output");
                if (output != null) {
                    if (output instanceof String) {
                        properties.put("output", nullToEmpty((String) output));
                    } else {
                        properties.put("output", nullToEmpty(output.toString()));
                    }
                }
            } catch (EvalError e) {
                properties.put("error", "1");
                properties.put("error_message", nullToEmpty(e.getMessage()));
            }
        }
        return properties;
    }

    public static HashMap runScript(long id, LinkedHashMap argument) {
        HashMap properties = new HashMap();
        // Permission is checked before anything else is looked up. A denied script returns an
        // empty map.
        if (isScriptPermitted(id)) {
            String interpreter = findString("code", "interpreter", id);
            findString("code", "category", id);
            // Only the BeanShell interpreter (matched case-insensitively) runs. Any other
            // interpreter name returns an empty map.
            if (interpreter.equalsIgnoreCase("BeanShell")) {
                properties = runScriptBeanShell(id, argument);
            }
        }
        return properties;
    }

    public static HashMap runScript(long id) {
        // Scripts run this way see an empty argument map, not null.
        return runScript(id, new LinkedHashMap());
    }

    // scripts of the given category that the current user may run
    private static Vector findScriptsByCategory(String category) {
        Vector coupled = new Vector();
        Vector list = listIdValuePairs("code", "name", "category", category);
        for (Iterator it = list.iterator(); it.hasNext();) {
            NamedItem item = (NamedItem) it.next();
            long id = item.getId();
            if (isScriptPermitted(id)) {
                coupled.add(item);
            }
        }
        return coupled;
    }

    /**
     * The caller's result is returned unchanged when the user lacks the code privilege, when no
     * permitted script exists, when the dialog is cancelled, or when the script produces no
     * result.
     */
    public static String chooseAndRunScript(Component target, String category, LinkedHashMap argument, String result) {
        String response = result;
        if (!hasPrivilege(PrivilegeRegistry.code)) { return response; }
        boolean failThis = false;
        Vector list = findScriptsByCategory(category);
        if (list.size() > 0) {
            JComboBox combo = new JComboBox();
            fillComboFiltered(combo, list, "");
            if (JOptionPane.showConfirmDialog(target, combo, "Available scripts", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
                long id = getSelectedLongId(combo);
                HashMap map = runScript(id, argument);
                if (map.containsKey("result")) {
                    response = (String) map.getOrDefault("result", "");
                }
            } else {
                failThis = true;
            }
        } else {
            failThis = true;
        }
        // Both the cancelled and empty paths fall back to the caller's result.
        if (failThis) {
            response = result;
        }
        return response;
    }

    public static String buildStockValuationReport(JTable table, Date closing, String title) {
        StringBuilder body = new StringBuilder();
        String currency = currencySymbolSuffix();
        String theader1 = "<b>Name</b>";
        String theader3 = "<b>Type</b>";
        String theader5 = "<b>Stock Quantity</b>";
        BigDecimal totalCostPrice = BigDecimal.ZERO;
        int totalQuantity = 0;
        BigDecimal totalValue = BigDecimal.ZERO;
        body.append("<html><head>");
        body.append("<style>table {background-color: black;} td, th {background-color: white;} </style>");
        body.append("</head>");
        body.append("<body><br>");
        body.append(decodeText("line_break_1"));
        body.append("<b>" + title + "</b><br>");
        body.append(formatDate(closing) + "<br>");
        body.append("<br>");
        body.append("<table width='100%' cellspacing='1' cellpadding='2'>");
        body.append("<tr>");
        body.append("<td width='7%'><b>ID</b></td>");
        body.append("<td width='17%'>" + theader1 + "</td>");
        body.append("<td width='16%'>" + theader3 + "</td>");
        body.append("<td width='19%'><b>Category</b></td>");
        body.append("<td width='15%'><b>Current Cost Price " + currency + "</b></td>");
        body.append("<td width='11%'>" + theader5 + "</td>");
        body.append("<td width='15%'><b>Value " + currency + "</b></td>");
        body.append("</tr>");
        // Rows are read by position: column 0 must hold a Long and columns 1, 3 and 4 Strings.
        // Column 2 is not used.
        DefaultTableModel tableModel = ((DefaultTableModel) table.getModel());
        for (int c = 0; c < tableModel.getRowCount(); c++) {
            long productId = (Long) tableModel.getValueAt(c, 0);
            String productName = (String) tableModel.getValueAt(c, 1);
            String productType = (String) tableModel.getValueAt(c, 3);
            String productCategory = (String) tableModel.getValueAt(c, 4);
            BigDecimal costPrice = getProductCost(productId);
            String costPriceText = formatMoney(costPrice, true);
            int quantity = getStockQuantityOnDate(productId, closing);
            String quantityText = formatLong(quantity, true);
            // A product of type 2 is shown with blank cost, quantity and value, and adds nothing
            // to the totals.
            if (getProductType(productId) == 2) {
                quantity = 0;
                quantityText = "";
                costPrice = BigDecimal.ZERO;
                costPriceText = "";
            }
            // This sums unit cost prices across rows, not values, so it is not cost times
            // quantity.
            totalCostPrice = totalCostPrice.add(costPrice);
            totalQuantity += quantity;
            // For example, a cost of 12.50 and a quantity of 4 give a value of 50.00.
            BigDecimal value = costPrice.multiply(BigDecimal.valueOf(quantity));
            String valueText = formatMoney(value, true);
            totalValue = totalValue.add(value);
            body.append("<tr>");
            body.append("<td>");
            body.append(productId);
            body.append("</td>");
            body.append("<td>");
            body.append(productName);
            body.append("</td>");
            body.append("<td>");
            body.append(productType);
            body.append("</td>");
            body.append("<td>");
            body.append(productCategory);
            body.append("</td>");
            body.append("<td align='right'>");
            body.append(costPriceText);
            body.append("</td>");
            body.append("<td align='right'>");
            body.append(quantityText);
            body.append("</td>");
            body.append("<td align='right'>");
            body.append(valueText);
            body.append("</td>");
            body.append("</tr>");
        }
        body.append("<tr>");
        body.append("<td colspan='4'>");
        body.append("&nbsp;");
        body.append("</td>");
        body.append("<td align='right'>");
        body.append(formatMoney(totalCostPrice, true));
        body.append("</td>");
        body.append("<td align='right'>");
        body.append(formatLong(totalQuantity, true));
        body.append("</td>");
        body.append("<td align='right'>");
        body.append(formatMoney(totalValue, true));
        body.append("</td>");
        body.append("</tr>");
        boolean ignoreZero = getSetting("number_to_words_ignore_zero").equals("1");
        // setScale(2) has no rounding mode, so a value with more than two decimal places throws
        // ArithmeticException.
        String words = NumberToWords.toWords(getSetting("number_to_words_language"), totalValue.setScale(2), ignoreZero);
        String currencyName = getSetting("currency_name");
        if (!words.isEmpty()) {
            body.append("<tr>");
            body.append("<td colspan='7'>");
            body.append(words);
            if (!currencyName.isEmpty()) {
                body.append(" " + currencyName);
            }
            body.append("</td>");
            body.append("</tr>");
        }
        body.append("</table>");
        body.append("<br>");
        body.append("<hr>Report Generated by " + appName.toUpperCase() + " on " + currentTimestampText() + " (" + AppVersion.productName + ")<br>");
        body.append("</body></html>");
        return body.toString();
    }

}
