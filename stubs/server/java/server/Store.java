// Stand-in for the app's back end (stubs/server): the in-memory tables it answers from.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

// In-memory tables of rows (column name -> value), seeded from seed.json. Numbers are Long or Double.
public class Store {
    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    public List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public List<Map<String, Object>> filter(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : t(table)) {
            if (p.test(row)) out.add(row);
        }
        return out;
    }

    // Rows whose columns equal the given values: where("users", "userType", 3, "isDelete", 0)
    public List<Map<String, Object>> where(String table, Object... kv) {
        return filter(table, row -> {
            for (int i = 0; i < kv.length; i += 2) {
                if (!eq(row.get((String) kv[i]), kv[i + 1])) return false;
            }
            return true;
        });
    }

    public Map<String, Object> find(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public Map<String, Object> byId(String table, Object id) {
        return find(table, "id", id);
    }

    // Adds the row; gives it the next id and a createTime (epoch ms) when it has none.
    public Map<String, Object> insert(String table, Map<String, Object> row) {
        if (row.get("id") == null) {
            long max = 0;
            for (Map<String, Object> r : t(table)) max = Math.max(max, n(r, "id"));
            row.put("id", max + 1);
        }
        row.putIfAbsent("createTime", System.currentTimeMillis());
        t(table).add(row);
        return row;
    }

    public boolean remove(String table, Map<String, Object> row) {
        return t(table).remove(row);
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // A shallow copy without the named columns
    public static Map<String, Object> copy(Map<String, Object> row, String... drop) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        for (String k : drop) m.remove(k);
        return m;
    }

    // Equal as text, with 5, 5L, 5.0 and "5" all the same
    public static boolean eq(Object a, Object b) {
        return a != null && b != null && norm(a).equals(norm(b));
    }

    static String norm(Object o) {
        String s = String.valueOf(o).trim();
        try {
            double d = Double.parseDouble(s);
            if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        } catch (NumberFormatException e) {
            // not a number
        }
        return s;
    }

    public static String s(Map<String, Object> row, String k) {
        Object v = row.get(k);
        return v == null ? "" : v instanceof Number ? norm(v) : v.toString();
    }

    public static long n(Map<String, Object> row, String k) {
        Object v = row.get(k);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // True when kw is empty or one of the columns contains it
    public static boolean like(Map<String, Object> row, String kw, String... keys) {
        if (kw == null || kw.trim().isEmpty()) return true;
        for (String k : keys) {
            if (s(row, k).contains(kw.trim())) return true;
        }
        return false;
    }
}
