/*
 * Pairs an integer status code with a message; the void flow goes on only when the code is 0 and
 * then uses the message as the typed reason.
 */
package com.garvarel.system;

public final class ValidationResult {
   private final int code;
   private String message;
   private final String prefix;

   public ValidationResult(int validationCode, String validationMessage) {
      this.code = validationCode;
      this.message = validationMessage;
      this.prefix = "";
   }

   public final int getCode() {
      return this.code;
   }

   public final String getMessage() {
      return this.message;
   }

   @Override
   public final String toString() {
      // toString puts the prefix and a space before the message only when the prefix is non-empty.
      return this.prefix.isEmpty() ? this.message : this.prefix + " " + this.message;
   }
}
