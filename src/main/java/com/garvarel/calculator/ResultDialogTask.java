/*
 * Runs one calculation round in Swing dialogs: it sets the minimum dialog size, asks for an
 * expression, evaluates it with the default scale, and then shows either the formatted result or
 * the stored failure message. Main.main schedules it with SwingUtilities.invokeLater, so it runs
 * on the event dispatch thread.
 */
package com.garvarel.calculator;

import com.garvarel.calculator.parser.ExpressionParser;

import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

final class ResultDialogTask
implements Runnable {
   @Override
   public final void run() {
      UIManager.put(Main.DIALOG_MIN_SIZE_KEY, Main.DIALOG_MIN_SIZE);
      // Message type -1 is JOptionPane.PLAIN_MESSAGE. A cancelled or closed prompt returns null,
      // and the task then ends with nothing shown.
      String s = JOptionPane.showInputDialog(null, Main.INPUT_PROMPT, ExpressionParser.getAbout(), -1);
      if (s != null) {
         HashMap inMap = ExpressionParser.calculate(s);
         if (!inMap.containsKey(Main.RESULT_KEY)) {
            String message = "";
            int messageType = -1;
            if (inMap.containsKey(Main.ERROR_KEY)) {
               message = ((Throwable)inMap.get(Main.ERROR_KEY)).getMessage();
               // JOptionPane types: 0 is ERROR_MESSAGE for a stored Error, 2 is WARNING_MESSAGE
               // for a stored exception.
               messageType = 0;
            } else if (inMap.containsKey(Main.EXCEPTION_KEY)) {
               message = ((Throwable)inMap.get(Main.EXCEPTION_KEY)).getMessage();
               messageType = 2;
            }
            JOptionPane.showMessageDialog(null, message, Main.ERROR_TITLE, messageType);
            return;
         }
         BigDecimal result = (BigDecimal)inMap.get(Main.RESULT_KEY);
         if (result == null) {
            result = BigDecimal.ZERO;
         }
         String s2 = "%,1024000.4f";
         // The huge width pads with spaces, which trim removes. Grouping and four decimals follow
         // the default locale, so 1234.5 shows as 1,234.5000 in an English locale.
         JOptionPane.showMessageDialog(null, String.format(s2, result).trim(), Main.RESULT_TITLE, -1);
      }
   }
}
