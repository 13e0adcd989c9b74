/*
 * Exercises the designer card of a customer detail. openCard waits for the card to load and clicks
 * its first child, which starts the edit screen. The boss must choose both a designer and a
 * measure date before OK saves them onto the order. The assigned designer sees only the date row
 * and gets a different success toast.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Assigning a designer and a measure date from the detail's designer card. */
public class DesignerAssignTest extends AppTestBase {
	/**
	 * The card fills in asynchronously, so clicking before the designer label appears would find
	 * no child. The method returns the screen that the click started.
	 */
	static EditDesignerActivity openCard(CustomerDetailActivity d) {
		waitFor(() -> texts(d.findViewById(R.id.layoutCardContent)).contains("设计师"));
		((ViewGroup) d.findViewById(R.id.layoutCardContent)).getChildAt(0).performClick();
		return next(d);
	}

	@Test
	public void bossAssignsADesignerAndMeasureDate() {
		Shop shop = new Shop(backend, "13900000611");
		shop.staff("13900000612", "小美", 4, 0);
		shop.staff("13900000613", "小雅", 4, 0);
		JSONObject o = shop.order("唐嫣", "13800000111", "A", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		EditDesignerActivity edit = openCard(d);
		View ok = edit.findViewById(R.id.btnOk);
		ok.performClick();
		assertEquals("请选择设计师~", Shop.toast());
		edit.findViewById(R.id.layoutDeSignerName).performClick();
		Shop.chooseInDialog("小雅");
		ok.performClick();
		assertEquals("请选择测量时间~", Shop.toast());
		edit.findViewById(R.id.layoutMesureDate).performClick();
		// Confirming the date dialog as shown accepts its preset date, and that is enough to make
		// measureDate positive.
		Shop.tapInDialog("确定");
		ok.performClick();
		waitFor(edit::isFinishing);
		assertEquals("成功指派给设计师~", Shop.toast());
		JSONObject saved = shop.find("order", "orderno", o.get("orderno"));
		assertEquals("13900000613", saved.getString("digusername"));
		assertEquals("小雅", saved.getString("digname"));
		assertTrue(saved.getLongValue("measureDate") > 0);
		// Assigning a designer leaves digDate unset. In PictureTest it gets a value only once a
		// drawing is uploaded.
		assertEquals(null, saved.get("digDate"));
		CustomerDetailActivity again = CustomerDetailTest.open(saved);
		waitFor(() -> texts(again.findViewById(R.id.layoutCardContent)).contains("小雅"));
		assertTrue(texts(again).contains("测量时间"));
	}

	@Test
	public void designerOnlyChangesTheDate() {
		Shop shop = new Shop(backend, "13900000614");
		JSONObject o = shop.order("杨幂", "13800000114", "A", 0, 0, shop.bossUser, "王老板");
		// The designer is written straight into the backend, so the detail opens with the card
		// already assigned to the user signed in below.
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("digname", "小青").fluentPut("digusername", "13900000615"));
		signIn(shop.staff("13900000615", "小青", 4, 0));
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		EditDesignerActivity edit = openCard(d);
		assertEquals(View.GONE, edit.findViewById(R.id.layoutDeSignerName).getVisibility());
		edit.findViewById(R.id.layoutMesureDate).performClick();
		Shop.tapInDialog("确定");
		edit.findViewById(R.id.btnOk).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功~", Shop.toast());
		assertTrue(shop.find("order", "orderno", o.get("orderno")).getLongValue("measureDate") > 0);
	}
}
