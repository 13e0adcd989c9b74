package com.zenrotor.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * One request to the backend stand-in: the posted JSON fields, the app's {@code header_*} headers, the store,
 * and the answer being built ({@code errcode} 0 unless a handler throws {@link Fail}).
 */
public final class Call {
    public final String action;
    public final JSONObject in;
    public final Store db;
    public final Backend be;
    public final JSONObject out = new JSONObject(true);
    /** The record the last table line stored or found (for the code that follows it). */
    public JSONObject record;
    private final Map<String, String> head;

    Call(Backend be, String action, JSONObject in, Map<String, String> head) {
        this.be = be;
        this.db = be.db;
        this.action = action;
        this.in = in;
        this.head = head;
    }

    /** A request the backend cannot honour: answered with a non-zero errcode and the message. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Record not there (10026 also makes the app drop a stale list row). */
    public static Fail missing() {
        return new Fail(10026, "该记录不存在或已被删除");
    }

    public boolean has(String k) {
        return in.get(k) != null && !s(k).isEmpty();
    }

    /** Posted value as text ("" when absent). */
    public String s(String k) {
        return Store.text(in.get(k));
    }

    public int i(String k) {
        return (int) Store.num(in.get(k));
    }

    public double d(String k) {
        return Store.num(in.get(k));
    }

    /** A posted list, also when the app sent it as JSON text or a comma list. */
    public JSONArray list(String k) {
        Object v = in.get(k);
        if (v instanceof JSONArray) return (JSONArray) v;
        JSONArray a = new JSONArray();
        String t = Store.text(v).trim();
        if (t.startsWith("[")) return JSONArray.parseArray(t);
        if (!t.isEmpty()) for (String x : t.split(",")) a.add(x);
        return a;
    }

    public String header(String k) {
        String v = head.get(k.toLowerCase());
        return v == null ? "" : v;
    }

    /** The signed-in caller's account (header_username), else the posted username. */
    public String user() {
        String u = header("username");
        return u.isEmpty() ? s("username") : u;
    }

    public String client() {
        String c = header("clientID");
        if (c.isEmpty()) c = s("clientID");
        if (c.isEmpty() && me() != null) c = me().getString("clientID");
        return c == null ? "" : c;
    }

    /** The caller's user record, or null. */
    public JSONObject me() {
        return db.find("user", "username", user());
    }

    public int role() {
        JSONObject me = me();
        return me == null ? (int) Store.num(header("role")) : me.getIntValue("role");
    }

    public String myName() {
        JSONObject me = me();
        return me == null ? "" : me.getString("realName");
    }

    /** Records of the caller's client (all of them when the caller has none). */
    public List<JSONObject> mine(String coll) {
        String c = client();
        return db.where(coll, r -> c.isEmpty() || r.get("clientID") == null || Store.same(r.get("clientID"), c));
    }

    public JSONObject one(String coll, String field, Object value) {
        for (JSONObject r : mine(coll)) if (Store.same(r.get(field), value)) return r;
        return null;
    }

    public JSONObject need(String coll, String field) {
        JSONObject r = has(field) ? one(coll, field, s(field)) : null;
        if (r == null) throw missing();
        return r;
    }

    // ---- dates: the app posts "yyyy-MM-dd[ HH:mm[:ss]]", "yyyy-MM" or ms; records keep ms ----

    public static long ms(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        String t = Store.text(v).trim();
        if (t.matches("\\d{9,}")) return Long.parseLong(t);
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy/MM/dd", "yyyy.MM.dd"}) {
            if (t.length() != f.length()) continue;
            try {
                return new SimpleDateFormat(f).parse(t).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    public static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(ms);
    }

    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ms);
    }

    public static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The period the request asks about, as [from, to) in ms, or null for "any time": a day (day/oneDay as a
     * date, or a count of days from today), else strtime/endtime (or staTime/endTime) as whole days, else
     * year and month.
     */
    public long[] period() {
        String d = has("oneDay") ? s("oneDay") : s("day");
        if (!d.isEmpty()) {
            long from = d.matches("-?\\d{1,4}") ? dayStart(System.currentTimeMillis()) + Long.parseLong(d) * 86400000L : dayStart(ms(d));
            return new long[]{from, from + 86400000L};
        }
        String a = has("strtime") ? s("strtime") : s("staTime"), b = has("endtime") ? s("endtime") : s("endTime");
        if (!a.isEmpty() || !b.isEmpty()) {
            long from = a.isEmpty() ? Long.MIN_VALUE : dayStart(ms(a));
            long to = b.isEmpty() ? Long.MAX_VALUE : dayStart(ms(b)) + 86400000L;
            return new long[]{from, to};
        }
        if (has("year")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(i("year"), has("month") ? i("month") - 1 : 0, 1, 0, 0, 0);
            long from = c.getTimeInMillis();
            c.add(has("month") ? Calendar.MONTH : Calendar.YEAR, 1);
            return new long[]{from, c.getTimeInMillis()};
        }
        return null;
    }

    public boolean within(Object when, long[] p) {
        if (p == null) return true;
        long t = ms(when);
        return t >= p[0] && t < p[1];
    }

    /** Upper-case hex MD5 (ETags, signatures). */
    public static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02X", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
