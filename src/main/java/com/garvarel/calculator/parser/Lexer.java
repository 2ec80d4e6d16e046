/*
 * Splits the character stream into tokens. Single-character operators are matched directly; every
 * other character runs through a small state automaton that keeps the longest match of kind 3 or
 * 11. getNextToken starts a token in the CharStream, skips masked blank characters, picks the
 * match, pushes back any characters read beyond it, and builds the Token with its image and start
 * position. Matched kinds whose bit is clear in tokenKinds are dropped and scanning repeats. If
 * nothing matches, TokenMgrError is thrown with the position.
 */
package com.garvarel.calculator.parser;

import java.io.IOException;
import java.io.PrintStream;

public final class Lexer
implements ParserConstants {
    /**
     * Successor states added together by addStateRange(0).
     */
    private static int[] nextStates = {6, 7, 8, 10, 11};
    // fixed images per kind; null where the matched text is used
    private static String[] literalImages = {"", null, null, null, "+", "-", "*", "/", "^", "(", ")", null, null};
    // bit set of the kinds that are returned as tokens
    private static long[] tokenKinds;
    private CharStream charStream;
    /**
     * Round in which each state was last added, so a state enters the successor set at most once
     * per character.
     */
    private final int[] stateRounds = new int[12];
    /**
     * Two halves of 12 slots: one holds the states being processed, the other collects their
     * successors, and they swap after every character.
     */
    private final int[] stateSet = new int[24];
    private char curChar;
    private int stateSetEnd;
    private int round;
    /**
     * Offset within the token of the last character of the best match so far.
     */
    private int matchedPos;
    /**
     * Integer.MAX_VALUE means no match yet.
     */
    private int matchedKind;

    /**
     * Used for one-character operators: the match ends at offset 0, and the returned 1 is the
     * offset after it, so getNextToken pushes nothing back.
     */
    private int acceptToken(int kind) {
        this.matchedKind = kind;
        this.matchedPos = 0;
        return 1;
    }

    // runs the number automaton from the current char; returns the position after the last char read
    private int matchNfa(int curPos) {
        int startsAt = 0;
        this.stateSetEnd = 12;
        int stateIndex = 1;
        this.stateSet[0] = 0;
        int kind = Integer.MAX_VALUE;
        while (true) {
            // When round nears overflow it restarts, and all marks are reset to Integer.MIN_VALUE
            // so old marks cannot equal a new round.
            if (++this.round == Integer.MAX_VALUE) {
                this.round = -2147483647;
                int i = 12;
                do {
                    if (i-- <= 0) break;
                    this.stateRounds[i] = Integer.MIN_VALUE;
                } while (true);
            }
            // Only characters below '@' can move any state. For higher characters no state is
            // added, and the scan ends after this character.
            if (this.curChar < '@') {
                long l = 1L << this.curChar;
                do {
                    switch (this.stateSet[--stateIndex]) { 
                        case 0: {
                            if ((0x3FF000000000000L & l) != 0L) {
                                // Keeps the smallest kind number when several states accept at the
                                // same character.
                                if (kind > 11) {
                                    kind = 11;
                                }
                                this.addStateRange(0);
                            } else if ((9216L & l) != 0L) {
                                if (kind > 3) {
                                    kind = 3;
                                }
                            } else if (this.curChar == '.') {
                                // A '.' in the start state leads to state 4, which accepts only if
                                // a following character is in the mask. A lone '.' therefore
                                // matches nothing.
                                this.addState(4);
                            }
                            if (this.curChar != '\r') break;
                            this.stateSet[this.stateSetEnd++] = 1;
                            break;
                        }
                        case 2: {
                            if (this.curChar != '\r') break;
                            this.stateSet[this.stateSetEnd++] = 1;
                            break;
                        }
                        case 3: {
                            if (this.curChar != '.') break;
                            this.addState(4);
                            break;
                        }
                        case 5: {
                            if ((0x3FF000000000000L & l) == 0L) break;
                            if (kind > 11) {
                                kind = 11;
                            }
                            this.addStateRange(0);
                            break;
                        }
                        case 1: {
                            if (this.curChar != '\n' || kind <= 3) break;
                            kind = 3;
                            break;
                        }
                        case 11: {
                            if (this.curChar != '.' || kind <= 11) break;
                            kind = 11;
                            break;
                        }
                        case 7: {
                            if ((0x3FF000000000000L & l) == 0L) break;
                            this.addStatePair(7, 8);
                            break;
                        }
                        case 6: {
                            if ((0x3FF000000000000L & l) == 0L) break;
                            if (kind > 11) {
                                kind = 11;
                            }
                            this.addState(6);
                            break;
                        }
                        case 4: {
                            if ((0x3FF000000000000L & l) == 0L) break;
                            if (kind > 11) {
                                kind = 11;
                            }
                            this.addState(4);
                            break;
                        }
                        case 10: {
                            if ((0x3FF000000000000L & l) == 0L) break;
                            this.addStatePair(10, 11);
                            break;
                        }
                        case 9: {
                            if ((0x3FF000000000000L & l) == 0L) break;
                            if (kind > 11) {
                                kind = 11;
                            }
                            this.addState(9);
                            break;
                        }
                        case 8: {
                            if (this.curChar != '.') break;
                            this.addState(9);
                            break;
                        }
                    }
                } while (stateIndex != startsAt);
            }
            // Records the latest accepting offset, so a longer match replaces a shorter one.
            if (kind != Integer.MAX_VALUE) {
                this.matchedKind = kind;
                this.matchedPos = curPos;
                kind = Integer.MAX_VALUE;
            }
            ++curPos;
            int newEnd = this.stateSetEnd;
            stateIndex = newEnd;
            this.stateSetEnd = startsAt;
            // If no successor state was added, the automaton is dead and curPos is one past the
            // last character read.
            if (newEnd == (startsAt = 12 - startsAt)) {
                return curPos;
            }
            try {
                this.curChar = this.charStream.readChar();
                continue;
            }
            catch (IOException e) {
                // End of input ends the scan with whatever match was found so far.
                break;
            }
        }
        return curPos;
    }

    public Lexer(CharStream charStream) {
        PrintStream debugStream = System.out;
        this.charStream = charStream;
    }

    private Token createToken() {
        String literal = literalImages[this.matchedKind];
        // Kinds with a fixed image take it from literalImages, so kind 0 gets its image without
        // reading the buffer.
        String image = literal == null ? this.charStream.getImage() : literal;
        int beginLine = this.charStream.getBeginLine();
        int beginColumn = this.charStream.getBeginColumn();
        Token token = Token.create(this.matchedKind, image);
        token.beginLine = beginLine;
        token.beginColumn = beginColumn;
        return token;
    }

    public final Token getNextToken() {
        int curPos;
        do {
            try {
                // No character is left, so a token of kind 0, the end of input, is returned.
                this.curChar = this.charStream.beginToken();
            }
            catch (IOException e) {
                this.matchedKind = 0;
                return this.createToken();
            }
            try {
                this.charStream.backup(0);
                // Skips the characters selected by the mask, restarting the token at each one. End
                // of input while skipping goes back to the loop top, where beginToken is tried
                // again.
                while (this.curChar <= 32 && (0x100000200L & 1L << this.curChar) != 0L) {
                    this.curChar = this.charStream.beginToken();
                }
            }
            catch (IOException e) {
                continue;
            }
            this.matchedKind = Integer.MAX_VALUE;
            this.matchedPos = 0;
            switch (this.curChar) {
                case '*': {
                    curPos = this.acceptToken(6);
                    break;
                }
                case '(': {
                    curPos = this.acceptToken(9);
                    break;
                }
                case ')': {
                    curPos = this.acceptToken(10);
                    break;
                }
                case '^': {
                    curPos = this.acceptToken(8);
                    break;
                }
                case '/': {
                    curPos = this.acceptToken(7);
                    break;
                }
                case '+': {
                    curPos = this.acceptToken(4);
                    break;
                }
                case '-': {
                    curPos = this.acceptToken(5);
                    break;
                }
                default: {
                    curPos = this.matchNfa(0);
                }
            }
            if (this.matchedKind == Integer.MAX_VALUE) break;
            // Example: if the automaton accepts at offset 1 and then reads one more character that
            // leads nowhere, it returns 3, so 3 - 1 - 1 = 1 character is pushed back for the next
            // call.
            if (this.matchedPos + 1 < curPos) {
                this.charStream.backup(curPos - this.matchedPos - 1);
            }
            // Kinds whose bit is clear in tokenKinds are consumed without a token, and the loop
            // scans on.
            if ((tokenKinds[this.matchedKind >> 6] & 1L << (this.matchedKind & 63)) == 0L) continue;
            return this.createToken();
        } while (true);
        // No match at all. The error position is the last character read. One more read tells
        // whether input ended there; if it did, the column moves past that character, or to column
        // 0 of the next line after a CR or LF.
        int errorLine = this.charStream.getEndLine();
        int errorColumn = this.charStream.getEndColumn();
        String errorAfter = null;
        boolean eofSeen = false;
        try {
            this.charStream.readChar();
            this.charStream.backup(1);
        }
        catch (IOException e) {
            eofSeen = true;
            // Text read before the failing character, empty when the failure is on the first
            // character.
            errorAfter = curPos <= 1 ? "" : this.charStream.getImage();
            if (this.curChar == '\n' || this.curChar == '\r') {
                ++errorLine;
                errorColumn = 0;
            } else {
                ++errorColumn;
            }
        }
        if (!eofSeen) {
            this.charStream.backup(1);
            errorAfter = curPos <= 1 ? "" : this.charStream.getImage();
        }
        throw new TokenMgrError(eofSeen, errorLine, errorColumn, errorAfter, this.curChar);
    }

    /**
     * Adds a state to the successor set at most once per round.
     */
    private void addState(int state) {
        if (this.stateRounds[state] != this.round) {
            this.stateSet[this.stateSetEnd++] = state;
            this.stateRounds[state] = this.round;
        }
    }

    private void addStatePair(int first, int second) {
        this.addState(first);
        this.addState(second);
    }

    /**
     * Adds the nextStates entries from index start through index 4; callers pass only 0, so all
     * five are added.
     */
    private void addStateRange(int start) {
        do {
            this.addState(nextStates[start]);
        } while (start++ != 4);
    }

    static {
        (new String[1])[0] = "DEFAULT";
        // One 64-bit word covers kinds 0 to 63; bit k set means kind k is returned as a token.
        tokenKinds = new long[]{4089L};
        (new long[1])[0] = 6L;
    }
}
