package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.List;

/**
 * Backend stand-in, receivables and approval: a "rec" is a receipt (moneyType 0), a refund (1), an
 * application to complete the order (2) or to change its total (3: amountMoney the new total, ordMoney the old),
 * pending (recState 0) until the boss approves (1) or rejects (2) it. An order's money received is its approved
 * receipts less its approved refunds; an approved completion completes the order, an approved total change sets
 * its total (ordMoneyState 1 while one is pending).
 */
public final class ApprovalTable {
    private ApprovalTable() {
    }

    public static void register(Backend b) {
        b.seed("recType", "{recType:0,moneyType:0,recName:'现金'}", "{recType:1,moneyType:0,recName:'微信'}", "{recType:2,moneyType:0,recName:'支付宝'}",
                "{recType:3,moneyType:0,recName:'POS机'}", "{recType:4,moneyType:0,recName:'银行转账'}", "{recType:5,moneyType:0,recName:'其他'}",
                "{recType:0,moneyType:1,recName:'现金'}", "{recType:4,moneyType:1,recName:'银行转账'}", "{recType:5,moneyType:1,recName:'其他'}");
        b.view("rec", ApprovalTable::rec);
        b.on("receivables!deleteReceivables", c -> {
            if (c.need("rec", "serialNumber").getIntValue("recState") != 0) throw new Call.Fail(10057, "该申请已审批，不能撤回");
        });
        b.lines(
                "receivables!queryRecType      LIST recType moneyType all sort=recType",
                "receivables!addRecMesg        ADD  recMesg msgNumber=$now",
                "receivables!deleteReceivables DEL  rec #serialNumber");
        b.on("receivables!addReceivables", c -> {
            JSONObject o = c.need("order", "orderno");
            int type = c.i("moneyType");
            double amount = c.d("amountMoney");
            if (amount <= 0) throw new Call.Fail(10002, "请输入正确的金额");
            if (type == 1 && amount > received(c, o)) throw new Call.Fail(10052, "退款金额不能大于已收金额");
            if (type == 0 && Store.num(o.get("ordMoney")) > 0 && amount + received(c, o) + pending(c, o) > Store.num(o.get("ordMoney")))
                throw new Call.Fail(10053, "累计金额超过总金额");
            addRec(c, o, type);
        });
        b.on("receivables!deleteReceivables", c -> {
            JSONObject o = c.one("order", "orderno", c.record.get("orderno"));
            if (o != null && c.record.getIntValue("moneyType") == 3) o.put("ordMoneyState", 0);
            CustomerTable.log(c, c.record, -1, "撤回了" + kind(c.record));
        });
        b.on("receivables!updateOrderMoney", c -> {
            JSONObject o = c.need("order", "orderno");
            if (c.d("ordMoney") < received(c, o)) throw new Call.Fail(10054, "总金额不能小于已收金额");
            if (c.i("addUpdate") == 1) {
                // a change of the total is applied for; the boss's approval sets it
                if (o.getIntValue("ordMoneyState") == 1) throw new Call.Fail(10057, "修改总金额申请已提交审批，需要等待审核通过后可再次进行修改~");
                JSONObject r = addRec(c, o, 3);
                r.put("amountMoney", c.d("ordMoney"));
                r.put("recType", 5); // no way of payment: 其他 (the app draws pay types 0-5 only)
                if (!c.has("remarks")) r.put("remarks", "总金额由" + Store.text(Store.num(o.get("ordMoney"))) + "元改为" + Store.text(c.d("ordMoney")) + "元");
                o.put("ordMoneyState", 1);
                return;
            }
            o.put("ordMoney", c.d("ordMoney"));
            o.put("updateDate", System.currentTimeMillis());
            CustomerTable.log(c, o, -1, "将订单总金额改为" + Store.text(c.d("ordMoney")) + "元");
        });
        b.on("receivables!toExamineMoney", c -> {
            JSONObject r = c.need("rec", "serialNumber");
            if (c.role() != 0) throw new Call.Fail(10055, "您没有审批权限");
            if (r.getIntValue("recState") != 0) throw new Call.Fail(10056, "该申请已处理");
            int state = c.i("recState") == 1 ? 1 : 2;
            r.put("recState", state);
            r.put("isread", 1);
            r.put("auditname", c.myName());
            r.put("auditusername", c.user());
            r.put("auditDate", System.currentTimeMillis());
            r.put("reasonRefusal", c.s("reasonRefusal"));
            JSONObject o = c.one("order", "orderno", r.get("orderno"));
            int type = r.getIntValue("moneyType");
            if (o != null && state == 1 && type == 2) {
                o.put("orderType", 4);
                o.put("finishDate", System.currentTimeMillis());
            }
            if (o != null && type == 3) {
                if (state == 1) o.put("ordMoney", r.get("amountMoney"));
                o.put("ordMoneyState", 0);
            }
            if (o != null) {
                o.put("updateDate", System.currentTimeMillis());
                JSONObject about = (o.clone()).fluentPut("serialNumber", r.get("serialNumber"));
                CustomerTable.log(c, about, state == 1 ? (type == 0 ? CustomerTable.RECEIPT : type == 1 ? CustomerTable.REFUND : type == 2 ? CustomerTable.FINISH : -1) : -1,
                        (state == 1 ? "同意了" : "驳回了") + kind(r) + (state == 2 && c.has("reasonRefusal") ? "，理由：" + c.s("reasonRefusal") : ""));
            }
        });
        b.on("receivables!findToExamine", c -> {
            long[] p = c.period();
            List<JSONObject> rows = CustomerTable.sortBy(c.mine("rec").stream()
                    .filter(r -> c.i("recState") == 0 ? r.getIntValue("recState") == 0 : r.getIntValue("recState") != 0)
                    .filter(r -> !c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID")))
                    .filter(r -> !c.has("recType") || Store.same(r.get("recType"), c.s("recType")))
                    .filter(r -> !c.has("auditType") || (r.getIntValue("moneyType") == 2) == (c.i("auditType") == 1))
                    .filter(r -> c.i("isown") != 1 || Store.same(r.get("auditusername"), c.user()))
                    .filter(r -> !c.has("conditions") || (Store.text(r.get("cname")) + Store.text(r.get("prename")) + Store.text(r.get("cphone"))).contains(c.s("conditions")))
                    .filter(r -> c.within(r.get("creDate"), p)), "-creDate");
            double in = 0, out = 0;
            for (JSONObject r : rows) {
                if (r.getIntValue("moneyType") == 0) in += Store.num(r.get("amountMoney"));
                if (r.getIntValue("moneyType") == 1) out += Store.num(r.get("amountMoney"));
            }
            c.out.put("countNumber", rows.size());
            c.out.put("countMoney", Store.text(in));
            c.out.put("refundMoney", Store.text(out));
            c.out.put("data", CustomerTable.page(c, rows, "rec"));
        });
        b.on("receivables!findReceivables", c -> detail(c, c.need("order", "orderno"), null));
        b.on("receivables!detailReceivables", c -> {
            JSONObject r = c.need("rec", "serialNumber");
            if (c.role() == 0) r.put("isread", 1);
            JSONObject o = c.one("order", "orderno", r.get("orderno"));
            detail(c, o == null ? new JSONObject() : o, r);
        });
        b.on("receivables!queryReclist", c -> {
            long[] p = c.period();
            List<JSONObject> rows = CustomerTable.sortBy(c.mine("rec").stream()
                    .filter(r -> r.getIntValue("moneyType") == 0 && r.getIntValue("recState") == 1)
                    .filter(r -> !c.has("storeID") || Store.same(r.get("storeID"), c.s("storeID")))
                    .filter(r -> !c.has("preusername") || Store.same(r.get("preusername"), c.s("preusername")))
                    .filter(r -> c.within(r.get("auditDate"), p)), "-auditDate");
            c.out.put("ordernumber", rows.stream().map(r -> r.getString("orderno")).distinct().count());
            c.out.put("totalMoney", rows.stream().mapToDouble(r -> Store.num(r.get("amountMoney"))).sum());
            c.out.put("receivables", CustomerTable.page(c, rows, "rec"));
        });
    }

    private static String kind(JSONObject r) {
        int t = r.getIntValue("moneyType");
        return t == 3 ? "总金额修改（" + Store.text(r.get("amountMoney")) + "元）" : (t == 0 ? "收款" : t == 1 ? "退款" : "完单申请") + (t < 2 ? Store.text(r.get("amountMoney")) + "元" : "");
    }

    /** A new pending receivable of the order from the posted fields (2: an application to complete it). */
    static JSONObject addRec(Call c, JSONObject o, int type) {
        JSONObject r = new JSONObject(true);
        for (String f : new String[]{"amountMoney", "recType", "remarks", "bigReceipt", "smallReceipt", "isSettle"}) r.put(f, c.in.get(f));
        r.put("serialNumber", c.db.next());
        r.put("moneyType", type);
        r.put("recState", 0);
        r.put("isread", 0);
        if (type == 2) r.put("amountMoney", o.get("ordMoney"));
        for (String f : new String[]{"orderno", "clientID", "storeID", "storeName", "cname", "cphone", "ordMoney"}) r.put(f, o.get(f));
        r.put("ordername", o.get("prename"));
        r.put("orderusername", o.get("preusername"));
        r.put("prename", c.myName());
        r.put("preusername", c.user());
        c.db.add("rec", r);
        o.put("updateDate", System.currentTimeMillis());
        CustomerTable.log(c, o, -1, "申请了" + kind(r));
        return r;
    }

    /** The order's receivables, oldest first. */
    static List<JSONObject> recs(Call c, JSONObject o) {
        return CustomerTable.sortBy(c.mine("rec").stream().filter(r -> Store.same(r.get("orderno"), o.get("orderno"))), "id");
    }

    /** Money received on the order: approved receipts less approved refunds. */
    static double received(Call c, JSONObject o) {
        double got = 0;
        for (JSONObject r : recs(c, o)) if (r.getIntValue("recState") == 1)
            got += r.getIntValue("moneyType") == 0 ? Store.num(r.get("amountMoney")) : r.getIntValue("moneyType") == 1 ? -Store.num(r.get("amountMoney")) : 0;
        return got;
    }

    private static double pending(Call c, JSONObject o) {
        return recs(c, o).stream().filter(r -> r.getIntValue("recState") == 0 && r.getIntValue("moneyType") == 0).mapToDouble(r -> Store.num(r.get("amountMoney"))).sum();
    }

    /** A receivable row: its messages, whether the caller approved it, the order's state. */
    private static JSONObject rec(Call c, JSONObject r) {
        JSONArray msgs = new JSONArray();
        for (JSONObject m : c.mine("recMesg")) if (Store.same(m.get("serialNumber"), r.get("serialNumber"))) msgs.add(m);
        r.put("recMesg", msgs);
        r.put("isown", Store.same(r.get("auditusername"), c.user()) ? 1 : 0);
        JSONObject o = c.one("order", "orderno", r.get("orderno"));
        if (o != null) {
            r.put("orderState", Store.num(o.get("ordMoney")) > received(c, o) ? 0 : 1);
            r.put("contract", o.get("contract"));
            r.put("settlement", o.get("settlement"));
        }
        return r;
    }

    /** ReceivablesDetailInfo: the order's pictures, money and receivables (or the one asked for). */
    private static void detail(Call c, JSONObject o, JSONObject only) {
        JSONArray rows = new JSONArray();
        for (JSONObject r : only != null ? List.of(only) : recs(c, o)) rows.add(c.be.view("rec", c, r));
        c.out.put("contract", o.get("contract") == null ? new JSONArray() : o.get("contract"));
        c.out.put("settlement", o.get("settlement") == null ? new JSONArray() : o.get("settlement"));
        c.out.put("receivables", rows);
        c.out.put("recNumber", rows.size());
        c.out.put("ordMoney", Store.num(o.get("ordMoney")));
        c.out.put("totalMoney", o.get("orderno") == null ? 0 : received(c, o));
        c.out.put("orderType", o.get("orderType"));
        c.out.put("cname", o.get("cname"));
        c.out.put("cphone", o.get("cphone"));
    }
}
