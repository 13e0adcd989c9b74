/*
 * Drives the performance screens against the in-memory backend after shop() builds one store with
 * two clerks, their customers, a payment and a sale dated last month. Each test signs in, opens a
 * screen and waits for data before asserting on shown texts or stored records. The expected
 * figures follow from shop(): 10000 + 20000 = 30000 signed today, one payment of 3000, two
 * signings, and points of 5 per signing plus 1 per intention customer, so 5 + 1 + 5 = 11. shop()
 * must run before signIn, and order() reads boss and storeID, which shop() sets.
 */
package com.zenrotor.zenrotor.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.StoreTestBase;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

/** Performance by period and store, staff rankings, today's figures, points and their rules. */
public class PerformanceTest extends StoreTestBase {
	/**
	 * Set by shop(); order() and the tests read it, so shop() must come first.
	 */
	private UserInfo boss;
	private String storeID;
	/**
	 * Usernames of the two clerks, as the backend returned them from addPerson.
	 */
	private String wang, li;

	/** A boss with one store and two clerks: 王 signed 10000 and got 3000, 李 signed 20000, 王 also has an intention customer and a sale of last month. */
	private void shop() {
		boss = newBoss("业绩店");
		// The boss's first store record; newBoss is expected to have created exactly this one.
		storeID = records("store", "clientID", boss.getClientID()).get(0).getString("storeID");
		wang = addPerson(boss, 2, storeID, "业绩店", "王销售").getJSONObject("userinfo").getString("username");
		li = addPerson(boss, 2, storeID, "业绩店", "李销售").getJSONObject("userinfo").getString("username");
		// Two signings (orderType 1) and one intention customer (orderType 0, money 0), all today,
		// so the totals for this month are 30000 with 2 signed.
		order(wang, "王销售", "客户一", 1, 10000);
		order(li, "李销售", "客户二", 1, 20000);
		order(wang, "王销售", "客户三", 0, 0);
		// The payment refers to the first customer's order number, so it is read back from the
		// stored order.
		JSONObject one = records("order", "cname", "客户一").get(0);
		// Added directly as an audited payment (recState 1, auditDate now) of 3000 for wang, so
		// today's figures include it.
		backend.add("rec", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID).fluentPut("orderno", one.get("orderno"))
				.fluentPut("serialNumber", "R" + one.get("orderno")).fluentPut("cname", "客户一").fluentPut("moneyType", 0).fluentPut("recState", 1)
				.fluentPut("auditDate", System.currentTimeMillis()).fluentPut("amountMoney", 3000).fluentPut("orderusername", wang).fluentPut("ordername", "王销售"));
		// One month back from now, so this order falls outside this month's totals and only
		// appears in a range that starts last month.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// Written directly rather than through order(), so it carries last month's dates and earns
		// no points today.
		backend.add("order", new JSONObject().fluentPut("orderno", "L" + storeID).fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID).fluentPut("cname", "老客户")
				.fluentPut("orderType", 1).fluentPut("ordMoney", 5000).fluentPut("preusername", wang).fluentPut("prename", "王销售")
				.fluentPut("creDate", last.getTimeInMillis()).fluentPut("signDate", last.getTimeInMillis()));
	}

	/** A customer added as the app adds one (orderType 1: signed), earning its owner the store's points. */
	private void order(String user, String name, String cname, int orderType, int money) {
		// Goes through the backend action the app posts, which also credits points to the
		// preusername: 5 for a signing, 1 for an intention customer under the default rules.
		backend.call("orderInfo!addOrderInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeID", storeID).fluentPut("storeName", "业绩店")
				.fluentPut("cname", cname).fluentPut("cphone", newPhone()).fluentPut("orderType", orderType).fluentPut("ordMoney", money)
				.fluentPut("preusername", user).fluentPut("prename", name));
	}

	/**
	 * month is zero-based, as Calendar.MONTH returns it; the dialog is expected to be the one just
	 * opened by a date field.
	 */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) dialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picked date reach the screen before the next click.
		settle(50);
	}

	/** The boss queries this month's figures per store, a period, then the store's rankings and drills into a clerk's orders. */
	@Test
	public void bossQueriesPerformanceAndRankings() {
		shop();
		signIn(backendLogin(boss));
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent(app(), BossHomeActvity.class));
		click(home, "业绩排名");
		PrefRankingActivity pref = waitOpen(home, PrefRankingActivity.class);
		waitText(pref, "业绩店");
		List<String> t = texts(pref);
		// The store's row for this month: 10000 + 20000 = 30000 signed, 3000 received, 2 signings.
		assertTrue(t.toString(), t.contains("30000") && t.contains("3000") && t.contains("2"));

		// Searching with no dates picked is refused with a toast.
		pref.findViewById(R.id.tvSearch).performClick();
		assertEquals("请选择起始日期或结束日期！", toast());
		Calendar now = Calendar.getInstance();
		pref.findViewById(R.id.tvPickStart).performClick();
		// Start today and end yesterday puts the start after the end, which is refused at 86.
		pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		Calendar before = Calendar.getInstance();
		before.add(Calendar.DAY_OF_MONTH, -1);
		pref.findViewById(R.id.tvPickEnd).performClick();
		pickDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DAY_OF_MONTH));
		pref.findViewById(R.id.tvSearch).performClick();
		assertEquals("您选择的起始日期不能超过结束日期！", toast());
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// First day of last month, so the range covers the 5000 order dated last month.
		last.set(Calendar.DAY_OF_MONTH, 1);
		pref.findViewById(R.id.tvPickStart).performClick();
		pickDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
		pref.findViewById(R.id.tvPickEnd).performClick();
		pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		pref.findViewById(R.id.tvSearch).performClick();
		// The 5000 of last month's order shows only if the range reached it.
		waitText(pref, "5000");
		// The range results are expected to list the store's name in exactly two rows.
		assertEquals(2, texts(pref).stream().filter("业绩店"::equals).count());

		// the store's rankings for this month
		PrefRankingActivity month = launch(PrefRankingActivity.class, new Intent(app(), PrefRankingActivity.class));
		// A fresh ranking screen, so the period picked above doesn't carry over.
		waitText(month, "30000");
		click(month, "业绩店");
		StorePrefRankingActivity rank = open(month, StorePrefRankingActivity.class);
		waitText(rank, "李销售");
		// each ranking tab has its own answer
		answered();
		List<String> r = texts(rank);
		// li signed 20000 against wang's 10000, so li ranks first.
		assertTrue(r.toString(), r.indexOf("李销售") < r.indexOf("王销售"));
		click(rank, "李销售");
		// The click only records the intent, so its target and extra can be read without starting
		// that screen.
		Intent drill = org.robolectric.Shadows.shadowOf(rank).getNextStartedActivity();
		assertEquals("com.zenrotor.zenrotor.customer.SearchResultListActivity", drill.getComponent().getClassName());
		// Drilling into a clerk passes that clerk's username as the filter.
		assertEquals(li, drill.getStringExtra("preusername"));
	}

	/**
	 * Every person created by these tests has the password 123456.
	 */
	private static JSONObject backendLogin(UserInfo u) {
		return backend.call("account!loginInter", new JSONObject().fluentPut("username", u.getUsername()).fluentPut("password", "123456"));
	}

	/** Today's figures of the store, its points per person and their items, and the way to the point rules. */
	@Test
	public void bossSeesTodayAndPoints() {
		shop();
		signIn(backendLogin(boss));
		BossHomeActvity home = launch(BossHomeActvity.class, new Intent(app(), BossHomeActvity.class));
		click(home, "业绩");
		TodayPrefActivity today = waitOpen(home, TodayPrefActivity.class);
		waitText(today, "30000");
		List<String> t = texts(today);
		// 11 is the points total: wang 5 for the signing + 1 for the intention customer, li 5.
		assertTrue(t.toString(), t.contains("业绩店") && t.contains("3000") && t.contains("2") && t.contains("11"));
		today.findViewById(R.id.layoutIntegral).performClick();
		TodayIntegralDetailActivity points = open(today, TodayIntegralDetailActivity.class);
		// wang's 6 points (5 + 1); li's 5 shows as well.
		waitText(points, "6分");
		assertTrue(texts(points).contains("5分"));
		click(points, "王销售");
		// Expanding wang lists his two items, +5 for the signing and +1 for the intention
		// customer.
		assertTrue(texts(points).contains("+5分") && texts(points).contains("+1分"));
		click(points, "积分说明");
		IntegralExplainActivity explain = open(points, IntegralExplainActivity.class);
		// The rules' setting link leads to the store manager's home, which holds the point
		// settings.
		explain.findViewById(R.id.tvIntegralSetting).performClick();
		com.zenrotor.zenrotor.home.StoreManagerHomeActvity store = waitOpen(explain, com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class);
		assertTrue(texts(store).contains("积分设置"));

		// from the store's integral ranking: one person's points history
		StorePrefRankingActivity rank = launch(StorePrefRankingActivity.class, new Intent(app(), StorePrefRankingActivity.class).putExtra("storeID", storeID)
				.putExtra("storeName", "业绩店").putExtra("date", Calendar.getInstance().get(Calendar.YEAR) + "年" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"));
		// The ranking screen's fourth fragment is taken as the points ranking; waiting on its view
		// works only once the fragment has a view.
		View integral = rank.getSupportFragmentManager().getFragments().get(3).getView();
		waitText(integral, "6分");
		click(integral, "王销售");
		IntegralDetailAcitvity detail = open(rank, IntegralDetailAcitvity.class);
		waitText(detail, "签约");
		assertTrue(texts(detail).contains("新增意向客户"));
		// wang's history lists only his own items, not li's.
		assertFalse(texts(detail).contains("李销售"));
	}

	/** Today's detail of the store shows a section that holds a single row (王's one payment). */
	@Test
	public void todayDetailShowsSingleRowSection() {
		shop();
		signIn(backendLogin(boss));
		// Opened straight with the store's ID and name extras, without passing through the today
		// screen.
		TodayPrefDetailActivity detail = launch(TodayPrefDetailActivity.class, new Intent(app(), TodayPrefDetailActivity.class)
				.putExtra("storeID", storeID).putExtra("storeName", "业绩店"));
		waitText(detail, "签单客户");
		// The payment section must render although shop() gives it just one row.
		assertTrue(texts(detail).toString(), texts(detail).contains("收款金额"));
	}

	/** The boss sets the store's point rules (every value required), applied to all stores; a new signing earns the new points. */
	@Test
	public void bossSetsPointRules() {
		shop();
		// A second store of the same client, to check that applying to all stores reaches it.
		String second = backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "二店")).getString("storeID");
		signIn(backendLogin(boss));
		com.zenrotor.zenrotor.home.StoreManagerHomeActvity store = launch(com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class,
				new Intent(app(), com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class).putExtra("isBoss", true).putExtra("onlyManager", true)
						.putExtra("storeID", storeID).putExtra("storeName", "业绩店").putExtra("clientID", boss.getClientID()));
		click(store, "积分设置");
		IntegralDetailNewActivity set = open(store, IntegralDetailNewActivity.class);
		waitText(set, "签约");
		// the scope question needs the store count, an answer the screen doesn't show
		answered();
		// Walks up from the 签约 label until an ancestor holds an etValue, so the value edited is
		// the one in the same row as that label.
		View sign = (View) find(set.getWindow().getDecorView(), "签约").getParent();
		while (sign.findViewById(R.id.etValue) == null) sign = (View) sign.getParent();
		android.widget.EditText value = sign.findViewById(R.id.etValue);
		// The default points for a signing are 5.
		assertEquals("5", value.getText().toString());
		// An empty value is caught only after the scope question is answered, which is why the
		// dialog comes before the toast.
		value.setText("");
		set.findViewById(R.id.tvOk).performClick();
		waitDialog("所设积分规则是否要应用于其他店面?");
		clickDialog("仅用于本店");
		assertEquals("签约不能为空", toast());
		value.setText("10");
		set.findViewById(R.id.tvOk).performClick();
		waitDialog("所设积分规则是否要应用于其他店面?");
		clickDialog("应用所有");
		waitToast("修改成功！");
		for (String sid : new String[]{storeID, second}) {
			// get() throws if a store has no signing rule, failing the test there.
			JSONObject rule = backend.records("totalRule").stream().filter(r -> sid.equals(r.getString("storeID")) && "签约".equals(r.getString("totalName"))).findFirst().get();
			assertEquals(10, rule.getIntValue("totals"));
		}
		order(li, "李销售", "客户四", 1, 8000);
		// li had 5 from the earlier signing; the new rule adds 10, so 5 + 10 = 15.
		assertEquals(15, backend.records("points").stream().filter(p -> li.equals(p.getString("username"))).mapToInt(p -> p.getIntValue("totals")).sum());
	}

	/** Performance for the store manager (affairs tab) and a clerk (performance tab): their own store's months only. */
	@Test
	public void managerAndClerkSeeTheirStore() {
		shop();
		// A second store that neither the manager nor the clerk should see.
		String other = backend.call("storeInfo!addSInfo", new JSONObject().fluentPut("clientID", boss.getClientID()).fluentPut("storeName", "隔壁店")).getString("storeID");
		// Role 1 at the first store; the manager's session comes straight from addPerson's result.
		signIn(addPerson(boss, 1, storeID, "业绩店", "周店长"));
		com.zenrotor.zenrotor.home.StoreManagerHomeActvity home = launch(com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class,
				new Intent(app(), com.zenrotor.zenrotor.home.StoreManagerHomeActvity.class));
		click(home, "业绩排名");
		PrefRankingActivity pref = waitOpen(home, PrefRankingActivity.class);
		Calendar now = Calendar.getInstance();
		// The month label as the ranking shows it, month made one-based.
		String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		waitText(pref, month);
		assertTrue(texts(pref).contains("30000"));
		// The manager's ranking holds only their own store.
		assertFalse(texts(pref).contains("隔壁店"));

		// The stored password is read back, since this user was created by addPerson rather than
		// with a known password.
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", wang)
				.fluentPut("password", records("user", "username", wang).get(0).getString("password"))));
		forgetEarlierScreens();
		com.zenrotor.zenrotor.home.StaffHomeActvity staff = launch(com.zenrotor.zenrotor.home.StaffHomeActvity.class,
				new Intent(app(), com.zenrotor.zenrotor.home.StaffHomeActvity.class));
		staff.findViewById(R.id.rbPerformance).performClick();
		View tab = null;
		// Keeps the last PrefRankingFragment found; tab stays null if none is attached, and
		// waitText would then fail.
		for (android.support.v4.app.Fragment f : staff.getSupportFragmentManager().getFragments()) if (f instanceof PrefRankingFragment) tab = f.getView();
		waitText(tab, month);
		assertTrue(texts(tab).contains("30000"));
		// Proves the other store really exists, so its absence from the manager's list at 214 is
		// meaningful.
		assertEquals(other, records("store", "storeName", "隔壁店").get(0).getString("storeID"));
	}
}
