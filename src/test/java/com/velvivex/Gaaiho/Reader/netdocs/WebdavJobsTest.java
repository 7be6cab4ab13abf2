/*
 * Drives the network tab's WebDAV jobs through its screens against a WebDAV server process started
 * once per class on a free local port. Each test refills the served folder and clears the tab's
 * statics. A test either fills the add-server form, or saves an account through
 * ServerAccountManager and then opens it from a freshly built MainViewActivity. The HTTP work runs
 * off the main thread, so waitFor() repeatedly idles the main looper until a condition holds, and
 * fails with the latest toast after a timeout. The asserts check NetDocsController.entries, the
 * served folder, and the local Webdav download folder.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.TestHost;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WebDAV jobs of the network tab, driven through the tab's screens as a user does,
 * against a real WebDAV server (.ci/webdav-server.sh) on 127.0.0.1 serving a folder each test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class WebdavJobsTest {
	private static final String USER = "dav";
	private static final String PASSWORD = "secret";
	/**
	 * Shared by all tests and set once in startServer(). url ends with a slash.
	 */
	private static Process server;
	private static File served;
	private static String url;

	private MainViewActivity activity;
	private ViewAnimator modes;

	@BeforeClass
	public static void startServer() throws Exception {
		served = Files.createTempDirectory("dav").toFile();
		int port;
		// Port 0 asks the system for a free port. The socket is closed so that the server can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The arguments are the served folder, port, user and password. The server's output goes
		// to a log file next to the folder.
		server = new ProcessBuilder(".ci/webdav-server.sh", served.getPath(), "" + port, USER, PASSWORD)
				.redirectErrorStream(true).redirectOutput(new File(served.getPath() + ".log")).start();
		url = "http://127.0.0.1:" + port + "/";
		// Connects up to 200 times, 50 ms apart (about 10 s), until the server accepts. Otherwise
		// setup fails.
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("no WebDAV server on " + url);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		// Waits for the process to end, so it does not outlive the class.
		server.waitFor();
	}

	/** The served folder holds a.pdf, B.pdf, notes.txt and Sub/c.pdf. */
	@Before
	public void setUp() throws Exception {
		// Empties the served folder but keeps the folder itself, which the running server keeps
		// serving.
		deleteTree(served);
		pdf(new File(served, "a.pdf"));
		pdf(new File(served, "B.pdf"));
		Files.write(new File(served, "notes.txt").toPath(), "text".getBytes());
		new File(served, "Sub").mkdir();
		pdf(new File(served, "Sub/c.pdf"));
		TestHost.prepare();

		// The tab keeps its state in statics that outlive the activity: each test starts afresh.
		staticField(NetDocsTab.class, "mgr").set(null, null);
		staticField(NetDocsTab.class, "adapter").set(null, null);
		staticField(NetDocsTab.class, "mode").set(null, 0);
		NetDocsController.entries = null;
		NetDocsController.listAdapter = null;
		NetDocsController.currentAccount = null;
		NetDocsController.selectionMode = false;
		NetDocsController.confirmPending = false;
		NetDocsController2.pendingAction = 0;

	}

	@Test
	public void addServerChecksTheLoginThenSavesTheAccountAndListsItsRoot() throws Exception {
		startOnNetworkTab();
		// Account row 1 leads to the menu screen (child 2). Menu row 1 leads to the WebDAV form
		// (child 4).
		clickRow(accountList(), 1);
		assertEquals(2, modes.getDisplayedChild());
		clickRow((ListView) activity.findViewById(R.id.menuList), 1);
		assertEquals(4, modes.getDisplayedChild());

		fillForm("Docs", url, USER, "wrong");
		waitFor(() -> "Wrong user name or password.".equals(ShadowToast.getTextOfLatestToast()));
		// Port 1 has no server, so this checks the connection-failure message. The form stays on
		// screen with nothing saved.
		fillForm("Docs", "http://127.0.0.1:1/", USER, PASSWORD);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Could not connect"));
		assertEquals(4, modes.getDisplayedChild());

		fillForm("Docs", url, USER, PASSWORD);
		// Three entries are listed because notes.txt is left out. a.pdf before B.pdf shows that
		// the order ignores case, with folders first.
		waitFor(() -> modes.getDisplayedChild() == 3 && NetDocsController.entries.size() == 3);
		assertEquals(Arrays.asList("Sub", "a.pdf", "B.pdf"), listedNames());
		ServerAccount account = (ServerAccount) new ServerAccountManager(activity).accounts.get(0);
		// As asserted, userId holds the URL, accessToken the user and refreshToken the password.
		assertEquals(Arrays.asList("Docs", url, USER, PASSWORD),
				Arrays.asList(account.name, account.userId, account.accessToken, account.refreshToken));
	}

	@Test
	public void browseFoldersShowsThePathAndBackGoesUp() throws Exception {
		openAccount();
		// At the account root, the header shows the account name rather than a path.
		assertEquals("My server", pathHeader());
		clickRow(browserList(), 1);
		waitFor(() -> NetDocsController.entries.size() == 1);
		assertEquals("Sub", pathHeader());
		assertEquals(Arrays.asList("c.pdf"), listedNames());

		activity.onBackPressed();
		waitFor(() -> NetDocsController.entries.size() == 3);
		assertEquals("My server", pathHeader());
		activity.onBackPressed();
		// Back at the account root leaves the browser for the account screen (child 0).
		assertEquals(0, modes.getDisplayedChild());
	}

	@Test
	public void anAccountRootedInAFolderListsOnlyItAndBackStopsAtItsRoot() throws Exception {
		// Rooted at Sub/, only c.pdf is listed. That root counts as the top, so one back press
		// leaves the browser.
		openAccount(url + "Sub/", 1);
		assertEquals(Arrays.asList("c.pdf"), listedNames());
		assertEquals("My server", pathHeader());
		activity.onBackPressed();
		assertEquals(0, modes.getDisplayedChild());
	}

	@Test
	public void accountsSurviveARestartAndASavedUrlIsUpdatedInPlace() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).create().get();
		ServerAccountManager mgr = new ServerAccountManager(app);
		mgr.saveLocalAccount("Ann", "ann@example.com", "token-1", 5);
		// A new URL returns false. Saving the same URL again returns true and replaces that
		// record, so two accounts remain and the second save's values win, including expiresAt 8.
		assertFalse(mgr.saveRemoteAccount("Docs", url, USER, PASSWORD, "LAN", 7));
		assertTrue(mgr.saveRemoteAccount("Docs 2", url, USER, "new", "", 8));
		List accounts = new ServerAccountManager(app).accounts;
		assertEquals(2, accounts.size());
		ServerAccount dropbox = (ServerAccount) accounts.get(0);
		ServerAccount dav = (ServerAccount) accounts.get(1);
		// As asserted, the folder account stores its three values in token, secret and uid.
		assertEquals(Arrays.asList("Ann", "ann@example.com", "token-1"), Arrays.asList(dropbox.token, dropbox.secret, dropbox.uid));
		assertEquals(Arrays.asList("Docs 2", url, USER, "new", ""),
				Arrays.asList(dav.name, dav.userId, dav.accessToken, dav.refreshToken, dav.consumerKey));
		assertEquals(8, dav.expiresAt);
	}

	@Test
	public void openRemotePdfDownloadsItAndOpensTheViewer() throws Exception {
		openAccount();
		// Row 0 is the header and row 1 is Sub, so row 2 is a.pdf.
		clickRow(browserList(), 2);
		File local = new File(webdavDir(), "a.pdf");
		Intent viewer = waitForStartedActivity();
		assertEquals(local.getPath(), viewer.getStringExtra("FileExplorerReturnData"));
		assertArrayEquals(Files.readAllBytes(new File(served, "a.pdf").toPath()), Files.readAllBytes(local.toPath()));
	}

	@Test
	public void downloadSelectionCopiesThePdfsOfFoldersAndAsksBeforeReplacing() throws Exception {
		openAccount();
		activity.findViewById(R.id.button1).performClick();
		activity.findViewById(R.id.buttonShow).performClick();
		activity.findViewById(R.id.buttonShare).performClick();
		// Both the file and a cleared busy flag are awaited, so the job has fully ended before the
		// next step.
		waitFor(() -> new File(webdavDir(), "Sub/c.pdf").exists() && !NetDocsController.busy);
		assertTrue(new File(webdavDir(), "a.pdf").exists() && new File(webdavDir(), "B.pdf").exists());

		new File(webdavDir(), "Sub/c.pdf").delete();
		// a.pdf and B.pdf are still present locally, so the second download asks before replacing
		// them even though c.pdf was removed.
		activity.findViewById(R.id.buttonShare).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> new File(webdavDir(), "Sub/c.pdf").exists() && !NetDocsController.busy);
	}

	@Test
	public void uploadSendsLocalPdfsAndAsksBeforeReplacing() throws Exception {
		File local = new File(ReaderFileUtils.getPdfDirectory());
		local.mkdirs();
		pdf(new File(local, "small.pdf"));
		// 1,500,000 bytes of 'x', not a real PDF, so a large upload is checked byte for byte.
		byte[] large = new byte[1500000];
		Arrays.fill(large, (byte) 'x');
		Files.write(new File(local, "large.pdf").toPath(), large);
		Files.write(new File(local, "a.pdf").toPath(), "%PDF local".getBytes());
		byte[] remote = Files.readAllBytes(new File(served, "a.pdf").toPath());
		openAccount();
		activity.findViewById(R.id.button1).performClick();
		// The picker lists a.pdf, large.pdf and small.pdf as rows 0 to 2, so rows 1 and 2 are the
		// files without a remote clash.
		upload(1, 2);
		// 5 entries are Sub, a.pdf, B.pdf and the two uploads.
		waitFor(() -> NetDocsController.entries.size() == 5 && !NetDocsController.transferring);
		assertArrayEquals(large, Files.readAllBytes(new File(served, "large.pdf").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(local, "small.pdf").toPath()),
				Files.readAllBytes(new File(served, "small.pdf").toPath()));

		upload(0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Files with the same names are already in this folder. Replace them?",
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// Declining must end the transfer without sending anything.
		assertFalse(NetDocsController.transferring);
		assertArrayEquals(remote, Files.readAllBytes(new File(served, "a.pdf").toPath()));
		upload(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !NetDocsController.transferring);
		assertArrayEquals("%PDF local".getBytes(), Files.readAllBytes(new File(served, "a.pdf").toPath()));
	}

	@Test
	public void uploadToAnAccountGivenWithoutTheRootSlashLandsInTheRoot() throws Exception {
		File local = new File(ReaderFileUtils.getPdfDirectory());
		local.mkdirs();
		pdf(new File(local, "small.pdf"));
		openAccount(url.substring(0, url.length() - 1), 3);
		activity.findViewById(R.id.button1).performClick();
		upload(0);
		waitFor(() -> NetDocsController.entries.size() == 4 && !NetDocsController.transferring);
		assertArrayEquals(Files.readAllBytes(new File(local, "small.pdf").toPath()),
				Files.readAllBytes(new File(served, "small.pdf").toPath()));
	}

	/** Checks the picker's rows (the local PDFs, by name) and confirms. */
	private void upload(int... rows) throws Exception {
		// buttonBack opens the local PDF picker here.
		activity.findViewById(R.id.buttonBack).performClick();
		ListView picker = (ListView) activity.findViewById(R.id.netdocslocallist);
		for (int row : rows)
			clickRow(picker, row);
		activity.findViewById(R.id.netdoclocal_ok).performClick();
		settle();
	}

	@Test
	public void renameMovesTheItemUnlessTheNameIsTakenOrInvalid() throws Exception {
		openAccount();
		activity.findViewById(R.id.button1).performClick();
		clickRow(browserList(), 2);
		// "b" becomes b.pdf, which clashes with B.pdf because the name check ignores case.
		rename("b");
		assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
		rename("x/y");
		assertEquals("The name contains characters that are not allowed.", ShadowToast.getTextOfLatestToast());
		// Neither rejected name moved the file.
		assertTrue(new File(served, "a.pdf").exists());
		rename("renamed");
		waitFor(() -> new File(served, "renamed.pdf").exists() && listedNames().contains("renamed.pdf"));
		assertFalse(new File(served, "a.pdf").exists());
	}

	private void rename(String name) throws Exception {
		activity.findViewById(R.id.buttonZoom).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.rename_edit)).setText(name);
		dialog.findViewById(R.id.button1).performClick();
		settle();
	}

	@Test
	public void deleteRemovesTheSelectedItemsAfterConfirming() throws Exception {
		openAccount();
		activity.findViewById(R.id.button1).performClick();
		// Rows 1 and 2 are Sub and a.pdf. The folder is deleted with its contents.
		clickRow(browserList(), 1);
		clickRow(browserList(), 2);
		activity.findViewById(R.id.buttonSkip).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> NetDocsController.entries.size() == 1);
		assertEquals(Arrays.asList("B.pdf"), listedNames());
		assertFalse(new File(served, "Sub").exists() || new File(served, "a.pdf").exists());
	}

	@Test
	public void newFolderIsCreatedUnlessTheNameExists() throws Exception {
		openAccount();
		activity.findViewById(R.id.button1).performClick();
		// "sub" clashes with Sub, ignoring case.
		newFolder("sub");
		assertEquals("A folder with this name already exists.", ShadowToast.getTextOfLatestToast());
		newFolder("Reports");
		waitFor(() -> NetDocsController.entries.size() == 4);
		assertTrue(new File(served, "Reports").isDirectory());
		// The new folder sorts before Sub, with folders still ahead of files.
		assertEquals(Arrays.asList("Reports", "Sub", "a.pdf", "B.pdf"), listedNames());
	}

	private void newFolder(String name) throws Exception {
		activity.findViewById(R.id.buttonTrash).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text_input)).setText(name);
		dialog.findViewById(R.id.button1).performClick();
		settle();
	}

	@Test
	public void selectAllAndNoneUpdateTheCountAndDoneLeavesSelectionMode() throws Exception {
		openAccount();
		activity.findViewById(R.id.button1).performClick();
		TextView count = (TextView) activity.findViewById(R.id.textCount);
		activity.findViewById(R.id.toggle_selected_button).performClick();
		// Select all counts every listed entry: Sub, a.pdf and B.pdf.
		assertEquals("3", count.getText().toString());
		activity.findViewById(R.id.toggle_deselected_button).performClick();
		assertEquals("0", count.getText().toString());
		// connection_cancel_button acts as Done here.
		activity.findViewById(R.id.connection_cancel_button).performClick();
		assertFalse(NetDocsController.selectionMode);
	}

	@Test
	public void refreshListsWhatTheServerGained() throws Exception {
		openAccount();
		pdf(new File(served, "new.pdf"));
		// The refresh reads the folder again, so the file added on the server since the first
		// listing shows up.
		activity.findViewById(R.id.netdocserverfile_refresh).performClick();
		waitFor(() -> listedNames().contains("new.pdf"));
	}

	@Test
	public void editModeDeletesTheMarkedAccounts() throws Exception {
		ServerAccountManager mgr = new ServerAccountManager(Robolectric.buildActivity(Activity.class).create().get());
		mgr.saveRemoteAccount("One", url, USER, PASSWORD, "", 0);
		mgr.saveRemoteAccount("Two", url + "Sub/", USER, PASSWORD, "", 0);
		startOnNetworkTab();
		activity.findViewById(R.id.button_edit).performClick();
		// Delete stays disabled until at least one account is marked.
		assertFalse(activity.findViewById(R.id.button_delete).isEnabled());
		// In edit mode, row 0 is the first saved account, "One".
		clickRow(accountList(), 0);
		assertTrue(activity.findViewById(R.id.button_delete).isEnabled());
		activity.findViewById(R.id.button_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		List stored = new ServerAccountManager(activity).accounts;
		assertEquals(1, stored.size());
		assertEquals("Two", ((ServerAccount) stored.get(0)).name);
		activity.findViewById(R.id.button_done).performClick();
		// Two fixed rows plus the one remaining account.
		assertEquals(3, accountList().getAdapter().getCount());
	}

	@Test
	public void cancellingAListingReturnsToTheAccountsAndConnectivityRedrawsThem() throws Exception {
		openAccount();
		clickRow(browserList(), 1);
		// clickRow only idles the main looper, so the listing is still running and its progress
		// dialog is the latest one.
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.cancel();
		settle();
		// Cancelling the listing returns to the account screen (child 0).
		assertEquals(0, modes.getDisplayedChild());

		shadowOf((android.net.ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// With no active network, the broadcast makes the account list redraw its status row.
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		settle();
		View wifiRow = accountList().getAdapter().getView(0, null, accountList());
		assertTrue(((TextView) wifiRow.findViewById(R.id.main_info)).getText().toString().startsWith("Could not connect"));
	}

	// ---- helpers ----

	private void startOnNetworkTab() throws Exception {
		// setup() runs the full lifecycle. settle() before the tab click lets posted work run
		// first.
		activity = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		settle();
		activity.findViewById(R.id.tabFour).performClick();
		settle();
		modes = (ViewAnimator) activity.findViewById(R.id.modeSwitcher1);
	}

	/** A saved WebDAV account, opened from the account list. */
	private void openAccount() throws Exception {
		openAccount(url, 3);
	}

	private void openAccount(String address, int items) throws Exception {
		// Saved through a separate activity before MainViewActivity is built, so the tab reads it
		// from preferences at start.
		new ServerAccountManager(Robolectric.buildActivity(Activity.class).create().get())
				.saveRemoteAccount("My server", address, USER, PASSWORD, "", 0);
		startOnNetworkTab();
		// Row 2 is the first saved account, after the two fixed rows.
		clickRow(accountList(), 2);
		waitFor(() -> modes.getDisplayedChild() == 3 && NetDocsController.entries.size() == items);
	}

	private void fillForm(String title, String address, String user, String password) throws Exception {
		((EditText) activity.findViewById(R.id.webdav_title)).setText(title);
		((EditText) activity.findViewById(R.id.webdav_url)).setText(address);
		((EditText) activity.findViewById(R.id.webdav_username)).setText(user);
		((EditText) activity.findViewById(R.id.webdav_password)).setText(password);
		activity.findViewById(R.id.addressSubmitButton).performClick();
		settle();
	}

	private ListView accountList() {
		return (ListView) ((ViewGroup) modes.getChildAt(0)).findViewById(R.id.listView1);
	}

	private ListView browserList() {
		return (ListView) ((ViewGroup) modes.getChildAt(3)).findViewById(R.id.listView1);
	}

	private static void clickRow(ListView list, int position) throws Exception {
		// The adapter's row view is passed, so the click handler receives a real view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	private String pathHeader() {
		ListView list = browserList();
		// The path header is row 0 of the browser list.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.path_name_view)).getText().toString();
	}

	private static List<String> listedNames() {
		List<String> names = new ArrayList<String>();
		for (Object item : NetDocsController.entries)
			names.add(((NetDocItem) item).fileName);
		return names;
	}

	private static File webdavDir() {
		// The local folder that WebDAV downloads go into.
		return new File(ReaderFileUtils.getPdfDirectory(), "Webdav");
	}

	private Intent waitForStartedActivity() throws Exception {
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda hand back the intent, since a captured local must be
		// effectively final.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs what the app's background tasks post to the main thread until the condition holds. */
	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Up to 1500 rounds with a 20 ms sleep each, at least 30 s, before the AssertionError.
		for (int i = 0; i < 1500; i++) {
			settle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	private static void settle() throws InterruptedException {
		// One pass over the main looper only. Results of background HTTP work are awaited with
		// waitFor().
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pdf(File file) throws IOException {
		// Saves a valid one-page PDF. try-with-resources closes the document.
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(file);
		}
	}

	private static void deleteTree(File dir) {
		// Children are deleted before their folder, because a folder that still has entries is not
		// removed.
		for (File f : dir.listFiles()) {
			if (f.isDirectory())
				deleteTree(f);
			f.delete();
		}
	}

	private static Field staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
