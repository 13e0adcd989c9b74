/*
 * Drives the delete flow of a customer detail against the backend records. The first test takes an
 * owner from the empty-reason toast, through the confirm dialog, to removal of the order with its
 * history and feed entries left behind. The second checks which roles see the detail's more menu
 * at all. Each test builds its own Shop from a distinct boss phone, so their records never mix.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Deleting an intention customer, with a reason, from its detail's menu. */
public class DeleteCustomerTest extends AppTestBase {
	@Test
	public void staffDeletesOwnIntentionCustomer() {
		Shop shop = new Shop(backend, "13900000571");
		// Stage 0 with no money makes this an intention customer owned by the staff member who
		// signs in next, and that ownership is what offers the delete action.
		JSONObject o = shop.order("丁宁", "13800000071", "C", 0, 0, "13900000572", "小吴");
		signIn(shop.staff("13900000572", "小吴", 2, 1));
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		Shop.tap(d, "更多");
		Shop.menu("删除");
		DeleteCustomerActivity del = next(d);
		// Tapping OK before any reason is typed must be refused with a toast, and the screen must
		// stay open for the retry below.
		del.findViewById(R.id.btnOk).performClick();
		assertEquals("请输入删除理由！", Shop.toast());
		((EditText) del.findViewById(R.id.etReason)).setText("已在别家购买");
		del.findViewById(R.id.btnOk).performClick();
		assertTrue(Shop.dialog().contains("您确定要删除该客户吗？"));
		Shop.tapInDialog("确定");
		waitFor(del::isFinishing);
		assertEquals("删除成功！", Shop.toast());
		// Once the delete succeeds, the order record is gone. An oper entry carrying the typed
		// reason and a dynamic entry keyed by onlyCode must still exist for the same order number.
		assertNull(shop.find("order", "orderno", o.get("orderno")));
		assertTrue(backend.records("oper").stream().anyMatch(h -> o.getString("orderno").equals(h.getString("orderno"))
				&& h.getString("preContent").contains("已在别家购买")));
		assertTrue(backend.records("dynamic").stream().anyMatch(f -> o.getString("orderno").equals(f.getString("onlyCode")) && "删除客户".equals(f.getString("msgName"))));
	}

	@Test
	public void onlyOwnersAndNotDesignersMayDelete() {
		Shop shop = new Shop(backend, "13900000573");
		// The customer belongs to the boss, so the plain staff member signed in below is not its
		// owner.
		JSONObject others = shop.order("甘露", "13800000073", "C", 0, 0, shop.bossUser, "王老板");
		signIn(shop.staff("13900000574", "小何", 2, 1));
		CustomerDetailActivity d = CustomerDetailTest.open(others);
		assertFalse(texts(d).contains("更多"));
		// a store manager may delete anyone's intention customer
		signIn(shop.staff("13900000575", "孙店长", 1, 1));
		CustomerDetailActivity m = CustomerDetailTest.open(others);
		Shop.tap(m, "更多");
		assertTrue(Shop.menu().contains("删除"));
		// a designer gets no menu at all
		signIn(shop.staff("13900000576", "小美", 4, 0));
		CustomerDetailActivity g = CustomerDetailTest.open(others);
		assertFalse(texts(g).contains("更多"));
	}
}
