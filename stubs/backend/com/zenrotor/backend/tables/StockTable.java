package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.List;

/**
 * Backend stand-in, stock: categories ("goodsType"), goods with their stock ("goods"), the stock log
 * ("goodsRecord") and the goods of orders (an order's goodsInfo: numbers ordered, outNumber issued). A
 * goods item's reserveNumber is what orders still wait for; it is short when its stock doesn't cover that.
 */
public final class StockTable {
    private StockTable() {
    }

    public static void register(Backend b) {
        b.view("goods", StockTable::goods);
        b.lines(
                "goodsType!addGoodsType         ADD  goodsType #goodsTypeCode !goodsTypeName:该分类已存在",
                "goodsType!updateGoodsTypeName  SET  goodsType #goodsTypeCode goodsTypeName",
                "goodsStock!addGoodsInfo        ADD  goods #goodsCode stockNumber=0",
                "goodsStock!updateGoodsStock    SET  goods #goodsCode goodsName goodsTypeCode goodsTypeName unit",
                "goodsStock!queryGoodsStock     GET  goods #goodsCode view=goods >.",
                "goodsRecord!findGoodsRecord    LIST goodsRecord goodsCode all",
                "orderInfo!findOrderGoodsRecord LIST orderGoodsRecord orderno all");
        b.on("goodsType!updateGoodsTypeName", c -> c.mine("goods").stream().filter(g -> Store.same(g.get("goodsTypeCode"), c.s("goodsTypeCode")))
                .forEach(g -> g.put("goodsTypeName", c.s("goodsTypeName"))));
        b.on("goodsType!deleteGoodsType", c -> {
            JSONObject t = c.need("goodsType", "goodsTypeCode");
            if (c.mine("goods").stream().anyMatch(g -> Store.same(g.get("goodsTypeCode"), t.get("goodsTypeCode")))) throw new Call.Fail(10060, "该分类下还有商品，不能删除");
            c.db.remove("goodsType", t);
        });
        b.on("goodsStock!deleteGoodsStock", c -> {
            JSONObject g = c.need("goods", "goodsCode");
            if (g.getIntValue("stockNumber") != 0) throw new Call.Fail(10061, "该商品还有库存，不能删除");
            c.db.remove("goods", g);
        });
        b.on("goodsType!findGoodsType", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : c.mine("goodsType"))
                a.add((t.clone()).fluentPut("goods", inType(c, t).size()));
            c.out.put("data", a);
        });
        b.on("goodsStock!findGoodsAndType", c -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : c.mine("goodsType")) {
                JSONArray goods = new JSONArray();
                int short_ = 0;
                for (JSONObject g : inType(c, t)) {
                    JSONObject v = goods(c, g.clone());
                    goods.add(v);
                    if (v.getBooleanValue("short")) short_++;
                }
                a.add(new JSONObject(true).fluentPut("goodsTypeCode", t.get("goodsTypeCode")).fluentPut("goodsTypeName", t.get("goodsTypeName"))
                        .fluentPut("sgNumber", short_).fluentPut("total", goods.size()).fluentPut("shortageGoodsInfo", goods));
            }
            c.out.put("data", a);
        });
        b.on("goodsStock!shortageGoodsInfo", c -> {
            JSONArray shortage = new JSONArray();
            int n = 0;
            for (JSONObject t : c.mine("goodsType")) {
                JSONArray goods = new JSONArray();
                for (JSONObject g : inType(c, t)) {
                    JSONObject v = goods(c, g.clone());
                    if (v.getBooleanValue("short")) goods.add(v);
                }
                n += goods.size();
                if (!goods.isEmpty()) shortage.add(new JSONObject(true).fluentPut("goodsTypeCode", t.get("goodsTypeCode")).fluentPut("goodsTypeName", t.get("goodsTypeName")).fluentPut("shortageGoodsInfo", goods));
            }
            c.out.put("sgNumber", n);
            c.out.put("total", c.mine("goods").size());
            c.out.put("shortage", shortage);
        });
        b.on("goodsRecord!addGoodsRecord", c -> {
            JSONObject g = c.need("goods", "goodsCode");
            move(c, g, c.i("recordType") == 1 ? c.i("number") : -c.i("number"), c.s("describes"));
        });
        b.on("goodsType!queryStoreIsSetStock", c -> {
            JSONObject client = c.one("client", "clientID", c.client());
            c.out.put("isSetStock", client != null && !Store.text(client.get("stockStoreIDs")).isEmpty() ? 1 : 0);
        });
        b.on("goodsType!setGoodsStoreAndAdmin", c -> {
            JSONObject client = c.one("client", "clientID", c.client());
            if (client == null) throw Call.missing();
            if (c.has("username") && c.one("user", "username", c.s("username")) == null) throw Call.missing();
            client.put("stockStoreIDs", c.s("storeID"));
            for (JSONObject s : c.mine("store")) s.put("isUseStock", Store.same(s.get("storeID"), c.s("storeID")) ? 1 : 0);
            for (JSONObject u : c.mine("user")) u.put("isStockAdmin", c.has("username") && Store.same(u.get("username"), c.s("username")) ? 1 : 0);
        });
        b.on("orderInfo!updateOrderInfoGoodsInfo", c -> {
            JSONObject o = c.need("order", "orderno");
            JSONArray old = o.getJSONArray("goodsInfo"), now = new JSONArray();
            for (Object x : c.list("goodsInfo")) {
                JSONObject item = (JSONObject) JSONObject.toJSON(x);
                JSONObject was = find(old, item.getString("goodsCode"));
                if (was != null && item.get("outNumber") == null) item.put("outNumber", was.get("outNumber"));
                if (item.getIntValue("numbers") < item.getIntValue("outNumber")) throw new Call.Fail(10062, item.getString("goodsName") + "的数量不能少于已出库数量");
                now.add(item);
            }
            o.put("goodsInfo", now);
            CustomerTable.log(c, o, -1, "修改了订单商品");
        });
        b.on("orderInfo!queryOrderInfoGoodsInfoStock", c -> {
            JSONArray a = new JSONArray();
            for (Object x : c.list("goodsInfo")) {
                JSONObject item = (JSONObject) JSONObject.toJSON(x);
                JSONObject g = c.one("goods", "goodsCode", item.get("goodsCode"));
                if (g != null) item.putAll(goods(c, g.clone()));
                a.add(item);
            }
            c.out.put("data", a);
        });
        b.on("orderInfo!putStockOrOutStock", c -> {
            JSONObject o = c.need("order", "orderno");
            boolean in = c.i("recordType") == 1;
            JSONArray items = c.list("goodsInfo");
            for (Object x : items) {
                JSONObject item = (JSONObject) JSONObject.toJSON(x);
                JSONObject line = find(o.getJSONArray("goodsInfo"), item.getString("goodsCode"));
                JSONObject g = c.one("goods", "goodsCode", item.get("goodsCode"));
                int n = item.getIntValue("numbers");
                if (line == null || g == null) throw Call.missing();
                if (n <= 0) throw new Call.Fail(10002, "数量必须大于0");
                if (in && n > line.getIntValue("outNumber")) throw new Call.Fail(10063, g.getString("goodsName") + "的退货数量超过已出库数量");
                if (!in && n > line.getIntValue("numbers") - line.getIntValue("outNumber")) throw new Call.Fail(10064, g.getString("goodsName") + "的出库数量超过未出库数量");
                if (!in && n > g.getIntValue("stockNumber")) throw new Call.Fail(10065, g.getString("goodsName") + "库存不足");
            }
            for (Object x : items) {
                JSONObject item = (JSONObject) JSONObject.toJSON(x);
                JSONObject line = find(o.getJSONArray("goodsInfo"), item.getString("goodsCode"));
                int n = item.getIntValue("numbers");
                line.put("outNumber", line.getIntValue("outNumber") + (in ? -n : n));
                move(c, c.one("goods", "goodsCode", item.get("goodsCode")), in ? n : -n, (in ? "订单退货入库：" : "订单出库：") + o.getString("cname"));
            }
            JSONObject r = new JSONObject(true);
            for (String f : new String[]{"orderno", "goodsInfo", "operAccount", "operName", "reason", "recordType"}) r.put(f, c.in.get(f));
            c.db.add("orderGoodsRecord", r);
            CustomerTable.log(c, o, -1, in ? "商品退货入库" : "商品出库");
        });
    }

    private static List<JSONObject> inType(Call c, JSONObject t) {
        return c.db.where("goods", g -> Store.same(g.get("clientID"), t.get("clientID")) && Store.same(g.get("goodsTypeCode"), t.get("goodsTypeCode")));
    }

    private static JSONObject find(JSONArray items, String code) {
        if (items != null) for (Object x : items) if (Store.same(((JSONObject) x).get("goodsCode"), code)) return (JSONObject) x;
        return null;
    }

    /** Puts goods in (n > 0) or takes them out of stock, with a line in the stock log. */
    private static void move(Call c, JSONObject g, int n, String why) {
        if (n == 0) throw new Call.Fail(10002, "数量必须大于0");
        if (g.getIntValue("stockNumber") + n < 0) throw new Call.Fail(10065, g.getString("goodsName") + "库存不足");
        g.put("stockNumber", g.getIntValue("stockNumber") + n);
        g.put("updateDate", System.currentTimeMillis());
        JSONObject r = new JSONObject(true);
        r.put("goodsCode", g.get("goodsCode"));
        r.put("goodsName", g.get("goodsName"));
        r.put("recordType", n > 0 ? 1 : 0);
        r.put("number", Math.abs(n));
        r.put("describes", why);
        r.put("operName", c.myName());
        r.put("operAccount", c.user());
        c.db.add("goodsRecord", r);
    }

    /** A goods item with what orders still wait for (reserveNumber) and whether it is short. */
    private static JSONObject goods(Call c, JSONObject g) {
        int reserved = 0;
        for (JSONObject o : c.mine("order")) {
            JSONObject line = find(o.getJSONArray("goodsInfo"), g.getString("goodsCode"));
            if (line != null) reserved += Math.max(0, line.getIntValue("numbers") - line.getIntValue("outNumber"));
        }
        g.put("reserveNumber", reserved);
        g.put("short", g.getIntValue("stockNumber") <= 0 || g.getIntValue("stockNumber") < reserved);
        return g;
    }
}
