package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.util.List;

/**
 * Backend stand-in, stores: stores with their manager, after-sale and designer
 * accounts drawn from the users, brands (applications for a new brand wait for a review that never comes),
 * and customer tags (a group with its options; cnum counts the customers carrying them).
 */
public final class StoreTable {
    private StoreTable() {
    }

    public static void register(Backend b) {
        b.seed("brand", "{brandID:'B1',brand:'欧派'}", "{brandID:'B2',brand:'索菲亚'}", "{brandID:'B3',brand:'尚品宅配'}",
                "{brandID:'B4',brand:'好莱客'}", "{brandID:'B5',brand:'志邦'}", "{brandID:'B6',brand:'金牌'}");
        b.view("store", StoreTable::store);
        b.view("tag", StoreTable::tag);
        b.on("storeInfo!deleteStoreInfo", c -> {
            if (c.mine("user").stream().anyMatch(u -> u.getIntValue("role") != 0 && Store.same(u.get("storeID"), c.s("storeID"))))
                throw new Call.Fail(10030, "该门店还有员工，请先删除或调走员工");
            if (c.mine("store").size() <= 1) throw new Call.Fail(10031, "至少保留一个门店");
        });
        b.lines(
                "storeInfo!findStoreinfo     LIST store  all sort=id",
                "storeInfo!queryStoreInfo    LIST store  storeID all sort=id view=store",
                "storeInfo!detailStoreInfo   GET  store  #storeID view=store >.",
                "storeInfo!addSInfo          ADD  store  ?!storeID #storeID isuse=1 isWorkSection=1 visitRemind=7 isUseStock=0 >.",
                "storeInfo!addSInfo          SET  store  ?storeID #storeID storeName storeAddress brand brandID >.",
                "storeInfo!addStoreInfo      ADD  store  #storeID isuse=1 isWorkSection=1 visitRemind=7 isUseStock=0 >.",
                "storeInfo!updateStoreInfo   SET  store  #storeID * >.",
                "storeInfo!updateSInfo       SET  store  #storeID *",
                "storeInfo!updateSinfoConfig SET  store  #storeID visitRemind",
                "storeInfo!deleteStoreInfo   DEL  store  #storeID",
                "storeInfo!findBrands        LIST brand  all sort=id",
                "brand!brandApply            ADD  brandApply state=0 username=$user",
                "labelInfo!findLabeInfo      LIST label  storeID labelLevel=0 all sort=id view=tag",
                "labelInfo!queryLabelInfo    LIST label  storeID titleType labelLevel=0 all sort=id view=tag",
                "labelInfo!queryclabelinfo   GET  label  storeID titleType labelCode labelLevel=0 view=tag >.",
                "labelInfo!addLabelInfo      ADD  label  #labelCode >.",
                "labelInfo!updateLabelInfo   SET  label  #labelCode labelName",
                "labelInfo!deleteLabelInfo   DEL  label  #labelCode");
        // isWorkSection -1: the install-stage option was hidden, the stored value stays
        b.on("storeInfo!updateSinfoConfig", c -> {
            if (c.i("isWorkSection") >= 0) c.record.put("isWorkSection", c.i("isWorkSection"));
        });
        b.on("storeInfo!deleteStoreInfo", c -> c.db.where("label", l -> Store.same(l.get("storeID"), c.s("storeID"))).forEach(l -> c.db.remove("label", l)));
        b.on("labelInfo!deleteLabelInfo", c -> c.db.where("label", l -> Store.same(l.get("flabelCode"), c.s("labelCode"))).forEach(l -> c.db.remove("label", l)));
        b.on("labelInfo!prelabelInfo", StoreTable::saveGroup);
    }

    /** A store with its manager, after-sale person, designers and boss taken from the accounts. */
    private static JSONObject store(Call c, JSONObject s) {
        StringBuilder dig = new StringBuilder(), digName = new StringBuilder();
        for (JSONObject u : c.db.where("user", u -> Store.same(u.get("clientID"), s.get("clientID")))) {
            boolean here = Store.same(u.get("storeID"), s.get("storeID")) || Store.same(u.get("pertainStoreID"), s.get("storeID"));
            int role = u.getIntValue("role");
            if (role == 0) s.putIfAbsent("amaldarPhone", u.get("username"));
            if (!here || u.getIntValue("isuse") == 0) continue;
            if (role == 1 && s.get("managerPhone") == null) {
                s.put("managerName", u.get("realName"));
                s.put("managerPhone", u.get("username"));
            } else if (role == 3 && s.get("afterSalePhone") == null) {
                s.put("afterSaleName", u.get("realName"));
                s.put("afterSalePhone", u.get("username"));
            } else if (role == 4) {
                dig.append(dig.length() > 0 ? "," : "").append(u.getString("username"));
                digName.append(digName.length() > 0 ? "," : "").append(u.getString("realName"));
            }
        }
        if (dig.length() > 0) {
            s.put("digusernames", dig.toString());
            s.put("dignames", digName.toString());
        }
        return s;
    }

    /** A tag group with its options (lists, flabeinfo) and how many customers carry them (cnum). */
    private static JSONObject tag(Call c, JSONObject g) {
        JSONArray options = new JSONArray();
        for (JSONObject o : c.mine("label")) if (Store.same(o.get("flabelCode"), g.get("labelCode"))) {
            JSONObject x = o.clone();
            x.put("cnum", carriers(c, o.getString("labelCode")));
            options.add(x);
        }
        g.put("lists", options);
        g.put("flabeinfo", options);
        int n = 0;
        for (Object o : options) n += ((JSONObject) o).getIntValue("cnum");
        g.put("cnum", n);
        return g;
    }

    private static int carriers(Call c, String labelCode) {
        int n = 0;
        for (JSONObject order : c.mine("order")) if (JSONArray.toJSONString(order.get("clabel")).contains("\"" + labelCode + "\"")) n++;
        return n;
    }

    /** labelInfo!prelabelInfo: without labelCode a new group, with it a rename; the options become the posted lists. */
    private static void saveGroup(Call c) {
        JSONObject g = c.has("labelCode") ? c.one("label", "labelCode", c.s("labelCode")) : null;
        if (c.has("labelCode") && g == null) throw Call.missing();
        if (g == null) {
            g = new JSONObject(true);
            g.put("labelCode", c.db.next());
            g.put("labelLevel", 0);
            g.put("isCommon", 1);
            g.put("clientID", c.client());
            g.put("storeID", c.s("storeID"));
            g.put("titleType", c.i("titleType"));
            c.db.add("label", g);
        }
        if (c.has("labelName")) g.put("labelName", c.s("labelName"));
        String code = g.getString("labelCode");
        List<JSONObject> old = c.db.where("label", o -> Store.same(o.get("flabelCode"), code));
        for (JSONObject o : old) c.db.remove("label", o);
        for (Object item : c.list("lists")) {
            JSONObject in = (JSONObject) JSONObject.toJSON(item);
            JSONObject o = new JSONObject(true);
            o.put("labelCode", in.get("labelCode") != null ? in.get("labelCode") : c.db.next());
            o.put("labelName", in.get("labelName"));
            o.put("flabelCode", code);
            o.put("flabelName", g.get("labelName"));
            o.put("labelLevel", 1);
            o.put("clientID", g.get("clientID"));
            o.put("storeID", g.get("storeID"));
            o.put("titleType", g.get("titleType"));
            c.db.add("label", o);
        }
    }
}
