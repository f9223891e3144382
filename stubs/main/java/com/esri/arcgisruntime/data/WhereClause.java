// Stand-in for ArcGIS Runtime for Android 100.x: the stand-in's reader of SQL where clauses (not an Esri type).
package com.esri.arcgisruntime.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Reads the SQL-92 subset the app's definition expressions use: field names, 'quoted' strings
 * ('' inside is a quote), numbers, = &lt;&gt; != &lt; &lt;= &gt; &gt;=, [NOT] IN (...), IS [NOT] NULL,
 * NOT, AND, OR and parentheses. Field names match as the attribute map does (case-insensitively);
 * a NULL field satisfies no comparison; a number compares numerically with a field holding a
 * number or digits.
 */
final class WhereClause {
    private final List<String> tokens;
    private int pos;

    private WhereClause(List<String> tokens) {
        this.tokens = tokens;
    }

    static Predicate<Map<String, Object>> parse(String sql) {
        if (sql == null || sql.trim().isEmpty()) return row -> true;
        WhereClause reader = new WhereClause(tokenize(sql));
        Predicate<Map<String, Object>> where = reader.or();
        if (reader.pos != reader.tokens.size()) throw new IllegalArgumentException("Cannot read where clause: " + sql);
        return where;
    }

    private Predicate<Map<String, Object>> or() {
        Predicate<Map<String, Object>> left = and();
        while (accept("OR")) left = left.or(and());
        return left;
    }

    private Predicate<Map<String, Object>> and() {
        Predicate<Map<String, Object>> left = not();
        while (accept("AND")) left = left.and(not());
        return left;
    }

    private Predicate<Map<String, Object>> not() {
        if (accept("NOT")) return not().negate();
        if (accept("(")) {
            Predicate<Map<String, Object>> inner = or();
            expect(")");
            return inner;
        }
        Function<Map<String, Object>, Object> left = operand();
        if (accept("IS")) {
            boolean negated = accept("NOT");
            expect("NULL");
            return row -> (left.apply(row) == null) != negated;
        }
        boolean negated = accept("NOT");
        if (accept("IN")) {
            expect("(");
            List<Function<Map<String, Object>, Object>> values = new ArrayList<>();
            do values.add(operand()); while (accept(","));
            expect(")");
            return row -> {
                for (Function<Map<String, Object>, Object> value : values) {
                    Integer c = compare(left.apply(row), value.apply(row));
                    if (c != null && c == 0) return !negated;
                }
                return negated && left.apply(row) != null;
            };
        }
        if (negated) throw new IllegalArgumentException("NOT must be followed by IN here");
        String op = next();
        Function<Map<String, Object>, Object> right = operand();
        return row -> {
            Integer c = compare(left.apply(row), right.apply(row));
            if (c == null) return false;
            switch (op) {
                case "=": return c == 0;
                case "<>": case "!=": return c != 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                default: throw new IllegalArgumentException("Unknown operator " + op);
            }
        };
    }

    private Function<Map<String, Object>, Object> operand() {
        String token = next();
        if (token.startsWith("'")) {
            String text = token.substring(1);
            return row -> text;
        }
        if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-' || token.charAt(0) == '.') {
            Double number = Double.valueOf(token);
            return row -> number;
        }
        return row -> row.get(token);
    }

    private static Integer compare(Object a, Object b) {
        if (a == null || b == null) return null;
        if (a instanceof Number || b instanceof Number) {
            Double x = number(a), y = number(b);
            if (x != null && y != null) return Double.compare(x, y);
        }
        return a.toString().compareTo(b.toString());
    }

    private static Double number(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean accept(String token) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) throw new IllegalArgumentException("Expected " + token + " in where clause at token " + pos);
    }

    private String next() {
        if (pos >= tokens.size()) throw new IllegalArgumentException("Where clause ends too early");
        return tokens.get(pos++);
    }

    /** Splits into tokens; a string literal becomes ' followed by its unescaped text. */
    private static List<String> tokenize(String sql) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder text = new StringBuilder("'");
                i++;
                while (true) {
                    if (i >= sql.length()) throw new IllegalArgumentException("Unclosed string in where clause: " + sql);
                    if (sql.charAt(i) == '\'') {
                        if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
                            text.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    text.append(sql.charAt(i++));
                }
                tokens.add(text.toString());
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '.'
                    || c == '-' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1))) {
                int start = i++;
                while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '.')) i++;
                tokens.add(sql.substring(start, i));
            } else if ((c == '<' || c == '>' || c == '!') && i + 1 < sql.length() && (sql.charAt(i + 1) == '=' || c == '<' && sql.charAt(i + 1) == '>')) {
                tokens.add(sql.substring(i, i + 2));
                i += 2;
            } else {
                tokens.add(String.valueOf(c));
                i++;
            }
        }
        return tokens;
    }
}
