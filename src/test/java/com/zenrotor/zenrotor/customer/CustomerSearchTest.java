/*
 * Drives the search screens against the shared backend: the all-category search reached from the
 * boss dashboard, the keyword search opened from the intention list, and the all-orders list.
 * Static helpers read the row names of a pull-to-refresh list and move the main looper past the
 * screen's typing pause. Another helper advances the looper frame by frame while drawing, so a
 * pager slide can finish. The tests compare the listed names after each keyword or tab change.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Search customers and orders by keyword, by category tab or inside one list. */
public class CustomerSearchTest extends AppTestBase {
	/**
	 * Builds a fresh row view for each adapter position between the header and footer rows and
	 * reads its tvName, so only rows the adapter already holds are seen.
	 */
	static List<String> names(View root) {
		ListView lv = ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			out.add(((android.widget.TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvName)).getText().toString());
		return out;
	}

	/** Lets the screen's pause after typing (800 ms) pass. */
	static void typed() {
		// 900 ms is 100 ms past the pause, so the delayed search has been posted by the time this
		// returns.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
	}

	/** Lets half a second of display frames pass (the pager's slide to the tapped tab). */
	static void frames(Activity a) {
		// An off-screen 480×800 bitmap gives the draws below a target.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		// Thirty steps of 17 ms add up to 510 ms, and the whole window is drawn after each step.
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
			a.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void searchAllByCategory() {
		Shop shop = new Shop(backend, "13900000531");
		// Only names with 张 match the keyword; 张伟 at stage 0 is the first tab's only row, and 李伟
		// is left out.
		shop.order("张伟", "13800000031", "A", 0, 0, shop.bossUser, "王老板");
		shop.order("李伟", "13800000032", "A", 0, 0, shop.bossUser, "王老板");
		// 张华 at stage 2 and 张敏 at stage 6 are expected in the signed and the finished tabs.
		shop.order("张华", "13800000033", "B", 2, 5000, shop.bossUser, "王老板");
		JSONObject done = shop.order("张敏", "13800000034", "C", 6, 3000, shop.bossUser, "王老板");
		// An after-sale record for 张敏's order gives the fourth tab its row under its own number
		// AF531.
		backend.add("after", new JSONObject().fluentPut("afterOrderno", "AF531").fluentPut("orderno", done.get("orderno")).fluentPut("clientID", shop.clientID)
				.fluentPut("storeID", shop.storeID).fluentPut("cname", "张敏").fluentPut("cphone", "13800000034").fluentPut("afterState", 1).fluentPut("clevel", "C"));
		signIn(shop.boss);
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		View dash = Shop.fragment(home, CustomerHomeFragment.class).getView();
		dash.findViewById(R.id.tvRightFilterWithStore).performClick();
		SearchAllResultListActivity search = next(home, SearchAllResultListActivity.class);
		ViewPager pager = search.findViewById(R.id.view_pager);
		((EditText) search.findViewById(R.id.etSearch)).setText("张");
		typed();
		// Pager child 0 is the first tab's page, which holds only the stage-0 match.
		waitFor(() -> names(pager.getChildAt(0)).equals(List.of("张伟")));
		String[][] tabs = {{"签单客户", "张华"}, {"完成客户", "张敏"}, {"售后客户", "张敏"}};
		for (int t = 0; t < tabs.length; t++) {
			// Each tab is found by its text in the indicator; the loop assumes fragment t + 1
			// holds the page of tab t + 1.
			Shop.byText(search.findViewById(R.id.magic_indicator), tabs[t][0]).performClick();
			frames(search);
			View page = search.getSupportFragmentManager().getFragments().get(t + 1).getView();
			waitFor(() -> names(page).size() == 1);
			assertEquals(tabs[t][1], names(page).get(0));
		}
		// an after-sale row opens the after-sale detail by its own number
		ListView lv = ((PullToRefreshListView) search.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.listView)).getRefreshableView();
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(CustomerDetailEspecialActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("AF531", open.getStringExtra("afterOrderno"));
	}

	@Test
	public void keywordSearchInsideTheIntentionList() {
		Shop shop = new Shop(backend, "13900000532");
		shop.order("王芳", "13800000035", "A", 0, 0, shop.bossUser, "王老板");
		shop.order("刘洋", "13800000036", "A", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		// The extras give the list its store, its client and the boss mode without going through a
		// home screen.
		Intent i = new Intent(app(), IntentionsOrderActivity.class).putExtra("storeID", shop.storeID).putExtra("clientID", shop.clientID).putExtra("isBoss", true);
		IntentionsOrderActivity list = launch(IntentionsOrderActivity.class, i);
		// the list's own answer first: the search screen takes list answers too
		waitFor(() -> names(list.getWindow().getDecorView()).containsAll(List.of("王芳", "刘洋")));
		list.findViewById(R.id.layoutSreach).performClick();
		// next waits for this class and passes over any other screen the list starts meanwhile.
		SearchResultListActivity search = next(list, SearchResultListActivity.class);
		assertTrue(texts(search).contains("意向客户"));
		((EditText) search.findViewById(R.id.etSearch)).setText("13800000036");
		typed();
		View root = search.getWindow().getDecorView();
		waitFor(() -> names(root).equals(List.of("刘洋")));
		((EditText) search.findViewById(R.id.etSearch)).setText("没有这个人");
		typed();
		waitFor(() -> search.findViewById(R.id.tvEmptyView).getVisibility() == View.VISIBLE);
		assertTrue(texts(search).contains("暂无数据"));
	}

	/** The order list opened for all orders sends no query, so it leaves no loading spinner or dialog up. */
	@Test
	public void allOrdersListLeavesNoLoading() {
		signIn(new Shop(backend, "13900000533").boss);
		// The searchAll extra opens the list under the title 所有订单.
		SearchResultListActivity all = launch(SearchResultListActivity.class, new Intent(app(), SearchResultListActivity.class).putExtra("searchAll", true));
		assertTrue(texts(all).contains("所有订单"));
		// Checked right after launch with no waiting, the avl loading view is gone and the latest
		// dialog is not showing.
		assertEquals(View.GONE, all.findViewById(R.id.avl).getVisibility());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}
}
