package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Backend stand-in, performance and points: every figure is computed from the customers (signed by
 * signDate, completed by finishDate, new by creDate), the approved receipts and the points people earned
 * ("points", by the store's rules "totalRule" or the defaults below: totalType 0 orders, 1 follow-ups,
 * 2 overdue, 3 approval; isPlus 0 adds, 1 deducts).
 */
public final class PerformanceTable {
    private PerformanceTable() {
    }

    public static void register(Backend b) {
        b.seed("totalRule",
                "{totalCode:'T01',totalName:'新增意向客户',totals:1,itemType:0,totalType:0,isPlus:0,unit:'分/个'}",
                "{totalCode:'T02',totalName:'签约',totals:5,itemType:1,totalType:0,isPlus:0,unit:'分/单'}",
                "{totalCode:'T03',totalName:'完成订单',totals:3,itemType:2,totalType:0,isPlus:0,unit:'分/单'}",
                "{totalCode:'T11',totalName:'电话跟进',totals:1,itemType:0,totalType:1,isPlus:0,unit:'分/次'}",
                "{totalCode:'T12',totalName:'上门拜访',totals:2,itemType:1,totalType:1,isPlus:0,unit:'分/次'}",
                "{totalCode:'T13',totalName:'客户到店',totals:2,itemType:2,totalType:1,isPlus:0,unit:'分/次'}",
                "{totalCode:'T21',totalName:'跟进逾期',totals:1,itemType:0,totalType:2,isPlus:1,unit:'分/天'}",
                "{totalCode:'T31',totalName:'审核逾期',totals:1,itemType:0,totalType:3,isPlus:1,unit:'分/天'}",
                "{totalCode:'T32',totalName:'申请被拒绝',totals:1,itemType:1,totalType:3,isPlus:1,unit:'分/次'}");
        b.on("totalInfo!queryTotalInfo", c -> c.out.put("data", rules(c, c.s("storeID"), c.i("totalType"))));
        b.on("totalInfo!updateTotalInfo", PerformanceTable::saveRules);
        b.on("totalInfo!preTotalInfo", PerformanceTable::saveRules);
        // points earned as things happen
        b.on("orderInfo!addOrderInfo", c -> award(c, c.record, c.record.getIntValue("orderType") >= 1 ? "T02" : "T01"));
        b.on("orderInfo!addContract", c -> award(c, c.one("order", "orderno", c.s("orderno")), "T02"));
        b.on("followUpRecord!addFollowUpRecord", c -> {
            if (c.has("totalCode")) award(c, c.one("order", "orderno", c.s("orderno")), c.s("totalCode"));
        });
        b.on("receivables!toExamineMoney", c -> {
            JSONObject r = c.one("rec", "serialNumber", c.s("serialNumber"));
            JSONObject o = c.one("order", "orderno", r.get("orderno"));
            if (r.getIntValue("recState") == 2) award(c, new JSONObject().fluentPut("storeID", r.get("storeID")).fluentPut("preusername", r.get("preusername")).fluentPut("prename", r.get("prename")), "T32");
            else if (r.getIntValue("moneyType") == 2 && o != null) award(c, o, "T03");
        });

        b.on("totalRecord!totalInfoRank", c -> c.out.put("data", rank(points(c, null), p -> p.getString("username"), p -> new JSONObject(true)
                .fluentPut("username", p.get(0).get("username")).fluentPut("realName", p.get(0).get("realName")).fluentPut("totals", net(p)), "totals")));
        b.on("totalRecord!detailTotalRecord", c -> c.out.put("data", rows(points(c, c.s("username")))));
        b.on("performance!viewPoints", c -> {
            JSONArray stores = new JSONArray();
            for (JSONObject s : stores(c)) {
                List<JSONObject> mine = points(c, null).stream().filter(p -> Store.same(p.get("storeID"), s.get("storeID"))).collect(Collectors.toList());
                stores.add(new JSONObject(true).fluentPut("storeName", s.get("storeName")).fluentPut("detail", rank(mine, p -> p.getString("username"),
                        p -> new JSONObject(true).fluentPut("realName", p.get(0).get("realName")).fluentPut("totals", net(p)).fluentPut("totalsDetail", rows(p)), "totals")));
            }
            c.out.put("data", stores);
        });
        b.on("orderInfo!performance", c -> {
            Map<String, List<JSONObject>> byMonth = new LinkedHashMap<>();
            for (JSONObject o : CustomerTable.sortBy(orders(c, "signDate").stream(), "-signDate"))
                byMonth.computeIfAbsent(month(o.get("signDate")), k -> new ArrayList<>()).add(o);
            JSONArray a = new JSONArray();
            byMonth.forEach((ym, os) -> a.add(new JSONObject(true).fluentPut("year", ym.substring(0, 4)).fluentPut("month", String.valueOf(Integer.parseInt(ym.substring(5))))
                    .fluentPut("ordernum", os.size()).fluentPut("ordMoney", money(os))));
            c.out.put("data", a);
        });
        b.on("orderInfo!achievementRanking", c -> c.out.put("data", rank(orders(c, "signDate"), o -> o.getString("preusername"), os -> person(os.get(0))
                .fluentPut("orderNum", os.size()).fluentPut("totalMoney", money(os)), "totalMoney")));
        b.on("totalRecord!signRanking", c -> c.out.put("data", rank(orders(c, "signDate"), o -> o.getString("preusername"), os -> person(os.get(0))
                .fluentPut("orderNum", String.valueOf(os.size())).fluentPut("ordMoney", String.valueOf(money(os))), "ordMoney")));
        b.on("totalRecord!recrank", c -> c.out.put("data", rank(receipts(c), r -> r.getString("orderusername"), rs -> new JSONObject(true)
                .fluentPut("prename", rs.get(0).get("ordername")).fluentPut("preusername", rs.get(0).get("orderusername")).fluentPut("storeID", rs.get(0).get("storeID"))
                .fluentPut("amountMoney", String.valueOf(Store.money(rs.stream().mapToDouble(r -> Store.num(r.get("amountMoney"))).sum()))), "amountMoney")));
        b.on("totalRecord!signOrderList", c -> c.out.put("data", CustomerTable.page(c, CustomerTable.sortBy(orders(c, "signDate").stream(), "-signDate"), "item")));
        b.on("performance!finishOrderList", c -> c.out.put("data", CustomerTable.page(c, CustomerTable.sortBy(orders(c, "finishDate").stream()
                .filter(o -> !c.has("finishusername") || Store.same(o.get("preusername"), c.s("finishusername"))), "-finishDate"), "item")));
        b.on("performance!intenOrderList", c -> c.out.put("data", CustomerTable.page(c, CustomerTable.sortBy(orders(c, "creDate").stream(), "-creDate"), "item")));
        b.on("totalRecord!achievement", c -> {
            JSONArray a = new JSONArray();
            for (long[] m : months(c)) {
                JSONArray list = new JSONArray();
                for (JSONObject s : stores(c)) list.add(figures(c, s, m));
                a.add(new JSONObject(true).fluentPut("year", String.valueOf(year(m[0]))).fluentPut("month", String.valueOf(monthOf(m[0]))).fluentPut("storeList", list));
            }
            c.out.put("data", a);
        });
        b.on("totalRecord!storeAchievement", c -> {
            JSONArray a = new JSONArray();
            for (long[] m : months(c)) for (JSONObject s : stores(c))
                a.add(figures(c, s, m).fluentPut("year", String.valueOf(year(m[0]))).fluentPut("month", String.valueOf(monthOf(m[0]))));
            c.out.put("data", a);
        });
        b.on("totalRecord!performances", c -> {
            if (!c.has("day")) c.in.put("day", Call.day(System.currentTimeMillis()));
            JSONArray a = new JSONArray();
            for (JSONObject s : stores(c)) {
                Predicate<JSONObject> here = r -> Store.same(r.get("storeID"), s.get("storeID"));
                List<JSONObject> signed = orders(c, "signDate").stream().filter(here).collect(Collectors.toList());
                a.add(new JSONObject(true).fluentPut("storeID", s.get("storeID")).fluentPut("storeName", s.get("storeName"))
                        .fluentPut("amountMoney", Store.money(receipts(c).stream().filter(here).mapToDouble(r -> Store.num(r.get("amountMoney"))).sum()))
                        .fluentPut("ordnumber", signed.size()).fluentPut("ordMoney", money(signed))
                        .fluentPut("intnumber", orders(c, "creDate").stream().filter(here).count())
                        .fluentPut("totals", net(points(c, null).stream().filter(here).collect(Collectors.toList()))));
            }
            c.out.put("data", a);
        });
        b.on("totalRecord!todayAchievement", c -> {
            c.out.put("signOrder", rank(orders(c, "signDate"), o -> o.getString("preusername"), os -> person(os.get(0)).fluentPut("number", os.size()).fluentPut("ordMoney", money(os)), "ordMoney"));
            c.out.put("intenOrder", rank(orders(c, "creDate").stream().filter(o -> o.getIntValue("orderType") == 0).collect(Collectors.toList()), o -> o.getString("preusername"),
                    os -> person(os.get(0)).fluentPut("number", os.size()), "number"));
            c.out.put("finishOrder", rank(orders(c, "finishDate"), o -> o.getString("preusername"), os -> person(os.get(0)).fluentPut("number", os.size()).fluentPut("ordMoney", money(os)), "ordMoney"));
            c.out.put("receMoney", rank(receipts(c), r -> r.getString("orderusername"), rs -> new JSONObject(true).fluentPut("prename", rs.get(0).get("ordername"))
                    .fluentPut("preusername", rs.get(0).get("orderusername")).fluentPut("number", rs.size())
                    .fluentPut("amountMoney", Store.money(rs.stream().mapToDouble(r -> Store.num(r.get("amountMoney"))).sum())), "amountMoney"));
            c.out.put("totals", rank(points(c, null), p -> p.getString("username"), p -> new JSONObject(true).fluentPut("prename", p.get(0).get("realName"))
                    .fluentPut("preusername", p.get(0).get("username")).fluentPut("totals", net(p)), "totals"));
        });
    }

    private static JSONArray rows(List<JSONObject> rs) {
        JSONArray a = new JSONArray();
        a.addAll(CustomerTable.sortBy(rs.stream(), "-creDate"));
        return a;
    }

    // ---- rules and points ----

    /** The store's rules of a type (4: all types), else the defaults. */
    private static JSONArray rules(Call c, String storeID, int type) {
        List<JSONObject> own = c.db.where("totalRule", r -> Store.same(r.get("clientID"), c.client()) && Store.same(r.get("storeID"), storeID));
        List<JSONObject> use = own.isEmpty() ? c.db.where("totalRule", r -> r.get("clientID") == null) : own;
        JSONArray a = new JSONArray();
        for (JSONObject r : CustomerTable.sortBy(use.stream(), "totalCode")) if (type == 4 || r.getIntValue("totalType") == type) a.add(r.clone());
        return a;
    }

    /** Replaces the store's rules of the type by the posted lists (type 1: in every store of the client). */
    private static void saveRules(Call c) {
        int type = c.i("totalType");
        List<String> stores = new ArrayList<>();
        if (c.i("type") == 1) for (JSONObject s : c.mine("store")) stores.add(s.getString("storeID"));
        else stores.add(c.s("storeID"));
        for (String sid : stores) {
            JSONArray keep = rules(c, sid, 4);
            c.db.where("totalRule", r -> Store.same(r.get("clientID"), c.client()) && Store.same(r.get("storeID"), sid)).forEach(r -> c.db.remove("totalRule", r));
            for (Object x : keep) {
                JSONObject r = (JSONObject) x;
                if (type != 4 && r.getIntValue("totalType") != type) c.db.add("totalRule", clean(r, c, sid));
            }
            for (Object x : c.list("lists")) {
                JSONObject r = clean((JSONObject) JSONObject.toJSON(x), c, sid);
                if (r.get("totalType") == null) r.put("totalType", type);
                if (r.get("totalCode") == null) r.put("totalCode", c.db.next());
                c.db.add("totalRule", r);
            }
        }
    }

    private static JSONObject clean(JSONObject r, Call c, String storeID) {
        JSONObject x = r.clone();
        x.remove("id");
        x.remove("creDate");
        x.remove("updateDate");
        x.put("clientID", c.client());
        x.put("storeID", storeID);
        return x;
    }

    /** Gives the customer's owner the points of the store's rule with the code. */
    static void award(Call c, JSONObject o, String code) {
        if (o == null || o.get("preusername") == null) return;
        JSONObject rule = null;
        for (Object x : rules(c, o.getString("storeID"), 4)) if (Store.same(((JSONObject) x).get("totalCode"), code)) rule = (JSONObject) x;
        if (rule == null) return;
        JSONObject u = c.one("user", "username", o.get("preusername"));
        JSONObject p = new JSONObject(true);
        for (String f : new String[]{"totalCode", "totalName", "totals", "isPlus", "totalType"}) p.put(f, rule.get(f));
        p.put("username", o.get("preusername"));
        p.put("realName", u == null ? o.get("prename") : u.get("realName"));
        p.put("storeID", o.get("storeID"));
        p.put("orderno", o.get("orderno"));
        p.put("clientID", c.client());
        c.db.add("points", p);
    }

    private static List<JSONObject> points(Call c, String username) {
        long[] p = c.period();
        return c.mine("points").stream().filter(x -> (!c.has("storeID") || Store.same(x.get("storeID"), c.s("storeID"))) && c.within(x.get("creDate"), p)
                && (username == null || Store.same(x.get("username"), username))).collect(Collectors.toList());
    }

    private static int net(List<JSONObject> ps) {
        return ps.stream().mapToInt(x -> x.getIntValue("isPlus") == 1 ? -x.getIntValue("totals") : x.getIntValue("totals")).sum();
    }

    // ---- figures ----

    /** The caller's customers in the posted store/person whose date field lies in the posted period. */
    private static List<JSONObject> orders(Call c, String dateField) {
        long[] p = c.period();
        return c.mine("order").stream().filter(o -> o.get(dateField) != null && c.within(o.get(dateField), p)
                && (!c.has("storeID") || Store.same(o.get("storeID"), c.s("storeID"))) && (!c.has("preusername") || Store.same(o.get("preusername"), c.s("preusername"))))
                .collect(Collectors.toList());
    }

    private static List<JSONObject> receipts(Call c) {
        long[] p = c.period();
        return c.mine("rec").stream().filter(r -> r.getIntValue("moneyType") == 0 && r.getIntValue("recState") == 1 && c.within(r.get("auditDate"), p)
                && (!c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID")))).collect(Collectors.toList());
    }

    private static List<JSONObject> stores(Call c) {
        return c.mine("store").stream().filter(s -> !c.has("storeID") || Store.same(s.get("storeID"), c.s("storeID"))).collect(Collectors.toList());
    }

    private static Number money(List<JSONObject> os) {
        return Store.money(os.stream().mapToDouble(o -> Store.num(o.get("ordMoney"))).sum());
    }

    private static JSONObject person(JSONObject o) {
        return new JSONObject(true).fluentPut("prename", o.get("prename")).fluentPut("preusername", o.get("preusername"));
    }

    /** Groups rows by a key, makes one answer row per group, largest first by the field. */
    private static JSONArray rank(List<JSONObject> rows, Function<JSONObject, String> key, Function<List<JSONObject>, JSONObject> row, String by) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject r : rows) groups.computeIfAbsent(String.valueOf(key.apply(r)), k -> new ArrayList<>()).add(r);
        List<JSONObject> out = new ArrayList<>();
        for (List<JSONObject> g : groups.values()) out.add(row.apply(g));
        out.sort((x, y) -> Double.compare(Store.num(y.get(by)), Store.num(x.get(by))));
        JSONArray a = new JSONArray();
        a.addAll(out);
        return a;
    }

    /** One store's month: signed, completed and new customers and the approved receipts. */
    private static JSONObject figures(Call c, JSONObject s, long[] m) {
        Predicate<JSONObject> here = r -> Store.same(r.get("storeID"), s.get("storeID"));
        List<JSONObject> mine = c.mine("order").stream().filter(here).collect(Collectors.toList());
        List<JSONObject> signed = mine.stream().filter(o -> in(o.get("signDate"), m)).collect(Collectors.toList());
        List<JSONObject> done = mine.stream().filter(o -> in(o.get("finishDate"), m)).collect(Collectors.toList());
        double got = c.mine("rec").stream().filter(here).filter(r -> r.getIntValue("moneyType") == 0 && r.getIntValue("recState") == 1 && in(r.get("auditDate"), m))
                .mapToDouble(r -> Store.num(r.get("amountMoney"))).sum();
        return new JSONObject(true).fluentPut("date", year(m[0]) + "年" + monthOf(m[0]) + "月").fluentPut("storeID", s.get("storeID")).fluentPut("storeName", s.get("storeName"))
                .fluentPut("orderNumber", signed.size()).fluentPut("orderMoney", money(signed)).fluentPut("amountMoney", Store.money(got))
                .fluentPut("totalNumber", mine.stream().filter(o -> in(o.get("creDate"), m)).count())
                .fluentPut("finishNumber", done.size()).fluentPut("finishMoney", money(done));
    }

    private static boolean in(Object when, long[] m) {
        long t = when == null ? -1 : Call.ms(when);
        return t >= m[0] && t < m[1];
    }

    /** The months of the posted period, newest first (without a period: this month). */
    private static List<long[]> months(Call c) {
        long[] p = c.period();
        long now = System.currentTimeMillis();
        long from = p == null || p[0] == Long.MIN_VALUE ? now : p[0], to = p == null || p[1] == Long.MAX_VALUE ? now : p[1] - 1;
        Calendar m = Calendar.getInstance();
        m.setTimeInMillis(Call.dayStart(to));
        m.set(Calendar.DAY_OF_MONTH, 1);
        List<long[]> out = new ArrayList<>();
        while (out.size() < 36) {
            long start = m.getTimeInMillis();
            m.add(Calendar.MONTH, 1);
            long end = m.getTimeInMillis();
            m.add(Calendar.MONTH, -2);
            out.add(new long[]{Math.max(start, p == null ? start : p[0]), Math.min(end, p == null ? end : p[1])});
            if (start <= from) break;
        }
        return out;
    }

    private static int year(long t) {
        Calendar k = Calendar.getInstance();
        k.setTimeInMillis(t);
        return k.get(Calendar.YEAR);
    }

    private static int monthOf(long t) {
        Calendar k = Calendar.getInstance();
        k.setTimeInMillis(t);
        return k.get(Calendar.MONTH) + 1;
    }

    private static String month(Object when) {
        return Call.day(Call.ms(when)).substring(0, 7);
    }
}
