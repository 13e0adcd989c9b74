/*
 * Seeds three oper entries, two for one order and one for another, then opens the first order's
 * history as a staff member who does not own it. Every data row is read through the adapter.
 * Exactly the two entries of that order must appear with their author's name, which shows that
 * history is filtered by order number.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** An order's operation history, opened from its detail. */
public class HistoryTest extends AppTestBase {
	@Test
	public void historyListsTheOrdersOperations() {
		Shop shop = new Shop(backend, "13900000581");
		JSONObject o = shop.order("邓超", "13800000081", "B", 0, 0, "13900000582", "小邓");
		JSONObject other = shop.order("别人", "13800000082", "B", 0, 0, "13900000582", "小邓");
		// Each pair is an order and the preContent of the entry added for it. All entries share
		// one author with role 2.
		for (Object[] h : new Object[][]{{o, "新增客户邓超"}, {o, "修改了客户资料"}, {other, "新增客户别人"}})
			backend.add("oper", new JSONObject().fluentPut("orderno", ((JSONObject) h[0]).get("orderno")).fluentPut("clientID", shop.clientID)
					.fluentPut("preName", "小邓").fluentPut("role", 2).fluentPut("preContent", h[1]));
		signIn(shop.staff("13900000583", "小钟", 2, 1));
		// without any menu action the title offers the history directly
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		Shop.tap(d, "历史记录");
		CustomerHistoryActivity h = next(d);
		ListView lv = ((PullToRefreshListView) h.findViewById(R.id.listView)).getRefreshableView();
		// Exactly two data rows, with header and footer rows excluded.
		waitFor(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		List<String> rows = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			rows.addAll(texts(lv.getAdapter().getView(i, null, lv)));
		assertTrue(rows.containsAll(List.of("新增客户邓超", "修改了客户资料", "小邓")));
		assertFalse(rows.contains("新增客户别人"));
	}
}
