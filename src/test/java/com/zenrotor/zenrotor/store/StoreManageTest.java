/*
 * Tests the store screens end to end against the test backend: adding a store, picking or
 * requesting a brand, the boss's and a manager's management rows, editing and deleting a store,
 * and the store options. Each test signs up a fresh boss through newBoss, so no test relies on
 * another's data. The tests drive screens with the StoreTestBase helpers (launch, open, click,
 * result, waitDialog). They then check what was stored by reading backend records, not only what
 * the screen shows.
 */
package com.zenrotor.zenrotor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;

import java.util.List;

/** Stores, their management screen, options and brands. */
public class StoreManageTest extends StoreTestBase {

	/**
	 * Casts to EditText, so passing any other view fails with a ClassCastException; setText fires
	 * the field's text watchers as typing would.
	 */
	private static void type(View v, String text) {
		((EditText) v).setText(text);
	}

	/** The boss lists the stores, adds one with a picked brand, and is offered to add staff. */
	@Test
	public void bossAddsStore() {
		// The sign-up creates the client with one store of this name, which is why the list can be
		// waited on for it right away.
		UserInfo boss = newBoss("东门店");
		StoreManagerActivity list = launch(StoreManagerActivity.class, new Intent(app(), StoreManagerActivity.class));
		waitText(list, "东门店");
		// Each save below trips the next check in the order the screen makes them: fields empty,
		// then name too long, then brand missing.
		click(list, "添加店面");
		StoreDetailAndUpdateActivity add = open(list, StoreDetailAndUpdateActivity.class);
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入完整的店面信息！", toast());
		// This name is long enough to trip the length check; the short name typed later passes it.
		type(add.findViewById(R.id.etStoreName), "西门新开的旗舰大店面");
		type(add.findViewById(R.id.etStoreAddress), "西门路8号");
		add.findViewById(R.id.btnSave).performClick();
		// Compared with the string resource, not a literal, so the test follows whatever limit
		// text the app ships.
		assertEquals(add.getString(R.string.max_store_length), toast());
		type(add.findViewById(R.id.etStoreName), "西门店");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("您选择店面品牌！", toast());

		// Tapping the brand field starts BrandPickActivity; open launches it from the recorded
		// intent and keeps that intent so result can match the request.
		add.findViewById(R.id.tvBrand).performClick();
		BrandPickActivity pick = open(add, BrandPickActivity.class);
		waitText(pick, "索菲亚");
		click(pick, "索菲亚");
		// Without handing the picker's result back, tvBrand would stay empty and the save would
		// fail the brand check again.
		result(add, pick);
		assertEquals("索菲亚", ((TextView) add.findViewById(R.id.tvBrand)).getText().toString());
		add.findViewById(R.id.btnSave).performClick();
		waitDialog("店面创建成功！");
		List<JSONObject> stores = records("store", "storeName", "西门店");
		assertEquals(1, stores.size());
		assertEquals("西门路8号", stores.get(0).getString("storeAddress"));
		// brandID holds the backend's identifier of the picked brand, not its display name.
		assertEquals("B2", stores.get(0).getString("brandID"));
		assertEquals(boss.getClientID(), stores.get(0).getString("clientID"));

		// no free staff seat: the boss is sent to buy seats (the payment screens take over)
		clickDialog("添加员工");
		// The dialog matches only if it was shown after the success dialog, because waitDialog
		// moves past each dialog it has found.
		waitDialog("您之前购买的员工名额已用完，请充值！");
		clickDialog("去充值");
		// The payment screen is only checked by class name from the started intent, not launched.
		assertEquals("com.zenrotor.zenrotor.login.BuyPersonalActivity", shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// A fresh list screen shows that the new store was stored, not just added to the old
		// screen's list.
		StoreManagerActivity again = launch(StoreManagerActivity.class, new Intent(app(), StoreManagerActivity.class));
		waitText(again, "西门店");
	}

	/** A brand not in the list is searched for and asked for. */
	@Test
	public void brandNotFoundIsAskedFor() {
		newBoss("南门店");
		BrandPickActivity pick = launch(BrandPickActivity.class, new Intent(app(), BrandPickActivity.class));
		waitText(pick, "欧派");
		// The search keeps only brands whose names contain the typed text, so one character
		// removes 欧派 and keeps 索菲亚.
		type(pick.findViewById(R.id.etSearch), "索");
		waitFor(() -> texts(pick).contains("索菲亚") && !texts(pick).contains("欧派"));
		// A name that matches no brand brings up the apply row in place of results.
		type(pick.findViewById(R.id.etSearch), "大自然家居");
		waitText(pick, "申请添加品牌");
		click(pick, "申请添加品牌");
		ReqAddBrandActivity req = open(pick, ReqAddBrandActivity.class);
		// Spaces alone are refused like an empty name, so the screen trims before checking.
		type(req.findViewById(R.id.etBrandName), "  ");
		req.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入品牌名称~", toast());
		type(req.findViewById(R.id.etBrandName), "大自然家居");
		req.findViewById(R.id.btnSubmit).performClick();
		waitDialog("提交成功，若审核不通过则会通知您重新设置品牌~");
		// Exactly one apply record means the submit wrote once.
		assertEquals(1, records("brandApply", "brand", "大自然家居").size());
	}

	/** Boss view: the store's management rows, then its details edited and the store deleted. */
	@Test
	public void bossManagesEditsAndDeletesStore() {
		UserInfo boss = newBoss("北门店");
		// The store made at sign-up; its storeID is used to reload it after edits.
		JSONObject store = records("store", "clientID", boss.getClientID()).get(0);
		StoreManagerActivity list = launch(StoreManagerActivity.class, new Intent(app(), StoreManagerActivity.class));
		waitText(list, "北门店");
		click(list, "店面管理");
		StoreManagerHomeActvity home = open(list, StoreManagerHomeActvity.class);
		List<String> rows = texts(home);
		// A boss sees every row except staff management, which only the manager view in
		// managerSeesOwnRows shows.
		for (String r : new String[]{"店面详情", "员工权限设置", "标签设置", "积分设置", "考勤设置", "其他设置"}) assertTrue(r, rows.contains(r));
		assertFalse(rows.contains("员工管理"));

		click(home, "店面详情");
		StoreOnlyUpdateActivity detail = open(home, StoreOnlyUpdateActivity.class);
		// The fields are filled only after the store details arrive from the backend, so the test
		// waits instead of reading at once.
		waitFor(() -> "北门店".equals(((EditText) detail.findViewById(R.id.etStoreName)).getText().toString()));
		assertEquals("人民路1号", ((EditText) detail.findViewById(R.id.etStoreAddress)).getText().toString());
		// the store was made without a brand: one must be picked before saving
		detail.findViewById(R.id.btnSave).performClick();
		assertEquals("您选择店面品牌！", toast());
		detail.findViewById(R.id.tvBrand).performClick();
		BrandPickActivity pick = open(detail, BrandPickActivity.class);
		waitText(pick, "金牌");
		click(pick, "金牌");
		result(detail, pick);
		type(detail.findViewById(R.id.etStoreName), "北门旗舰店");
		detail.findViewById(R.id.btnSave).performClick();
		waitToast("修改成功!");
		JSONObject now = records("store", "storeID", store.getString("storeID")).get(0);
		assertEquals("北门旗舰店", now.getString("storeName"));
		// The stored brandID changes to the one picked here, proving the save sent the new brand
		// along with the new name.
		assertEquals("B6", now.getString("brandID"));

		// the last store can't go; a second one can
		StoreOnlyUpdateActivity again = launch(StoreOnlyUpdateActivity.class, new Intent(app(), StoreOnlyUpdateActivity.class).putExtra("storeId", store.getString("storeID")));
		// Waiting for the brand name shows the reloaded screen has the saved details before delete
		// is tried.
		waitText(again, "金牌");
		click(again, "删除店面");
		waitDialog("您确定要删除辛苦经营的店面？");
		clickDialog("确定");
		// The confirm dialog appears either way; the refusal comes after confirming, while this is
		// the client's only store.
		waitToast("至少保留一个门店");
		// The second store is made straight through the backend, so its delete does not hit the
		// last-store rule.
		String second = backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "临时店")).getString("storeID");
		StoreOnlyUpdateActivity other = launch(StoreOnlyUpdateActivity.class, new Intent(app(), StoreOnlyUpdateActivity.class).putExtra("storeId", second));
		waitFor(() -> "临时店".equals(((EditText) other.findViewById(R.id.etStoreName)).getText().toString()));
		click(other, "删除店面");
		waitDialog("您确定要删除辛苦经营的店面？");
		clickDialog("确定");
		waitToast("删除成功！");
		assertTrue(records("store", "storeID", second).isEmpty());
		// Only the first store remains, so the refused delete left it in place.
		assertEquals(1, records("store", "clientID", boss.getClientID()).size());
	}

	/** A store name typed but not saved stays when the user leaves the app and comes back. */
	@Test
	public void unsavedStoreEditsStayOnReturn() {
		UserInfo boss = newBoss("南湖店");
		String storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
		// Built by hand, not with launch, so this controller is not in OPEN and is destroyed at
		// the end of the test.
		org.robolectric.android.controller.ActivityController<StoreOnlyUpdateActivity> c = org.robolectric.Robolectric.buildActivity(StoreOnlyUpdateActivity.class,
				new Intent(app(), StoreOnlyUpdateActivity.class).putExtra("storeId", storeID)).setup();
		EditText name = c.get().findViewById(R.id.etStoreName);
		waitFor(() -> "南湖店".equals(name.getText().toString()));
		type(name, "南湖旗舰店");
		// Runs the lifecycle as leaving the app and coming back would, without destroying the
		// activity.
		c.pause().stop().restart().resume();
		answered();
		// Checked after answered(), so the typed name must outlast anything the resume brings in,
		// not just the lifecycle calls.
		assertEquals("南湖旗舰店", name.getText().toString());
		c.pause().stop().destroy();
	}

	/** Store manager view: the store-management tab shows only staff, permission and tag rows. */
	@Test
	public void managerSeesOwnRows() {
		UserInfo boss = newBoss("中心店");
		JSONObject store = records("store", "clientID", boss.getClientID()).get(0);
		// The manager is added to the boss's only store and signed in with the login answer
		// addPerson returns.
		signIn(addPerson(boss, 1, store.getString("storeID"), "中心店", "李店长"));
		StoreManagerHomeActvity home = launch(StoreManagerHomeActvity.class, new Intent(app(), StoreManagerHomeActvity.class));
		// The manager home opens on another tab, so the store-management tab must be chosen before
		// its rows are read.
		home.findViewById(R.id.rbShopM).performClick();
		answered();
		List<String> rows = texts(home);
		for (String r : new String[]{"员工管理", "员工权限设置", "标签设置"}) assertTrue(r, rows.contains(r));
		for (String r : new String[]{"店面详情", "积分设置", "考勤设置", "其他设置"}) assertFalse(r, rows.contains(r));
	}

	/** The store list for the super admin: without "添加店面". */
	@Test
	public void superAdminListsStoresWithoutAdding() {
		UserInfo boss = newBoss("总店");
		// The same setup as a manager, but with another role; the list then hides the add row.
		signIn(addPerson(boss, 5, records("store", "clientID", boss.getClientID()).get(0).getString("storeID"), "总店", "钱经理"));
		StoreManagerActivity list = launch(StoreManagerActivity.class, new Intent(app(), StoreManagerActivity.class));
		waitText(list, "总店");
		assertFalse(texts(list).contains("添加店面"));
	}

	/** Visit-reminder days set (required), the hidden install-stage switch, unsaved-exit confirm. */
	@Test
	public void storeOptions() {
		UserInfo boss = newBoss("河西店");
		String storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
		StoreDetailSettingsActivity set = launch(StoreDetailSettingsActivity.class, new Intent(app(), StoreDetailSettingsActivity.class).putExtra("storeID", storeID));
		EditText days = set.findViewById(R.id.etVisist);
		// The field is filled from the stored store; 7 is the value a new store starts with.
		waitFor(() -> "7".equals(days.getText().toString()));
		type(days, "");
		set.findViewById(R.id.btnOk).performClick();
		assertEquals("请输入回访提醒时间~", toast());
		type(days, "15");
		// Back with an unsaved change asks first; choosing cancel keeps the screen and the typed
		// 15.
		set.onBackPressed();
		waitDialog("您的修改还未保存，确定要退出吗？");
		clickDialog("取消");
		// Tapping this option is what leaves isWorkSection stored as 0 below.
		set.findViewById(R.id.rbRightOwner).performClick();
		set.findViewById(R.id.btnOk).performClick();
		waitToast("设置成功~");
		JSONObject s = records("store", "storeID", storeID).get(0);
		assertEquals(15, s.getIntValue("visitRemind"));
		assertEquals(0, s.getIntValue("isWorkSection"));
	}
}
