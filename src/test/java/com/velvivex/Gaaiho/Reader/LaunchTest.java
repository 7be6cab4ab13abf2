/*
 * Walks the launch chain one hop at a time. Each activity is built by hand from the intent the one
 * before it started, and the test checks which class each hop targets. One test grants the gate's
 * permission request and follows it through the splash to the main screen's tab labels. The other
 * refuses the request and expects an explanation whose positive button restarts the gate.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch chain: permission gate, splash, main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Application app;

	@Before
	public void setUp() {
		TestHost.prepare();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper so that posted starts take place, then returns the next started intent,
	 * or null when there is none.
	 */
	private Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		// The permission request is recorded as a started activity with this action, so it is
		// skipped to reach the app's own start.
		while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()))
			next = shadowOf(app).getNextStartedActivity();
		return next;
	}

	@Test
	public void launcherReachesMainScreenWithItsTabs() {
		Activity gate = Robolectric.buildActivity(GaaihoProcessActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
		assertNotNull("the gate asks for the storage permissions", request);
		// The gate starts nothing while the request is unanswered.
		assertNull("nothing starts before the answer", nextStarted());

		shadowOf(app).grantPermissions(request.requestedPermissions);
		// A new int array is all zeros, which is PERMISSION_GRANTED, so every permission reads as
		// allowed.
		gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[request.requestedPermissions.length]);
		Intent splash = nextStarted();
		assertEquals(GaaihoPdf.class.getName(), splash.getComponent().getClassName());
		// After starting the splash, the gate finishes itself.
		assertTrue(gate.isFinishing());

		// The splash is built from the recorded intent, so whatever that intent carries reaches
		// it.
		Robolectric.buildActivity(GaaihoPdf.class, splash).setup();
		Intent main = nextStarted();
		assertEquals(MainViewActivity.class.getName(), main.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(MainViewActivity.class, main).setup().get();
		// Tab ids and expected labels are paired by index.
		int[] tabs = { R.id.tabTwo, R.id.tabThree, R.id.tabFour, R.id.tabFive };
		String[] labels = { "PDF Files", "Recent", "Network", "Settings" };
		for (int i = 0; i < tabs.length; i++)
			assertEquals(labels[i], ((TextView) home.findViewById(tabs[i])).getText().toString());
	}

	@Test
	public void refusedPermissionExplainsAndAsksAgain() {
		Activity gate = Robolectric.buildActivity(GaaihoProcessActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
		int[] denied = new int[request.requestedPermissions.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// Every entry is PERMISSION_DENIED, so the whole request reads as refused.
		gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Storage permission needed", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		// The positive button asks again by starting the gate once more, as the next intent shows.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent again = nextStarted();
		assertEquals(GaaihoProcessActivity.class.getName(), again.getComponent().getClassName());
	}
}
