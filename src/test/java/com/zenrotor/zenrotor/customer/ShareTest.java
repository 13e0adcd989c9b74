/*
 * Covers sharing a customer with someone from another store of the same client. The first test
 * adds a second store with its manager and shares an order as the boss. It then checks the share
 * record, the copy of the order made in the receiving store as an intention owned by the receiver,
 * and the sharer shown on the copy's detail. The second test checks that a single-store client is
 * refused and that plain staff get no more menu on the boss's order.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.user.SuperManagerSelectActivity;

import org.junit.Test;

/** Sharing a customer's basic info with a person of another store of the client. */
public class ShareTest extends AppTestBase {
	@Test
	public void bossSharesWithAnotherStoresManager() {
		Shop shop = new Shop(backend, "13900000601");
		// A second active store under the same clientID is what makes sharing possible at all.
		backend.add("store", new JSONObject().fluentPut("storeID", "ST601").fluentPut("clientID", shop.clientID).fluentPut("storeName", "二号店").fluentPut("isuse", 1));
		backend.add("user", new JSONObject().fluentPut("username", "13900000602").fluentPut("password", "pwd123").fluentPut("realName", "钱店长")
				.fluentPut("clientID", shop.clientID).fluentPut("storeID", "ST601").fluentPut("storeName", "二号店").fluentPut("role", 1).fluentPut("isuse", 1));
		shop.staff("13900000603", "本店员", 2, 1);
		JSONObject o = shop.order("秦岚", "13800000101", "A", 1, 9000, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		Shop.tap(d, "更多");
		Shop.menu("分享");
		SuperManagerSelectActivity pick = next(d);
		waitFor(() -> texts(pick).contains("钱店长"));
		// people of the order's own store are not offered
		assertFalse(texts(pick).contains("本店员"));
		assertTrue(texts(pick).contains("仅分享客户基本信息~"));
		pick.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择被分享人!", Shop.toast());
		((android.view.View) Shop.byText(pick.findViewById(R.id.layoutContent), "钱店长").getParent()).performClick();
		pick.findViewById(R.id.btnSave).performClick();
		waitFor(pick::isFinishing);
		assertEquals("分享成功！", Shop.toast());
		JSONObject s = shop.find("share", "orderno", o.get("orderno"));
		assertEquals("13900000602", s.getString("receiveUsername"));
		// The share record points at the copy through recOrderno, not at the original order.
		JSONObject copy = shop.find("order", "orderno", s.get("recOrderno"));
		assertEquals("ST601", copy.getString("storeID"));
		assertEquals("钱店长", copy.getString("prename"));
		assertEquals(0, copy.getIntValue("orderType"));
		assertEquals("秦岚", copy.getString("cname"));
		// the receiver sees whose share it was
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13900000602").fluentPut("password", "pwd123")));
		CustomerDetailActivity r = CustomerDetailTest.open(copy);
		assertTrue(texts(r).contains("王老板分享"));
	}

	@Test
	public void singleStoreCannotShareAndStaffOnlyTheirOwn() {
		Shop shop = new Shop(backend, "13900000604");
		JSONObject o = shop.order("韩梅", "13800000104", "A", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		Shop.tap(d, "更多");
		Shop.menu("分享");
		SuperManagerSelectActivity pick = next(d);
		waitFor(() -> "只有一个店面无法进行订单分享！".equals(Shop.toast()));
		signIn(shop.staff("13900000605", "小韩", 2, 1));
		CustomerDetailActivity s = CustomerDetailTest.open(o);
		assertFalse(texts(s).contains("更多"));
	}
}
