/*
 * Drives the group SMS flow from a staff member's intention list against the shared backend:
 * picking customers, composing, saving a template and sending. Afterwards the tests read back the
 * backend's sms, client and template records. Each test first sets the client's messageNum
 * balance, then creates the customers and a staff member. The helpers open the list and wait until
 * every request is answered, tick rows past the list's headers, and count the data rows. The tests
 * check the refusals when no customer is chosen or the balance is short, and that the select-all
 * count holds across pages.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

/** A group SMS to chosen customers, paid from the client's SMS balance, with saved templates. */
public class GroupSmsTest extends AppTestBase {
	/** The staff's intention list, once it has its own answers (the screens it opens take list answers too). */
	static IntentionsOrderActivity intentions(Shop shop) {
		IntentionsOrderActivity list = launch(IntentionsOrderActivity.class, new Intent(app(), IntentionsOrderActivity.class).putExtra("storeID", shop.storeID)
				.putExtra("clientID", shop.clientID).putExtra("storeName", shop.storeName).putExtra("isStaff", true));
		// Waiting until every request is answered keeps the list's own answers from being taken by
		// the screens it opens next.
		answered();
		return list;
	}

	/**
	 * Builds the row view and clicks it, which ticks or unticks that customer; the header offset
	 * makes row 0 the first customer.
	 */
	static void tick(SendMsgListCustomerActivity a, int row) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv).performClick();
	}

	static int rows(SendMsgListCustomerActivity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		// Counts only data rows, so 3 means all three customers are loaded.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void staffTextsChosenCustomersAndSavesATemplate() {
		Shop shop = new Shop(backend, "13900000651");
		// A balance of 3 SMS; sending to two customers should leave 3 − 2 = 1.
		backend.update("client", "clientID", shop.clientID, new JSONObject().fluentPut("messageNum", 3));
		// Phones 13800000151 to 13800000153, all owned by 小短.
		for (int i = 1; i <= 3; i++) shop.order("客户" + i, "1380000015" + i, "A", 0, 0, "13900000652", "小短");
		signIn(shop.staff("13900000652", "小短", 2, 1));
		IntentionsOrderActivity list = intentions(shop);
		Shop.tap(list, "群发短信");
		SendMsgListCustomerActivity pick = next(list, SendMsgListCustomerActivity.class);
		waitFor(() -> rows(pick) == 3);
		// With nothing ticked, Next is refused with a toast and opens no screen.
		pick.findViewById(R.id.tvNext).performClick();
		assertEquals("请选择客户！", Shop.toast());
		tick(pick, 0);
		tick(pick, 1);
		pick.findViewById(R.id.tvNext).performClick();
		SendMsgActivity send = next(pick);
		// The send screen shows the balance of 3 and the two ticked customers.
		assertTrue(texts(send).contains("剩余企业短信3条, 已选客户2人"));
		send.findViewById(R.id.tvSend).performClick();
		assertEquals("请输入短信内容!", Shop.toast());
		((EditText) send.findViewById(R.id.etContent)).setText("本周末全场八折，欢迎到店");
		// the saved templates are counted from the screen's own template list
		answered();
		send.findViewById(R.id.tvSave).performClick();
		// The save answer comes over HTTP, so the toast is awaited before its full text is
		// compared.
		waitFor(() -> Shop.toast().startsWith("保存成功"));
		assertEquals("保存成功，您还可保存9个模板~", Shop.toast());
		send.findViewById(R.id.tvSend).performClick();
		// Send first asks for confirmation in a dialog that quotes the content.
		assertTrue(Shop.dialog().contains("短信内容为\n本周末全场八折，欢迎到店"));
		Shop.tapInDialog("确认发送");
		waitFor(send::isFinishing);
		assertEquals("发送成功！", Shop.toast());
		// Only this client's records count, since the backend is shared by every test in the JVM.
		List<JSONObject> sms = backend.records("sms").stream().filter(m -> shop.clientID.equals(m.getString("clientID"))).collect(Collectors.toList());
		assertEquals(2, sms.size());
		assertTrue(sms.stream().allMatch(m -> "本周末全场八折，欢迎到店".equals(m.getString("content"))));
		// One SMS is charged per recipient: 3 − 2 = 1.
		assertEquals(1, shop.find("client", "clientID", shop.clientID).getIntValue("messageNum"));
		assertEquals("本周末全场八折，欢迎到店", shop.find("msgtemplate", "username", "13900000652").getString("msgContent"));
	}

	@Test
	public void allTickedBeyondTheBalanceIsRefused() {
		Shop shop = new Shop(backend, "13900000653");
		// A balance of 2 against three customers makes select-all too costly.
		backend.update("client", "clientID", shop.clientID, new JSONObject().fluentPut("messageNum", 2));
		for (int i = 1; i <= 3; i++) shop.order("全选" + i, "1380000016" + i, "B", 0, 0, "13900000654", "小全");
		signIn(shop.staff("13900000654", "小全", 2, 1));
		IntentionsOrderActivity list = intentions(shop);
		Shop.tap(list, "群发短信");
		SendMsgListCustomerActivity pick = next(list, SendMsgListCustomerActivity.class);
		waitFor(() -> rows(pick) == 3);
		Shop.tap(pick, "全选");
		// the count of all customers the filters give comes back from the stand-in
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// All three customers are counted, one more than the balance of 2, so Next is refused in a
		// dialog.
		assertTrue(texts(pick).contains("已选择3位客户"));
		pick.findViewById(R.id.tvNext).performClick();
		assertTrue(Shop.dialog().contains("本次发送至少需要3条短信，目前剩余2条~"));
		// unticking one fits the balance; the stand-in texts all customers but that one
		tick(pick, 2);
		pick.findViewById(R.id.tvNext).performClick();
		SendMsgActivity send = next(pick);
		((EditText) send.findViewById(R.id.etContent)).setText("新品到店");
		send.findViewById(R.id.tvSend).performClick();
		Shop.tapInDialog("确认发送");
		waitFor(send::isFinishing);
		List<String> to = backend.records("sms").stream().filter(m -> shop.clientID.equals(m.getString("clientID"))).map(m -> m.getString("phone")).collect(Collectors.toList());
		// Two recipients use up the whole balance: 2 − 2 = 0.
		assertEquals(2, to.size());
		assertEquals(0, shop.find("client", "clientID", shop.clientID).getIntValue("messageNum"));
	}

	/** In a store without custom labels the level filter still applies; select-all counts every customer, whatever pages are loaded. */
	@Test
	public void levelFilterAndSelectAllOverPages() {
		Shop shop = new Shop(backend, "13900000657");
		backend.update("client", "clientID", shop.clientID, new JSONObject().fluentPut("messageNum", 100));
		// Only i = 41 is a B customer and the other 40 are A; the phones run from 13800000211 to
		// 13800000251.
		for (int i = 1; i <= 41; i++) shop.order("页客户" + i, "138000002" + (10 + i), i == 41 ? "B" : "A", 0, 0, "13900000658", "小页");
		signIn(shop.staff("13900000658", "小页", 2, 1));
		IntentionsOrderActivity list = intentions(shop);
		Shop.tap(list, "群发短信");
		SendMsgListCustomerActivity pick = next(list, SendMsgListCustomerActivity.class);
		// 20 rows make the first page; the rest load only on a pull from the end.
		waitFor(() -> rows(pick) == 20);
		pick.findViewById(R.id.tvRightFilter).performClick();
		// Filtering on level B leaves only the 41st customer.
		CustomerListTest.chip(pick.findViewById(R.id.lineLevelLayout), "B");
		pick.findViewById(R.id.tvOk).performClick();
		waitFor(() -> rows(pick) == 1);
		pick.findViewById(R.id.tvRightFilter).performClick();
		// 全部 clears the level filter and brings back the first page.
		CustomerListTest.chip(pick.findViewById(R.id.lineLevelLayout), "全部");
		pick.findViewById(R.id.tvOk).performClick();
		waitFor(() -> rows(pick) == 20);
		Shop.tap(pick, "全选");
		// Select-all counts all 41 matching customers even though only 20 rows are loaded.
		waitFor(() -> texts(pick).contains("已选择41位客户"));
		PullToRefreshListView lv = pick.findViewById(R.id.listView);
		// Calls the list's own listener as a pull from the end would, which loads the second page
		// of 20.
		pulls(lv).onPullUpToRefresh(lv);
		waitFor(() -> rows(pick) == 40);
		// The count stays at 41 after the new page, so the rows just loaded do not change it.
		assertTrue(texts(pick).contains("已选择41位客户"));
	}

	@Test
	public void noSmsLeftStaffAsksTheBoss() {
		Shop shop = new Shop(backend, "13900000655");
		backend.update("client", "clientID", shop.clientID, new JSONObject().fluentPut("messageNum", 1));
		JSONObject staff = shop.staff("13900000656", "小空", 2, 1);
		// The balance drops to 0 only after the staff member has been created.
		backend.update("client", "clientID", shop.clientID, new JSONObject().fluentPut("messageNum", 0));
		signIn(staff);
		IntentionsOrderActivity list = intentions(shop);
		Shop.tap(list, "群发短信");
		// With no balance left, 群发短信 opens NoRestMessageActivity and not the customer picker.
		NoRestMessageActivity none = next(list, NoRestMessageActivity.class);
		Shop.tap(none, "点击申请购买");
		waitFor(none::isFinishing);
		assertEquals("申请成功！", Shop.toast());
		// The request is stored under the staff member's number as preusername, and its state must
		// be 4.
		JSONObject r = shop.find("buyRequest", "preusername", "13900000656");
		assertEquals(4, r.getIntValue("state"));
	}
}
