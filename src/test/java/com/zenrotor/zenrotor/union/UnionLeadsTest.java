/*
 * Tests cover customer leads pushed between the brands of one union, from the customer detail
 * through the member picker to the push form. They also follow the lead in the union's today list,
 * the "related to me" pages and the user centre push record. `union` builds the shared fixture
 * from one phone prefix, and `push` replays the UI flow. The push is checked against the stored
 * records: the "unionPush" record of the lead, the receiver's copy of the order and the inbox
 * message. The static helpers `page` and `fragment` pick the n-th fragment of a class from an
 * activity's support fragment manager, and `UnionStatisticsTest` reuses `union` and `push`.
 */
package com.zenrotor.zenrotor.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.user.UserCenterFragment;

import org.junit.Test;

import java.util.Arrays;

/** Push a customer lead to a union member; follow the leads (today, related to me, my pushes). */
public class UnionLeadsTest extends UnionTestBase {

	/** Two clients in one union; the first's staff owns a customer. Answers {staff of A, manager of B, the order}. */
	static JSONObject[] union(String p) {
		// Phones are the prefix plus 1 to 4: bosses of A and B, A's staff at level 2 and B's
		// manager at level 1. For prefix 1390010003 the manager is the prefix plus 4, the receiver
		// pushLead asserts.
		JSONObject a = boss(p + "1", "甲老板", "甲店", "甲牌");
		JSONObject b = boss(p + "2", "乙老板", "乙店", "乙牌");
		JSONObject s = staff(a, p + "3", "甲店员", 2);
		JSONObject m = staff(b, p + "4", "乙店长", 1);
		// The union starts with A's store only; unionOrActivity 0 creates a union rather than an
		// event.
		String unionID = backend.call("union!creatUnion", new JSONObject().fluentPut("username", p + "1").fluentPut("unionName", "推单联盟").fluentPut("unionOrActivity", 0)
				.fluentPut("storeInfo", Arrays.asList(new JSONObject().fluentPut("storeID", storeID(a))))).getString("unionID");
		// B's boss is invited and then agrees, in that order, making both clients members without
		// going through the invitation screens.
		backend.call("union!brandAddToUnion", new JSONObject().fluentPut("username", p + "2").fluentPut("unionID", unionID));
		backend.call("union!joinUnion", new JSONObject().fluentPut("username", p + "2").fluentPut("unionID", unionID).fluentPut("isAgree", 1));
		// An ordered JSONObject; the order belongs to A's store and to A's staff through
		// preusername, and its number is unique per prefix so tests don't collide.
		JSONObject order = backend.add("order", new JSONObject(true).fluentPut("orderno", "U" + p).fluentPut("clientID", clientID(a)).fluentPut("storeID", storeID(a))
				.fluentPut("storeName", "甲店").fluentPut("cname", "张三").fluentPut("cphone", "13800000000").fluentPut("cplot", "阳光小区").fluentPut("clevel", "A")
				.fluentPut("orderType", 0).fluentPut("preusername", p + "3").fluentPut("prename", "甲店员"));
		return new JSONObject[]{s, m, order};
	}

	/** The staff pushes the customer from its detail's union icon to the other brand's manager. */
	static void push(JSONObject staff, JSONObject order, String to, String reason) {
		signIn(staff);
		// The union icon only becomes visible after the detail has loaded, so the click waits for
		// it.
		CustomerDetailActivity detail = launch(CustomerDetailActivity.class, new Intent().putExtra("orderno", order.getString("orderno")).putExtra("isPerformance", true));
		waitFor(() -> detail.findViewById(R.id.ivToUnion).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.ivToUnion).performClick();
		PickUnionPersonerActivity pick = next(detail, PickUnionPersonerActivity.class);
		// The target row is matched by its shown name, so `to` must be exactly the member's
		// display name.
		waitFor(() -> byText(pick.getWindow().getDecorView(), to) != null);
		tapRow(pick, to);
		ToUnionActivity push = next(pick, ToUnionActivity.class);
		type(push, R.id.etReason, reason);
		push.findViewById(R.id.btnOk).performClick();
		// The push form closes itself once the push succeeds, which is what the wait relies on.
		waitFor(push::isFinishing);
	}

	/** The members offered are the other brand's boss and managers; the pushed lead becomes the receiver's customer. */
	@Test
	public void pushLead() {
		JSONObject[] u = union("1390010003");
		signIn(u[0]);
		CustomerDetailActivity detail = launch(CustomerDetailActivity.class, new Intent().putExtra("orderno", u[2].getString("orderno")).putExtra("isPerformance", true));
		waitFor(() -> detail.findViewById(R.id.ivToUnion).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.ivToUnion).performClick();
		PickUnionPersonerActivity pick = next(detail, PickUnionPersonerActivity.class);
		waitFor(() -> texts(pick).containsAll(Arrays.asList("乙牌", "乙老板", "乙店长")));
		// The pusher's own staff are not offered, only the other brand's boss and managers.
		assertFalse(texts(pick).contains("甲店员"));
		type(pick, R.id.etSearch, "店长");
		// The search narrows the list by text, so the boss drops out and the manager remains.
		waitFor(() -> !texts(pick).contains("乙老板") && texts(pick).contains("乙店长"));
		tapRow(pick, "乙店长");
		ToUnionActivity push = next(pick, ToUnionActivity.class);
		// The form shows the chosen receiver as name and store.
		assertTrue(texts(push).contains("乙店长-乙店"));
		type(push, R.id.etReason, "想看沙发");
		push.findViewById(R.id.btnOk).performClick();
		waitToast("分享成功~");

		JSONObject lead = find("unionPush", "orderno", u[2].getString("orderno"));
		assertEquals("13900100034", lead.getString("receiveUsername"));
		// The lead points to a new order owned by B's client and the receiver; it keeps the
		// customer's name and takes the push reason as its memo.
		JSONObject copy = find("order", "orderno", lead.getString("recOrderno"));
		assertEquals(clientID(u[1]), copy.getString("clientID"));
		assertEquals("13900100034", copy.getString("preusername"));
		assertEquals("张三", copy.getString("cname"));
		assertEquals("想看沙发", copy.getString("memo"));
		assertTrue(backend.records("inbox").stream().anyMatch(m -> "13900100034".equals(m.getString("username")) && "联盟推单".equals(m.getString("msgtitle"))));
	}

	/** The pusher follows the lead in the union's today list, its related pushes and its push record; the receiver sees it pushed to it and signs it. */
	@Test
	public void followLeads() {
		JSONObject[] u = union("1390010004");
		push(u[0], u[2], "乙店长", "");
		JSONObject lead = find("unionPush", "orderno", u[2].getString("orderno"));

		// the pusher's union home: today's pushes, then the pushes related to it
		UnionMainActivity main = unionHome(u[0], StaffHomeActvity.class);
		// Today's pushes are read from the statistics fragment inside the union home; tapping the
		// receiver's row opens the pushed order.
		View today = fragment(main, UnionTodayStatisticsFragment.class).getView();
		waitFor(() -> texts(today).containsAll(Arrays.asList("推单", "甲牌", "甲店员", "乙牌", "乙店长")));
		tapRow(today, "乙店长");
		assertEquals(u[2].getString("orderno"), started(main, CustomerDetailActivity.class).getStringExtra("orderno"));
		tapRow(today, "与我相关的推单");
		UnionOwnerListActivity1 mine = next(main, UnionOwnerListActivity1.class);
		// A new lead shows as not yet viewed by the receiver.
		waitFor(() -> texts(mine).containsAll(Arrays.asList("我的推单", "我被推单", "乙店长", "客户:  张三    13800000000", "对方未查看")));

		// the receiver finds the lead among those pushed to it and opens its own copy; once signed, its push record counts it
		main = unionHome(u[1], StoreManagerHomeActvity.class);
		tapRow(fragment(main, UnionTodayStatisticsFragment.class).getView(), "与我相关的推单");
		UnionOwnerListActivity1 related = next(main, UnionOwnerListActivity1.class);
		waitFor(() -> byText(related.getWindow().getDecorView(), "我被推单") != null);
		tapRow(related, "我被推单");
		// (the two pages take each other's answers: the app's tab cross-talk; each shows its own in the end)
		waitFor(() -> page(related, UnionOwnerListFragment1.class, 1).containsAll(Arrays.asList("甲店员", "甲牌", "未查看")));
		tapRow(fragment(related, UnionOwnerListFragment1.class, 1).getView(), "甲店员");
		assertEquals(lead.getString("recOrderno"), started(related, CustomerDetailActivity.class).getStringExtra("orderno"));
		// Setting orderType 1 and a signDate on the receiver's copy marks it signed, which is what
		// turns the counts into one pushed and one signed.
		backend.update("order", "orderno", lead.getString("recOrderno"), new JSONObject().fluentPut("orderType", 1).fluentPut("signDate", System.currentTimeMillis()));
		Activity record = pushRecord(u[1], StoreManagerHomeActvity.class);
		tapRow(record, "我被推单");
		waitFor(() -> page(record, UnionOwnerListFragment.class, 1).containsAll(Arrays.asList("共推单1个，成功签单1个", "客户:  张三    13800000000")));

		// the pusher's record counts the signed lead; dates are checked before a search
		Activity own = pushRecord(u[0], StaffHomeActvity.class);
		// Page 0 is "my pushes"; the pusher sees the same signed lead counted.
		waitFor(() -> page(own, UnionOwnerListFragment.class, 0).contains("共推单1个，成功签单1个"));
		own.findViewById(R.id.tvSearch).performClick();
		// Search without dates is refused before any request.
		assertEquals("请选择起始日期或结束日期！", toast());
		own.findViewById(R.id.tvPickStart).performClick();
		pickDate(0);
		own.findViewById(R.id.tvPickEnd).performClick();
		// The end is picked before the start, so the search is refused with the start-after-end
		// toast.
		pickDate(-1);
		own.findViewById(R.id.tvSearch).performClick();
		assertEquals("您选择的起始日期不能超过结束日期！", toast());
		own.findViewById(R.id.tvPickEnd).performClick();
		pickDate(0);
		own.findViewById(R.id.tvSearch).performClick();
		// both pages asked again (their loading shows) and answered
		waitFor(() -> !loading(fragment(own, UnionOwnerListFragment.class, 0)) && !loading(fragment(own, UnionOwnerListFragment.class, 1)));
		assertTrue(page(own, UnionOwnerListFragment.class, 0).contains("共推单1个，成功签单1个"));
	}

	/** A lead pushed to the other brand's boss is his: absent from his store manager's leads pushed to him. */
	@Test
	public void leadPushedToTheBoss() {
		JSONObject[] u = union("1390010007");
		push(u[0], u[2], "乙老板", "");
		UnionMainActivity main = unionHome(u[1], StoreManagerHomeActvity.class);
		tapRow(fragment(main, UnionTodayStatisticsFragment.class).getView(), "与我相关的推单");
		UnionOwnerListActivity1 manager = next(main, UnionOwnerListActivity1.class);
		// The manager's "pushed to me" page stays empty because the lead went to the boss, not to
		// the store.
		waitFor(() -> fragment(manager, UnionOwnerListFragment1.class, 1).getView().findViewById(R.id.tvEmptyView).getVisibility() == View.VISIBLE);

		// The prefix plus 2 is B's boss, logged in directly since `union` does not return him.
		main = unionHome(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13900100072").fluentPut("password", "123456")));
		tapRow(fragment(main, UnionTodayStatisticsFragment.class).getView(), "与我相关的推单");
		UnionOwnerListActivity1 boss = next(main, UnionOwnerListActivity1.class);
		waitFor(() -> page(boss, UnionOwnerListFragment1.class, 1).containsAll(Arrays.asList("甲店员", "甲牌")));
	}

	/** The user opens "联盟推单" in the user centre of the role's home; answers the push record screen. */
	static Activity pushRecord(JSONObject user, Class<? extends Activity> homeClass) {
		// Drains the activities started when the home opened and waits a moment first, so that
		// `next` finds the push record screen opened by the click.
		signIn(user);
		Activity home = launch(homeClass, new Intent());
		settle(500);
		while (shadowOf(home).getNextStartedActivity() != null) ;
		fragment(home, UserCenterFragment.class).getView().findViewById(R.id.layoutUnion).performClick();
		Activity record = next(home, UnionOwnerListActivity.class);
		waitFor(() -> byText(record.getWindow().getDecorView(), "我被推单") != null);
		return record;
	}

	/** The texts the page (the index-th fragment of the class) shows, none while it has no view. */
	static java.util.List<String> page(Activity a, Class<? extends android.support.v4.app.Fragment> cls, int index) {
		// Counts only fragments of the class: with post-increment, the first match is index 0. A
		// missing fragment or view yields an empty list, so waitFor keeps polling instead of
		// failing.
		int n = 0;
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (cls.isInstance(f) && n++ == index) return f.getView() == null ? java.util.Collections.emptyList() : texts(f.getView());
		return java.util.Collections.emptyList();
	}

	/**
	 * Same lookup as page, but an absent fragment ends the test with an AssertionError naming the
	 * class and index.
	 */
	static <T extends android.support.v4.app.Fragment> T fragment(Activity a, Class<T> cls, int index) {
		int n = 0;
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (cls.isInstance(f) && n++ == index) return cls.cast(f);
		throw new AssertionError("no " + cls.getSimpleName() + " " + index);
	}
}
