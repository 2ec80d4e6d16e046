/*
 * Parses a template of CREATE TABLE blocks, each optionally followed by INSERT INTO statements,
 * and rebuilds SQL text from the token images. parse and generateSql reset the static parser (the
 * constructor on first use, ReInit afterwards) and run parseScript. They then either return the
 * collected table map or render it as CREATE lines, INSERT lines and commented ALTER TABLE lines,
 * and they return any Throwable instead of throwing it. parseScript and parseInsert take tokens
 * through consumeToken and pick optional parts with lookahead methods that look at most two tokens
 * ahead without consuming them. Each lookahead logs its start in jj_ls, so that when consumeToken
 * meets an unexpected token it can replay those scans and list the token sequences that would have
 * been accepted. All fields are static and shared by every call, so parses must not overlap.
 */
package com.garvarel.template.lexer;

import com.garvarel.calculator.parser.CharStream;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public final class TemplateParser implements ParserConstants {
    private static String name = "Template";
    private static String version = "0.1";
    private static String copyright = "(c) acme-software.example, 2018";
    /**
     * Maps each table name, in first-declaration order, to a HashMap holding "create" (the CREATE
     * TABLE text) and "field" (a List of String[]{column name, ALTER TABLE text}). Once an INSERT
     * names the table, the map also holds "insert" (a List of INSERT texts).
     */
    private static LinkedHashMap tables = new LinkedHashMap();
    /**
     * Set by the constructor; parse and generateSql read it to call ReInit instead, because a
     * second construction throws.
     */
    private static boolean jj_initialized_once = false;
    private static CharStream input;
    /**
     * Current token.
     */
    private static Token token;
    /**
     * Lookahead scan positions.
     */
    private static Token scanPos, lastPos;
    /**
     * Tokens the running lookahead may still fetch past lastPos; each lookahead sets it to 2 and
     * jj_scan_token counts it down, so afterwards it tells recordLookahead how far the scan got.
     */
    private static int jj_la;
    /**
     * Tokens consumed successfully since the last constructor or ReInit call; a lookahead record
     * is replayed only while its generation exceeds this.
     */
    private static int jj_gen;
    /**
     * One chain of records per lookahead method, indexed by the number that method passes to
     * recordLookahead and by the matching case in consumeToken's replay switch.
     */
    private static final LookaheadCall[] jj_ls = new LookaheadCall[25];
    /**
     * True only while consumeToken replays lookaheads; it makes jj_scan_token report each scanned
     * kind to jj_add_error_token.
     */
    private static boolean rescanning = false;
    /**
     * Successful consumes since the last sweep of expired lookahead records; ReInit does not reset
     * it.
     */
    private static int genCount = 0;
    /**
     * A single shared instance, thrown by jj_scan_token to end a lookahead as soon as its budget
     * is spent on a match.
     */
    private static final LookaheadException lookaheadError = new LookaheadException((byte) 0);
    /**
     * Expected token sequences gathered for the next ParseException, each an int[] of token kinds.
     */
    private static List jj_expentries = new ArrayList();
    private static int[] jj_expentry;
    private static int jj_kind = -1;
    /**
     * Kinds of the sequence being built during replay; a kind at distance i from the last consumed
     * token goes to index i-1.
     */
    private static int[] jj_lasttokens = new int[100];
    private static int jj_endpos;

    public static String getVersion() {
        return name + " " + version;
    }

    public static String getFullVersion() {
        return name + " " + version + ", " + copyright;
    }

    /**
     * Returns the table map on success or the Throwable raised while parsing, so callers must
     * check the result type. tables is replaced first so that no result mixes with an earlier
     * template.
     */
    public static Object parse(String template) {
        TemplateParser.tables = new LinkedHashMap();
        StringReader sr = new StringReader(template);
        // The constructor may run only once, since it throws on a second call; later parses go
        // through ReInit.
        if (jj_initialized_once) ReInit(sr);
        else new TemplateParser(sr);
        try {
            TemplateParser.parseScript();
        } catch (Throwable t) {
            return t;
        }
        return TemplateParser.tables;
    }

    public static Object generateSql(String template) {
        TemplateParser.tables = new LinkedHashMap();
        StringBuilder stringBuilder = new StringBuilder();
        String endLine = System.lineSeparator();
        StringReader sr = new StringReader(template);
        if (jj_initialized_once) ReInit(sr);
        else new TemplateParser(sr);
        try {
            TemplateParser.parseScript();

            // The LinkedHashMap keeps tables in the order of their first CREATE TABLE, so the
            // output follows the template.
            for (Object objectMapKey : TemplateParser.tables.keySet()) {
                HashMap currentTableMap = (HashMap) TemplateParser.tables.get(objectMapKey);

                // Every table has "create" here, because parseScript stores it before returning
                // and this loop runs only after a successful parse.
                stringBuilder.append(currentTableMap.get("create") + endLine);
                List<String> insertStatements;
                // Tables never named by an INSERT have no "insert" key and produce no INSERT
                // lines.
                if ((insertStatements = (List<String>) currentTableMap.get("insert")) != null) {
                    for (int k = 0; k < insertStatements.size(); k++) {
                        String currentInsertStatement = (String) insertStatements.get(k);
                        stringBuilder.append(currentInsertStatement + endLine);
                    }
                }

                List fieldList;
                if ((fieldList = (List) currentTableMap.get("field")) != null) {
                    for (int i = 0; i < fieldList.size(); i++) {
                        // Each entry is the pair {column name, ALTER TABLE text}, so every column
                        // yields two "-- " lines.
                        String[] currentFieldNameTopBottomValue = (String[]) fieldList.get(i);
                        for (int j = 0; j < currentFieldNameTopBottomValue.length; j++) {
                            String currentFieldTopBottomKey = currentFieldNameTopBottomValue[j];

                            stringBuilder.append("-- " + currentFieldTopBottomKey + endLine);

                        }
                    }
                }
            }
        } catch (Throwable t) {
            return t;
        }
        return stringBuilder.toString();
    }

    /**
     * Parses zero or more CREATE TABLE blocks, each followed by its INSERTs, and then requires end
     * of input. An empty template goes straight to the EOF check, while an INSERT before any
     * CREATE TABLE fails there.
     */
    final private static void parseScript() throws ParseException {
        while (lookaheadCreateTable()) {
            consumeToken(1);
            consumeToken(2);
            StringBuilder sb001;
            (sb001 = new StringBuilder()).append("CREATE TABLE ");

            // Redeclaring a table name replaces its map, dropping earlier columns and inserts,
            // while the LinkedHashMap keeps the name's first position.
            String tableName = consumeToken(22).image;
            tables.put(tableName, new HashMap());

            sb001.append(tableName);
            // The parenthesis follows the name without a space, while each column part ends in
            // one. For columns id INT and name TEXT with a comma between them, the text becomes
            // "CREATE TABLE users(id INT , name TEXT );".
            sb001.append(consumeToken(8).image);
            // Runs at least once, so every table gets a "field" list. It repeats while the next
            // two tokens are a NAME and a TYPE, which separates another column from the closing
            // parenthesis.
            do {
                String currentTable = tableName;
                Token fieldName = consumeToken(22);
                // sb002 collects the column for the CREATE statement, sb003 the matching ALTER statement
                StringBuilder sb002;
                (sb002 = new StringBuilder()).append(fieldName.image + " ");
                String fieldNameString = fieldName.image;
                StringBuilder sb003;
                (sb003 = new StringBuilder()).append("ALTER TABLE " + currentTable + " ADD COLUMN ");
                sb003.append(fieldName.image + " ");
                Token fieldDataType;
                // A TYPE must follow the name; the optional parts below are accepted only in this
                // order: UNIQUE, NOT NULL, AUTO_INCREMENT, PRIMARY KEY, REFERENCES, DEFAULT, then
                // a second NOT NULL.
                sb002.append((fieldDataType = consumeToken(21)).image + " ");
                sb003.append(fieldDataType.image + " ");
                if (lookaheadUnique()) {
                    Token fieldUnique;
                    sb002.append((fieldUnique = consumeToken(15)).image + " ");
                    sb003.append(fieldUnique.image + " ");
                }
                if (lookaheadNotNull()) {
                    Token fieldNotNull;
                    sb002.append((fieldNotNull = consumeToken(11)).image + " ");
                    sb003.append(fieldNotNull.image + " ");
                }
                if (lookaheadAutoIncrement()) {
                    Token fieldAutoIncrement;
                    sb002.append((fieldAutoIncrement = consumeToken(12)).image + " ");
                    sb003.append(fieldAutoIncrement.image + " ");
                }
                if (lookaheadPrimaryKey()) {
                    Token fieldPrimaryKey;
                    sb002.append((fieldPrimaryKey = consumeToken(13)).image + " ");
                    sb003.append(fieldPrimaryKey.image + " ");
                }
                // Copied token by token as REFERENCES name ( column ). The lookahead checks only
                // REFERENCES and the table NAME, so a missing parenthesis surfaces as a
                // ParseException from consumeToken.
                if (lookaheadReferences()) {
                    Token fieldReferences;
                    sb002.append((fieldReferences = consumeToken(10)).image + " ");
                    sb003.append(fieldReferences.image + " ");
                    Token fieldExternalTableName;
                    sb002.append((fieldExternalTableName = consumeToken(22)).image + " ");
                    sb003.append(fieldExternalTableName.image + " ");
                    Token startParenthesis;
                    sb002.append((startParenthesis = consumeToken(8)).image + " ");
                    sb003.append(startParenthesis.image + " ");
                    Token externalFieldName;
                    sb002.append((externalFieldName = consumeToken(22)).image + " ");
                    sb003.append(externalFieldName.image + " ");
                    Token closeParenthesis;
                    sb002.append((closeParenthesis = consumeToken(9)).image + " ");
                    sb003.append(closeParenthesis.image + " ");
                }

                // lookaheadDefault succeeds only when DEFAULT is followed by a NAME or a DIGIT,
                // and the branches below take one of those two.
                if (lookaheadDefault()) {

                    Token fieldDefaultDefault;
                    sb002.append((fieldDefaultDefault = consumeToken(14)).image + " ");
                    sb003.append(fieldDefaultDefault.image + " ");

                    if (lookaheadDefaultName()) {
                        Token fieldDefaultQuotedValue;
                        sb002.append((fieldDefaultQuotedValue = consumeToken(22)).image + " ");
                        sb003.append(fieldDefaultQuotedValue.image + " ");
                    } else if (lookaheadDefaultDigit()) {
                        Token fieldDefaultDigit;
                        sb002.append((fieldDefaultDigit = consumeToken(23)).image + " ");
                        sb003.append(fieldDefaultDigit.image + " ");
                    } else {
                        // consumeToken skips negative kinds, so -1 adds no single expected kind
                        // and the error lists only the sequences from the replayed lookaheads.
                        consumeToken(-1);
                        throw new ParseException();
                    }
                }

                // NOT NULL may sit before or after the DEFAULT clause; if both occur, both appear
                // in the output.
                if (lookaheadTrailingNotNull()) {
                    Token fieldNotNull002;
                    sb002.append((fieldNotNull002 = consumeToken(11)).image + " ");
                    sb003.append(fieldNotNull002.image + " ");
                }

                // The comma is optional and goes only into the CREATE text, never into the
                // per-column ALTER statement.
                if (lookaheadColumnComma()) {
                    Token commaToken;
                    sb002.append((commaToken = consumeToken(6)).image + " ");
                }
                HashMap currentTableMap;
                if ((currentTableMap = (HashMap) tables.get(currentTable)).get("field") == null)
                    currentTableMap.put("field", new ArrayList());
                List fieldList;
                (fieldList = (List) currentTableMap.get("field")).add(new String[]{fieldNameString, sb003.toString()});
                currentTableMap.put("field", fieldList);
                tables.put(currentTable, currentTableMap);

                sb001.append(sb002.toString());
            } while (lookaheadColumn());

            // ")" and ";" end the CREATE text without spaces; the text is stored under "create"
            // only after every column has parsed.
            sb001.append(consumeToken(9).image);
            sb001.append(consumeToken(5).image);
            HashMap currentTableMap;
            (currentTableMap = (HashMap) tables.get(tableName)).put("create", sb001.toString());
            tables.put(tableName, currentTableMap);

            // INSERTs are accepted only right after a CREATE TABLE block, but they may target any
            // table already in the map.
            while (lookaheadInsert()) {
                parseInsert();
            }
        }
        // Kind 0 is <EOF>, so leftover tokens that start neither CREATE TABLE nor INSERT INTO fail
        // here.
        consumeToken(0);
    }

    /**
     * Parses one INSERT INTO name (columns) VALUES (values); statement and appends its rebuilt
     * text to the table's "insert" list. The table must already be in tables; otherwise the lookup
     * at the end yields null, and the resulting exception reaches parse or generateSql as the
     * returned Throwable.
     */
    final private static void parseInsert() throws ParseException {
        consumeToken(3);
        StringBuilder sb001;
        (sb001 = new StringBuilder()).append("INSERT ");
        consumeToken(4);
        sb001.append("INTO ");
        Token tableToken;
        sb001.append((tableToken = consumeToken(22)).image + " ");
        String tableName = tableToken.image;
        Token firstParenthesis;
        sb001.append((firstParenthesis = consumeToken(8)).image + " ");
        // Column names repeat while the next token is a NAME; commas are optional and copied when
        // present.
        do {
            StringBuilder sb002;
            (sb002 = new StringBuilder()).append((consumeToken(22)).image + " ");
            if (lookaheadInsertColumnComma()) {
                Token commaToken;
                sb002.append((commaToken = consumeToken(6)).image + " ");
            }
            sb001.append(sb002.toString());
        } while (lookaheadInsertColumn());
        Token closeColumnsParenthesis;
        sb001.append((closeColumnsParenthesis = consumeToken(9)).image + " ");
        Token valuesToken;
        sb001.append((valuesToken = consumeToken(16)).image + " ");

        Token secondParenthesis;
        sb001.append((secondParenthesis = consumeToken(8)).image + " ");

        // Each value is a QUOTEDVALUE, a DIGIT or a SELECT subquery, optionally followed by a
        // comma. Value images are joined without spaces, and the statement ends with ") ;".
        do {
            StringBuilder sb003 = new StringBuilder();

            if (lookaheadLiteralValue()) {
                if (lookaheadQuotedValue()) {
                    sb003.append(consumeToken(24).image);
                } else if (lookaheadDigitValue()) {
                    sb003.append(consumeToken(23).image);
                } else {
                    consumeToken(-1);
                    throw new ParseException();
                }
            } else if (lookaheadSelect()) {

                // Rebuilds an optional "(", then SELECT NAME FROM NAME, an optional ORDER BY NAME,
                // an optional LIMIT DIGIT and an optional ")". For example, "(select id from t)"
                // becomes "(select id from t )".
                StringBuilder sb005 = new StringBuilder();
                if (lookaheadSelectOpenParenthesis()) {
                    sb005.append(consumeToken(8).image);
                }
                sb005.append((consumeToken(17)).image + " ");
                sb005.append((consumeToken(22)).image + " ");
                sb005.append((consumeToken(18)).image + " ");
                sb005.append((consumeToken(22)).image + " ");
                if (lookaheadOrderBy()) {
                    sb005.append((consumeToken(19)).image + " ");
                    sb005.append((consumeToken(22)).image + " ");
                }
                if (lookaheadLimit()) {
                    sb005.append((consumeToken(20)).image + " ");
                    sb005.append((consumeToken(23)).image + " ");
                }
                // This is checked independently of the opening parenthesis, so a ")" right after a
                // subquery is taken as the subquery's own, and the VALUES list then needs another
                // ")".
                if (lookaheadSelectCloseParenthesis()) {
                    sb005.append(consumeToken(9).image);
                }
                sb003.append(sb005.toString());
            } else {
                consumeToken(-1);
                throw new ParseException();
            }
            if (lookaheadValueComma()) {
                sb003.append(consumeToken(6).image);
            }
            sb001.append(sb003.toString());
        } while (lookaheadInsertValue());
        Token finalParenthesis;
        sb001.append((finalParenthesis = consumeToken(9)).image + " ");
        sb001.append(consumeToken(5).image);
        HashMap currentTableMap;
        if ((currentTableMap = (HashMap) tables.get(tableName)).get("insert") == null)
            currentTableMap.put("insert", new ArrayList());
        List insertList;
        (insertList = (List) currentTableMap.get("insert")).add(sb001.toString());
        currentTableMap.put("insert", insertList);
        tables.put(tableName, currentTableMap);
    }

    // Each lookahead method scans up to two tokens ahead and records the call for error reporting.
    private static boolean lookaheadCreateTable() {
        // Every lookahead follows this pattern: jj_la = 2 lets the scan fetch up to two tokens,
        // and scanPos = lastPos = token starts it at the current token without consuming it. The
        // lookahead succeeds when the scan returns false on a short full match, or when it throws
        // lookaheadError after matching its second fetched token. A true return means a mismatch.
        // recordLookahead runs in finally, so every outcome is logged.
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanCreateTable();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            // Index 0 pairs this lookahead with case 0 of the replay switch in consumeToken; each
            // lookahead below uses its own index in the same way.
            recordLookahead(0);
        }
    }

    private static boolean lookaheadInsert() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanInsertInto();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(1);
        }
    }

    private static boolean lookaheadColumn() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            // Succeeds when the next two tokens are NAME then TYPE, the shape of another column
            // definition.
            return !scanColumnStart();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(2);
        }
    }

    private static boolean lookaheadUnique() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanUnique();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(3);
        }
    }

    private static boolean lookaheadNotNull() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanNotNull();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(4);
        }
    }

    private static boolean lookaheadAutoIncrement() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanAutoIncrement();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(5);
        }
    }

    private static boolean lookaheadPrimaryKey() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanPrimaryKey();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(6);
        }
    }

    private static boolean lookaheadReferences() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanReferences();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(7);
        }
    }

    private static boolean lookaheadDefaultName() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            // Called after DEFAULT has been consumed, so it looks at the value itself.
            return !scanDefaultName();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(8);
        }
    }

    private static boolean lookaheadDefaultDigit() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanDefaultDigit();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(9);
        }
    }

    private static boolean lookaheadDefault() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanDefault();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(10);
        }
    }

    private static boolean lookaheadTrailingNotNull() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanTrailingNotNull();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(11);
        }
    }

    private static boolean lookaheadColumnComma() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanColumnComma();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(12);
        }
    }

    private static boolean lookaheadInsertColumn() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanInsertColumn();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(13);
        }
    }

    private static boolean lookaheadInsertValue() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanInsertValue();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(14);
        }
    }

    private static boolean lookaheadInsertColumnComma() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanInsertColumnComma();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(15);
        }
    }

    private static boolean lookaheadQuotedValue() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanQuotedValue();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(16);
        }
    }

    private static boolean lookaheadDigitValue() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanDigitValue();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(17);
        }
    }

    private static boolean lookaheadLiteralValue() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanLiteralValue();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(18);
        }
    }

    private static boolean lookaheadSelect() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            // Succeeds on SELECT NAME, or on "(" SELECT, since the two-token budget ends the scan
            // at SELECT when a parenthesis comes first.
            return !scanSelect();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(19);
        }
    }

    private static boolean lookaheadValueComma() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanValueComma();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(20);
        }
    }

    private static boolean lookaheadSelectOpenParenthesis() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanSelectOpenParenthesis();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(21);
        }
    }

    private static boolean lookaheadOrderBy() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanOrderBy();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(22);
        }
    }

    private static boolean lookaheadLimit() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanLimit();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(23);
        }
    }

    private static boolean lookaheadSelectCloseParenthesis() {
        jj_la = 2;
        lastPos = scanPos = token;
        try {
            return !scanSelectCloseParenthesis();
        } catch (LookaheadException ls) {
            return true;
        } finally {
            recordLookahead(24);
        }
    }

    // The scan methods return true when the expected tokens are NOT found.
    private static boolean scanInsertValue() {
        // Tries a literal first and, on failure, resets scanPos to xsp to try a subquery at the
        // same token; the scan fails only if both do.
        Token xsp = scanPos;
        if (scanLiteralValue()) {
            // Rolling scanPos back does not refund jj_la, because jj_scan_token spends budget only
            // when it moves past lastPos.
            scanPos = xsp;
            if (scanSelect()) return true;
        }
        xsp = scanPos;
        // The trailing comma is optional: on a mismatch scanPos is rolled back and the scan still
        // counts as matched.
        if (scanValueComma()) scanPos = xsp;
        return false;
    }

    private static boolean scanPrimaryKey() {
        if (jj_scan_token(13)) return true;
        return false;
    }

    private static boolean scanLimit() {
        if (jj_scan_token(20)) return true;
        if (jj_scan_token(23)) return true;
        return false;
    }

    private static boolean scanInsertColumnComma() {
        if (jj_scan_token(6)) return true;
        return false;
    }

    private static boolean scanCreateTable() {
        // Matching TABLE spends the last of the budget, so a full match ends by lookaheadError
        // rather than by returning false.
        if (jj_scan_token(1)) return true;
        if (jj_scan_token(2)) return true;
        return false;
    }

    private static boolean scanAutoIncrement() {
        if (jj_scan_token(12)) return true;
        return false;
    }

    private static boolean scanDefault() {
        if (jj_scan_token(14)) return true;
        Token xsp = scanPos;
        if (scanDefaultName()) {
            scanPos = xsp;
            if (scanDefaultDigit()) return true;
        }
        return false;
    }

    private static boolean scanValueComma() {
        if (jj_scan_token(6)) return true;
        return false;
    }

    private static boolean scanOrderBy() {
        if (jj_scan_token(19)) return true;
        if (jj_scan_token(22)) return true;
        return false;
    }

    private static boolean scanNotNull() {
        if (jj_scan_token(11)) return true;
        return false;
    }

    private static boolean scanSelect() {
        Token xsp = scanPos;
        // On a mismatch scanPos returns to xsp, and SELECT is tried at the same token.
        if (scanSelectOpenParenthesis()) scanPos = xsp;
        if (jj_scan_token(17)) return true;
        if (jj_scan_token(22)) return true;
        return false;
    }

    private static boolean scanDigitValue() {
        if (jj_scan_token(23)) return true;
        return false;
    }

    private static boolean scanInsertColumn() {
        if (jj_scan_token(22)) return true;
        Token xsp = scanPos;
        if (scanInsertColumnComma()) scanPos = xsp;
        return false;
    }

    private static boolean scanColumnStart() {
        if (jj_scan_token(22)) return true;
        if (jj_scan_token(21)) return true;
        return false;
    }

    private static boolean scanUnique() {
        if (jj_scan_token(15)) return true;
        return false;
    }

    private static boolean scanQuotedValue() {
        if (jj_scan_token(24)) return true;
        return false;
    }

    private static boolean scanColumnComma() {
        if (jj_scan_token(6)) return true;
        return false;
    }

    private static boolean scanLiteralValue() {
        Token xsp = scanPos;
        if (scanQuotedValue()) {
            scanPos = xsp;
            if (scanDigitValue()) return true;
        }
        return false;
    }

    private static boolean scanTrailingNotNull() {
        if (jj_scan_token(11)) return true;
        return false;
    }

    private static boolean scanSelectCloseParenthesis() {
        if (jj_scan_token(9)) return true;
        return false;
    }

    private static boolean scanDefaultDigit() {
        if (jj_scan_token(23)) return true;
        return false;
    }

    private static boolean scanSelectOpenParenthesis() {
        if (jj_scan_token(8)) return true;
        return false;
    }

    private static boolean scanReferences() {
        if (jj_scan_token(10)) return true;
        if (jj_scan_token(22)) return true;
        return false;
    }

    private static boolean scanInsertInto() {
        if (jj_scan_token(3)) return true;
        if (jj_scan_token(4)) return true;
        return false;
    }

    private static boolean scanDefaultName() {
        if (jj_scan_token(22)) return true;
        return false;
    }

    /**
     * Starts StaticLexer on a new CharStream over sr, places an empty Token as the current token
     * and gives every lookahead index an empty head record.
     */
    private TemplateParser(Reader sr) {
        if (jj_initialized_once) {
            System.out.println("ERROR: Second call to constructor of static parser. ");
            System.out.println("       You must either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        jj_initialized_once = true;
        input = new CharStream(sr, (byte) 0);
        new StaticLexer(input);
        // The blank token sits before the first real token; real tokens are fetched into its next
        // link.
        token = new Token();
        jj_gen = 0;
        // Each chain needs a head record, because recordLookahead reads jj_ls[index] without a
        // null check.
        for (int i = 0; i < 25; i++) jj_ls[i] = new LookaheadCall();
    }

    /**
     * Starts the static parser and lexer over on new input, for every parse after the first.
     */
    public static void ReInit(Reader sr) {
        input = new CharStream(sr, (byte) 0);
        StaticLexer.ReInit(input);
        token = new Token();
        jj_gen = 0;
        for (int i = 0; i < 25; i++) jj_ls[i] = new LookaheadCall();
    }

    /**
     * Advances and returns the next token when its kind equals kind. Otherwise it restores the
     * current token, replays the live lookaheads to collect every token sequence they expected
     * here, and throws a ParseException carrying them.
     */
    private static Token consumeToken(int kind) throws ParseException {
        Token oldToken;
        // Tokens fetched by earlier lookaheads stay linked through next and are reused rather than
        // read again.
        if ((oldToken = token).next != null) token = token.next;
        else token = token.next = StaticLexer.getNextToken();
        if (token.kind == kind) {
            jj_gen++;
            // Every 101 successful consumes, records whose generation is below jj_gen can no
            // longer be replayed, so their startToken is cleared to release the tokens.
            if (++genCount > 100) {
                genCount = 0;
                for (int i = 0; i < 25; i++) {
                    for (LookaheadCall p = jj_ls[i]; p != null; p = p.next) {
                        if (p.generation < jj_gen) p.startToken = null;
                    }
                }
            }
            return token;
        }
        token = oldToken;
        jj_kind = kind;
        jj_expentries.clear();
        boolean[] la1tokens = new boolean[30];
        // The requested kind becomes a one-kind expected sequence; a negative kind adds none.
        if (jj_kind >= 0) {
            la1tokens[jj_kind] = true;
            jj_kind = -1;
        }
        for (int i = 0; i < 30; i++) {
            if (la1tokens[i]) {
                jj_expentry = new int[1];
                jj_expentry[0] = i;
                jj_expentries.add(jj_expentry);
            }
        }
        jj_endpos = 0;
        rescanning = true;
        // Replay the recorded lookaheads to collect the expected token sequences.
        for (int i = 0; i < 25; i++) {
            // A lookaheadError thrown by a replayed scan ends the do loop for this index, skipping
            // any later records in the chain.
            try {
                LookaheadCall p = jj_ls[i];
                do {
                    // Only scans that reached past the last consumed token are replayed. A
                    // lookahead at jj_gen 5 that fetched two tokens has generation 7, so a failure
                    // at jj_gen 5 or 6 replays it.
                    if (p.generation > jj_gen) {
                        jj_la = p.argument;
                        lastPos = scanPos = p.startToken;
                        switch (i) {
                            case (0):
                                scanCreateTable();
                                break;
                            case (1):
                                scanInsertInto();
                                break;
                            case (2):
                                scanColumnStart();
                                break;
                            case (3):
                                scanUnique();
                                break;
                            case (4):
                                scanNotNull();
                                break;
                            case (5):
                                scanAutoIncrement();
                                break;
                            case (6):
                                scanPrimaryKey();
                                break;
                            case (7):
                                scanReferences();
                                break;
                            case (8):
                                scanDefaultName();
                                break;
                            case (9):
                                scanDefaultDigit();
                                break;
                            case (10):
                                scanDefault();
                                break;
                            case (11):
                                scanTrailingNotNull();
                                break;
                            case (12):
                                scanColumnComma();
                                break;
                            case (13):
                                scanInsertColumn();
                                break;
                            case (14):
                                scanInsertValue();
                                break;
                            case (15):
                                scanInsertColumnComma();
                                break;
                            case (16):
                                scanQuotedValue();
                                break;
                            case (17):
                                scanDigitValue();
                                break;
                            case (18):
                                scanLiteralValue();
                                break;
                            case (19):
                                scanSelect();
                                break;
                            case (20):
                                scanValueComma();
                                break;
                            case (21):
                                scanSelectOpenParenthesis();
                                break;
                            case (22):
                                scanOrderBy();
                                break;
                            case (23):
                                scanLimit();
                                break;
                            case (24):
                                scanSelectCloseParenthesis();
                                break;
                            default:
                                break;
                        }
                    }
                } while ((p = p.next) != null);
            } catch (LookaheadException ls) {
            }
        }
        rescanning = false;
        // Kind 0 at position 0 flushes the last running sequence into jj_expentries.
        jj_add_error_token(0, 0);
        int[][] exptokseq = new int[jj_expentries.size()][];
        for (int i = 0; i < jj_expentries.size(); i++) {
            exptokseq[i] = (int[]) jj_expentries.get(i);
        }
        // Receives the last consumed token, the expected sequences and tokenImage for naming
        // kinds.
        throw new ParseException(token, exptokseq, tokenImage);
    }

    /**
     * Moves scanPos by one token and returns true when that token's kind differs; only a move past
     * lastPos spends jj_la.
     */
    private static boolean jj_scan_token(int kind) {
        if (scanPos == lastPos) {
            jj_la--;
            if (scanPos.next == null) {
                // A token beyond the end of the chain is read from the lexer and linked, so
                // consumeToken reuses it later.
                lastPos = scanPos = scanPos.next = StaticLexer.getNextToken();
            } else {
                lastPos = scanPos = scanPos.next;
            }
        } else {
            scanPos = scanPos.next;
        }
        if (rescanning) {
            // i becomes the distance from the last consumed token to scanPos, 1 for the token that
            // failed; tokens behind it are never reached and record nothing.
            int i = 0;
            Token tok = token;
            while (tok != null && tok != scanPos) {
                i++;
                tok = tok.next;
            }
            if (tok != null) jj_add_error_token(kind, i);
        }
        if (scanPos.kind != kind) return true;
        // A match that spends the last of the budget on a newly fetched token ends the whole
        // lookahead as a success.
        if (jj_la == 0 && scanPos == lastPos) throw lookaheadError;
        return false;
    }

    /**
     * A kind at one past the running sequence extends it; any other pos closes the sequence and
     * starts a new one. For example, replaying CREATE TABLE gives [1,2], INSERT at pos 1 closes
     * [1,2] and restarts at [3], INTO makes [3,4], and the final (0, 0) call closes [3,4].
     */
    private static void jj_add_error_token(int kind, int pos) {
        // Positions of 100 or more would not fit jj_lasttokens and are dropped.
        if (pos >= 100) return;
        if (pos == jj_endpos + 1) {
            jj_lasttokens[jj_endpos++] = kind;
        } else if (jj_endpos != 0) {
            jj_expentry = new int[jj_endpos];
            for (int i = 0; i < jj_endpos; i++) {
                jj_expentry[i] = jj_lasttokens[i];
            }
            boolean exists = false;
            for (Iterator it = jj_expentries.iterator(); it.hasNext(); ) {
                exists = true;
                int[] oldentry = (int[]) (it.next());
                if (oldentry.length == jj_expentry.length) {
                    for (int i = 0; i < jj_expentry.length; i++) {
                        if (oldentry[i] != jj_expentry[i]) {
                            exists = false;
                            break;
                        }
                    }
                    if (exists) break;
                }
            }
            if (!exists) jj_expentries.add(jj_expentry);
            // pos 0 only flushes. Otherwise the kind goes at pos-1 and jj_endpos becomes pos,
            // keeping the earlier kinds as a shared prefix.
            if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
        }
    }

    /**
     * Logs a lookahead under index, reusing the first expired record in that chain or appending a
     * new one if all are live.
     */
    private static void recordLookahead(int index) {
        LookaheadCall p;
        for (p = jj_ls[index]; p.generation > jj_gen; p = p.next) {
            if (p.next == null) {
                p = p.next = new LookaheadCall();
                break;
            }
        }
        // 2 - jj_la is the number of tokens the scan fetched, so the record stays live until that
        // many more tokens are consumed. At jj_gen 4, a scan that failed on its first token gives
        // 5, and one that fetched two gives 6.
        p.generation = jj_gen + 2 - jj_la;
        p.startToken = token;
        p.argument = 2;
    }
}
