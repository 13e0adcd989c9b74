/*
 * Checks the pass-through messages. Each push is a broadcast whose EXTRA holds a JSON payload, and
 * passthroughType selects the handling. Reminders and notices go into ACache, keyed by username
 * and paired with today's date; other types update the stored user, guide flags or
 * App.sStoreInfoChanged. Opening the home then starts the dialogs those caches call for, clears
 * them and fetches the customers, and a sign-out broadcast finishes the home and stops
 * WorkService. The other tests in this package reuse push and is.
 */
package com.zenrotor.zenrotor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.App;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.comm.view.featureguide.GuidePageManager;
import com.zenrotor.zenrotor.customer.TranslucentDialogActivity;
import com.zenrotor.zenrotor.customer.model.FindClientInfoResult;
import com.zenrotor.zenrotor.home.AfterSaleInstallationHomeActvity;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.LoginActivity;
import com.zenrotor.zenrotor.login.PhoneTipGuideActivity;
import com.zenrotor.zenrotor.login.WorkService;
import com.zenrotor.zenrotor.login.model.UserInfo;
import com.zenrotor.zenrotor.union.TranslucentEventActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pass-through messages the push service delivers are cached on the device; the home screen then
 * shows today's reminders and prompts, once.
 */
public class PushTest extends AppTestBase {

	/** Delivers a JPush broadcast to the app as the push service does. */
	public static void push(String action, JSONObject extra) {
		// The category and package aim the broadcast at the app's own receivers; the payload
		// travels as a JSON string under the EXTRA key.
		app().sendBroadcast(new Intent("cn.jpush.android.intent." + action).addCategory(app().getPackageName())
				.setPackage(app().getPackageName()).putExtra("cn.jpush.android.EXTRA", extra.toJSONString()));
		// sendBroadcast only queues delivery; idling runs the receivers before the test checks
		// their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JSONObject passThrough(int type) {
		return new JSONObject().fluentPut("passthroughType", type);
	}

	@Test
	public void passThroughIsCachedAndShownWhenHomeOpens() {
		JSONObject login = HomeTest.staff("13612340601", 3);
		UserInfo me = signIn(login);
		// The cached arrays pair the text with the day it arrived in this format, so the test
		// builds the same day string.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The caches are keyed by username, so the reminders belong to the signed-in user.
		String key = me.getUsername();
		push("MESSAGE_RECEIVED", passThrough(6).fluentPut("prompt", "下午三点回访张先生"));
		push("MESSAGE_RECEIVED", passThrough(11).fluentPut("noteContent", "明天全员培训"));
		// a union-event notice for less than a day is dropped
		push("MESSAGE_RECEIVED", passThrough(12).fluentPut("unionName", "春季联盟").fluentPut("days", 0));
		// days 0 leaves no event-reminder cache at all.
		assertNull(ACache.get(app()).getAsObject("CACHE_EVENT_REMIND_INFO" + key));
		// days 3 is kept: 4 brands and 9 stores later show up in the event's scale text "4个品牌、
		// 9个门店".
		push("MESSAGE_RECEIVED", passThrough(12).fluentPut("unionName", "春季联盟").fluentPut("days", 3).fluentPut("bnumber", 4)
				.fluentPut("snumber", 9).fluentPut("staTime", System.currentTimeMillis()).fluentPut("endTime", System.currentTimeMillis()));
		// Type 7 carrying this user's name changes the stored user's orderPer, which is checked
		// below.
		push("MESSAGE_RECEIVED", passThrough(7).fluentPut("username", key).fluentPut("orderPer", 1));
		push("MESSAGE_RECEIVED", passThrough(14).fluentPut("prompt", "联盟活动即将开始"));
		push("MESSAGE_RECEIVED", passThrough(15).fluentPut("unionName", "春季联盟"));
		push("MESSAGE_RECEIVED", passThrough(3));
		assertArrayEquals(new String[]{"下午三点回访张先生", today}, (String[]) ACache.get(app()).getAsObject("CACHE_REMIND_INFO" + key));
		assertArrayEquals(new String[]{"明天全员培训", today}, (String[]) ACache.get(app()).getAsObject("CACHE_NOTICE_INFO" + key));
		assertEquals(1, ObjectSaveUtil.getUserInfo(app()).getOrderPer());
		assertTrue(GuidePageManager.getPref(app(), "union_notice"));
		assertTrue(GuidePageManager.getPref(app(), "union_event_end"));
		// Reset by hand, because newProcess only resets it before the next test.
		assertTrue(App.sStoreInfoChanged);
		App.sStoreInfoChanged = false;

		// the home shows the reminder, the notice, the union event and the one-time phone tip
		Activity home = HomeTest.openHome(login);
		assertEquals(AfterSaleInstallationHomeActvity.class, home.getClass());
		List<Intent> started = new ArrayList<>();
		// Collects every activity the home started, so the checks below don't depend on start
		// order.
		for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) started.add(i);
		assertTrue(started.stream().anyMatch(i -> is(i, TranslucentDialogActivity.class) && "工作提醒".equals(i.getStringExtra("title"))
				&& "下午三点回访张先生".equals(i.getStringExtra("msg_content"))));
		assertTrue(started.stream().anyMatch(i -> is(i, TranslucentDialogActivity.class) && "明天全员培训".equals(i.getStringExtra("msg_content"))
				&& i.getBooleanExtra("isNotice", false)));
		assertTrue(started.stream().anyMatch(i -> is(i, TranslucentEventActivity.class) && "春季联盟".equals(i.getStringExtra("unionName"))
				&& "活动规模:  4个品牌、 9个门店".equals(i.getStringExtra("brandAndStore"))));
		assertTrue(started.stream().anyMatch(i -> is(i, PhoneTipGuideActivity.class)));
		// getNextStartedService pops the recorded start; the stop checked later is read from its
		// own queue.
		assertEquals(WorkService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		// each shown once; the customers for caller ID were fetched and cached
		assertNull(ACache.get(app()).getAsObject("CACHE_REMIND_INFO" + key));
		waitFor(() -> ACache.get(app()).getAsObject("CACHE_ALL_CUSTOMER_INFO" + me.getClientID()) != null);
		// A positive query time shows the cached result was filled in by the fetch.
		assertTrue(((FindClientInfoResult) ACache.get(app()).getAsObject("CACHE_ALL_CUSTOMER_INFO" + me.getClientID())).getQueryedDate() > 0);

		// signing out elsewhere closes the home and stops the service
		app().sendBroadcast(new Intent("com.zenrotor.zenrotor.RECEIVER_LOGIN_OUT").setPackage(app().getPackageName()));
		// Idles so the broadcast reaches the home's receiver before the checks run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertEquals(WorkService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	static boolean is(Intent i, Class<?> c) {
		// Intents without a component never match. Matching is by exact class name, so subclasses
		// do not count.
		return i.getComponent() != null && i.getComponent().getClassName().equals(c.getName());
	}
}
