package com.zenrotor.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The backend stand-in's records: named collections of JSON records kept in memory. Every record gets an
 * {@code id} and {@code creDate}/{@code updateDate} (ms) when stored; keys the app reads back (orderno,
 * storeID, ...) are drawn from one counter. Callers hold the backend's lock (see {@link Backend}).
 */
public final class Store {
    /** Rows of one page of a list answer; the app asks for the next page from the count it holds. */
    public static final int PAGE = 20;
    private final Map<String, List<JSONObject>> colls = new LinkedHashMap<>();
    private long seq = 10000;

    public List<JSONObject> all(String coll) {
        return colls.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    /** A new key, unique over the whole store. */
    public String next() {
        return String.valueOf(++seq);
    }

    public JSONObject add(String coll, JSONObject r) {
        long now = System.currentTimeMillis();
        r.putIfAbsent("id", (int) ++seq);
        r.putIfAbsent("creDate", now);
        r.putIfAbsent("updateDate", now);
        all(coll).add(r);
        return r;
    }

    public List<JSONObject> where(String coll, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : all(coll)) if (p.test(r)) out.add(r);
        return out;
    }

    public JSONObject find(String coll, String field, Object value) {
        for (JSONObject r : all(coll)) if (value != null && same(r.get(field), value)) return r;
        return null;
    }

    public boolean remove(String coll, JSONObject r) {
        return all(coll).remove(r);
    }

    /** Equal as text, or overlapping when either side is a comma-joined list (a user's stores, "0,1" states). */
    public static boolean same(Object have, Object want) {
        if (have == null || want == null) return false;
        String h = text(have), w = text(want);
        if (h.equals(w)) return true;
        if (!h.contains(",") && !w.contains(",")) return false;
        Set<String> hs = new HashSet<>(Arrays.asList(h.split(",")));
        for (String x : w.split(",")) if (hs.contains(x)) return true;
        return false;
    }

    public static String text(Object v) {
        if (v instanceof Double || v instanceof Float || v instanceof java.math.BigDecimal) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d)) return String.valueOf((long) d);
        }
        return v == null ? "" : v.toString();
    }

    public static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the app's int fields can take it: whole amounts without a fraction. */
    public static Number money(double d) {
        return d == Math.rint(d) ? (Number) (long) d : d;
    }

    /** The rows of one page starting at the given count. */
    public static <T> List<T> page(List<T> rows, int start) {
        if (start >= rows.size()) return Collections.emptyList();
        return new ArrayList<>(rows.subList(Math.max(0, start), Math.min(rows.size(), start + PAGE)));
    }
}
