/*
 * Static helpers for the user-centre and payment tests, built on AppTestBase's settle, texts and
 * next. Taps search the visible view tree for an exact text, climb to the nearest clickable
 * ancestor, click it and settle 100 ms so the effects of the tap run before the test looks. Dialog
 * helpers read the latest dialog Robolectric recorded and insist that it still shows. List helpers
 * build rows through the adapter instead of reading laid-out children, leaving out header and
 * footer views.
 */
package com.zenrotor.zenrotor.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.backend.Backend;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.HomeTest;

import java.util.ArrayList;
import java.util.List;


import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the user-centre and payment tests: the user centre tab, toasts, dialogs and taps by text. */
public final class Ui {
	/**
	 * Only static helpers; no instance is ever made.
	 */
	private Ui() {
	}


	/** Starts the app signed in with the login answer and opens the home screen's 我的 tab. */
	public static Activity userCentre(JSONObject loginAnswer) {
		Activity home = HomeTest.openHome(loginAnswer);
		home.findViewById(R.id.rbUserCenter).performClick();
		// The tab is given time to load before the queue of started activities is drained, so
		// later started calls see only what the test's own taps start.
		AppTestBase.settle(300);
		while (shadowOf(home).getNextStartedActivity() != null) ;
		return home;
	}

	/** The latest toast: the app's own (a view holding tvMsg) or a plain one. */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) return "";
		View v = ShadowToast.getLatestToast().getView();
		// A custom toast view without tvMsg falls back to the shadow's text.
		if (v != null && v.findViewById(R.id.tvMsg) != null) return ((TextView) v.findViewById(R.id.tvMsg)).getText().toString();
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the shown view (or its clickable parent) whose text is the given one. */
	public static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + AppTestBase.texts(root));
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		v.performClick();
		AppTestBase.settle(100);
	}

	public static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	/** The latest dialog, still showing. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once rather than returning null, so callers can chain into the window.
		if (d == null || !d.isShowing()) throw new AssertionError("no dialog showing");
		return d;
	}

	/** Whether a dialog showing the text is up. */
	public static boolean dialogShows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// False, not an error, when no dialog is up or the latest one was dismissed.
		return d != null && d.isShowing() && AppTestBase.texts(d.getWindow().getDecorView()).contains(text);
	}

	/** Taps the item of the latest dialog's list (an action sheet). */
	public static void pickItem(int position) {
		ListView list = first(dialog().getWindow().getDecorView(), ListView.class);
		// The item view is built fresh by the adapter and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppTestBase.settle(100);
	}

	/** The rows of a list screen (listView), built by its adapter as the list would build them. */
	public static List<View> rows(Activity a) {
		// The listView must be a PullToRefreshListView; its inner ListView's adapter counts header
		// and footer views, so with 1 header, 5 items and 1 footer the count is 7 and indexes 1 to
		// 5 are built.
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		List<View> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) out.add(lv.getAdapter().getView(i, null, lv));
		return out;
	}

	/** The texts of the rows of a list screen. */
	public static List<String> rowTexts(Activity a) {
		List<String> out = new ArrayList<>();
		for (View v : rows(a)) out.addAll(AppTestBase.texts(v));
		return out;
	}

	/** The texts of the items an adapter view (a grid) shows, built by its adapter. */
	public static List<String> itemTexts(AdapterView<?> v) {
		List<String> out = new ArrayList<>();
		// No header or footer is skipped here; every adapter position is built.
		for (int i = 0; i < v.getAdapter().getCount(); i++) out.addAll(AppTestBase.texts(v.getAdapter().getView(i, null, v)));
		return out;
	}

	/** The first record of the collection whose field has the value, or null. */
	public static JSONObject record(Backend backend, String coll, String field, Object value) {
		// The same string comparison as the union helpers: the first match wins, and null matches
		// a missing field.
		for (JSONObject r : backend.records(coll)) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) return r;
		return null;
	}

	/**
	 * Opens the screen of the class the activity started, once it is started (an answer may start it); the
	 * others started meanwhile (permission requests, guides a home starts) are passed over.
	 */
	public static <T extends Activity> T nextIs(Activity from, Class<T> cls) {
		return AppTestBase.next(from, cls);
	}

	/** The next screen the activity started, past the system's permission requests; null when none. */
	public static Intent started(Activity a) {
		Intent i;
		// Permission requests are consumed and skipped; the loop stops at the first other intent
		// or at null once the queue is empty, and each call removes what it read.
		do i = shadowOf(a).getNextStartedActivity(); while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
		return i;
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// Hidden subtrees are pruned and only the whole text matches, first in depth-first order.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static <T extends View> T first(View v, Class<T> cls) {
		// Returns the first view of the class in depth-first order, the root included, or null.
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T f = first(((ViewGroup) v).getChildAt(i), cls);
			if (f != null) return f;
		}
		return null;
	}
}
