/*
 * Display names for every token kind, indexed by kind number and handed to ParseException along
 * with the expected kinds.
 */
package com.garvarel.template.lexer;

public interface ParserConstants {
    /**
     * The index equals the kind: 0 is <EOF>, 1-20 are fixed words and symbols, 21-25 are named
     * token classes, and 26-29 are a space and the line breaks.
     */
    String[] tokenImage = {
            "<EOF>",
            "\"create\"",
            "\"table\"",
            "\"insert\"",
            "\"into\"",
            "\";\"",
            "\",\"",
            "\"\\'\"",
            "\"(\"",
            "\")\"",
            "\"references\"",
            "\"not null\"",
            "\"auto_increment\"",
            "\"primary key\"",
            "\"default\"",
            "\"unique\"",
            "\"values\"",
            "\"select\"",
            "\"from\"",
            "\"order by\"",
            "\"limit\"",
            "<TYPE>",
            "<NAME>",
            "<DIGIT>",
            "<QUOTEDVALUE>",
            "<COMMENT>",
            "\" \"",
            "\"\\n\"",
            "\"\\r\"",
            "\"\\r\\n\"",
    };
}
