/*
 * Checks what the customer detail screen shows to each role. open clears the cached detail of the
 * signed-in user for the order, drops earlier screens, launches the detail by order number and
 * waits for the customer's name; follow writes a follow-up record straight into the backend. The
 * tests compare visible texts and started intents for three cases: a manager on a signed order, a
 * pending completion request that locks editing and gives the boss approve and reject actions, and
 * the designer and installer views.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.List;

/** A customer's detail (card, follow-ups, stage actions and menu) as each role sees it. */
public class CustomerDetailTest extends AppTestBase {
	/** Opens the order's detail once the backend has answered (the copy an earlier screen cached dropped; earlier screens leave the event bus). */
	static CustomerDetailActivity open(JSONObject order) {
		// The cache key joins the prefix, the signed-in username and the order number, so this
		// must run after signIn. A stale cached copy could otherwise fill the screen before the
		// backend answers.
		com.zenrotor.zenrotor.comm.utils.ACache.get(app()).remove("CACHE_CUSTOM_DETAIL" + com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil.getUserInfo(app()).getUsername() + order.getString("orderno"));
		forgetEarlierScreens();
		CustomerDetailActivity d = launch(CustomerDetailActivity.class, new Intent(app(), CustomerDetailActivity.class).putExtra("orderno", order.getString("orderno")));
		// The name appears only once the answer is drawn, so callers can read the texts right
		// away.
		waitFor(() -> texts(d).contains(order.getString("cname")));
		return d;
	}

	static void follow(Shop shop, JSONObject order, String text, String by, long when) {
		// System.nanoTime gives each follow-up its own ID when several are added in one test.
		shop.backend.add("follow", new JSONObject().fluentPut("followID", "F" + System.nanoTime()).fluentPut("orderno", order.get("orderno"))
				.fluentPut("clientID", shop.clientID).fluentPut("fuContent", text).fluentPut("preName", by).fluentPut("creDate", when));
	}

	@Test
	public void managerSeesCardFollowUpsActionsAndMenu() {
		Shop shop = new Shop(backend, "13900000541");
		shop.installMode(true);
		JSONObject o = shop.order("陈晨", "13800000041", "A", 1, 12000, "13900000543", "小林");
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("memo", "要白色柜门"));
		// This follow-up is dated one day (86400000 ms) before the next one, so it is the older of
		// the two.
		follow(shop, o, "第一次上门量尺", "小林", System.currentTimeMillis() - 86400000L);
		follow(shop, o, "确认了款式", "小林", System.currentTimeMillis());
		shop.staff("13900000543", "小林", 2, 1);
		signIn(shop.staff("13900000542", "李店长", 1, 1));
		CustomerDetailActivity d = open(o);
		List<String> t = texts(d);
		assertTrue(t.containsAll(List.of("订单客户详情", "13800000041", "阳光小区", "要白色柜门", "确认了款式", "第一次上门量尺", "添加跟进", "预约安装", "添加合同", "添加结算单")));
		// the newest follow-up comes first and only it can be edited
		assertTrue(t.indexOf("确认了款式") < t.indexOf("第一次上门量尺"));
		// Two follow-ups are shown, yet exactly one edit label appears.
		assertEquals(1, t.stream().filter("编辑"::equals).count());
		Shop.tap(d, "更多");
		assertTrue(Shop.menu().containsAll(List.of("分单", "分享", "退单", "修改总金额", "历史记录")));
		assertFalse(Shop.menu().contains("删除"));
		Shop.menu("历史记录");
		assertEquals(CustomerHistoryActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pendingCompletionLocksEditing() {
		Shop shop = new Shop(backend, "13900000544");
		JSONObject o = shop.order("吴迪", "13800000044", "B", 1, 8000, "13900000545", "小赵");
		// A rec record for the whole 8000 with recState 0 puts the order into the waiting state
		// asserted below.
		backend.add("rec", new JSONObject().fluentPut("serialNumber", "S544").fluentPut("orderno", o.get("orderno")).fluentPut("clientID", shop.clientID)
				.fluentPut("storeID", shop.storeID).fluentPut("moneyType", 2).fluentPut("recState", 0).fluentPut("amountMoney", 8000));
		signIn(shop.staff("13900000545", "小赵", 2, 1));
		CustomerDetailActivity d = open(o);
		assertTrue(texts(d).containsAll(List.of("等待审核中...", "取消完单申请")));
		assertFalse(texts(d).contains("申请完成订单"));
		d.findViewById(R.id.layoutCInfo).performClick();
		assertEquals("该订单正在审核中，请取消申请或审核通过后修改~", Shop.toast());
		// Tapping the info block only shows the toast; no edit screen is started.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		// the boss approves or rejects it from here
		signIn(shop.boss);
		CustomerDetailActivity b = open(o);
		assertTrue(texts(b).containsAll(List.of("拒绝完成", "同意完成")));
	}

	@Test
	public void designerAndInstallerGetTheirOwnActions() {
		Shop shop = new Shop(backend, "13900000546");
		shop.installMode(true);
		JSONObject o = shop.order("郑爽", "13800000046", "A", 0, 0, shop.bossUser, "王老板");
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("digname", "小美").fluentPut("digusername", "13900000547"));
		signIn(shop.staff("13900000547", "小美", 4, 0));
		CustomerDetailActivity d = open(o);
		assertTrue(texts(d).containsAll(List.of("添加跟进", "上传设计图", "历史记录", "设计师")));
		// The designer gets no more-menu, unlike the manager above.
		assertFalse(texts(d).contains("更多"));
		JSONObject installed = shop.order("钱多", "13800000048", "A", 3, 5000, shop.bossUser, "王老板");
		signIn(shop.staff("13900000548", "老周", 3, 0));
		CustomerDetailActivity i = open(installed);
		// The stage 3 order has no contract or settlement records, so the installer sees the empty
		// labels for both.
		assertTrue(texts(i).containsAll(List.of("无合同", "无结算单")));
	}
}
