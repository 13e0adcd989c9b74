/*
 * Covers money on an order: receipts with their checks and photo, changes of the order total, the
 * records list and its messages, refunds, and backing an order out to an interested customer. Each
 * test seeds an order and records on the backend, drives the customer detail screen and the
 * screens it opens, then checks toasts, shown texts and the stored rec and order rows. The stored
 * fields tell the cases apart: moneyType 0 is a receipt, 1 a refund and 3 a total change; recState
 * 0 is pending, 1 approved and 2 rejected. recType holds the way of payment chosen on screen.
 */
package com.zenrotor.zenrotor.approval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.AddReceivablesActivity;
import com.zenrotor.zenrotor.customer.ApplyRefundActivity;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;

import org.junit.Test;

import java.util.List;

/** R: receipts, payment records, refunds, total changes and backing an order out. */
public class ReceivablesTest extends RecvTestBase {
	/** The receivables card's 收款 records a pending receipt with its amount, type and memo. */
	@Test
	public void recordPayment() {
		signIn(boss("13800061001"));
		String no = order("张三", 1, 10000, "13800061001", "老板");
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "收款");
		AddReceivablesActivity add = next(detail);
		((EditText) add.findViewById(R.id.etRecMoney)).setText("3000");
		tap(add.getWindow().getDecorView(), "微信");
		((EditText) add.findViewById(R.id.etMemo)).setText("定金");
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "添加成功！".equals(toast()));
		assertTrue(add.isFinishing());
		JSONObject r = recs(no).get(0);
		// 微信 is stored as recType 1, and a new receipt waits in state 0 for the boss.
		assertEquals(3000, r.getIntValue("amountMoney"));
		assertEquals(0, r.getIntValue("moneyType"));
		assertEquals(1, r.getIntValue("recType"));
		assertEquals(0, r.getIntValue("recState"));
		assertEquals("定金", r.getString("remarks"));
		CustomerDetailActivity again = detail(no);
		assertTrue(texts(again).toString(), texts(again).contains("3000元"));
		assertTrue(texts(again).contains("待审批"));
	}

	/** The receipt photo is picked from the album, uploaded to OSS and sent with the receipt. */
	@Test
	public void receiptPhoto() throws Exception {
		signIn(boss("13800061014"));
		String no = order("照片客户", 1, 10000, "13800061014", "老板");
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "收款");
		AddReceivablesActivity add = next(detail);
		// The receipt image opens a sheet whose 相册 entry starts the album picker for a result.
		add.findViewById(R.id.ivShowReceipt).performClick();
		sheetTap("相册");
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		java.io.File photo = new java.io.File(add.getCacheDir(), "receipt.png");
		// A real 4x4 PNG is written so the picked file can be read and uploaded like a photo.
		try (java.io.FileOutputStream o = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
		}
		// The photo's file uri is handed back as the picker's result, the way an album app would
		// answer.
		shadowOf(add).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
		((EditText) add.findViewById(R.id.etRecMoney)).setText("500");
		tap(add.getWindow().getDecorView(), "现金");
		// Submitting before the upload ends would send no photo URL, so the test waits until the
		// screen's imgUrlReceipt field is set.
		waitFor(() -> uploaded(add));
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "添加成功！".equals(toast()));
		JSONObject r = recs(no).get(0);
		String url = r.getString("bigReceipt");
		// The small image is the big image's URL plus an image-processing style suffix, not a
		// second upload.
		assertEquals(url + "?x-oss-process=style/smallPicture", r.getString("smallReceipt"));
		// The URL path's first segment is taken as the bucket and the rest as the object key. The
		// object stored there must equal the file's bytes.
		String[] at = java.net.URI.create(url).getPath().substring(1).split("/", 2);
		assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), backend.object(at[0], at[1])));
	}

	/** Receipt checks: amount, its size and the pay type are required; the running total may not pass the order total. */
	@Test
	public void paymentChecks() {
		signIn(boss("13800061002"));
		String no = order("李四", 1, 10000, "13800061002", "老板");
		// 8000 is already approved out of a 10000 total, leaving 2000 open.
		rec(no, 0, 8000, 1);
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "收款");
		AddReceivablesActivity add = next(detail);
		EditText money = add.findViewById(R.id.etRecMoney);
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入收款金额！", toast());
		// 123456789 is past the limit of 100,000,000 (1亿).
		money.setText("123456789");
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("金额最大值为1亿元！", toast());
		money.setText("1000");
		// The balance shown is total minus received minus typed: 10000 - 8000 - 1000 = 1000.
		assertEquals("1000", ((android.widget.TextView) add.findViewById(R.id.tvFinalMoney)).getText().toString());
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请选择收款类型！", toast());
		money.setText("3000");
		tap(add.getWindow().getDecorView(), "现金");
		// 3000 on top of 8000 makes 11000, more than 10000, so the warning shows as soon as a way
		// is chosen, before submit.
		assertTrue(texts(add).contains("累计金额超过总金额"));
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("累计金额超过总金额~", toast());
		// The refused submit stored nothing; the single record is the seeded 8000.
		assertEquals(1, recs(no).size());
		tap(add.getWindow().getDecorView(), "修改总金额");
		assertEquals(UpdateTotalAmountActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	/** After the total is changed from the receipt screen, the balance is the new total less what was paid and what is typed. */
	@Test
	public void balanceAfterTotalChange() {
		signIn(boss("13800061017"));
		String no = order("孙八", 1, 10000, "13800061017", "老板");
		rec(no, 0, 8000, 1);
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "收款");
		AddReceivablesActivity add = next(detail);
		((EditText) add.findViewById(R.id.etRecMoney)).setText("3000");
		tap(add.getWindow().getDecorView(), "修改总金额");
		// Robolectric records started activities without running them, so the change screen is
		// launched by hand with the requested intent. Its result is then fed back to the receipt
		// screen.
		android.content.Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
		UpdateTotalAmountActivity change = launch(UpdateTotalAmountActivity.class, asked);
		((EditText) change.findViewById(R.id.etAmount)).setText("12000");
		tap(change.getWindow().getDecorView(), "确定");
		waitFor(change::isFinishing);
		shadowOf(add).receiveResult(asked, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		// With the new total: 12000 - 8000 - 3000 = 1000.
		assertEquals("1000", ((android.widget.TextView) add.findViewById(R.id.tvFinalMoney)).getText().toString());
	}

	/** A receipt on an order without a total: the total is required and is set with the first receipt. */
	@Test
	public void firstPaymentSetsTotal() {
		signIn(boss("13800061003"));
		// The order is created with a total of 0, so the receipt screen asks for one.
		String no = order("王五", 1, 0, "13800061003", "老板");
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "收款");
		AddReceivablesActivity add = next(detail);
		((EditText) add.findViewById(R.id.etRecMoney)).setText("2000");
		tap(add.getWindow().getDecorView(), "支付宝");
		add.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入总金额！", toast());
		((EditText) add.findViewById(R.id.etTotal)).setText("5000");
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "添加成功！".equals(toast()));
		// The typed total becomes the order's ordMoney, and 支付宝 is stored as recType 2.
		assertEquals(5000, stored(no).getIntValue("ordMoney"));
		assertEquals(2000, recs(no).get(0).getIntValue("amountMoney"));
		assertEquals(2, recs(no).get(0).getIntValue("recType"));
	}

	/** A change of the total is checked, waits for the boss's approval and then sets the order's total. */
	@Test
	public void changeTotal() {
		boss("13800061004");
		signIn(staff("13800061005", 2, "小刘"));
		String no = order("赵六", 1, 10000, "13800061005", "小刘");
		rec(no, 0, 3000, 1);
		CustomerDetailActivity detail = detail(no);
		menu(detail, "修改总金额");
		UpdateTotalAmountActivity change = next(detail);
		assertTrue(texts(change).contains("10000"));
		EditText amount = change.findViewById(R.id.etAmount);
		tap(change.getWindow().getDecorView(), "确定");
		assertEquals("请输入订单总金额", toast());
		amount.setText("123456789");
		tap(change.getWindow().getDecorView(), "确定");
		assertEquals("金额最大值为1亿元！", toast());
		amount.setText("2000");
		tap(change.getWindow().getDecorView(), "确定");
		// 2000 is below the 3000 already received.
		assertEquals("总金额不能小于已收款总金额！", toast());
		amount.setText("12000");
		tap(change.getWindow().getDecorView(), "确定");
		waitFor(change::isFinishing);
		// The change is stored as record index 1, a moneyType 3 application carrying the new total
		// as its amount.
		JSONObject apply = recs(no).get(1);
		assertEquals(3, apply.getIntValue("moneyType"));
		assertEquals(12000, apply.getIntValue("amountMoney"));
		assertEquals(10000, stored(no).getIntValue("ordMoney"));
		// ordMoney stays 10000 until approval, and ordMoneyState 1 marks a change under review,
		// which blocks a second change.
		assertEquals(1, stored(no).getIntValue("ordMoneyState"));
		CustomerDetailActivity again = detail(no);
		menu(again, "修改总金额");
		assertEquals("修改总金额申请已提交审批，需要等待审核通过后可再次进行修改~", toast());

		// The boss signs in with a fresh login reply from the backend to approve the change.
		signIn(backend.call("account!loginInter", new JSONObject().fluentPut("username", "13800061004").fluentPut("password", "123456")));
		ReceivablesDetailActivity approve = launch(ReceivablesDetailActivity.class, new android.content.Intent(app(), ReceivablesDetailActivity.class)
				.putExtra("serialNumber", apply.getString("serialNumber")).putExtra("orderno", no).putExtra("fromApproval", true));
		waitFor(() -> texts(approve).contains("12000元"));
		assertTrue(texts(approve).toString(), texts(approve).contains("总金额由10000元改为12000元"));
		tap(approve.getWindow().getDecorView(), "同意");
		dialogTap("确定");
		waitFor(() -> "审批成功！".equals(toast()));
		assertEquals(12000, stored(no).getIntValue("ordMoney"));
		// Approval writes 12000 into ordMoney and sets ordMoneyState back to 0, so the total can
		// be changed again.
		assertEquals(0, stored(no).getIntValue("ordMoneyState"));
		assertEquals(1, recs(no).get(1).getIntValue("recState"));
	}

	/** The card's 查看 lists the order's records with their states; a message is left on one; the applicant withdraws a pending one. */
	@Test
	public void paymentRecords() {
		boss("13800061006");
		signIn(staff("13800061007", 2, "小陈"));
		String no = order("钱七", 1, 10000, "13800061007", "小陈");
		rec(no, 0, 3000, 1);
		String pending = rec(no, 0, 2000, 0);
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "查看");
		ReceivablesRecordActivity records = next(detail);
		waitFor(() -> texts(records).contains("+2000"));
		List<String> shown = texts(records);
		// The header shows the 10000 total and the 3000 received, and each record shows its signed
		// amount and state.
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("10000", "3000", "+3000", "已审批", "+2000", "待审批")));
		assertEquals(null, find(records.getWindow().getDecorView(), "同意"));
		tap(records.getWindow().getDecorView(), "申请退款");
		// A pending receipt blocks the refund; the dialog is closed with its 添加 button.
		assertTrue(dialogTexts().contains("该订单有待审批的收款，请先处理"));
		dialogTap("添加");

		// Child 1 is the pending 2000 receipt, the second record.
		android.view.View item = records.<android.widget.LinearLayout>findViewById(R.id.layoutContent).getChildAt(1);
		tap(item, "留言");
		tap(item, "发送");
		// An empty box is refused before anything is sent.
		assertEquals("请输入内容", toast());
		((EditText) item.findViewById(R.id.etLeaveMessage)).setText("请尽快审批");
		tap(item, "发送");
		// The row shows the sender's name, a colon and the text once the backend has stored it
		// against the receipt's serial number.
		waitFor(() -> texts(item).contains("小陈: 请尽快审批"));
		JSONObject msg = backend.records("recMesg").stream().filter(m -> pending.equals(m.getString("serialNumber"))).findFirst().get();
		assertEquals("请尽快审批", msg.getString("message"));

		tap(item, "取消");
		dialogTap("确定");
		waitFor(() -> "取消成功！".equals(toast()));
		// Withdrawing deletes the pending receipt; with nothing pending, 申请退款 opens the refund
		// screen.
		assertEquals(1, recs(no).size());
		tap(records.getWindow().getDecorView(), "申请退款");
		assertEquals(ApplyRefundActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
	}

	/** Who gets 修改总金额 and 退单 in the order's menu: not a staff member on an installed order, always the boss. */
	@Test
	public void menuRights() {
		JSONObject bossLogin = boss("13800061012");
		signIn(staff("13800061013", 2, "小韩"));
		String no = order("韩客户", 3, 8000, "13800061013", "小韩");
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "更多");
		// The 更多 menu is a popup window, so it is read from the latest popup shown.
		android.view.View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
		// On an installed order (type 3) a staff member gets no 修改总金额 but keeps 退单.
		assertEquals(null, find(menu, "修改总金额"));
		assertTrue(texts(menu).contains("退单"));
		signIn(bossLogin);
		detail = detail(no);
		tap(detail.getWindow().getDecorView(), "更多");
		assertTrue(texts(shadowOf(app()).getLatestPopupWindow().getContentView()).containsAll(java.util.Arrays.asList("修改总金额", "退单")));
	}

	/** A record of the list opens its detail: amount, way, applicant and the boss's rejection with its reason. */
	@Test
	public void receiptDetail() {
		boss("13800061008");
		signIn(staff("13800061009", 2, "小孙"));
		String no = order("孙八", 1, 10000, "13800061009", "小孙");
		// The record is created rejected, then given an approver name, reason, date and recType 1,
		// so its detail has a rejection to show.
		String sn = rec(no, 0, 2000, 2);
		backend.update("rec", "serialNumber", sn, new JSONObject().fluentPut("auditname", "老板08").fluentPut("reasonRefusal", "金额不对")
				.fluentPut("auditDate", System.currentTimeMillis()).fluentPut("recType", 1));
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "查看");
		ReceivablesRecordActivity records = next(detail);
		waitFor(() -> texts(records).contains("已驳回"));
		tap(records.getWindow().getDecorView(), "+2000");
		ReceivablesDetailActivity one = next(records);
		waitFor(() -> texts(one).contains("2000元"));
		// The applicant is shown as name, dash and store name; the rejection line ends in 拒绝 after
		// the approver's name.
		assertTrue(texts(one).toString(), texts(one).containsAll(java.util.Arrays.asList("收款详情", "孙八", "订单客户", "10000元", "0元", "微信", "小孙 - " + storeName, "老板08拒绝", "金额不对")));
		assertEquals(null, find(one.getWindow().getDecorView(), "同意"));
	}

	/** A refund of money received is checked and applied for. */
	@Test
	public void applyRefund() {
		signIn(boss("13800061010"));
		String no = order("周九", 1, 10000, "13800061010", "老板");
		rec(no, 0, 3000, 1);
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "查看");
		ReceivablesRecordActivity records = next(detail);
		waitFor(() -> texts(records).contains("+3000"));
		tap(records.getWindow().getDecorView(), "申请退款");
		ApplyRefundActivity refund = next(records);
		EditText money = refund.findViewById(R.id.etRefundMoney);
		android.view.View submit = refund.findViewById(R.id.btnSubmit);
		submit.performClick();
		assertEquals("请输入退款金额！", toast());
		money.setText("123456789");
		submit.performClick();
		assertEquals("金额最大值为1亿元！", toast());
		money.setText("0");
		submit.performClick();
		assertEquals("退款金额不能为0", toast());
		// 3001 is one more than the 3000 received.
		money.setText("3001");
		submit.performClick();
		assertEquals("退款金额不能超过已收款总金额！", toast());
		// 全部退款 fills in the whole 3000 received.
		tap(refund.getWindow().getDecorView(), "全部退款");
		assertEquals("3000", money.getText().toString());
		submit.performClick();
		assertEquals("请选择退款途径！", toast());
		money.setText("1000");
		tap(refund.getWindow().getDecorView(), "网银转账");
		((EditText) refund.findViewById(R.id.etRemarks)).setText("少装一件");
		submit.performClick();
		waitFor(() -> "申请退款成功！".equals(toast()));
		JSONObject r = recs(no).get(1);
		assertEquals(1, r.getIntValue("moneyType"));
		assertEquals(1000, r.getIntValue("amountMoney"));
		// 网银转账 is stored as recType 4, and the refund waits in state 0.
		assertEquals(4, r.getIntValue("recType"));
		assertEquals(0, r.getIntValue("recState"));
		assertEquals("少装一件", r.getString("remarks"));
		// Applying for a refund alone leaves the order type unchanged.
		assertEquals(1, stored(no).getIntValue("orderType"));
	}

	/** 退单 backs an order without money straight out; pending money blocks it; money received asks for a refund first. */
	@Test
	public void backOrder() {
		signIn(boss("13800061011"));
		String plain = order("吴十", 2, 8000, "13800061011", "老板");
		CustomerDetailActivity detail = detail(plain);
		menu(detail, "退单");
		assertTrue(dialogTexts().contains("退单后该客户将回退到意向客户，确认要退单吗？"));
		dialogTap("确认");
		waitFor(() -> "订单已回退到意向客户~".equals(toast()));
		// An order with no money goes straight back to type 0.
		assertEquals(0, stored(plain).getIntValue("orderType"));

		String pending = order("郑一", 1, 8000, "13800061011", "老板");
		rec(pending, 0, 1000, 0);
		detail = detail(pending);
		menu(detail, "退单");
		assertTrue(dialogTexts().contains("存在待审核金额，请取消或审核后再退单！"));
		dialogTap("我知道了");
		// The pending 1000 receipt blocks backing out, so the order keeps type 1.
		assertEquals(1, stored(pending).getIntValue("orderType"));

		String paid = order("王二", 3, 8000, "13800061011", "老板");
		rec(paid, 0, 5000, 1);
		detail = detail(paid);
		menu(detail, "退单");
		// With 5000 received, confirming also opens the refund screen.
		dialogTap("确认并申请退款");
		ApplyRefundActivity refund = next(detail);
		((EditText) refund.findViewById(R.id.etRefundMoney)).setText("5000");
		tap(refund.getWindow().getDecorView(), "现金");
		refund.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "申请退款成功！".equals(toast()));
		// Submitting the refund moves the order back to type 0 at once, while the 5000 refund
		// itself stays pending.
		assertEquals(0, stored(paid).getIntValue("orderType"));
		JSONObject r = recs(paid).get(1);
		assertEquals(1, r.getIntValue("moneyType"));
		assertEquals(5000, r.getIntValue("amountMoney"));
		assertEquals(0, r.getIntValue("recState"));
	}

	/** The records list a total change and the receipt after it; the pending receipt is withdrawn, then the order backs out with a refund. */
	@Test
	public void recordsAfterTotalChange() {
		boss("13800061015");
		signIn(staff("13800061016", 2, "小冯"));
		String no = order("冯八", 1, 30000, "13800061016", "小冯");
		// Approved 8000 and 6000, a rejected 5000 and an approved 2500 refund leave a net 11500
		// received.
		rec(no, 0, 8000, 1);
		rec(no, 0, 5000, 2);
		rec(no, 0, 6000, 1);
		rec(no, 1, 2500, 1);
		// The total change from 30000 to 31800 is applied for and approved on the backend; it is
		// record index 4, after the four money records.
		backend.call("receivables!updateOrderMoney", new JSONObject().fluentPut("username", "13800061016").fluentPut("orderno", no)
				.fluentPut("ordMoney", 31800).fluentPut("addUpdate", 1));
		backend.call("receivables!toExamineMoney", new JSONObject().fluentPut("username", "13800061015")
				.fluentPut("serialNumber", recs(no).get(4).getString("serialNumber")).fluentPut("recState", 1));
		assertEquals(31800, stored(no).getIntValue("ordMoney"));
		rec(no, 0, 1200, 0);
		CustomerDetailActivity detail = detail(no);
		tap(detail.getWindow().getDecorView(), "查看");
		ReceivablesRecordActivity records = next(detail, ReceivablesRecordActivity.class);
		waitFor(() -> texts(records).contains("+1200"));
		android.widget.LinearLayout rows = records.findViewById(R.id.layoutContent);
		// One row per record in order, so row 4 is the total change and row 5 the pending 1200.
		assertEquals(6, rows.getChildCount());
		assertTrue(texts(rows.getChildAt(4)).contains("总金额由30000元改为31800元"));
		tap(rows.getChildAt(5), "取消");
		dialogTap("确定");
		waitFor(() -> "取消成功！".equals(toast()));
		// Withdrawing the 1200 leaves no pending money, which backing the order out requires.
		assertEquals(5, recs(no).size());

		detail = detail(no);
		menu(detail, "退单");
		dialogTap("确认并申请退款");
		ApplyRefundActivity refund = next(detail, ApplyRefundActivity.class);
		((EditText) refund.findViewById(R.id.etRefundMoney)).setText("11500");
		tap(refund.getWindow().getDecorView(), "现金");
		refund.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "申请退款成功！".equals(toast()));
		assertEquals(0, stored(no).getIntValue("orderType"));
	}

	/** Whether the screen's receipt photo has been uploaded (its URL is known). */
	private static boolean uploaded(AddReceivablesActivity add) {
		// The field is read by reflection; if the field is missing, the AssertionError fails the
		// wait at once instead of reporting false forever.
		try {
			java.lang.reflect.Field f = AddReceivablesActivity.class.getDeclaredField("imgUrlReceipt");
			f.setAccessible(true);
			return f.get(add) != null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
