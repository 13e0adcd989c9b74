package com.zenrotor.zenrotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.backend.Backend;
import com.zenrotor.zenrotor.attendance.ClockUtils;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.updatever.UpdateAppManager;
import com.zenrotor.zenrotor.comm.updatever.VersionUpdate;
import com.zenrotor.zenrotor.comm.utils.AppConstants;
import com.zenrotor.zenrotor.comm.utils.CustomToastUtils;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.customer.CustomerInstallAndAfterView;
import com.zenrotor.zenrotor.customer.SearchAllResultListActivity;
import com.zenrotor.zenrotor.login.OnePixelActivity;
import com.zenrotor.zenrotor.manager.UploadOssManager;
import com.zenrotor.zenrotor.store.AffairActivity;
import com.zenrotor.zenrotor.store.AffairFragment;
import com.zenrotor.zenrotor.union.UnionTodayStatisticsFragment;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.login.model.LoginResult;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.manager.SpUserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one backend stand-in on loopback for the JVM, the app pointed at it through the
 * zenrotor.httpurl / zenrotor.oss.endpoint settings before Robolectric creates App, and helpers to drive screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
		}
		System.setProperty("zenrotor.httpurl", backend.url());
		System.setProperty("zenrotor.oss.endpoint", backend.ossEndpoint());
	}

	/**
	 * The sandbox keeps the app's statics between tests: start each test as a new process would, signed out, with
	 * a new event bus and the app's other static state at its initial values.
	 */
	@Before
	public void newProcess() throws Exception {
		ObjectSaveUtil.userInfo = null;
		ObjectSaveUtil.clientInfo = null;
		HttpRequest.sRole = -1;
		HttpRequest.sUserName = "";
		HttpRequest.sTagNumber = "";
		HttpRequest.sClientId = "";
		Object[][] statics = {
				{EventBus.class, "defaultInstance", null}, {VersionUpdate.class, "versionUpdate", null},
				{HttpRequest.class, "needSend", true}, {HttpRequest.class, "needRequestDelay", true},
				{UploadOssManager.class, "mInstance", null}, {UpdateAppManager.class, "sDownloading", false},
				{CustomToastUtils.class, "customToastUtils", null}, {ClockUtils.class, "mWifiManager", null},
				{AffairFragment.class, "mRole", 0}, {AffairActivity.class, "mAffairType", 0},
				{CustomerInstallAndAfterView.class, "isInstallDate", 0}, {SearchAllResultListActivity.class, "tagType", 0},
				{UnionTodayStatisticsFragment.class, "sReQuery", false}, {OnePixelActivity.class, "instance", null},
				{DisplayUtils.class, "sAnotherUserName", ""}, {DisplayUtils.class, "sWindowManager", null},
				{DisplayUtils.class, "sPhonePromptView", null}, {AppConstants.class, "sDebugLogOpen", false},
				{App.class, "sStoreInfoChanged", false}};
		for (Object[] f : statics) {
			java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, f[2]);
		}
	}

	/** Lets earlier screens a test left behind (other homes) stop answering on the event bus, as if destroyed. */
	public static void forgetEarlierScreens() {
		try {
			java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
			subscribers.setAccessible(true);
			for (Object s : new ArrayList<>(((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
				if (s instanceof Activity || s instanceof android.support.v4.app.Fragment || s instanceof View) EventBus.getDefault().unregister(s);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on other threads), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Runs the main looper until the app has no request in flight and the screens have taken every answer (the
	 * HTTP pool idle and nothing left for the looper to run now), at most 10 s.
	 */
	public static void answered() {
		java.util.concurrent.ThreadPoolExecutor http;
		try {
			java.lang.reflect.Field f = org.xutils.http.HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
			f.setAccessible(true);
			http = ((org.xutils.common.task.PriorityExecutor) f.get(null)).getThreadPoolExecutor();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		BooleanSupplier quiet = () -> http.getActiveCount() == 0 && http.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
		// twice in a row: a pool thread may hold a request it has taken but not yet marked as running
		try {
			waitFor(() -> quiet.getAsBoolean() && settled(quiet));
		} catch (AssertionError e) {
			throw new AssertionError("requests still unanswered: " + http.getActiveCount() + " running, " + http.getQueue().size() + " queued");
		}
	}

	private static boolean settled(BooleanSupplier quiet) {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return quiet.getAsBoolean();
	}

	/** Lets the looper and the HTTP threads settle for a while. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Opens the activity started last (by any screen), as the system would; see next(from, cls) where others may start too. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName());
		try {
			Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
			return launch(cls, i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the screen of the class the given one started, waiting for it (it may be started after an answer);
	 * other screens started meanwhile (the guides and prompts a home starts on its own) are passed over.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i;
		try {
			i = started(from, cls, AppTestBase::waitFor);
		} catch (AssertionError e) {
			throw new AssertionError(cls.getSimpleName() + " not started by " + from.getClass().getSimpleName());
		}
		return launch(cls, i);
	}

	/**
	 * Waits, with the given wait, until the screen has started one of the class, passing over the others started
	 * meanwhile (guides a home starts, permission prompts); answers its intent.
	 */
	public static Intent started(Activity from, Class<? extends Activity> cls, java.util.function.Consumer<BooleanSupplier> wait) {
		Intent[] found = new Intent[1];
		wait.accept(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	/** Whether the screen (an activity or a fragment) shows its loading dialog: its answer has not come yet. */
	public static boolean loading(Object screen) {
		for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField("progressDialog");
				f.setAccessible(true);
				android.app.Dialog d = (android.app.Dialog) f.get(screen);
				return d != null && d.isShowing();
			} catch (NoSuchFieldException e) {
				// a superclass holds it
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return false;
	}

	private static android.widget.Toast lastWaited;

	/** Waits until a toast shows the text (a toast other than the one the previous wait found). */
	public static void waitToast(String text) {
		waitToast(text, AppTestBase::waitFor);
	}

	/** Waits, with the given wait, until a toast shows the text (a toast other than the one the previous wait found). */
	protected static void waitToast(String text, java.util.function.Consumer<BooleanSupplier> wait) {
		try {
			wait.accept(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != lastWaited && text.equals(toastText()));
			lastWaited = org.robolectric.shadows.ShadowToast.getLatestToast();
		} catch (AssertionError e) {
			throw new AssertionError("toast \"" + text + "\" not shown; latest: " + toastText());
		}
	}

	/** The text of the latest toast (the app's toasts show a custom view with tvMsg). */
	protected static String toastText() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null) return null;
		if (t.getView() != null) {
			TextView tv = t.getView().findViewById(R.id.tvMsg);
			if (tv != null) return tv.getText().toString();
		}
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** The list's own pull listener, called as a pull from the start or the end calls it (a reload, the next page). */
	@SuppressWarnings("unchecked")
	public static com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ListView> pulls(com.handmark.pulltorefresh.library.PullToRefreshListView lv) {
		try {
			java.lang.reflect.Field f = com.handmark.pulltorefresh.library.PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			return (com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<android.widget.ListView>) f.get(lv);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The texts the screen shows, in view order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/**
	 * Stores a login answer the way LoginActivity stores it after a sign-in that reaches the home screen, so a
	 * test begins behind the trial check (the stand-in itself always answers trial over). Answers the user.
	 */
	public static UserInfo signIn(JSONObject loginAnswer) {
		LoginResult r = JSON.parseObject(loginAnswer.toJSONString(), LoginResult.class);
		UserInfo user = r.getUserinfo();
		ACache.get(app()).put("CACHE_LOGIN_CLIENT_INFO", r.getClientinfo());
		ObjectSaveUtil.saveObject(app(), "CACHE_LOGIN_CLIENT_INFO", r.getClientinfo());
		SpUserManager.getInstance().setUserRoles(user.getRole());
		SpUserManager.getInstance().saveAssign(user.getIsAfterPerson());
		if (user.getIsStockAdmin() != null) SpUserManager.getInstance().saveStockManager(user.getIsStockAdmin());
		SpUserManager.getInstance().setCheckOrderType(user.getOrderPer());
		if (r.getListStoreInfo() != null && r.getListStoreInfo().size() > 0) {
			StringBuilder ids = new StringBuilder(), names = new StringBuilder();
			for (int i = 0; i < r.getListStoreInfo().size(); i++) {
				if (i != 0) {
					ids.append(',');
					names.append(',');
				}
				ids.append(r.getListStoreInfo().get(i).getStoreID());
				names.append(r.getListStoreInfo().get(i).getStoreName());
			}
			user.setStoreID(ids.toString());
			user.setStoreName(names.toString());
		}
		HttpRequest.sTagNumber = r.getClientinfo().getTagNumber();
		HttpRequest.sClientId = r.getClientinfo().getClientID();
		HttpRequest.sRole = user.getRole();
		HttpRequest.sUserName = user.getUsername();
		ObjectSaveUtil.userInfo = user;
		ObjectSaveUtil.clientInfo = r.getClientinfo();
		ACache.get(app()).put("CACHE_LOGIN_INFO", user);
		ObjectSaveUtil.saveObject(app(), "CACHE_LOGIN_INFO", user);
		app().getSharedPreferences("zenrotor_status", 0).edit().putBoolean("isFirstLaunch", false).commit();
		return user;
	}

	public static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}
}
