/*
 * Exercises the trial-over, renewal, purchase, seat, shared-edition and SMS-package screens under
 * Robolectric. Each test signs up a client on the test backend and reaches a pay screen through
 * sign-in, a home banner, a dialog or a direct launch. It then checks prices, toasts and the
 * payOrder records the screen created. AlipayAnswer.paid decides whether the Alipay call reports
 * success; it is static state shared across tests. orders() reads back a user's payment orders in
 * stored order, and the tests index them by position.
 */
package com.zenrotor.zenrotor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AlipayAnswer;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.customer.NoRestMessageActivity;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.BuyPersonalActivity;
import com.zenrotor.zenrotor.login.BuyPersonerAndRenewActivity;
import com.zenrotor.zenrotor.login.PayLimitPersonalActivity;
import com.zenrotor.zenrotor.login.PayPersonalActivity;
import com.zenrotor.zenrotor.login.PaySuccessActivity;
import com.zenrotor.zenrotor.login.PersonInfoFristActivity;
import com.zenrotor.zenrotor.login.SharedAppActivity;
import com.zenrotor.zenrotor.login.SignInTest;
import com.zenrotor.zenrotor.login.TrialFinishedActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.store.PaymentActivity;
import com.zenrotor.zenrotor.user.ProductIntroduceActivity;
import com.zenrotor.zenrotor.user.Ui;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The trial-over, shared-edition and purchase screens. Every order ends unpaid at the stand-in
 * (the Alipay stand-in answers unpaid, no WeChat app is there); only this test's own paid answer takes the
 * success path.
 */
public class PayTest extends AppTestBase {

	/**
	 * Runs after each test, whether it passed or failed, so a paid answer set by one test never
	 * reaches the next.
	 */
	@After
	public void unpaid() {
		AlipayAnswer.paid(false);
	}

	/** Sign-in ends on the trial-over screen, which opens the renewal; a method is required and Alipay ends unpaid. */
	@Test
	public void trialOverGoesToRenewal() {
		backend.signUp("13712342001", "abc123", "赵老板", "赵记家居");
		Activity login = SignInTest.fill("13712342001", "abc123");
		// Sign-in starts its next screen asynchronously, so the test waits until an activity has
		// been started before checking which one.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		TrialFinishedActivity trial = Ui.nextIs(login, TrialFinishedActivity.class);
		trial.findViewById(R.id.btnBuy).performClick();
		PayPersonalActivity pay = Ui.nextIs(trial, PayPersonalActivity.class);
		// The trial screen closes itself once it opens the renewal.
		assertTrue(trial.isFinishing());
		// One person to renew at ¥360 per person per year gives the ¥360 total (1 × 360).
		waitFor(() -> texts(pay).contains("当前有1人需要续费(包括自己)，点击重新选择"));
		assertTrue(texts(pay).containsAll(List.of("续费", "客服", "一年", "¥360/人/年", "¥360")));

		pay.findViewById(R.id.btnPay).performClick();
		// Paying before a method is chosen is refused with this toast.
		assertEquals("请选择支付方式", Ui.toast());
		pay.findViewById(R.id.tvAlipay).performClick();
		pay.findViewById(R.id.btnPay).performClick();
		// With the unpaid answer the Alipay path ends in 支付失败！. The order stays on the backend as
		// WAIT_BUYER_PAY with buyType 8 and a total of 360.
		waitFor(() -> "支付失败！".equals(Ui.toast()));
		JSONObject order = orders("13712342001").get(0);
		assertEquals(8, order.getIntValue("buyType"));
		assertEquals("13712342001", order.getString("phone"));
		assertEquals(360, order.getIntValue("totalAmount"));
		assertEquals("WAIT_BUYER_PAY", order.getString("tradeStatus"));

		Ui.tap(pay, "客服");
		// The customer-service number arrives asynchronously in the zenrotor_status preferences,
		// so the dialog is checked only once it is stored.
		waitFor(() -> !pay.getSharedPreferences("zenrotor_status", 0).getString("customerPhone", "").isEmpty());
		assertTrue(Ui.dialogShows("您确定拨打电话给客服吗？"));
		// CALL_PHONE is granted before confirming, so the dial intent can start with the loaded
		// number as its tel: data.
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "确定");
		assertEquals("tel:400-800-1234", Ui.started(pay).getDataString());
	}

	/** Renewal: the boss's banner near the licence end opens the renewal; only this test's paid answer shows success. */
	@Test
	public void renewFromTheBannerPaid() {
		Activity home = HomeTest.openHome(backend.signUp("13712342002", "abc123", "钱老板", "钱记家居"));
		// A just-signed-up boss sees the banner with one day left, and tapping it opens the
		// renewal.
		Ui.tap(home, "还有1天您的账号就到期了，点击前往续费");
		PayPersonalActivity pay = Ui.nextIs(home, PayPersonalActivity.class);
		waitFor(() -> texts(pay).contains("¥360"));
		// Set only after the price has loaded. From here the Alipay call reports success, which
		// finishes the pay screen and opens PaySuccessActivity.
		AlipayAnswer.paid(true);
		pay.findViewById(R.id.tvAlipay).performClick();
		pay.findViewById(R.id.btnPay).performClick();
		waitFor(pay::isFinishing);
		PaySuccessActivity done = Ui.nextIs(pay, PaySuccessActivity.class);
		assertTrue(texts(done).contains("支付成功"));
		done.findViewById(R.id.btnEntry).performClick();
		assertTrue(done.isFinishing());
		// as the purchase (not renewal) opens it: turning the phone rebuilds it without opening the profile step; leaving it opens that step
		while (Ui.started(done) != null) ;
		// The screen is rebuilt from the same intent plus fromRegister true, and recreate()
		// simulates a configuration change.
		ActivityController<PaySuccessActivity> shown = Robolectric.buildActivity(PaySuccessActivity.class, new Intent(done.getIntent()).putExtra("fromRegister", true)).setup();
		shown.recreate();
		assertNull(Ui.started(shown.get()));
		shown.get().findViewById(R.id.btnEntry).performClick();
		shown.destroy();
		assertEquals(PersonInfoFristActivity.class.getName(), Ui.started(shown.get()).getComponent().getClassName());
		// The paid answer leaves the backend order at WAIT_BUYER_PAY. The client's state is then
		// read back by calling loginInter directly.
		assertEquals("WAIT_BUYER_PAY", orders("13712342002").get(0).getString("tradeStatus"));
		assertEquals(2, backend.call("account!loginInter", new JSONObject().fluentPut("username", "13712342002").fluentPut("password", "abc123"))
				.getJSONObject("clientinfo").getIntValue("state"));
	}

	/** Purchase, as the expired paid edition opens it: head count, tiers, coupon check, WeChat order; the bulk package. */
	@Test
	public void buyAccountsAndThePackage() {
		UserInfo boss = signIn(backend.signUp("13712342003", "abc123", "孙老板", "孙记家居"));
		// Launched directly with USERINFO, as the expired paid edition opens it. The first total,
		// ¥1800, is 5 × 360.
		PayPersonalActivity pay = launch(PayPersonalActivity.class, new Intent(app(), PayPersonalActivity.class).putExtra("USERINFO", boss));
		waitFor(() -> texts(pay).contains("¥1800"));
		assertTrue(texts(pay).containsAll(List.of("购买", "3000元10人使用一年")));
		Ui.tap(pay, "产品介绍");
		ProductIntroduceActivity intro = Ui.nextIs(pay, ProductIntroduceActivity.class);
		assertEquals(backend.url() + "help/productInfo.jsp", shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl());

		// Five increases raise the head count to ten. 10 × 360 = 3600, less a 200 tier saving,
		// gives ¥3400.
		for (int i = 0; i < 5; i++) pay.findViewById(R.id.btnIncrease).performClick();
		assertTrue(texts(pay).containsAll(List.of("¥3400", "(已省200元)")));
		assertEquals(View.GONE, pay.findViewById(R.id.layoutCouponEdit).getVisibility());
		// A touch down on the total area, followed by 1.6 seconds of main-looper time, is what
		// brings up the hidden coupon controls.
		pay.findViewById(R.id.layoutTotal).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		pay.findViewById(R.id.tvVerifyCoupon).performClick();
		// Verifying with an empty code is refused before any request.
		assertEquals("请输入优惠码！", Ui.toast());
		((TextView) pay.findViewById(R.id.etCouponCode)).setText("ZR00");
		pay.findViewById(R.id.tvVerifyCoupon).performClick();
		// ZR00 is refused and ZR50 accepted.
		waitFor(() -> "优惠码无效".equals(Ui.toast()));
		((TextView) pay.findViewById(R.id.etCouponCode)).setText("ZR50");
		pay.findViewById(R.id.tvVerifyCoupon).performClick();
		waitFor(() -> texts(pay).contains("-50元"));
		// The accepted code takes 50 off: 3400 − 50 = ¥3350, and the saving grows from 200 to 250.
		assertTrue(texts(pay).containsAll(List.of("¥3350", "(已省250元)")));

		// The toast count is taken before the WeChat attempt, so the later equality shows that
		// path raised no toast.
		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		pay.findViewById(R.id.tvWechatPay).performClick();
		pay.findViewById(R.id.btnPay).performClick();
		waitFor(() -> orders("13712342003").size() == 1);
		answered();
		JSONObject order = orders("13712342003").get(0);
		// The WeChat order holds buyType 7, ten seats, payType 1 and the discounted 3350, and the
		// coupon code goes with it.
		assertEquals(List.of(7, 10, 1, 3350), List.of(order.getIntValue("buyType"), order.getIntValue("goodsNumber"), order.getIntValue("payType"), order.getIntValue("totalAmount")));
		assertEquals("ZR50", order.getString("couponCode"));
		assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
		assertFalse(pay.isFinishing());

		// The bulk package is its own screen at a fixed ¥3000 for ten people. Its order is the
		// user's second, with buyType 9.
		Ui.tap(pay, "3000元10人使用一年");
		PayLimitPersonalActivity bulk = Ui.nextIs(pay, PayLimitPersonalActivity.class);
		assertTrue(texts(bulk).containsAll(List.of("10人", "一年", "¥3000")));
		bulk.findViewById(R.id.tvAlipay).performClick();
		bulk.findViewById(R.id.btnPay).performClick();
		waitFor(() -> "支付失败！".equals(Ui.toast()));
		assertEquals(List.of(9, 3000), List.of(orders("13712342003").get(1).getIntValue("buyType"), orders("13712342003").get(1).getIntValue("totalAmount")));
	}

	/** The expired shared edition asks for a Moments share; with no WeChat app nothing is shared and no free order is placed. */
	@Test
	public void sharedEditionFindsNoWeChat() {
		JSONObject answer = backend.signUp("13712342004", "abc123", "李老板", "李记家居");
		UserInfo boss = signIn(answer);
		ActivityController<SharedAppActivity> screen = Robolectric.buildActivity(SharedAppActivity.class, new Intent(app(), SharedAppActivity.class)
				.putExtra("USERINFO", boss).putExtra("clientNumber", (long) answer.getIntValue("clientNumber"))).setup();
		SharedAppActivity share = screen.get();
		assertTrue(texts(share).contains("第1个"));
		share.findViewById(R.id.btnShare).performClick();
		answered();
		// Pausing and resuming after the share attempt mimics coming back from it. With no share
		// made, no order is placed and the shared-success flag stays false.
		screen.pause().resume();
		answered();
		assertTrue(orders("13712342004").isEmpty());
		assertFalse(share.getSharedPreferences("zenrotor_status", 0).getBoolean("shared_friend_circle_success", false));
		// Nothing has been started from this screen until 产品介绍 is tapped.
		assertNull(Ui.started(share));
		Ui.tap(share, "产品介绍");
		assertEquals(ProductIntroduceActivity.class.getName(), Ui.started(share).getComponent().getClassName());
	}

	/** The boss adding staff with no seat left is sent to buy seats, priced by the day for the licence's days left. */
	@Test
	public void buyStaffSeats() {
		JSONObject answer = backend.signUp("13712342005", "abc123", "周老板", "周记家居");
		// a client whose licence runs 30 more days: seats are sold for the days left
		backend.update("client", "clientID", answer.getJSONObject("clientinfo").get("clientID"), new JSONObject().fluentPut("endDate", System.currentTimeMillis() + 30 * 86400000L - 60000));
		Activity home = HomeTest.openHome(answer);
		home.findViewById(R.id.rbContacts).performClick();
		answered();
		Ui.tap(home, "添加员工");
		// With no seats bought, adding staff brings up the recharge dialog.
		waitFor(() -> Ui.dialogShows("您之前购买的员工名额已用完，请充值！"));
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "去充值");
		BuyPersonalActivity buy = Ui.nextIs(home, BuyPersonalActivity.class);
		// One seat for 30 days at ¥1 per person per day gives ¥30, and one more seat doubles it to
		// ¥60.
		waitFor(() -> texts(buy).contains("¥30"));
		assertTrue(texts(buy).containsAll(List.of("30天", "¥1/人/天")));
		buy.findViewById(R.id.btnIncrease).performClick();
		assertTrue(texts(buy).contains("¥60"));
		buy.findViewById(R.id.tvAlipay).performClick();
		buy.findViewById(R.id.btnPay).performClick();
		waitFor(() -> "支付失败！".equals(Ui.toast()));
		JSONObject order = orders("13712342005").get(0);
		// The order records product P3, 30 days, two seats and 60.
		assertEquals(List.of("P3", 30, 2, 60), List.of(order.getString("productID"), order.getIntValue("numbers"), order.getIntValue("goodsNumber"), order.getIntValue("totalAmount")));
	}

	/** Renewing one staff account shows the new expiry, takes a coupon, and its order names the person. */
	@Test
	public void renewOneStaffAccount() {
		UserInfo boss = signIn(backend.signUp("13712342006", "abc123", "吴老板", "吴记家居"));
		// The renewed account has ten days left.
		long expires = System.currentTimeMillis() + 10 * 86400000L;
		// as the staff detail's 续费 opens it
		BuyPersonerAndRenewActivity renew = launch(BuyPersonerAndRenewActivity.class, new Intent(app(), BuyPersonerAndRenewActivity.class)
				.putExtra("USERINFO", boss).putExtra("isRenew", true).putExtra("renewUsername", "13712342106")
				.putExtra("renewExpireDate", expires).putExtra("renewIsExpire", 1));
		waitFor(() -> texts(renew).contains("个人版账号"));
		// The expiry shown is the old one plus 366 days, formatted yyyy-MM-dd.
		String to = new java.text.SimpleDateFormat("yyyy-MM-dd").format(expires + 366 * 86400000L);
		assertTrue(texts(renew).containsAll(List.of("续费", "360元/人/年", "一年", to, "¥360元")));
		// Renewing a single named account hides the head-count selector.
		assertEquals(View.GONE, renew.findViewById(R.id.layoutPersonerNum).getVisibility());
		renew.findViewById(R.id.btnPay).performClick();
		assertEquals("请选择支付方式", Ui.toast());
		renew.findViewById(R.id.layoutTotle).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		((TextView) renew.findViewById(R.id.etCouponCode)).setText("ZR50");
		renew.findViewById(R.id.tvVerifyCoupon).performClick();
		// 360 less the 50 coupon gives ¥310元.
		waitFor(() -> texts(renew).contains("¥310元"));
		renew.findViewById(R.id.tvAlipay).performClick();
		renew.findViewById(R.id.btnPay).performClick();
		waitFor(() -> "支付失败！".equals(Ui.toast()));
		JSONObject order = orders("13712342006").get(0);
		assertEquals(List.of("account!prePayment", 5, 310), List.of(order.getString("action"), order.getIntValue("moneyType"), order.getIntValue("totalAmount")));
		// The first productInfo entry carries the renewed account's username, not the boss's.
		assertEquals("13712342106", order.getJSONArray("productInfo").getJSONObject(0).getString("username"));
	}

	/** With no SMS left the boss buys a package: WeChat finds no app, Alipay ends unpaid, the balance stays; a paid answer shows success. */
	@Test
	public void buySmsPackage() {
		UserInfo boss = signIn(backend.signUp("13712342007", "abc123", "郑老板", "郑记家居"));
		NoRestMessageActivity none = launch(NoRestMessageActivity.class, noSms(boss));
		assertTrue(texts(none).contains("点击立即购买"));
		none.findViewById(R.id.tvBuyMessage).performClick();
		PaymentActivity pay = Ui.nextIs(none, PaymentActivity.class);
		GridView grid = pay.findViewById(R.id.gridView);
		// The package grid loads asynchronously, so its items are checked only once 500 条 is
		// listed.
		waitFor(() -> Ui.itemTexts(grid).contains("500 条"));
		assertTrue(Ui.itemTexts(grid).containsAll(List.of("100 条", "10元", "45元", "1000 条", "80元")));
		waitFor(() -> texts(pay).contains("仅剩0条企业短信可用"));
		assertTrue(texts(pay).containsAll(List.of("短信管理", "企业短信充值")));
		// Item 1 is the 45元 package, so the order carries itemCode S2 and 45.
		grid.performItemClick(null, 1, 1);
		// Pressing the action before Alipay is ticked places the order kept in wx, under the
		// action alipay!unifiedorder.
		pay.findViewById(R.id.tvAction).performClick();
		waitFor(() -> orders("13712342007").size() == 1);
		JSONObject wx = orders("13712342007").get(0);
		assertEquals(List.of("alipay!unifiedorder", "S2", 45), List.of(wx.getString("action"), wx.getString("itemCode"), wx.getIntValue("totalAmount")));

		// Ticking Alipay switches the order action to alipay!produceOrderinfo, and the unpaid
		// answer ends in 支付失败！.
		pay.findViewById(R.id.cb_alipay).performClick();
		pay.findViewById(R.id.tvAction).performClick();
		waitFor(() -> "支付失败！".equals(Ui.toast()));
		assertEquals("alipay!produceOrderinfo", orders("13712342007").get(1).getString("action"));
		AlipayAnswer.paid(true);
		pay.findViewById(R.id.tvAction).performClick();
		// With the paid answer the screen shows a success dialog. Confirming it finishes the
		// screen with RESULT_OK.
		waitFor(() -> Ui.dialogShows("您已充值成功！"));
		Ui.tap(Ui.dialog().getWindow().getDecorView(), "确定");
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// The paid answer changes nothing on the backend: messageNum stays 0 and every order is
		// still WAIT_BUYER_PAY.
		assertEquals(0, Ui.record(backend, "client", "bossUsername", "13712342007").getIntValue("messageNum"));
		assertTrue(orders("13712342007").stream().allMatch(o -> "WAIT_BUYER_PAY".equals(o.getString("tradeStatus"))));
	}

	/** Staff with no SMS left ask the boss to buy; the request reaches the boss. */
	@Test
	public void staffAskTheBoss() {
		// A staff member with role 2 is signed in, so the same screen offers 申请购买 instead of 立即购买.
		UserInfo staff = signIn(HomeTest.staff("13712342008", 2));
		NoRestMessageActivity none = launch(NoRestMessageActivity.class, noSms(staff));
		assertTrue(texts(none).contains("点击申请购买"));
		none.findViewById(R.id.tvBuyMessage).performClick();
		waitFor(() -> "申请成功！".equals(Ui.toast()));
		assertTrue(none.isFinishing());
		JSONObject asked = Ui.record(backend, "buyRequest", "preusername", "13712342008");
		// The request is stored with state 4 and buyType 0 for the staff member's store.
		assertEquals(List.of(4, 0, staff.getStoreID()), List.of(asked.getIntValue("state"), asked.getIntValue("buyType"), asked.getString("storeID")));
		assertEquals("员工2申请购买短信", Ui.record(backend, "inbox", "username", "19712342008").getString("contents"));
	}

	/** The extras the customer list gives the no-SMS-left screen. */
	private static Intent noSms(UserInfo u) {
		// Both SMS tests pass the same extras, so whether the screen offers 立即购买 or 申请购买 depends
		// only on who is signed in.
		return new Intent(app(), NoRestMessageActivity.class).putExtra("storeID", u.getStoreID()).putExtra("storeName", u.getStoreName())
				.putExtra("clientID", u.getClientID()).putExtra("oprName", u.getRealName());
	}

	private static List<JSONObject> orders(String username) {
		// An order belongs to a user when either username or preusername matches. The stream keeps
		// the backend's order, so get(0) is the first order placed.
		return backend.records("payOrder").stream().filter(o -> username.equals(o.getString("username")) || username.equals(o.getString("preusername")))
				.collect(Collectors.toList());
	}
}
