/*
 * Checks the keep-alive path. The home starts WorkService, which the test creates by hand because
 * Robolectric only records service starts. Screen-off then starts OnePixelActivity and unlocking
 * finishes it; once the service is destroyed, screen-off starts nothing.
 */
package com.zenrotor.zenrotor.app;

import static com.zenrotor.zenrotor.app.PushTest.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.OnePixelActivity;
import com.zenrotor.zenrotor.login.WorkService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** While the screen is off a one-pixel screen keeps the process in front; unlocking closes it. */
public class KeepAliveTest extends AppTestBase {

	static void screen(String action) {
		app().sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onePixelScreenWhileScreenOff() {
		HomeTest.openHome(HomeTest.staff("13612340901", 2));
		// Robolectric only records startService, so the recorded intent is used to create the
		// service and run onStartCommand.
		Intent start = shadowOf(app()).getNextStartedService();
		assertTrue(is(start, WorkService.class));
		// After the service is started by hand, every activity recorded so far is discarded, so
		// the next started activity can only come from the screen-off broadcast.
		ServiceController<WorkService> service = Robolectric.buildService(WorkService.class, start).create().startCommand(0, 1);
		while (shadowOf(app()).getNextStartedActivity() != null) ;

		screen(Intent.ACTION_SCREEN_OFF);
		Intent onePixel = shadowOf(app()).getNextStartedActivity();
		assertTrue(is(onePixel, OnePixelActivity.class));
		OnePixelActivity pixel = launch(OnePixelActivity.class, onePixel);
		WindowManager.LayoutParams p = pixel.getWindow().getAttributes();
		// A 1 by 1 pixel window: the screen exists but is practically invisible.
		assertEquals(1, p.width);
		assertEquals(1, p.height);
		screen(Intent.ACTION_USER_PRESENT);
		assertTrue(pixel.isFinishing());

		// signed out: the service stops and the screen going off opens nothing
		service.destroy();
		// With the service destroyed, this broadcast must start no activity at all.
		screen(Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
