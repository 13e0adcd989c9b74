/*
 * Checks that a fresh install with no saved sign-in reaches GuideViewActivity once the splash is
 * done.
 */
package com.zenrotor.zenrotor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zenrotor.zenrotor.login.GuideViewActivity;

import org.junit.Test;

/** The start: a new install launched through the host ends, after the splash, on the first-launch guide. */
public class StartTest extends AppTestBase {
	@Test
	public void newInstallReachesGuideAfterSplash() throws Exception {
		// signIn is not called here, so the first-launch flag is still unset.
		Activity reached = StartApp.startApp();
		assertEquals(GuideViewActivity.class, reached.getClass());
	}
}
