/*
 * Splits the text at the first PARAMETERS word, tokenizes the part before it once, then walks
 * those tokens with a cursor by recursive descent: or calls and, and calls predicate, and
 * predicate calls operand and value. All of them consume tokens through next, accept and expect. A
 * statement that is not a SELECT skips the tokens, and only its table is found, by a regex over
 * the whole text.
 */
package CalroZa;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A statement's SQL text and its parser into a SelectStatement: SELECT [DISTINCT] * | columns FROM
 * table [WHERE ...] [ORDER BY ...] [LIMIT n] [PARAMETERS ...]. Conditions: AND, OR, parentheses,
 * = != <> < <= > >= LIKE, IN (...), IS [NOT] NULL and operator words such as DURING (CUSTOM).
 * A dotted name (campaign.id) is a column of a table.
 */
class SqlParser {
    /**
     * Alternatives are tried in order: a quoted string with '' as an escaped quote, then a word
     * that may hold dots and hyphens (so campaign.id and -5 are single tokens), then the
     * two-character operators before the one-character ones, so <= is not split into < and =.
     */
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|[\\w.-]+|!=|<>|<=|>=|[=<>(),*])");
    private static final Pattern PARAMETERS = Pattern.compile("(?i)\\sPARAMETERS\\s");
    private static final Pattern TABLE = Pattern.compile("(?i)\\b(?:FROM|INTO|UPDATE)\\s+([\\w.]+)");

    private final String sql;
    private final List<String> tokens = new ArrayList<String>();
    private final String parameters;
    /** The text from the first character no token matches; reported only where the parser reaches it. */
    private final String rest;
    private int pos;

    public SqlParser(String sql) throws ApiException {
        this.sql = sql;
        // The first PARAMETERS with whitespace on both sides, even one inside a quoted string,
        // ends the tokenized text; what follows is kept as it is, trimmed.
        Matcher p = PARAMETERS.matcher(sql);
        boolean found = p.find();
        String text = found ? sql.substring(0, p.start()) : sql;
        parameters = found ? sql.substring(p.end()).trim() : null;
        Matcher m = TOKEN.matcher(text);
        // lookingAt is anchored at the region start, so tokenizing stops at the first character no
        // token matches, such as a semicolon; the region is moved past each token.
        while (m.lookingAt()) {
            tokens.add(m.group(1));
            m.region(m.end(), text.length());
        }
        // Trailing whitespace alone leaves rest empty, because the loop stops before it and trim
        // removes it.
        rest = text.substring(m.regionStart()).trim();
    }

    public String getSql() {
        return sql;
    }

    public StatementType getType() {
        return !tokens.isEmpty() && tokens.get(0).equalsIgnoreCase("SELECT") ? StatementType.SELECT : StatementType.OTHER;
    }

    /**
     * The parsed statement; headOnly stops after the table (the columns of a passthrough query).
     * Of another statement only the table is read.
     */
    public SelectStatement parse(boolean headOnly) throws ApiException {
        SelectStatement statement = new SelectStatement();
        if (getType() != StatementType.SELECT) {
            Matcher table = TABLE.matcher(sql);
            statement.setTableName(table.find() ? table.group(1) : null);
            return statement;
        }
        // Position 0 is the SELECT keyword that getType checked.
        pos = 1;
        statement.setDistinct(accept("DISTINCT"));
        do
            statement.getColumns().add(accept("*") ? new ColumnRef(null, "*") : operand());
        while (accept(","));
        expect("FROM");
        statement.setTableName(next());
        if (headOnly)
            return statement;
        if (accept("WHERE"))
            statement.setWhere(or());
        if (accept("ORDER")) {
            expect("BY");
            do
                statement.getOrderBy().add(new OrderItem(operand(), accept("ASC") || !accept("DESC") ? SortDirection.Asc
                                                                                                     : SortDirection.Desc));
            while (accept(","));
        }
        if (accept("LIMIT"))
            statement.setLimit(new LiteralCondition(value()));
        statement.setParameters(parameters);
        // All tokens must be used, so LIMIT 10 20 fails here on 20.
        if (pos < tokens.size())
            throw ErrorFactory.create("500", "Unexpected ''{0}'' in the statement.", tokens.get(pos));
        // When the tokens ran out early because of unmatched text, next throws the error that
        // quotes that text.
        if (!rest.isEmpty())
            next();
        return statement;
    }

    private Condition or() throws ApiException {
        Condition condition = and();
        // AND binds tighter than OR, and both group to the left: a OR b AND c gives Or(a, And(b,
        // c)).
        while (accept("OR"))
            condition = new BinaryCondition(condition, LogicalOperator.Or, and());
        return condition;
    }

    private Condition and() throws ApiException {
        Condition condition = predicate();
        while (accept("AND"))
            condition = new BinaryCondition(condition, LogicalOperator.And, predicate());
        return condition;
    }

    private Condition predicate() throws ApiException {
        if (accept("(")) {
            Condition inner = or();
            expect(")");
            return new ParenCondition(inner);
        }
        ValueOperand left = operand();
        if (accept("IS")) {
            CompareOperator op = accept("NOT") ? CompareOperator.IS_NOT : CompareOperator.IS;
            expect("NULL");
            return new ComparePredicate(left, op, new ValueOperand(new ValueHolder(null, ValueType.UNKNOWN)));
        }
        // NOT is allowed only before IN, so NOT LIKE fails with Expected IN.
        boolean not = accept("NOT");
        if (not || accept("IN")) {
            if (not)
                expect("IN");
            // the IN list is kept as the arguments of a call
            ConditionList<Condition> values = new ConditionList<Condition>();
            expect("(");
            do
                values.add(new ValueOperand(value()));
            while (accept(","));
            expect(")");
            return new ComparePredicate(left, not ? CompareOperator.NOT_IN : CompareOperator.IN, new FunctionCall("IN", values));
        }
        String word = next();
        CompareOperator op = switch (word.toUpperCase()) {
            case "=" -> CompareOperator.EQUAL;
            case "!=", "<>" -> CompareOperator.NOT_EQUAL;
            case "<" -> CompareOperator.SMALLER;
            case "<=" -> CompareOperator.SMALLER_EQUAL;
            case ">" -> CompareOperator.BIGGER;
            case ">=" -> CompareOperator.BIGGER_EQUAL;
            case "LIKE" -> CompareOperator.LIKE;
            default -> null;
        };
        // Any other single word becomes a custom operator named in upper case, such as DURING; a
        // symbol such as ( is rejected.
        if (op == null && !word.matches("\\w+"))
            throw ErrorFactory.create("500", "Unexpected ''{0}'' in the WHERE clause.", word);
        ValueOperand right = new ValueOperand(value());
        return op == null ? new ComparePredicate(left, word.toUpperCase(), right) : new ComparePredicate(left, op, right);
    }

    /** A column name; table.column when dotted. */
    private ValueOperand operand() throws ApiException {
        String name = next();
        int dot = name.lastIndexOf('.');
        // The last dot splits the name, so a.b.c is table a.b and column c.
        return dot < 0 ? new ValueOperand(null, name) : new ValueOperand(name.substring(0, dot), name.substring(dot + 1));
    }

    /** A quoted string, a number, NULL or a bare word (such as LAST_7_DAYS). */
    private ValueHolder value() throws ApiException {
        String token = next();
        if (token.startsWith("'"))
            return new ValueHolder(token.substring(1, token.length() - 1).replace("''", "'"), ValueType.STRING);
        if (token.matches("-?\\d+(\\.\\d+)?"))
            return new ValueHolder(token, ValueType.NUMBER);
        return token.equalsIgnoreCase("NULL") ? new ValueHolder(null, ValueType.UNKNOWN) : new ValueHolder(token, ValueType.STRING);
    }

    private String next() throws ApiException {
        // Running out of tokens while unmatched text is left reports that text instead of the end
        // of the statement.
        if (pos >= tokens.size() && !rest.isEmpty())
            throw ErrorFactory.create("500", "Unexpected text in the statement: {0}", rest);
        if (pos >= tokens.size())
            throw ErrorFactory.create("500", "Unexpected end of the statement.");
        return tokens.get(pos++);
    }

    private boolean accept(String word) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws ApiException {
        if (!accept(word))
            throw ErrorFactory.create("500", "Expected {0} in the statement.", word);
    }
}
