/*
 * Shared helpers for the store, staff, performance and message tests, built on AppTestBase's
 * backend, waitFor and settle. Screens go through launch, which registers each controller in OPEN
 * so closeScreens can destroy it after the test. Intents the code under test starts are turned
 * into activities by open or waitOpen, which record the intent in REQUESTS so result can hand a
 * finished screen's answer back. Text lookups walk visible views only. Dialog waits share
 * dialogsWaited, so one dialog satisfies one wait, until closeScreens resets it.
 */
package com.zenrotor.zenrotor.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every subclass runs on a 400 by 1600 dp screen; a tall window lets lists lay out more rows, and
 * find and click can only reach rows that exist as views.
 */
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
/** Helpers of the store, staff, performance and message tests: a boss of one's own, toasts, dialogs, clicks by text. */
public abstract class StoreTestBase extends AppTestBase {
	/**
	 * Shared by all tests in the run, so each newPhone call gives a different number.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger();

	/** A phone number no one uses yet (17709170xxx: these tests only). */
	protected static String newPhone() {
		// Zero-padded to three digits: the first call gives 17709170001, the twelfth 17709170012.
		return String.format("17709170%03d", PHONES.incrementAndGet());
	}

	/** A new client whose boss is signed in. */
	protected static UserInfo newBoss(String storeName) {
		// Signs up with a fixed password and boss name; only the phone and store name differ
		// between bosses.
		return signIn(backend.signUp(newPhone(), "123456", "王老板", storeName));
	}

	/** Adds a person to the boss's client as the stand-in's staff action does; answers their login answer. */
	protected static JSONObject addPerson(UserInfo boss, int role, String storeID, String storeName, String name) {
		String phone = newPhone();
		JSONObject a = backend.call("userInfo!addUInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID)
				.fluentPut("storeName", storeName).fluentPut("username", phone).fluentPut("realName", name).fluentPut("role", role));
		// Fails the test at once with the backend's message, since later steps assume the user
		// exists.
		if (a.getIntValue("errcode") != 0) throw new IllegalStateException(a.getString("errmsg"));
		// The password is read from the stored user record, since addUInfo's answer is not used
		// for it.
		String pw = records("user", "username", phone).get(0).getString("password");
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", pw));
	}

	/** The text of the latest toast (the app's toasts show a custom view with tvMsg). */
	protected static String toast() {
		return toastText();
	}

	/** Waits until the screen shows the text. */
	protected static void waitText(View root, String text) {
		try {
			waitFor(() -> texts(root).contains(text));
		} catch (AssertionError e) {
			// Rethrown with the texts on screen and the latest toast, which usually tells why the
			// wait failed.
			throw new AssertionError("\"" + text + "\" not shown in " + texts(root) + "; latest toast: " + toast());
		}
	}

	protected static void waitText(Activity a, String text) {
		waitText(a.getWindow().getDecorView(), text);
	}

	/**
	 * Index into ShadowDialog's shown dialogs where the next waitDialog starts looking; reset to 0
	 * after each test.
	 */
	private static int dialogsWaited;

	/** Waits until a dialog shows the text (one shown after the dialog the previous wait found, which may still show). */
	protected static void waitDialog(String text) {
		try {
			// Only dialogs shown at or after dialogsWaited count. If one wait found index 1, the
			// next needs index 2 or later, even when dialog 1 still shows the same text.
			waitFor(() -> showingWith(text, dialogsWaited) >= 0);
			dialogsWaited = showingWith(text, dialogsWaited) + 1;
		} catch (AssertionError e) {
			throw new AssertionError("no dialog shows \"" + text + "\"; latest: " + (dialog() == null ? null : texts(dialog().getWindow().getDecorView())) + "; latest toast: " + toast());
		}
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the visible view showing the text (or its nearest clickable parent). */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
		// Climbs to the nearest clickable ancestor; a row inside an AdapterView is clicked through
		// the list instead, so the list's item click listener runs, which a plain performClick on
		// the row would not reach.
		while (!v.isClickable() && v.getParent() instanceof View) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				// Gives the app a short settle so work the click posts runs before the test goes
				// on.
				settle(50);
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		settle(50);
	}

	protected static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	/** The latest dialog still showing the text (a progress dialog may have opened over it since). */
	private static Dialog showingWith(String text) {
		// Searches from index 0, ignoring dialogsWaited, so clickDialog can reach a dialog an
		// earlier wait already found.
		int i = showingWith(text, 0);
		return i < 0 ? null : ShadowDialog.getShownDialogs().get(i);
	}

	/** Where the latest dialog still showing the text is among those shown, from the given one on; -1 when none. */
	private static int showingWith(String text, int from) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walks from the newest dialog back, so the latest showing match wins; closed dialogs are
		// skipped by isShowing.
		for (int i = shown.size() - 1; i >= from; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return i;
		}
		return -1;
	}

	/** Clicks a button of the latest dialog showing it, by its text. */
	protected static void clickDialog(String text) {
		Dialog d = showingWith(text);
		if (d == null) throw new AssertionError("no dialog showing " + text);
		click(d.getWindow().getDecorView(), text);
	}

	protected static View find(View v, String text) {
		// An invisible view hides its whole subtree, so text on hidden views is never found or
		// clicked.
		if (v.getVisibility() != View.VISIBLE) return null;
		// Needs an exact match of the whole text; the first match in depth-first order is
		// returned.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Records of a collection whose field equals the value. */
	protected static List<JSONObject> records(String coll, String field, Object value) {
		List<JSONObject> out = new ArrayList<>();
		// Values are compared as strings, so numbers and text IDs both match; a null value matches
		// nothing and gives an empty list.
		for (JSONObject r : backend.records(coll)) if (value != null && String.valueOf(value).equals(r.getString(field))) out.add(r);
		return out;
	}

	/**
	 * Weak keys let entries drop once an activity is no longer referenced; result looks up here
	 * the intent a screen was started with.
	 */
	private static final java.util.Map<Activity, Intent> REQUESTS = new java.util.WeakHashMap<>();

	private static final List<org.robolectric.android.controller.ActivityController<?>> OPEN = new ArrayList<>();

	/** Starts the activity; it is destroyed after the test, so it takes no more events of later tests. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent);
		OPEN.add(c);
		// setup runs the activity through create, start and resume, as a shown screen would be.
		return c.setup().get();
	}

	@org.junit.After
	public void closeScreens() {
		for (org.robolectric.android.controller.ActivityController<?> c : OPEN) {
			try {
				// pause then stop then destroy, as the system would; a controller already
				// destroyed in the test throws, which is ignored.
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already gone
			}
		}
		OPEN.clear();
		dialogsWaited = 0;
	}

	/**
	 * Opens the activity of the class that was started (for a result or not), as the system would; other
	 * screens started meanwhile (system prompts, guides the homes start on their own) are passed over.
	 */
	protected static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Intents for other classes are taken off the queue and dropped, so they are gone for
		// later open calls.
		while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName())))
			i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError(cls.getSimpleName() + " not started by " + from.getClass().getSimpleName());
		T a = launch(cls, i);
		REQUESTS.put(a, i);
		return a;
	}

	/** Waits until the activity of the class is started (after an answer from the backend), then opens it. */
	protected static <T extends Activity> T waitOpen(Activity from, Class<T> cls) {
		List<Intent> seen = new ArrayList<>();
		try {
			waitFor(() -> {
				// Drains every intent started so far into seen on each poll, since an intent taken
				// off the queue would otherwise be lost between polls.
				for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) seen.add(i);
				return seen.stream().anyMatch(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
			});
		} catch (AssertionError e) {
			throw new AssertionError(cls.getSimpleName() + " not started; latest toast: " + toast());
		}
		// The first matching intent is opened; later matches in seen are dropped.
		Intent i = seen.stream().filter(x -> x.getComponent() != null && x.getComponent().getClassName().equals(cls.getName())).findFirst().get();
		T a = launch(cls, i);
		REQUESTS.put(a, i);
		return a;
	}

	/** Hands the result of the finished activity back to the one that started it, as the system would. */
	protected static void result(Activity from, Activity started) {
		// Uses the intent recorded by open or waitOpen, so it only fits screens opened through
		// those; the started screen must have set its result first.
		shadowOf(from).receiveResult(REQUESTS.get(started), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		settle(50);
	}

	/** Picks the store on the store picker the screen started, confirms and hands the choice back. */
	protected static void pickStore(Activity from, String store) {
		StorePickerActivity pick = open(from, StorePickerActivity.class);
		waitText(pick, store);
		click(pick, store);
		// The picker only answers after its OK button, so clicking the store alone would hand back
		// nothing.
		pick.findViewById(R.id.btnOk).performClick();
		result(from, pick);
	}
}
