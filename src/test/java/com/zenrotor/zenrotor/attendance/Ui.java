/*
 * Keeps every activity the tests launch in one static list so they can be paused and destroyed
 * together, and gives the waits and view lookups the screen tests build on. open records each
 * controller; next waits for a start request and hands it to open; close, resume and closeAll find
 * screens again through that list, and closeAll must run after each test. until advances the main
 * looper in 20 ms steps while real time passes, so posted tasks and answers from other threads
 * both get handled. The account helpers create staff through backend calls and return the login
 * answer signIn takes.
 */
package com.zenrotor.zenrotor.attendance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screen and account helpers shared by the attendance and stock tests. */
public final class Ui extends AppTestBase {
	private Ui() {
	}

	/**
	 * Static, so entries live across tests until closeAll empties the list.
	 */
	private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPEN = new java.util.ArrayList<>();

	/** Launches the screen and keeps it to be closed by {@link #closeAll} (its timers stop with it). */
	public static <T extends Activity> T open(Class<T> cls, android.content.Intent intent) {
		org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent);
		OPEN.add(c);
		// setup runs create, start, resume and visible, so the screen has made its first requests
		// when this returns.
		return c.setup().get();
	}

	/**
	 * Waits until a screen of the class is started (an answer may start it), passing over the others started
	 * meanwhile (guides a home starts, permission prompts), and opens it with {@link #open}.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// started gets a wait function so it can poll with until on the source screen while
		// answers arrive.
		return open(cls, started(from, cls, condition -> until(from, condition)));
	}

	/** Destroys a screen {@link #open} launched that the test no longer needs (it takes no more answers). */
	public static void close(Activity a) {
		// The iterator lets the matching controller be removed while walking; the loop goes on
		// past the first match.
		for (java.util.Iterator<org.robolectric.android.controller.ActivityController<?>> it = OPEN.iterator(); it.hasNext(); ) {
			org.robolectric.android.controller.ActivityController<?> c = it.next();
			if (c.get() != a) continue;
			it.remove();
			c.pause().stop().destroy();
		}
	}

	/** Waits until the screen's loading dialog is gone: the answers it loads have been handled. */
	public static void loaded(Activity a) {
		until(a, () -> !loading(a));
	}

	/** Brings the screen {@link #open} launched back to the front, as when the screen it opened closes. */
	public static void resume(Activity a) {
		for (org.robolectric.android.controller.ActivityController<?> c : OPEN) if (c.get() == a) c.pause().resume();
		settle(300);
	}

	/** Destroys the screens {@link #open} launched. */
	public static void closeAll() {
		for (org.robolectric.android.controller.ActivityController<?> c : OPEN) {
			try {
				// Torn down in lifecycle order; one already destroyed throws, and the loop moves
				// on to the rest.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already gone
			}
		}
		OPEN.clear();
	}

	/** Waits until the screen shows the condition, laying the screen out as time passes; on timeout tells what it shows. */
	public static void until(Activity a, java.util.function.BooleanSupplier condition) {
		// The 10 s deadline is real time; each round idles the looper 20 ms of virtual time and
		// sleeps 20 ms so work on other threads can finish.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The message lists the screen's texts, which shows what arrived instead.
			if (System.currentTimeMillis() > end) throw new AssertionError("not reached; the screen shows " + texts(a));
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text of the latest toast (the app's toasts have a view of their own). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// null when no toast was shown; the text is read from tvMsg because the app gives each
		// toast its own view.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	/** Hands the finished child's result to the parent that started it for a result. */
	public static void back(Activity parent, Activity child) {
		// child.getIntent() is passed as the request the parent sent, with the code and data the
		// child set before finishing.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppTestBase.settle(100);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text; children are tried in order,
	 * the first match wins, and null means none.
	 */
	public static View byText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = byText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** Clicks the view showing the text. */
	public static void tap(View root, String text) {
		View v = byText(root, text);
		if (v == null) throw new AssertionError("no " + text + " in " + AppTestBase.texts(root));
		v.performClick();
		AppTestBase.settle(100);
	}

	/** The latest dialog's view. */
	public static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Adds a person of the role to the boss's first store through the stand-in and answers their login answer. */
	public static JSONObject staff(JSONObject bossLogin, String phone, String name, int role) {
		// Only the first store of the login answer is used, so every added person lands there.
		JSONObject store = bossLogin.getJSONArray("listStoreInfo").getJSONObject(0);
		JSONObject added = backend.call("userInfo!addUInfo", new JSONObject().fluentPut("clientID", bossLogin.getJSONObject("clientinfo").get("clientID"))
				.fluentPut("username", phone).fluentPut("realName", name).fluentPut("role", role).fluentPut("isuse", 1)
				.fluentPut("storeID", store.get("storeID")).fluentPut("storeName", store.get("storeName")));
		if (added.getIntValue("errcode") != 0) throw new IllegalStateException(added.getString("errmsg"));
		// The add call sends no password, so one is written directly to make the login below
		// possible.
		backend.update("user", "username", phone, new JSONObject().fluentPut("password", "123456"));
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", "123456"));
	}

	public static String storeID(JSONObject login) {
		// The first store, the same one staff adds people to.
		return login.getJSONArray("listStoreInfo").getJSONObject(0).getString("storeID");
	}

	public static String clientID(JSONObject login) {
		return login.getJSONObject("clientinfo").getString("clientID");
	}
}
