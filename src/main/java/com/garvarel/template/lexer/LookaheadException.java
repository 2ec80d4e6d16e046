/*
 * Error thrown to end a lookahead scan once its token budget matches.
 */
package com.garvarel.template.lexer;

final class LookaheadException extends Error {
    private LookaheadException() {
    }

    LookaheadException(byte marker) {
        this();
    }
}
