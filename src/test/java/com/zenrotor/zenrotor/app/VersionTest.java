/*
 * Drives the in-app update flow. When the backend holds a newer version record, the login screen
 * shows an offer dialog. Confirming it downloads an apk and starts an ACTION_VIEW install intent.
 * The helpers find a visible TextView by exact text in a dialog's view tree, wait for the latest
 * dialog to show a text, and wait for the install intent. The finally block sets the added
 * versions back to 1, so later tests see no newer version.
 */
package com.zenrotor.zenrotor.app;

import static com.zenrotor.zenrotor.login.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrotor.zenrotor.comm.updatever.VersionUpdate;
import com.zenrotor.zenrotor.AppTestBase;
import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.home.HomeTest;
import com.zenrotor.zenrotor.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** The app asks the stand-in for the newest version and offers, or forces, its download and install. */
public class VersionTest extends AppTestBase {

	/** Taps the view showing the text inside the dialog. */
	static void tap(Dialog d, String text) {
		View v = find(d.getWindow().getDecorView(), text);
		// The error lists every text the dialog shows, so a failing run tells what was there
		// instead.
		if (v == null) throw new AssertionError("no " + text + " in " + texts(d.getWindow().getDecorView()));
		v.performClick();
	}

	/**
	 * Depth-first search that returns the first visible TextView whose text equals the given text
	 * exactly. A hidden view cuts off its whole subtree, so text inside a hidden layout is never
	 * tapped.
	 */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}

	static Dialog dialogSaying(String content) {
		// Only the latest dialog is checked, so an older dialog with the same text cannot satisfy
		// the wait.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(content));
		return ShadowDialog.getLatestDialog();
	}

	static Intent installStarted() {
		waitFor(() -> {
			// The install intent must be the next started activity; the queue is only peeked, so
			// an earlier unrelated intent stays in front and the wait does not pass.
			Intent i = shadowOf(app()).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		backend.add("version", new JSONObject().fluentPut("vsnumber", "2").fluentPut("appName", "ZenRotor").fluentPut("updateType", 1));
		try {
			launch(LoginActivity.class, new Intent());
			Dialog offer = dialogSaying("发现新版本，您是否要更新？");
			tap(offer, "确定");
			Intent install = installStarted();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The download is saved in the app's external Downloads directory under the fixed
			// SAVE_APP_NAME.
			File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), VersionUpdate.SAVE_APP_NAME);
			// Opening the file as a zip and reading README.txt shows the served package was
			// written whole, not just created.
			try (ZipFile z = new ZipFile(apk)) {
				assertTrue(new String(z.getInputStream(z.getEntry("README.txt")).readAllBytes()).contains("update package"));
			}
			// The install points at the app's content provider authority rather than a raw file
			// path.
			assertTrue(install.getData().toString().startsWith("content://com.zenrotor.zenrotor.updateprovider/"));

			// the optional offer is made once a day
			launch(LoginActivity.class, new Intent());
			answered();
			// The same dialog object is still the latest one, so the second launch created no new
			// offer.
			assertSame(offer, ShadowDialog.getLatestDialog());

			// a forced update can't be dismissed; taking it closes the screen
			backend.add("version", new JSONObject().fluentPut("vsnumber", "3").fluentPut("appName", "ZenRotor").fluentPut("updateType", 2));
			Activity login = launch(LoginActivity.class, new Intent());
			Dialog forced = dialogSaying("发现新版本,请更新！");
			assertFalse(shadowOf(forced).isCancelable());
			tap(forced, "更新");
			assertTrue(login.isFinishing());
			assertFalse(forced.isShowing());
			// The file name carries the version, so 3.apk shows the forced update fetched the
			// newer package.
			assertTrue(installStarted().getData().getPath().endsWith("3.apk"));
		} finally {
			// The records are set to version 1 instead of removed, which leaves nothing newer than
			// the app for later tests.
			backend.update("version", "vsnumber", "2", new JSONObject().fluentPut("vsnumber", "1"));
			backend.update("version", "vsnumber", "3", new JSONObject().fluentPut("vsnumber", "1"));
		}
	}

	@Test
	public void checkByHandWhenUpToDate() {
		Activity home = HomeTest.openHome(HomeTest.staff("13612340301", 3));
		home.findViewById(R.id.tvCheckVer).performClick();
		// A toast is polled because the check answers only after the version request comes back.
		waitFor(() -> "当前为最新版本！".equals(toast()));
	}
}
