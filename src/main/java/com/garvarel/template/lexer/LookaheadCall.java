/*
 * Records one lookahead call so that error reporting can replay it.
 */
package com.garvarel.template.lexer;

final class LookaheadCall {
    int generation;
    Token startToken;
    int argument;
    LookaheadCall next;
}
