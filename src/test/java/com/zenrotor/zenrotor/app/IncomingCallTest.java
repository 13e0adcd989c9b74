/*
 * Checks the caller-ID overlay. A customer is created on the backend and the staff home opens and
 * caches all customers; phone-state broadcasts then make the phone ring, answer, ring again and be
 * closed, and finally ring from an unknown number. overlays reads the views added to the window
 * manager and keeps only those holding tvIncomingName, so other windows are ignored.
 */
package com.zenrotor.zenrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** A call from a known customer shows the customer's card over the call screen while it rings. */
public class IncomingCallTest extends AppTestBase {

	/**
	 * Sets the shadow TelephonyManager's state before broadcasting, so a receiver reading
	 * getCallState agrees with the broadcast. Idling then delivers the broadcast on the main
	 * looper.
	 */
	static void call(int state, String number) {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state, number);
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the overlay windows the app has added. */
	static List<String> overlays() {
		ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		List<String> out = new ArrayList<>();
		// Texts come in view order; the card gives name, plot, then number, which is the order the
		// assertion below expects.
		for (View v : wm.getViews()) if (v.findViewById(R.id.tvIncomingName) != null) out.addAll(texts(v));
		return out;
	}

	@Test
	public void knownCallerCardWhileRinging() {
		JSONObject login = HomeTest.staff("13612340801", 1);
		UserInfo me = signIn(login);
		JSONObject added = backend.call("orderInfo!addOrderInfo", new JSONObject().fluentPut("clientID", me.getClientID())
				.fluentPut("storeID", me.getStoreID()).fluentPut("username", me.getUsername()).fluentPut("preusername", me.getUsername())
				.fluentPut("cname", "陈先生").fluentPut("cphone", "13912345678").fluentPut("cplot", "阳光花园"));
		assertEquals(0, added.getIntValue("errcode"));
		HomeTest.openHome(login);
		// The card needs the customers cached for caller ID, and the home fetches them
		// asynchronously, hence the wait.
		waitFor(() -> ACache.get(app()).getAsObject("CACHE_ALL_CUSTOMER_INFO" + me.getClientID()) != null);
		// Granted only now, just before the calls; the home opened without this permission.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		call(TelephonyManager.CALL_STATE_RINGING, "13912345678");
		assertEquals(List.of("陈先生", "阳光花园", "13912345678"), overlays());
		// Answering the call removes the card.
		call(TelephonyManager.CALL_STATE_OFFHOOK, "13912345678");
		assertTrue(overlays().isEmpty());
		call(TelephonyManager.CALL_STATE_RINGING, "13912345678");
		ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		// Finds the card by its close button and taps it, so the card must go away while the phone
		// is still ringing.
		wm.getViews().stream().filter(v -> v.findViewById(R.id.ivClose) != null).findFirst().get().findViewById(R.id.ivClose).performClick();
		assertTrue(overlays().isEmpty());
		// Back to idle, so the next ring begins a new call.
		call(TelephonyManager.CALL_STATE_IDLE, "13912345678");
		// an unknown caller shows nothing
		call(TelephonyManager.CALL_STATE_RINGING, "13700000000");
		assertTrue(overlays().isEmpty());
	}
}
