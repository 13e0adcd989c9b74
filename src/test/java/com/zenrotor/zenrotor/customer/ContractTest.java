/*
 * Drives the sign-contract screen for an intention customer through each save check in turn, then
 * reads the stored order back. It checks that the order became signed with its total, one contract
 * picture, the designer, a measure date and the follow-up date, and that a signing history record
 * was written. The second test blanks the stored cplot of an otherwise complete customer and shows
 * that the sign screen never opens.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Signing a contract turns an intention customer into an order. */
public class ContractTest extends AppTestBase {
	@Test
	public void signWithContractPhotoDesignerAndMeasureDate() {
		Shop shop = new Shop(backend, "13900000561");
		shop.installMode(true);
		shop.staff("13900000562", "小美", 4, 0);
		JSONObject o = shop.order("马丽", "13800000061", "A", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		// The detail fills in only after the backend answers, so the sign action is not there to
		// tap until this wait passes.
		waitFor(() -> texts(d).contains("签单"));
		d.findViewById(R.id.layoutEditOrder).performClick();
		AddContractActivity sign = next(d);
		// the store's only designer is offered at once
		assertEquals("小美", ((TextView) sign.findViewById(R.id.tvDesignerName)).getText().toString());
		View save = sign.findViewById(R.id.tvSave);
		save.performClick();
		// Each tap on save fails on the first unmet check only. The order of fills and expected
		// toasts here therefore follows the screen's own check order, and filling a field out of
		// turn would surface a different toast.
		assertEquals("请选择下次跟进日期！", Shop.toast());
		sign.findViewById(R.id.tvNextService).performClick();
		Shop.pickDate(5);
		save.performClick();
		assertEquals("请输入订单总金额！", Shop.toast());
		EditText total = sign.findViewById(R.id.etTotalAmount);
		total.setText("0");
		save.performClick();
		assertEquals("订单总金额不能为0!", Shop.toast());
		total.setText("20000");
		save.performClick();
		assertEquals("请先上传合同！", Shop.toast());
		RecyclerView grid = sign.findViewById(R.id.recyclerView);
		// Lets the photo grid lay out, so that child 0, the add cell, exists before it is tapped.
		settle(100);
		grid.getChildAt(0).performClick();
		Shop.chooseInDialog("相册");
		Shop.pickPictures(sign, 1);
		// One picked picture plus the add cell gives two items. Saving before this could fail the
		// contract check again.
		waitFor(() -> grid.getAdapter().getItemCount() == 2);
		save.performClick();
		assertEquals("请选择测量时间~", Shop.toast());
		sign.findViewById(R.id.layoutMesureDate).performClick();
		Shop.tapInDialog("确定");
		save.performClick();
		waitFor(sign::isFinishing);
		JSONObject saved = shop.find("order", "orderno", o.get("orderno"));
		// The order was created at stage 0, so this shows signing moved it to stage 1.
		assertEquals(1, saved.getIntValue("orderType"));
		assertEquals(20000, saved.getIntValue("ordMoney"));
		assertEquals(1, saved.getJSONArray("contract").size());
		assertEquals("13900000562", saved.getString("digusername"));
		assertTrue(saved.getLongValue("measureDate") > 0);
		// Shop.day(5) is the same offset given to pickDate above, so the stored date must be that
		// picked day.
		assertEquals(Shop.day(5), saved.getString("nextDate"));
		// Searches every oper record for one with this order number and the signing text in
		// preContent.
		assertTrue(backend.records("oper").stream().anyMatch(h -> o.getString("orderno").equals(h.getString("orderno")) && "签约".equals(h.getString("preContent"))));
		// the detail now shows an order
		CustomerDetailActivity again = CustomerDetailTest.open(saved);
		waitFor(() -> texts(again).containsAll(java.util.List.of("订单客户详情", "合同1")));
	}

	@Test
	public void customerNeedsPhoneAndAddressFirst() {
		Shop shop = new Shop(backend, "13900000563");
		JSONObject o = shop.order("牛犇", "13800000063", "B", 0, 0, shop.bossUser, "王老板");
		// Clearing cplot is the only change from a complete customer, so this alone causes the
		// refusal checked below.
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("cplot", ""));
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		waitFor(() -> texts(d).contains("签单"));
		d.findViewById(R.id.layoutEditOrder).performClick();
		assertEquals("请先完善客户信息~", Shop.toast());
		// No recorded intent means the edit tap started no screen; only the toast appeared.
		assertEquals(null, org.robolectric.Shadows.shadowOf(d).getNextStartedActivity());
	}
}
