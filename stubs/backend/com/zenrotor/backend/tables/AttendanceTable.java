package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.Calendar;
import java.util.List;

/**
 * Backend stand-in, attendance: a store's clock-in rules ("signConfig": work hours, places, Wi-Fi,
 * who must clock), punches ("signin": clockWork 0 start / 1 end, signinType 0 in range / 1 field work; state 1
 * when late or early, by minute) and a manager's marks on missed days ("signResult": signType 0 leave,
 * 1 absent, 2 other; absenceType 0 whole day, 1 half day). The day and month statistics are computed from them.
 */
public final class AttendanceTable {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private AttendanceTable() {
    }

    public static void register(Backend b) {
        b.lines(
                "signIn!signinresult       ADD  signResult signDate=@signDate marker=$user");
        b.on("signIn!signinresult", c -> c.record.put("signDate", Call.day(Call.ms(c.s("signDate")))));
        b.on("signIn!findSignInByDay", c -> c.out.put("data", punches(c, c.has("username") ? c.s("username") : c.user(), Call.day(Call.ms(c.s("oneDay"))))));
        b.on("signIn!signInConfig", c -> {
            JSONObject cfg = c.one("signConfig", "storeID", c.s("storeID"));
            if (cfg == null) cfg = c.db.add("signConfig", new JSONObject(true).fluentPut("storeID", c.s("storeID")).fluentPut("clientID", c.client()));
            cfg.put("isSignIn", c.in.get("isSignIn"));
            cfg.put("signInConfig", c.in.get("signInConfig"));
            cfg.put("updateDate", System.currentTimeMillis());
        });
        b.on("signIn!findSignInInfo", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject cfg : c.mine("signConfig")) if (!c.has("storeID") || Store.same(cfg.get("storeID"), c.s("storeID")))
                a.add(new JSONObject(true).fluentPut("storeID", cfg.get("storeID")).fluentPut("currentTime", System.currentTimeMillis()).fluentPut("signInConfig", cfg.get("signInConfig")));
            c.out.put("data", a);
        });
        b.on("signIn!signIn", c -> {
            JSONObject me = c.me();
            if (me == null) throw Call.missing();
            long now = System.currentTimeMillis();
            String day = Call.day(now);
            int work = c.i("clockWork");
            if (c.mine("signin").stream().anyMatch(s -> Store.same(s.get("username"), c.user()) && day.equals(s.getString("signDate")) && s.getIntValue("clockWork") == work))
                throw new Call.Fail(10070, work == 0 ? "今天已签到" : "今天已签退");
            JSONObject s = new JSONObject(true);
            for (String f : new String[]{"clockWork", "signinType", "lat", "lng", "placeName", "reason", "wifiMAC", "wifiName"}) s.put(f, c.in.get(f));
            s.put("username", c.user());
            s.put("storeID", first(me.getString("storeID")));
            s.put("signDate", day);
            s.put("signinTime", new java.text.SimpleDateFormat("HH:mm:ss").format(now));
            judge(c, s);
            c.db.add("signin", s);
            c.out.putAll(s);
        });
        b.on("signIn!signinWorkTime", c -> {
            String day = Call.day(Call.ms(c.s("oneDay")));
            JSONObject s = c.mine("signin").stream().filter(x -> Store.same(x.get("username"), c.s("username")) && day.equals(x.getString("signDate"))
                    && x.getIntValue("clockWork") == c.i("clockWork")).findFirst().orElse(null);
            if (s == null) {
                JSONObject u = c.one("user", "username", c.s("username"));
                if (u == null) throw Call.missing();
                JSONObject rule = rule(c, first(u.getString("storeID")));
                s = new JSONObject(true).fluentPut("username", c.s("username")).fluentPut("storeID", first(u.getString("storeID"))).fluentPut("signDate", day)
                        .fluentPut("clockWork", c.i("clockWork")).fluentPut("signinType", 0)
                        .fluentPut("signinTime", rule == null ? "" : rule.getString(c.i("clockWork") == 0 ? "staTime" : "endTime"));
                c.db.add("signin", s);
            }
            s.put("state", 0);
            s.put("minute", 0);
            s.put("reason", c.s("remarks"));
        });
        b.on("signIn!deleteSigninRecord", c -> {
            for (String coll : new String[]{"signin", "signResult"})
                c.db.where(coll, s -> Store.same(s.get("username"), c.user())).forEach(s -> c.db.remove(coll, s));
        });
        b.on("signIn!findRecordAndResult", c -> {
            String day = Call.day(Call.ms(c.s("oneDay")));
            c.out.put("signinrecord", punches(c, c.s("username"), day));
            JSONArray marks = new JSONArray();
            for (JSONObject m : c.mine("signResult")) if (Store.same(m.get("username"), c.s("username")) && day.equals(m.getString("signDate"))) {
                JSONObject by = c.one("user", "username", m.get("marker"));
                marks.add(new JSONObject(true).fluentPut("prename", m.get("prename")).fluentPut("role", by == null ? 0 : by.get("role"))
                        .fluentPut("isAdmin", by == null ? 0 : by.get("isAdmin")).fluentPut("imageUrl", by == null ? null : by.get("imageUrl"))
                        .fluentPut("signTime", Store.text(m.get("creDate"))).fluentPut("signType", m.get("signType")).fluentPut("remarks", m.get("remarks")));
            }
            c.out.put("signinresult", marks);
        });
        b.on("signIn!findOneDayRecord", c -> {
            String day = Call.day(Call.ms(c.s("oneDay")));
            JSONArray morning = new JSONArray(), afternoon = new JSONArray();
            for (JSONObject u : clocking(c, c.s("storeID"))) for (int work = 0; work <= 1; work++) {
                int w = work;
                JSONObject p = punches(c, u.getString("username"), day).stream().map(x -> (JSONObject) x).filter(x -> x.getIntValue("clockWork") == w).findFirst().orElse(null);
                JSONObject row = new JSONObject(true).fluentPut("realName", u.get("realName")).fluentPut("role", u.get("role")).fluentPut("isAdmin", u.get("isAdmin")).fluentPut("imageUrl", u.get("imageUrl"));
                if (p == null) row.put("clockWork", -1);
                else row.putAll(p);
                (work == 0 ? morning : afternoon).add(row);
            }
            c.out.put("morning", morning);
            c.out.put("afternoon", afternoon);
        });
        b.on("signIn!signInCount", AttendanceTable::month);
    }

    private static String first(String ids) {
        return ids == null ? "" : ids.split(",")[0];
    }

    private static JSONObject rule(Call c, String storeID) {
        JSONObject cfg = c.one("signConfig", "storeID", storeID);
        return cfg == null ? null : cfg.getJSONObject("signInConfig");
    }

    /** A punch's state against the store's hours: late start or early end, by minutes. */
    private static void judge(Call c, JSONObject s) {
        JSONObject rule = rule(c, s.getString("storeID"));
        s.put("state", 0);
        s.put("minute", 0);
        if (rule == null) return;
        int at = minutes(s.getString("signinTime")), start = minutes(rule.getString("staTime")), end = minutes(rule.getString("endTime"));
        if (s.getIntValue("clockWork") == 0 && start >= 0 && at > start) s.fluentPut("state", 1).put("minute", at - start);
        if (s.getIntValue("clockWork") == 1 && end >= 0 && at < end) s.fluentPut("state", 1).put("minute", end - at);
    }

    private static int minutes(String hhmm) {
        if (hhmm == null || !hhmm.matches("\\d{1,2}:\\d{2}.*")) return -1;
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1].substring(0, 2));
    }

    private static JSONArray punches(Call c, String username, String day) {
        JSONArray a = new JSONArray();
        for (JSONObject s : c.mine("signin")) if (Store.same(s.get("username"), username) && day.equals(s.getString("signDate"))) a.add(s);
        return a;
    }

    /** The store's people (all stores' when none is given) who must clock in (their store's rules can excuse someone with isSignIn 0). */
    private static List<JSONObject> clocking(Call c, String storeID) {
        return c.db.where("user", u -> Store.same(u.get("clientID"), c.client()) && u.getIntValue("isuse") != 0 && (storeID.isEmpty() || Store.same(u.get("storeID"), storeID))
                && !excused(c, u));
    }

    private static boolean excused(Call c, JSONObject u) {
        JSONObject rule = rule(c, first(u.getString("storeID")));
        JSONArray who = rule == null ? null : rule.getJSONArray("sgnUserInfo");
        return who != null && who.stream().anyMatch(x -> Store.same(((JSONObject) JSONObject.toJSON(x)).get("username"), u.get("username"))
                && ((JSONObject) JSONObject.toJSON(x)).getIntValue("isSignIn") == 0);
    }

    /** signIn!signInCount: each person's month (up to today, Monday to Friday) from punches and marks. */
    private static void month(Call c) {
        JSONArray data = new JSONArray();
        Calendar day = Calendar.getInstance();
        long today = Call.dayStart(System.currentTimeMillis());
        for (JSONObject u : clocking(c, c.s("storeID"))) {
            if (c.has("username") && !Store.same(u.get("username"), c.s("username"))) continue;
            JSONObject all = counter(), half = counter(), late = counter(), early = counter(), duty = counter();
            int normal = 0;
            double xj = 0, kg = 0, qt = 0;
            day.clear();
            day.set(c.i("year"), c.i("month") - 1, 1);
            long born = Call.dayStart(u.getLongValue("creDate"));
            for (; day.get(Calendar.MONTH) == c.i("month") - 1 && day.getTimeInMillis() <= today; day.add(Calendar.DAY_OF_MONTH, 1)) {
                int dow = day.get(Calendar.DAY_OF_WEEK);
                String d = Call.day(day.getTimeInMillis());
                JSONArray p = punches(c, u.getString("username"), d);
                // rest days (weekends, days before the account) count only the punches made on them
                if ((dow == Calendar.SATURDAY || dow == Calendar.SUNDAY || day.getTimeInMillis() < born) && p.isEmpty()) continue;
                JSONObject entry = new JSONObject(true).fluentPut("signDate", d).fluentPut("week", WEEK[dow - 1]);
                for (Object x : p) {
                    JSONObject s = (JSONObject) x;
                    JSONObject e = (entry.clone()).fluentPut("signinTime", s.get("signinTime")).fluentPut("minute", s.get("minute"));
                    if (s.getIntValue("state") == 1) add(s.getIntValue("clockWork") == 0 ? late : early, e, s.getIntValue("minute"));
                    if (s.getIntValue("signinType") == 1) add(duty, e, 0);
                }
                if (p.size() >= 2) normal++;
                else if (day.getTimeInMillis() < today) {
                    JSONObject which = p.isEmpty() ? all : half;
                    double weight = p.isEmpty() ? 1 : 0.5;
                    add(which, entry, 0);
                    for (JSONObject m : c.mine("signResult")) if (Store.same(m.get("username"), u.get("username")) && d.equals(m.getString("signDate"))) {
                        int t = m.getIntValue("signType");
                        String k = t == 0 ? "xjTimes" : t == 1 ? "kgTimes" : "qtTimes";
                        which.put(k, which.getIntValue(k) + 1);
                        if (t == 0) xj += weight;
                        else if (t == 1) kg += weight;
                        else qt += weight;
                    }
                }
            }
            duty.put("mnutes", 0);
            JSONObject row = new JSONObject(true);
            for (String f : new String[]{"clientID", "storeID", "storeName", "username", "realName", "role", "isAdmin", "emptype", "imageUrl"}) row.put(f, u.get(f));
            row.fluentPut("normalDays", normal).fluentPut("xjDays", xj).fluentPut("kgDays", kg).fluentPut("qtDays", qt)
                    .fluentPut("cdztTimes", late.getIntValue("times") + early.getIntValue("times"))
                    .fluentPut("allSignin", all).fluentPut("halfSignin", half).fluentPut("lateSignin", late).fluentPut("leavSignin", early).fluentPut("dutySignin", duty);
            data.add(row);
        }
        c.out.put("data", data);
    }

    private static JSONObject counter() {
        return new JSONObject(true).fluentPut("allTimes", 0).fluentPut("times", 0).fluentPut("minutes", 0)
                .fluentPut("xjTimes", 0).fluentPut("kgTimes", 0).fluentPut("qtTimes", 0).fluentPut("detail", new JSONArray());
    }

    private static void add(JSONObject counter, JSONObject entry, int minutes) {
        counter.put("allTimes", counter.getIntValue("allTimes") + 1);
        counter.put("times", counter.getIntValue("times") + 1);
        counter.put("minutes", counter.getIntValue("minutes") + minutes);
        counter.getJSONArray("detail").add(entry);
    }
}
