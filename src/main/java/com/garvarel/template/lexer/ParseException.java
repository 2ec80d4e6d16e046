package com.garvarel.template.lexer;

/**
 * Carries a parser error message that buildMessage puts together before the exception is built.
 * For each expected sequence it lists the tokenImage entries of its kinds, adds "..." when the
 * sequence does not end in kind 0, and counts the longest sequence. It then quotes up to that many
 * tokens after token, escaped through the calculator parser's addEscapes, stopping at kind 0, and
 * gives the line and column of token.next. A single sequence gets "Was expecting:"; two or more
 * get "Was expecting one of:". token.next must therefore be non-null.
 */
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
            message = message + com.garvarel.calculator.parser.ParseException.addEscapes(current.image);
            message = message + " \"";
            current = current.next;
        }
        message = message + "\" at line " + token.next.beginLine + ", column " + token.next.beginColumn;
        message = message + "." + eol;
        message = expectedSequences.length == 1 ? message + "Was expecting:" + eol + "    " : message + "Was expecting one of:" + eol + "    ";
        message = message + stringBuffer.toString();
        return message;
    }
}
