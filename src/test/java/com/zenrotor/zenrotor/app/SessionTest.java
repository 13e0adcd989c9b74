/*
 * Checks two ways the app signs a user out: the server refusing a disabled account during a
 * session, and missing client info when the app starts. In both, loginStarted waits for the login
 * screen to be started. The test then checks that the screen which made the request is finishing
 * and that the saved user info is gone.
 */
package com.zenrotor.zenrotor.app;

import static com.zenrotor.zenrotor.app.PushTest.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.HttpRequest;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.LoginActivity;
import com.zenrotor.zenrotor.login.WelcomeActivity;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;

/** Requests carry the signed-in user; an account the server no longer accepts, or lost client info, signs out. */
public class SessionTest extends AppTestBase {

	/**
	 * Discards started intents one by one until the next one is the login screen, then returns it.
	 * Unrelated screens started earlier are dropped, so the caller always gets the login intent
	 * itself.
	 */
	static Intent loginStarted() {
		waitFor(() -> {
			// Peeking does not consume, so a login intent stays queued for the
			// getNextStartedActivity call after the wait.
			for (Intent i; (i = shadowOf(app()).peekNextStartedActivity()) != null; shadowOf(app()).getNextStartedActivity())
				if (is(i, LoginActivity.class)) return true;
			return false;
		});
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void disabledAccountIsSignedOut() {
		JSONObject login = HomeTest.staff("13612341001", 3);
		Activity home = HomeTest.openHome(login);
		UserInfo me = ObjectSaveUtil.getUserInfo(app());
		// the boss stops the account while the app is open; the next request is refused
		JSONObject off = backend.call("userInfo!updateIsuse", new JSONObject().fluentPut("clientID", me.getClientID())
				.fluentPut("username", me.getUsername()).fluentPut("isuse", 0));
		assertEquals(0, off.getIntValue("errcode"));
		while (shadowOf(app()).getNextStartedActivity() != null) ;
		// Any request will do; switching to the after-sale tab is simply one that reaches the
		// server.
		home.findViewById(R.id.rbAfterSale).performClick();
		assertTrue(is(loginStarted(), LoginActivity.class));
		assertTrue(home.isFinishing());
		assertNull(ObjectSaveUtil.getUserInfo(app()));
		assertNull(ObjectSaveUtil.getClientInfo(app()));
	}

	@Test
	public void lostClientInfoSignsOutBeforeSending() {
		signIn(HomeTest.staff("13612341002", 3));
		// the stored client info is gone when the process starts again
		ObjectSaveUtil.saveObject(app(), "CACHE_LOGIN_CLIENT_INFO", null);
		ObjectSaveUtil.clientInfo = null;
		HttpRequest.sClientId = "";
		HttpRequest.sTagNumber = "";
		WelcomeActivity splash = launch(WelcomeActivity.class, new Intent());
		assertTrue(is(loginStarted(), LoginActivity.class));
		assertTrue(splash.isFinishing());
		assertNull(ObjectSaveUtil.getUserInfo(app()));
		// the splash's request was not sent
		answered();
		// customerPhone keeps its empty default, because no reply was stored into the status
		// preferences.
		assertEquals("", app().getSharedPreferences("zenrotor_status", 0).getString("customerPhone", ""));
	}
}
