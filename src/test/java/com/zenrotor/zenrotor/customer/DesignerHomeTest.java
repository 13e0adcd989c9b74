/*
 * Checks the designer's home, which holds two HandleFragment tabs told apart by their isUnHandle
 * argument. tab finds each tab's view, and names reads the customer names out of that tab's
 * pull-to-refresh list. An assigned order with a digDate and a drawing counts as handled, an
 * assigned one without them counts as pending, and an unassigned order appears on neither tab. The
 * test then follows a pending row into the detail and runs a search from the handled tab.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.DesignerHomeActvity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The designer works through pending and handled customers from the designer's home. */
public class DesignerHomeTest extends AppTestBase {
	/**
	 * Renders each data row through the adapter, skipping the header and footer rows, and collects
	 * the tvName texts in adapter order. An empty list gives an empty result.
	 */
	static List<String> names(View root, int list) {
		ListView lv = ((PullToRefreshListView) root.findViewById(list)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(((android.widget.TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return out;
	}

	/**
	 * Throws when no fragment matches, so a test fails at once if the home has not attached its
	 * tabs yet.
	 */
	static View tab(DesignerHomeActvity home, boolean pending) {
		for (Fragment f : home.getSupportFragmentManager().getFragments())
			if (f instanceof HandleFragment && f.getArguments().getBoolean("isUnHandle") == pending) return f.getView();
		throw new AssertionError();
	}

	@Test
	public void pendingAndHandledCustomers() {
		Shop shop = new Shop(backend, "13900000681");
		JSONObject todo = shop.order("待设", "13800000181", "A", 0, 0, shop.bossUser, "王老板");
		JSONObject done = shop.order("已设", "13800000182", "A", 1, 8000, shop.bossUser, "王老板");
		shop.order("别人的", "13800000183", "A", 0, 0, shop.bossUser, "王老板");
		for (JSONObject o : new JSONObject[]{todo, done})
			backend.update("order", "orderno", o.get("orderno"), new JSONObject().fluentPut("digname", "小设").fluentPut("digusername", "13900000682"));
		backend.update("order", "orderno", done.get("orderno"), new JSONObject().fluentPut("digDate", System.currentTimeMillis())
				.fluentPut("digPicture", JSONArray.parseArray("[{\"digPictureUrl\":\"http://127.0.0.1/d\",\"digPictureUrlBig\":\"http://127.0.0.1/d\"}]")));
		signIn(shop.staff("13900000682", "小设", 4, 0));
		DesignerHomeActvity home = launch(DesignerHomeActvity.class, new Intent());
		View pending = tab(home, true), handled = tab(home, false);
		waitFor(() -> names(pending, R.id.lvHandle).equals(List.of("待设")) && names(handled, R.id.lvHandle).equals(List.of("已设")));
		assertTrue(texts(pending).contains("待处理客户"));
		// a pending customer opens its detail, where the designer uploads the drawing
		ListView lv = ((PullToRefreshListView) pending.findViewById(R.id.lvHandle)).getRefreshableView();
		// Position 1 is the first customer, on the assumption that the pull-to-refresh list puts
		// exactly one header row at position 0.
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(todo.getString("orderno"), open.getStringExtra("orderno"));
		// searching the handled ones
		handled.findViewById(R.id.tvSearch).performClick();
		SearchResultListActivity search = next(home, SearchResultListActivity.class);
		assertTrue(texts(search).contains("已处理客户"));
		((EditText) search.findViewById(R.id.etSearch)).setText("13800000182");
		// Advancing the main looper by 900 ms lets any delayed work that the typing scheduled run
		// before the result list is checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
		waitFor(() -> names(search.getWindow().getDecorView(), R.id.listView).equals(List.of("已设")));
	}
}
