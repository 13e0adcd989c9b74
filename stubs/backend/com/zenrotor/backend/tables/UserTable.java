package com.zenrotor.backend.tables;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.backend.Call;
import com.zenrotor.backend.Store;

import java.security.SecureRandom;
import java.util.List;

/**
 * Backend stand-in, staff accounts: a new account gets a password sent by SMS
 * (kept in the "sms" collection); deleting or moving a person hands their customers to the successors.
 */
public final class UserTable {
    private static final String[] POSTS = {"老板", "店长", "店员", "售后/安装", "设计师", "客户经理"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserTable() {
    }

    public static void register(Backend b) {
        String taken = "!username:该手机号已被注册，请更换手机号";
        String[] adds = {"userInfo!addUInfo", "userInfo!addUserInfo", "userInfo!addAdminAccount"};
        for (String add : adds) b.on(add, c -> {
            if (!c.s("username").matches("1\\d{10}")) throw new Call.Fail(10140, "请填写正确的手机号");
            if (c.s("realName").trim().isEmpty()) throw new Call.Fail(10002, "请填写姓名");
        });
        b.lines(
                "userInfo!queryUserInfo     LIST user storeID role all sort=role",
                "userInfo!addressList       LIST user storeID isuse=1 all sort=role",
                "userInfo!addressListAll    LIST user storeID all sort=role",
                "userInfo!findUserInStore   LIST user storeID isuse=1 all sort=role",
                "userInfo!detailUserInfo    LIST user username all",
                "userInfo!addUInfo          ADD  user " + taken + " orderPer=0 examinePer=0 isAdmin=0",
                "userInfo!addUserInfo       ADD  user " + taken + " role=2 orderPer=0 examinePer=0 isAdmin=0",
                "userInfo!addAdminAccount   ADD  user " + taken + " role=5 orderPer=1 examinePer=0 isAdmin=1",
                "userInfo!updateUInfo       SET  user #username=@oldUsername realName emptype storeID storeName isAfterPerson pertainStoreID pertainStoreName",
                "userInfo!updateEmptype     SET  user #username emptype",
                "userInfo!updateOrderPer    SET  user #username orderPer powers",
                "userInfo!updateIsuse       SET  user #username isuse",
                "userInfo!updateRole        SET  user #username role=5 emptype=客户经理 isAdmin=1 orderPer=1");
        // the post 超级管理员 is role 0 with isAdmin 1; the account is enabled unless posted otherwise
        b.on("userInfo!addUInfo", c -> {
            c.record.putIfAbsent("isuse", 1);
            if (c.record.getIntValue("role") == 0) c.record.put("isAdmin", 1);
        });
        for (String add : adds) b.on(add, c -> welcome(c, c.record));
        b.on("userInfo!updateUInfo", c -> rename(c, c.s("oldUsername"), c.s("username")));
        b.on("userInfo!updatePhone", c -> {
            JSONObject u = c.one("user", "username", c.s("oldUsername"));
            if (u == null) throw Call.missing();
            rename(c, c.s("oldUsername"), c.s("username"));
            welcome(c, u);
        });
        b.on("userInfo!findAdminAccount", c -> {
            JSONObject admin = c.mine("user").stream().filter(u -> u.getIntValue("role") == 5).findFirst().orElse(null);
            c.out.put("isExistUinfo", admin == null ? 0 : 1);
            if (admin != null) c.out.put("userInfo", admin.clone());
        });
        b.on("userInfo!findAllUserInfo", c -> {
            JSONArray stores = new JSONArray();
            for (JSONObject s : c.mine("store")) {
                JSONArray people = new JSONArray();
                for (JSONObject u : c.mine("user")) if (Store.same(u.get("storeID"), s.get("storeID"))) people.add(u.clone());
                stores.add(new JSONObject(true).fluentPut("storeID", s.get("storeID")).fluentPut("storeName", s.get("storeName")).fluentPut("userInfo", people));
            }
            c.out.put("data", stores);
        });
        b.on("userInfo!findDigInStore", c -> {
            JSONObject me = c.one("user", "username", c.s("username"));
            if (me == null) throw Call.missing();
            JSONArray out = new JSONArray();
            for (JSONObject s : c.mine("store")) {
                if (!Store.same(me.get("storeID"), s.get("storeID")) && !Store.same(me.get("pertainStoreID"), s.get("storeID"))) continue;
                JSONArray digs = new JSONArray();
                for (JSONObject u : c.mine("user"))
                    if (u.getIntValue("role") == 4 && !u.getString("username").equals(me.getString("username")) && Store.same(u.get("storeID"), s.get("storeID"))) digs.add(u.clone());
                out.add(new JSONObject(true).fluentPut("storeID", s.get("storeID")).fluentPut("storeName", s.get("storeName")).fluentPut("userinfos", digs));
            }
            c.out.put("data", out);
        });
        b.on("userInfo!deleteUserInfo", c -> {
            JSONObject gone = c.one("user", "username", c.s("delUserName"));
            if (gone == null) throw Call.missing();
            handOver(c, gone, c.s("username").split(","));
            c.db.remove("user", gone);
        });
        b.on("userInfo!updateUInfoStore", c -> {
            JSONObject u = c.one("user", "username", c.s("username"));
            if (u == null) throw Call.missing();
            if (c.has("nextUsername")) handOver(c, u, c.s("nextUsername").split(","));
            u.put("storeID", c.s("storeID"));
            u.put("storeName", c.s("storeName"));
            if (c.has("realName")) u.put("realName", c.s("realName"));
            u.put("updateDate", System.currentTimeMillis());
        });
    }

    /** A new account (or one moved to a new phone): its post named from its role and a password sent to the phone by SMS. */
    private static void welcome(Call c, JSONObject u) {
        int role = u.getIntValue("role");
        if (u.get("emptype") == null && role >= 0 && role < POSTS.length) u.put("emptype", POSTS[role]);
        String pw = String.format("%06d", RANDOM.nextInt(1000000));
        u.put("password", pw);
        c.db.add("sms", new JSONObject().fluentPut("phone", u.get("username"))
                .fluentPut("content", "您的账号已开通，登录账号" + u.get("username") + "，密码" + pw));
    }

    /** A phone (account) change: refused when taken; the account's customers follow it. */
    private static void rename(Call c, String from, String to) {
        if (to.isEmpty() || to.equals(from)) return;
        if (c.db.find("user", "username", to) != null) throw new Call.Fail(10015, "该手机号已被注册，请更换手机号");
        c.db.find("user", "username", from).put("username", to);
        for (JSONObject o : c.mine("order")) if (Store.same(o.get("preusername"), from)) o.put("preusername", to);
    }

    /** Gives the person's customers, in turn, to the successors. */
    private static void handOver(Call c, JSONObject gone, String[] to) {
        List<JSONObject> orders = c.db.where("order", o -> Store.same(o.get("clientID"), gone.get("clientID")) && Store.same(o.get("preusername"), gone.get("username")));
        int k = 0;
        for (JSONObject o : orders) {
            JSONObject next = c.one("user", "username", to[k++ % to.length]);
            if (next == null) throw Call.missing();
            o.put("preusername", next.get("username"));
            o.put("prename", next.get("realName"));
        }
    }
}
