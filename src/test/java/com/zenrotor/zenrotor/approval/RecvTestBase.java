/*
 * Builds test data for the receivables, approval, installation and after-sale tests, and drives
 * their screens under Robolectric. boss() must run first, because it records clientID, storeID and
 * storeName, and staff(), order(), rec() and after() copy those into every record they add to the
 * backend. order(), rec() and after() build their keys from a prefix plus System.nanoTime(). rec()
 * reads its order back through stored() to get the customer and owner fields. The static helpers
 * find views by their shown text, tap them the way a touch would, and read toasts, dialogs, action
 * sheets and list rows; after most taps they call settle() before returning.
 */
package com.zenrotor.zenrotor.approval;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;

/** Helpers of the receivables, approval, installation and after-sale tests: a client, its staff and its orders. */
public abstract class RecvTestBase extends AppTestBase {
	/**
	 * Set only by boss(). Until it runs they are null, and the helpers below would write null into
	 * those fields of every record they add.
	 */
	protected String clientID, storeID, storeName;

	/** Registers a client whose boss has the phone and answers the boss's login answer (its client and first store noted). */
	protected JSONObject boss(String phone) {
		// The substrings need a phone of at least 11 characters. For 13900070301 the name gets
		// "01" from index 9 and the store gets "0301" from index 7. A shorter string throws
		// StringIndexOutOfBoundsException.
		JSONObject answer = backend.signUp(phone, "123456", "老板" + phone.substring(9), "门店" + phone.substring(7));
		clientID = answer.getJSONObject("clientinfo").getString("clientID");
		// Only the first store in the login answer is kept, so every later record goes to that
		// store.
		storeID = answer.getJSONArray("listStoreInfo").getJSONObject(0).getString("storeID");
		storeName = answer.getJSONArray("listStoreInfo").getJSONObject(0).getString("storeName");
		return answer;
	}

	/** Adds a user of the client with the role (2 staff, 3 after-sale/installer) and answers its login answer. */
	protected JSONObject staff(String phone, int role, String realName) {
		// JSONObject(true) keeps keys in insertion order. The password is fixed at 123456, which
		// the login call below repeats. Only role comes from the caller; isuse is 1 and the other
		// flags are 0.
		backend.add("user", new JSONObject(true).fluentPut("username", phone).fluentPut("password", "123456").fluentPut("realName", realName)
				.fluentPut("clientID", clientID).fluentPut("storeID", storeID).fluentPut("storeName", storeName).fluentPut("pertainStoreID", storeID)
				.fluentPut("role", role).fluentPut("isuse", 1).fluentPut("orderPer", 0).fluentPut("isAfterPerson", 0).fluentPut("isStockAdmin", 0));
		// This answers the backend's login reply only; nothing here signs the app itself in.
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", "123456"));
	}

	/** Stores an order of the client at the stage, with the total, owned by the user; answers its orderno. */
	protected String order(String cname, int orderType, int ordMoney, String preusername, String prename) {
		// nanoTime keeps order numbers made one after another distinct, so a test can add several
		// orders without their keys clashing.
		String no = "NO" + System.nanoTime();
		backend.add("order", new JSONObject(true).fluentPut("orderno", no).fluentPut("clientID", clientID).fluentPut("storeID", storeID)
				.fluentPut("storeName", storeName).fluentPut("cname", cname).fluentPut("cphone", "13900000000").fluentPut("cplot", "幸福小区")
				.fluentPut("clevel", "A").fluentPut("orderType", orderType).fluentPut("ordMoney", ordMoney)
				.fluentPut("preusername", preusername).fluentPut("prename", prename));
		return no;
	}

	/** Stores a receivable of the order (moneyType 0 receipt, 1 refund; recState 0 pending, 1 approved); answers its serialNumber. */
	protected String rec(String orderno, int moneyType, int amount, int recState) {
		String sn = "SN" + System.nanoTime();
		// The order is read back so the receivable carries its cname, ordMoney, prename and
		// preusername. For an unknown orderno, stored() returns null and the o.get calls throw
		// NullPointerException.
		JSONObject o = stored(orderno);
		backend.add("rec", new JSONObject(true).fluentPut("serialNumber", sn).fluentPut("orderno", orderno).fluentPut("clientID", clientID)
				.fluentPut("storeID", storeID).fluentPut("storeName", storeName).fluentPut("cname", o.get("cname")).fluentPut("ordMoney", o.get("ordMoney"))
				.fluentPut("moneyType", moneyType).fluentPut("amountMoney", amount).fluentPut("recType", 0).fluentPut("recState", recState)
				.fluentPut("prename", o.get("prename")).fluentPut("preusername", o.get("preusername")));
		return sn;
	}

	/** The stored receivables of the order, oldest first. */
	protected java.util.List<JSONObject> recs(String orderno) {
		java.util.List<JSONObject> out = new java.util.ArrayList<>();
		// Records are filtered in the order records() returns them. Calling equals on orderno
		// means a record with no orderno fails the match instead of throwing.
		for (JSONObject r : backend.records("rec")) if (orderno.equals(r.getString("orderno"))) out.add(r);
		return out;
	}

	/** Stores a pending after-sale case of the client (of the order, or stand-alone when orderno is null) due on the day; answers its afterOrderno. */
	protected String after(String orderno, String cname, java.util.Calendar due, String content) {
		String no = "AF" + System.nanoTime();
		backend.add("after", new JSONObject(true).fluentPut("afterOrderno", no).fluentPut("orderno", orderno).fluentPut("clientID", clientID)
				.fluentPut("storeID", storeID).fluentPut("storeName", storeName).fluentPut("cname", cname).fluentPut("cphone", "13700000000")
				.fluentPut("cplot", "阳光花园").fluentPut("afterState", 0).fluentPut("afterLabelName", "待售后").fluentPut("preAfterDate", text(due))
				.fluentPut("afterContent", content));
		// A case tied to an order also sets that order's orderType to 5 and writes the case number
		// onto it. A stand-alone case leaves every order untouched.
		if (orderno != null) backend.update("order", "orderno", orderno, new JSONObject().fluentPut("orderType", 5).fluentPut("afterOrderno", no));
		return no;
	}

	/** Taps a list's row as a finger does (its item click, header rows counted). */
	public static void clickRow(android.widget.ListView list, int row) {
		// Rows are counted from the first non-header item, so headers are added. With one header,
		// row 0 is adapter position 1. The view handed over is a fresh one from getView, not the
		// child attached on screen.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The shown fragment of the class in the activity's pages. */
	@SuppressWarnings("unchecked")
	public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
		// This returns the first fragment in the manager's list that is an instance of cls,
		// subclasses included. It does not check whether that fragment is visible.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return (T) f;
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The list inside a pull-to-refresh list view of the root. */
	public static android.widget.ListView list(View root, int id) {
		// getRefreshableView unwraps the library view to the ListView inside it, which is what
		// adapters and item clicks work on.
		return root.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(id).getRefreshableView();
	}

	/** The stored order. */
	protected JSONObject stored(String orderno) {
		for (JSONObject o : backend.records("order")) if (orderno.equals(o.getString("orderno"))) return o;
		return null;
	}

	/** Opens the order's detail screen as the customer lists open it, once the backend has answered (its cached copy dropped) and the screen has every answer. */
	protected CustomerDetailActivity detail(String orderno) {
		// Removes the cache entry keyed by the prefix, the signed-in username and the orderno, so
		// the screen shows what the backend answers now rather than a copy saved on an earlier
		// opening.
		com.zenrotor.zenrotor.comm.utils.ACache.get(app()).remove("CACHE_CUSTOM_DETAIL" + com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil.getUserInfo(app()).getUsername() + orderno);
		// the screens opened before stop taking this one's answers (each detail of the order would act on them)
		forgetEarlierScreens();
		Intent i = new Intent(app(), CustomerDetailActivity.class);
		i.putExtra("orderno", orderno);
		i.putExtra("storeID", storeID);
		i.putExtra("clientID", clientID);
		i.putExtra("storeName", storeName);
		CustomerDetailActivity a = launch(CustomerDetailActivity.class, i);
		// 幸福小区 is the cplot that order() writes, so seeing it shows the order's answer has been
		// laid out.
		waitFor(() -> texts(a).contains("幸福小区"));
		// the store's answer (install stage or not) may come after the order's and lay the screen out again
		answered();
		return a;
	}

	/** The shown view whose text is the given one (a label, button or chip), or null. */
	public static TextView find(View root, String text) {
		// A hidden or gone view is skipped together with everything under it, so text inside a
		// collapsed part is never found.
		if (root.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares the characters of the CharSequence, spans ignored. The whole text
		// must match; a partial match does not count.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
		// The search is depth first with children in order, so when a text appears twice the first
		// match in layout order wins.
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
			TextView t = find(((ViewGroup) root).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** Taps the shown view with the text (as a touch does: the nearest view that takes clicks gets it). */
	public static void tap(View root, String text) {
		TextView t = find(root, text);
		if (t == null) throw new AssertionError("no \"" + text + "\" shown in " + texts(root));
		View v = t;
		while (!v.hasOnClickListeners() && !v.isClickable() && v.getParent() instanceof View && v != root) v = (View) v.getParent();
		(v.hasOnClickListeners() ? v : t).performClick();
	}

	/** The text of the latest toast (the app's toasts show their text in a custom view). */
	public static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return null;
		// A toast with a custom view is read from its tvMsg label. A plain toast, or a custom view
		// without that label, falls back to the text Robolectric recorded.
		if (t.getView() != null) {
			TextView msg = t.getView().findViewById(com.zenrotor.zenrotor.R.id.tvMsg);
			if (msg != null) return msg.getText().toString();
		}
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Taps the button with the text in the dialog shown last. */
	public static void dialogTap(String text) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Only a dialog still showing counts. If the latest one has been dismissed, the method
		// throws rather than tapping it.
		if (d == null || !d.isShowing()) throw new AssertionError("no dialog shown");
		tap(d.getWindow().getDecorView(), text);
		settle(100);
	}

	/** The texts of the dialog shown last (empty when none shows). */
	public static java.util.List<String> dialogTexts() {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? new java.util.ArrayList<>() : texts(d.getWindow().getDecorView());
	}

	/** Taps the title's right text (更多...) and then the item with the text in the menu it pops up. */
	public static void menu(android.app.Activity a, String item) {
		tap(a.getWindow().getDecorView(), "更多");
		// Takes the latest popup window the application recorded, which here is the one the 更多 tap
		// opened.
		android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(app()).getLatestPopupWindow();
		tap(p.getContentView(), item);
		settle(100);
	}

	/** The rows a list shows (its adapter's views, headers left out). */
	public static java.util.List<View> rows(android.widget.ListView list) {
		java.util.List<View> out = new java.util.ArrayList<>();
		android.widget.ListAdapter a = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		// Stops before the footers, so both ends of the adapter are trimmed. Each row is newly
		// made by getView.
		for (int i = headers; i < a.getCount() - list.getFooterViewsCount(); i++) out.add(a.getView(i, null, list));
		return out;
	}

	/** The texts of a list's rows, one string per row. */
	public static java.util.List<String> rowTexts(android.widget.ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// Each row's texts are joined with spaces, so one contains() check on the string can find
		// several values in the same row.
		for (View v : rows(list)) out.add(String.join(" ", texts(v)));
		return out;
	}

	/** Hands the result the finished screen set back to the screen that started it for a result, as the system does. */
	public static void handBack(android.app.Activity from, android.app.Activity finished) {
		org.robolectric.shadows.ShadowActivity done = shadowOf(finished);
		// Robolectric matches the request through the intent passed first, here the finished
		// activity's own intent, then delivers that activity's result code and data to the
		// starter's onActivityResult.
		shadowOf(from).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		settle(50);
	}

	/** Picks the day in the date dialog the view opens. */
	public static void pickDate(View field, java.util.Calendar day) {
		field.performClick();
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Calendar months start at 0 and updateDate takes the same range, so the month passes
		// across unchanged.
		d.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		// Pressing the positive button runs the dialog's date listener, which is where the field
		// gets the new day.
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
	}

	/** The day so many days from today. */
	public static java.util.Calendar day(int fromToday) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over the month and year: 3 days from 30 January gives 2
		// February. A negative count goes back.
		c.add(java.util.Calendar.DAY_OF_MONTH, fromToday);
		return c;
	}

	/** The day as the app writes dates (yyyy-MM-dd). */
	public static String text(java.util.Calendar day) {
		// Uses the default time zone, the same one Calendar.getInstance() in day() uses, so the
		// string names the calendar's local day.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** Taps the item with the text in the action sheet (list dialog) shown last. */
	public static void sheetTap(String item) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The first ListView under the decor view is taken as the sheet. A dialog without a list
		// leaves lv null, and the loop then throws.
		android.widget.ListView lv = firstList(d.getWindow().getDecorView());
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
				// The position is passed as the id too, unlike clickRow, which asks the adapter
				// for the id.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				settle(50);
				return;
			}
		throw new AssertionError("no " + item + " in the sheet");
	}

	/**
	 * The same depth-first walk as find(), but with no visibility check and matching on type
	 * instead of text.
	 */
	private static android.widget.ListView firstList(View v) {
		if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			android.widget.ListView l = firstList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}
}
