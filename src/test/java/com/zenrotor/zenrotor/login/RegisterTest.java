/*
 * Walks the registration chain from LoginActivity through the role choice, phone, SMS code and
 * store creation, with the region and brand pickers, then checks the user, store and client
 * records the backend holds. The static helpers here are shared with the other login tests. type
 * sets a field, clickNext clicks and returns the activity that click started, tapRow and tapRegion
 * pick list rows, and back carries a finished child's result to its parent. Results are never
 * passed back on their own, so every picker chain has to be unwound child-first with back. The
 * second test hits each refusal in the order the screens check them.
 */
package com.zenrotor.zenrotor.login;

import static com.zenrotor.zenrotor.login.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.login.model.RegionInfo;
import com.zenrotor.zenrotor.store.BrandPickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A new boss registers with an SMS code and creates the first store, then signs in with it prefilled. */
public class RegisterTest extends AppTestBase {

	/**
	 * Sets the text straight on the view; the screen's checks run only on a later button click.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static <T extends Activity> T clickNext(Activity a, int id) {
		a.findViewById(id).performClick();
		// Some screens start their child only after a backend answer, so the click is followed by
		// a wait until something has been started before next takes it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** Taps row i of a pull-to-refresh list (row 0 of the ListView is its header). */
	static void tapRow(Activity a, int listId, int i) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// The +1 skips the pull-to-refresh header row, so i = 0 taps the first data row.
		lv.performItemClick(null, i + 1, 0);
	}

	/** Taps the row of the region picker whose region is named name. */
	static void tapRegion(Activity a, String name) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lvRegion)).getRefreshableView();
		// Positions here include headers; subtracting the header count turns a match into the
		// data-row index tapRow expects, e.g. a match at position 3 with one header becomes row 2,
		// which tapRow clicks back at position 3.
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof RegionInfo && name.equals(((RegionInfo) item).getName())) {
				tapRow(a, R.id.lvRegion, i - lv.getHeaderViewsCount());
				return;
			}
		}
		// A region that never appears fails the test at once rather than tapping the wrong row.
		throw new AssertionError("no region row " + name);
	}

	/** Hands the result the finished child set back to the activity that started it. */
	static void back(Activity child, Activity parent) {
		// The child must already be finishing; its result code and intent are then delivered to
		// the parent, matched by the intent the child was started with.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void newBossRegistersAndCreatesStore() throws Exception {
		String phone = "13612340101";
		// Built through a controller so this same login instance can later be handed a new intent.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		EnsureRoleActivity role = clickNext(login.get(), R.id.tvRegister);
		// The role screen must offer the boss role (老板) before tvBoss is tapped.
		assertTrue(texts(role).contains("老板"));
		RegisterActivity register = clickNext(role, R.id.tvBoss);
		type(register, R.id.etPhone, phone);
		RegisterVerifyActivity verify = clickNext(register, R.id.btnRegister);
		assertEquals(phone, ((TextView) verify.findViewById(R.id.tvPhone)).getText().toString());
		// The code is whatever the backend issued for this phone when the register button was
		// clicked.
		type(verify, R.id.etCode, backend.lastVerCode(phone));
		type(verify, R.id.etPassword, "pass1234");
		CreateStoreActivity create = clickNext(verify, R.id.btnNext);

		type(create, R.id.etRealName, "赵老板");
		type(create, R.id.etShopName, "赵家整装");
		type(create, R.id.etAddress, "天河路8号");
		// Region picking is three stacked ChooseRegionActivity screens: province, then city, then
		// district, each tap starting the next level.
		ChooseRegionActivity provinces = clickNext(create, R.id.tvRegion);
		tapRegion(provinces, "四川省");
		ChooseRegionActivity cities = next(provinces);
		tapRegion(cities, "成都市");
		ChooseRegionActivity districts = next(cities);
		// The district level also shows the province chosen two screens back.
		assertTrue(texts(districts).contains("四川省"));
		tapRegion(districts, "武侯区");
		// Unwinding goes innermost first, so each level has its child's result before passing on
		// its own; the joined text checked below is province, city and district separated by
		// spaces.
		back(districts, cities);
		back(cities, provinces);
		back(provinces, create);
		String region = ((TextView) create.findViewById(R.id.tvRegion)).getText().toString();
		assertEquals("四川省 成都市 武侯区", region);
		BrandPickActivity brands = clickNext(create, R.id.tvBrand);
		// More than two entries, header included, means at least two data rows have loaded, so
		// data row 1 exists to tap.
		waitFor(() -> ((PullToRefreshListView) brands.findViewById(R.id.listView)).getRefreshableView().getCount() > 2);
		tapRow(brands, R.id.listView, 1);
		back(brands, create);
		assertEquals("索菲亚", ((TextView) create.findViewById(R.id.tvBrand)).getText().toString());

		// Saving the store starts LoginActivity; the backend records are read only after that
		// start.
		create.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
		Intent toLogin = shadowOf(create).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		JSONObject boss = backend.records("user").stream().filter(u -> phone.equals(u.getString("username"))).findFirst().get();
		assertEquals("赵老板", boss.getString("realName"));
		// A boss is stored with role 0.
		assertEquals(0, boss.getIntValue("role"));
		// The store and client records are found through the IDs held on the user record.
		JSONObject store = backend.records("store").stream().filter(s -> s.get("storeID").equals(boss.get("storeID"))).findFirst().get();
		assertEquals("赵家整装", store.getString("storeName"));
		assertEquals("天河路8号", store.getString("storeAddress"));
		assertEquals("索菲亚", store.getString("brand"));
		assertEquals("四川省", store.getString("province"));
		assertEquals("成都市", store.getString("city"));
		assertEquals("武侯区", store.getString("district"));
		JSONObject client = backend.records("client").stream().filter(c -> c.get("clientID").equals(boss.get("clientID"))).findFirst().get();
		assertEquals("赵家整装", client.getString("compName"));

		// LoginActivity is single-task: the system hands the intent to the login screen still in the task
		ActivityInfo info = app().getPackageManager().getActivityInfo(toLogin.getComponent(), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		// newIntent hands toLogin to the existing login instance, which must then show the phone
		// and password just registered.
		login.newIntent(toLogin);
		assertEquals(phone, ((TextView) login.get().findViewById(R.id.etPhone)).getText().toString());
		assertEquals("pass1234", ((TextView) login.get().findViewById(R.id.etPwd)).getText().toString());
	}

	@Test
	public void registrationInputChecks() {
		// Registers this phone first so the register screen has an already-registered number to
		// refuse.
		backend.signUp("13612340102", "abc123", "钱老板", "钱记");
		RegisterActivity register = launch(RegisterActivity.class, new Intent());
		// The refusal toast is read right after the click with no wait, so this phone check runs
		// before any backend call.
		type(register, R.id.etPhone, "2361234010");
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("请填写正确的手机号码", toast());
		type(register, R.id.etPhone, "13612340102");
		register.findViewById(R.id.btnRegister).performClick();
		// The already-registered refusal comes from the backend, hence the wait.
		waitFor(() -> "该手机号已注册，请直接登录".equals(toast()));

		String phone = "13612340103";
		// Asks the backend for a code directly, so RegisterVerifyActivity can be launched on its
		// own with the number extra.
		backend.call("account!verCode", new JSONObject().fluentPut("phone", phone));
		RegisterVerifyActivity verify = launch(RegisterVerifyActivity.class, new Intent().putExtra("number", phone));
		// Rows are code, password, expected toast, in check order: empty code, then a blank
		// password (one space counts as blank), then fewer than 6 characters, then more than 20
		// (here 21).
		String[][] cases = {{"", "abc123", "请填写验证码！"}, {"1", " ", "请填写密码！"}, {"1", "12345", "密码不能少于6位！"},
				{"1", "123456789012345678901", "密码长度不能超过20个字！"}};
		for (String[] c : cases) {
			type(verify, R.id.etCode, c[0]);
			type(verify, R.id.etPassword, c[1]);
			verify.findViewById(R.id.btnNext).performClick();
			assertEquals(c[2], toast());
		}
		String code = backend.lastVerCode(phone);
		// Any six-digit code that is not the issued one; comparing first guarantees it differs.
		type(verify, R.id.etCode, code.equals("000000") ? "000001" : "000000");
		type(verify, R.id.etPassword, "abc123");
		verify.findViewById(R.id.btnNext).performClick();
		waitFor(() -> "验证码错误".equals(toast()));

		CreateStoreActivity create = launch(CreateStoreActivity.class, new Intent().putExtra("phone", phone).putExtra("password", "abc123"));
		// Rows are real name, shop name, expected toast: missing name, missing shop, a
		// nine-character shop name over the 8 limit, then a missing region once both are valid.
		String[][] store = {{"", "孙家", "请输入真实姓名！"}, {"孙老板", "", "请输入店面名称！"}, {"孙老板", "孙家整装定制家居店", "门店名称不能超过8个字"},
				{"孙老板", "孙家整装", "请选择所属地区！"}};
		for (String[] c : store) {
			type(create, R.id.etRealName, c[0]);
			type(create, R.id.etShopName, c[1]);
			create.findViewById(R.id.btnLogin).performClick();
			assertEquals(c[2], toast());
		}
		ChooseRegionActivity provinces = clickNext(create, R.id.tvRegion);
		tapRegion(provinces, "北京市");
		ChooseRegionActivity cities = next(provinces);
		tapRegion(cities, "北京市");
		ChooseRegionActivity districts = next(cities);
		tapRegion(districts, "东城区");
		back(districts, cities);
		back(cities, provinces);
		back(provinces, create);
		// With a region chosen, the empty address is the next refusal.
		create.findViewById(R.id.btnLogin).performClick();
		assertEquals("请输入详细地址！", toast());
		// the code was never confirmed, so the stand-in refuses to create the client
		type(create, R.id.etAddress, "长安街1号");
		create.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> toast().startsWith("手机号未通过验证码验证"));
		// The refusal must leave no user record behind for this phone.
		assertTrue(backend.records("user").stream().noneMatch(u -> phone.equals(u.getString("username"))));
	}
}
