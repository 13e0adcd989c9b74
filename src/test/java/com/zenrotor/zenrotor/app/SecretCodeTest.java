/*
 * Signs up a boss, creates an order and one receipt straight on the backend, then opens the
 * receipt records screen and types each secret text into the newest row's message box. After each
 * tap of the send button the test checks the toast and the changed static server address or
 * debug-log flag. It puts that static state back at once and again in the finally block, because
 * it outlives this test. Last, it checks that the row stayed in sending mode and that no message
 * for the order reached the backend.
 */
package com.zenrotor.zenrotor.app;

import static com.zenrotor.zenrotor.login.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.approval.ReceivablesRecordActivity;
import com.zenrotor.zenrotor.comm.utils.AppConstants;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;

/**
 * Secret texts typed as a receivable's message switch the backend or the debug log instead of being sent.
 * The switched addresses are never called: the setting is put back before anything else runs.
 */
public class SecretCodeTest extends AppTestBase {

	@Test
	public void secretTextsSwitchServerAndDebugLog() {
		UserInfo boss = signIn(backend.signUp("13612341101", "abc123", "冯老板", "冯记"));
		String client = boss.getClientID(), store = boss.getStoreID();
		// The call's reply is not read; the new order's number is found afterwards by filtering
		// the backend's order table on this client.
		backend.call("orderInfo!addOrderInfo", new JSONObject().fluentPut("clientID", client).fluentPut("storeID", store)
				.fluentPut("username", boss.getUsername()).fluentPut("preusername", boss.getUsername()).fluentPut("cname", "何女士")
				.fluentPut("cphone", "13912340000").fluentPut("orderType", 1).fluentPut("ordMoney", 5000));
		String orderno = backend.records("order").stream().filter(o -> client.equals(o.getString("clientID"))).findFirst().get().getString("orderno");
		JSONObject rec = backend.call("receivables!addReceivables", new JSONObject().fluentPut("clientID", client).fluentPut("orderno", orderno)
				.fluentPut("username", boss.getUsername()).fluentPut("moneyType", 0).fluentPut("amountMoney", 1000).fluentPut("recType", 0));
		assertEquals(0, rec.getIntValue("errcode"));
		ReceivablesRecordActivity records = launch(ReceivablesRecordActivity.class, new Intent()
				.putExtra("orderno", orderno).putExtra("storeID", store).putExtra("clientID", client));
		waitFor(() -> texts(records).contains("+1000"));
		LinearLayout rows = records.findViewById(R.id.layoutContent);
		// The newest record is the last child of the list, here the single 1000 receipt.
		View row = rows.getChildAt(rows.getChildCount() - 1);
		TextView leave = row.findViewById(R.id.tvLeave);
		TextView box = row.findViewById(R.id.etLeaveMessage);
		// Opening the message box turns the row's button into 发送, and every later click of that
		// same button tries to send the box's text.
		leave.performClick();
		assertEquals("发送", leave.getText().toString());

		String home = App.HTTPURL;
		String[][] codes = {{"*#*#xiaomango0#*#*", "已切换到正式服务器"}, {"*#xiaomango1#*", "已切换到老板服务器"},
				{"*#xiaomango2#*", "已切换到测试服务器"}, {"*#xiaomango3#*", "已切换到本地服务器"}};
		java.util.Set<String> urls = new java.util.HashSet<>();
		try {
			for (String[] c : codes) {
				box.setText(c[0]);
				leave.performClick();
				assertEquals(c[1], toast());
				// Each code must move the address away from the saved one.
				assertFalse(App.HTTPURL.equals(home));
				urls.add(App.HTTPURL);
				// Restoring the address before the next code makes every switch start from the
				// same place, so four different codes must leave four different addresses in the
				// set.
				App.HTTPURL = home;
			}
			box.setText("*#debuglogopen#*");
			leave.performClick();
			assertEquals("debug log已开启", toast());
			assertTrue(AppConstants.sDebugLogOpen);
			box.setText("*#debuglogclose#*");
			leave.performClick();
			assertEquals("debug log已关闭", toast());
			assertFalse(AppConstants.sDebugLogOpen);
		} finally {
			App.HTTPURL = home;
			// The flag is forced off whatever the last step left, so a failure midway cannot leave
			// debug logging on.
			AppConstants.sDebugLogOpen = false;
		}
		assertEquals(4, urls.size());
		// a secret text is not sent as a message; the box stays open
		assertEquals("发送", leave.getText().toString());
		// recMesg is the backend's message table; an empty match for this order means none of the
		// six texts was stored as a message.
		assertTrue(backend.records("recMesg").stream().noneMatch(m -> orderno.equals(m.getString("orderno"))));
	}
}
