/*
 * Tests cover the union statistics: per-brand ranking during an event, another brand's figures,
 * the brand's own push record, customers signed through the union, the union list, and the period
 * search used outside an event. They reuse UnionLeadsTest's fixture and push flow, then mark
 * orders signed directly in the backend records so the expected counts are known.
 */
package com.zenrotor.zenrotor.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

import java.util.Arrays;

/** Union statistics (per brand, brand records, other brands, linked-sale customers) and the union list. */
public class UnionStatisticsTest extends UnionTestBase {

	/**
	 * Sets up an event around now with two pushed leads, one of them signed, plus one signed order
	 * of B's own, and checks each statistics view.
	 */
	@Test
	public void eventStatistics() {
		String p = "1390010005";
		JSONObject[] u = UnionLeadsTest.union(p);
		JSONObject a = backend.call("account!loginInter", new JSONObject().fluentPut("username", p + "1").fluentPut("password", "123456"));
		String unionID = find("union", "phone", p + "1").getString("unionID");
		// A second customer copied from the first order, with its own number and contact.
		JSONObject second = backend.add("order", find("order", "orderno", u[2].getString("orderno")).fluentPut("orderno", "V" + p).fluentPut("cname", "李四").fluentPut("cphone", "13800000001"));
		// unionOrActivity 1 creates an event in the union; it runs from one day before now to five
		// days after, 86400000 ms being one day, so the statistics treat it as running.
		backend.call("union!creatUnion", new JSONObject().fluentPut("unionOrActivity", 1).fluentPut("unionID", unionID).fluentPut("unionName", "周年庆")
				.fluentPut("staTime", System.currentTimeMillis() - 86400000L).fluentPut("endTime", System.currentTimeMillis() + 5 * 86400000L));
		UnionLeadsTest.push(u[0], u[2], "乙店长", "");
		UnionLeadsTest.push(u[0], second, "乙店长", "");
		// the receiving store signs one lead and one customer of its own
		JSONObject lead = find("unionPush", "orderno", u[2].getString("orderno"));
		backend.update("order", "orderno", lead.getString("recOrderno"), new JSONObject().fluentPut("orderType", 1).fluentPut("signDate", System.currentTimeMillis()));
		// B signs one customer of its own and one union lead, so the union total is 2 signed, of
		// which 1 came through a push.
		backend.add("order", new JSONObject(true).fluentPut("orderno", "W" + p).fluentPut("clientID", clientID(u[1])).fluentPut("storeID", storeID(u[1]))
				.fluentPut("cname", "王五").fluentPut("orderType", 1).fluentPut("signDate", System.currentTimeMillis()));

		// the president's statistics tab during the event
		UnionMainActivity main = unionHome(a);
		main.findViewById(R.id.rbStatistics).performClick();
		View stats = fragment(main, UnionStatisticsFragment.class).getView();
		waitFor(() -> texts(stats).containsAll(Arrays.asList("连单客户", "目前活动总签单2单，其中相互带单1单！", "NO.1", "甲牌", "乙牌", "被联盟带单: 1", "总签单: 2")));

		// another brand's detail: what it pushed, what it was pushed and signed, its share of signed orders
		tapRow(stats, "乙牌");
		Activity other = next(main, BrandOtherDetailActivity.class);
		int[] figures = {R.id.tv1_1, R.id.tv1_2, R.id.tv1_3, R.id.tv1_4, R.id.tv2_1, R.id.tv2_2, R.id.tv2_3, R.id.tv3_1, R.id.tv3_2};
		String[] shown = new String[figures.length];
		waitFor(() -> {
			for (int i = 0; i < figures.length; i++) shown[i] = text(other, figures[i]);
			// B pushed nothing and received 2 leads, of which 1 was signed, giving 1 of 2, which
			// is 50%. Of its 2 signed orders, 1 came from the union, also 50%. The poll rereads
			// all figures until they match together.
			return Arrays.asList("0单", "0单", "0%", "0个", "2单", "1单", "50%", "2单", "50%").equals(Arrays.asList(shown));
		});

		// the own brand's record: leads pushed to each brand and how many were signed
		tapRow(stats, "NO.1");
		Activity record = next(main, BrandRecordActivity.class);
		// (its two pages take each other's answers: the app's tab cross-talk; each shows its own in the end)
		waitFor(() -> texts(record).containsAll(Arrays.asList("共给联盟推2单，成功签单1单，成单率50%", "乙牌", "1单", "(共推2单，成单率50%)")));

		// the customers signed through the union, found by name
		stats.findViewById(R.id.tvRight).performClick();
		EventCustomerSignActivity signed = next(main, EventCustomerSignActivity.class);
		waitFor(() -> texts(signed).containsAll(Arrays.asList("张三  [13800000000]", "甲牌", "乙牌")));
		// Only the signed lead is listed; the unsigned second customer does not appear.
		assertFalse(texts(signed).contains("李四  [13800000001]"));
		type(signed, R.id.etSearch, "李四");
		// Searching the unsigned customer's name finds nothing.
		waitFor(() -> texts(signed).contains("暂无记录"));
		assertFalse(texts(signed).contains("张三  [13800000000]"));

		// the union list shows the union and its running event
		main.findViewById(R.id.rbDetail).performClick();
		// The union list shows both brands and stores and the running event.
		waitFor(() -> texts(fragment(main, UnionListFragment.class).getView()).containsAll(Arrays.asList("推单联盟", "当前联盟", "会长:甲老板", "2个品牌", "2个门店", "周年庆", "进行中")));
	}

	/** Statistics checks: outside an event the statistics count the union's leads in a chosen period; the period needs a date and a start before its end. */
	@Test
	public void unionStatisticsPeriod() {
		// Without an event, the statistics count leads only in the chosen period.
		String p = "1390010006";
		JSONObject[] u = UnionLeadsTest.union(p);
		UnionLeadsTest.push(u[0], u[2], "乙店长", "");
		JSONObject lead = find("unionPush", "orderno", u[2].getString("orderno"));
		backend.update("order", "orderno", lead.getString("recOrderno"), new JSONObject().fluentPut("orderType", 1).fluentPut("signDate", System.currentTimeMillis()));
		JSONObject a = backend.call("account!loginInter", new JSONObject().fluentPut("username", p + "1").fluentPut("password", "123456"));
		UnionMainActivity main = unionHome(a);
		main.findViewById(R.id.rbStatistics).performClick();
		View stats = fragment(main, UnionStatisticsFragment.class).getView();
		waitFor(() -> texts(stats).containsAll(Arrays.asList("NO.1", "甲牌", "乙牌", "被联盟带单: 1")));
		// The linked-sale entry is absent outside an event.
		assertFalse(texts(stats).contains("连单客户"));
		stats.findViewById(R.id.tvSearch).performClick();
		assertEquals("请选择起始日期或结束日期！", toast());
		stats.findViewById(R.id.tvPickStart).performClick();
		pickDate(0);
		stats.findViewById(R.id.tvPickEnd).performClick();
		// The end is picked before the start, so the search is refused.
		pickDate(-2);
		stats.findViewById(R.id.tvSearch).performClick();
		assertEquals("您选择的起始日期不能超过结束日期！", toast());
		// a period before the lead counts nothing
		stats.findViewById(R.id.tvPickStart).performClick();
		// The start is moved earlier, so the period is valid but ends before the lead, which drops
		// the count to 0.
		pickDate(-3);
		stats.findViewById(R.id.tvSearch).performClick();
		waitFor(() -> texts(stats).contains("被联盟带单: 0"));
		assertFalse(texts(stats).contains("被联盟带单: 1"));
	}
}
