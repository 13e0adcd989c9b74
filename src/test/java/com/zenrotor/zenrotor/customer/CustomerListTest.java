/*
 * names reads the name of every data row of the pull-to-refresh list by asking its adapter for row
 * views between the header and footer rows. tapRow clicks a data row after shifting it past the
 * headers, and chip taps a filter chip by its label. The first test opens the intention list from
 * the dashboard and checks the default order by next follow-up date, the level filter, sorting by
 * latest update and that a row tap starts the detail for that order. The second opens each stage
 * block and finds the one customer at that stage.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.view.LineBreakLayout;
import com.zenrotor.zenrotor.home.BossHomeActvity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Intention customers and orders by stage, listed from the stored orders with filters and sorting. */
public class CustomerListTest extends AppTestBase {
	/** The customer names the list shows, in order. */
	static List<String> names(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		List<String> out = new ArrayList<>();
		// Skips headers at the front and footers at the end. For example, with 1 header, 1 footer
		// and 5 adapter items, positions 1 to 3 are read.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(((android.widget.TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return out;
	}

	static void tapRow(Activity a, int row) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		// Adapter positions count the headers, so data row 0 sits at the header count.
		int pos = row + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static void chip(LineBreakLayout l, String text) {
		Shop.byText(l, text).performClick();
	}

	@Test
	public void intentionsFilteredByLevelSortedAndOpened() {
		Shop shop = new Shop(backend, "13900000521");
		shop.order("甲一", "13800000021", "A", 0, 0, shop.bossUser, "王老板");
		JSONObject b = shop.order("乙一", "13800000022", "B", 0, 0, shop.bossUser, "王老板");
		shop.order("甲二", "13800000023", "A", 0, 0, shop.bossUser, "王老板");
		// This order is at stage 1, so the intention list should hold only the other three.
		shop.order("丙签", "13800000024", "A", 1, 9000, shop.bossUser, "王老板");
		// Only the B customer gets a next date, one day ahead, which puts it first under the
		// default sort.
		backend.update("order", "orderno", b.get("orderno"), new JSONObject().fluentPut("nextDate", Shop.day(1)));
		signIn(shop.boss);
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		View dash = Shop.fragment(home, CustomerHomeFragment.class).getView();
		// Waiting for "2名", the A count of the two stage 0 A customers, shows the dashboard has
		// answered before its block is tapped.
		waitFor(() -> texts(dash).contains("2名"));
		dash.findViewById(R.id.layoutCustomer).performClick();
		IntentionsOrderActivity list = next(home, IntentionsOrderActivity.class);
		waitFor(() -> names(list).size() == 3);
		// by next follow-up date: the one due tomorrow first
		assertEquals("乙一", names(list).get(0));
		list.findViewById(R.id.tvRightFilter).performClick();
		chip(list.findViewById(R.id.lineLevelLayout), "A");
		list.findViewById(R.id.tvOk).performClick();
		waitFor(() -> names(list).size() == 2);
		assertTrue(names(list).containsAll(List.of("甲一", "甲二")));
		// latest update first
		backend.update("order", "cname", "甲一", new JSONObject().fluentPut("updateDate", System.currentTimeMillis() + 60000));
		list.findViewById(R.id.tvLeftFilter).performClick();
		list.findViewById(R.id.layoutOrderbyUpdate).performClick();
		waitFor(() -> names(list).equals(List.of("甲一", "甲二")));
		assertTrue(texts(list).contains("近期更新"));
		tapRow(list, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(shop.find("order", "cname", "甲一").getString("orderno"), open.getStringExtra("orderno"));
	}

	@Test
	public void ordersByStage() {
		Shop shop = new Shop(backend, "13900000522");
		shop.installMode(true);
		shop.order("丁一", "13800000025", "A", 1, 5000, shop.bossUser, "王老板");
		shop.order("丁二", "13800000026", "A", 2, 6000, shop.bossUser, "王老板");
		shop.order("丁三", "13800000027", "A", 3, 7000, shop.bossUser, "王老板");
		shop.order("丁四", "13800000028", "A", 4, 8000, shop.bossUser, "王老板");
		signIn(shop.boss);
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		View dash = Shop.fragment(home, CustomerHomeFragment.class).getView();
		// The install count showing 1 means the dashboard has answered before the blocks are
		// tapped.
		waitFor(() -> ((android.widget.TextView) dash.findViewById(R.id.tvInstallCount)).getText().toString().equals("1名"));
		// These arrays are parallel: block i opens a list titled titles[i] holding only who[i],
		// the customer created at stage i + 1.
		int[] blocks = {R.id.layoutOrder, R.id.layoutUnInstall, R.id.layoutInstall, R.id.layoutCompleted};
		String[] titles = {"订单客户", "待安装客户", "已安装客户", "已完成客户"};
		String[] who = {"丁一", "丁二", "丁三", "丁四"};
		for (int i = 0; i < 4; i++) {
			dash.findViewById(blocks[i]).performClick();
			OrderCustomerActivity list = next(home, OrderCustomerActivity.class);
			waitFor(() -> names(list).size() == 1);
			assertEquals(who[i], names(list).get(0));
			assertTrue(texts(list).contains(titles[i]));
		}
	}
}
