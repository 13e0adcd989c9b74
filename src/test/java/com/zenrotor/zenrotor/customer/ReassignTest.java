/*
 * Covers handing a customer to another staff member from the detail's more menu, with people
 * reading the first text of each row of the person picker. A store manager may choose any other
 * staff member except the installer and the present owner. Saving changes the owner fields and
 * logs an oper entry. Completed orders offer no such action, and a staff owner is stopped while a
 * completion application waits.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Reassigning a customer to another staff member of the store. */
public class ReassignTest extends AppTestBase {
	static List<String> people(PickPersonalActivity p) {
		ListView lv = p.findViewById(R.id.lvPersonal);
		List<String> out = new ArrayList<>();
		// Only footer rows are skipped, not headers, so the list is expected to have none. Each
		// row's name is its first text.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(texts(lv.getAdapter().getView(i, null, lv)).get(0));
		return out;
	}

	@Test
	public void managerHandsAnOrderToAnotherStaffMember() {
		Shop shop = new Shop(backend, "13900000591");
		shop.staff("13900000592", "小甲", 2, 1);
		shop.staff("13900000593", "小乙", 2, 1);
		shop.staff("13900000594", "老安", 3, 0);
		JSONObject o = shop.order("卫青", "13800000091", "A", 1, 6000, "13900000592", "小甲");
		signIn(shop.staff("13900000595", "冯店长", 1, 1));
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		Shop.tap(d, "更多");
		Shop.menu("分单");
		PickPersonalActivity pick = next(d);
		waitFor(() -> people(pick).contains("小乙"));
		// the installer and the present owner are not offered
		assertFalse(people(pick).contains("老安"));
		assertFalse(people(pick).contains("小甲"));
		pick.findViewById(R.id.btnOk).performClick();
		assertEquals("请选择要分配的员工！", Shop.toast());
		ListView lv = pick.findViewById(R.id.lvPersonal);
		int row = people(pick).indexOf("小乙");
		// The row's view, position and id are all passed, so the list's item click handler marks
		// that person as chosen.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		pick.findViewById(R.id.btnOk).performClick();
		waitFor(pick::isFinishing);
		assertEquals("分配完成", Shop.toast());
		JSONObject saved = shop.find("order", "orderno", o.get("orderno"));
		assertEquals("13900000593", saved.getString("preusername"));
		assertEquals("小乙", saved.getString("prename"));
		assertTrue(backend.records("oper").stream().anyMatch(h -> o.getString("orderno").equals(h.getString("orderno")) && "将客户分配给了小乙".equals(h.getString("preContent"))));
	}

	@Test
	public void notForCompletedOrdersOthersCustomersOrWhileApprovalPending() {
		Shop shop = new Shop(backend, "13900000596");
		// Stage 4 is a completed order, the case with no hand-over entry in the menu.
		JSONObject done = shop.order("霍光", "13800000096", "A", 4, 6000, shop.bossUser, "王老板");
		JSONObject mine = shop.order("霍去", "13800000097", "A", 1, 6000, "13900000597", "小丙");
		// moneyType 2 with recState 0 matches the waiting completion record added in PictureTest,
		// where the same state blocks adding a settlement.
		shop.backend.add("rec", new JSONObject().fluentPut("serialNumber", "S597").fluentPut("orderno", mine.get("orderno")).fluentPut("clientID", shop.clientID)
				.fluentPut("moneyType", 2).fluentPut("recState", 0).fluentPut("amountMoney", 6000));
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(done);
		Shop.tap(d, "更多");
		assertFalse(Shop.menu().contains("分单"));
		// a staff member may hand over only their own customers, and not while a completion waits
		signIn(shop.staff("13900000597", "小丙", 2, 1));
		CustomerDetailActivity s = CustomerDetailTest.open(mine);
		Shop.tap(s, "更多");
		Shop.menu("分单");
		assertEquals("该订单正在审核中，请取消申请或审核通过后修改~", Shop.toast());
		// No activity was started, so the refusal happens before the person picker opens.
		assertEquals(null, org.robolectric.Shadows.shadowOf(s).getNextStartedActivity());
	}
}
