/*
 * Token with a kind indexed into tokenImage, its image text and position, linked into the stream
 * the parser scans.
 */
package com.garvarel.template.lexer;

import java.io.Serializable;

public final class Token implements Serializable {
    public int kind;
    public int beginLine, beginColumn;
    public String image;
    /**
     * Links fetched tokens into one chain shared by lookahead scans and consumeToken.
     */
    public Token next;

    public Token() {
    }

    private Token(int kind, String image) {
        this.kind = kind;
        this.image = image;
    }

    /**
     * Returns the image.
     */
    @Override
    public final String toString() {
        return image;
    }

    public static Token newToken(int ofKind, String image) {
        return new Token(ofKind, image);
    }

}
