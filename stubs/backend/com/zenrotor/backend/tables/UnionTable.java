package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Backend stand-in, brand unions: a union ("union", actState 1 running, 4 dissolved) of member
 * clients ("unionMember": their brand and taking-part stores; recState 0 invited, 1 joined, 2 declined, 3
 * left), its stage events ("activity") and the customer leads members push to each other ("unionPush": the
 * lead is copied into the receiver's customers; it counts as signed once that copy is signed). Members'
 * records are shared across clients, so these collections carry shareClientID/recClientID, not clientID.
 */
public final class UnionTable {
    /** The screen a union invitation opens (the message's andMethod; onlyCode is the union). */
    static final String UNION_DETAIL = "com.zenrotor.zenrotor.union.UnionDetailActivity";

    private UnionTable() {
    }

    public static void register(Backend b) {
        b.lines("union!addOrUpdateNotice   SET activity #activityID notice pictures");
        b.on("union!addOrUpdateNotice", c -> {
            for (JSONObject m : joined(c, c.record.getString("unionID")))
                if (!Store.same(m.get("memberClientID"), c.client())) inbox(c, m.getString("recphone"), "活动公告", c.record.getString("unionName") + "：" + c.s("notice"), null, null);
        });
        b.on("union!examineStoreInfo", c -> c.out.put("isSetBrand", c.mine("store").stream().allMatch(s -> s.get("brandID") != null && !s.getString("brandID").isEmpty()) ? 1 : 0));
        b.on("union!creatUnion", c -> {
            long now = System.currentTimeMillis();
            long sta = c.has("staTime") && c.d("staTime") > 0 ? (long) c.d("staTime") : now, end = c.has("endTime") && c.d("endTime") > 0 ? (long) c.d("endTime") : now + 365L * 86400000;
            if (c.i("unionOrActivity") == 1) {
                JSONObject u = union(c, c.s("unionID"));
                if (activity(c, u.getString("unionID")) != null) throw new Call.Fail(10090, "当前活动结束后才可再次设置~");
                JSONObject a = c.db.add("activity", new JSONObject(true).fluentPut("activityID", c.db.next()).fluentPut("unionID", u.get("unionID"))
                        .fluentPut("unionName", c.s("unionName")).fluentPut("staTime", String.valueOf(sta)).fluentPut("endTime", String.valueOf(end)).fluentPut("actState", 1));
                c.out.put("unionID", u.get("unionID"));
                c.out.put("activityID", a.get("activityID"));
                return;
            }
            if (current(c) != null) throw new Call.Fail(10091, "您已加入其他联盟");
            JSONObject u = c.db.add("union", new JSONObject(true).fluentPut("unionID", c.db.next()).fluentPut("unionName", c.s("unionName"))
                    .fluentPut("president", c.myName()).fluentPut("phone", c.user()).fluentPut("presidentClientID", c.client())
                    .fluentPut("staTime", String.valueOf(sta)).fluentPut("endTime", String.valueOf(end)).fluentPut("actState", 1));
            join(c, u.getString("unionID"), c.client(), ids(c.list("storeInfo")), 1);
            c.out.put("unionID", u.get("unionID"));
        });
        b.on("union!detailUnion", c -> {
            if (c.has("activityID")) {
                c.out.putAll(event(c, c.db.find("activity", "activityID", c.s("activityID"))));
                return;
            }
            JSONObject u = c.has("unionID") ? union(c, c.s("unionID")) : current(c);
            if (u == null) {
                c.out.put("type", -1);
                return;
            }
            c.out.putAll(detail(c, u));
        });
        b.on("union!myUnionList", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : members(c, null)) if (Store.same(m.get("memberClientID"), c.client())) {
                JSONObject u = c.db.find("union", "unionID", m.get("unionID"));
                if (u == null || (c.has("recState") && !Store.same(m.get("recState"), c.s("recState"))) || (c.has("actState") && !Store.same(u.get("actState"), c.s("actState")))) continue;
                a.add(detail(c, u));
            }
            c.out.put("data", a);
        });
        b.on("union!updateUnion", c -> {
            if (c.i("unionOrActivity") == 1) {
                JSONObject a = c.db.find("activity", "activityID", c.s("activityID"));
                if (a == null) throw Call.missing();
                for (String f : new String[]{"staTime", "endTime"}) if (c.d(f) > 0) a.put(f, String.valueOf((long) c.d(f)));
                if (c.has("unionName")) a.put("unionName", c.s("unionName"));
                return;
            }
            JSONObject u = union(c, c.s("unionID"));
            if (c.has("unionName")) u.put("unionName", c.s("unionName"));
            if (c.has("rules")) u.put("rules", c.s("rules"));
            for (Object id : c.list("deleteBrandIDs"))
                for (JSONObject m : members(c, u.getString("unionID"))) if (Store.same(m.get("brandID"), id) && !Store.same(m.get("memberClientID"), u.get("presidentClientID"))) m.put("recState", 3);
            if (c.in.get("storeInfo") != null) mine(c, u.getString("unionID")).put("storeID", ids(c.list("storeInfo")));
        });
        b.on("union!deleteUnion", c -> {
            int what = c.i("deleteOrQuit");
            if (what == 2 || c.i("unionOrActivity") == 1) {
                JSONObject a = c.db.find("activity", "activityID", c.s("activityID"));
                if (a == null) throw Call.missing();
                c.db.remove("activity", a);
                return;
            }
            JSONObject u = union(c, c.s("unionID"));
            if (what == 0) {
                if (!Store.same(u.get("presidentClientID"), c.client())) throw new Call.Fail(10092, "只有盟主可以解散联盟");
                u.put("actState", 4);
            } else mine(c, u.getString("unionID")).put("recState", 3);
        });
        b.on("union!restartUnion", c -> union(c, c.s("unionID")).put("actState", 1));
        b.on("union!joinUnion", c -> {
            JSONObject m = mine(c, c.s("unionID"));
            if (c.i("isAgree") == 1 && current(c) != null && !Store.same(current(c).get("unionID"), c.s("unionID"))) throw new Call.Fail(10091, "您已加入其他联盟");
            m.put("recState", c.i("isAgree") == 1 ? 1 : 2);
        });
        b.on("union!storeInUnion", c -> mine(c, c.s("unionID")).put("storeID", c.s("storeID")));
        b.on("union!findStoreByPhone", c -> {
            JSONObject who = c.db.find("user", "username", c.s("phone"));
            if (who == null) {
                c.out.fluentPut("isBoss", -1).fluentPut("isSetBrand", -1).fluentPut("isOtherUnion", -1).put("storeInfo", new JSONArray());
                return;
            }
            JSONObject boss = who.getIntValue("role") == 0 ? who : c.db.where("user", u -> Store.same(u.get("clientID"), who.get("clientID")) && u.getIntValue("role") == 0).stream().findFirst().orElse(who);
            boolean isBoss = boss == who;
            JSONArray stores = new JSONArray();
            for (JSONObject s : c.db.where("store", s -> Store.same(s.get("clientID"), boss.get("clientID")))) {
                JSONObject m = c.has("unionID") ? members(c, c.s("unionID")).stream().filter(x -> Store.same(x.get("memberClientID"), boss.get("clientID"))).findFirst().orElse(null) : null;
                stores.add(new JSONObject(true).fluentPut("storeID", s.get("storeID")).fluentPut("storeName", s.get("storeName")).fluentPut("brandID", s.get("brandID")).fluentPut("brand", s.get("brand"))
                        .fluentPut("bossName", boss.get("realName")).fluentPut("bossUsername", boss.get("username")).fluentPut("isToAdd", m != null && Store.same(m.get("storeID"), s.get("storeID")) ? 1 : 0));
            }
            c.out.put("isBoss", isBoss ? 1 : 0);
            c.out.put("isSetBrand", stores.stream().allMatch(s -> ((JSONObject) s).get("brandID") != null) ? 1 : 0);
            c.out.put("isOtherUnion", members(c, null).stream().anyMatch(m -> Store.same(m.get("memberClientID"), boss.get("clientID")) && m.getIntValue("recState") == 1
                    && !Store.same(m.get("unionID"), c.s("unionID"))) ? 1 : 0);
            c.out.put("storeInfo", stores);
        });
        b.on("union!brandAddToUnion", c -> {
            JSONObject boss = c.db.find("user", "username", c.s("username"));
            if (boss == null) throw Call.missing();
            JSONObject u = union(c, c.s("unionID"));
            join(c, c.s("unionID"), boss.getString("clientID"), ids(c.list("storeInfo")), 0);
            inbox(c, boss.getString("username"), "联盟邀请", c.myName() + "邀请您的品牌加入联盟：" + u.getString("unionName"), u.getString("unionID"), UNION_DETAIL);
        });
        b.on("union!inviteToJoin", c -> {
            for (Object x : c.list("userInfo")) {
                JSONObject boss = c.db.find("user", "username", ((JSONObject) JSONObject.toJSON(x)).get("username"));
                if (boss != null) join(c, c.s("unionID"), boss.getString("clientID"), "", 0);
            }
        });
        b.on("union!sendMessageInvite", c -> c.db.add("sms", new JSONObject(true).fluentPut("phone", c.s("phone"))
                .fluentPut("content", c.s("realName") + "您好，" + c.myName() + "邀请您的门店加入品牌联盟，下载应用注册后即可加入。")));
        b.on("union!findAlreadyInvite", c -> c.out.put("data", members(c, c.s("unionID")).stream()
                .map(m -> new JSONObject(true).fluentPut("recname", m.get("recname")).fluentPut("recState", m.get("recState")).fluentPut("recphone", m.get("recphone")))
                .collect(Collectors.toCollection(JSONArray::new))));
        b.on("union!unionMember", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : joined(c, c.s("unionID")))
                for (JSONObject s : c.db.where("store", s -> Store.same(s.get("storeID"), m.get("storeID"))))
                    a.add(new JSONObject(true).fluentPut("brandID", s.get("brandID")).fluentPut("brand", s.get("brand")).fluentPut("storeName", s.get("storeName")));
            c.out.put("data", a);
        });
        b.on("union!findUserInfo", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject m : joined(c, c.s("unionID"))) if (!Store.same(m.get("memberClientID"), c.client()))
                for (JSONObject u : c.db.where("user", u -> Store.same(u.get("clientID"), m.get("memberClientID")) && u.getIntValue("isuse") != 0
                        && (u.getIntValue("role") == 0 || (u.getIntValue("role") == 1 && Store.same(u.get("storeID"), m.get("storeID"))))))
                    a.add(u.clone().fluentPut("brandID", m.get("brandID")).fluentPut("brand", m.get("brand")));
            c.out.put("data", a);
        });
        b.on("union!pushOrder", UnionTable::push);
        b.on("orderInfo!detailOrderInfo", c -> {
            if (c.out.get("unionID") != null || c.out.get("storeID") == null) return;
            JSONObject u = current(c);
            if (u == null || !Store.same(mine(c, u.getString("unionID")).get("storeID"), c.out.get("storeID"))) return;
            JSONObject a = activity(c, u.getString("unionID"));
            c.out.put("unionID", u.get("unionID"));
            if (a != null && Call.ms(a.get("staTime")) <= System.currentTimeMillis()) c.out.put("activityID", a.get("activityID"));
        });
        b.on("totalRecord!findredDotNumber", c -> c.out.put("unionRedDot", members(c, null).stream()
                .filter(m -> Store.same(m.get("memberClientID"), c.client()) && m.getIntValue("recState") == 0).count()));
        b.on("union!relatedToMeOrder", c -> c.out.put("data", CustomerTable.page(c, sorted(pushes(c).stream()
                .filter(p -> Store.same(c.i("pushType") == 1 ? p.get("receiveUsername") : p.get("shareUsername"), c.user()))), null)));
        b.on("union!pushOrderList", c -> {
            List<JSONObject> rows = sorted(pushes(c).stream().filter(p -> Store.same(c.i("myOrOther") == 1 ? p.get("receiveUsername") : p.get("shareUsername"), c.user())));
            c.out.put("totalNumber", rows.size());
            c.out.put("successNumber", rows.stream().filter(p -> p.getIntValue("isSign") == 1).count());
            c.out.put("orderInfo", CustomerTable.page(c, rows, null));
        });
        b.on("union!unionPushOrder", c -> c.out.put("data", CustomerTable.page(c, sorted(pushes(c).stream()
                .filter(p -> !c.has("storeID") || Store.same(p.get("storeID"), c.s("storeID")) || Store.same(p.get("recStoreID"), c.s("storeID")))
                .map(p -> p.fluentPut("isJump", Store.same(p.get("recClientID"), c.client()) || Store.same(p.get("shareClientID"), c.client()) ? 1 : 0)
                        .fluentPut("shareColour", Store.same(p.get("shareClientID"), c.client()) ? 1 : 0).fluentPut("recColour", Store.same(p.get("recClientID"), c.client()) ? 1 : 0)
                        .fluentPut("orderno", Store.same(p.get("recClientID"), c.client()) ? p.get("recOrderno") : p.get("orderno")).fluentPut("oprTime", p.get("creDate")))), null)));
        b.on("union!allBrandData", c -> {
            // per brand: signed leads it brought (pushed) and was brought (received), and all orders its stores signed
            List<JSONObject> ps = pushes(c);
            String unionID = unionOf(c);
            JSONObject ev = c.has("activityID") ? c.db.find("activity", "activityID", c.s("activityID")) : null;
            long[] p = ev != null && !c.has("staTime") ? new long[]{Call.ms(ev.get("staTime")), end(ev)} : c.period();
            List<JSONObject> rows = new ArrayList<>();
            String mineBrand = mine(c, unionID).getString("brandID");
            for (Map.Entry<String, String> b2 : brands(c).entrySet()) {
                String id = b2.getKey();
                long my = ps.stream().filter(x -> x.getIntValue("isSign") == 1 && Store.same(x.get("brandID"), id)).count();
                long other = ps.stream().filter(x -> x.getIntValue("isSign") == 1 && Store.same(x.get("recBrandID"), id)).count();
                String stores = joined(c, unionID).stream().filter(m -> Store.same(m.get("brandID"), id)).map(m -> Store.text(m.get("storeID"))).collect(Collectors.joining(","));
                long all = c.db.where("order", o -> o.getIntValue("orderType") >= 1 && !stores.isEmpty() && Store.same(o.get("storeID"), stores) && c.within(o.get("signDate"), p)).size();
                rows.add(new JSONObject(true).fluentPut("brandID", id).fluentPut("brand", b2.getValue()).fluentPut("myNumber", my).fluentPut("otherNumber", other)
                        .fluentPut("allNumber", all).fluentPut("isOwner", Store.same(id, mineBrand) ? 1 : 0).fluentPut("brands", brands(c).size()));
            }
            rows.sort((x, y) -> Long.compare(y.getLongValue("myNumber") * 100000 + y.getLongValue("otherNumber"), x.getLongValue("myNumber") * 100000 + x.getLongValue("otherNumber")));
            for (int i = 0; i < rows.size(); i++) rows.get(i).put("rankNumber", i + 1);
            c.out.put("data", new JSONArray(new ArrayList<>(rows)));
        });
        b.on("union!otherBrandInfo", c -> {
            List<JSONObject> ps = pushes(c);
            c.out.put("pushInfo", rate(ps.stream().filter(p -> Store.same(p.get("brandID"), c.s("brandID"))).collect(Collectors.toList()), "recBrandID"));
            c.out.put("acceptInfo", rate(ps.stream().filter(p -> Store.same(p.get("recBrandID"), c.s("brandID"))).collect(Collectors.toList()), "brandID"));
        });
        b.on("union!brandMonoRate", c -> {
            boolean pushed = c.i("pushType") == 0;
            List<JSONObject> ps = pushes(c).stream().filter(p -> Store.same(p.get(pushed ? "brandID" : "recBrandID"), c.s("brandID"))).collect(Collectors.toList());
            c.out.put("data", group(ps, p -> p.getString(pushed ? "recBrandID" : "brandID"), g -> new JSONObject(true).fluentPut("brand", g.get(0).get("brand"))
                    .fluentPut("recbrand", g.get(0).get("recBrand")).fluentPut("number", signed(g)).fluentPut("total", g.size()).fluentPut("ranking", signed(g) * 100.0 / g.size())));
        });
        b.on("union!chanceData", c -> c.out.put("data", group(pushes(c), p -> p.getString("brandID"), g -> new JSONObject(true).fluentPut("brandID", g.get(0).get("brandID"))
                .fluentPut("brand", g.get(0).get("brand")).fluentPut("number", signed(g)).fluentPut("total", g.size()).fluentPut("ranking", signed(g) + "/" + g.size()))));
        b.on("union!monoRateData", c -> c.out.put("data", group(pushes(c).stream().filter(p -> !c.has("brandID") || Store.same(p.get("brandID"), c.s("brandID"))).collect(Collectors.toList()),
                p -> p.getString("shareUsername"), g -> new JSONObject(true).fluentPut("shareName", g.get(0).get("shareName")).fluentPut("number", signed(g))
                        .fluentPut("total", g.size()).fluentPut("ranking", signed(g) + "/" + g.size()))));
        b.on("union!signOrderInfo", c -> c.out.put("data", CustomerTable.page(c, new ArrayList<>(group(pushes(c).stream().filter(p -> p.getIntValue("isSign") == 1)
                .filter(p -> !c.has("conditions") || (Store.text(p.get("cname")) + Store.text(p.get("cphone"))).contains(c.s("conditions"))).collect(Collectors.toList()),
                p -> p.getString("cphone"), g -> new JSONObject(true).fluentPut("cname", g.get(0).get("cname")).fluentPut("cphone", g.get(0).get("cphone")).fluentPut("number", g.size())
                        .fluentPut("signInfo", g.stream().map(p -> new JSONObject(true).fluentPut("pushBrand", p.get("brand")).fluentPut("recBrand", p.get("recBrand"))).collect(Collectors.toCollection(JSONArray::new)))))
                .stream().map(x -> (JSONObject) x).collect(Collectors.toList()), null)));
        b.on("union!storeBrandTotal", c -> {
            List<JSONObject> ps = pushes(c).stream().filter(p -> Store.same(p.get("storeID"), c.s("storeID")) || Store.same(p.get("recStoreID"), c.s("storeID"))).collect(Collectors.toList());
            List<JSONObject> my = ps.stream().filter(p -> Store.same(p.get("storeID"), c.s("storeID"))).collect(Collectors.toList());
            List<JSONObject> other = ps.stream().filter(p -> Store.same(p.get("recStoreID"), c.s("storeID"))).collect(Collectors.toList());
            c.out.put("myNumber", my.size());
            c.out.put("otherNumber", other.size());
            c.out.put("myTotal", group(my, p -> p.getString("recBrandID"), g -> new JSONObject(true).fluentPut("brandID", g.get(0).get("recBrandID")).fluentPut("number", g.size())));
            c.out.put("otherTotal", group(other, p -> p.getString("brandID"), g -> new JSONObject(true).fluentPut("brandID", g.get(0).get("brandID")).fluentPut("number", g.size())));
        });
        b.on("union!storeBrandData", c -> c.out.put("data", CustomerTable.page(c, sorted(pushes(c).stream()
                .filter(p -> Store.same(c.i("isUnion") == 1 ? p.get("recStoreID") : p.get("storeID"), c.s("storeID")))
                .map(p -> p.fluentPut("num", 1).fluentPut("signDate", p.get("signDate") == null ? 0 : Call.ms(p.get("signDate"))))), null)));
        b.on("union!myBrandData", c -> {
            List<JSONObject> ps = pushes(c);
            JSONArray stores = new JSONArray();
            for (JSONObject s : c.mine("store")) {
                List<JSONObject> here = ps.stream().filter(p -> Store.same(p.get("storeID"), s.get("storeID")) || Store.same(p.get("recStoreID"), s.get("storeID"))).collect(Collectors.toList());
                stores.add(new JSONObject(true).fluentPut("storeID", s.get("storeID")).fluentPut("storeName", s.get("storeName")).fluentPut("totlaInfo",
                        group(here, p -> Store.same(p.get("storeID"), s.get("storeID")) ? p.getString("recBrand") : p.getString("brand"), g -> new JSONObject(true)
                                .fluentPut("brand", Store.same(g.get(0).get("storeID"), s.get("storeID")) ? g.get(0).get("recBrand") : g.get(0).get("brand"))
                                .fluentPut("mynum", g.stream().filter(p -> Store.same(p.get("storeID"), s.get("storeID"))).count())
                                .fluentPut("othernum", g.stream().filter(p -> Store.same(p.get("recStoreID"), s.get("storeID"))).count()))));
            }
            c.out.put("myTotal", ps.stream().filter(p -> Store.same(p.get("shareClientID"), c.client())).count());
            c.out.put("otherTotal", ps.stream().filter(p -> Store.same(p.get("recClientID"), c.client())).count());
            c.out.put("sinfoTotal", stores);
        });
    }

    // ---- members ----

    private static JSONObject union(Call c, String id) {
        JSONObject u = c.db.find("union", "unionID", id);
        if (u == null) throw Call.missing();
        return u;
    }

    private static List<JSONObject> members(Call c, String unionID) {
        return c.db.where("unionMember", m -> unionID == null || Store.same(m.get("unionID"), unionID));
    }

    private static List<JSONObject> joined(Call c, String unionID) {
        return members(c, unionID).stream().filter(m -> m.getIntValue("recState") == 1).collect(Collectors.toList());
    }

    /** The caller's membership of the union (missing: errcode 10026). */
    private static JSONObject mine(Call c, String unionID) {
        return members(c, unionID).stream().filter(m -> Store.same(m.get("memberClientID"), c.client())).findFirst().orElseThrow(Call::missing);
    }

    /** The running union the caller has joined, or null. */
    private static JSONObject current(Call c) {
        for (JSONObject m : members(c, null))
            if (Store.same(m.get("memberClientID"), c.client()) && m.getIntValue("recState") == 1) {
                JSONObject u = c.db.find("union", "unionID", m.get("unionID"));
                if (u != null && u.getIntValue("actState") < 4) return u;
            }
        return null;
    }

    private static String unionOf(Call c) {
        if (c.has("unionID")) return c.s("unionID");
        JSONObject a = c.db.find("activity", "activityID", c.s("activityID"));
        if (a != null) return a.getString("unionID");
        JSONObject u = current(c);
        if (u == null) throw Call.missing();
        return u.getString("unionID");
    }

    /** Adds (or re-invites) a client to the union with its stores; its brand is its first store's. */
    private static void join(Call c, String unionID, String clientID, String storeIDs, int state) {
        JSONObject boss = c.db.where("user", u -> Store.same(u.get("clientID"), clientID) && u.getIntValue("role") == 0).stream().findFirst().orElse(null);
        List<JSONObject> stores = c.db.where("store", s -> Store.same(s.get("clientID"), clientID) && (storeIDs.isEmpty() || Store.same(s.get("storeID"), storeIDs)));
        JSONObject m = members(c, unionID).stream().filter(x -> Store.same(x.get("memberClientID"), clientID)).findFirst().orElse(null);
        if (m == null) m = c.db.add("unionMember", new JSONObject(true).fluentPut("unionID", unionID).fluentPut("memberClientID", clientID));
        m.put("recState", state);
        m.put("storeID", stores.stream().map(s -> s.getString("storeID")).collect(Collectors.joining(",")));
        m.put("brandID", stores.isEmpty() ? null : stores.get(0).get("brandID"));
        m.put("brand", stores.isEmpty() ? null : stores.get(0).get("brand"));
        m.put("recname", boss == null ? null : boss.get("realName"));
        m.put("recphone", boss == null ? null : boss.get("username"));
    }

    private static String ids(JSONArray stores) {
        return stores.stream().map(s -> s instanceof String ? (String) s : Store.text(((JSONObject) JSONObject.toJSON(s)).get("storeID"))).collect(Collectors.joining(","));
    }

    /** The union's running (not yet ended) event, or null. */
    private static JSONObject activity(Call c, String unionID) {
        long now = System.currentTimeMillis();
        return c.db.where("activity", a -> Store.same(a.get("unionID"), unionID) && end(a) > now).stream().findFirst().orElse(null);
    }

    /** An event runs from its start to the end of its end day (the app posts the end day's midnight). */
    private static long end(JSONObject a) {
        return Call.dayStart(Call.ms(a.get("endTime"))) + 86400000L;
    }

    /** 0 not started, 1 running, 4 ended. */
    private static int state(JSONObject a) {
        long now = System.currentTimeMillis();
        return now < Call.ms(a.get("staTime")) ? 0 : now < end(a) ? 1 : 4;
    }

    /** DetailUnionResult of an event: its name, dates and state, with its union's brands, stores and the caller's part. */
    private static JSONObject event(Call c, JSONObject a) {
        if (a == null) throw Call.missing();
        JSONObject d = detail(c, union(c, a.getString("unionID")));
        for (String f : new String[]{"activityID", "unionName", "staTime", "endTime", "notice", "pictures"}) d.put(f, a.get(f));
        d.put("actState", state(a));
        d.put("type", state(a) == 1 ? 1 : 0);
        return d;
    }

    /** A personal message for a user of any client (andMethod: the screen a tap opens with onlyCode). */
    private static void inbox(Call c, String username, String title, String text, String onlyCode, String screen) {
        JSONObject to = username == null ? null : c.db.find("user", "username", username);
        if (to == null) return;
        c.db.add("inbox", new JSONObject(true).fluentPut("username", username).fluentPut("clientID", to.get("clientID")).fluentPut("msgID", c.db.next())
                .fluentPut("msgtitle", title).fluentPut("contents", text).fluentPut("msgtype", 4).fluentPut("onlyCode", onlyCode)
                .fluentPut("andMethod", screen).fluentPut("isread", 0));
    }

    /** DetailUnionResult: the union, its member brands and stores, the caller's stores and its events. */
    private static JSONObject detail(Call c, JSONObject u) {
        JSONObject d = u.clone();
        String id = u.getString("unionID");
        JSONObject me = members(c, id).stream().filter(m -> Store.same(m.get("memberClientID"), c.client())).findFirst().orElse(null);
        JSONObject act = activity(c, id);
        long now = System.currentTimeMillis();
        d.put("recState", me == null ? -1 : me.get("recState"));
        d.put("recphone", me == null ? null : me.get("recphone"));
        d.put("today", Call.day(now));
        d.put("ishave", act != null ? 1 : 0);
        d.put("type", act != null && Call.ms(act.get("staTime")) <= now ? 1 : 0);
        d.put("brands", brands(c, id).entrySet().stream().map(e -> new JSONObject(true).fluentPut("brandID", e.getKey()).fluentPut("brand", e.getValue())).collect(Collectors.toCollection(JSONArray::new)));
        d.put("bnumber", ((JSONArray) d.get("brands")).size());
        d.put("snumber", joined(c, id).stream().mapToInt(m -> m.getString("storeID") == null || m.getString("storeID").isEmpty() ? 0 : m.getString("storeID").split(",").length).sum());
        d.put("storeInfo", me == null ? new JSONArray() : c.db.where("store", s -> Store.same(s.get("storeID"), me.get("storeID"))).stream().map(JSONObject::clone).collect(Collectors.toCollection(JSONArray::new)));
        JSONArray acts = new JSONArray();
        for (JSONObject a : c.db.where("activity", a -> Store.same(a.get("unionID"), id)))
            acts.add(a.clone().fluentPut("actState", state(a)).fluentPut("recState", d.get("recState")).fluentPut("bnumber", d.get("bnumber")).fluentPut("snumber", d.get("snumber")));
        d.put("activity", acts);
        if (act != null && state(act) == 1) {
            d.put("activityID", act.get("activityID"));
            d.put("notice", act.get("notice"));
            d.put("pictures", act.get("pictures"));
            d.put("promptMsg", act.getString("unionName") + "：" + Call.day(Call.ms(act.get("staTime"))) + "至" + Call.day(Call.ms(act.get("endTime"))));
        }
        return d;
    }

    private static Map<String, String> brands(Call c, String unionID) {
        Map<String, String> out = new LinkedHashMap<>();
        for (JSONObject m : joined(c, unionID)) if (m.get("brandID") != null) out.put(m.getString("brandID"), m.getString("brand"));
        return out;
    }

    private static Map<String, String> brands(Call c) {
        return brands(c, unionOf(c));
    }

    // ---- leads pushed between members ----

    /** union!pushOrder: the customer is copied into each receiver's customers as a new intention. */
    private static void push(Call c) {
        JSONObject o = c.need("order", "orderno");
        String unionID = unionOf(c);
        JSONObject from = mine(c, unionID);
        JSONObject fromStore = c.db.find("store", "storeID", o.get("storeID"));
        String[] names = c.s("realName").split(",");
        String[] users = c.s("username").split(",");
        if (c.s("username").isEmpty()) throw new Call.Fail(10002, "请选择推送对象");
        for (int i = 0; i < users.length; i++) {
            JSONObject to = c.db.find("user", "username", users[i]);
            if (to == null) throw Call.missing();
            JSONObject toStore = c.db.find("store", "storeID", to.getString("storeID").split(",")[0]);
            JSONObject copy = new JSONObject(true);
            for (String f : new String[]{"cname", "cphone", "cplot", "caddress", "clevel"}) copy.put(f, o.get(f));
            copy.fluentPut("orderno", c.db.next()).fluentPut("orderType", 0).fluentPut("clientID", to.get("clientID")).fluentPut("storeID", toStore == null ? null : toStore.get("storeID"))
                    .fluentPut("storeName", toStore == null ? null : toStore.get("storeName")).fluentPut("preusername", to.get("username")).fluentPut("prename", to.get("realName"))
                    .fluentPut("orderSource", 2).fluentPut("isread", 0).fluentPut("sourcename", c.myName()).fluentPut("sourceusername", c.user()).fluentPut("sourceDate", Call.day(System.currentTimeMillis()))
                    .fluentPut("unionID", unionID).fluentPut("activityID", c.has("activityID") ? c.s("activityID") : null).fluentPut("memo", c.s("message"));
            c.db.add("order", copy);
            JSONObject me = c.me();
            c.db.add("unionPush", new JSONObject(true).fluentPut("unionID", unionID).fluentPut("activityID", c.has("activityID") ? c.s("activityID") : null)
                    .fluentPut("orderno", o.get("orderno")).fluentPut("cname", o.get("cname")).fluentPut("cphone", o.get("cphone")).fluentPut("cplot", o.get("cplot")).fluentPut("clevel", o.get("clevel"))
                    .fluentPut("orderType", c.i("type")).fluentPut("shareClientID", c.client()).fluentPut("storeID", o.get("storeID")).fluentPut("storeName", o.get("storeName"))
                    .fluentPut("brandID", fromStore != null && fromStore.get("brandID") != null ? fromStore.get("brandID") : from.get("brandID"))
                    .fluentPut("brand", fromStore != null && fromStore.get("brand") != null ? fromStore.get("brand") : from.get("brand"))
                    .fluentPut("shareName", c.myName()).fluentPut("shareUsername", c.user()).fluentPut("shareImageUrl", me == null ? null : me.get("imageUrl"))
                    .fluentPut("recClientID", to.get("clientID")).fluentPut("recStoreID", copy.get("storeID")).fluentPut("recStoreName", copy.get("storeName"))
                    .fluentPut("recBrandID", toStore == null ? null : toStore.get("brandID")).fluentPut("recBrand", toStore == null ? null : toStore.get("brand"))
                    .fluentPut("recOrderno", copy.get("orderno")).fluentPut("receiveName", i < names.length ? names[i] : to.get("realName")).fluentPut("receiveUsername", to.get("username"))
                    .fluentPut("recImageUrl", to.get("imageUrl")).fluentPut("message", c.s("message")).fluentPut("shareDate", String.valueOf(System.currentTimeMillis())));
            inbox(c, to.getString("username"), "联盟推单", c.myName() + "向您推送了客户" + o.getString("cname"), copy.getString("orderno"), "CustomerDetailActivity");
        }
        CustomerTable.log(c, o, -1, "向联盟成员推送了客户");
    }

    /** The union's (or event's) pushes in the posted period, each marked signed when its copy is. */
    private static List<JSONObject> pushes(Call c) {
        String unionID = c.has("unionID") || c.has("activityID") ? unionOf(c) : null;
        long[] p = c.period();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : c.db.where("unionPush", x -> (unionID == null || Store.same(x.get("unionID"), unionID)) && (!c.has("activityID") || Store.same(x.get("activityID"), c.s("activityID")))
                && (unionID != null || Store.same(x.get("shareClientID"), c.client()) || Store.same(x.get("recClientID"), c.client())) && c.within(x.get("creDate"), p))) {
            JSONObject v = x.clone();
            JSONObject copy = c.db.find("order", "orderno", x.get("recOrderno"));
            v.put("isSign", copy != null && copy.getIntValue("orderType") >= 1 ? 1 : 0);
            v.put("ischeck", copy != null && copy.get("followDate") != null ? 1 : 0);
            if (copy != null && copy.get("signDate") != null) v.put("signDate", Call.time(Call.ms(copy.get("signDate"))));
            out.add(v);
        }
        return out;
    }

    private static List<JSONObject> sorted(java.util.stream.Stream<JSONObject> rows) {
        return CustomerTable.sortBy(rows, "-creDate");
    }

    private static int signed(List<JSONObject> ps) {
        return (int) ps.stream().filter(p -> p.getIntValue("isSign") == 1).count();
    }

    private static JSONObject rate(List<JSONObject> ps, String otherBrand) {
        return new JSONObject(true).fluentPut("totalNumber", ps.size()).fluentPut("isSignNumber", signed(ps))
                .fluentPut("monoRate", ps.isEmpty() ? 0 : signed(ps) * 100.0 / ps.size()).fluentPut("brandNumber", ps.stream().map(p -> p.get(otherBrand)).distinct().count());
    }

    private static JSONArray group(List<JSONObject> rows, Function<JSONObject, String> key, Function<List<JSONObject>, JSONObject> row) {
        Map<String, List<JSONObject>> g = new LinkedHashMap<>();
        for (JSONObject r : rows) g.computeIfAbsent(String.valueOf(key.apply(r)), k -> new ArrayList<>()).add(r);
        JSONArray a = new JSONArray();
        for (List<JSONObject> x : g.values()) a.add(row.apply(x));
        return a;
    }
}
