/*
 * Drives the customer dashboard fragment on the boss and staff home screens against the JVM's
 * shared backend, and checks the counts and sums it shows. Each test first writes a shop's orders
 * into the backend, then stores a login answer with signIn and launches a home screen. The figures
 * arrive from HTTP answers, so the test reads the fragment's views only after waitFor sees the
 * first expected value. Later steps tap filters, toggles and menus, then wait again for the views
 * to change.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.performance.PrefRankingFragment;
import com.zenrotor.zenrotor.ui.activity.customer.CustomerHomeActivity;

import org.junit.Test;

/** The customer dashboard counts customers and money by stage from the stored orders. */
public class CustomerHomeTest extends AppTestBase {
	/**
	 * Reads the current text of the view with this id; the cast throws if that view is not a
	 * TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void bossSeesCountsAndMoneyByStage() {
		// Each test uses its own boss number, so its shop does not meet the records of other tests
		// in the backend that every test in the JVM shares.
		Shop shop = new Shop(backend, "13900000501");
		shop.installMode(true);
		// Three stage-0 orders, two at level A and one at B, give the level counts 2, 1 and 0 (for
		// C) that are checked below.
		shop.order("张一", "13800000001", "A", 0, 0, shop.bossUser, "王老板");
		shop.order("张二", "13800000002", "A", 0, 0, shop.bossUser, "王老板");
		shop.order("张三", "13800000003", "B", 0, 0, shop.bossUser, "王老板");
		// The stage-1 order of 10000 with 3000 received is the only order in the order block,
		// which therefore shows 1, 3000 and 10000.
		shop.received(shop.order("李一", "13800000004", "A", 1, 10000, shop.bossUser, "王老板"), 3000);
		// The stage-2 order of 5000 with nothing received makes the uninstalled total 5000.
		shop.order("李二", "13800000005", "A", 2, 5000, shop.bossUser, "王老板");
		// The stage-3 order of 8000 with 6500 received gives received 6500 and arrears 8000 − 6500
		// = 1500.
		shop.received(shop.order("李三", "13800000006", "A", 3, 8000, shop.bossUser, "王老板"), 6500);
		signIn(shop.boss);
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		home.findViewById(R.id.rbCustomer).performClick();
		CustomerHomeFragment f = Shop.fragment(home, CustomerHomeFragment.class);
		View v = f.getView();
		// The fragment fills in from an HTTP answer, so the first value is awaited and the rest
		// are then read directly.
		waitFor(() -> text(v, R.id.tvACount).equals("2名"));
		assertEquals("1名", text(v, R.id.tvBCount));
		assertEquals("0名", text(v, R.id.tvCCount));
		assertEquals("1名", text(v, R.id.tvOrderCount));
		assertEquals("3000元", text(v, R.id.tvRecMoneyForOrder));
		assertEquals("10000元", text(v, R.id.tvTotalMoneyForOrder));
		assertEquals("待安装客户", text(v, R.id.tvUnInstallName));
		assertEquals("5000元", text(v, R.id.tvTotalMoneyForUnInstall));
		assertEquals("6500元", text(v, R.id.tvRecMoneyForInstall));
		assertEquals("1500元", text(v, R.id.tvArrearsForInstall));
		// the boss has no mine/all toggle; the order block opens the order list at stage 1
		assertEquals(View.GONE, v.findViewById(R.id.rgMenu).getVisibility());
		// The click only records the start; the intent is read back from the home activity's
		// shadow and no screen is opened.
		v.findViewById(R.id.layoutOrder).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(OrderCustomerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("orderType", 0));
	}

	@Test
	public void staffTogglesMineAndAll() {
		Shop shop = new Shop(backend, "13900000502");
		// The last argument 1 gives this staff member the order permission that shows the mine/all
		// toggle; the second shop below passes 0.
		JSONObject staff = shop.staff("13900000503", "小刘", 2, 1);
		shop.order("赵一", "13800000011", "C", 0, 0, "13900000503", "小刘");
		shop.order("赵二", "13800000012", "C", 0, 0, shop.bossUser, "王老板");
		signIn(staff);
		StaffHomeActvity home = launch(StaffHomeActvity.class, new Intent());
		CustomerHomeFragment f = Shop.fragment(home, CustomerHomeFragment.class);
		View v = f.getView();
		// Only 赵一 belongs to 小刘, so the default mine view shows one C customer.
		waitFor(() -> text(v, R.id.tvCCount).equals("1名"));
		assertTrue(texts(v).contains("我的客户"));
		// staff get the message bell and the clock-in instead of the explanation
		assertFalse(texts(v).contains("说明"));
		// rbRight switches to all customers, which adds the boss's 赵二 for a count of 2, and it
		// unchecks rbLeft.
		v.findViewById(R.id.rbRight).performClick();
		waitFor(() -> text(v, R.id.tvCCount).equals("2名"));
		assertFalse(((android.widget.RadioButton) v.findViewById(R.id.rbLeft)).isChecked());
		// no order permission: only the own customers, no toggle
		Shop other = new Shop(backend, "13900000504");
		JSONObject plain = other.staff("13900000505", "小周", 2, 0);
		other.order("钱一", "13800000013", "B", 0, 0, other.bossUser, "王老板");
		signIn(plain);
		// The first StaffHomeActvity is still registered on the event bus; unregistering it keeps
		// it from reacting to events of the second session.
		forgetEarlierScreens();
		StaffHomeActvity home2 = launch(StaffHomeActvity.class, new Intent());
		View v2 = Shop.fragment(home2, CustomerHomeFragment.class).getView();
		// "0名" is also what the screen shows before the answer
		answered();
		assertEquals(View.GONE, v2.findViewById(R.id.rgMenu).getVisibility());
		// 钱一 belongs to the boss, so the B count of this staff member's own customers stays 0.
		assertEquals("0名", text(v2, R.id.tvBCount));
	}

	@Test
	public void bossPicksStoreAndPerson() {
		Shop shop = new Shop(backend, "13900000506");
		// Adds a second, active store to the same client; the store picker below is expected to
		// list it by this name.
		backend.add("store", new JSONObject().fluentPut("storeID", "ST506").fluentPut("clientID", shop.clientID).fluentPut("storeName", "二号店").fluentPut("isuse", 1));
		shop.staff("13900000507", "小一", 2, 1);
		shop.order("一店甲", "13800000201", "A", 0, 0, "13900000507", "小一");
		shop.order("一店乙", "13800000202", "A", 0, 0, shop.bossUser, "王老板");
		JSONObject two = shop.order("二店甲", "13800000203", "B", 0, 0, shop.bossUser, "王老板");
		// Moves only 二店甲 into the second store and leaves both A orders in the first.
		backend.update("order", "orderno", two.get("orderno"), new JSONObject().fluentPut("storeID", "ST506"));
		// The login answer is fetched after the second store exists, so the store list it stores
		// comes from the backend's current records.
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13900000506").fluentPut("password", "pwd123")));
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent());
		View v = Shop.fragment(home, CustomerHomeFragment.class).getView();
		// In the first store both A orders count, whoever owns them.
		waitFor(() -> text(v, R.id.tvACount).equals("2名"));
		Shop.tap(home, "说明");
		assertTrue(texts(next(home, CustomerIntroduceActivity.class)).toString().contains("欠款为订单总金额减去已收"));
		// the store picker lists both stores
		v.findViewById(R.id.tvCenterFilterWithStore).performClick();
		// Choosing the second store leaves only 二店甲 (B 1, A 0), and the choice is kept in
		// zenrotor_status under customer_store_id.
		Shop.menu("二号店");
		waitFor(() -> text(v, R.id.tvBCount).equals("1名") && text(v, R.id.tvACount).equals("0名"));
		assertEquals("ST506", app().getSharedPreferences("zenrotor_status", 0).getString("customer_store_id", ""));
		v.findViewById(R.id.tvCenterFilterWithStore).performClick();
		Shop.menu(shop.storeName);
		waitFor(() -> text(v, R.id.tvACount).equals("2名"));
		// one staff member's customers
		v.findViewById(R.id.tvLeftFilterWithStore).performClick();
		Shop.menu("单个员工的客户");
		// The filter starts the person picker for a result, so the test launches the picker itself
		// with that same intent.
		Intent pick = shadowOf(home).getNextStartedActivity();
		PickPersonalActivity people = launch(PickPersonalActivity.class, pick);
		android.widget.ListView lv = people.findViewById(R.id.lvPersonal);
		waitFor(() -> ReassignTest.people(people).contains("小一"));
		int row = ReassignTest.people(people).indexOf("小一");
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// Hands the picker's result back to the home activity, as the system would on return;
		// without this step the dashboard keeps its old filter.
		shadowOf(home).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		// Filtered to 小一, only 一店甲 remains in A, and the left filter shows the chosen name.
		waitFor(() -> text(v, R.id.tvACount).equals("1名"));
		assertEquals("小一", text(v, R.id.tvLeftFilterWithStore));
	}

	/** The boss's customer screen with the assign-installation tab: the customer and performance pages keep their own settings. */
	@Test
	public void customerScreenWithAssignKeepsPageSettings() {
		Shop shop = new Shop(backend, "13900000509");
		shop.order("赵一", "13800000009", "A", 0, 0, shop.bossUser, "王老板");
		// isAfterPerson is set before signIn so that signIn stores it through saveAssign; the
		// assign-installation tab is expected to follow from that.
		shop.boss.getJSONObject("userinfo").put("isAfterPerson", 1);
		signIn(shop.boss);
		CustomerHomeActivity screen = launch(CustomerHomeActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rbAssignInstallation).getVisibility());
		View customers = Shop.fragment(screen, CustomerHomeFragment.class).getView();
		waitFor(() -> text(customers, R.id.tvACount).equals("1名"));
		// Inside this screen, the customer fragment and the performance fragment both hide their
		// own title bars.
		assertEquals(View.GONE, customers.findViewById(R.id.titleView).getVisibility());
		assertEquals(View.GONE, Shop.fragment(screen, PrefRankingFragment.class).getView().findViewById(R.id.titleView).getVisibility());
	}
}
