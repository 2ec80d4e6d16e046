package com.garvarel.calculator.parser;

public interface ParserConstants {
    int EOF = 0;
    int EOL = 3;
    int PLUS = 4;
    int MINUS = 5;
    int MULTIPLY = 6;
    int DIVIDE = 7;
    int POWER = 8;
    int LPAREN = 9;
    int RPAREN = 10;
    int NUMBER = 11;
    int DIGIT = 12;
    int DEFAULT = 0;
    /**
     * Indexed by token kind. Kinds 1 and 2 are skipped whitespace and kind 12 is never produced.
     */
    String[] tokenImage = {
            "<EOF>",
            "\" \"",
            "\"\\t\"",
            "<EOL>",
            "\"+\"",
            "\"-\"",
            "\"*\"",
            "\"/\"",
            "\"^\"",
            "\"(\"",
            "\")\"",
            "<NUMBER>",
            "<DIGIT>",
    };
}
