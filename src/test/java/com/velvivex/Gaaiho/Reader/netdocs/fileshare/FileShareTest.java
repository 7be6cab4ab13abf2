/*
 * Robolectric tests of Wi-Fi file sharing from two sides: the preference screens, whose Wi-Fi and
 * login entries start and stop FileSharingService and store a login, and the HTTP server that
 * service runs, reached over a real loopback connection. startService builds and creates the
 * service with its interface action, then binds it to learn the port. request then sends a GET, or
 * a multipart POST of one file, with optional Basic credentials, and returns the body or the error
 * status. Test files go into the emulated external storage root before the service starts, and the
 * service field is destroyed after each test.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.TestHost;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.maintab.NetSetActivity;
import com.velvivex.Gaaiho.Reader.maintab.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileShareTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File root = Environment.getExternalStorageDirectory();
	private ServiceController<FileSharingService> service;

	/**
	 * Runs the service's onDestroy after each test that started one; tests that only click
	 * preferences leave the field null.
	 */
	@After
	public void stopService() {
		if (service != null)
			service.destroy();
	}

	/** The Wi-Fi entry starts the service by the app's action and shows the login entries; Settings follows; unchecking stops it. */
	@Test
	public void wifiPreferenceStartsAndStopsService() {
		TestHost.prepare();
		Robolectric.buildActivity(MainViewActivity.class).setup();
		NetSetActivity net = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Before the Wi-Fi entry is turned on, the login entry is not on the screen, so the lookup
		// gives null.
		assertNull(pref(net, R.string.key_require_login));

		pref(net, R.string.key_connect_wifi).performClick(net.getPreferenceScreen());
		// Idles the main looper so that work posted by the click runs before the started service
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The start intent is resolved through the package manager, so the check holds whether it
		// names the class or only an action.
		assertEquals(FileSharingService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		assertNotNull(pref(net, R.string.key_require_login));
		// The Settings screen, built before the click, shows the same Wi-Fi value and now holds
		// the shares entry.
		assertTrue(pref(settings, R.string.key_connect_wifi).isChecked());
		assertNotNull(settings.findPreference(settings.getString(R.string.key_shares)));

		pref(net, R.string.key_connect_wifi).performClick(net.getPreferenceScreen());
		// The second click turns sharing off; the stop intent must carry the start intent's
		// action.
		assertEquals(started.getAction(), shadowOf(app).getNextStoppedService().getAction());
	}

	/** A browser lists folders first and PDFs by name, downloads a PDF and uploads one. */
	@Test
	public void browseDownloadAndUpload() throws Exception {
		// A folder, two PDFs whose extensions differ in case, and a text file that must not be
		// listed.
		new File(root, "zeta").mkdirs();
		Files.write(new File(root, "b.pdf").toPath(), "%PDF-b".getBytes());
		Files.write(new File(root, "A.PDF").toPath(), "%PDF-a".getBytes());
		Files.write(new File(root, "notes.txt").toPath(), "x".getBytes());
		int port = startService();

		String page = request(port, "/", null, null, null);
		// Checks the order: the folder first, then A.PDF before b.pdf.
		assertTrue(page.indexOf("zeta/") < page.indexOf("A.PDF") && page.indexOf("A.PDF") < page.indexOf("b.pdf"));
		assertFalse(page.contains("notes.txt"));
		assertEquals("%PDF-b", request(port, "/b.pdf", null, null, null));

		// Uploads into zeta by a POST to /zeta/; the content holds a line that starts with two
		// dashes but is not the XyZ boundary, so the part must not end there.
		page = request(port, "/zeta/", null, "up.pdf", "%PDF-up\r\n--not the end");
		assertTrue(page.contains(app.getString(R.string.IDS_NETWORK_WEB_UPLOAD_SUCCESS)));
		assertEquals("%PDF-up\r\n--not the end", new String(Files.readAllBytes(new File(root, "zeta/up.pdf").toPath())));
	}

	/** Only PDFs inside the storage are served, and only PDFs are taken. */
	@Test
	public void refusesOtherFilesAndPaths() throws Exception {
		Files.write(new File(root, "notes.txt").toPath(), "x".getBytes());
		int port = startService();
		assertEquals("404", request(port, "/notes.txt", null, null, null));
		// %2e%2e is a percent-encoded "..", a path that would climb out of the storage root.
		assertEquals("404", request(port, "/%2e%2e/", null, null, null));
		// An upload with a .txt name gets the error page and writes nothing.
		String page = request(port, "/", null, "evil.txt", "x");
		assertTrue(page.contains(app.getString(R.string.IDS_NETWORK_WEB_UPLOAD_ERR)));
		assertFalse(new File(root, "evil.txt").exists());
	}

	/** The login dialog stores user and password, and the server then refuses requests without them. */
	@Test
	public void loginDialogProtectsTheServer() throws Exception {
		NetSetActivity net = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		pref(net, R.string.key_connect_wifi).performClick(net.getPreferenceScreen());
		pref(net, R.string.key_require_login).performClick(net.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_username)).setText("user");
		((EditText) dialog.findViewById(R.id.password_edit)).setText("secret");
		// button1 stores the login, as the 401 checks below show; the service is started only
		// after that.
		dialog.findViewById(R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int port = startService();

		// No credentials and a wrong password both get 401; the right pair gets the listing page
		// with its <ul>.
		assertEquals("401", request(port, "/", null, null, null));
		assertEquals("401", request(port, "/", "user:wrong", null, null));
		assertTrue(request(port, "/", "user:secret", null, null).contains("<ul>"));

		// Done with the password box empty, then cancel: the saved login stays.
		net.findPreference(net.getString(R.string.key_shares)).performClick(net.getPreferenceScreen());
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		dialog.findViewById(R.id.button3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("401", request(port, "/", null, null, null));
	}

	/** Closing the login dialog without a login turns the login entry off again, and the server stays open. */
	@Test
	public void cancelledLoginLeavesServerOpen() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		pref(settings, R.string.key_connect_wifi).performClick(settings.getPreferenceScreen());
		pref(settings, R.string.key_require_login).performClick(settings.getPreferenceScreen());
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The login entry is unchecked again, and a request without credentials still gets the
		// listing.
		assertFalse(pref(settings, R.string.key_require_login).isChecked());
		assertTrue(request(startService(), "/", null, null, null).contains("<ul>"));
	}

	/**
	 * Looks up a checkbox entry by the string resource of its key; gives null when the entry is
	 * not on the screen.
	 */
	private static CheckBoxPreference pref(PreferenceActivity activity, int key) {
		return (CheckBoxPreference) activity.findPreference(activity.getString(key));
	}

	private int startService() {
		// The same intent, with the interface's action and the app's package, goes to both create
		// and onBind.
		Intent intent = new Intent("com.velvivex.Gaaiho.Reader.netdocs.filesharer.IFileSharingService").setPackage(app.getPackageName());
		// create runs onCreate only; no start command is sent.
		service = Robolectric.buildService(FileSharingService.class, intent).create();
		// The binder is the IFileSharingService whose getPort gives the port the server listens
		// on.
		return ((IFileSharingService) service.get().onBind(intent)).getPort();
	}

	/** GET (or a multipart POST of one file when name is set); the body, or the status code of an error. */
	private static String request(int port, String path, String login, String name, String content) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (login != null)
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes()));
		if (name != null) {
			// setDoOutput makes the request a POST carrying the body written below.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			try (OutputStream out = c.getOutputStream()) {
				// One form part named file with the given filename, then the closing --XyZ--
				// delimiter.
				out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n"
					+ content + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		// Checked before reading, because getInputStream throws for error statuses; the code
		// itself is returned as text, for example "404".
		if (c.getResponseCode() >= 400)
			return String.valueOf(c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
