/*
 * Checks that doCalculate puts a BigDecimal result under RESULT_KEY for valid input, a parse
 * failure under EXCEPTION_KEY and a lexical failure under ERROR_KEY, and that the dot is read as
 * the decimal point whatever the default locale.
 */
package com.garvarel.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class MainTest {
   @Test
   public void calculates() {
      // A result of 7 rather than 9 shows that multiplication binds tighter than addition.
      assertEquals(new BigDecimal("7"), Main.doCalculate("1+2*3").get(Main.RESULT_KEY));
      // BigDecimal.equals also compares scale, so this pins the quotient to four decimal places,
      // not only its value.
      assertEquals(new BigDecimal("0.3333"), Main.doCalculate("1/3").get(Main.RESULT_KEY));
      // An expression that ends early lands under the exception key, not the error key used for
      // unknown characters.
      assertTrue(Main.doCalculate("1+").containsKey(Main.EXCEPTION_KEY));
      HashMap lexical = Main.doCalculate("a+1");
      assertTrue(lexical.containsKey(Main.ERROR_KEY));
      assertEquals("Lexical error at line 1, column 1.  Encountered: \"a\" (97), after : \"\"",
            ((Throwable) lexical.get(Main.ERROR_KEY)).getMessage());
   }

   @Test
   public void readsTheDecimalPointUnderACommaLocale() {
      Locale before = Locale.getDefault();
      Locale.setDefault(Locale.GERMANY);
      try {
         // compareTo ignores scale, so 2.5 and 2.50 both pass; the German locale uses a comma as
         // its decimal separator, yet the dot must still be read.
         assertEquals(0, new BigDecimal("2.5").compareTo((BigDecimal) Main.doCalculate("1.5+1").get(Main.RESULT_KEY)));
      } finally {
         // Restoring in finally keeps the changed default locale from leaking into later tests,
         // even when the assertion fails.
         Locale.setDefault(before);
      }
   }
}
