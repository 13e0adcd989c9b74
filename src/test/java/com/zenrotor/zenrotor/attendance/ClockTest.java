/*
 * Checks the clock screen against rules each test stores for its own newly signed-up client. The
 * cases are: inside or outside the place, on the office Wi-Fi, field work, the hidden wipe of a
 * user's punches, and a store with no rules. configure() posts the hours, one place, one Wi-Fi and
 * the boss's clocking flag; at() moves the mock position; punches() reads back the signin records.
 * Before each test, the static Wi-Fi manager in ClockUtils is cleared by reflection. After each
 * test, the screens and the mock position are cleared.
 */
package com.zenrotor.zenrotor.attendance;

import static com.zenrotor.zenrotor.attendance.Ui.clientID;
import static com.zenrotor.zenrotor.attendance.Ui.dialog;
import static com.zenrotor.zenrotor.attendance.Ui.staff;
import static com.zenrotor.zenrotor.attendance.Ui.storeID;
import static com.zenrotor.zenrotor.attendance.Ui.tap;
import static com.zenrotor.zenrotor.attendance.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.StaffHomeActvity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.stream.Collectors;

/** Clock in / out by place or office Wi-Fi, and field work, against the store's configured rules. */
public class ClockTest extends AppTestBase {
	/**
	 * The configured place. Tests move 0.03 degrees off both coordinates, about three kilometres,
	 * to stand well past the 100 m scope.
	 */
	static final double LAT = 31.2304, LNG = 121.4737;

	@Before
	public void freshWifi() throws Exception {
		// ClockUtils keeps the first Wi-Fi manager it meets in a static: start each test from none
		java.lang.reflect.Field f = ClockUtils.class.getDeclaredField("mWifiManager");
		f.setAccessible(true);
		// The receiver is null because the field is static.
		f.set(null, null);
	}

	@After
	public void noFix() {
		Ui.closeAll();
		LocationClient.clearMockLocation();
	}

	/** Stores the store's rules through the stand-in, as the settings screen posts them. */
	static void configure(JSONObject boss, String start, String end, int bossClocks) {
		// The coordinates go in as strings. Only the boss is listed in sgnUserInfo, with
		// bossClocks as its isSignIn.
		JSONObject cfg = new JSONObject().fluentPut("staTime", start).fluentPut("endTime", end).fluentPut("scope", 100)
				.fluentPut("place", new JSONArray().fluentAdd(new JSONObject().fluentPut("lat", "" + LAT).fluentPut("lng", "" + LNG).fluentPut("placeName", "总店")))
				.fluentPut("wifiInfo", new JSONArray().fluentAdd(new JSONObject().fluentPut("wifiName", "Office").fluentPut("wifiMAC", "aa:bb:cc:dd:ee:01")))
				.fluentPut("sgnUserInfo", new JSONArray().fluentAdd(new JSONObject().fluentPut("username", boss.getJSONObject("userinfo").get("username")).fluentPut("isSignIn", bossClocks)));
		// The store-level isSignIn is always 1 here; each test varies only the hours and the
		// boss's flag.
		backend.call("signIn!signInConfig", new JSONObject().fluentPut("clientID", clientID(boss)).fluentPut("storeID", storeID(boss)).fluentPut("isSignIn", 1).fluentPut("signInConfig", cfg));
	}

	static void at(double lat, double lng) {
		// Only the coordinates change; the address parts stay fixed, so field-work screens show
		// the same street.
		LocationClient.setMockLocation(lat, lng, "上海市黄浦区人民路1号", "上海市", "黄浦区", "人民路", "1号", "289");
	}

	static List<JSONObject> punches(String username) {
		// All of the user's signin records, in the order the backend lists them. The tests read
		// index 0 as the clock-in and index 1 as the clock-out.
		return backend.records("signin").stream().filter(r -> username.equals(r.getString("username"))).collect(Collectors.toList());
	}

	static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	static AttendanceMainActivity open(String storeID) {
		Intent i = new Intent(app(), AttendanceMainActivity.class);
		// A null storeID adds no extra, the way the boss's own screen is opened in these tests.
		if (storeID != null) i.putExtra("storeID", storeID);
		AttendanceMainActivity a = Ui.open(AttendanceMainActivity.class, i);
		settle(500);
		return a;
	}

	@Test
	public void staffClocksInsideThePlaceOnly() {
		JSONObject boss = backend.signUp("13900070101", "123456", "打卡老板", "打卡店");
		// Hours from 00:00 to 23:59 put any test run inside the working day.
		configure(boss, "00:00", "23:59", 0);
		signIn(staff(boss, "13900070102", "打卡店员", 2));
		at(LAT + 0.03, LNG + 0.03);
		// a clerk opens it from the clock in the customer tab's title
		StaffHomeActvity home = Ui.open(StaffHomeActvity.class, new Intent(app(), StaffHomeActvity.class));
		settle(300);
		home.findViewById(R.id.tvClock).performClick();
		AttendanceMainActivity main = Ui.next(home, AttendanceMainActivity.class);
		waitFor(() -> texts(main).contains("当前不在考勤范围内"));
		assertTrue(texts(main).contains("当前不在考勤范围内"));
		// refused outside: checked below, once the punch inside has been answered
		main.findViewById(R.id.layoutStartClockInner).performClick();

		at(LAT, LNG);
		waitFor(() -> !texts(main).contains("当前不在考勤范围内"));
		// Only this second tap is stored; the count of 1 below shows the earlier tap outside the
		// place recorded nothing.
		main.findViewById(R.id.layoutStartClockInner).performClick();
		waitFor(() -> main.findViewById(R.id.layoutStartClockFinishInner).getVisibility() == View.VISIBLE);
		assertEquals(1, punches("13900070102").size());
		JSONObject in = punches("13900070102").get(0);
		assertEquals(0, in.getIntValue("clockWork"));
		assertEquals(0, in.getIntValue("signinType"));
		assertEquals(1, in.getIntValue("state"));
		assertEquals("已签到 " + in.getString("signinTime"), text(main, R.id.tvStartTimeInner));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvStartTagLateForInner).getVisibility());

		// before the end of the day: asked first, then recorded as leaving early
		waitFor(() -> main.findViewById(R.id.tvEndClockTimeInner).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.layoutEndClockInner).performClick();
		// With the end at 23:59, any clock-out during the run comes before it, so the screen asks
		// first.
		assertTrue(texts(dialog()).contains("还没有到下班时间，确定要签退吗？"));
		tap(dialog(), "确定");
		waitFor(() -> main.findViewById(R.id.layoutEndClockFinishInner).getVisibility() == View.VISIBLE);
		JSONObject out = punches("13900070102").get(1);
		assertEquals(1, out.getIntValue("clockWork"));
		assertEquals(1, out.getIntValue("state"));
		assertEquals("已签退 " + out.getString("signinTime"), text(main, R.id.tvEndTimeInner));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvEndTagLateForInner).getVisibility());

		tap(main.getWindow().getDecorView(), "外勤打卡");
		// With both punches done, field work is refused for the rest of the day.
		assertEquals("今天已打卡完成~", toast());
	}

	@Test
	public void bossClocksOnTheOfficeWifi() {
		JSONObject boss = backend.signUp("13900070111", "123456", "无线老板", "无线店");
		// A bossClocks of 1 lists the boss as one who must clock.
		configure(boss, "00:00", "23:59", 1);
		signIn(boss);
		at(LAT + 0.03, LNG + 0.03);
		AttendanceMainActivity main = open(null);
		waitFor(() -> texts(main).contains("当前不在考勤范围内"));

		WifiInfo office = ShadowWifiInfo.newInstance();
		shadowOf(office).setSSID("Office");
		shadowOf(office).setBSSID("aa:bb:cc:dd:ee:01");
		// Connecting to a network with the configured SSID and BSSID brings the boss into range
		// even though the position stays outside.
		shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
		waitFor(() -> !texts(main).contains("当前不在考勤范围内"));
		main.findViewById(R.id.layoutStartClockInner).performClick();
		waitFor(() -> punches("13900070111").size() == 1);
		assertEquals("aa:bb:cc:dd:ee:01", punches("13900070111").get(0).getString("wifiMAC"));
	}

	@Test
	public void fieldWorkAfterHoursSignsOut() {
		JSONObject boss = backend.signUp("13900070121", "123456", "外勤老板", "外勤店");
		// Start and end both at 00:00 leave no time in the day to clock in.
		configure(boss, "00:00", "00:00", 0);
		signIn(staff(boss, "13900070122", "外勤店员", 2));
		at(LAT + 0.03, LNG + 0.03);
		AttendanceMainActivity main = open(storeID(boss));
		waitFor(() -> texts(main).contains("当前时间已不能签到"));

		tap(main.getWindow().getDecorView(), "外勤打卡");
		OuterClockActivity outer = Ui.next(main, OuterClockActivity.class);
		assertTrue(texts(outer).contains("黄浦区人民路1号"));
		outer.findViewById(R.id.tvStart).performClick();
		// The start is refused, so the field punch is stored as a sign-out, with clockWork 1 and
		// signinType 1.
		assertEquals("当前时间已不能上班签到~", toast());
		outer.findViewById(R.id.btnOk).performClick();
		// A reason is required before the field punch is saved.
		assertEquals("请输入外勤理由!", toast());
		((EditText) outer.findViewById(R.id.etContent)).setText("客户家量尺");
		outer.findViewById(R.id.btnOk).performClick();
		// A result intent appears only once the field screen has set its result after saving.
		waitFor(() -> shadowOf(outer).getResultIntent() != null);
		JSONObject p = punches("13900070122").get(0);
		assertEquals(1, p.getIntValue("signinType"));
		assertEquals(1, p.getIntValue("clockWork"));
		assertEquals("客户家量尺", p.getString("reason"));
		Ui.back(main, outer);
		assertEquals("已签退 " + p.getString("signinTime"), text(main, R.id.tvEndTimeOuter));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvEndTagOuterForOuter).getVisibility());
		assertEquals("客户家量尺", text(main, R.id.tvEndOuterMemo));
	}

	@Test
	public void tenTapsOnTheUserCentreTitleWipeOwnPunches() {
		JSONObject boss = backend.signUp("13900070131", "123456", "清除老板", "清除店");
		configure(boss, "00:00", "23:59", 0);
		signIn(staff(boss, "13900070132", "清除店员", 2));
		// One punch exists before the wipe, so the empty list at the end shows it was deleted.
		StatisticsTest.punch("13900070132", 0, 0, null);
		StaffHomeActvity home = Ui.open(StaffHomeActvity.class, new Intent(app(), StaffHomeActvity.class));
		settle(500);
		home.findViewById(R.id.rbUserCenter).performClick();
		settle(300);
		// The title bar is two levels above its label, and the touches go to that bar.
		View title = (View) Ui.byText(home.getWindow().getDecorView(), "个人中心").getParent().getParent();
		// Ten down/up pairs are sent as raw touches, not performClick, and they bring up the 清除记录
		// option tapped next.
		for (int i = 0; i < 10; i++) {
			title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		tap(title, "清除记录");
		waitFor(() -> "删除成功".equals(toast()));
		assertTrue(punches("13900070132").isEmpty());
	}

	@Test
	public void withoutRulesNobodyClocks() {
		JSONObject boss = backend.signUp("13900070141", "123456", "未设老板", "未设店");
		signIn(staff(boss, "13900070142", "未设店员", 2));
		AttendanceMainActivity main = open(storeID(boss));
		// The expected text keeps the line break and spaces exactly as the screen sets them.
		waitFor(() -> texts(main).contains("还未设置考勤地点和时间，\n             暂不能打卡"));
		// A clerk is not offered the settings link.
		assertEquals(View.GONE, main.findViewById(R.id.tvSetCard).getVisibility());
		tap(main.getWindow().getDecorView(), "外勤打卡");
		// Field work first needs a position; with none mocked yet, it is refused for that reason.
		assertEquals("正在定位中，请稍后重试...", toast());
		at(LAT, LNG);
		settle(300);
		tap(main.getWindow().getDecorView(), "外勤打卡");
		// Once a position is known, the refusal moves on to the missing rules.
		assertEquals("还未设置考勤~", toast());

		// the boss is offered the settings: the store's page opens
		Ui.closeAll();
		signIn(boss);
		AttendanceMainActivity own = open(null);
		waitFor(() -> texts(own).contains("还未设置考勤地点和时间"));
		own.findViewById(R.id.tvSetCard).performClick();
		// The link finishes the clock screen and starts the store page with the boss's storeID and
		// onlyManager set to true.
		waitFor(own::isFinishing);
		Intent store = shadowOf(own).getNextStartedActivity();
		assertEquals(com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class.getName(), store.getComponent().getClassName());
		assertEquals(storeID(boss), store.getStringExtra("storeID"));
		assertTrue(store.getBooleanExtra("onlyManager", false));
	}
}
