// Stand-in for ArcGIS Runtime for Android 100.x: the stand-in's reader of SQL where clauses (not an Esri type).
package com.esri.arcgisruntime.data;

import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the definition expressions the map screens build: field = 'value' terms ('' inside is a
 * quote) joined by AND and OR, AND binding tighter. Field names match as the attribute map does
 * (case-insensitively); a NULL field equals nothing.
 */
final class WhereClause {
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*(AND|OR|$)", Pattern.CASE_INSENSITIVE);

    private WhereClause() {
    }

    static Predicate<Map<String, Object>> parse(String sql) {
        if (sql == null || sql.trim().isEmpty()) return row -> true;
        Matcher m = TERM.matcher(sql);
        Predicate<Map<String, Object>> any = row -> false, all = row -> true;
        String joiner;
        int pos = 0;
        do {
            if (!m.region(pos, sql.length()).lookingAt()) throw new IllegalArgumentException("Cannot read where clause: " + sql);
            String field = m.group(1), value = m.group(2).replace("''", "'");
            all = all.and(row -> row.get(field) != null && value.equals(row.get(field).toString()));
            joiner = m.group(3);
            if (!joiner.equalsIgnoreCase("AND")) {
                any = any.or(all);
                all = row -> true;
            }
            pos = m.end();
        } while (!joiner.isEmpty());
        return any;
    }
}
