/*
 * Seeds the backend for one client and drives the Robolectric UI for the customer tests. The
 * instance methods start from a boss sign-up and add users, orders, receipts and store settings,
 * and look records up by field. The static methods read the latest toast, dialog or pop-up window
 * and walk view trees for visible text. They also pick dates and imitate the image picker by
 * writing PNG files and returning the picker's result to the caller. The dialog helpers idle the
 * main looper after acting, so the screen's response is in place when they return.
 */
package com.zenrotor.zenrotor.customer;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.zenrotor.AppTestBase;

/**
 * A client of the backend stand-in for the customer tests: its boss's login answer, staff added to its first
 * store, and customers (order records) stored as the app's add and sign would store them.
 */
final class Shop {
	final Backend backend;
	final JSONObject boss;
	/**
	 * These are read from the boss's userinfo, and every user and order this Shop adds carries the
	 * same client and store.
	 */
	final String clientID, storeID, storeName, bossUser;

	Shop(Backend backend, String phone) {
		this.backend = backend;
		// The store name uses the phone from index 7 on, which is the last four digits of an
		// eleven-digit phone, so each test's own phone gives its own store name.
		boss = backend.signUp(phone, "pwd123", "王老板", "门店" + phone.substring(7));
		JSONObject u = boss.getJSONObject("userinfo");
		clientID = u.getString("clientID");
		storeID = u.getString("storeID");
		storeName = u.getString("storeName");
		bossUser = u.getString("username");
	}

	/** Adds a user of the store (role 1 manager, 2 staff, 3 after-sale, 4 designer) and answers its login answer. */
	JSONObject staff(String phone, String name, int role, int orderPer) {
		// new JSONObject(true) keeps the fields in insertion order. Users are added as active,
		// with the after-sale and stock admin flags off.
		backend.add("user", new JSONObject(true).fluentPut("username", phone).fluentPut("password", "pwd123").fluentPut("realName", name)
				.fluentPut("clientID", clientID).fluentPut("storeID", storeID).fluentPut("storeName", storeName).fluentPut("role", role)
				.fluentPut("isuse", 1).fluentPut("orderPer", orderPer).fluentPut("isAfterPerson", 0).fluentPut("isStockAdmin", 0));
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", "pwd123"));
	}

	/** Stores a customer at a stage (0 intention ... 4 completed) owned by the user. */
	JSONObject order(String name, String phone, String level, int stage, double ordMoney, String owner, String ownerName) {
		// The order number joins the name's hash code with System.nanoTime, so two orders with the
		// same name still get different numbers.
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
		// isWorkSection is stored inverted: turning the mode on writes 0, and turning it off
		// writes 1.
		backend.update("store", "storeID", storeID, new JSONObject().fluentPut("isWorkSection", on ? 0 : 1));
	}

	JSONObject find(String coll, String field, Object value) {
		// Both sides go through String.valueOf, so a numeric field matches its string form and a
		// null value matches a missing field. The first match in record order wins, and null is
		// returned when nothing matches.
		for (JSONObject r : backend.records(coll)) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) return r;
		return null;
	}

	/** The text of the latest toast (the app's toasts have their own view), or "". */
	static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return "";
		// A toast without a custom view falls back to the text Robolectric recorded. With a view,
		// the first text inside it is taken.
		if (t.getView() == null) return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		java.util.List<String> all = AppTestBase.texts(t.getView());
		return all.isEmpty() ? "" : all.get(0);
	}

	/** The texts of the dialog shown last, or an empty list. */
	static java.util.List<String> dialog() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null ? new java.util.ArrayList<>() : AppTestBase.texts(d.getWindow().getDecorView());
	}

	/** Taps the text on the screen (a title's right text, a card title...). */
	static void tap(Activity a, String text) {
		// Searches the whole window, so the first visible TextView with exactly that text, in
		// depth-first order, wins.
		View v = byText(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text + " in " + AppTestBase.texts(a));
		click(v);
	}

	/** Taps the view as a finger would: the nearest view that takes the tap, itself or an enclosing one. */
	static void click(View v) {
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
	}

	/** The texts of the pop-up menu shown last. */
	static java.util.List<String> menu() {
		// Robolectric records the last pop-up window on the application, so this works only after
		// a menu has been shown.
		return AppTestBase.texts(org.robolectric.Shadows.shadowOf(AppTestBase.app()).getLatestPopupWindow().getContentView());
	}

	/** Taps the item of the pop-up menu shown last. */
	static void menu(String item) {
		View v = byText(org.robolectric.Shadows.shadowOf(AppTestBase.app()).getLatestPopupWindow().getContentView(), item);
		if (v == null) throw new AssertionError("no " + item + " in " + menu());
		click(v);
	}

	/** Picks a date in the date dialog the screen just showed. */
	static void pickDate(int daysFromToday) {
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Calendar.add rolls over months and years. For example, 2 days from the 30th of a 30-day
		// month gives the 2nd of the next month.
		c.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
		d.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		// The positive button fires the screen's date listener, and idling then runs whatever the
		// screen posts in answer.
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String day(int daysFromToday) {
		// Adds 86400000 ms per day to now, so 2 gives the date 172800000 ms ahead, formatted like
		// the stored nextDate.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + daysFromToday * 86400000L);
	}

	/** Taps the item with the text in the sheet / list dialog the screen just showed. */
	static void chooseInDialog(String item) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		android.widget.ListView lv = findList(d.getWindow().getDecorView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (AppTestBase.texts(v).contains(item)) {
				lv.performItemClick(v, i, i);
				org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + item + " in " + AppTestBase.texts(d.getWindow().getDecorView()));
	}

	private static android.widget.ListView findList(View v) {
		if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		return null;
	}

	/** Taps the button with the text in the dialog the screen just showed. */
	static void tapInDialog(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View b = byText(d.getWindow().getDecorView(), text);
		if (b == null) throw new AssertionError("no " + text + " in " + AppTestBase.texts(d.getWindow().getDecorView()));
		b.performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static View byText(View v, String text) {
		// Hidden or gone subtrees are skipped whole, and the match must be on the full text, not a
		// part of it.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = byText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * Puts pictures in the device's pictures folder, lets the picker screen the caller opened tick them and
	 * hands its answer back to the caller, as the system would.
	 */
	static void pickPictures(Activity caller, int count) {
		android.content.Intent open = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
		java.io.File dir = caller.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		// Emptying the folder first keeps pictures from earlier runs out of the grid.
		dir.mkdirs();
		for (java.io.File f : dir.listFiles()) f.delete();
		for (int i = 0; i < count; i++) {
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
			try (java.io.FileOutputStream o = new java.io.FileOutputStream(new java.io.File(dir, "p" + i + ".png"))) {
				b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		Activity picker = AppTestBase.launch(com.lzy.imagepicker.ui.ImageGridActivity.class, open);
		android.widget.GridView grid = findGrid(picker.getWindow().getDecorView());
		// Ticks the last count cells of the grid. For example, with count 1 and a grid of 2 cells,
		// only position 1 is clicked.
		int first = grid.getAdapter().getCount() - count;
		for (int i = first; i < grid.getAdapter().getCount(); i++) grid.getAdapter().getView(i, null, grid).performClick();
		// The done button's text carries the ticked count and the picker's select limit. With 1
		// ticked and a limit of 9, for example, it must read 完成(1/9).
		byText(picker.getWindow().getDecorView(), "完成(" + count + "/" + com.lzy.imagepicker.ImagePicker.getInstance().getSelectLimit() + ")").performClick();
		org.robolectric.shadows.ShadowActivity sp = org.robolectric.Shadows.shadowOf(picker);
		// Delivering the picker's result code and intent is how the caller's result handler
		// receives the chosen pictures, as it would on a real return.
		org.robolectric.Shadows.shadowOf(caller).receiveResult(open, sp.getResultCode(), sp.getResultIntent());
	}

	private static android.widget.GridView findGrid(View v) {
		if (v instanceof android.widget.GridView) return (android.widget.GridView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
		// Returns the first attached fragment of the class and throws when none is attached yet.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return (T) f;
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
