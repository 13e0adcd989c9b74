/*
 * Drives the attendance settings screen as a boss would. The main test goes through the steps in
 * order: the two hours, a place picked through the map and search screens, Wi-Fi picked from a
 * faked scan, the deviation, and who must clock. It then checks the signConfig record the backend
 * stored and that reopening the screen shows it. The other tests check the refusals while no
 * position is known or when five Wi-Fi are reached, and which place opens after a deletion. The
 * mock location and open screens are cleared after every test.
 */
package com.zenrotor.zenrotor.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenrotor.zenrotor.attendance.Ui.back;
import static com.zenrotor.zenrotor.attendance.Ui.byText;
import static com.zenrotor.zenrotor.attendance.Ui.dialog;
import static com.zenrotor.zenrotor.attendance.Ui.tap;
import static com.zenrotor.zenrotor.attendance.Ui.toast;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** A boss configures a store's attendance (hours, place, office Wi-Fi, deviation, who must clock). */
public class AttendanceSettingsTest extends AppTestBase {

	/**
	 * LocationClient's mock position is set through a static call, so it is cleared here along
	 * with the screens to keep it from reaching the next test.
	 */
	@After
	public void noFix() {
		Ui.closeAll();
		LocationClient.clearMockLocation();
	}

	@Test
	public void bossSavesPlaceWifiAndHours() {
		JSONObject login = backend.signUp("13900070301", "123456", "考勤老板", "考勤店");
		signIn(login);
		String storeID = login.getJSONArray("listStoreInfo").getJSONObject(0).getString("storeID");
		// the client's manager account (role 5) gets a row of its own
		backend.call("userInfo!addAdminAccount", new JSONObject().fluentPut("clientID", login.getJSONObject("clientinfo").get("clientID"))
				.fluentPut("username", "13900070311").fluentPut("realName", "考勤经理").fluentPut("storeID", storeID));
		// The district and street of this mock address are what later appears as 黄浦区人民路1号 on the
		// map, on the settings screen and in the saved place.
		LocationClient.setMockLocation(31.2304, 121.4737, "上海市黄浦区人民路1号", "上海市", "黄浦区", "人民路", "1号", "289");
		AttendanceSettings settings = Ui.open(AttendanceSettings.class, new Intent(app(), AttendanceSettings.class).putExtra("storeID", storeID));
		// the store's saved rules answered (they would replace what is picked)
		Ui.loaded(settings);

		// no place yet: refused
		settings.findViewById(R.id.btnOk).performClick();
		// With nothing filled in, the missing place is the refusal reported.
		assertEquals("请选择考勤地点~", toast());

		// hours from the picker (it opens on 09:00 and 18:00)
		settings.findViewById(R.id.layoutStartWorkTime).performClick();
		// Confirming without turning the picker keeps its opening time, which the saved config
		// later holds as 09:00 and 18:00.
		tap(dialog(), "确定");
		settings.findViewById(R.id.layoutEndWorkTime).performClick();
		tap(dialog(), "确定");

		// a place: the map opens on the position (a search result moves it; the map names the point)
		settings.findViewById(R.id.layoutAdd).performClick();
		AddAttendanceLocationActivity map = Ui.next(settings, AddAttendanceLocationActivity.class);
		waitFor(() -> texts(map).contains("黄浦区人民路1号"));
		map.findViewById(R.id.layoutSearch).performClick();
		SearchAddressListActivity search = Ui.next(map, SearchAddressListActivity.class);
		// The search screen gets time to load before the first address row is picked.
		settle(300);
		((EditText) search.findViewById(R.id.etSearch)).setText("总店");
		ListView list = search.findViewById(R.id.lvAddress);
		shadowOf(list).performItemClick(0);
		back(map, search);
		map.findViewById(R.id.btnOk).performClick();
		back(settings, map);
		// The new row takes the label 考勤地点1 and the address of the mock position.
		assertTrue(texts(settings).containsAll(Arrays.asList("考勤地点1", "黄浦区人民路1号")));

		// office Wi-Fi from a scan
		settings.findViewById(R.id.layoutAddWifi).performClick();
		AddAttendanceWifiActivity wifi = Ui.next(settings, AddAttendanceWifiActivity.class);
		WifiManager wm = (WifiManager) wifi.getSystemService(Context.WIFI_SERVICE);
		// Two networks with different signal levels. Only Office's MAC must end up in the saved
		// wifiInfo.
		shadowOf(wm).setScanResults(new java.util.ArrayList<>(Arrays.asList(ShadowScanResult.newInstance("Office", "aa:bb:cc:dd:ee:01", "", -40, 2412),
				ShadowScanResult.newInstance("Guest", "aa:bb:cc:dd:ee:02", "", -70, 2412))));
		// The scan results are set before the broadcast, so they are already there when the screen
		// reacts to it.
		wifi.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		settle(200);
		wifi.findViewById(R.id.btnOk).performClick();
		// Confirming before any network is chosen is refused.
		assertEquals("请选择Wi-Fi~", toast());
		((View) byText(wifi.getWindow().getDecorView(), "Office").getParent()).performClick();
		wifi.findViewById(R.id.btnOk).performClick();
		back(settings, wifi);
		assertTrue(texts(settings).contains("Office"));

		// deviation 100 m; the boss must clock too
		settings.findViewById(R.id.layoutLocationDeviation).performClick();
		LocationDeviationSettingsActivity deviation = Ui.next(settings, LocationDeviationSettingsActivity.class);
		deviation.findViewById(R.id.layout100m).performClick();
		back(settings, deviation);
		assertTrue(texts(settings).contains("100米"));
		// The owner option reveals the layoutRgSM group. Its left button is what gives the boss
		// isSignIn 1 in the saved sgnUserInfo.
		settings.findViewById(R.id.rbRightOwner).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.layoutRgSM).getVisibility());
		settings.findViewById(R.id.rbLeftSM).performClick();

		// leaving now asks first
		settings.onBackPressed();
		assertTrue(texts(dialog()).contains("您的修改还未保存，确定要退出吗？"));
		// Cancelling keeps the screen open with its edits, so the save below still has them.
		tap(dialog(), "取消");

		settings.findViewById(R.id.btnOk).performClick();
		// Saving finishes the settings screen and starts the success screen checked next.
		waitFor(settings::isFinishing);
		assertEquals(AttendanceSettingsSuccess.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// Picks this store's config out of all signConfig records; get() fails the test if none
		// was saved.
		JSONObject cfg = backend.records("signConfig").stream().filter(r -> storeID.equals(r.getString("storeID"))).findFirst().get().getJSONObject("signInConfig");
		assertEquals("09:00", cfg.getString("staTime"));
		assertEquals("18:00", cfg.getString("endTime"));
		assertEquals(100, cfg.getIntValue("scope"));
		assertEquals("黄浦区人民路1号", cfg.getJSONArray("place").getJSONObject(0).getString("placeName"));
		assertEquals("aa:bb:cc:dd:ee:01", cfg.getJSONArray("wifiInfo").getJSONObject(0).getString("wifiMAC"));
		// The boss is first in sgnUserInfo. The manager added earlier is second and left at
		// isSignIn 0.
		assertEquals("13900070301", cfg.getJSONArray("sgnUserInfo").getJSONObject(0).getString("username"));
		assertEquals(1, cfg.getJSONArray("sgnUserInfo").getJSONObject(0).getIntValue("isSignIn"));
		assertEquals("13900070311", cfg.getJSONArray("sgnUserInfo").getJSONObject(1).getString("username"));
		assertEquals(0, cfg.getJSONArray("sgnUserInfo").getJSONObject(1).getIntValue("isSignIn"));

		// opened again, the screen shows what was saved
		Ui.closeAll();
		AttendanceSettings again = Ui.open(AttendanceSettings.class, new Intent(app(), AttendanceSettings.class).putExtra("storeID", storeID));
		waitFor(() -> texts(again).contains("黄浦区人民路1号"));
		assertTrue(texts(again).containsAll(Arrays.asList("09:00", "18:00", "100米", "Office")));
	}

	@Test
	public void searchNeedsAFixAndWifiStopsAtFive() {
		signIn(backend.signUp("13900070302", "123456", "考勤老板二", "考勤二店"));
		AttendanceSettings settings = Ui.open(AttendanceSettings.class, new Intent(app(), AttendanceSettings.class).putExtra("storeID", "x"));
		settings.findViewById(R.id.layoutAdd).performClick();
		AddAttendanceLocationActivity map = Ui.next(settings, AddAttendanceLocationActivity.class);
		settle(200);
		map.findViewById(R.id.layoutSearch).performClick();
		// No mock location is set in this test, so searching before a position arrives is refused.
		assertEquals("正在定位，请稍后进行操作...", toast());

		// four saved already: only one more may be picked
		java.util.ArrayList<com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo> saved = new java.util.ArrayList<>();
		for (int i = 0; i < 4; i++) {
			com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo w = new com.zenrotor.zenrotor.attendance.model.ArgsWifiInfo();
			w.setWifiName("AP" + i);
			w.setWifiMAC("aa:bb:cc:dd:ee:1" + i);
			saved.add(w);
		}
		// The four networks reach the screen as the wifiInfo extra, taken as the list already
		// saved.
		AddAttendanceWifiActivity wifi = Ui.open(AddAttendanceWifiActivity.class, new Intent(app(), AddAttendanceWifiActivity.class).putExtra("wifiInfo", saved));
		WifiManager wm = (WifiManager) wifi.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wm).setScanResults(new java.util.ArrayList<>(Arrays.asList(ShadowScanResult.newInstance("AP0", "aa:bb:cc:dd:ee:10", "", -40, 2412),
				ShadowScanResult.newInstance("New1", "aa:bb:cc:dd:ee:21", "", -50, 2412), ShadowScanResult.newInstance("New2", "aa:bb:cc:dd:ee:22", "", -60, 2412))));
		wifi.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		settle(200);
		// AP0 has the same name and MAC as a saved network, so it is not listed.
		assertTrue(byText(wifi.getWindow().getDecorView(), "AP0") == null);
		((View) byText(wifi.getWindow().getDecorView(), "New1").getParent()).performClick();
		((View) byText(wifi.getWindow().getDecorView(), "New2").getParent()).performClick();
		// New1 fills the fifth slot; New2 would be a sixth and is refused.
		assertEquals("最多只能添加5个Wi-Fi~", toast());
	}

	@Test
	public void afterADeleteTheNextPlaceOpensForEditing() {
		JSONObject login = backend.signUp("13900070303", "123456", "考勤老板三", "考勤三店");
		signIn(login);
		String storeID = Ui.storeID(login);
		// Two places at the same coordinates, stored straight through the backend call instead of
		// the screen.
		JSONArray places = new JSONArray();
		for (String name : new String[]{"一号门店", "二号门店"})
			places.add(new JSONObject().fluentPut("lat", "31.2304").fluentPut("lng", "121.4737").fluentPut("placeName", name));
		backend.call("signIn!signInConfig", new JSONObject().fluentPut("clientID", Ui.clientID(login)).fluentPut("storeID", storeID).fluentPut("isSignIn", 1)
				.fluentPut("signInConfig", new JSONObject().fluentPut("staTime", "09:00").fluentPut("endTime", "18:00").fluentPut("scope", 100).fluentPut("place", places)));
		AttendanceSettings settings = Ui.open(AttendanceSettings.class, new Intent(app(), AttendanceSettings.class).putExtra("storeID", storeID));
		// Waiting for the second name shows that both rows have been built from the saved config.
		waitFor(() -> texts(settings).contains("二号门店"));
		LinearLayout rows = settings.findViewById(R.id.layoutContent);
		// After the first row is deleted, index 0 holds what was the second place. Tapping it
		// opens 二号门店, and its row now shows 考勤地点1.
		rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		rows.getChildAt(0).findViewById(R.id.layoutContent).performClick();
		assertEquals("二号门店", shadowOf(settings).getNextStartedActivity().getStringExtra("placeName"));
		assertTrue(texts(settings).contains("考勤地点1"));
	}
}
