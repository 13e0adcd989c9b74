package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Backend stand-in, customers and orders: a customer is an "order" record whose orderType is
 * its stage (0 intention, 1 signed, 2 awaiting install, 3 installed, 4 completed, 5 in after-sale, 6 after-sale
 * done); after-sale cases are "after" records (afterState 0 pending, 1 done), follow-ups "follow" records.
 * Every change of a customer is written to its history ("oper") and the store's activity feed ("dynamic");
 * a customer someone else gave the owner stays unread (isread 0) until the owner opens it.
 * Money shown on a customer is computed from its receivables ("rec", see {@link ApprovalTable}).
 */
public final class CustomerTable {
    /** Activity feed types: name, screen a tap opens, colour. */
    static final String[][] FEED = {{"新增客户", "CustomerDetailActivity"}, {"签约", "CustomerDetailActivity"}, {"删除客户", ""},
            {"收款", "ReceivablesDetailActivity"}, {"退款", "ReceivablesDetailActivity"}, {"安装", "CustomerDetailActivity"},
            {"完成订单", "CustomerDetailActivity"}, {"售后", "CustomerDetailEspecialActivity"}, {"跟进", "CustomerDetailActivity"}};
    static final int NEW = 0, SIGN = 1, DELETE = 2, RECEIPT = 3, REFUND = 4, INSTALL = 5, FINISH = 6, AFTER = 7, FOLLOW = 8;

    private CustomerTable() {
    }

    public static void register(Backend b) {
        for (int t = 0; t < FEED.length; t++) b.seed("msgType", "{msgType:'" + t + "',msgName:'" + FEED[t][0] + "'}");
        b.view("order", CustomerTable::detail);
        b.view("item", CustomerTable::item);
        b.view("after", CustomerTable::afterItem);
        // a row of the after-sale staff's lists: type 1 (after-sale), keyed by its own number, overdueDay the days late
        b.view("afterJob", (c, a) -> afterItem(c, a).fluentPut("type", 1).fluentPut("orderno", a.get("afterOrderno")).fluentPut("overdueDay", -days(a.get("preAfterDate"))));
        b.lines(
                "orderInfo!addOrderInfo          ADD  order  #orderno latelyDate=$now >userInfo",
                "orderInfo!detailOrderInfo       GET  order  #orderno view=order >.",
                "orderInfo!detailInfo            GET  order  #orderno view=item >.",
                "orderInfo!findInfoByPhone       GET  order  cphone opt view=item >.",
                "orderInfo!updateOrderinfo       SET  order  #orderno *",
                "orderInfo!updateBasicInfo       SET  order  #orderno cname cphone cplot caddress clevel clabel memo nextDate",
                "orderInfo!addContract           SET  order  #orderno * orderType=1 signDate=$now",
                "orderInfo!turnOrder             SET  order  #orderno preusername=@username prename=@realName isread=0",
                "orderInfo!updateMemo            SET  order  #orderno memo",
                "orderInfo!waitInstall           SET  order  #orderno installDate installName installUsername isInstallDate memo orderType=2 preinsDate=$now",
                "orderInfo!updateInstallInfo     SET  order  #orderno installDate installName installUsername isInstallDate",
                "orderInfo!isInstallDate         SET  order  #orderno isInstallDate",
                "orderInfo!updateInstallDate     SET  order  #orderno installDate",
                "orderInfo!installFinish         SET  order  #orderno installName memo nextDate orderType=3 insDate=$now",
                "orderInfo!appointDesigner       SET  order  #orderno digname digusername measureDate",
                "orderInfo!uploadDesignChart     SET  order  #orderno digPicture digDate=$now",
                "orderInfo!contractInfo          SET  order  #orderno contractUrl contractUrlBig",
                "orderInfo!contractSettlement    SET  order  #orderno ?picurl ?type=0 contract=@picurl",
                "orderInfo!contractSettlement    SET  order  #orderno ?picurl ?type=1 settlement=@picurl",
                "orderInfo!deleteOinfo           DEL  order  #orderno",
                "orderInfo!deleteOrderinfo       DEL  order  #orderno",
                "orderInfo!findOrderInfoList     LIST order  storeID orderType=0,1,3 nextDate<=$today sort=nextDate view=item",
                "orderInfo!orderShareList        LIST share  shareUsername=$user view=share",
                "afterOrder!addAfterOrder        ADD  after  #afterOrderno afterState=0 afterLabelName=待售后",
                "afterOrder!detailAfterOrder     GET  after  #afterOrderno view=after >.",
                "afterOrder!findAfterOrder       GET  after  #afterOrderno view=after >.",
                "afterOrder!updateAfterOrder     SET  after  #afterOrderno afterContent afterDate afterLabelName afterName afterState preAfterDate prename preusername",
                "afterOrder!updatePreAfterDate   SET  after  #afterOrderno preAfterDate",
                "afterOrder!isPreAfterDate       SET  after  #afterOrderno isPreAfterDate",
                "afterOrder!updateAfterBasicInfo SET  after  #afterOrderno cname cphone cplot caddress clevel",
                "afterOrder!updateAfterContent   SET  after  #afterOrderno afterContent",
                "afterOrder!updateAfterInfo      SET  after  #afterOrderno afterContent afterName isPreAfterDate preAfterDate",
                "afterOrder!updateAOrder         SET  after  #afterOrderno afterName afterState=1 afterLabelName=已售后 afterDate=$now",
                "totalRecord!overdueAfterSale    LIST after  afterState=0 preAfterDate<$today sort=preAfterDate view=afterJob",
                "totalRecord!recentAfterSale     LIST after  afterState=0 preAfterDate>=$today sort=preAfterDate view=afterJob",
                "followUpRecord!addFollowUpRecord      ADD  follow #followID preName=$name",
                "followUpRecord!updateFollowerUpRecord SET  follow #followID fuContent pictures",
                "followUpRecord!queryFollowUpRecord    LIST follow orderno all",
                "operRecord!queryOperRecord            LIST oper   orderno all");

        // checks and the customer's stage, history and feed around the lines above
        b.on("orderInfo!addOrderInfo", c -> {
            JSONObject o = c.record;
            if (o.get("orderType") == null) o.put("orderType", 0);
            if (o.getIntValue("orderType") >= 1) o.put("signDate", o.get("creDate"));
            if (c.has("fuContent")) follow(c, o);
            if (o.getIntValue("orderType") >= 1 && c.d("amountMoney") > 0) ApprovalTable.addRec(c, o, 0);
            log(c, o, o.getIntValue("orderType") >= 1 ? SIGN : NEW, "新增客户" + o.getString("cname"));
        });
        b.on("orderInfo!checkOrderInfoExist", c -> {
            JSONObject o = c.mine("order").stream().filter(r -> c.has("cphone") && Store.same(r.get("cphone"), c.s("cphone"))).findFirst().orElse(null);
            if (o != null) throw new Call.Fail(10048, "该手机号已存在客户" + o.getString("cname") + "（" + o.getString("storeName") + " " + o.getString("prename") + "）");
        });
        logs(b, "orderInfo!updateOrderinfo", -1, "修改了客户资料");
        logs(b, "orderInfo!updateBasicInfo", -1, "修改了客户资料");
        logs(b, "orderInfo!addContract", SIGN, "签约");
        logs(b, "orderInfo!updateMemo", -1, "修改了备注");
        logs(b, "orderInfo!waitInstall", INSTALL, "预约了安装");
        logs(b, "orderInfo!updateInstallInfo", -1, "修改了安装信息");
        logs(b, "orderInfo!installFinish", INSTALL, "安装完成");
        logs(b, "orderInfo!appointDesigner", -1, "指派了设计师");
        logs(b, "orderInfo!uploadDesignChart", -1, "上传了设计图");
        logs(b, "orderInfo!contractSettlement", -1, "修改了合同/结算单");
        b.on("orderInfo!detailOrderInfo", c -> {
            if (Store.same(c.record.get("preusername"), c.user())) c.record.put("isread", 1);
        });
        b.on("orderInfo!turnOrder", c -> log(c, c.record, -1, "将客户分配给了" + c.s("realName")));
        b.on("orderInfo!deleteOinfo", c -> log(c, c.record, DELETE, "删除了客户" + c.record.getString("cname") + "，原因：" + c.s("reason")));
        b.on("orderInfo!backOrderInfo", c -> {
            JSONObject o = c.need("order", "orderno");
            if (c.has("moneyType")) ApprovalTable.addRec(c, o, 1);
            o.put("orderType", 0);
            o.put("updateDate", System.currentTimeMillis());
            log(c, o, -1, "退单，订单回退到意向客户");
        });
        b.on("orderInfo!submitExamine", c -> {
            JSONObject o = c.need("order", "orderno");
            if (ApprovalTable.recs(c, o).stream().anyMatch(r -> r.getIntValue("recState") == 0))
                throw new Call.Fail(10050, "存在待审核的收款/退款或完单申请，请先处理");
            if (c.has("memo")) o.put("memo", c.s("memo"));
            if (c.has("nextDate")) o.put("nextDate", c.s("nextDate"));
            ApprovalTable.addRec(c, o, 2);
        });
        b.on("orderInfo!orderShare", c -> {
            JSONObject o = c.need("order", "orderno");
            JSONObject to = c.one("user", "username", c.s("username"));
            if (to == null) throw Call.missing();
            JSONObject copy = o.clone();
            for (String f : new String[]{"id", "creDate", "updateDate", "signDate", "ordMoney", "contract", "settlement", "goodsInfo"}) copy.remove(f);
            copy.put("orderno", c.db.next());
            copy.put("orderType", 0);
            copy.put("storeID", to.get("storeID"));
            copy.put("storeName", to.get("storeName"));
            copy.put("preusername", to.get("username"));
            copy.put("prename", to.get("realName"));
            copy.put("orderSource", 3);
            copy.put("isread", 0);
            copy.put("sourcename", c.myName());
            copy.put("sourceusername", c.user());
            copy.put("sourceDate", Call.day(System.currentTimeMillis()));
            c.db.add("order", copy);
            JSONObject s = new JSONObject(true);
            for (String f : new String[]{"orderno", "clientID", "storeID", "storeName", "orderType", "clevel", "cname", "cphone", "cplot", "caddress"}) s.put(f, o.get(f));
            s.put("shareName", c.myName());
            s.put("shareUsername", c.user());
            s.put("shareDate", String.valueOf(System.currentTimeMillis()));
            s.put("receiveName", to.get("realName"));
            s.put("receiveUsername", to.get("username"));
            s.put("recClientID", to.get("clientID"));
            s.put("recStoreID", to.get("storeID"));
            s.put("recStoreName", to.get("storeName"));
            s.put("recRole", to.get("role"));
            s.put("recIsAdmin", to.get("isAdmin"));
            s.put("recImageUrl", to.get("imageUrl"));
            s.put("recOrderno", copy.get("orderno"));
            c.db.add("share", s);
            log(c, o, -1, "将客户分享给了" + to.getString("realName"));
        });
        b.view("share", (c, s) -> {
            JSONObject rec = c.db.find("order", "orderno", s.get("recOrderno"));
            s.put("isSign", rec != null && rec.getIntValue("orderType") >= 1 ? 1 : 0);
            if (rec != null && rec.get("signDate") != null) s.put("signDate", Call.time(Call.ms(rec.get("signDate"))));
            return s;
        });
        b.on("orderInfo!queryOrderInfo", c -> c.out.put("data", page(c, orders(c), "item")));
        b.on("orderInfo!findOrderNumber", c -> c.out.put("number", orders(c).size()));
        b.on("orderInfo!queryTotal", c -> {
            int tab = c.i("orderType");
            String k = c.s("keyword");
            Predicate<JSONObject> hit = r -> k.isEmpty() || (Store.text(r.get("cname")) + Store.text(r.get("cphone")) + Store.text(r.get("cplot")) + Store.text(r.get("caddress"))).contains(k);
            String types = tab == 0 ? "0" : tab == 1 ? "1,2,3" : "4,5,6";
            JSONArray rows = page(c, sortBy(c.mine(tab == 3 ? "after" : "order").stream().filter(r -> tab == 3 || Store.same(r.get("orderType"), types))
                    .filter(r -> !c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID"))).filter(hit), "-updateDate"), tab == 3 ? "after" : "item");
            // an after-sale row is opened by its own number, which the search list reads as orderno
            if (tab == 3) for (Object r : rows) ((JSONObject) r).put("orderno", ((JSONObject) r).get("afterOrderno"));
            c.out.put("data", rows);
        });
        b.on("orderInfo!findDesignOrder", c -> c.out.put("data", page(c, sortBy(c.mine("order").stream()
                .filter(r -> Store.same(r.get("digusername"), c.has("digusername") ? c.s("digusername") : c.user()))
                .filter(r -> (c.i("orderType") == 1) == (r.getJSONArray("digPicture") != null && !r.getJSONArray("digPicture").isEmpty()))
                .filter(r -> !c.has("conditions") || (Store.text(r.get("cname")) + Store.text(r.get("cphone")) + Store.text(r.get("cplot"))).contains(c.s("conditions"))), "-updateDate"), "item")));
        b.on("orderInfo!queryArrearsOrderInfo", c -> {
            List<JSONObject> owing = sortBy(c.mine("order").stream().filter(r -> r.getIntValue("orderType") >= 1 && (!c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID"))))
                    .filter(r -> !c.has("conditions") || (Store.text(r.get("cname")) + Store.text(r.get("cphone")) + Store.text(r.get("cplot"))).contains(c.s("conditions")))
                    .filter(r -> Store.num(r.get("ordMoney")) > ApprovalTable.received(c, r)), c.i("orderMode") == 1 ? "-updateDate" : "nextDate");
            double arrears = 0;
            for (JSONObject r : owing) arrears += Store.num(r.get("ordMoney")) - ApprovalTable.received(c, r);
            c.out.put("number", owing.size());
            c.out.put("arrears", arrears);
            c.out.put("orderInfo", page(c, owing, "item"));
        });
        b.on("orderInfo!findClientInfo", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject r : c.mine("order"))
                a.add(new JSONObject(true).fluentPut("cname", r.get("cname")).fluentPut("cphone", r.get("cphone")).fluentPut("cplot", r.get("cplot")));
            c.out.put("queryedDate", System.currentTimeMillis());
            c.out.put("data", a);
        });
        b.on("orderInfo!orderinfoTotal", CustomerTable::totals);
        b.on("orderInfo!latelyInstall", c -> {
            List<JSONObject> jobs = new ArrayList<>();
            for (JSONObject o : c.mine("order")) if (o.getIntValue("orderType") == 2 && (!c.has("storeID") || Store.same(o.get("storeID"), c.s("storeID"))))
                jobs.add(job(o, 0, o.get("installDate"), o.getString("installName")));
            for (JSONObject a : c.mine("after")) if (a.getIntValue("afterState") == 0 && (!c.has("storeID") || Store.same(a.get("storeID"), c.s("storeID"))))
                jobs.add(job(a, 1, a.get("preAfterDate"), a.getString("afterName")).fluentPut("orderno", a.get("afterOrderno")).fluentPut("isInstallDate", a.get("isPreAfterDate")));
            c.out.put("data", page(c, sortBy(jobs.stream(), "overdueDay"), null));
        });
        b.on("findAfterInfo", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject u : c.mine("user"))
                if ((u.getIntValue("role") == 3 || u.getIntValue("isAfterPerson") == 1) && u.getIntValue("isuse") != 0
                        && (!c.has("storeID") || Store.same(u.get("storeID"), c.s("storeID")) || Store.same(u.get("pertainStoreID"), c.s("storeID"))))
                    a.add(new JSONObject(true).fluentPut("realName", u.get("realName")).fluentPut("username", u.get("username")));
            c.out.put("data", a);
        });
        b.on("afterOrder!queryAfterOrder", c -> c.out.put("data", page(c, sortBy(c.mine("after").stream()
                .filter(r -> (!c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID"))) && (!c.in.containsKey("afterState") || Store.same(r.get("afterState"), c.s("afterState"))))
                .filter(r -> !c.has("preusername") || Store.same(r.get("preusername"), c.s("preusername")) || Store.same(r.get("afterUsername"), c.s("preusername")))
                .filter(r -> !c.has("afterLabelName") || Store.same(r.get("afterLabelName"), c.s("afterLabelName")))
                .filter(r -> !c.has("conditions") || (Store.text(r.get("cname")) + Store.text(r.get("cphone")) + Store.text(r.get("cplot"))).contains(c.s("conditions"))),
                c.i("orderMode") == 1 ? "-updateDate" : "preAfterDate"), "after")));
        b.on("afterOrder!addAfterOrder", c -> {
            JSONObject a = c.record;
            JSONObject o = c.has("orderno") ? c.one("order", "orderno", c.s("orderno")) : null;
            if (o != null) {
                if (o.getIntValue("orderType") == 5) {
                    c.db.remove("after", a);
                    throw new Call.Fail(10051, "该订单当前正在售后");
                }
                for (String f : new String[]{"caddress", "clevel", "ordMoney", "installName", "installDate"}) a.putIfAbsent(f, o.get(f));
                o.put("orderType", 5);
                o.put("afterOrderno", a.get("afterOrderno"));
            }
            log(c, a, AFTER, "新增售后：" + a.getString("afterContent"));
        });
        b.on("afterOrder!updateAfterOrder", c -> {
            JSONObject a = c.record;
            JSONObject o = c.one("order", "orderno", a.get("orderno"));
            if (a.getIntValue("afterState") == 1) {
                a.put("afterLabelName", "已售后");
                if (o != null && o.getIntValue("orderType") == 5) o.put("orderType", 6);
            }
            log(c, a, -1, "修改了售后信息");
        });
        b.on("afterOrder!updateAOrder", c -> {
            JSONObject a = c.need("after", "afterOrderno");
            JSONObject o = c.one("order", "orderno", a.get("orderno"));
            if (o != null && o.getIntValue("orderType") == 5) o.put("orderType", 6);
            log(c, a, AFTER, "售后完成");
        });
        b.on("followUpRecord!addFollowUpRecord", c -> {
            JSONObject f = c.record;
            JSONObject o = c.one(c.has("afterOrderno") ? "after" : "order", c.has("afterOrderno") ? "afterOrderno" : "orderno", c.s(c.has("afterOrderno") ? "afterOrderno" : "orderno"));
            if (o == null) {
                c.db.remove("follow", f);
                throw Call.missing();
            }
            followed(c, o, f);
        });
        b.on("followUpRecord!updateFollowerUpRecord", c -> {
            JSONObject o = c.one("order", "orderno", c.s("orderno"));
            if (o != null && c.has("nextDate")) o.put("nextDate", c.s("nextDate"));
        });
        b.on("followUpRecord!followerReddot", c -> {
            String today = Call.day(System.currentTimeMillis());
            long due = c.mine("order").stream().filter(o -> Store.same(o.get("preusername"), c.user()) && o.get("nextDate") != null
                    && Store.text(o.get("nextDate")).compareTo(today) <= 0 && Store.same(o.get("orderType"), "0,1,3")).count();
            c.out.put("unreadNum", due);
            c.out.put("isread", due > 0 ? 0 : 1);
        });
    }

    // ---- the customer's history and the store's activity feed ----

    private static void logs(Backend b, String action, int feed, String text) {
        b.on(action, c -> log(c, c.need("order", "orderno"), feed, text));
    }

    /** Writes the customer's history and (feed type >= 0) an item of the store's activity feed. */
    static void log(Call c, JSONObject o, int feed, String text) {
        JSONObject me = c.me();
        JSONObject h = new JSONObject(true);
        h.put("orderno", o.get("orderno") != null ? o.get("orderno") : o.get("afterOrderno"));
        h.put("clientID", c.client());
        h.put("storeID", o.get("storeID"));
        h.put("preName", c.myName());
        h.put("role", me == null ? null : me.get("role"));
        h.put("emptype", me == null ? null : me.get("emptype"));
        h.put("preContent", text);
        c.db.add("oper", h);
        if (feed >= 0) feed(c, feed, o, text, feed == AFTER ? o.get("afterOrderno") : feed == RECEIPT || feed == REFUND ? o.get("serialNumber") : o.get("orderno"));
    }

    static void feed(Call c, int type, JSONObject about, String text, Object onlyCode) {
        JSONObject d = new JSONObject(true);
        d.put("msgType", type);
        d.put("msgName", FEED[type][0]);
        d.put("msginfo", text);
        d.put("onlyCode", onlyCode);
        d.put("clientID", c.client());
        d.put("storeID", about.get("storeID"));
        d.put("storeName", about.get("storeName"));
        d.put("prename", c.myName());
        d.put("preusername", c.user());
        d.put("role", c.role());
        JSONArray labels = new JSONArray();
        if (about.get("cname") != null) labels.add(about.get("cname"));
        if (about.get("clevel") != null) labels.add(about.get("clevel") + "级");
        d.put("labelInfo", labels);
        d.put("expandInfo", new JSONObject().fluentPut("androidClassName", FEED[type][1]).fluentPut("typeColor", "#4a90e2"));
        c.db.add("dynamic", d);
    }

    private static void follow(Call c, JSONObject o) {
        JSONObject f = new JSONObject(true);
        for (String k : new String[]{"clientID", "storeID", "orderno", "fuContent", "fuTypeName", "pictures", "location", "longitude", "latitude", "pictureUrl", "pictureUrlBig"}) f.put(k, o.get(k) != null ? o.get(k) : c.in.get(k));
        f.put("followID", c.db.next());
        f.put("preName", c.myName());
        c.db.add("follow", f);
        followed(c, o, f);
    }

    /** A follow-up's mark on its customer (or after-sale case): latest follow-up and the next date. */
    private static void followed(Call c, JSONObject o, JSONObject f) {
        o.put("latelyDate", f.get("creDate"));
        o.put("followName", f.get("preName"));
        o.put("followDate", f.get("creDate"));
        o.put("followContent", f.get("fuContent"));
        if (c.has("nextDate")) o.put("nextDate", c.s("nextDate"));
        o.put("updateDate", System.currentTimeMillis());
        log(c, o, FOLLOW, "跟进：" + f.getString("fuContent"));
    }

    // ---- queries ----

    /** orderInfo!queryOrderInfo's filters (also the recipients of message!sendMessage). */
    static List<JSONObject> orders(Call c) {
        int type = c.i("orderType");
        String types = type == 4 ? "4,5,6" : String.valueOf(type);
        long[] period = c.period();
        List<String> tags = new ArrayList<>();
        for (Object t : c.list("clabel")) tags.add(Store.text(((JSONObject) JSONObject.toJSON(t)).get("labelCode")));
        return sortBy(c.mine("order").stream()
                .filter(r -> !c.in.containsKey("orderType") || Store.same(r.get("orderType"), types))
                .filter(r -> !c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID")))
                .filter(r -> !c.has("clevel") || Store.same(r.get("clevel"), c.s("clevel")))
                .filter(r -> !c.has("preusername") || Store.same(r.get("preusername"), c.s("preusername")))
                .filter(r -> c.i("role") != 3 || !c.has("username") || Store.same(r.get("installUsername"), c.s("username")))
                .filter(r -> c.i("role") != 4 || !c.has("username") || Store.same(r.get("digusername"), c.s("username")))
                .filter(r -> !c.has("conditions") || (Store.text(r.get("cname")) + Store.text(r.get("cphone")) + Store.text(r.get("cplot")) + Store.text(r.get("caddress"))).contains(c.s("conditions")))
                .filter(r -> !c.in.containsKey("afterState") || Store.same(r.get("orderType"), c.i("afterState") == 0 ? 5 : 6) || type != 4)
                .filter(r -> !c.in.containsKey("isRece") || (ApprovalTable.received(c, r) > 0) == (c.i("isRece") == 1))
                .filter(r -> tags.isEmpty() || tags.stream().anyMatch(t -> JSONArray.toJSONString(r.get("clabel")).contains("\"" + t + "\"")))
                .filter(r -> c.within(type >= 1 && r.get("signDate") != null ? r.get("signDate") : r.get("creDate"), period)),
                c.i("orderMode") == 1 ? "-updateDate" : type == 2 ? "installDate" : "nextDate");
    }

    static List<JSONObject> sortBy(java.util.stream.Stream<JSONObject> rows, String sort) {
        String f = sort.replace("-", "");
        Comparator<JSONObject> by = Comparator.comparingLong(r -> r.get(f) == null ? Long.MAX_VALUE : Call.ms(r.get(f)) == -1 ? (long) Store.num(r.get(f)) : Call.ms(r.get(f)));
        List<JSONObject> out = new ArrayList<>();
        rows.sorted(sort.startsWith("-") ? by.reversed() : by).forEach(out::add);
        return out;
    }

    /** One page (from the posted dataStart) of the rows, each answered through the view. */
    static JSONArray page(Call c, List<JSONObject> rows, String view) {
        JSONArray a = new JSONArray();
        for (JSONObject r : c.in.containsKey("dataStart") ? Store.page(rows, c.i("dataStart")) : rows) a.add(c.be.view(view, c, r));
        return a;
    }

    /** Days from today to a date (negative: overdue). */
    static int days(Object when) {
        long t = Call.ms(when);
        return t < 0 ? 0 : (int) Math.floorDiv(Call.dayStart(t) - Call.dayStart(System.currentTimeMillis()), 86400000L);
    }

    private static JSONObject job(JSONObject r, int type, Object when, String person) {
        JSONObject j = r.clone();
        j.put("type", type);
        j.put("afterName", person);
        j.put("afterDate", Call.ms(when));
        j.put("overdueDay", days(when));
        return j;
    }

    // ---- views ----

    /** A list row (OrderListItemInfo): received money, dates and how overdue its next step is. */
    private static JSONObject item(Call c, JSONObject o) {
        o.put("totalMoney", Store.money(ApprovalTable.received(c, o)));
        int type = o.getIntValue("orderType");
        o.put("overdueDay", days(type == 2 ? o.get("installDate") : o.get("nextDate")));
        o.put("time", o.get("updateDate"));
        o.put("name", o.get("prename"));
        o.put("type", type);
        return o;
    }

    /** The customer card (OrderInfo): follow-ups, receivables, money and the completion application. */
    private static JSONObject detail(Call c, JSONObject o) {
        JSONObject af = o.get("afterOrderno") == null ? null : c.one("after", "afterOrderno", o.get("afterOrderno"));
        if (af != null) for (String f : new String[]{"afterContent", "preAfterDate", "afterDate", "afterName", "afterState", "isPreAfterDate", "afterLabelName"}) o.put(f, af.get(f));
        if (af != null && af.getIntValue("afterState") == 0) o.put("afterDate", Call.ms(af.get("preAfterDate"))); // a pending case's date is its planned one
        JSONArray follows = new JSONArray();
        for (JSONObject f : sortBy(c.mine("follow").stream().filter(f -> Store.same(f.get("orderno"), o.get("orderno"))), "-creDate")) follows.add(f);
        o.put("followUpRecords", follows);
        List<JSONObject> recs = ApprovalTable.recs(c, o);
        JSONArray money = new JSONArray();
        JSONObject apply = null;
        for (JSONObject r : recs) {
            if (r.getIntValue("moneyType") == 2) apply = r;
            else if (r.getIntValue("moneyType") < 2) money.add(new JSONObject(true).fluentPut("moneyType", r.get("moneyType")).fluentPut("recState", r.get("recState")).fluentPut("amountMoney", r.get("amountMoney")));
        }
        double got = ApprovalTable.received(c, o);
        o.put("receivables", money);
        o.put("totalMoney", Store.money(got));
        o.put("receivMoney", Store.money(got));
        o.put("finalMoneyStr", Store.text(Store.num(o.get("ordMoney")) - got));
        o.put("isPending", recs.stream().anyMatch(r -> r.getIntValue("moneyType") < 2 && r.getIntValue("recState") == 0) ? 1 : 0);
        o.put("applyState", apply == null ? -1 : apply.getIntValue("recState"));
        if (apply != null) {
            o.put("serialNumber", apply.get("serialNumber"));
            o.put("reasonRefusal", apply.get("reasonRefusal"));
        }
        for (String f : new String[]{"contract", "settlement", "goodsInfo", "clabel"}) o.putIfAbsent(f, new JSONArray());
        return o;
    }

    /** An after-sale case answered as an order (row or card): its order's fields under the case's. */
    private static JSONObject afterItem(Call c, JSONObject a) {
        JSONObject o = a.get("orderno") == null ? null : c.one("order", "orderno", a.get("orderno"));
        JSONObject r = o == null ? new JSONObject(true) : detail(c, o.clone());
        r.putAll(a);
        if (a.getIntValue("afterState") == 0) r.put("afterDate", Call.ms(a.get("preAfterDate")));
        r.put("orderType", a.getIntValue("afterState") == 0 ? 5 : 6);
        r.put("specialAfterOrder", o == null);
        r.put("afterOrder", true);
        r.put("overdueDay", days(a.get("preAfterDate")));
        r.put("time", a.get("updateDate"));
        if (o == null) for (String f : new String[]{"contract", "settlement", "digPicture", "goodsInfo", "clabel", "followUpRecords", "receivables"}) r.putIfAbsent(f, new JSONArray());
        if (o == null) {
            JSONArray follows = new JSONArray();
            for (JSONObject f : c.mine("follow")) if (Store.same(f.get("afterOrderno"), a.get("afterOrderno")) || Store.same(f.get("orderno"), a.get("afterOrderno"))) follows.add(f);
            r.put("followUpRecords", follows);
        }
        return r;
    }

    /** orderInfo!orderinfoTotal: per stage the count, money received and order totals; A/B/C counts; after-sales. */
    private static void totals(Call c) {
        List<JSONObject> mine = c.mine("order");
        mine.removeIf(r -> (c.has("storeID") && !Store.same(r.get("storeID"), c.s("storeID"))) || (c.has("preusername") && !Store.same(r.get("preusername"), c.s("preusername"))));
        JSONArray data = new JSONArray();
        for (int stage = 0; stage <= 4; stage++) {
            String types = stage == 4 ? "4,5,6" : String.valueOf(stage);
            int n = 0, unread = 0;
            double got = 0, total = 0;
            JSONArray levels = new JSONArray();
            for (JSONObject r : mine) if (Store.same(r.get("orderType"), types)) {
                n++;
                if (r.get("isread") != null && r.getIntValue("isread") == 0 && Store.same(r.get("preusername"), c.user())) unread++;
                got += ApprovalTable.received(c, r);
                total += Store.num(r.get("ordMoney"));
            }
            if (stage == 0) for (String l : new String[]{"A", "B", "C"})
                levels.add(new JSONObject(true).fluentPut("clevel", l).fluentPut("order_num", mine.stream().filter(r -> r.getIntValue("orderType") == 0 && l.equals(r.getString("clevel"))).count()));
            data.add(new JSONObject(true).fluentPut("order_state", stage).fluentPut("order_num", n).fluentPut("order_money", (long) got)
                    .fluentPut("order_ordMoney", (long) total).fluentPut("unreadNum", unread).fluentPut("order_clevel", levels));
        }
        JSONArray after = new JSONArray();
        for (int state = 0; state <= 1; state++) {
            int s = state;
            after.add(new JSONObject(true).fluentPut("afterState", s).fluentPut("unreadNum", 0).fluentPut("order_num", c.mine("after").stream()
                    .filter(a -> a.getIntValue("afterState") == s && (!c.has("storeID") || Store.same(a.get("storeID"), c.s("storeID")))
                            && (!c.has("preusername") || Store.same(a.get("preusername"), c.s("preusername")))).count()));
        }
        data.add(new JSONObject(true).fluentPut("order_state", 4).fluentPut("order_afterState", after));
        c.out.put("data", data);
    }
}
