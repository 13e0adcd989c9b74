/*
 * Drives the union screens under Robolectric the way a user would: it seeds bosses and staff in
 * the backend, signs them in, launches activities through controllers kept in one static list, and
 * follows the intents each screen starts. Waiting is done by polling: waitFor repeatedly calls
 * settle, which first destroys finished activities through close(false), then alternates
 * main-looper idling with real sleeps so the HTTP threads can answer. View lookups walk the tree
 * depth-first for a visible text, a class or a tappable id, and the dialog and toast helpers read
 * the latest ones Robolectric recorded. The list is cleared before each test, and signIn closes
 * every screen before a new user signs in.
 */
package com.zenrotor.zenrotor.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.store.StorePickerActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Helpers of the union tests: clients with a branded store, union screens opened the way the app opens
 * them (the boss's customer home banner), and the toasts, dialogs and pickers those screens show.
 */
public abstract class UnionTestBase extends AppTestBase {

	/**
	 * Controllers of every activity launch built, in launch order; close removes each one as it
	 * destroys it, so an entry is never destroyed twice.
	 */
	private static final List<org.robolectric.android.controller.ActivityController<? extends Activity>> opened = new ArrayList<>();

	@org.junit.Before
	public void forgetScreens() {
		// Without this, controllers left by an earlier test would be visited again by this test's
		// settle and close calls.
		opened.clear();
	}

	/** Starts the activity as the system would; it is destroyed once it finishes (see {@link #settle}). */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// The controller is recorded before setup, so a screen that finishes itself during its
		// first create and resume is still destroyed by the next settle.
		org.robolectric.android.controller.ActivityController<T> c = org.robolectric.Robolectric.buildActivity(cls, intent);
		opened.add(c);
		// setup drives create, start, post-create, resume and makes the window visible, so the
		// returned activity has a view tree to search right away.
		return c.setup().get();
	}

	/**
	 * Waits until a screen of the class is started (an answer may start it), passing over the others started
	 * meanwhile (guides a home starts, permission prompts); answers its intent.
	 */
	static Intent started(Activity from, Class<? extends Activity> cls) {
		try {
			// Hands this class's waitFor to the inherited overload as its waiting step; only the
			// AssertionError is rewrapped, so the failure names the screen that was expected and
			// the latest toast, which usually says why the app stayed put.
			return started(from, cls, UnionTestBase::waitFor);
		} catch (AssertionError e) {
			throw new AssertionError(cls.getSimpleName() + " not started; latest toast: " + toast());
		}
	}

	/** Opens the screen of the class the given one started (see {@link #started}), as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Launching through launch puts the new screen in the list, so it is destroyed once it
		// finishes.
		return launch(cls, started(from, cls));
	}

	/** Destroys the finished activities (all of them: the screens of the user signed in before). */
	static void close(boolean all) {
		for (java.util.Iterator<org.robolectric.android.controller.ActivityController<? extends Activity>> it = opened.iterator(); it.hasNext(); ) {
			org.robolectric.android.controller.ActivityController<? extends Activity> c = it.next();
			// With all false, a running activity is kept; only those that called finish are torn
			// down.
			if (!all && !c.get().isFinishing()) continue;
			it.remove();
			// An activity the test already destroyed is only dropped from the list, not driven
			// through the lifecycle again.
			if (!c.get().isDestroyed()) c.pause().stop().destroy();
		}
	}

	/** Runs the looper and its frames until the condition holds (answers arrive on other threads), at most 10 s. */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		// The deadline is wall-clock time, because the answers come from real threads; with
		// settle(20) per round that is roughly 250 rounds of 20 ms of looper time plus 20 ms of
		// sleep.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			// The condition is tested before any settle, so a condition already true returns at
			// once without running the looper.
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time; latest toast: " + toast());
			settle(20);
		}
	}

	/** Waits until a toast shows the text (a toast other than the one the previous wait found). */
	public static void waitToast(String text) {
		waitToast(text, UnionTestBase::waitFor);
	}

	/** Waits until the union detail shows the union the answer named (its president). */
	static void unionShown(Activity detail) {
		waitFor(() -> {
			TextView president = detail.findViewById(R.id.tvPresident);
			// The president view exists before the answer arrives, so only a non-empty text tells
			// that the union was filled in.
			return president != null && president.length() > 0;
		});
	}

	/** Signs the user in after the screens of the user signed in before are gone. */
	public static com.zenrotor.zenrotor.login.model.UserInfo signIn(JSONObject login) {
		// close(true) tears down every tracked screen, finished or not, so no screen of the
		// previous user keeps running.
		close(true);
		return AppTestBase.signIn(login);
	}

	/** Lets the looper, its frames (lists lay out their rows on a frame) and the HTTP threads run for a while. */
	public static void settle(long millis) {
		// Finished screens are destroyed before the looper runs, so their pending callbacks end
		// with them.
		close(false);
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round advances the main looper clock by 20 ms, running the tasks and frames due
			// in that window, then sleeps 20 ms of real time for background threads; settle(300)
			// is about 7 or 8 rounds, since each round costs about 40 ms of wall time.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interruption becomes an unchecked failure, so the many callers need not
				// declare it.
				throw new RuntimeException(e);
			}
		}
	}

	/** A new client whose store has the brand; answers its boss's login answer. */
	static JSONObject boss(String phone, String name, String storeName, String brand) {
		// Every account these helpers make has the same password, which the login call below
		// reuses.
		JSONObject a = backend.signUp(phone, "123456", name, storeName);
		// The brand id is derived from the phone, for example phone 13900000001 gives
		// "B13900000001", so two bosses with different phones never share one.
		backend.update("store", "clientID", clientID(a), new JSONObject().fluentPut("brandID", "B" + phone).fluentPut("brand", brand));
		// The login is called after the store update, so its answer is read from the updated
		// records.
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", "123456"));
	}

	/** Adds a user of the client's first store with the role; answers its login answer. */
	static JSONObject staff(JSONObject boss, String phone, String name, int role) {
		// Staff always join the first store of the boss's login answer, the same one storeID
		// reports.
		JSONObject store = boss.getJSONArray("listStoreInfo").getJSONObject(0);
		// JSONObject(true) keeps the insertion order of the fields; the user is stored enabled
		// with the given role.
		backend.add("user", new JSONObject(true).fluentPut("username", phone).fluentPut("password", "123456").fluentPut("realName", name)
				.fluentPut("clientID", clientID(boss)).fluentPut("storeID", store.get("storeID")).fluentPut("storeName", store.get("storeName"))
				.fluentPut("role", role).fluentPut("isuse", 1).fluentPut("orderPer", 1).fluentPut("isAfterPerson", 0).fluentPut("isStockAdmin", 0));
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", "123456"));
	}

	static String clientID(JSONObject login) {
		// Fails with a NullPointerException when the answer has no clientinfo.
		return login.getJSONObject("clientinfo").getString("clientID");
	}

	static String storeID(JSONObject login) {
		return login.getJSONArray("listStoreInfo").getJSONObject(0).getString("storeID");
	}

	/** Signs the boss in and opens the union home from the banner of the customer tab of the boss's home. */
	static UnionMainActivity unionHome(JSONObject boss) {
		return unionHome(boss, BossHomeActvity.class);
	}

	/** Signs the user in and opens the union home from the banner of the customer tab of the role's home. */
	static UnionMainActivity unionHome(JSONObject user, Class<? extends Activity> homeClass) {
		signIn(user);
		// The home is launched with an empty intent, as the launcher would.
		Activity home = launch(homeClass, new Intent());
		// After the home has loaded, its queue of started activities is emptied, so started later
		// sees only what the banner tap starts and not the guides or permission prompts the home
		// opened.
		settle(300);
		while (shadowOf(home).getNextStartedActivity() != null) ;
		// The click goes straight to the banner view; the next call then follows the intent it
		// starts.
		home.findViewById(R.id.layoutStaffUnion).performClick();
		UnionMainActivity main = next(home, UnionMainActivity.class);
		// the user's union (or none) answered
		waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof UnionTodayStatisticsFragment && f.getView() != null
				&& (f.getView().findViewById(R.id.layoutEmpty).getVisibility() == View.VISIBLE || f.getView().findViewById(R.id.layoutStatistics).getVisibility() == View.VISIBLE)));
		return main;
	}

	/** The boss creates a union with the store through the union home's "创建联盟"; answers the detail screen. */
	static UnionDetailActivity createUnion(JSONObject boss, String name) {
		UnionMainActivity main = unionHome(boss);
		// tvRight of the union home is the "创建联盟" action that starts the create screen.
		main.findViewById(R.id.tvRight).performClick();
		UnionCreateActivity create = next(main, UnionCreateActivity.class);
		type(create, R.id.etUnionName, name);
		// Index 0 ticks the first store row of the picker opened from tvStores.
		pickStores(create, R.id.tvStores, 0);
		create.findViewById(R.id.btnSave).performClick();
		// The create screen finishes itself once the save is answered; the detail intent is read
		// only after that.
		waitFor(() -> create.isFinishing());
		UnionDetailActivity detail = next(create, UnionDetailActivity.class);
		unionShown(detail);
		return detail;
	}

	/**
	 * Opens the store picker with the view (0: the picker is opening, maybe after an answer), ticks the stores at
	 * the indexes, confirms and, once it closes or tells why not (it may ask the union first), hands the answer
	 * back when it closed; answers the picker.
	 */
	static StorePickerActivity pickStores(Activity caller, int viewId, int... indexes) {
		// viewId 0 means the caller has already started the picker on its own, so nothing is
		// clicked.
		if (viewId != 0) caller.findViewById(viewId).performClick();
		Intent open = started(caller, StorePickerActivity.class);
		StorePickerActivity picker = launch(StorePickerActivity.class, open);
		// Rows appear only after the store list is answered; an index beyond the rows makes the
		// click loop fail with a NullPointerException.
		waitFor(() -> ((ViewGroup) picker.findViewById(R.id.layoutContent)).getChildCount() > 0);
		ViewGroup rows = picker.findViewById(R.id.layoutContent);
		for (int i : indexes) rows.getChildAt(i).findViewById(R.id.layoutStoreItem).performClick();
		// The count is taken just before the confirm, so a toast shown earlier is not mistaken for
		// the picker's refusal.
		int toasts = ShadowToast.shownToastCount();
		picker.findViewById(R.id.btnOk).performClick();
		waitFor(() -> picker.isFinishing() || ShadowToast.shownToastCount() > toasts);
		// The picker's result code and intent reach the caller's onActivityResult through
		// receiveResult; when the picker toasted instead, the caller gets nothing and the picker
		// stays open.
		if (picker.isFinishing()) shadowOf(caller).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (the app's toasts have their own view), or "". */
	static String toast() {
		// A plain toast has no custom view and its text comes from the shadow; the app's own
		// toasts carry a view, and the first text found in it is taken.
		Toast t = ShadowToast.getLatestToast();
		if (t == null) return "";
		// String.valueOf turns a null text into "null", not "".
		if (t.getView() == null) return String.valueOf(ShadowToast.getTextOfLatestToast());
		List<String> all = texts(t.getView());
		return all.isEmpty() ? "" : all.get(0);
	}

	/** The texts of the dialog shown last, or an empty list. */
	static List<String> dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that was dismissed counts as none; the texts come from its decor view in tree
		// order.
		return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
	}

	/** Taps the button with the text in the dialog shown last. */
	static void tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must exist; with none this fails with a NullPointerException rather
		// than an AssertionError.
		View b = byText(d.getWindow().getDecorView(), text);
		if (b == null) throw new AssertionError("no " + text + " in " + texts(d.getWindow().getDecorView()));
		b.performClick();
	}

	/** The visible view showing the text under the root, or null. */
	static View byText(View v, String text) {
		// A hidden view prunes its whole subtree, so text inside a gone layout is never matched
		// even when the text view itself is visible.
		if (v.getVisibility() != View.VISIBLE) return null;
		// Only the whole text matches, and the first match in depth-first order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static void tap(Activity a, String text) {
		View v = byText(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text + " in " + texts(a));
		v.performClick();
	}

	/** Taps the row showing the text: the nearest view around it that reacts to taps, or its list's item. */
	static void tapRow(Activity a, String text) {
		tapRow(a.getWindow().getDecorView(), text);
	}

	static void tapRow(View root, String text) {
		View v = byText(root, text);
		if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
		// Climbs from the text view to the nearest ancestor with a click listener; list rows
		// usually have none, so reaching an AdapterView parent switches to an item click.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				// The position is looked up from the row view, and the adapter's id at that
				// position is passed along as the list itself would.
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			v = (View) v.getParent();
		}
		// If no ancestor listens, the topmost view reached is clicked.
		v.performClick();
	}

	/** The boss opens the personal messages from the affair tab's bell and taps the message with the title; answers the union it names. */
	static Activity openMessage(JSONObject boss, String title) {
		signIn(boss);
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		settle(300);
		while (shadowOf(home).getNextStartedActivity() != null) ;
		// A plain findViewById could return an earlier view with the same id that has no listener,
		// so the one that reacts to taps is looked up instead.
		tappable(fragment(home, com.zenrotor.zenrotor.store.AffairFragment.class).getView(), R.id.layoutRightMsg).performClick();
		Activity msgs = next(home, com.zenrotor.zenrotor.store.PersonerMessageActivity.class);
		waitFor(() -> byText(msgs.getWindow().getDecorView(), title) != null);
		tapRow(msgs, title);
		// This local name hides the static list of controllers within this method.
		Activity opened = next(msgs, UnionDetailActivity.class);
		unionShown(opened);
		return opened;
	}

	/** The president invites the other boss's brand from the union detail's "+" tile; answers the invite screen. */
	static InviteBrandActivity invite(Activity detail, String phone) {
		ViewGroup brands = detail.findViewById(R.id.layoutContentBrand);
		// The last child of the brand tiles is taken to be the "+" tile.
		brands.getChildAt(brands.getChildCount() - 1).performClick();
		InviteBrandActivity invite = next(detail, InviteBrandActivity.class);
		type(invite, R.id.etSearch, phone);
		// Returns only once the view avl is no longer visible after the phone is typed.
		waitFor(() -> invite.findViewById(R.id.avl).getVisibility() != View.VISIBLE);
		return invite;
	}

	/** The view with the id under the root that reacts to taps (layouts may repeat an id). */
	static View tappable(View v, int id) {
		// A matching id alone is not enough; the view also needs a click listener. Unlike byText,
		// hidden views are searched too.
		if (v.getId() == id && v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = tappable(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends android.support.v4.app.Fragment> T fragment(Activity a, Class<T> cls) {
		// Returns the first fragment of the class; the cast fails when the activity is not a
		// support FragmentActivity.
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return (T) f;
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Taps the item with the text in the sheet / list dialog shown last. */
	static void chooseInDialog(String item) {
		Dialog d = ShadowDialog.getLatestDialog();
		android.widget.ListView lv = find(d.getWindow().getDecorView(), android.widget.ListView.class);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each item view is built fresh from the adapter with no view to reuse, so items not
			// laid out yet can still be matched.
			View v = lv.getAdapter().getView(i, null, lv);
			if (texts(v).contains(item)) {
				// The position is passed as the id as well.
				lv.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no " + item + " in " + texts(d.getWindow().getDecorView()));
	}

	@SuppressWarnings("unchecked")
	static <V extends View> V find(View v, Class<V> cls) {
		// The root itself may match; null means no view of the class exists under it.
		if (cls.isInstance(v)) return (V) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) return f;
			}
		return null;
	}

	/** Puts pictures in the device's pictures folder, ticks them in the picker the caller opened and hands them back. */
	static void pickPictures(Activity caller, int count) {
		// The picker's intent must already be queued; this takes the next started activity without
		// skipping permission prompts.
		Intent open = shadowOf(caller).getNextStartedActivity();
		java.io.File dir = caller.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// Old pictures of an earlier run are deleted so the same file names are written fresh.
		for (java.io.File f : dir.listFiles()) f.delete();
		for (int i = 0; i < count; i++) {
			// A 4×4 bitmap is enough for a valid PNG file.
			android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
			try (java.io.FileOutputStream o = new java.io.FileOutputStream(new java.io.File(dir, "u" + i + ".png"))) {
				b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
		Activity picker = launch(com.lzy.imagepicker.ui.ImageGridActivity.class, open);
		android.widget.GridView grid = find(picker.getWindow().getDecorView(), android.widget.GridView.class);
		// Ticks the last count items of the grid; with count 2 and a grid of 5, items 3 and 4 are
		// clicked.
		for (int i = grid.getAdapter().getCount() - count; i < grid.getAdapter().getCount(); i++) grid.getAdapter().getView(i, null, grid).performClick();
		// The done button's text carries the number picked and the picker's limit, for example
		// "完成(2/9)" with 2 picked and a limit of 9; if no view has that text this fails with a
		// NullPointerException.
		byText(picker.getWindow().getDecorView(), "完成(" + count + "/" + com.lzy.imagepicker.ImagePicker.getInstance().getSelectLimit() + ")").performClick();
		shadowOf(caller).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Picks the day so many days from today in the date dialog the screen just showed. */
	static void pickDate(int daysFromToday) {
		// The cast fails when the latest dialog is not a date dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add carries into the month and year, so 30 January plus 3 days gives 2
		// February.
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// Calendar.MONTH is zero-based, which is what updateDate expects.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button posts its callback, so the looper is idled once for the screen to
		// receive the date.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String day(int daysFromToday) {
		// Adds whole 24-hour days to the current time in milliseconds; the long literal keeps the
		// product from overflowing an int, so day(30) is now plus 2,592,000,000 ms formatted in
		// the default time zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + daysFromToday * 86400000L);
	}

	static JSONObject find(String coll, String field, Object value) {
		// Values are compared as strings, so the number 1 matches "1", and a null value matches a
		// record that lacks the field, since both become "null".
		for (JSONObject r : backend.records(coll)) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) return r;
		return null;
	}
}
