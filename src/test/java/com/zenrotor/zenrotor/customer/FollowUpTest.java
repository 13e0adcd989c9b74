/*
 * Covers the follow-up editor opened from a customer detail. A staff owner must give content and a
 * next follow-up date, and may attach an album picture through the picker. The saved follow
 * record, the order's nextDate and the detail's newest record must then agree. Editing that record
 * rewrites it rather than adding another. For a designer the date row is hidden, and leaving with
 * unsaved text asks for confirmation first.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Adding and editing follow-up records of a customer from its detail. */
public class FollowUpTest extends AppTestBase {
	@Test
	public void staffAddsAFollowUpWithPhotoThenEditsIt() {
		Shop shop = new Shop(backend, "13900000641");
		JSONObject o = shop.order("黄渤", "13800000141", "A", 1, 9000, "13900000642", "小黄");
		signIn(shop.staff("13900000642", "小黄", 2, 1));
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		d.findViewById(R.id.tvAddFollow).performClick();
		AddFollowActivity add = next(d);
		View save = add.findViewById(R.id.tvSave);
		save.performClick();
		assertEquals("请输入跟进内容！", Shop.toast());
		((EditText) add.findViewById(R.id.etContent)).setText("约了周六量尺");
		save.performClick();
		assertEquals("请选择下次跟进日期！", Shop.toast());
		add.findViewById(R.id.tvNextService).performClick();
		Shop.pickDate(2);
		RecyclerView grid = add.findViewById(R.id.recyclerView);
		// Lets the picture grid lay out its cells, so that its first child exists to be clicked.
		settle(100);
		grid.getChildAt(0).performClick();
		Shop.chooseInDialog("相册");
		Shop.pickPictures(add, 1);
		// Waiting for two items makes sure the picked picture is in the grid before saving, so the
		// record carries exactly one picture.
		waitFor(() -> grid.getAdapter().getItemCount() == 2);
		save.performClick();
		waitFor(add::isFinishing);
		JSONObject f = shop.find("follow", "orderno", o.get("orderno"));
		assertEquals("约了周六量尺", f.getString("fuContent"));
		assertEquals("小黄", f.getString("preName"));
		assertEquals(1, f.getJSONArray("pictures").size());
		// Shop.day formats the date pickDate chose, two days from now, as yyyy-MM-dd, which is the
		// form the order's nextDate must have.
		assertEquals(Shop.day(2), shop.find("order", "orderno", o.get("orderno")).getString("nextDate"));
		CustomerDetailActivity again = CustomerDetailTest.open(o);
		waitFor(() -> texts(again).contains("约了周六量尺"));
		assertTrue(texts(again).contains("下次跟进日期: " + Shop.day(2)));
		// the newest record is edited in place
		Shop.tap(again, "编辑");
		AddFollowActivity edit = next(again);
		assertTrue(texts(edit).contains("编辑跟进内容"));
		EditText content = edit.findViewById(R.id.etContent);
		assertEquals("约了周六量尺", content.getText().toString());
		content.setText("改约周日量尺");
		edit.findViewById(R.id.tvSave).performClick();
		waitFor(edit::isFinishing);
		assertEquals("改约周日量尺", shop.find("follow", "followID", f.get("followID")).getString("fuContent"));
		// Only one follow record exists for the order. This proves the edit updated the record
		// with that followID instead of inserting a new one.
		assertEquals(1, backend.records("follow").stream().filter(r -> o.getString("orderno").equals(r.getString("orderno"))).count());
	}

	@Test
	public void designerNeedsNoDateAndUnsavedExitAsks() {
		Shop shop = new Shop(backend, "13900000643");
		JSONObject o = shop.order("沈腾", "13800000143", "A", 1, 9000, shop.bossUser, "王老板");
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("digname", "小设").fluentPut("digusername", "13900000644"));
		signIn(shop.staff("13900000644", "小设", 4, 0));
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		d.findViewById(R.id.tvAddFollow).performClick();
		AddFollowActivity add = next(d);
		assertEquals(View.GONE, add.findViewById(R.id.layoutNextService).getVisibility());
		((EditText) add.findViewById(R.id.etContent)).setText("出了初稿");
		add.onBackPressed();
		assertTrue(Shop.dialog().contains("您的修改还未保存，确定要退出吗？"));
		// Cancel keeps the screen open with the text intact, so the save that follows still stores
		// it.
		Shop.tapInDialog("取消");
		add.findViewById(R.id.tvSave).performClick();
		waitFor(add::isFinishing);
		assertEquals("出了初稿", shop.find("follow", "orderno", o.get("orderno")).getString("fuContent"));
	}
}
