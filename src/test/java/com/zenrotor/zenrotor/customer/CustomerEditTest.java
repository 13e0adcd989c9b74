/*
 * Seeds a tag group with two child tags, opens the edit screen from the detail, and checks the
 * empty-name toast and the duplicate-phone dialog for the second customer's number. It then saves
 * a new level, phone and tag, and reads them back from the stored order and from the reopened
 * detail.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Editing a customer's basic info and tags from its detail. */
public class CustomerEditTest extends AppTestBase {
	@Test
	public void bossEditsLevelPhoneAndTag() {
		Shop shop = new Shop(backend, "13900000551");
		// The group has labelLevel 0. The two children below have level 1 and point to it through
		// flabelCode G551.
		backend.add("label", new JSONObject().fluentPut("labelCode", "G551").fluentPut("labelName", "风格").fluentPut("labelLevel", 0).fluentPut("storeID", shop.storeID).fluentPut("clientID", shop.clientID));
		for (String[] l : new String[][]{{"L551", "现代"}, {"L552", "中式"}})
			backend.add("label", new JSONObject().fluentPut("labelCode", l[0]).fluentPut("labelName", l[1]).fluentPut("flabelCode", "G551").fluentPut("labelLevel", 1).fluentPut("storeID", shop.storeID).fluentPut("clientID", shop.clientID));
		JSONObject o = shop.order("林峰", "13800000051", "A", 0, 0, shop.bossUser, "王老板");
		shop.order("何静", "13800000059", "B", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		d.findViewById(R.id.layoutCInfo).performClick();
		CustomerInfoEditActivity edit = next(d);
		// The group name shows only after the labels have loaded, so the tag picker is not used
		// before then.
		waitFor(() -> texts(edit).contains("风格"));
		EditText name = edit.findViewById(R.id.etCustomerName), phone = edit.findViewById(R.id.etPhone);
		assertEquals("林峰", name.getText().toString());
		name.setText("");
		edit.findViewById(R.id.tvSave).performClick();
		assertEquals("请输入客户名称！", Shop.toast());
		name.setText("林峰");
		// a phone another customer holds is reported
		phone.setText("13800000059");
		// Typing alone starts the lookup. The dialog is dismissed so that the later taps reach the
		// edit screen.
		waitFor(() -> Shop.dialog().toString().contains("何静"));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		phone.setText("13800000058");
		edit.findViewById(R.id.rblevelC).performClick();
		edit.findViewById(R.id.tvValue).performClick();
		Shop.chooseInDialog("中式");
		edit.findViewById(R.id.tvSave).performClick();
		waitFor(edit::isFinishing);
		// The toast is read after the screen finishes, because the save completes asynchronously.
		assertEquals("修改成功！", Shop.toast());
		JSONObject saved = shop.find("order", "orderno", o.get("orderno"));
		assertEquals("C", saved.getString("clevel"));
		assertEquals("13800000058", saved.getString("cphone"));
		// The chosen child tag is stored with both its name and its code, L552 being the seeded
		// row for that name.
		assertEquals("中式", saved.getJSONArray("clabel").getJSONObject(0).getString("labelName"));
		assertEquals("L552", saved.getJSONArray("clabel").getJSONObject(0).getString("labelCode"));
		// the detail shows the tag once back
		CustomerDetailActivity again = CustomerDetailTest.open(saved);
		waitFor(() -> texts(again).contains("中式"));
	}
}
