/*
 * Tests how staff are listed, added, updated, moved and deleted, by the manager through the staff
 * list and by the boss through the add and detail screens. manager() creates the boss with one
 * store, sets the boss and storeID fields and signs the manager in, and staffList() opens the list
 * for that store. Seats are granted by writing the client row's seats directly, which stands for a
 * purchase. Each flow ends by reading back the user, order, buyRequest or sms rows. Deleting or
 * moving a clerk goes through a successor picker, and check() ticks a person in it.
 */
package com.zenrotor.zenrotor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.DeletePersonalOverActivity;
import com.zenrotor.zenrotor.customer.PickPersonalActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;

import java.util.List;

/** The staff of a store listed, added, updated and deleted with their customers handed over. */
public class StaffTest extends StoreTestBase {
	private UserInfo boss;
	private String storeID;

	private static void type(View v, String text) {
		((EditText) v).setText(text);
	}

	/** A boss with one store and its manager; the manager is signed in. */
	private UserInfo manager() {
		boss = newBoss("一号店");
		storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
		// Returns the signed-in manager, whose username the tests compare against.
		return signIn(addPerson(boss, 1, storeID, "一号店", "李店长"));
	}

	private StaffManagerActivity staffList() {
		// as the store-management tab opens it
		return launch(StaffManagerActivity.class, new Intent(app(), StaffManagerActivity.class).putExtra("storeID", storeID)
				.putExtra("storeName", "一号店").putExtra("clientID", boss.getClientID()));
	}

	/** Ticks the check box of the person's row in the picker. */
	private static void check(PickPersonalActivity pick, String name) {
		// Starts at the view showing the name and walks up its parents to the ViewPersonalItem
		// that owns the check box, which it then clicks.
		View row = find(pick.getWindow().getDecorView(), name);
		while (!(row instanceof com.zenrotor.zenrotor.customer.ViewPersonalItem)) row = (View) row.getParent();
		((com.zenrotor.zenrotor.customer.ViewPersonalItem) row).getPickView().performClick();
	}

	/** The manager lists the staff; without a free seat asks the boss; with one adds a clerk. */
	@Test
	public void managerListsAndAddsStaff() {
		UserInfo mgr = manager();
		StaffManagerActivity list = staffList();
		waitText(list, "李店长");
		// The manager is listed with their post, 店长.
		assertTrue(texts(list).contains("店长"));

		click(list, "添加员工");
		waitDialog("老板购买的员工名额已用完，是否申请购买？");
		clickDialog("申请购买");
		waitToast("申请成功！");
		// Exactly one request, filed under the manager's username with state 5 and this store.
		List<JSONObject> asked = records("buyRequest", "preusername", mgr.getUsername());
		assertEquals(1, asked.size());
		assertEquals(5, asked.get(0).getIntValue("state"));
		assertEquals(storeID, asked.get(0).getString("storeID"));

		// the boss bought seats (what a paid purchase gives)
		backend.update("client", "clientID", boss.getClientID(), new JSONObject().fluentPut("seats", 5));
		StaffManagerActivity list2 = staffList();
		waitText(list2, "李店长");
		click(list2, "添加员工");
		StaffAddActivity add = waitOpen(list2, StaffAddActivity.class);
		// Opened by the manager, the add screen presets the post 店员 and the manager's store.
		assertEquals("店员", ((TextView) add.findViewById(R.id.tvPost)).getText().toString());
		assertEquals("一号店", ((TextView) add.findViewById(R.id.tvStoreName)).getText().toString());
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入姓名！", toast());
		type(add.findViewById(R.id.etName), "张三");
		// A seven-digit number is refused as a phone number by a toast.
		type(add.findViewById(R.id.etPhone), "1380013");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入正确的手机号码！", toast());
		// The manager's own phone is already registered, so saving shows an inline message on the
		// screen rather than a toast.
		type(add.findViewById(R.id.etPhone), mgr.getUsername());
		add.findViewById(R.id.btnSave).performClick();
		waitText(add, "该手机号已被注册，请更换手机号");
		String phone = newPhone();
		type(add.findViewById(R.id.etPhone), phone);
		add.findViewById(R.id.btnSave).performClick();
		waitToast("添加成功~");
		JSONObject u = records("user", "username", phone).get(0);
		assertEquals("张三", u.getString("realName"));
		assertEquals(2, u.getIntValue("role"));
		assertEquals(storeID, u.getString("storeID"));
		// The new clerk is active (isuse 1), and exactly one sms row goes to the new phone.
		assertEquals(1, u.getIntValue("isuse"));
		assertEquals(1, records("sms", "phone", phone).size());
	}

	/** Adding staff as the boss, as the staff list of the boss home opens it: post picked, the only store preset, a manager added. */
	@Test
	public void bossAddsManagerWithPickedPost() {
		boss = newBoss("二号店");
		// Only clientID is passed; the screen loads the boss's stores and presets the only one,
		// which waitFor waits for.
		StaffAddActivity add = launch(StaffAddActivity.class, new Intent(app(), StaffAddActivity.class).putExtra("clientID", boss.getClientID()));
		waitFor(() -> "二号店".equals(((TextView) add.findViewById(R.id.tvStoreName)).getText().toString()));
		type(add.findViewById(R.id.etName), "赵店长");
		String phone = newPhone();
		type(add.findViewById(R.id.etPhone), phone);
		add.findViewById(R.id.btnSave).performClick();
		// With no post picked, saving is refused before anything else.
		assertEquals("请选择职位！", toast());
		add.findViewById(R.id.tvPost).performClick();
		PostPickerActivity post = open(add, PostPickerActivity.class);
		post.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择职位~", toast());
		click(post, "店长");
		post.findViewById(R.id.btnOk).performClick();
		result(add, post);
		assertEquals("店长", ((TextView) add.findViewById(R.id.tvPost)).getText().toString());
		// rbRight is the choice that leaves isuse 0, as asserted below and in managerUpdatesClerk.
		add.findViewById(R.id.rbRight).performClick();
		// a dedicated installer needs the stores assigned
		add.findViewById(R.id.rbYes).performClick();
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择指派店面！", toast());
		// rbNo drops the need for assigned stores, so the save goes through.
		add.findViewById(R.id.rbNo).performClick();
		add.findViewById(R.id.btnSave).performClick();
		waitToast("添加成功~");
		JSONObject u = records("user", "username", phone).get(0);
		assertEquals(1, u.getIntValue("role"));
		assertEquals(0, u.getIntValue("isuse"));
		// The stored storeID is the boss's only store, as preset by the screen.
		assertEquals(records("store", "clientID", boss.getClientID()).get(0).getString("storeID"), u.getString("storeID"));
	}

	/**
	 * Opens the post picker from the add screen, ticks the post, confirms and hands the result
	 * back.
	 */
	private static void pickPost(StaffAddActivity add, String post) {
		add.findViewById(R.id.tvPost).performClick();
		PostPickerActivity pick = open(add, PostPickerActivity.class);
		click(pick, post);
		pick.findViewById(R.id.btnOk).performClick();
		result(add, pick);
	}

	/** The stores picked for one post and cleared by a change to the installer post are not sent. */
	@Test
	public void storesClearedByPostChangeAreNotSent() {
		boss = newBoss("四号店");
		// A second store gives the store picker a real choice.
		backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "五号店"));
		StaffAddActivity add = launch(StaffAddActivity.class, new Intent(app(), StaffAddActivity.class).putExtra("clientID", boss.getClientID()));
		answered();
		type(add.findViewById(R.id.etName), "钱安装");
		type(add.findViewById(R.id.etPhone), newPhone());
		pickPost(add, "店员");
		add.findViewById(R.id.tvStoreName).performClick();
		pickStore(add, "四号店");
		assertEquals("四号店", ((TextView) add.findViewById(R.id.tvStoreName)).getText().toString());
		pickPost(add, "售后安装员");
		// Changing the post to 售后安装员 clears the store picked for 店员, so saving asks for a store
		// again.
		assertEquals("", ((TextView) add.findViewById(R.id.tvStoreName)).getText().toString());
		add.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择店面！", toast());
	}

	/** The manager renames a clerk, changes the phone (account) and disables the account. */
	@Test
	public void managerUpdatesClerk() {
		manager();
		String clerk = addPerson(boss, 2, storeID, "一号店", "王小二").getJSONObject("userinfo").getString("username");
		StaffManagerActivity list = staffList();
		waitText(list, "王小二");
		click(list, "王小二");
		StaffDetailAndUpdateActivity detail = open(list, StaffDetailAndUpdateActivity.class);
		assertTrue(texts(detail).contains("删除员工"));

		detail.findViewById(R.id.tvRealName).performClick();
		UpdateRealNameActivity name = open(detail, UpdateRealNameActivity.class);
		// An emptied name is refused with a toast before anything is saved.
		type(name.findViewById(R.id.etRealName), "");
		name.findViewById(R.id.tvSave).performClick();
		assertEquals("姓名不能为空~", toast());
		type(name.findViewById(R.id.etRealName), "王二");
		name.findViewById(R.id.tvSave).performClick();
		waitToast("保存成功~");
		result(detail, name);
		assertEquals("王二", ((TextView) detail.findViewById(R.id.tvRealName)).getText().toString());
		assertEquals("王二", records("user", "username", clerk).get(0).getString("realName"));

		detail.findViewById(R.id.tvPhone).performClick();
		UpdatePhoneActivity phone = open(detail, UpdatePhoneActivity.class);
		String newPhone = newPhone();
		type(phone.findViewById(R.id.etPhone), newPhone);
		phone.findViewById(R.id.tvSave).performClick();
		// Changing the phone replaces the account, so a confirmation comes first.
		waitDialog("更换后之前的员工账号将作废，是否更换新账号？");
		clickDialog("确定");
		waitToast("保存成功,已将账号密码以短信形式发送至员工手机号!");
		result(detail, phone);
		// The old username's row is gone, and the new phone's row keeps the name and gets one sms.
		assertTrue(records("user", "username", clerk).isEmpty());
		assertEquals("王二", records("user", "username", newPhone).get(0).getString("realName"));
		assertEquals(1, records("sms", "phone", newPhone).size());

		detail.findViewById(R.id.rbRight).performClick();
		waitDialog("确定要禁用该账号吗？");
		clickDialog("确定");
		waitToast("账号已禁用成功!");
		assertEquals(0, records("user", "username", newPhone).get(0).getIntValue("isuse"));
		// rbRight stays checked after the account has been disabled.
		assertTrue(((android.widget.RadioButton) detail.findViewById(R.id.rbRight)).isChecked());
	}

	/** An expired clerk is reactivated by the boss when a seat is free; without one the boss is sent to buy. */
	@Test
	public void bossReactivatesExpiredClerk() {
		boss = newBoss("三号店");
		storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
		String clerk = addPerson(boss, 2, storeID, "三号店", "孙过期").getJSONObject("userinfo").getString("username");
		// isexpire 2 marks the clerk as expired, and reactivation brings it back to 0.
		backend.update("user", "username", clerk, new JSONObject().fluentPut("isexpire", 2));
		// The user row is turned into a UserInfo by a JSON round trip, since the detail screen
		// takes it as an extra.
		UserInfo info = com.alibaba.fastjson.JSON.parseObject(records("user", "username", clerk).get(0).toJSONString(), UserInfo.class);
		Intent open = new Intent(app(), StaffDetailAndUpdateActivity.class).putExtra("userInfo", info).putExtra("storeID", storeID).putExtra("clientID", boss.getClientID());
		StaffDetailAndUpdateActivity detail = launch(StaffDetailAndUpdateActivity.class, open);
		click(detail, "该员工的使用权限已到期，点击重新激活");
		// With no seats the boss is asked to buy, and 暂不 closes the dialog without any change.
		waitDialog("您之前购买的员工名额已用完，请充值！");
		clickDialog("暂不");
		// Three seats let the second tap reactivate the clerk.
		backend.update("client", "clientID", boss.getClientID(), new JSONObject().fluentPut("seats", 3));
		click(detail, "该员工的使用权限已到期，点击重新激活");
		waitToast("激活成功~");
		assertEquals(0, records("user", "username", clerk).get(0).getIntValue("isexpire"));
	}

	/** A clerk deleted with a successor who takes the customers; a store's only person can't be deleted. */
	@Test
	public void managerDeletesClerkHandingOverCustomers() {
		UserInfo mgr = manager();
		String clerk = addPerson(boss, 2, storeID, "一号店", "周离职").getJSONObject("userinfo").getString("username");
		// Order D1 belongs to the leaving clerk through preusername, so deleting the clerk must
		// hand it over.
		backend.add("order", new JSONObject().fluentPut("orderno", "D1").fluentPut("cname", "客户甲").fluentPut("clientID", boss.getClientID())
				.fluentPut("storeID", storeID).fluentPut("preusername", clerk).fluentPut("prename", "周离职"));
		StaffManagerActivity list = staffList();
		waitText(list, "周离职");
		click(list, "周离职");
		StaffDetailAndUpdateActivity detail = open(list, StaffDetailAndUpdateActivity.class);
		click(detail, "删除员工");
		PickPersonalActivity pick = waitOpen(detail, PickPersonalActivity.class);
		waitText(pick, "李店长");
		// The leaving clerk is not offered as their own successor.
		assertTrue(!texts(pick).contains("周离职"));
		pick.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择员工！", toast());
		check(pick, "李店长");
		pick.findViewById(R.id.btnOk).performClick();
		// waitFor polls until the clerk's user row has been deleted.
		waitFor(() -> records("user", "username", clerk).isEmpty());
		DeletePersonalOverActivity done = waitOpen(pick, DeletePersonalOverActivity.class);
		// D1 now belongs to the manager who was ticked as successor.
		assertEquals(mgr.getUsername(), records("order", "orderno", "D1").get(0).getString("preusername"));

		// a second store whose only person is a clerk
		JSONObject other = backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "二号店"));
		String alone = addPerson(boss, 2, other.getString("storeID"), "二号店", "吴独自").getJSONObject("userinfo").getString("username");
		UserInfo info = com.alibaba.fastjson.JSON.parseObject(records("user", "username", alone).get(0).toJSONString(), UserInfo.class);
		StaffDetailAndUpdateActivity d2 = launch(StaffDetailAndUpdateActivity.class, new Intent(app(), StaffDetailAndUpdateActivity.class)
				.putExtra("userInfo", info).putExtra("storeID", other.getString("storeID")).putExtra("clientID", boss.getClientID()));
		click(d2, "删除员工");
		// The dialog refuses the delete, and the clerk's row stays.
		waitDialog("该店面只有一个员工不能删除");
		assertEquals(1, records("user", "username", alone).size());
	}

	/** The boss moves a clerk to another store; a successor takes the clerk's customers of the old store. */
	@Test
	public void bossMovesClerkToAnotherStore() {
		manager();
		// Signs the boss back in, so the detail screen acts as the boss.
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", boss.getUsername()).fluentPut("password", "123456")));
		String second = backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "二号店")).getString("storeID");
		String clerk = addPerson(boss, 2, storeID, "一号店", "郑调店").getJSONObject("userinfo").getString("username");
		// The manager is found by realName filtered to this boss's clientID, because the name
		// alone may match people of other clients.
		String mgr = records("user", "realName", "李店长").stream().filter(u -> boss.getClientID().equals(u.getString("clientID"))).findFirst().get().getString("username");
		backend.add("order", new JSONObject().fluentPut("orderno", "M" + clerk).fluentPut("cname", "客户乙").fluentPut("clientID", boss.getClientID())
				.fluentPut("storeID", storeID).fluentPut("preusername", clerk).fluentPut("prename", "郑调店"));
		UserInfo info = com.alibaba.fastjson.JSON.parseObject(records("user", "username", clerk).get(0).toJSONString(), UserInfo.class);
		StaffDetailAndUpdateActivity detail = launch(StaffDetailAndUpdateActivity.class, new Intent(app(), StaffDetailAndUpdateActivity.class)
				.putExtra("userInfo", info).putExtra("storeID", storeID).putExtra("clientID", boss.getClientID()));
		detail.findViewById(R.id.tvStoreName).performClick();
		StorePickerActivity pick = open(detail, StorePickerActivity.class);
		waitText(pick, "二号店");
		click(pick, "二号店");
		pick.findViewById(R.id.btnOk).performClick();
		// Choosing a different store opens the successor picker for the clerk's customers in the
		// old store.
		PickPersonalActivity successor = waitOpen(pick, PickPersonalActivity.class);
		waitText(successor, "李店长");
		check(successor, "李店长");
		successor.findViewById(R.id.btnOk).performClick();
		// Results pass back in order: from the successor picker to the store picker, then from the
		// store picker to the detail screen.
		result(pick, successor);
		result(detail, pick);
		waitToast("修改成功~");
		JSONObject moved = records("user", "username", clerk).get(0);
		assertEquals(second, moved.getString("storeID"));
		assertEquals("二号店", moved.getString("storeName"));
		// The moved clerk's order in the old store now belongs to the manager.
		assertEquals(mgr, records("order", "orderno", "M" + clerk).get(0).getString("preusername"));
	}
}
