/*
 * Signs in through LoginActivity against the backend and checks where each answer leads. The
 * helpers toast and fill are shared with the other tests: fill launches a fresh login screen,
 * types both fields and clicks login, and toast reads the message from the app's custom toast
 * view. Local refusals are read right after the click; refusals from the backend need waitFor.
 */
package com.zenrotor.zenrotor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.login.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the login screen; the stand-in's client is always past its trial. */
public class SignInTest extends AppTestBase {

	/** The text of the app's latest toast (a custom view holding tvMsg). */
	public static String toast() {
		// With no toast shown yet the result is an empty string, so callers can compare without a
		// null check.
		if (ShadowToast.getLatestToast() == null) return "";
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	/**
	 * Each call launches a new LoginActivity; the one returned is the only place to look for what
	 * it starts.
	 */
	public static LoginActivity fill(String phone, String pwd) {
		LoginActivity a = launch(LoginActivity.class, new Intent());
		((TextView) a.findViewById(R.id.etPhone)).setText(phone);
		((TextView) a.findViewById(R.id.etPwd)).setText(pwd);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	@Test
	public void correctSignInEndsOnTrialFinished() {
		backend.signUp("13612340001", "abc123", "王老板", "王记家居");
		// The spaces around the password must not stop the sign-in.
		LoginActivity a = fill("13612340001", " abc123 ");
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TrialFinishedActivity.class.getName(), next.getComponent().getClassName());
		UserInfo user = (UserInfo) next.getSerializableExtra("USERINFO");
		assertEquals("王老板", user.getRealName());
		assertEquals("王记家居", user.getStoreName());
		JSONObject stored = backend.records("user").stream().filter(u -> "13612340001".equals(u.getString("username"))).findFirst().get();
		// A successful sign-in sets lastLogin on the stored user.
		assertNotNull(stored.get("lastLogin"));
	}

	@Test
	public void wrongInputIsRefused() {
		backend.signUp("13612340002", "abc123", "李老板", "李记家居");
		// Refusal order: a ten-digit phone, a blank password, more than 20 characters, then the
		// backend's wrong password and unknown account.
		LoginActivity a = fill("1361234000", "abc123");
		assertEquals("请填写正确的手机号码", toast());
		fill("13612340002", "   ");
		assertEquals("密码不能为空", toast());
		fill("13612340002", "123456789012345678901");
		assertEquals("密码长度不能大于20个字", toast());
		LoginActivity wrong = fill("13612340002", "abc124");
		waitFor(() -> "密码错误".equals(toast()));
		fill("13612340099", "abc123");
		waitFor(() -> "账号不存在".equals(toast()));
		// The screen that got the wrong password must not have started anything.
		assertNull(shadowOf(wrong).getNextStartedActivity());
	}
}
