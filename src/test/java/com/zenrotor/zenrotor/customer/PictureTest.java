/*
 * Covers the picture screen that the detail opens for settlements, contracts and design drawings.
 * contracts builds picture entries with small and big URLs. deleteShown runs the image picker's
 * preview-and-delete screen by hand and feeds its result back. An upload must land both as a file
 * object in the backend and as an entry on the order. The last contract cannot be deleted, a
 * designer's upload sets digDate, and a waiting completion application blocks adding a settlement.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Contract, settlement and design-drawing pictures added and deleted from the detail. */
public class PictureTest extends AppTestBase {
	static JSONArray contracts(int n) {
		JSONArray a = new JSONArray();
		// Entry i gets a big URL ending in c plus i and a small one with s appended, so every
		// contract has distinct pictures.
		for (int i = 0; i < n; i++) a.add(new JSONObject().fluentPut("contractUrl", "http://127.0.0.1/c" + i + "s").fluentPut("contractUrlBig", "http://127.0.0.1/c" + i));
		return a;
	}

	/** Taps the picture shown, deletes it in the preview and hands the answer back. */
	static void deleteShown(PictureAddAndPreviewActivity pic) {
		((ViewPager) pic.findViewById(R.id.viewPagerPreview)).getChildAt(0).performClick();
		// The click only records an intent. The preview is launched from that same intent so it
		// receives the extras the picture screen sent.
		Intent open = shadowOf(pic).getNextStartedActivity();
		Activity preview = launch(ImagePreviewDelActivity.class, open);
		Shop.tap(preview, "删除");
		// If the delete did not finish the preview by itself, its back text is tapped so the
		// preview ends either way before its result is read.
		if (!preview.isFinishing()) Shop.tap(preview, "返回");
		// Handing the preview's result code and intent to the picture screen is what makes that
		// screen act on the deletion, as it would on a real return.
		shadowOf(pic).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
	}

	@Test
	public void settlementAddedAndContractsKeptAtLeastOne() {
		Shop shop = new Shop(backend, "13900000621");
		JSONObject o = shop.order("周迅", "13800000121", "A", 1, 9000, shop.bossUser, "王老板");
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("contract", contracts(2)));
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		Shop.tap(d, "添加结算单");
		PictureAddAndPreviewActivity pic = next(d);
		// with no settlement yet the picker is offered at once
		Shop.chooseInDialog("相册");
		Shop.pickPictures(pic, 1);
		waitFor(() -> "上传成功！".equals(Shop.toast()));
		JSONArray settlement = shop.find("order", "orderno", o.get("orderno")).getJSONArray("settlement");
		assertEquals(1, settlement.size());
		String url = settlement.getJSONObject(0).getString("settlementUrlBig");
		// The object key is the part of the big URL after the xmkj-file/ marker. The 10 characters
		// skipped are exactly that marker's length.
		assertNotNull(backend.object("xmkj-file", url.substring(url.indexOf("xmkj-file/") + 10)));
		// two contracts: one may go, the last one stays
		CustomerDetailActivity d2 = CustomerDetailTest.open(o);
		// With two contracts the detail labels both, and the second one is opened and deleted.
		Shop.tap(d2, "合同2");
		PictureAddAndPreviewActivity contract = next(d2);
		deleteShown(contract);
		waitFor(() -> "删除成功！".equals(Shop.toast()));
		assertEquals(1, shop.find("order", "orderno", o.get("orderno")).getJSONArray("contract").size());
		CustomerDetailActivity d3 = CustomerDetailTest.open(o);
		waitFor(() -> texts(d3).contains("合同1"));
		Shop.tap(d3, "合同1");
		PictureAddAndPreviewActivity last = next(d3);
		deleteShown(last);
		assertEquals("至少保留一张合同，请添加新的合同后再进行删除操作~", Shop.toast());
		assertEquals(1, shop.find("order", "orderno", o.get("orderno")).getJSONArray("contract").size());
	}

	@Test
	public void designerUploadsDrawingAndPendingApprovalBlocksAdding() {
		Shop shop = new Shop(backend, "13900000622");
		JSONObject o = shop.order("舒淇", "13800000122", "A", 1, 9000, shop.bossUser, "王老板");
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("digname", "小画").fluentPut("digusername", "13900000623"));
		signIn(shop.staff("13900000623", "小画", 4, 0));
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		d.findViewById(R.id.layoutEditOrder).performClick();
		PictureAddAndPreviewActivity pic = next(d);
		assertTrue(texts(pic).contains("查看设计图"));
		Shop.chooseInDialog("相册");
		Shop.pickPictures(pic, 1);
		waitFor(() -> "上传成功！".equals(Shop.toast()));
		JSONObject saved = shop.find("order", "orderno", o.get("orderno"));
		assertEquals(1, saved.getJSONArray("digPicture").size());
		assertTrue(saved.getLongValue("digDate") > 0);
		// with the drawing in, the designer's actions are done
		CustomerDetailActivity after = CustomerDetailTest.open(saved);
		waitFor(() -> !texts(after).contains("上传设计图"));
		// while a completion application waits, no settlement can be added
		backend.add("rec", new JSONObject().fluentPut("serialNumber", "S622").fluentPut("orderno", o.get("orderno")).fluentPut("clientID", shop.clientID)
				.fluentPut("moneyType", 2).fluentPut("recState", 0).fluentPut("amountMoney", 9000));
		signIn(shop.boss);
		CustomerDetailActivity b = CustomerDetailTest.open(o);
		waitFor(() -> texts(b).contains("等待审核中..."));
		Shop.tap(b, "添加结算单");
		assertEquals("该订单正在审核中，请取消申请或审核通过后添加~", Shop.toast());
	}
}
