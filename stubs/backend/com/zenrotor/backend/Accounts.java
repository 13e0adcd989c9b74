package com.zenrotor.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's accounts: verification codes (account!verCode, account!securityCode; kept, and
 * readable through {@link Backend#lastVerCode}), registration (account!checkPhone checks the code,
 * account!addClientInfo creates the client, its first store and the boss), sign-in (account!loginInter checks
 * the password) and password change and reset.
 * <p>
 * Licence: this stand-in also stands in for the licence side and always refuses. The login answer gives
 * every client state 2 (trial over), whatever is stored, set or asked.
 */
final class Accounts {
    /** The client state every login answer carries: trial over. */
    static final int STATE_TRIAL_OVER = 2;
    final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private final Backend be;

    Accounts(Backend be) {
        this.be = be;
    }

    void register() {
        be.on("account!verCode", c -> {
            if (user(c, c.s("phone")) != null) throw new Call.Fail(10015, "该手机号已注册，请直接登录");
            issue(c, c.s("phone"));
        });
        be.on("account!securityCode", c -> {
            if (user(c, c.s("phoneCode")) == null) throw new Call.Fail(10004, "该手机号未注册");
            issue(c, c.s("phoneCode"));
        });
        be.on("account!checkPhone", c -> {
            check(c.s("phone"), c.s("verCode"));
            verified.add(c.s("phone"));
        });
        be.on("account!addClientInfo", c -> {
            String phone = c.s("phone");
            if (user(c, phone) != null) throw new Call.Fail(10015, "该手机号已注册，请直接登录");
            if (!verified.remove(phone)) throw new Call.Fail(10005, "手机号未通过验证码验证，请重新获取验证码");
            if (c.s("password").length() < 6) throw new Call.Fail(10002, "密码不能少于6位");
            createClient(c.in);
        });
        be.on("account!loginInter", c -> {
            JSONObject u = user(c, c.s("username"));
            if (u == null) throw new Call.Fail(10004, "账号不存在");
            if (!u.getString("password").equals(c.s("password"))) throw new Call.Fail(10003, "密码错误");
            if (u.getIntValue("isuse") == 0) throw new Call.Fail(10006, "该账号已被停用，请联系管理员");
            u.put("lastLogin", System.currentTimeMillis());
            c.out.putAll(login(c, u));
        });
        be.on("account!updatePwd", c -> {
            JSONObject u = user(c, c.s("username"));
            if (u == null) throw new Call.Fail(10004, "账号不存在");
            if (!u.getString("password").equals(c.s("password"))) throw new Call.Fail(10003, "原密码错误");
            password(u, c.s("newPassword"));
        });
        be.on("account!updatePassword", c -> {
            JSONObject u = user(c, c.s("username"));
            if (u == null) throw new Call.Fail(10004, "该手机号未注册");
            check(c.s("username"), c.s("securityCode"));
            password(u, c.s("password"));
        });
    }

    private static JSONObject user(Call c, String phone) {
        return phone.isEmpty() ? null : c.db.find("user", "username", phone);
    }

    private void issue(Call c, String phone) {
        if (!phone.matches("1\\d{10}")) throw new Call.Fail(10002, "请填写正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        c.db.add("sms", new JSONObject().fluentPut("phone", phone).fluentPut("content", "您的验证码是" + code));
    }

    private void check(String phone, String code) {
        String want = codes.get(phone);
        if (code.isEmpty()) throw new Call.Fail(10005, "请输入验证码");
        if (want == null) throw new Call.Fail(10005, "请先获取验证码");
        if (!want.equals(code)) throw new Call.Fail(10005, "验证码错误");
        codes.remove(phone);
    }

    private static void password(JSONObject u, String pw) {
        if (pw.trim().isEmpty() || pw.length() > 20) throw new Call.Fail(10002, "密码长度应为1到20位");
        u.put("password", pw);
        u.put("updateDate", System.currentTimeMillis());
    }

    /** A new client with its first store and the boss (ArgsAddClient's fields); answers the boss. */
    JSONObject createClient(JSONObject a) {
        Store db = be.db;
        String clientID = db.next(), storeID = db.next();
        JSONObject client = new JSONObject(true);
        client.put("clientID", clientID);
        client.put("compName", a.getString("compName"));
        client.put("tagNumber", "T" + clientID);
        client.put("state", STATE_TRIAL_OVER);
        client.put("endDate", System.currentTimeMillis());
        client.put("messageNum", 0);
        client.put("isShareUse", 0);
        client.put("bossUsername", a.getString("phone"));
        for (String f : new String[]{"province", "city", "district", "provinceCode", "cityCode", "districtCode"}) client.put(f, a.get(f));
        db.add("client", client);
        JSONObject store = new JSONObject(true);
        store.put("storeID", storeID);
        store.put("clientID", clientID);
        store.put("storeName", a.getString("compName"));
        for (String f : new String[]{"storeAddress", "brand", "brandID", "province", "city", "district", "provinceCode", "cityCode", "districtCode"}) store.put(f, a.get(f));
        store.put("isuse", 1);
        store.put("isWorkSection", 1);
        store.put("visitRemind", 7);
        store.put("isUseStock", 0);
        db.add("store", store);
        JSONObject boss = new JSONObject(true);
        boss.put("username", a.getString("phone"));
        boss.put("password", a.getString("password"));
        boss.put("realName", a.getString("realName"));
        boss.put("clientID", clientID);
        boss.put("storeID", storeID);
        boss.put("storeName", store.getString("storeName"));
        boss.put("role", 0);
        boss.put("emptype", "老板");
        boss.put("isAdmin", 0);
        boss.put("isuse", 1);
        boss.put("orderPer", 1);
        boss.put("examinePer", 1);
        boss.put("isAfterPerson", 0);
        boss.put("isStockAdmin", 0);
        return db.add("user", boss);
    }

    /** The login answer for a user: user info, client info (state always 2) and the user's stores. */
    static JSONObject login(Call c, JSONObject u) {
        JSONObject client = c.db.find("client", "clientID", u.get("clientID"));
        JSONObject info = new JSONObject(true);
        info.put("clientID", u.get("clientID"));
        info.put("compName", client == null ? null : client.get("compName"));
        info.put("tagNumber", client == null ? null : client.get("tagNumber"));
        info.put("state", STATE_TRIAL_OVER);
        info.put("endDate", client == null ? null : client.get("endDate"));
        info.put("messageNum", client == null ? 0 : client.getIntValue("messageNum"));
        JSONArray stores = new JSONArray();
        for (JSONObject s : c.db.where("store", s -> Store.same(s.get("clientID"), u.get("clientID"))))
            if (u.getIntValue("role") == 0 || u.getIntValue("role") == 5 || Store.same(s.get("storeID"), u.get("storeID")))
                stores.add(s.clone());
        JSONObject out = new JSONObject(true);
        out.put("isShareUse", client == null ? 0 : client.getIntValue("isShareUse"));
        out.put("clientNumber", c.db.where("user", x -> Store.same(x.get("clientID"), u.get("clientID"))).size());
        out.put("clientinfo", info);
        out.put("userinfo", u.clone());
        out.put("listStoreInfo", stores);
        return out;
    }
}
