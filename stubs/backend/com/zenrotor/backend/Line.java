package com.zenrotor.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One table line of the backend stand-in: {@code action OP collection token...}, one generic operation on
 * one collection. Several lines (and code handlers) may serve one action; they run in order into one answer.
 * <pre>
 * OP     ADD   store the posted fields as a new record (#f: give it a new key f unless posted)
 *        SET   merge into the records found by the #keys (missing record: errcode 10026)
 *        DEL   remove the records found by the #keys (missing record: errcode 10026)
 *        GET   answer the first record found by the #keys and filters, sorted (missing record: errcode 10026,
 *              or no fields with token opt)
 *        LIST  answer the records passing the filters, sorted, one page from the posted dataStart
 *        COUNT answer how many records pass the filters
 *        SUM   answer the sum of field sum=f over the records passing the filters
 * token  #f        key: record f equals posted f (#f=@g: record f equals posted g)
 *        f         write: copy posted f; read: record f equals posted f (when posted)
 *        f=@g      write: copy posted g into f; read: record f equals posted g (when posted)
 *        f=v       write: set f to v; read: record f equals v ($now, $today, $user, $name, $client, $role)
 *        f!=v      read: record f differs from v
 *        f<=v      read: record f compares so with v (also >=, <, >; dates by day, v may be @g)
 *        ~g:f1,f2  read: posted keyword g occurs in record f1 or f2 (when posted)
 *        at=f      read: record date f lies in the posted period (day, strtime..endtime, year/month)
 *        *         SET: merge every posted field
 *        !f[:msg]  ADD: refuse (errcode 10015) when a record with the posted f exists
 *        sort=f    sort by f (sort=-f: descending; default newest first)
 *        ?f ?!f    run the line only when f is posted (?!f: only when it is not; ?f=v: when posted f is v)
 *        all       LIST: no paging
 *        view=v    answer each record through the named view (derived fields)
 *        >name     answer under name (>. merges one record into the answer)
 * </pre>
 * Records of other clients than the caller's are never seen (see {@link Call#mine}).
 */
final class Line implements Handler {
    private static final Pattern COMPARE = Pattern.compile("(\\w+)(<=|>=|<|>)(.+)");
    final String action, op, coll;
    private final String[] toks;
    private String answer, sort = "-id", view, sum;
    private boolean all, opt;

    Line(String line) {
        String[] w = line.trim().split("\\s+");
        action = w[0];
        op = w[1];
        coll = w[2];
        List<String> rest = new ArrayList<>();
        for (int k = 3; k < w.length; k++) {
            String t = w[k];
            if (t.startsWith(">")) answer = t.substring(1);
            else if (t.startsWith("sort=")) sort = t.substring(5);
            else if (t.startsWith("view=")) view = t.substring(5);
            else if (t.startsWith("sum=")) sum = t.substring(4);
            else if (t.equals("all")) all = true;
            else if (t.equals("opt")) opt = true;
            else rest.add(t);
        }
        toks = rest.toArray(new String[0]);
        if (!java.util.Arrays.asList("ADD", "SET", "DEL", "GET", "LIST", "COUNT", "SUM").contains(op)) throw new IllegalArgumentException("bad op: " + line);
        if (answer == null && op.equals("LIST")) answer = "data";
    }

    @Override
    public void run(Call c) {
        for (String t : toks) {
            if (!t.startsWith("?")) continue;
            String[] cond = t.replaceAll("^\\?!?", "").split("=", 2);
            if ((cond.length == 1 ? c.has(cond[0]) : c.s(cond[0]).equals(cond[1])) == t.startsWith("?!")) return;
        }
        switch (op) {
            case "ADD": {
                JSONObject r = new JSONObject(true);
                for (String k : c.in.keySet()) if (!k.equals("md5") && !k.equals("nonstr")) r.put(k, c.in.get(k));
                for (String t : toks) {
                    if (t.startsWith("!")) {
                        String f = t.substring(1).split(":")[0];
                        if (c.has(f) && c.one(coll, f, c.s(f)) != null)
                            throw new Call.Fail(10015, t.contains(":") ? t.substring(t.indexOf(':') + 1) : "该记录已存在");
                    } else if (t.startsWith("#")) {
                        String f = t.substring(1);
                        if (!c.has(f)) r.put(f, c.db.next());
                    } else if (!t.startsWith("?")) assign(c, r, t);
                }
                if (r.get("clientID") == null && !c.client().isEmpty()) r.put("clientID", c.client());
                reply(c, c.record = c.db.add(coll, r));
                return;
            }
            case "SET":
            case "DEL": {
                List<JSONObject> rs = find(c);
                if (rs.isEmpty()) throw Call.missing();
                for (JSONObject r : rs) {
                    if (op.equals("DEL")) {
                        c.db.remove(coll, r);
                        continue;
                    }
                    for (String t : toks) {
                        if (t.equals("*")) {
                            for (String k : c.in.keySet()) if (!k.equals("md5") && !k.equals("nonstr")) r.put(k, c.in.get(k));
                        } else if (!t.startsWith("#") && !t.startsWith("?")) assign(c, r, t);
                    }
                    r.put("updateDate", System.currentTimeMillis());
                }
                reply(c, c.record = rs.get(0));
                return;
            }
            case "GET": {
                List<JSONObject> rs = sorted(find(c));
                if (!rs.isEmpty()) reply(c, c.record = rs.get(0));
                else if (!opt) throw Call.missing();
                return;
            }
            default: {
                List<JSONObject> rs = find(c);
                if (op.equals("COUNT")) {
                    c.out.put(answer, rs.size());
                } else if (op.equals("SUM")) {
                    double s = 0;
                    for (JSONObject r : rs) s += Store.num(r.get(sum));
                    c.out.put(answer, s == Math.rint(s) ? (Object) (long) s : s);
                } else {
                    rs = sorted(rs);
                    if (!all && c.in.containsKey("dataStart")) rs = Store.page(rs, c.i("dataStart"));
                    JSONArray a = new JSONArray();
                    for (JSONObject r : rs) a.add(c.be.view(view, c, r));
                    c.out.put(answer, a);
                }
            }
        }
    }

    private List<JSONObject> sorted(List<JSONObject> rs) {
        String f = sort.replace("-", "");
        Comparator<JSONObject> by = Comparator.comparingDouble(r -> sortKey(r.get(f)));
        rs.sort(sort.startsWith("-") ? by.reversed() : by);
        return rs;
    }

    private static double sortKey(Object v) {
        long t = Call.ms(v);
        return t != -1 && !(v instanceof Number) ? t : Store.num(v);
    }

    private void reply(Call c, JSONObject r) {
        if (answer == null) return;
        JSONObject v = c.be.view(view, c, r);
        if (answer.equals(".")) c.out.putAll(v);
        else c.out.put(answer, v);
    }

    /** The caller's records passing the #keys and the read filters. */
    private List<JSONObject> find(Call c) {
        boolean read = !op.equals("SET") && !op.equals("DEL");
        for (String t : toks) if (t.startsWith("#") && !c.has(posted(t))) throw Call.missing();
        long[] period = c.period();
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject r : c.mine(coll)) {
            for (String t : toks) {
                if (t.startsWith("#")) {
                    if (!Store.same(r.get(t.substring(1).replaceAll("=.*", "")), c.s(posted(t)))) continue next;
                } else if (read && !t.startsWith("?") && !pass(c, r, t, period)) continue next;
            }
            out.add(r);
        }
        return out;
    }

    /** The posted name a key token reads: #f, or g in #f=@g. */
    private static String posted(String key) {
        return key.contains("=@") ? key.substring(key.indexOf("=@") + 2) : key.substring(1);
    }

    private static boolean pass(Call c, JSONObject r, String t, long[] period) {
        if (t.startsWith("~")) {
            String g = t.substring(1, t.indexOf(':'));
            if (!c.has(g)) return true;
            for (String f : t.substring(t.indexOf(':') + 1).split(","))
                if (Store.text(r.get(f)).contains(c.s(g))) return true;
            return false;
        }
        if (t.startsWith("at=")) return c.within(r.get(t.substring(3)), period);
        Matcher cmp = COMPARE.matcher(t);
        if (cmp.matches()) {
            String v = cmp.group(3);
            if (v.startsWith("@") && !c.has(v.substring(1))) return true;
            Object want = v.startsWith("@") ? c.s(v.substring(1)) : value(c, v);
            if (r.get(cmp.group(1)) == null) return false;
            long have = Call.ms(r.get(cmp.group(1))), w = Call.ms(want);
            boolean days = Store.text(want).contains("-") && have != -1 && w != -1;
            int d = days ? Long.compare(Call.dayStart(have), Call.dayStart(w)) : Double.compare(Store.num(r.get(cmp.group(1))), Store.num(want));
            switch (cmp.group(2)) {
                case "<=": return d <= 0;
                case ">=": return d >= 0;
                case "<": return d < 0;
                default: return d > 0;
            }
        }
        int ne = t.indexOf("!="), eq = t.indexOf('=');
        if (ne > 0) return !Store.same(r.get(t.substring(0, ne)), value(c, t.substring(ne + 2)));
        if (eq < 0) return !c.has(t) || Store.same(r.get(t), c.s(t));
        String f = t.substring(0, eq), v = t.substring(eq + 1);
        if (v.startsWith("@")) return !c.has(v.substring(1)) || Store.same(r.get(f), c.s(v.substring(1)));
        return Store.same(r.get(f), value(c, v));
    }

    private static void assign(Call c, JSONObject r, String t) {
        int eq = t.indexOf('=');
        if (eq < 0) {
            if (c.in.containsKey(t)) r.put(t, c.in.get(t));
            return;
        }
        String f = t.substring(0, eq), v = t.substring(eq + 1);
        if (!v.startsWith("@")) r.put(f, value(c, v));
        else if (c.in.containsKey(v.substring(1))) r.put(f, c.in.get(v.substring(1)));
    }

    /** A constant of a line: a number, text, or one of $now $today $user $name $client $role. */
    static Object value(Call c, String v) {
        switch (v) {
            case "$now": return System.currentTimeMillis();
            case "$today": return Call.day(System.currentTimeMillis());
            case "$user": return c.user();
            case "$name": return c.myName();
            case "$client": return c.client();
            case "$role": return c.role();
            default:
                if (v.matches("-?\\d{1,9}")) return Integer.parseInt(v);
                return v;
        }
    }
}
