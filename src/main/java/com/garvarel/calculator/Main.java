package com.garvarel.calculator;

import com.garvarel.calculator.parser.ExpressionParser;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * @version 0.1
 */
public class Main {

   /**
    * These keys must equal the literal map keys that ExpressionParser.calculateWithScale writes,
    * because callers look results up by them.
    */
   public static String ERROR_KEY = "error";
   public static String EXCEPTION_KEY = "exception";
   public static String RESULT_KEY = "result";
   public static String RESULT_TITLE = "Result";
   public static String INPUT_PROMPT = "Expression";
   public static String ERROR_TITLE = "Error occured";
   /**
    * This is the Swing UIManager key for the option pane minimum size. ResultDialogTask sets it
    * before opening its dialogs.
    */
   public static String DIALOG_MIN_SIZE_KEY = "OptionPane.minimumSize";
   // min size of dialog window
   public static Dimension DIALOG_MIN_SIZE = new Dimension(500, 100);

   /**
    * @param s Calculator expression
    * @return hash map (key:result:value:BigDecimal value
    * <p>key:error:value:Error object/exception
    * <p>key:exception:value:Exception object
    */
   public static HashMap doCalculate(String s)
   {
      return ExpressionParser.calculate(s);
   }

   /**
    * @param scale scale of decimal point for division results
    * @param s     Calculator expression
    * @return hash map (key:result:value:BigDecimal value
    * <p>key:error:value:Error object/exception
    * <p>key:exception:value:Exception object
    */
   public static HashMap doCalculate(int scale, String s)
   {
      // The scale is the number of decimal places kept after each division, rounded half up, so
      // 1/3 at scale 4 gives 0.3333.
      return ExpressionParser.calculateWithScale(scale, s);
   }

   /**
    * @return about Text
    */
   public static String doGetAbout()
   {
      return ExpressionParser.getAbout();
   }

   /**
    * @return name and version text
    */
   public static String doGetInfo()
   {
      return ExpressionParser.getVersion();
   }

   public static void main(String[] args)
   {
      // The dialogs are built on the Swing event thread, not on the main thread.
      SwingUtilities.invokeLater(new ResultDialogTask());
   }
}
