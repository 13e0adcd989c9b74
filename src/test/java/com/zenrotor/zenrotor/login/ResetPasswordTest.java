/*
 * Covers RetirevePasswordActivity, where a forgotten password is reset with an SMS code. The first
 * test requests a code for a registered phone, saves a new password into the backend's user record
 * and signs in with it. That sign-in reaches TrialFinishedActivity. The second test runs the local
 * refusals first, then the backend ones (unregistered phone, wrong code), and checks that the old
 * password survives.
 */
package com.zenrotor.zenrotor.login;

import static com.zenrotor.zenrotor.login.RegisterTest.clickNext;
import static com.zenrotor.zenrotor.login.RegisterTest.type;
import static com.zenrotor.zenrotor.login.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;

import org.junit.Test;

/** Resetting a forgotten password with an SMS code; the new password then signs in. */
public class ResetPasswordTest extends AppTestBase {

	@Test
	public void resetThenSignInWithNewPassword() {
		String phone = "13612340201";
		backend.signUp(phone, "old123", "周老板", "周记");
		LoginActivity login = launch(LoginActivity.class, new Intent());
		RetirevePasswordActivity reset = clickNext(login, R.id.tvForgetPassword);
		type(reset, R.id.etPhone, phone);
		reset.findViewById(R.id.tvGetCode).performClick();
		waitFor(() -> "验证码已发至您的手机，请注意查收！".equals(toast()));
		// Right after a successful send, tvGetCode is disabled.
		assertTrue(!reset.findViewById(R.id.tvGetCode).isEnabled());
		type(reset, R.id.etVCode, backend.lastVerCode(phone));
		type(reset, R.id.etPassword, "new456");
		reset.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "密码修改成功！".equals(toast()));
		// A successful reset closes the screen.
		assertTrue(reset.isFinishing());
		// The stored password field must now hold the new value.
		assertEquals("new456", backend.records("user").stream().filter(u -> phone.equals(u.getString("username"))).findFirst().get().getString("password"));

		LoginActivity again = SignInTest.fill(phone, "new456");
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// Reaching the trial-over screen shows the backend accepted the new password.
		assertEquals(TrialFinishedActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resetInputChecks() {
		String phone = "13612340202";
		backend.signUp(phone, "old123", "吴老板", "吴记");
		RetirevePasswordActivity reset = launch(RetirevePasswordActivity.class, new Intent());
		// Ten digits are refused locally; get-code and save give the same refusal, read without
		// waiting.
		type(reset, R.id.etPhone, "1361234020");
		reset.findViewById(R.id.tvGetCode).performClick();
		assertEquals("请填写正确的手机号码！", toast());
		reset.findViewById(R.id.btnSave).performClick();
		assertEquals("请填写正确的手机号码！", toast());
		type(reset, R.id.etPhone, "13612340299");
		reset.findViewById(R.id.tvGetCode).performClick();
		waitFor(() -> "该手机号未注册".equals(toast()));
		type(reset, R.id.etPhone, phone);
		// Rows are code, password, expected toast: empty code first, then empty password, then 21
		// characters against the limit of 20.
		String[][] cases = {{"", "abc", "请填写验证码！"}, {"1", "", "请填写新密码！"}, {"1", "123456789012345678901", "密码长度不能超过20个字！"}};
		for (String[] c : cases) {
			type(reset, R.id.etVCode, c[0]);
			type(reset, R.id.etPassword, c[1]);
			reset.findViewById(R.id.btnSave).performClick();
			assertEquals(c[2], toast());
		}
		// A real code is requested so the wrong-code check below runs against an issued one.
		reset.findViewById(R.id.tvGetCode).performClick();
		waitFor(() -> "验证码已发至您的手机，请注意查收！".equals(toast()));
		String code = backend.lastVerCode(phone);
		// Any six-digit code that is not the issued one; comparing first guarantees it differs.
		type(reset, R.id.etVCode, code.equals("000000") ? "000001" : "000000");
		type(reset, R.id.etPassword, "new456");
		reset.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		// A refused reset leaves old123 in place.
		assertEquals("old123", backend.records("user").stream().filter(u -> phone.equals(u.getString("username"))).findFirst().get().getString("password"));
	}
}
