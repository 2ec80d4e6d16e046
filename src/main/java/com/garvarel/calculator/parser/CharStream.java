/*
 * Buffers characters from a Reader in a circular array and records the line and column of every
 * character read. This lets the lexer start a token, read ahead, back up, and then take the
 * token's text and position. beginToken marks where a token starts. readChar either replays
 * characters pushed back by backup or pulls more from the reader, growing or wrapping the array so
 * the current token's characters are not overwritten. getImage and the begin/end getters read the
 * stored arrays over the span from tokenBegin to bufferPosition.
 */
package com.garvarel.calculator.parser;

import java.io.IOException;
import java.io.Reader;

public final class CharStream {
    private int bufferSize;
    /**
     * Fill limit: reads may store characters up to this index without overwriting the current
     * token.
     */
    private int available;
    /**
     * Start index of the current token. It is -1 while beginToken is reading, meaning no token
     * text needs keeping yet.
     */
    private int tokenBegin;
    /**
     * Index of the last character returned; starting at -1 makes the first readChar land on slot
     * 0.
     */
    private int bufferPosition = -1;
    private int[] bufferLine;
    private int[] bufferColumn;
    private int column = 0;
    private int line = 1;
    private boolean prevCharIsCR = false;
    private boolean prevCharIsLF = false;
    private Reader inputStream;
    private char[] buffer;
    private int maxNextCharInd = 0;
    /**
     * Count of characters pushed back by backup that readChar replays before reading new input.
     */
    private int inBuf = 0;
    private int tabSize = 8;

    /**
     * Grows all three arrays by 2048 and moves the current token to index 0. Example with wrap:
     * size 4096, tokenBegin 3000, bufferPosition 500 copies 1096 tail characters then 500 head
     * characters, giving position 1596.
     */
    private void expandBuffer(boolean wrapAround) {
        char[] newBuffer = new char[this.bufferSize + 2048];
        int[] newLines = new int[this.bufferSize + 2048];
        int[] newColumns = new int[this.bufferSize + 2048];
        try {
            if (wrapAround) {
                System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.buffer, 0, newBuffer, this.bufferSize - this.tokenBegin, this.bufferPosition);
                this.buffer = newBuffer;
                System.arraycopy(this.bufferLine, this.tokenBegin, newLines, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.bufferLine, 0, newLines, this.bufferSize - this.tokenBegin, this.bufferPosition);
                this.bufferLine = newLines;
                System.arraycopy(this.bufferColumn, this.tokenBegin, newColumns, 0, this.bufferSize - this.tokenBegin);
                System.arraycopy(this.bufferColumn, 0, newColumns, this.bufferSize - this.tokenBegin, this.bufferPosition);
                this.bufferColumn = newColumns;
                this.maxNextCharInd = this.bufferPosition += this.bufferSize - this.tokenBegin;
            } else {
                System.arraycopy(this.buffer, this.tokenBegin, newBuffer, 0, this.bufferSize - this.tokenBegin);
                this.buffer = newBuffer;
                System.arraycopy(this.bufferLine, this.tokenBegin, newLines, 0, this.bufferSize - this.tokenBegin);
                this.bufferLine = newLines;
                System.arraycopy(this.bufferColumn, this.tokenBegin, newColumns, 0, this.bufferSize - this.tokenBegin);
                this.bufferColumn = newColumns;
                this.maxNextCharInd = this.bufferPosition -= this.tokenBegin;
            }
        }
        catch (Throwable throwable) {
            // Any failure in the copies surfaces as an Error carrying only the message.
            throw new Error(throwable.getMessage());
        }
        this.bufferSize += 2048;
        this.available = this.bufferSize;
        this.tokenBegin = 0;
    }

    public final char beginToken() throws IOException {
        this.tokenBegin = -1;
        char c = this.readChar();
        this.tokenBegin = this.bufferPosition;
        return c;
    }

    public final char readChar() throws IOException {
        if (this.inBuf > 0) {
            --this.inBuf;
            if (++this.bufferPosition == this.bufferSize) {
                this.bufferPosition = 0;
            }
            return this.buffer[this.bufferPosition];
        }
        if (++this.bufferPosition >= this.maxNextCharInd) {
            // make room in the buffer before reading more input
            if (this.maxNextCharInd == this.available) {
                if (this.available == this.bufferSize) {
                    // More than 2048 slots sit before the token start, so filling wraps to index 0
                    // and stops at tokenBegin.
                    if (this.tokenBegin > 2048) {
                        this.maxNextCharInd = 0;
                        this.bufferPosition = 0;
                        this.available = this.tokenBegin;
                    } else if (this.tokenBegin < 0) {
                        this.maxNextCharInd = 0;
                        this.bufferPosition = 0;
                    } else {
                        this.expandBuffer(false);
                    }
                } else if (this.available > this.tokenBegin) {
                    this.available = this.bufferSize;
                } else if (this.tokenBegin - this.available < 2048) {
                    this.expandBuffer(true);
                } else {
                    this.available = this.tokenBegin;
                }
            }
            try {
                int count;
                // read returns -1 at end of input. The reader is then closed and the end is
                // reported as IOException, which the lexer treats as end of input.
                if ((count = this.inputStream.read(this.buffer, this.maxNextCharInd, this.available - this.maxNextCharInd)) == -1) {
                    this.inputStream.close();
                    throw new IOException();
                }
                this.maxNextCharInd += count;
            }
            catch (IOException iOException) {
                // Undoes the position step; backup(0) only wraps a negative position to the array
                // end. tokenBegin is set if beginToken was reading, so the begin getters have a
                // valid index.
                --this.bufferPosition;
                this.backup(0);
                if (this.tokenBegin == -1) {
                    this.tokenBegin = this.bufferPosition;
                }
                throw iOException;
            }
        }
        char c = this.buffer[this.bufferPosition];
        ++this.column;
        // A break takes effect on the following character. After LF, or after a CR not followed by
        // LF, the next character starts a new line at column 1. CR LF counts as one break.
        if (this.prevCharIsLF) {
            this.prevCharIsLF = false;
            this.column = 1;
            ++this.line;
        } else if (this.prevCharIsCR) {
            this.prevCharIsCR = false;
            if (c == '\n') {
                this.prevCharIsLF = true;
            } else {
                this.column = 1;
                ++this.line;
            }
        }
        switch (c) {
            case '\r': {
                this.prevCharIsCR = true;
                break;
            }
            case '\n': {
                this.prevCharIsLF = true;
                break;
            }
            case '\t': {
                // Moves to the next multiple of tabSize: a tab read after column 3 goes 4, then 3,
                // then 3 + (8 - 3) = 8.
                --this.column;
                this.column += this.tabSize - this.column % this.tabSize;
            }
        }
        // Positions are stored per slot, so characters replayed after backup keep their first line
        // and column.
        this.bufferLine[this.bufferPosition] = this.line;
        this.bufferColumn[this.bufferPosition] = this.column;
        return c;
    }

    public final int getEndColumn() {
        return this.bufferColumn[this.bufferPosition];
    }

    public final int getEndLine() {
        return this.bufferLine[this.bufferPosition];
    }

    public final int getBeginColumn() {
        return this.bufferColumn[this.tokenBegin];
    }

    public final int getBeginLine() {
        return this.bufferLine[this.tokenBegin];
    }

    /**
     * Pushes back amount characters for readChar to replay, wrapping a negative position to the
     * array end.
     */
    public final void backup(int amount) {
        this.inBuf += amount;
        if ((this.bufferPosition -= amount) < 0) {
            this.bufferPosition += this.bufferSize;
        }
    }

    private CharStream(Reader reader) {
        this.inputStream = reader;
        this.line = 1;
        this.column = 0;
        this.bufferSize = 4096;
        this.available = 4096;
        this.buffer = new char[4096];
        this.bufferLine = new int[4096];
        this.bufferColumn = new int[4096];
    }

    public CharStream(Reader reader, byte by) {
        this(reader);
    }

    /**
     * Token text from tokenBegin to bufferPosition inclusive. When the token wraps, for example
     * begin 4094 and position 1 in a 4096 array, the two tail characters are joined with the two
     * head characters.
     */
    public final String getImage() {
        if (this.bufferPosition >= this.tokenBegin) {
            return new String(this.buffer, this.tokenBegin, this.bufferPosition - this.tokenBegin + 1);
        }
        return new String(this.buffer, this.tokenBegin, this.bufferSize - this.tokenBegin) + new String(this.buffer, 0, this.bufferPosition + 1);
    }
}
