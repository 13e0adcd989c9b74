/*
 * Builds one shop whose orders leave two customers in debt, one in each of two stores, and checks
 * the arrears list as a store manager, as the boss and through search. Debt is the order total
 * less what was received: 10000 − 4000 = 6000 for 欠甲, 5000 − 5000 = 0 for 清乙, nothing for 意丙,
 * whose total is 0, and 3000 for 欠丁, whose order moves to a second store.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.store.AffairFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Customers who owe money, computed from the orders' totals and approved receipts. */
public class ArrearsTest extends AppTestBase {
	/**
	 * Rows are rendered through the adapter rather than read off the screen, so rows not laid out
	 * still count; header and footer views are skipped.
	 */
	static List<String> rows(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
		return out;
	}

	static Shop shopWithDebts(String phone) {
		Shop shop = new Shop(backend, phone);
		JSONObject a = shop.order("欠甲", "13800000171", "A", 1, 10000, shop.bossUser, "王老板");
		shop.received(a, 4000);
		backend.update("order", "orderno", a.get("orderno"), new JSONObject().fluentPut("clabel", com.alibaba.fastjson.JSONArray.parseArray("[{\"labelCode\":\"L1\",\"labelName\":\"现代\"}]")));
		shop.received(shop.order("清乙", "13800000172", "A", 3, 5000, shop.bossUser, "王老板"), 5000);
		shop.order("意丙", "13800000173", "A", 0, 0, shop.bossUser, "王老板");
		JSONObject other = shop.order("欠丁", "13800000174", "B", 3, 3000, shop.bossUser, "王老板");
		// The branch ID comes from the shop's phone, so the two tests' shops never share a branch.
		backend.add("store", new JSONObject().fluentPut("storeID", "ST" + phone).fluentPut("clientID", shop.clientID).fluentPut("storeName", "分店").fluentPut("isuse", 1));
		backend.update("order", "orderno", other.get("orderno"), new JSONObject().fluentPut("storeID", "ST" + phone).fluentPut("storeName", "分店"));
		return shop;
	}

	@Test
	public void managerSeesTheStoresDebtors() {
		Shop shop = shopWithDebts("13900000671");
		signIn(shop.staff("13900000672", "周店长", 1, 1));
		StoreManagerHomeActvity home = launch(StoreManagerHomeActvity.class, new Intent());
		Shop.fragment(home, AffairFragment.class).getView().findViewById(R.id.tvArrears).performClick();
		ArrearsActivity a = next(home, ArrearsActivity.class);
		// Only the manager's own store counts: 欠甲's 6000, while 欠丁's 3000 sits in the branch.
		waitFor(() -> rows(a).size() == 1);
		assertTrue(texts(a).containsAll(List.of("欠款客户1人   总欠款: ", "6000元")));
		assertTrue(rows(a).get(0).contains("客户 : 欠甲"));
		assertTrue(rows(a).get(0).contains("欠6000元"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		// Position 1 is expected to be 欠甲's row; the detail it starts must carry that order's
		// number.
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(shop.find("order", "cname", "欠甲").getString("orderno"), open.getStringExtra("orderno"));
	}

	@Test
	public void bossSeesAllStoresAndSearches() {
		Shop shop = shopWithDebts("13900000673");
		signIn(shop.boss);
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		Shop.fragment(home, AffairFragment.class).getView().findViewById(R.id.tvArrears).performClick();
		ArrearsActivity a = next(home, ArrearsActivity.class);
		waitFor(() -> rows(a).size() == 2);
		// Both stores count: 6000 + 3000 = 9000 from two customers.
		assertTrue(texts(a).containsAll(List.of("欠款客户2人   总欠款: ", "9000元")));
		a.findViewById(R.id.tvRightFilter).performClick();
		// The filter button opens a second ArrearsActivity that serves as the search screen.
		ArrearsActivity search = next(a, ArrearsActivity.class);
		// the search screen first lists everyone: that answer before the search's
		waitFor(() -> rows(search).size() == 2);
		((EditText) search.findViewById(R.id.etSearch)).setText("欠丁");
		// Advances the looper 900 ms after typing so a search posted with a delay is sent.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
		waitFor(() -> rows(search).size() == 1);
		assertTrue(rows(search).get(0).contains("来自分店"));
	}
}
