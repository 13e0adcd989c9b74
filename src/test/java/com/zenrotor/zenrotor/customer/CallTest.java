/*
 * Checks that a customer's call and text buttons ask for the phone and SMS permissions, confirm in
 * a dialog, then start the dialer or SMS intent with the customer's number. The permission result
 * is delivered by calling onRequestPermissionsResult directly, since Robolectric does not answer
 * the request, and started skips the request intents to reach the next real start. A refused
 * permission shows a toast and starts nothing; a customer without a number gets both buttons
 * disabled.
 */
package com.zenrotor.zenrotor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Calling or texting a customer hands the number to the dialer or the SMS app. */
public class CallTest extends AppTestBase {
	/**
	 * Granted or denied together in both tests.
	 */
	static final String[] PERMS = {Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS};

	/** The next screen the activity started, past the system's permission request. */
	static Intent started(android.app.Activity a) {
		// Robolectric records the permission request as a started intent with that action; the
		// loop drops such entries and returns null when nothing else was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) i = shadowOf(a).getNextStartedActivity();
		return i;
	}

	@Test
	public void callAndTextAfterThePermissionIsGiven() {
		Shop shop = new Shop(backend, "13900000631");
		JSONObject o = shop.order("范冰", "13800000131", "A", 1, 9000, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		d.findViewById(R.id.rbphone).performClick();
		// the system asks; the user allows
		assertTrue(shadowOf(d).getLastRequestedPermission().requestedPermissions.length > 0);
		// Granting on the application means later checks pass, so the SMS click below goes
		// straight to its dialog.
		shadowOf(app()).grantPermissions(PERMS);
		d.onRequestPermissionsResult(100, PERMS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		assertTrue(Shop.dialog().contains("您确定拨打电话给范冰吗？"));
		Shop.tapInDialog("确定");
		Intent call = started(d);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000131", call.getDataString());
		d.findViewById(R.id.rbSms).performClick();
		assertTrue(Shop.dialog().contains("您确定发短信给范冰吗？"));
		Shop.tapInDialog("确定");
		Intent sms = started(d);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000131", sms.getDataString());
	}

	@Test
	public void refusedPermissionAndMissingPhone() {
		Shop shop = new Shop(backend, "13900000632");
		// Denied before any screen opens, so the first call click has to ask.
		shadowOf(app()).denyPermissions(PERMS);
		JSONObject o = shop.order("李冰", "13800000132", "A", 0, 0, shop.bossUser, "王老板");
		JSONObject nophone = shop.order("无号", "", "A", 0, 0, shop.bossUser, "王老板");
		signIn(shop.boss);
		CustomerDetailActivity d = CustomerDetailTest.open(o);
		d.findViewById(R.id.rbphone).performClick();
		d.onRequestPermissionsResult(100, PERMS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("用户拒绝使用该权限！", Shop.toast());
		// Besides the permission request, nothing was started.
		assertEquals(null, started(d));
		CustomerDetailActivity n = CustomerDetailTest.open(nophone);
		assertTrue(texts(n).contains("暂无手机号码"));
		assertFalse(n.findViewById(R.id.rbphone).isEnabled());
		assertFalse(n.findViewById(R.id.rbSms).isEnabled());
	}
}
