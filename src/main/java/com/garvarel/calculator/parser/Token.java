/*
 * Holds one lexed token: its kind, text and start position. The next field links tokens into the
 * chain the parser reads ahead on.
 */
package com.garvarel.calculator.parser;

import java.io.Serializable;

public final class Token
implements Serializable {
    public int kind;
    public int beginLine;
    public int beginColumn;
    public String image;
    public Token next;

    public Token() {
    }

    private Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    @Override
    public final String toString() {
        return this.image;
    }

    public static Token create(int kind, String image) {
        return new Token(kind, image);
    }
}
