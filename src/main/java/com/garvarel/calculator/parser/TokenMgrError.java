/*
 * Error type for lexical failures; the five-argument constructor turns the position, the offending
 * input and the text read before it into one message.
 */
package com.garvarel.calculator.parser;

public class TokenMgrError
extends Error {
    public TokenMgrError(String message) {
        super(message);
    }

    public TokenMgrError(boolean eofSeen, int errorLine, int errorColumn, String errorAfter, char curChar) {
        this(TokenMgrError.lexicalError(eofSeen, errorLine, errorColumn, errorAfter, curChar));
    }

    private static String lexicalError(boolean eofSeen, int errorLine, int errorColumn, String errorAfter, char curChar) {
        // When eofSeen is true, curChar is left out; otherwise curChar appears quoted and escaped,
        // followed by its code point, for example (35) for '#'.
        return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (eofSeen ? "<EOF> " : "\"" + ParseException.addEscapes(String.valueOf(curChar)) + "\"" + " (" + (int) curChar + "), ")
                + "after : \"" + ParseException.addEscapes(errorAfter) + "\"";
    }
}
