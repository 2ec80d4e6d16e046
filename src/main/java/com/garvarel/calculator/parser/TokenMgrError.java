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
        return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
                + (eofSeen ? "<EOF> " : "\"" + TokenMgrError.addEscapes(String.valueOf(curChar)) + "\"" + " (" + (int) curChar + "), ")
                + "after : \"" + TokenMgrError.addEscapes(errorAfter) + "\"";
    }

    private static String addEscapes(String string) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < string.length(); ++i) {
            switch (string.charAt(i)) {
                case '\u0000': {
                    break;
                }
                case '\b': {
                    stringBuffer.append("\\b");
                    break;
                }
                case '\t': {
                    stringBuffer.append("\\t");
                    break;
                }
                case '\n': {
                    stringBuffer.append("\\n");
                    break;
                }
                case '\f': {
                    stringBuffer.append("\\f");
                    break;
                }
                case '\r': {
                    stringBuffer.append("\\r");
                    break;
                }
                case '\"': {
                    stringBuffer.append("\\\"");
                    break;
                }
                case '\'': {
                    stringBuffer.append("\\\'");
                    break;
                }
                case '\\': {
                    stringBuffer.append("\\\\");
                    break;
                }
                default: {
                    char c;
                    if ((c = string.charAt(i)) < ' ' || c > '~') {
                        String hex = "0000" + Integer.toString(c, 16);
                        stringBuffer.append("\\u").append(hex.substring(hex.length() - 4));
                        break;
                    }
                    stringBuffer.append(c);
                }
            }
        }
        return stringBuffer.toString();
    }
}
