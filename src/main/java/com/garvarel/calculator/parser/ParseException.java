package com.garvarel.calculator.parser;

public final class ParseException
extends Exception {
    public ParseException(Token token, int[][] expectedSequences, String[] tokenImage) {
        super(ParseException.buildMessage(token, expectedSequences, tokenImage));
        System.getProperty("line.separator", "\n");
    }

    public ParseException() {
        System.getProperty("line.separator", "\n");
    }

    private static String buildMessage(Token token, int[][] expectedSequences, String[] tokenImage) {
        String eol = System.getProperty("line.separator", "\n");
        StringBuffer stringBuffer = new StringBuffer();
        int maxSize = 0;
        for (int i = 0; i < expectedSequences.length; ++i) {
            if (maxSize < expectedSequences[i].length) {
                maxSize = expectedSequences[i].length;
            }
            for (int j = 0; j < expectedSequences[i].length; ++j) {
                stringBuffer.append(tokenImage[expectedSequences[i][j]]).append(' ');
            }
            if (expectedSequences[i][expectedSequences[i].length - 1] != 0) {
                stringBuffer.append("...");
            }
            stringBuffer.append(eol).append("    ");
        }
        String message = "Encountered \"";
        Token current = token.next;
        for (int i = 0; i < maxSize; ++i) {
            if (i != 0) {
                message = message + " ";
            }
            if (current.kind == 0) {
                message = message + tokenImage[0];
                break;
            }
            message = message + " " + tokenImage[current.kind];
            message = message + " \"";
            message = message + ParseException.addEscapes(current.image);
            message = message + " \"";
            current = current.next;
        }
        message = message + "\" at line " + token.next.beginLine + ", column " + token.next.beginColumn;
        message = message + "." + eol;
        message = expectedSequences.length == 1 ? message + "Was expecting:" + eol + "    " : message + "Was expecting one of:" + eol + "    ";
        message = message + stringBuffer.toString();
        return message;
    }

    public static String addEscapes(String string) {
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
                        String hex = new StringBuilder().append("0000").append(Integer.toString(c, 16)).toString();
                        stringBuffer.append(new StringBuilder().append("\\u").append(hex.substring(hex.length() - 4, hex.length())).toString());
                        break;
                    }
                    stringBuffer.append(c);
                }
            }
        }
        return stringBuffer.toString();
    }
}
