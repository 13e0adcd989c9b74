/*
 * Tests picking goods for a customer's order, issuing those goods from stock and taking them back,
 * checking both the screens and the stored order and stock records. order() writes a customer
 * straight into the backend with goods lines built from models seeded by StockTest.seed, and
 * stored() reads the order back after the screens change it. detail() and row() wait for
 * asynchronous loads before returning, so the tests click only on rendered rows. Stock counts
 * follow simple arithmetic on the seeded amounts, for example 5 in stock, 3 issued leaves 2, 3
 * returned brings it back to 5.
 */
package com.zenrotor.zenrotor.stock;

import static com.zenrotor.zenrotor.attendance.Ui.back;
import static com.zenrotor.zenrotor.attendance.Ui.dialog;
import static com.zenrotor.zenrotor.attendance.Ui.staff;
import static com.zenrotor.zenrotor.attendance.Ui.tap;
import static com.zenrotor.zenrotor.attendance.Ui.toast;
import static com.zenrotor.zenrotor.attendance.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.attendance.Ui;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.OrderGoodDetailActivity;
import com.zenrotor.zenrotor.customer.OrderGoodOutConfirmActivity;
import com.zenrotor.zenrotor.customer.OrderGoodOutLogActivity;
import com.zenrotor.zenrotor.customer.OrderGoodReturnActivity;
import com.zenrotor.zenrotor.customer.OrderGoodReturnConfirmActivity;
import com.zenrotor.zenrotor.customer.PickGoodActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** Goods picked for a signed order, an order's goods issued from stock and taken back; stock figures follow. */
@Config(qualifiers = "w400dp-h1600dp")
public class OrderGoodsTest extends AppTestBase {

	/**
	 * Closes every screen the test opened so the next test starts with none.
	 */
	@After
	public void close() {
		Ui.closeAll();
	}

	/** A customer at the stage, owned by the boss, with goods lines (code, ordered, issued). */
	static JSONObject order(JSONObject boss, String name, int stage, Object... lines) {
		// lines comes in triples of model name, ordered count and issued count; a length that
		// isn't a multiple of 3 fails on lines[i + 1] or lines[i + 2].
		JSONArray goods = new JSONArray();
		for (int i = 0; i < lines.length; i += 3) {
			// The model must have been seeded first; goods() returns null otherwise and this line
			// throws.
			JSONObject g = StockTest.goods((String) lines[i]).clone();
			goods.add(new JSONObject().fluentPut("goodsCode", g.get("goodsCode")).fluentPut("goodsName", g.get("goodsName")).fluentPut("goodsTypeCode", g.get("goodsTypeCode"))
					.fluentPut("goodsTypeName", g.get("goodsTypeName")).fluentPut("unit", g.get("unit")).fluentPut("numbers", lines[i + 1]).fluentPut("outNumber", lines[i + 2]));
		}
		JSONObject u = boss.getJSONObject("userinfo");
		// An ordered JSONObject; the nanoTime order number keeps orders of one run apart, while
		// orderType is the stage and the phone is built from it, so two customers at one stage
		// share a phone.
		return backend.add("order", new JSONObject(true).fluentPut("orderno", "SO" + System.nanoTime()).fluentPut("clientID", u.get("clientID")).fluentPut("storeID", u.get("storeID"))
				.fluentPut("storeName", u.get("storeName")).fluentPut("cname", name).fluentPut("cphone", "13800008" + (100 + stage)).fluentPut("clevel", "A")
				.fluentPut("orderType", stage).fluentPut("preusername", u.get("username")).fluentPut("prename", u.get("realName")).fluentPut("caddress", "人民路8号")
				.fluentPut("goodsInfo", goods));
	}

	static JSONObject stored(JSONObject order) {
		// Reads the backend's current copy by order number, so it reflects what the screens saved;
		// get() throws if the order is gone.
		return backend.records("order").stream().filter(o -> order.getString("orderno").equals(o.getString("orderno"))).findFirst().get();
	}

	/** Opens the order's detail on its goods card, once the screen shows the texts (a cached copy shows first). */
	static CustomerDetailActivity detail(JSONObject order, String... shows) {
		CustomerDetailActivity d = Ui.open(CustomerDetailActivity.class, new Intent(app(), CustomerDetailActivity.class).putExtra("orderno", order.getString("orderno")));
		// With no shows the wait ends as soon as the customer's name is shown; passing texts of
		// the fresh copy keeps a cached copy from satisfying it.
		until(d, () -> texts(d).contains(order.getString("cname")) && texts(d).containsAll(List.of(shows)));
		d.findViewById(R.id.tvGoodTitle).performClick();
		return d;
	}

	/** The list row showing the text. */
	static View row(Activity a, int listId, String text) {
		ListView list = a.findViewById(listId);
		// Waits first because byText returns null until the list has drawn that row.
		until(a, () -> Ui.byText(list, text) != null);
		View v = Ui.byText(list, text);
		while (v.getParent() != list) v = (View) v.getParent();
		return v;
	}

	@Test
	public void goodsPickedForASignedOrderReserveStock() {
		JSONObject boss = backend.signUp("13900080301", "123456", "选货老板", "选货店");
		staff(boss, "13900080302", "吴库管", 2);
		// A1 gets 5 in stock and B1 2, which bound the quantities picked below.
		StockTest.seed(boss, "13900080302", "橱柜", "吊柜A1", 5);
		StockTest.seed(boss, "13900080302", "橱柜", "地柜B1", 2);
		// A signed customer (stage 1) with no goods yet.
		JSONObject order = order(boss, "周客户", 1);
		signIn(boss);

		CustomerDetailActivity d = detail(order);
		d.findViewById(R.id.tvAddGood).performClick();
		PickGoodActivity pick = next(d);
		View a1 = row(pick, R.id.listView, "吊柜A1");
		a1.findViewById(R.id.imageAdd).performClick();
		a1.findViewById(R.id.imageAdd).performClick();
		View b1 = row(pick, R.id.listView, "地柜B1");
		// B1 has 2 in stock, so the third press is refused and B1 stays at 2.
		for (int i = 0; i < 3; i++) b1.findViewById(R.id.imageAdd).performClick();
		assertEquals("商品数量不能超过库存数量", toast());
		// 2 of A1 + 2 of B1 = 4 items, of 2 kinds.
		assertEquals("4", ((android.widget.TextView) pick.findViewById(R.id.tvGoodsNum)).getText().toString());
		assertEquals("2件商品", ((android.widget.TextView) pick.findViewById(R.id.tvTotalNum)).getText().toString());
		// a typed quantity: over the stock refused, within it taken
		row(pick, R.id.listView, "吊柜A1").findViewById(R.id.etGoodNumber).performClick();
		com.zenrotor.zenrotor.customer.dialog.InputDialog input = (com.zenrotor.zenrotor.customer.dialog.InputDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// 9 exceeds A1's stock of 5 and is refused; 4 is within it.
		input.getEditTextWithDel().setText("9");
		tap(dialog(), "确定");
		assertEquals("商品数量不能超过库存数量", toast());
		input.getEditTextWithDel().setText("4");
		tap(dialog(), "确定");
		until(pick, () -> texts(row(pick, R.id.listView, "吊柜A1")).contains("4"));
		// 4 of A1 + 2 of B1 = 6.
		assertEquals("6", ((android.widget.TextView) pick.findViewById(R.id.tvGoodsNum)).getText().toString());
		// clearing asks first
		pick.findViewById(R.id.layoutGoods).performClick();
		pick.findViewById(R.id.layoutClear).performClick();
		assertTrue(texts(dialog()).contains("确定要清空所有商品吗"));
		// Cancelling the clear keeps both lines for the submit.
		tap(dialog(), "取消");
		pick.findViewById(R.id.btnSubmit).performClick();
		back(d, pick);

		// The order's card now shows the two quantities.
		until(d, () -> texts(d).containsAll(List.of("x4套", "x2套")));
		JSONArray goods = stored(order).getJSONArray("goodsInfo");
		assertEquals(2, goods.size());
		assertEquals(4, goods.stream().map(x -> (JSONObject) JSONObject.toJSON(x)).filter(x -> "吊柜A1".equals(x.getString("goodsName"))).findFirst().get().getIntValue("numbers"));

		// the picked goods wait for install: once stock falls under them they show as short
		backend.call("goodsRecord!addGoodsRecord", new JSONObject().fluentPut("clientID", Ui.clientID(boss)).fluentPut("goodsCode", StockTest.goods("吊柜A1").get("goodsCode"))
				.fluentPut("recordType", 0).fluentPut("number", 2).fluentPut("describes", "样品").fluentPut("username", "13900080302"));
		StockManagerActivity stock = Ui.open(StockManagerActivity.class, new Intent(app(), StockManagerActivity.class));
		until(stock, () -> texts(stock).contains("吊柜A1"));
		assertTrue(texts(stock).containsAll(List.of("库存:3套", "待安装未出库：4套")));
		// B1's 2 in stock cover the 2 reserved, so it isn't listed.
		assertTrue(!texts(stock).contains("地柜B1"));
	}

	@Test
	public void anOrdersGoodsGoOutAndComeBack() {
		JSONObject boss = backend.signUp("13900080311", "123456", "出库老板", "出库店");
		staff(boss, "13900080312", "郑库管", 2);
		JSONObject clerk = staff(boss, "13900080313", "冯店员", 2);
		StockTest.seed(boss, "13900080312", "橱柜", "吊柜A1", 5);
		// Stage 2 waits for install, with 3 of A1 ordered and none issued.
		JSONObject order = order(boss, "陈客户", 2, "吊柜A1", 3, 0);
		signIn(boss);

		// awaiting install: the goods card opens the issue screen with what is still to go
		CustomerDetailActivity d = detail(order);
		d.findViewById(R.id.layoutGoodsContainer).performClick();
		OrderGoodDetailActivity issue = next(d);
		View line = row(issue, R.id.selectedList, "[橱柜]吊柜A1");
		// The line shows stock 5 and proposes the 3 still to go.
		assertTrue(texts(line).containsAll(List.of("库存：5", "3")));
		line.findViewById(R.id.btnIncrease).performClick();
		// One more would exceed the 3 not yet issued.
		assertEquals("出库数量不能超出未出库数量", toast());
		issue.findViewById(R.id.btnSubmit).performClick();
		OrderGoodOutConfirmActivity confirm = next(issue);
		until(confirm, () -> texts(confirm).contains("x3套"));
		confirm.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交出库成功".equals(toast()));
		JSONObject issued = (JSONObject) JSONObject.toJSON(stored(order).getJSONArray("goodsInfo").get(0));
		assertEquals(3, issued.getIntValue("outNumber"));
		// 5 - 3 = 2 left in stock.
		assertEquals(2, StockTest.goods("吊柜A1").getIntValue("stockNumber"));
		// Both the confirmation and the issue screen close after the submit.
		assertTrue(confirm.isFinishing() && issue.isFinishing());

		// installed: the card opens the issue log, whence goods are taken back
		backend.update("order", "orderno", order.get("orderno"), new JSONObject().fluentPut("orderType", 3));
		CustomerDetailActivity installed = detail(order, "申请完成订单");
		installed.findViewById(R.id.layoutGoodsContainer).performClick();
		OrderGoodOutLogActivity log = next(installed);
		until(log, () -> texts(log).containsAll(List.of("目前共出库了1种商品", "订单备货出库", "出库老板", "x3套")));
		// For the boss the log's submit button is hidden.
		assertEquals(View.GONE, log.findViewById(R.id.btnSubmit).getVisibility());
		tap(log.findViewById(R.id.titleView), "退货入库");
		OrderGoodReturnActivity ret = next(log);
		View back = row(ret, R.id.selectedList, "[橱柜]吊柜A1");
		back.findViewById(R.id.btnIncrease).performClick();
		back.findViewById(R.id.btnIncrease).performClick();
		back.findViewById(R.id.btnIncrease).performClick();
		// Three presses go past the 3 actually issued.
		assertEquals("退货的数量不能超出实际出库数量", toast());
		ret.findViewById(R.id.btnSubmit).performClick();
		OrderGoodReturnConfirmActivity returned = next(ret);
		until(returned, () -> texts(returned).contains("x3套"));
		returned.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交退货入库成功".equals(toast()));
		assertEquals(0, ((JSONObject) JSONObject.toJSON(stored(order).getJSONArray("goodsInfo").get(0))).getIntValue("outNumber"));
		// The 3 returned bring stock back to 2 + 3 = 5 and the issued count to 0.
		assertEquals(5, StockTest.goods("吊柜A1").getIntValue("stockNumber"));
		// One record for the issue and one for the return.
		assertEquals(2, backend.records("orderGoodsRecord").stream().filter(r -> order.getString("orderno").equals(r.getString("orderno"))).count());

		// a clerk reaching the manual issue is sent to the stock admin
		backend.update("order", "orderno", order.get("orderno"), new JSONObject().fluentPut("orderType", 2));
		signIn(clerk);
		CustomerDetailActivity mine = detail(order);
		mine.findViewById(R.id.layoutGoodsContainer).performClick();
		OrderGoodDetailActivity clerkIssue = next(mine);
		row(clerkIssue, R.id.selectedList, "[橱柜]吊柜A1");
		tap(clerkIssue.findViewById(R.id.titleView), "更多");
		Ui.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "出库记录");
		OrderGoodOutLogActivity clerkLog = next(clerkIssue);
		clerkLog.findViewById(R.id.btnSubmit).performClick();
		// A clerk who isn't the stock admin is told to contact the stock admin.
		assertEquals("请联系库管处理", toast());
	}

	@Test
	public void deletingOneOfTwoLinesKeepsOnlyTheOther() {
		JSONObject boss = backend.signUp("13900080321", "123456", "删货老板", "删货店");
		staff(boss, "13900080322", "卫库管", 2);
		StockTest.seed(boss, "13900080322", "橱柜", "吊柜A1", 5);
		StockTest.seed(boss, "13900080322", "橱柜", "地柜B1", 5);
		// Two lines with null issued counts, both of stage 2.
		JSONObject order = order(boss, "蒋客户", 2, "吊柜A1", 3, null, "地柜B1", 2, null);
		signIn(boss);

		CustomerDetailActivity d = detail(order);
		d.findViewById(R.id.layoutGoodsContainer).performClick();
		OrderGoodDetailActivity issue = next(d);
		row(issue, R.id.selectedList, "[橱柜]地柜B1").findViewById(R.id.imageChecked).performClick();
		tap(issue.findViewById(R.id.titleView), "更多");
		Ui.tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "删除商品");
		tap(dialog(), "确定");
		// The goods total shown drops to 1 once the deletion is saved.
		until(issue, () -> "1".equals(((android.widget.TextView) issue.findViewById(R.id.tvGoodTotal)).getText().toString()));
		JSONArray goods = stored(order).getJSONArray("goodsInfo");
		assertEquals(1, goods.size());
		// The order must keep exactly the B1 line.
		assertEquals("地柜B1", ((JSONObject) JSONObject.toJSON(goods.get(0))).getString("goodsName"));
	}

	@Test
	public void anIssueStopsAtTheStockAndKeepsTheOrderedNumber() {
		JSONObject boss = backend.signUp("13900080331", "123456", "缺货老板", "缺货店");
		staff(boss, "13900080332", "沈库管", 2);
		// Only 2 in stock against 3 ordered.
		StockTest.seed(boss, "13900080332", "橱柜", "吊柜A1", 2);
		JSONObject order = order(boss, "韩客户", 2, "吊柜A1", 3, 0);
		signIn(boss);

		CustomerDetailActivity d = detail(order);
		d.findViewById(R.id.layoutGoodsContainer).performClick();
		OrderGoodDetailActivity issue = next(d);
		// The proposed quantity is capped at the stock: 2, not 3.
		assertTrue(texts(row(issue, R.id.selectedList, "[橱柜]吊柜A1")).containsAll(List.of("库存：2", "2")));
		issue.findViewById(R.id.btnSubmit).performClick();
		OrderGoodOutConfirmActivity confirm = next(issue);
		until(confirm, () -> texts(confirm).contains("x2套"));
		confirm.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "提交出库成功".equals(toast()));
		JSONObject issued = (JSONObject) JSONObject.toJSON(stored(order).getJSONArray("goodsInfo").get(0));
		assertEquals(2, issued.getIntValue("outNumber"));
		// The issue records 2 issued and leaves the ordered 3 unchanged, so 1 is still to go.
		assertEquals(3, issued.getIntValue("numbers"));
	}
}
