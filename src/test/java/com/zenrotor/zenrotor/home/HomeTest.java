/*
 * Tests that a signed-in user who starts the app from the splash screen reaches the home screen
 * for their role. `staff` builds a login answer for a given role against the test backend.
 * `openHome` stores that answer, starts `WelcomeActivity`, and steps the main looper until the
 * next screen has opened. `eachRoleOpensItsHome` runs this for roles 0 to 5 and checks the screen
 * class, a tab label, and for some roles the `storeID` extra. Each role is a fresh client, because
 * every boss phone differs.
 */
package com.zenrotor.zenrotor.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.login.WelcomeActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A signed-in user starting the app lands on the home screen of the user's role. */
public class HomeTest extends AppTestBase {

	/**
	 * A new client (its boss's phone is the given one beginning with 19) and, for roles other than 0, a
	 * person of that role added to its store by the staff-add action; answers that person's login answer.
	 */
	public static JSONObject staff(String phone, int role) {
		// Replaces the first two digits with 19, so phone 13612340401 gives boss phone
		// 19612340401; the boss and the staff member never share a username.
		String bossPhone = "19" + phone.substring(2);
		JSONObject boss = backend.signUp(bossPhone, "boss123", "老板" + role, "店" + role);
		// Role 0 is the boss itself, so its sign-up answer is used as the login answer and no
		// staff member is added.
		if (role == 0) return boss;
		JSONObject store = boss.getJSONArray("listStoreInfo").getJSONObject(0);
		JSONObject added = backend.call("userInfo!addUInfo", new JSONObject().fluentPut("clientID", store.get("clientID"))
				.fluentPut("username", phone).fluentPut("realName", "员工" + role).fluentPut("role", role).fluentPut("isuse", 1).fluentPut("isAfterPerson", 0)
				.fluentPut("storeID", store.get("storeID")).fluentPut("storeName", store.get("storeName")));
		// The staff-add call must succeed before anything looks for the message it sends, so any
		// nonzero errcode fails here with the whole answer.
		if (added.getIntValue("errcode") != 0) throw new IllegalStateException(added.toJSONString());
		// Keeps the last sms record sent to this phone (reduce keeps b), so an older message to
		// the same number is ignored; get() throws if none was sent.
		String sms = backend.records("sms").stream().filter(s -> phone.equals(s.getString("phone"))).reduce((a, b) -> b).get().getString("content");
		// The password is everything after the last 密码 marker in the message, two characters being
		// the marker's length.
		String pwd = sms.substring(sms.lastIndexOf("密码") + 2);
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", pwd));
	}

	/** Stores the login answer and starts the app; answers the screen the splash opens, once it has its first answers. */
	public static Activity openHome(JSONObject loginAnswer) {
		signIn(loginAnswer);
		Activity splash = launch(WelcomeActivity.class, new Intent());
		// The splash screen asks the backend for its first data; those answers must be delivered
		// before the clock is moved on.
		answered();
		// Advances Robolectric's main-looper clock by three seconds so that delayed work the
		// splash posted runs and starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Home is whatever the splash started; its own first answers are delivered before it is
		// returned so its texts are filled.
		Activity home = next(splash);
		answered();
		return home;
	}

	/**
	 * The two arrays are indexed by role, and role 5 also expects the boss home with the 员工 tab.
	 */
	@Test
	public void eachRoleOpensItsHome() throws Exception {
		Class<?>[] homes = {BossHomeActvity.class, StoreManagerHomeActvity.class, StaffHomeActvity.class,
				AfterSaleInstallationHomeActvity.class, DesignerHomeActvity.class, BossHomeActvity.class};
		String[] tab = {"员工", "店面管理", "库存", "售后", "待处理", "员工"};
		for (int role = 0; role < homes.length; role++) {
			// Clears screens started by the previous role so that `next(splash)` picks up this
			// role's home and not an older one.
			forgetEarlierScreens();
			// Appending the role gives each iteration its own 11-digit phone, for example
			// 13612340403 for role 3.
			Activity home = openHome(staff("1361234040" + role, role));
			assertEquals(homes[role], home.getClass());
			List<String> shown = texts(home);
			assertTrue(role + ": " + shown, shown.contains(tab[role]));
			// Only roles 1 to 4 are checked here, because only they have a user record under the
			// 1361234040 phone that `loginStore` looks up.
			if (role != 0 && role != 5) assertEquals(loginStore(role), home.getIntent().getStringExtra("storeID"));
		}
	}

	private static String loginStore(int role) {
		// Takes the first user record whose username is the role's phone; get() throws if the
		// staff member was never stored.
		return backend.records("user").stream().filter(u -> ("1361234040" + role).equals(u.getString("username"))).findFirst().get().getString("storeID");
	}
}
