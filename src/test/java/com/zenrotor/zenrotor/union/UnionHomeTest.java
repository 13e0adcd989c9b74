/*
 * Tests drive the union home screens in Robolectric: a boss creates a union, the creation form
 * rejects bad input, and staff reach their client's union from the customer home. Each test builds
 * its accounts through the base class, launches screens, clicks views and then checks two things:
 * the texts and toasts shown, and the records kept under "union" and "unionMember". Later steps
 * reopen the union home so that its first load reflects what earlier steps stored.
 */
package com.zenrotor.zenrotor.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.store.StoreManagerActivity;

import org.junit.Test;

/** Open the union home, create a union. */
public class UnionHomeTest extends UnionTestBase {

	/** A boss without a union creates one from the union home; the detail shows it and the stand-in holds it. */
	@Test
	public void bossCreatesUnion() {
		// A boss with no union yet, so the home offers the create entry in its right-hand title
		// view.
		JSONObject a = boss("13900100001", "甲老板", "甲店", "甲牌");
		UnionMainActivity main = unionHome(a);
		assertTrue(texts(main).contains("您还没有加入联盟"));
		assertEquals("创建联盟", text(main, R.id.tvRight));

		UnionDetailActivity detail = createUnion(a, "南城联盟");
		assertEquals("创建成功~", toast());
		// The detail lists the creator with phone, a brand count of one, and the creator's brand
		// and store, so the creator's own store is what counts as the first brand.
		assertTrue(texts(detail).containsAll(java.util.Arrays.asList("南城联盟", "甲老板 (13900100001)", "1个品牌", "甲牌", "甲店", "设置活动")));
		JSONObject union = find("union", "unionName", "南城联盟");
		assertEquals("13900100001", union.getString("phone"));
		JSONObject member = find("unionMember", "unionID", union.getString("unionID"));
		assertEquals(storeID(a), member.getString("storeID"));
		// The creator's store joins as a member whose recState is already 1, with no invitation
		// step in between.
		assertEquals(1, member.getIntValue("recState"));

		// the union home now shows the union by name, without the create entry
		main = unionHome(a);
		assertTrue(texts(main).contains("南城联盟"));
		assertFalse(texts(main).contains("创建联盟"));
		assertTrue(texts(main).contains("与我相关的推单"));
	}

	/** Union creation checks: name required and at most 8 characters, stores required, unsaved exit asks; a store without a brand stops the creation. */
	@Test
	public void createChecks() {
		JSONObject a = boss("13900100002", "乙老板", "乙店", "乙牌");
		UnionMainActivity main = unionHome(a);
		// Each save below fails on a different check, in the order the form tests them: empty
		// name, then a name of nine characters, then no stores chosen.
		main.findViewById(R.id.tvRight).performClick();
		UnionCreateActivity create = next(main, UnionCreateActivity.class);
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入联盟名称~", toast());
		type(create, R.id.etUnionName, "一二三四五六七八九");
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("联盟名称不能超过8个字~", toast());
		type(create, R.id.etUnionName, "乙联盟");
		create.findViewById(R.id.btnSave).performClick();
		assertEquals("请选择参与门店", toast());
		create.onBackPressed();
		assertTrue(dialog().contains("您的修改还未保存，确定要退出吗？"));
		assertFalse(create.isFinishing());
		// Leaving with unsaved input only opens a confirm dialog, and nothing was stored by the
		// failed saves.
		assertTrue(backend.records("union").stream().noneMatch(u -> "乙联盟".equals(u.getString("unionName"))));

		// a store without a brand: the union home sends the boss to the store list
		JSONObject b = backend.signUp("13900100003", "123456", "丙老板", "丙店");
		main = unionHome(b);
		main.findViewById(R.id.tvRight).performClick();
		// The brand check runs after the click and shows a dialog, so the test polls for it
		// instead of reading it at once.
		waitFor(() -> !dialog().isEmpty() && dialog().get(0).startsWith("您还有店面未设置所属品牌"));
		tapInDialog("前往设置");
		started(main, StoreManagerActivity.class);
	}

	/** The union home for staff: the customer home's banner shows the union of the staff's client and opens its home (no create entry), with the pushed notice and event end. */
	@Test
	public void staffSeesUnionBanner() {
		JSONObject a = boss("13900100004", "丁老板", "丁店", "丁牌");
		createUnion(a, "东城联盟");
		JSONObject s = staff(a, "13900100005", "丁店员", 2);
		signIn(s);
		StaffHomeActvity home = launch(StaffHomeActvity.class, new Intent());
		// Banner texts arrive asynchronously once the staff's client union has loaded, hence the
		// waitFor.
		waitFor(() -> texts(home).containsAll(java.util.Arrays.asList("东城联盟", "1个品牌   1个门店", "进入联盟")));
		while (shadowOf(home).getNextStartedActivity() != null) ;
		// a pushed notice and the end of an event, as the push receiver keeps them, are shown once on the union home
		com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager.setPref(app(), "union_notice", true);
		// These preferences mirror what the push receiver stores; they are set before the click so
		// the union home reads them while it opens.
		com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager.setPref(app(), "union_event_end", true);
		com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager.setStringPref(app(), "union_event_end_name", "国庆活动");
		// The started-activity queue was drained just above, so the next started activity is the
		// one this click produces, not one left from the home's own launch.
		home.findViewById(R.id.layoutStaffUnion).performClick();
		UnionMainActivity main = next(home, UnionMainActivity.class);
		waitFor(() -> texts(main).containsAll(java.util.Arrays.asList("东城联盟", "有新的活动公告")));
		assertFalse(texts(main).contains("创建联盟"));
		Intent end = started(main, EventEndTranslucentActivity.class);
		assertEquals("国庆活动", end.getStringExtra("eventName"));
		// Showing the event end resets its flag, so a later visit does not show it again.
		assertFalse(com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager.getPref(app(), "union_event_end"));
	}
}
