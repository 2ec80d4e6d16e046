/*
 * Evaluates an arithmetic expression string to a BigDecimal by recursive descent, computing values
 * while parsing. calculateWithScale builds a parser over a StringReader whose lexer produces
 * tokens lazily. parseAdditive, parseMultiplicative and parseUnary call down to numbers and
 * parenthesised groups, peeking through getNextKind and advancing through consumeToken. Each
 * successful consume bumps generation, and each choice point records the generation at which it
 * stopped, so a failed consume can list the kinds that were valid at that token.
 */
package com.garvarel.calculator.parser;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ExpressionParser
implements ParserConstants {
    private static String APP_NAME;
    private static String VERSION;
    private static String COPYRIGHT;
    private static int DEFAULT_SCALE;
    /**
     * Instance initializers run after the static block, so this starts at 4 unless
     * calculateWithScale overrides it.
     */
    private int scale = DEFAULT_SCALE;
    private Lexer lexer;
    private CharStream charStream;
    /**
     * Last consumed token. Tokens lexed ahead hang off its next field.
     */
    private Token token;
    private Token peekToken;
    /**
     * Cached kind of the next token, -1 when not yet looked up; consumeToken resets it.
     */
    private int nextKind;
    private int generation;
    /**
     * For each choice point, the generation at which it last stopped. Indexes match expectedMasks.
     */
    private final int[] expectedAtPos = new int[5];
    private static int[] expectedMasks;
    private List expectedEntries;
    private int[] expectedEntry;
    private int expectedKind;

    public static String getVersion() {
        return APP_NAME + " " + VERSION;
    }

    public static String getAbout() {
        return APP_NAME + " " + VERSION + ", " + COPYRIGHT;
    }

    private static BigDecimal parseNumber(String s) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        // Locale.ROOT fixes the separator symbols regardless of the default locale, and
        // setParseBigDecimal makes parse return a BigDecimal.
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.ROOT));
        decimalFormat.setParseBigDecimal(true);
        try {
            bigDecimal = (BigDecimal)decimalFormat.parse(s.trim());
        } catch (Exception exception) {
            // unparsable text yields zero
        }
        return bigDecimal;
    }

    public static HashMap calculate(String s) {
        return ExpressionParser.calculateWithScale(DEFAULT_SCALE, s);
    }

    /**
     * Returns a map holding exactly one of the keys result, exception or error, which are the keys
     * Main defines. For example, "1/0" makes BigDecimal.divide throw ArithmeticException, which is
     * stored under exception.
     */
    public static HashMap calculateWithScale(int scale, String s) {
        ExpressionParser expressionParser;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        StringReader stringReader = new StringReader(s);
        expressionParser = new ExpressionParser(stringReader);
        expressionParser.scale = scale;
        try {
            BigDecimal bigDecimal = BigDecimal.ZERO;
            BigDecimal bigDecimal2 = expressionParser.parseAdditive();
            // Kind 0 is the end-of-input token, so leftover input fails. For "2 3", 2 is
            // evaluated, then a number meets this check and ParseException replaces the result.
            expressionParser.consumeToken(0);
            hashMap.put("result", bigDecimal2);
        } catch (Exception exception) {
            hashMap.put("exception", exception);
        } catch (Error error) {
            hashMap.put("error", error);
        }
        return hashMap;
    }

    /**
     * Left-associative sum, so "2-3-4" loops as (2-3)-4 = -5.
     */
    private BigDecimal parseAdditive() throws ParseException {
        BigDecimal bigDecimal = this.parseMultiplicative();
        while (true) {
            switch (this.nextKind == -1 ? this.getNextKind() : this.nextKind) {
                case 4: 
                case 5: {
                    switch (this.nextKind == -1 ? this.getNextKind() : this.nextKind) {
                        case 4: {
                            this.consumeToken(4);
                            bigDecimal = bigDecimal.add(this.parseMultiplicative());
                            continue; 
                        }
                        case 5: {
                            this.consumeToken(5);
                            bigDecimal = bigDecimal.subtract(this.parseMultiplicative());
                            continue; 
                        }
                    }
                    this.expectedAtPos[1] = this.generation;
                    this.consumeToken(-1);
                    throw new ParseException();
                }
            }
            break;
        }
        // Marks that this choice point stopped at the current token, so a failure there also lists
        // its alternatives.
        this.expectedAtPos[0] = this.generation;
        return bigDecimal;
    }

    private BigDecimal parseMultiplicative() throws ParseException {
        BigDecimal bigDecimal = this.parseUnary();
        while (true) {
            switch (this.nextKind == -1 ? this.getNextKind() : this.nextKind) {
                case 6: 
                case 7: {
                    switch (this.nextKind == -1 ? this.getNextKind() : this.nextKind) {
                        case 6: {
                            this.consumeToken(6);
                            bigDecimal = bigDecimal.multiply(this.parseUnary());
                            continue; 
                        }
                        case 7: {
                            this.consumeToken(7);
                            // Rounding mode 4 is ROUND_HALF_UP at the parser's scale. With scale
                            // 4, 2/3 gives 0.6667; a zero divisor throws ArithmeticException.
                            bigDecimal = bigDecimal.divide(this.parseUnary(), this.scale, 4);
                            continue; 
                        }
                    }
                    this.expectedAtPos[3] = this.generation;
                    this.consumeToken(-1);
                    throw new ParseException();
                }
            }
            break;
        }
        this.expectedAtPos[2] = this.generation;
        return bigDecimal;
    }

    /**
     * A leading minus recurses into another unary, so it binds tighter than * and /. "-2*3" is
     * (-2)*3 and "--3" is 3.
     */
    private BigDecimal parseUnary() throws ParseException {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        switch (this.nextKind == -1 ? this.getNextKind() : this.nextKind) {
            case 5: {
                this.consumeToken(5);
                return this.parseUnary().negate();
            }
            case 11: {
                Token token = this.consumeToken(11);
                return ExpressionParser.parseNumber(token.image);
            }
            case 9: {
                this.consumeToken(9);
                // A parenthesised group restarts at the additive level and then requires the
                // closing kind 10.
                bigDecimal = this.parseAdditive();
                this.consumeToken(10);
                return bigDecimal;
            }
        }
        this.expectedAtPos[4] = this.generation;
        // A token kind is never -1, so this call always throws the detailed ParseException. For
        // "2+", after the plus generation is 2, and only this slot holds 2, so only its mask's
        // kinds are listed.
        this.consumeToken(-1);
        throw new ParseException();
    }

    private ExpressionParser(Reader reader) {
        this.expectedEntries = new ArrayList();
        this.expectedKind = -1;
        this.charStream = new CharStream(reader, (byte) 0);
        this.lexer = new Lexer(this.charStream);
        this.token = new Token();
        this.nextKind = -1;
        this.generation = 0;
        for (int i = 0; i < 5; ++i) {
            this.expectedAtPos[i] = -1;
        }
    }

    /**
     * On a mismatch the previous token is restored, because ParseException reads token.next as the
     * token it encountered.
     */
    private Token consumeToken(int kind) throws ParseException {
        Token token = this.token;
        if (this.token.next != null) {
            this.token = this.token.next;
        } else {
            this.token = this.token.next = this.lexer.getNextToken();
        }
        this.nextKind = -1;
        if (this.token.kind == kind) {
            ++this.generation;
            return this.token;
        }
        this.token = token;
        this.expectedKind = kind;
        this.expectedEntries.clear();
        boolean[] expected = new boolean[13];
        if (this.expectedKind >= 0) {
            expected[this.expectedKind] = true;
            this.expectedKind = -1;
        }
        // Merges the masks of the choice points that stopped at the current generation into the
        // expected set.
        for (int i = 0; i < 5; ++i) {
            if (this.expectedAtPos[i] != this.generation) continue;
            for (int j = 0; j < 32; ++j) {
                if ((expectedMasks[i] & 1 << j) == 0) continue;
                expected[j] = true;
            }
        }
        for (int k = 0; k < 13; ++k) {
            if (!expected[k]) continue;
            this.expectedEntry = new int[1];
            this.expectedEntry[0] = k;
            this.expectedEntries.add(this.expectedEntry);
        }
        int[][] expectedSequences = new int[this.expectedEntries.size()][];
        for (int i = 0; i < this.expectedEntries.size(); ++i) {
            expectedSequences[i] = (int[])this.expectedEntries.get(i);
        }
        throw new ParseException(this.token, expectedSequences, tokenImage);
    }

    /**
     * Peeks one token. It reuses an already lexed next token, or lexes one and links it in so
     * consumeToken does not lex it again.
     */
    private int getNextKind() {
        if ((this.peekToken = this.token.next) == null) {
            this.nextKind = (this.token.next = this.lexer.getNextToken()).kind;
            return this.nextKind;
        }
        this.nextKind = this.peekToken.kind;
        return this.nextKind;
    }

    static {
        APP_NAME = "Calculator";
        VERSION = "0.1";
        COPYRIGHT = "(c) calcsoft.example, 2018";
        DEFAULT_SCALE = 4;
        ExpressionParser.expectedMasks = new int[]{48, 48, 192, 192, 2592};
    }
}
