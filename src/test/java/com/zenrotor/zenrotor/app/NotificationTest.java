/*
 * Checks what a tapped push notification does. When the user is signed in but no home is running,
 * the tap starts the home for the user's role with the store and push payload, and that home opens
 * the messages. When a home is running, the tap opens the screen the payload names directly.
 * nextStarted and drain read and empty the application-level queue of started activities, so each
 * check sees only what was started after the drain.
 */
package com.zenrotor.zenrotor.app;

import static com.zenrotor.zenrotor.app.PushTest.is;
import static com.zenrotor.zenrotor.app.PushTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.approval.ApprovalActivity;
import com.zenrotor.zenrotor.base.ActivityCollector;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.customer.CustomerDetailActivity;
import com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity;
import com.zenrotor.zenrotor.home.BossHomeActvity;
import com.zenrotor.zenrotor.home.DesignerHomeActvity;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.home.StaffHomeActvity;
import com.zenrotor.zenrotor.home.StoreManagerHomeActvity;
import com.zenrotor.zenrotor.login.LoginActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.push.PushInfo;
import com.zenrotor.zenrotor.user.AllMsgActivity;
import com.zenrotor.zenrotor.user.MsgActivity;

import org.junit.Test;

/** A tapped notification opens the user's home, which opens the screen the notification is about. */
public class NotificationTest extends AppTestBase {

	static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/**
	 * Pops until the queue is empty, so intents started earlier (by signIn or by earlier screens)
	 * cannot be mistaken for the tap's.
	 */
	static void drain() {
		while (nextStarted() != null) ;
	}

	@Test
	public void tapOpensRoleHomeThenTheMessages() throws Exception {
		// The index is the role: roles 0 and 5 both map to the boss home, 1 to the store manager,
		// and so on. Role 0 expects AllMsgActivity and the other roles expect MsgActivity.
		Class<?>[] homes = {BossHomeActvity.class, StoreManagerHomeActvity.class, StaffHomeActvity.class,
				AfterSaleInstallationHomeActvity.class, DesignerHomeActvity.class, BossHomeActvity.class};
		for (int role = 0; role < homes.length; role++) {
			// Each role starts with no screens open and none subscribed to the bus, so the tap is
			// handled as if no home were running.
			ActivityCollector.finishAll();
			forgetEarlierScreens();
			// The phone numbers differ per role, 13612340700 to 13612340705, so each pass has its
			// own user.
			UserInfo me = signIn(HomeTest.staff("1361234070" + role, role));
			drain();
			JSONObject condition = new JSONObject().fluentPut("role", role).fluentPut("storeID", me.getStoreID()).fluentPut("clientID", me.getClientID());
			// noticeType 0, together with the condition's role, store and client, decides which
			// home opens.
			push("NOTIFICATION_OPENED", new JSONObject().fluentPut("noticeType", 0).fluentPut("messageType", 1).fluentPut("condition", condition));
			Intent toHome = nextStarted();
			assertTrue(role + ": " + toHome, is(toHome, homes[role]));
			assertEquals(me.getStoreID(), toHome.getStringExtra("storeID"));
			assertEquals(0, ((PushInfo) toHome.getSerializableExtra("pushInfo")).getNoticeType());
			launch(homes[role].asSubclass(Activity.class), toHome);
			Intent opened = null;
			// Keeps the last message screen among everything the home started, passing over guides
			// and prompts.
			for (Intent i; (i = nextStarted()) != null; ) if (is(i, AllMsgActivity.class) || is(i, MsgActivity.class)) opened = i;
			assertTrue(role + ": " + opened, is(opened, role == 0 ? AllMsgActivity.class : MsgActivity.class));
			// Role 0 gets no storeID extra; every other role gets its own store.
			assertEquals(role == 0 ? null : me.getStoreID(), opened.getStringExtra("storeID"));
		}
	}

	@Test
	public void tapWithoutPayloadOpensHome() {
		ActivityCollector.finishAll();
		forgetEarlierScreens();
		signIn(HomeTest.staff("13612340712", 2));
		drain();
		// Sent by hand instead of through push(), so it carries only the alert text and no EXTRA
		// payload.
		app().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app().getPackageName()).setPackage(app().getPackageName())
				.putExtra("cn.jpush.android.ALERT", "您有一条新消息"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent toHome = nextStarted();
		assertTrue(String.valueOf(toHome), toHome != null && is(toHome, StaffHomeActvity.class));
		// The home must stay open even with no pushInfo to act on.
		assertTrue(!launch(StaffHomeActvity.class, toHome).isFinishing());
	}

	@Test
	public void runningHomeHandlesTheTap() {
		ActivityCollector.finishAll();
		JSONObject login = HomeTest.staff("13612340711", 2);
		// A running staff home receives the taps below and handles them itself.
		assertEquals(StaffHomeActvity.class, HomeTest.openHome(login).getClass());
		drain();
		// noticeType 5 with messageType 8 leads to the approval screen.
		push("NOTIFICATION_OPENED", new JSONObject().fluentPut("noticeType", 5).fluentPut("messageType", 8));
		assertTrue(is(nextStarted(), ApprovalActivity.class));
		// and_method names the activity class to open; orderno and storeID are passed on to it as
		// extras.
		push("NOTIFICATION_OPENED", new JSONObject().fluentPut("and_method", CustomerDetailActivity.class.getName())
				.fluentPut("orderno", "A100").fluentPut("storeID", "S9"));
		Intent detail = nextStarted();
		assertTrue(is(detail, CustomerDetailActivity.class));
		assertEquals("A100", detail.getStringExtra("orderno"));
		assertEquals("S9", detail.getStringExtra("storeID"));
		// signed in on another device: signed out here
		push("NOTIFICATION_OPENED", new JSONObject().fluentPut("noticeType", 4));
		assertTrue(is(nextStarted(), LoginActivity.class));
		// Besides opening the login screen, the tap also clears the stored user.
		assertNull(ObjectSaveUtil.getUserInfo(app()));
	}
}
