package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Set;

/**
 * Backend stand-in, messages: the store's activity feed ("dynamic", written by the
 * customer tables), personal messages ("inbox": assignments, approval results, requests, notices), staff
 * requests to the boss to buy SMS (state 4) or staff seats (state 5), notices, SMS templates, and group SMS:
 * each text sent is stored in "sms" and costs the client's SMS balance (client.messageNum), which only a
 * paid purchase would raise.
 */
public final class MessageTable {
    private MessageTable() {
    }

    public static void register(Backend b) {
        b.on("msgtemplate!saveUpdateMsgtemplate", c -> {
            if (!c.has("msgID") && c.mine("msgtemplate").stream().filter(m -> Store.same(m.get("username"), c.user())).count() >= 10)
                throw new Call.Fail(10081, "最多保存10条短信模板");
        });
        b.lines(
                "totalRecord!msgRecord       LIST dynamic storeID msgType preusername=@msgusername at=creDate >msgRecord",
                "totalRecord!msginterim      LIST inbox username=$user",
                "msgtemplate!queryMsgtemplate LIST msgtemplate username=$user all sort=id",
                "msgtemplate!saveUpdateMsgtemplate SET msgtemplate ?msgID #msgID msgContent operDate=$now >.",
                "msgtemplate!saveUpdateMsgtemplate ADD msgtemplate ?!msgID #msgID username=$user operDate=$now >.");
        b.on("totalRecord!msginterim", c -> c.mine("inbox").stream().filter(m -> Store.same(m.get("username"), c.user())).forEach(m -> m.put("isread", 1)));
        // the type tabs of the feed, "全部" first
        b.on("totalRecord!queryMsgType", c -> {
            JSONArray a = new JSONArray();
            a.add(new JSONObject(true).fluentPut("msgType", "").fluentPut("msgName", "全部"));
            for (JSONObject t : CustomerTable.sortBy(c.mine("msgType").stream(), "msgType")) a.add(t.clone());
            c.out.put("data", a);
        });
        // purchase requests and history: state 0 the SMS ones, 2 the staff-seat ones (4 and 5 the requests themselves); the boss reads them
        b.on("message!queryMessage", c -> {
            int want = c.i("state");
            List<JSONObject> rs = c.mine("buyRequest").stream().filter(r -> (!c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID")))
                    && (!c.has("state") || r.getIntValue("state") == want || (want == 0 && r.getIntValue("buyType") == 0) || (want == 2 && r.getIntValue("buyType") == 1)))
                    .collect(Collectors.toList());
            if (c.role() == 0) rs.forEach(r -> r.put("isread", 1));
            JSONArray a = new JSONArray();
            for (JSONObject r : Store.page(CustomerTable.sortBy(rs.stream(), "-oprDate"), c.i("dataStart"))) a.add(r.clone());
            c.out.put("data", a);
        });
        b.on("message!restMessage", c -> c.out.put("restMessageNum", balance(c).getIntValue("messageNum")));
        b.on("message!sendMessage", c -> {
            Set<String> phones = new LinkedHashSet<>();
            // "all" picked: every customer the list's filters give but those unticked again (the posted phones)
            if (c.i("isall") == 1) for (JSONObject o : CustomerTable.orders(c)) phones.add(o.getString("cphone"));
            for (Object p : c.list("phones")) if (c.i("isall") == 1) phones.remove(Store.text(p)); else phones.add(Store.text(p));
            phones.removeIf(p -> p == null || p.isEmpty() || p.equals("null"));
            if (phones.isEmpty()) throw new Call.Fail(10002, "请选择客户");
            if (c.s("noteContent").trim().isEmpty()) throw new Call.Fail(10002, "请输入短信内容");
            int each = (c.s("noteContent").length() + 69) / 70, need = each * phones.size();
            JSONObject client = balance(c);
            if (need > client.getIntValue("messageNum")) throw new Call.Fail(10080, "短信余额不足，需要" + need + "条，剩余" + client.getIntValue("messageNum") + "条");
            client.put("messageNum", client.getIntValue("messageNum") - need);
            for (String p : phones) c.db.add("sms", new JSONObject(true).fluentPut("phone", p).fluentPut("content", c.s("noteContent"))
                    .fluentPut("clientID", c.client()).fluentPut("storeID", c.s("storeID")).fluentPut("oprUsername", c.user()));
        });
        b.on("message!findRedDot", c -> {
            long n = c.mine("buyRequest").stream().filter(r -> r.getIntValue("isread") == 0).count();
            c.out.put("unreadNum", n);
            c.out.put("isread", n > 0 ? 0 : 1);
            c.out.put("newType", n > 0 ? "buy" : "");
        });
        b.on("message!addBuyInfo", c -> {
            boolean sms = c.i("buyType") == 0;
            JSONObject r = new JSONObject(true);
            for (String f : new String[]{"storeID", "storeName", "oprName", "buyType"}) r.put(f, c.in.get(f));
            JSONObject me = c.me();
            r.put("state", sms ? 4 : 5);
            r.put("summary", c.s("oprName") + (sms ? "申请购买短信" : "申请增加员工名额"));
            r.put("oprDate", System.currentTimeMillis());
            r.put("prename", c.myName());
            r.put("preusername", c.user());
            r.put("role", me == null ? null : me.get("role"));
            r.put("emptype", me == null ? null : me.get("emptype"));
            r.put("isread", 0);
            r.put("clientID", c.client());
            c.db.add("buyRequest", r);
            for (JSONObject boss : c.mine("user")) if (boss.getIntValue("role") == 0) inbox(c, boss.getString("username"), "购买申请", r.getString("summary"), 3, null, "com.zenrotor.zenrotor.user.AllMsgActivity");
        });
        b.on("message!sendNotification", c -> {
            JSONObject to = (JSONObject) JSONObject.toJSON(c.in.get("receObject"));
            if (c.s("noteContent").trim().isEmpty()) throw new Call.Fail(10002, "请输入通知内容");
            Set<String> people = new LinkedHashSet<>();
            for (Object u : to == null || to.getJSONArray("usernameList") == null ? new JSONArray() : to.getJSONArray("usernameList")) people.add(Store.text(u));
            for (Object s : to == null || to.getJSONArray("storeIDList") == null ? new JSONArray() : to.getJSONArray("storeIDList"))
                for (JSONObject u : c.mine("user")) if (Store.same(u.get("storeID"), Store.text(s))) people.add(u.getString("username"));
            if (people.isEmpty()) throw new Call.Fail(10002, "请选择通知对象");
            c.db.add("notice", new JSONObject(true).fluentPut("noteContent", c.s("noteContent")).fluentPut("receObject", to).fluentPut("prename", c.myName()));
            for (String u : people) inbox(c, u, "通知", c.s("noteContent"), 0, null, null);
        });
        b.on("totalRecord!findExamineMsg", c -> unread(c, c.mine("rec").stream().filter(r -> r.getIntValue("recState") == 0).count()));
        b.on("totalRecord!overdueReddot", c -> unread(c, c.mine("after").stream().filter(a -> a.getIntValue("afterState") == 0 && CustomerTable.days(a.get("preAfterDate")) < 0).count()));
        b.on("totalRecord!findredDotNumber", c -> {
            String today = Call.day(System.currentTimeMillis());
            c.out.put("followers", c.mine("order").stream().filter(o -> Store.same(o.get("preusername"), c.user()) && o.get("nextDate") != null
                    && Store.text(o.get("nextDate")).compareTo(today) <= 0).count());
            c.out.put("msginterims", c.mine("inbox").stream().filter(m -> Store.same(m.get("username"), c.user()) && m.getIntValue("isread") == 0).count());
            c.out.put("receivables", c.role() == 0 ? c.mine("rec").stream().filter(r -> r.getIntValue("recState") == 0).count() : 0);
            c.out.put("unionRedDot", c.mine("unionInvite").stream().filter(i -> i.getIntValue("recState") == 0).count());
        });
        // personal messages about what happened to one's customers and applications
        b.on("orderInfo!turnOrder", c -> inbox(c, c.s("username"), "客户分配", c.myName() + "将客户" + c.record.getString("cname") + "分配给了您", 1, c.s("orderno"), "CustomerDetailActivity"));
        b.on("orderInfo!orderShare", c -> inbox(c, c.s("username"), "客户分享", c.myName() + "向您分享了客户", 1, null, "CustomerHomeFragment"));
        b.on("receivables!toExamineMoney", c -> {
            JSONObject r = c.one("rec", "serialNumber", c.s("serialNumber"));
            inbox(c, r.getString("preusername"), "审批结果", "您的申请已" + (r.getIntValue("recState") == 1 ? "通过" : "被驳回") + "：" + r.getString("cname"), 2,
                    r.getIntValue("moneyType") == 2 ? r.getString("orderno") : r.getString("serialNumber"), r.getIntValue("moneyType") == 2 ? "CustomerDetailActivity" : "ReceivablesDetailActivity");
        });
    }

    private static JSONObject balance(Call c) {
        JSONObject client = c.one("client", "clientID", c.client());
        if (client == null) throw Call.missing();
        return client;
    }

    private static void unread(Call c, long n) {
        c.out.put("unreadNum", n);
        c.out.put("isread", n > 0 ? 0 : 1);
    }

    /** A personal message; andMethod names the screen a tap opens (onlyCode: the order or receipt). */
    static void inbox(Call c, String username, String title, String text, int type, String onlyCode, String screen) {
        JSONObject to = username == null ? null : c.db.find("user", "username", username);
        if (to == null) return;
        c.db.add("inbox", new JSONObject(true).fluentPut("username", username).fluentPut("clientID", to.get("clientID")).fluentPut("msgID", c.db.next())
                .fluentPut("msgtitle", title).fluentPut("contents", text).fluentPut("msgtype", type).fluentPut("onlyCode", onlyCode)
                .fluentPut("andMethod", screen).fluentPut("isread", 0));
    }
}
