/*
 * Presets the flag that marks the guide as seen, launches WelcomeActivity, and checks that the
 * activity the splash starts next is LoginActivity.
 */
package com.zenrotor.zenrotor.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenrotor.zenrotor.AppTestBase;

import org.junit.Test;

/** The splash routes a returning device without a signed-in user to the login screen. */
public class LaunchTest extends AppTestBase {
	@Test
	public void splashOpensLoginOnceGuideWasSeen() {
		app().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).edit().putBoolean("isFirstLaunch", false).commit();
		WelcomeActivity splash = launch(WelcomeActivity.class, new Intent());
		// The splash is judged only after a customer phone has been written to the same
		// preferences file.
		waitFor(() -> !app().getSharedPreferences("zenrotor_status", Context.MODE_PRIVATE).getString("customerPhone", "").isEmpty());
		// Three seconds of main-looper time let any posted delay elapse before the started
		// activity is read.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		Activity reached = next(splash);
		assertEquals(LoginActivity.class, reached.getClass());
	}
}
