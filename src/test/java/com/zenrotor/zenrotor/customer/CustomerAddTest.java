/*
 * Covers adding an intention customer. In the first test a staff member fills in level, name,
 * phone, address, first follow-up text, a date and two album pictures, then saves. The test checks
 * the stored order, its first follow-up with both pictures, that the first picture exists in the
 * file bucket, and that the new customer's detail opens. The second test walks the save checks in
 * order and shows that an already used phone raises a dialog naming its holder. It also shows that
 * backing out asks for confirmation and that nothing new was stored.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.StaffHomeActvity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new intention customer is added from the customer home and opens its detail. */
public class CustomerAddTest extends AppTestBase {
	@Test
	public void staffAddsCustomerWithFirstFollowUpAndPhotos() {
		Shop shop = new Shop(backend, "13900000511");
		signIn(shop.staff("13900000512", "小陈", 2, 1));
		StaffHomeActvity home = launch(StaffHomeActvity.class, new Intent());
		// The create button belongs to the customer home fragment inside the staff home, so it is
		// reached through that fragment's view.
		Shop.fragment(home, CustomerHomeFragment.class).getView().findViewById(R.id.btnCreate).performClick();
		CustomerAddActivity add = next(home, CustomerAddActivity.class);
		add.findViewById(R.id.rblevelB).performClick();
		((EditText) add.findViewById(R.id.etCustomerName)).setText("孙丽");
		((EditText) add.findViewById(R.id.etPhone)).setText("13812345678");
		((EditText) add.findViewById(R.id.tvHousingEstate)).setText("幸福小区3栋");
		((EditText) add.findViewById(R.id.etContent)).setText("看了样板间，想要实木");
		add.findViewById(R.id.tvNextService).performClick();
		Shop.pickDate(3);
		// the "+" cell of the photo grid offers camera or album
		RecyclerView grid = add.findViewById(R.id.recyclerView);
		settle(100);
		grid.getChildAt(0).performClick();
		Shop.chooseInDialog("相册");
		Shop.pickPictures(add, 2);
		// Two pictures plus the add cell make three items. Waiting for this keeps the save from
		// running before both pictures are attached.
		waitFor(() -> grid.getAdapter().getItemCount() == 3);
		add.findViewById(R.id.tvSave).performClick();
		waitFor(() -> add.isFinishing());
		JSONObject o = shop.find("order", "cname", "孙丽");
		assertEquals("B", o.getString("clevel"));
		// The creator recorded is the signed-in staff member, not the shop's boss.
		assertEquals("13900000512", o.getString("preusername"));
		assertEquals(0, o.getIntValue("orderType"));
		assertEquals(Shop.day(3), o.getString("nextDate"));
		JSONObject f = shop.find("follow", "orderno", o.getString("orderno"));
		assertEquals("看了样板间，想要实木", f.getString("fuContent"));
		assertEquals(2, f.getJSONArray("pictures").size());
		String url = f.getJSONArray("pictures").getJSONObject(0).getString("pictureUrlBig");
		// Takes the object key from the big picture URL: the text after "xmkj-file/", a marker 10
		// characters long. It then checks that the backend's xmkj-file bucket holds that object.
		assertNotNull(backend.object("xmkj-file", url.substring(url.indexOf("xmkj-file/") + 10)));
		// the new customer's detail opens
		CustomerDetailActivity detail = next(add);
		waitFor(() -> texts(detail).contains("孙丽"));
		assertTrue(texts(detail).contains("看了样板间，想要实木"));
		assertTrue(texts(detail).contains("意向客户详情"));
	}

	@Test
	public void inputChecksAndDuplicatePhone() {
		Shop shop = new Shop(backend, "13900000513");
		shop.order("周强", "13812340000", "A", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		// The screen is launched directly with store, client and customerType 0 extras, not
		// through the home screen.
		Intent i = new Intent(app(), CustomerAddActivity.class).putExtra("storeID", shop.storeID).putExtra("clientID", shop.clientID).putExtra("customerType", 0);
		CustomerAddActivity add = launch(CustomerAddActivity.class, i);
		View save = add.findViewById(R.id.tvSave);
		save.performClick();
		assertEquals("请选择客户级别！", Shop.toast());
		add.findViewById(R.id.rblevelA).performClick();
		save.performClick();
		assertEquals("请输入客户名称！", Shop.toast());
		((EditText) add.findViewById(R.id.etCustomerName)).setText("吴亮");
		save.performClick();
		assertEquals("请输入客户电话或住址~", Shop.toast());
		((EditText) add.findViewById(R.id.etPhone)).setText("1234");
		save.performClick();
		// Four digits are refused as a contact, so the phone check does more than test for an
		// empty field.
		assertEquals("请输入正确的客户电话或地址！", Shop.toast());
		// an 11-digit phone already held by a customer of the store is reported at once
		((EditText) add.findViewById(R.id.etPhone)).setText("13812340000");
		// No save tap is needed: typing the number starts the duplicate lookup, which answers
		// asynchronously, hence the wait for the dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue((Shop.dialog()).toString().contains("周强"));
		// Dismissing the dialog lets the back press below reach the activity and open its own
		// confirmation.
		ShadowDialog.getLatestDialog().dismiss();
		// leaving with unsaved input asks first
		add.onBackPressed();
		assertTrue((Shop.dialog()).contains("信息还未保存，确认要退出吗？"));
		// The store still has only the order made at setup, so none of the taps above saved a
		// customer.
		assertEquals(1, backend.records("order").stream().filter(r -> shop.clientID.equals(r.getString("clientID"))).count());
	}
}
