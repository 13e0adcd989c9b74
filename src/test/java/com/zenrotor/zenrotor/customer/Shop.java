package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;

/**
 * A client of the backend stand-in for the customer tests: its boss's login answer, staff added to its first
 * store, and customers (order records) stored as the app's add and sign would store them.
 */
final class Shop {
	final Backend backend;
	final JSONObject boss;
	final String clientID, storeID, storeName, bossUser;

	Shop(Backend backend, String phone) {
		this.backend = backend;
		boss = backend.signUp(phone, "pwd123", "王老板", "门店" + phone.substring(7));
		JSONObject u = boss.getJSONObject("userinfo");
		clientID = u.getString("clientID");
		storeID = u.getString("storeID");
		storeName = u.getString("storeName");
		bossUser = u.getString("username");
	}

	/** Adds a user of the store (role 1 manager, 2 staff, 3 after-sale, 4 designer) and answers its login answer. */
	JSONObject staff(String phone, String name, int role, int orderPer) {
		backend.add("user", new JSONObject(true).fluentPut("username", phone).fluentPut("password", "pwd123").fluentPut("realName", name)
				.fluentPut("clientID", clientID).fluentPut("storeID", storeID).fluentPut("storeName", storeName).fluentPut("role", role)
				.fluentPut("isuse", 1).fluentPut("orderPer", orderPer).fluentPut("isAfterPerson", 0).fluentPut("isStockAdmin", 0));
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", "pwd123"));
	}

	/** Stores a customer at a stage (0 intention ... 4 completed) owned by the user. */
	JSONObject order(String name, String phone, String level, int stage, double ordMoney, String owner, String ownerName) {
		return backend.add("order", new JSONObject(true).fluentPut("orderno", "O" + name.hashCode() + System.nanoTime()).fluentPut("clientID", clientID)
				.fluentPut("storeID", storeID).fluentPut("storeName", storeName).fluentPut("cname", name).fluentPut("cphone", phone)
				.fluentPut("clevel", level).fluentPut("orderType", stage).fluentPut("ordMoney", ordMoney).fluentPut("preusername", owner)
				.fluentPut("prename", ownerName).fluentPut("caddress", "人民路" + name.length() + "号").fluentPut("cplot", "阳光小区"));
	}

	/** An approved receipt of the order. */
	void received(JSONObject order, double amount) {
		backend.add("rec", new JSONObject(true).fluentPut("serialNumber", "R" + System.nanoTime()).fluentPut("orderno", order.get("orderno"))
				.fluentPut("clientID", clientID).fluentPut("storeID", storeID).fluentPut("moneyType", 0).fluentPut("recState", 1).fluentPut("amountMoney", amount));
	}

	void installMode(boolean on) {
		backend.update("store", "storeID", storeID, new JSONObject().fluentPut("isWorkSection", on ? 0 : 1));
	}

	JSONObject find(String coll, String field, Object value) {
		for (JSONObject r : backend.records(coll)) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) return r;
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return (T) f;
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
