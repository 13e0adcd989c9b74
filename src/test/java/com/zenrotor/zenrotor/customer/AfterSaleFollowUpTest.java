/*
 * Seeds an order, an after-sale record and one follow-up with coordinates, linked by the same
 * order number, then opens the after-sale customer detail by afterOrderno. The history must show
 * the seeded follow-up, and tapping its place opens the map with the coordinates. A new follow-up
 * goes through AddFollowActivity, whose result is handed back by hand because Robolectric does not
 * deliver it; the stored follow-up must carry both numbers.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.List;

/** The follow-up history of an order in after-sale, with the place a record was made on the map. */
public class AfterSaleFollowUpTest extends AppTestBase {
	@Test
	public void historyWithLocationAndANewRecord() {
		Shop shop = new Shop(backend, "13900000691");
		JSONObject o = shop.order("售后甲", "13800000191", "A", 5, 8000, shop.bossUser, "王老板");
		backend.add("after", new JSONObject().fluentPut("afterOrderno", "AF691").fluentPut("orderno", o.get("orderno")).fluentPut("clientID", shop.clientID)
				.fluentPut("storeID", shop.storeID).fluentPut("cname", "售后甲").fluentPut("cphone", "13800000191").fluentPut("afterState", 0)
				.fluentPut("afterContent", "柜门松动").fluentPut("preAfterDate", System.currentTimeMillis() + 86400000L));
		// The order points back at the after-sale number, so the link holds from both sides.
		backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("afterOrderno", "AF691"));
		// The coordinates are stored as strings; the map receives latitude as a double extra,
		// checked against 30.5.
		backend.add("follow", new JSONObject().fluentPut("followID", "F691").fluentPut("orderno", o.get("orderno")).fluentPut("clientID", shop.clientID)
				.fluentPut("fuContent", "上门看了柜门").fluentPut("preName", "老安").fluentPut("location", "幸福小区3栋")
				.fluentPut("latitude", "30.5").fluentPut("longitude", "114.3"));
		signIn(shop.boss);
		CustomerDetailEspecialActivity d = launch(CustomerDetailEspecialActivity.class,
				new Intent(app(), CustomerDetailEspecialActivity.class).putExtra("afterOrderno", "AF691"));
		waitFor(() -> texts(d).contains("上门看了柜门"));
		assertTrue(texts(d).containsAll(List.of("老安", "幸福小区3栋")));
		// the place opens on the map
		Shop.tap(d, "幸福小区3栋");
		MapAcitivty map = next(d);
		assertTrue(texts(map).contains("幸福小区3栋"));
		assertEquals(30.5, map.getIntent().getDoubleExtra("latitude", 0), 0.0001);
		// a new follow-up of the after-sale joins the history
		d.findViewById(R.id.tvAddFollow).performClick();
		// The start request is kept so the same intent goes back with the result below.
		Intent open = shadowOf(d).getNextStartedActivity();
		AddFollowActivity add = launch(AddFollowActivity.class, open);
		((EditText) add.findViewById(R.id.etContent)).setText("换了铰链");
		add.findViewById(R.id.tvSave).performClick();
		// The result is read only once the save answer has finished the screen.
		waitFor(add::isFinishing);
		shadowOf(d).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> texts(d).contains("换了铰链"));
		JSONObject f = shop.find("follow", "fuContent", "换了铰链");
		// The new record is tied to the after-sale as well as to the order.
		assertEquals("AF691", f.getString("afterOrderno"));
		assertEquals(o.getString("orderno"), f.getString("orderno"));
	}
}
