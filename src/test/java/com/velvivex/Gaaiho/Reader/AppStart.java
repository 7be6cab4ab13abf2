package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, run by hand (see the README): the host's part of Android under Robolectric. It
 * starts the launcher activity, or hands a PDF to the activity with the PDF filter as a VIEW intent,
 * grants the permissions the app asks for, launches each activity that the app starts, then prints
 * the texts of the visible views of the screen on top and writes a PNG of it.
 * Properties: -Dpdf=FILE (open a PDF), -Dpng=FILE (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-hdpi")
public class AppStart {

	private final List<Activity> started = new ArrayList<Activity>();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ShadowActivity.PermissionsRequest> answeredRequests = new ArrayList<ShadowActivity.PermissionsRequest>();

	@Test
	public void start() throws Exception {
		TestHost.prepare();
		Application app = RuntimeEnvironment.getApplication();
		String pdf = System.getProperty("pdf", "");
		Intent first;
		if (pdf.isEmpty()) {
			first = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			first = new Intent(Intent.ACTION_VIEW);
			first.setDataAndType(Uri.fromFile(new File(pdf).getAbsoluteFile()), "application/pdf");
			ResolveInfo info = app.getPackageManager().resolveActivity(first, PackageManager.MATCH_DEFAULT_ONLY);
			first.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}
		launch(first);
		for (int round = 0; round < 50; round++) {
			settle();
			if (answerPermissionRequests(app))
				continue;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null)
				break;
			launch(next);
		}
		Activity top = topActivity();
		if (top == null) {
			System.out.println("[start] no activity is left on screen");
			return;
		}
		System.out.println("[start] on screen: " + top.getClass().getName());
		View root = top.getWindow().getDecorView();
		for (int frame = 0; frame < 3; frame++) {
			// A device draws frames; the app does some of its work on the first draws.
			root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
					Bitmap.Config.ARGB_8888)));
			for (int i = 0; i < 10; i++)
				settle();
		}
		printTexts(root, "");
		File png = new File(System.getProperty("png", "target/screen.png"));
		writePng(root, png);
		System.out.println("[start] screen written to " + png.getAbsolutePath());
	}

	private void launch(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null) {
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
				return; // the host's permission dialog: answered by answerPermissionRequests
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null) {
				System.out.println("[start] no activity on this device for " + intent);
				return;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		String name = component.getClassName();
		System.out.println("[start] launching " + name + (intent.getData() != null ? " " + intent.getData() : ""));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		for (int i = 0; i < started.size(); i++) {
			if (started.get(i).getClass() == cls && !started.get(i).isFinishing()) {
				// A running single-task activity gets the intent as a new one.
				controllers.get(i).newIntent(intent);
				return;
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		controllers.add(controller);
		started.add(controller.setup().get());
	}

	/** The user allows what the app asks for; true when there was a request to answer. */
	private boolean answerPermissionRequests(Application app) {
		boolean answered = false;
		for (Activity a : started) {
			ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
			if (request == null || answeredRequests.contains(request))
				continue;
			answeredRequests.add(request);
			shadowOf(app).grantPermissions(request.requestedPermissions);
			a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[request.requestedPermissions.length]);
			answered = true;
		}
		return answered;
	}

	private Activity topActivity() {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).isFinishing())
				return started.get(i);
		}
		return null;
	}

	/** Lets the app's threads work and runs what they post to the main thread. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		}
	}

	private static void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.length() > 0)
				System.out.println("[screen] " + indent + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				printTexts(g.getChildAt(i), indent + "  ");
		}
	}

	private static void writePng(View root, File file) throws Exception {
		int w = Math.max(1, root.getWidth());
		int h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
