/*
 * Covers the boss's approval work on money records and order completion. Each test seeds orders
 * and records on the backend through the base class's order and rec calls, opens a screen, and
 * taps items by their visible text. It then checks both what the lists show and what recs and
 * stored read back from the backend. Here recState 0 is pending, 1 approved and 2 rejected, and a
 * moneyType of 1 or 2 shows as a refund or a completion request.
 */
package com.zenrotor.zenrotor.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.customer.SearchApprovalActivity;

import org.junit.Test;

import java.util.List;

/** AP: the boss's approval queue, approving and rejecting money records, completing orders. */
public class ApprovalTest extends RecvTestBase {
	/**
	 * The pull-to-refresh wrapper holds the real ListView, and the rows are read from that.
	 */
	private static ListView list(android.app.Activity a) {
		return a.<PullToRefreshListView>findViewById(R.id.listView).getRefreshableView();
	}

	/** The boss's 审批 (affairs header) lists pending receipts, refunds and completions, filters by type, shows what the boss processed and searches. */
	@Test
	public void approvalQueue() {
		signIn(boss("13800062001"));
		String a = order("甲客户", 1, 10000, "13800062001", "老板");
		String b = order("乙客户", 3, 6000, "13800062001", "老板");
		// Three pending records: a receipt on a, and a refund and a completion request on b.
		rec(a, 0, 2000, 0);
		rec(b, 1, 500, 0);
		rec(b, 2, 0, 0);
		// This receipt is created already approved (state 1), so the pending queue shows three
		// rows, not four.
		String done = rec(a, 0, 3000, 1);
		// The boss's username and a date are stamped as approver; that is what puts the record in
		// the 已审批 tab as 我审批的.
		backend.update("rec", "serialNumber", done, new JSONObject().fluentPut("auditusername", "13800062001").fluentPut("auditDate", System.currentTimeMillis()));
		com.zenrotor.zenrotor.home.BossHomeActvity home = launch(com.zenrotor.zenrotor.home.BossHomeActvity.class, new Intent(app(), com.zenrotor.zenrotor.home.BossHomeActvity.class));
		tap(home.getWindow().getDecorView(), "审批");
		ApprovalActivity queue = next(home, ApprovalActivity.class);
		waitFor(() -> rows(list(queue)).size() == 3);
		String all = rowTexts(list(queue)).toString();
		assertTrue(all, all.contains("+2000") && all.contains("甲客户") && all.contains("-500") && all.contains("完成订单") && all.contains("乙客户"));

		tap(queue.getWindow().getDecorView(), "筛选");
		// With only completion requests left there is one row, b's. Tapping it opens the customer
		// detail for order b, not the money detail.
		tap(queue.findViewById(R.id.layoutFilter), "完单审批");
		tap(queue.findViewById(R.id.layoutFilter), "确定");
		waitFor(() -> rows(list(queue)).size() == 1);
		assertTrue(rowTexts(list(queue)).get(0).contains("完成订单"));
		rows(list(queue)).get(0).performClick();
		Intent open = shadowOf(queue).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(b, open.getStringExtra("orderno"));

		tap(queue.getWindow().getDecorView(), "筛选");
		tap(queue.findViewById(R.id.layoutFilter), "收/退款审批");
		tap(queue.findViewById(R.id.layoutFilter), "确定");
		// Receipts and refunds leave a's 2000 receipt and b's 500 refund; the second row opens the
		// money detail screen.
		waitFor(() -> rows(list(queue)).size() == 2);
		rows(list(queue)).get(1).performClick();
		open = shadowOf(queue).getNextStartedActivity();
		assertEquals(ReceivablesDetailActivity.class.getName(), open.getComponent().getClassName());

		tap(queue.getWindow().getDecorView(), "已审批");
		// The processed tab holds only the 3000 receipt stamped above.
		waitFor(() -> rows(list(queue)).size() == 1);
		assertTrue(rowTexts(list(queue)).get(0), rowTexts(list(queue)).get(0).contains("+3000") && rowTexts(list(queue)).get(0).contains("我审批的"));

		tap(queue.getWindow().getDecorView(), "搜索客户或收款人姓名");
		SearchApprovalActivity search = next(queue);
		search.<android.widget.EditText>findViewById(R.id.etSearch).setText("乙客户");
		// The search runs after a typing delay, so the main looper is moved 800 ms ahead before
		// the results are awaited.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		// 乙客户 has no processed record, so the empty view shows; 甲客户 then finds its approved 3000
		// receipt.
		waitFor(() -> search.findViewById(R.id.tvEmptyView).getVisibility() == android.view.View.VISIBLE);
		search.<android.widget.EditText>findViewById(R.id.etSearch).setText("甲客户");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		waitFor(() -> rows(list(search)).size() == 1);
		assertTrue(rowTexts(list(search)).get(0).contains("+3000"));
	}

	/** Approval list check: the period's start may not pass its end; a period before today leaves today's records out. */
	@Test
	public void queuePeriod() {
		signIn(boss("13800062002"));
		String a = order("丙客户", 1, 10000, "13800062002", "老板");
		rec(a, 0, 2000, 0);
		ApprovalActivity queue = launch(ApprovalActivity.class, new Intent(app(), ApprovalActivity.class));
		waitFor(() -> rows(list(queue)).size() == 1);
		java.util.Calendar today = java.util.Calendar.getInstance(), yesterday = java.util.Calendar.getInstance();
		yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
		tap(queue.getWindow().getDecorView(), "筛选");
		// Start today and end yesterday puts the start after the end, so 确定 is refused with a
		// toast.
		pickDate(queue, "请选择起始日期", today);
		pickDate(queue, "请选择结束日期", yesterday);
		tap(queue.findViewById(R.id.layoutFilter), "确定");
		assertEquals("您选择的起始日期不能超过结束日期！", toast());
		// The start field now shows today's date as its text, so it is found by that date and
		// moved to yesterday. A period from yesterday to yesterday leaves out today's only record.
		pickDate(queue, new java.text.SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), yesterday);
		tap(queue.findViewById(R.id.layoutFilter), "确定");
		waitFor(() -> rows(list(queue)).isEmpty());
	}

	/**
	 * Opens a date field by its visible text, sets the newest dialog to the given day and confirms
	 * it. The cast expects that dialog to be a DatePickerDialog. Calendar.MONTH is zero-based like
	 * DatePicker's month, so it passes through unchanged. settle(50) lets the choice reach the
	 * filter before the next tap.
	 */
	private static void pickDate(android.app.Activity a, String field, java.util.Calendar day) {
		tap(a.findViewById(R.id.layoutFilter), field);
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		settle(50);
	}

	/** The boss rejects a receipt with a reason (required, 30 characters at most) and approves another into the money received; the applicant withdraws a third. */
	@Test
	public void approveRejectWithdraw() {
		boss("13800062003");
		JSONObject staff = staff("13800062004", 2, "小吴");
		String no = order("丁客户", 1, 10000, "13800062004", "小吴");
		// Three pending receipts of 1000, 4000 and 500; recs lists them in this order as indexes
		// 0, 1 and 2.
		String toReject = rec(no, 0, 1000, 0);
		String toApprove = rec(no, 0, 4000, 0);
		String toWithdraw = rec(no, 0, 500, 0);
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13800062003").fluentPut("password", "123456")));

		ReceivablesDetailActivity one = launch(ReceivablesDetailActivity.class, new Intent(app(), ReceivablesDetailActivity.class)
				.putExtra("serialNumber", toReject).putExtra("orderno", no).putExtra("fromApproval", true));
		waitFor(() -> texts(one).contains("1000元"));
		tap(one.getWindow().getDecorView(), "拒绝");
		ApprovalRejectActivity reject = next(one);
		android.widget.EditText reason = reject.findViewById(R.id.etReason);
		// The reason is checked three times in order: empty, then over 30 characters, then a valid
		// short one.
		reject.findViewById(R.id.btnOk).performClick();
		assertEquals("请输入您的拒绝理由！", toast());
		reason.setText("这是一段超过三十个字的拒绝理由这是一段超过三十个字的拒绝理由啊");
		reject.findViewById(R.id.btnOk).performClick();
		assertEquals("不得超过30个字", toast());
		reason.setText("收据不清楚");
		reject.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "审批成功！".equals(toast()) && reject.isFinishing());
		// Index 0 is the 1000 receipt; rejecting stores state 2 and keeps the reason text.
		JSONObject r = recs(no).get(0);
		assertEquals(2, r.getIntValue("recState"));
		assertEquals("收据不清楚", r.getString("reasonRefusal"));

		forgetEarlierScreens();
		ReceivablesRecordActivity records = launch(ReceivablesRecordActivity.class, new Intent(app(), ReceivablesRecordActivity.class)
				.putExtra("orderno", no).putExtra("storeID", storeID).putExtra("clientID", clientID).putExtra("fromApproval", false));
		waitFor(() -> texts(records).contains("+4000"));
		// Rows follow the records in order, so child 1 is the 4000 receipt.
		android.view.View item = records.<android.widget.LinearLayout>findViewById(R.id.layoutContent).getChildAt(1);
		tap(item, "同意");
		assertTrue(dialogTexts().contains("确定同意该笔收款吗？"));
		dialogTap("确定");
		// the reject step's toast said the same: wait for the row's new state, shown with the toast
		waitFor(() -> texts(item).contains("已审批"));
		assertEquals("审批成功！", toast());
		assertTrue(texts(records).contains("4000元"));
		// Only the approved 4000 counts, because the rejected 1000 is not received money, so the
		// order's received total is exactly 4000.
		assertEquals(1, recs(no).get(1).getIntValue("recState"));
		assertEquals(4000, backend.call("receivables!findReceivables", new JSONObject().fluentPut("orderno", no).fluentPut("clientID", clientID)).getIntValue("totalMoney"));

		signIn(staff);
		forgetEarlierScreens();
		ReceivablesDetailActivity mine = launch(ReceivablesDetailActivity.class, new Intent(app(), ReceivablesDetailActivity.class)
				.putExtra("serialNumber", toWithdraw).putExtra("orderno", no));
		waitFor(() -> texts(mine).contains("500元"));
		// The applicant's own detail screen has no 同意 button.
		assertEquals(null, find(mine.getWindow().getDecorView(), "同意"));
		tap(mine.getWindow().getDecorView(), "撤回申请");
		dialogTap("确定");
		waitFor(() -> "取消成功！".equals(toast()) && mine.isFinishing());
		// Withdrawing deletes the record, leaving the rejected and the approved receipts.
		assertEquals(2, recs(no).size());
	}

	/** The staff applies to complete an installed order (not while money is pending) and may cancel; the boss rejects with a reason (the staff's banner opens it), then approves. */
	@Test
	public void completeOrder() {
		JSONObject bossLogin = boss("13800062005");
		backend.update("store", "storeID", storeID, new JSONObject().fluentPut("isWorkSection", 0));
		JSONObject staff = staff("13800062006", 2, "小郑");
		signIn(staff);
		// Order type 3 is an installed order, the type a completion can be applied for.
		String no = order("戊客户", 3, 10000, "13800062006", "小郑");
		String pending = rec(no, 0, 1000, 0);
		CustomerDetailActivity detail = detail(no);
		assertEquals("申请完成订单", ((android.widget.TextView) detail.findViewById(R.id.tvEditOrder)).getText().toString());
		detail.findViewById(R.id.layoutEditOrder).performClick();
		assertTrue(dialogTexts().contains("存在待审核的收款/退款，不能完成订单！"));
		dialogTap("我知道了");
		// Marking the receipt approved on the backend clears the pending block, so the next
		// application goes through.
		backend.update("rec", "serialNumber", pending, new JSONObject().fluentPut("recState", 1));

		// A new detail screen is opened after each backend change, so its button shows the stored
		// state.
		CustomerDetailActivity ready = detail(no);
		ready.findViewById(R.id.layoutEditOrder).performClick();
		dialogTap("确定");
		waitFor(() -> "申请成功~".equals(toast()));
		// Index 1 is the application: moneyType 2, still pending.
		JSONObject apply = recs(no).get(1);
		assertEquals(2, apply.getIntValue("moneyType"));
		assertEquals(0, apply.getIntValue("recState"));
		CustomerDetailActivity waiting = detail(no);
		assertTrue(texts(waiting).containsAll(java.util.Arrays.asList("等待审核中...", "取消完单申请")));
		tap(waiting.getWindow().getDecorView(), "取消完单申请");
		dialogTap("确定");
		// Cancelling deletes the application, back to the single receipt.
		waitFor(() -> recs(no).size() == 1);
		waitFor(() -> "取消成功！".equals(toast()) && waiting.isFinishing());

		detail(no).findViewById(R.id.layoutEditOrder).performClick();
		dialogTap("确定");
		// The new application takes index 1 again because the cancelled one was removed.
		waitFor(() -> recs(no).size() == 2);
		signIn(bossLogin);
		CustomerDetailActivity boss = detail(no);
		assertTrue(texts(boss).containsAll(java.util.Arrays.asList("同意完成", "拒绝完成")));
		tap(boss.getWindow().getDecorView(), "拒绝完成");
		ApprovalRejectActivity reject = next(boss);
		((android.widget.EditText) reject.findViewById(R.id.etReason)).setText("尾款未结清");
		reject.findViewById(R.id.btnOk).performClick();
		waitFor(() -> "审批成功！".equals(toast()));
		assertEquals(2, recs(no).get(1).getIntValue("recState"));
		signIn(staff);
		CustomerDetailActivity rejected = detail(no);
		assertTrue(texts(rejected).contains("订单完成的申请已被拒绝, 拒绝理由是尾款未结清"));
		tap(rejected.getWindow().getDecorView(), "订单完成的申请已被拒绝, 拒绝理由是尾款未结清");
		Intent banner = shadowOf(rejected).getNextStartedActivity();
		assertEquals(ReceivablesDetailActivity.class.getName(), banner.getComponent().getClassName());
		// The banner opens the money detail of the rejected application itself.
		assertEquals(recs(no).get(1).getString("serialNumber"), banner.getStringExtra("serialNumber"));

		detail(no).findViewById(R.id.layoutEditOrder).performClick();
		dialogTap("确定");
		// The rejected application stays, so the third try makes three records.
		waitFor(() -> recs(no).size() == 3);
		signIn(bossLogin);
		CustomerDetailActivity approve = detail(no);
		approve.findViewById(R.id.layoutEditOrder).performClick();
		assertTrue(dialogTexts().contains("确定要同意该完单申请吗？"));
		dialogTap("确定");
		waitFor(() -> "审批成功~".equals(toast()));
		// Approving moves the order from type 3 to 4, and the reopened screen shows the completed
		// customer's title.
		assertEquals(4, stored(no).getIntValue("orderType"));
		waitFor(() -> texts(approve).contains("已完成客户详情"));
	}
}
