/*
 * Drives the message screens of the app through a boss, their one store and the people added to
 * it, then checks both the texts on screen and the rows read back with records. Every test first
 * calls shop(), which sets the boss and storeID fields the rest of the test uses. Some data is
 * seeded through backend calls and some through the screens themselves, as when the staff list
 * files a seat request. affair() picks the feed tab out of a home activity's fragments, and the
 * feed tests then search that view for texts and click on them. Many assertions are made on the
 * intent a tap starts, because the activity it names is never launched.
 */
package com.zenrotor.zenrotor.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.user.AllMsgActivity;
import com.zenrotor.zenrotor.user.MsgActivity;

import org.junit.Test;

import java.util.List;

/** Personal messages, the store's activity feed, staff purchase requests, payment history and notices to stores. */
public class MessageTest extends StoreTestBase {
	/**
	 * Set by shop() and used only within the test that called it, since JUnit makes a new test
	 * instance for each test method.
	 */
	private UserInfo boss;
	private String storeID;

	private void shop() {
		boss = newBoss("消息店");
		// Takes the storeID of the first store row under the boss's clientID, so newBoss must have
		// created at least one store.
		storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
	}

	private static JSONObject login(String phone, String pw) {
		// Logs in through the account endpoint and returns its JSON answer, which signIn accepts
		// as it accepts addPerson's answer.
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", phone).fluentPut("password", pw));
	}

	private static View affair(BossHomeActvity home) {
		// Returns the view of the first AffairFragment attached to the home. A home without one
		// fails the test here with a clear message rather than with a null view later.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof AffairFragment) return f.getView();
		throw new AssertionError("no affairs tab");
	}

	/** The manager asks the boss for staff seats; the boss reads it in the message centre and the purchase requests, which lead to buying. */
	@Test
	public void bossReadsStaffRequest() {
		shop();
		// Signs in a role-1 person of the shop, the manager, so the staff list acts for them.
		// Nothing in this test grants the client seats, which is what makes adding staff lead to
		// the request dialog.
		signIn(addPerson(boss, 1, storeID, "消息店", "李店长"));
		StaffManagerActivity staff = launch(StaffManagerActivity.class, new Intent(app(), StaffManagerActivity.class).putExtra("storeID", storeID)
				.putExtra("storeName", "消息店").putExtra("clientID", boss.getClientID()));
		waitText(staff, "添加员工");
		click(staff, "添加员工");
		waitDialog("老板购买的员工名额已用完，是否申请购买？");
		// Choosing 申请购买 files the request that the boss reads below.
		clickDialog("申请购买");
		waitToast("申请成功！");

		// Switches the signed-in user back to the boss, so the home and inbox that open next are
		// theirs.
		signIn(login(boss.getUsername(), "123456"));
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent(app(), BossHomeActvity.class));
		View affairs = affair(home);
		// layoutRightMsg on the feed tab opens the personal message centre from the home activity.
		affairs.findViewById(R.id.layoutRightMsg).performClick();
		PersonerMessageActivity msgs = open(home, PersonerMessageActivity.class);
		waitText(msgs, "李店长申请增加员工名额");
		assertTrue(texts(msgs).contains("购买申请"));
		// Checked over all rows, so a single inbox row of the boss still unread after the centre
		// opened fails the test.
		assertTrue(records("inbox", "username", boss.getUsername()).stream().allMatch(m -> m.getIntValue("isread") == 1));
		click(msgs, "李店长申请增加员工名额");
		AllMsgActivity requests = open(msgs, AllMsgActivity.class);
		waitText(requests, "李店长申请增加员工名额");
		assertTrue(texts(requests).contains("消息店"));
		// 去购买 starts the purchase screen. Only the next started intent's class name is checked,
		// since that screen is not launched here.
		click(requests, "去购买");
		assertEquals("com.zenrotor.zenrotor.login.BuyPersonerAndRenewActivity", shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
		// Handling the request also marks this store's buyRequest row as read.
		assertEquals(1, records("buyRequest", "storeID", storeID).get(0).getIntValue("isread"));
	}

	/** Seat requests, history of one store: the manager's staff-list history shows the store's seat requests only. */
	@Test
	public void storeHistoryShowsItsRequests() {
		shop();
		// A second store of the same boss, with its own manager and a request row added straight
		// to the backend, gives the history a row it must leave out.
		JSONObject other = backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "别的店"));
		signIn(addPerson(boss, 1, other.getString("storeID"), "别的店", "赵店长"));
		// state 5 is the value a request filed from the staff list gets, as StaffTest checks, so
		// this row looks like one filed through the screen.
		backend.add("buyRequest", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", other.getString("storeID")).fluentPut("storeName", "别的店")
				.fluentPut("oprName", "赵店长").fluentPut("buyType", 1).fluentPut("state", 5).fluentPut("summary", "赵店长申请增加员工名额").fluentPut("oprDate", System.currentTimeMillis()));
		UserInfo mgr = signIn(addPerson(boss, 1, storeID, "消息店", "李店长"));
		StaffManagerActivity staff = launch(StaffManagerActivity.class, new Intent(app(), StaffManagerActivity.class).putExtra("storeID", storeID)
				.putExtra("storeName", "消息店").putExtra("clientID", boss.getClientID()));
		waitText(staff, "添加员工");
		click(staff, "添加员工");
		waitDialog("老板购买的员工名额已用完，是否申请购买？");
		clickDialog("申请购买");
		waitToast("申请成功！");
		// A fresh staff list is launched so that it loads after the new request exists.
		StaffManagerActivity again = launch(StaffManagerActivity.class, new Intent(app(), StaffManagerActivity.class).putExtra("storeID", storeID)
				.putExtra("storeName", "消息店").putExtra("clientID", boss.getClientID()));
		click(again, "历史记录");
		AllMsgActivity history = open(again, AllMsgActivity.class);
		waitText(history, "李店长申请增加员工名额");
		// Both requests share the clientID, so this checks that the history is limited to its own
		// storeID.
		assertFalse(texts(history).contains("赵店长申请增加员工名额"));
	}

	/** The boss's feed lists what happened in the store, filtered by type; a tap opens the customer. */
	@Test
	public void bossFollowsFeed() {
		shop();
		// Three orders: 签约乙 has orderType 1, the other two have 0. Only 签约乙 must remain once the
		// feed's 签约 filter is chosen.
		for (String[] o : new String[][]{{"0", "意向甲"}, {"1", "签约乙"}, {"0", "重复丙"}})
			backend.call("orderInfo!addOrderInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID).fluentPut("storeName", "消息店")
					.fluentPut("cname", o[1]).fluentPut("cphone", newPhone()).fluentPut("orderType", Integer.parseInt(o[0])).fluentPut("ordMoney", 100)
					.fluentPut("preusername", boss.getUsername()).fluentPut("prename", "王老板").fluentPut("username", boss.getUsername()));
		// Deletes 重复丙 with a reason, looking its generated orderno up by customer name. The feed
		// then holds a deletion entry that carries the reason.
		backend.call("orderInfo!deleteOinfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("username", boss.getUsername())
				.fluentPut("orderno", records("order", "cname", "重复丙").get(0).getString("orderno")).fluentPut("reason", "重复录入"));
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent(app(), BossHomeActvity.class));
		View affairs = affair(home);
		// Waiting on one entry first lets the feed load before the other texts are read.
		waitText(affairs, "签约乙");
		assertTrue(texts(affairs).contains("意向甲"));
		// a deletion shows its reason
		click(affairs, "删除了客户重复丙，原因：重复录入");
		// Tapping a deletion entry opens a dialog with the reason, and 关闭 dismisses it.
		waitDialog("删除理由");
		clickDialog("关闭");
		waitText(affairs, "全部");
		click(affairs, "签约");
		// waitFor polls until the type-0 entry is gone, because the filtered list need not change
		// at once.
		waitFor(() -> !texts(affairs).contains("意向甲"));
		assertTrue(texts(affairs).contains("签约乙"));
		click(affairs, "新增客户签约乙");
		// The tap on the feed entry starts the customer detail from the home activity, and the
		// intent must carry the orderno of 签约乙.
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals("com.zenrotor.zenrotor.customer.CustomerDetailActivity", detail.getComponent().getClassName());
		assertEquals(records("order", "cname", "签约乙").get(0).getString("orderno"), detail.getStringExtra("orderno"));
	}

	/** The boss sends a notice to a store (text and a store required, unsaved exit asks); its people get it. */
	@Test
	public void bossSendsNotice() {
		shop();
		// The new account is read from the userinfo object of addPerson's answer. Role 2 makes 孙店员
		// a clerk of the shop and so a receiver of the notice.
		String clerk = addPerson(boss, 2, storeID, "消息店", "孙店员").getJSONObject("userinfo").getString("username");
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent(app(), BossHomeActvity.class));
		click(affair(home), "发通知");
		SendNoticeActivity send = open(home, SendNoticeActivity.class);
		// Each send with something missing stays on the screen and only shows a toast: first for
		// empty content, then for no store.
		send.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入通知内容～", toast());
		((EditText) send.findViewById(R.id.etContent)).setText("明天上午九点开会");
		// The counter reads 8/200 because 明天上午九点开会 is 8 characters long.
		assertTrue(texts(send).contains("8/200"));
		send.findViewById(R.id.btnSend).performClick();
		assertEquals("请选择要通知的店面", toast());
		// With text typed, going back asks before leaving, and 取消 keeps the screen open for the
		// rest of the test.
		send.onBackPressed();
		waitDialog("您的修改还未保存，确定要退出吗？");
		clickDialog("取消");
		send.findViewById(R.id.tvStoreName).performClick();
		StorePickerActivity pick = open(send, StorePickerActivity.class);
		waitText(pick, "消息店");
		// OK with no store ticked is refused by a toast, and the picker stays open.
		pick.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择店面~", toast());
		click(pick, "消息店");
		pick.findViewById(R.id.btnOk).performClick();
		// result hands the picker's result back to the send screen, which then shows the chosen
		// store.
		result(send, pick);
		assertTrue(texts(send).contains("消息店"));
		send.findViewById(R.id.btnSend).performClick();
		waitToast("发送成功！");
		List<JSONObject> got = records("inbox", "username", clerk);
		// Exactly one inbox row exists for the clerk, the notice itself, with its text in
		// contents.
		assertEquals(1, got.size());
		assertEquals("明天上午九点开会", got.get(0).getString("contents"));
	}

	/** A clerk's payment history lists their payment orders. */
	@Test
	public void paymentHistory() {
		shop();
		UserInfo clerk = signIn(addPerson(boss, 2, storeID, "消息店", "周店员"));
		// Creates a payment order for the clerk straight through the backend. Its subject and body
		// appear joined at the start of the history line, and totalAmount 10 appears as 消费10.
		backend.call("alipay!produceOrderinfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID).fluentPut("storeName", "消息店")
				.fluentPut("itemCode", "S1").fluentPut("subject", "企业短信").fluentPut("body", "100条").fluentPut("totalAmount", 10).fluentPut("orderType", 0)
				.fluentPut("prename", "周店员").fluentPut("preusername", clerk.getUsername()).fluentPut("role", 2));
		// buy_type 0 and role 2 are the extras this clerk's payment history is opened with here.
		MsgActivity history = launch(MsgActivity.class, new Intent(app(), MsgActivity.class).putExtra("buy_type", 0).putExtra("titleName", "历史记录")
				.putExtra("storeID", storeID).putExtra("clientID", boss.getClientID()).putExtra("role", 2));
		// waitFor polls until a row starts with 企业短信100条 and contains 消费10.
		waitFor(() -> texts(history).stream().anyMatch(t -> t.startsWith("企业短信100条") && t.contains("消费10")));
		assertTrue(texts(history).contains("周店员"));
	}

	/** The feed for the store manager: the own header (no approval, no store picker) over the store's feed. */
	@Test
	public void managerFeedHeader() {
		shop();
		// The order belongs to the store but was entered by the boss, so seeing it on the
		// manager's feed shows that the feed covers the whole store.
		backend.call("orderInfo!addOrderInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID).fluentPut("storeName", "消息店")
				.fluentPut("cname", "店长的客户").fluentPut("cphone", newPhone()).fluentPut("orderType", 0).fluentPut("preusername", boss.getUsername()).fluentPut("prename", "王老板"));
		signIn(addPerson(boss, 1, storeID, "消息店", "李店长"));
		com.zenrotor.zenrotor.home.StoreManagerHomeActvity home = launch(com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class,
				new Intent(app(), com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class));
		View affairs = null;
		// The same search as affair(), written inline because affair() takes a BossHomeActvity.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof AffairFragment) affairs = f.getView();
		View feed = affairs;
		waitText(feed, "店长的客户");
		List<String> t = texts(feed);
		// Each header entry is asserted with its own name as the message, so a failure names the
		// missing one.
		for (String e : new String[]{"安装", "欠款", "业绩", "业绩排名", "库存", "考勤"}) assertTrue(e, t.contains(e));
		assertFalse(t.contains("审批"));
		assertFalse(t.contains("联盟推单"));
		assertFalse(t.contains("全部店面"));
	}

	/** A notice from the super admin (客户经理): "发通知" in the header, sent to the chosen store. */
	@Test
	public void superAdminSendsNotice() {
		shop();
		String clerk = addPerson(boss, 2, storeID, "消息店", "孙店员").getJSONObject("userinfo").getString("username");
		// A role-5 person is signed in; they use the same BossHomeActvity and its 发通知 entry as the
		// boss.
		signIn(addPerson(boss, 5, storeID, "消息店", "钱经理"));
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent(app(), BossHomeActvity.class));
		click(affair(home), "发通知");
		SendNoticeActivity send = open(home, SendNoticeActivity.class);
		((EditText) send.findViewById(R.id.etContent)).setText("本周盘点库存");
		send.findViewById(R.id.tvStoreName).performClick();
		// pickStore does the picker steps that bossSendsNotice does by hand.
		pickStore(send, "消息店");
		send.findViewById(R.id.btnSend).performClick();
		waitToast("发送成功！");
		assertEquals("本周盘点库存", records("inbox", "username", clerk).get(0).getString("contents"));
	}

	/** The feed for after-sale/installers: their header (recent and overdue after-sale, stock) without the store row. */
	@Test
	public void afterSaleFeedHeader() {
		shop();
		// A role-3 person, the installer 吴师傅, gets the after-sale home.
		signIn(addPerson(boss, 3, storeID, "消息店", "吴师傅"));
		com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity home = launch(com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity.class,
				new Intent(app(), com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity.class));
		// what the header leaves out is checked once its answers are in
		answered();
		View affairs = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof AffairFragment) affairs = f.getView();
		List<String> t = texts(affairs);
		// The three entries the after-sale header must show.
		for (String e : new String[]{"近期售后", "逾期售后", "库存"}) assertTrue(e, t.contains(e));
		assertFalse(t.contains("业绩排名"));
		assertFalse(t.contains("全部店面"));
	}
}
