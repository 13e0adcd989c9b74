/*
 * Drives a cold start from end to end and prints where it lands. It takes the launcher intent from
 * the package manager, runs the splash, lets its delays pass, then opens whatever activity the
 * splash started. StartTest reuses startApp, and main runs this class outside an IDE runner and
 * turns the result into the exit code.
 */
package com.zenrotor.zenrotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the backend stand-in on loopback, App created by Robolectric (its host here) from the manifest, the
 * launcher activity started through the package manager, the looper run through the splash, and the screen
 * reached printed with its visible texts. Run by the README's start command (exec:exec@start).
 */
public class StartApp extends AppTestBase {

	/** Launches the app as the launcher would and answers the screen reached after the splash. */
	public static Activity startApp() throws Exception {
		// The launcher activity comes from the manifest's launcher entry, not from a class named
		// here.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		print(splash);
		// Real time first, for any HTTP threads the splash started; then 3 s of simulated looper
		// time, so messages posted with delays up to that run at once.
		settle(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity reached = next(splash);
		print(reached);
		return reached;
	}

	static void print(Activity a) {
		System.out.println("Screen: " + a.getClass().getName());
		for (String t : texts(a)) System.out.println("  " + t);
	}

	@Test
	public void start() throws Exception {
		startApp();
	}

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit status is 0 only when every test passed, so the start command reports the
		// result.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
