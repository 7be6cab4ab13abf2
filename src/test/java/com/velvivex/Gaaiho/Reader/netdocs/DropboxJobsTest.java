/*
 * Drives the network tab's Dropbox jobs under Robolectric against a temporary folder that the
 * "dropbox.folder" property points at, seeded with Docs/Report.pdf and notes.txt. start() clears
 * the tab's statics, then builds MainViewActivity and switches to the fourth tab. signIn() and
 * openAccount() must run, in that order, before any file job. Each tap, button press or dialog
 * entry is followed by settle(), so background tasks and what they post to the main thread are
 * done before the asserts. The asserts read both NetDocsController.entries and the folder on disk.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.TestHost;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Dropbox jobs from the network tab, on a folder that stands for the account (the sign-in
 * stand-in hands out the folder that the system property "dropbox.folder" names).
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxJobsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Root of the account's files. Its absolute path is the path the saved account record holds.
	 */
	private File box;
	private ActivityController<MainViewActivity> main;
	private MainViewActivity home;
	/**
	 * Both lists are listView1 inside different children of modeSwitcher1: child 0 is the account
	 * screen and child 3 is the file browser.
	 */
	private ListView accounts, files;

	@Before
	public void setUp() throws Exception {
		TestHost.prepare();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		box = tmp.newFolder("Box");
		write(new File(box, "Docs/Report.pdf"), "%PDF remote");
		write(new File(box, "notes.txt"), "x");
		// Set before start(), so the sign-in run from the first test step already finds the
		// folder.
		System.setProperty("dropbox.folder", box.getAbsolutePath());
		start();
	}

	private void start() throws Exception {
		// Each test is a fresh start of the app: the statics the tab keeps across activities go.
		for (String name : new String[] { "mgr", "adapter", "mode" }) {
			Field f = NetDocsTab.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, name.equals("mode") ? (Object) 0 : null);
		}
		NetDocsController.currentAccount = null;
		NetDocsController.selectionMode = false;
		ServerAccountManager.session = null;
		AuthActivity.result = null;
		main = Robolectric.buildActivity(MainViewActivity.class).setup();
		home = main.get();
		// The settle() after the tab click lets the account list load before its views are looked
		// up.
		home.findViewById(R.id.tabFour).performClick();
		settle();
		ViewGroup screens = (ViewGroup) home.findViewById(R.id.modeSwitcher1);
		accounts = (ListView) screens.getChildAt(0).findViewById(R.id.listView1);
		files = (ListView) screens.getChildAt(3).findViewById(R.id.listView1);
	}

	private static void write(File f, String text) throws Exception {
		// Parent folders are created first, so nested paths such as Docs/Sub/inner.pdf can be
		// written in one call.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** Runs the main looper until the app's background tasks have been quiet for a while. */
	private static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int quiet = 0, i = 0; quiet < 5 && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Counts consecutive rounds with no running or queued AsyncTask. A busy round resets
			// the count to 0, so five quiet rounds in a row are needed. After 1000 rounds the loop
			// gives up without failing.
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(10);
		}
	}

	/** Add-server row, then the Dropbox row; the sign-in returns and the tab shows again. */
	private void signIn() throws Exception {
		returnFromSignIn();
		settle();
	}

	private void returnFromSignIn() {
		// Row 1 of the account list is the add-server row. Menu row 2 is the Dropbox entry.
		accounts.performItemClick(null, 1, 1);
		((ListView) home.findViewById(R.id.menuList)).performItemClick(null, 2, 2);
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The sign-in activity has to finish as soon as it is set up. Pause and resume then hand
		// its result back to the tab.
		assertTrue(Robolectric.buildActivity(AuthActivity.class, signIn).setup().get().isFinishing());
		main.pause().resume();
	}

	private void openAccount() throws Exception {
		signIn();
		// Row 2 is the first saved account, after the two fixed rows.
		accounts.performItemClick(null, 2, 2);
		settle();
	}

	private static List<String> names() {
		List<String> out = new ArrayList<String>();
		for (Object o : NetDocsController.entries) out.add(((NetDocItem) o).fileName);
		return out;
	}

	/** A tap on the row of that name (a check in selection mode). */
	private void tap(String name) throws Exception {
		// The +1 skips the path header in row 0. For example, "Docs" at index 0 of entries is row
		// 1. A name that is not listed gives -1 + 1 = 0, which taps the header.
		int row = names().indexOf(name) + 1;
		// The row view comes from the adapter rather than null, so the click handler receives a
		// real view.
		files.performItemClick(files.getAdapter().getView(row, null, files), row, row);
		settle();
	}

	private void button(int id) throws Exception {
		home.findViewById(id).performClick();
		settle();
	}

	/** Types into the open input dialog and confirms. */
	private void type(int field, String text) throws Exception {
		// The latest dialog is the one the preceding button opened. button1 inside it confirms.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(R.id.button1).performClick();
		settle();
	}

	@Test
	public void signInSavesTheFolderAccountOnce() throws Exception {
		signIn();
		// Two fixed rows plus the new account. The second sign-in must leave the count at 3, so no
		// duplicate is saved.
		assertEquals(3, accounts.getAdapter().getCount());
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("ServerAccountsPrefs", 0)
				.getString("ServerAccount1", "");
		// The record is five newline-separated fields, holding the account name, user and folder
		// path.
		assertEquals("1\nBox\nBox@localhost\n" + box.getAbsolutePath() + "\n0", saved);
		signIn();
		assertEquals(3, accounts.getAdapter().getCount());
	}

	@Test
	public void signInBesideASavedWebdavAccountSavesTheFolderAccount() throws Exception {
		new ServerAccountManager(home).saveRemoteAccount("Dav", "http://localhost/dav/", "u", "p", "", 0);
		// The restart makes start() reload accounts from preferences, so the count is 2 fixed rows
		// plus the WebDAV and folder accounts.
		main.pause().stop().destroy();
		start();
		signIn();
		assertEquals(4, accounts.getAdapter().getCount());
	}

	@Test
	public void closingTheAppWhileTheAccountIsReadSavesNothing() throws Exception {
		returnFromSignIn();
		// Finishing before the read completes must leave only the two fixed rows.
		home.finish();
		main.pause();
		settle();
		assertEquals(2, accounts.getAdapter().getCount());
	}

	@Test
	public void browseFoldersAndOpenARemotePdf() throws Exception {
		openAccount();
		// notes.txt is not listed at the root. Only the folder shows.
		assertEquals(Arrays.asList("Docs"), names());
		tap("Docs");
		assertEquals(Arrays.asList("Report.pdf"), names());
		// Back goes up one folder rather than leaving the browser.
		home.onBackPressed();
		settle();
		assertEquals(Arrays.asList("Docs"), names());
		tap("Docs");
		tap("Report.pdf");
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File local = new File(viewer.getStringExtra("FileExplorerReturnData"));
		// An opened remote PDF is downloaded into the Dropbox folder under the local PDF
		// directory, and that path goes to the viewer.
		assertEquals(new File(ReaderFileUtils.getPdfDirectory(), "Dropbox/Report.pdf"), local);
		assertEquals("%PDF remote", read(local));
	}

	@Test
	public void newFolderRenameDelete() throws Exception {
		openAccount();
		tap("Docs");
		// Here buttonTrash opens the new-folder input.
		button(R.id.buttonTrash);
		type(R.id.text_input, "Sub");
		assertTrue(new File(box, "Docs/Sub").isDirectory());
		// The new folder is listed before the PDF.
		assertEquals(Arrays.asList("Sub", "Report.pdf"), names());

		// button1 enters selection mode, so the next tap checks the row instead of opening it.
		button(R.id.button1);
		tap("Report.pdf");
		button(R.id.buttonZoom);
		// The typed name gets the .pdf extension back: "Final" becomes Final.pdf.
		type(R.id.rename_edit, "Final");
		assertEquals(Arrays.asList("Sub", "Final.pdf"), names());

		tap("Sub");
		// buttonSkip asks before deleting. The positive button confirms.
		button(R.id.buttonSkip);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(Arrays.asList("Final.pdf"), Arrays.asList(new File(box, "Docs").list()));
		assertEquals(Arrays.asList("Final.pdf"), names());
	}

	@Test
	public void downloadSelectionAndUploadAsksBeforeReplacing() throws Exception {
		write(new File(box, "Docs/Sub/inner.pdf"), "%PDF inner");
		write(new File(box, "Docs/Sub/skip.txt"), "x");
		openAccount();
		tap("Docs");
		button(R.id.button1);
		tap("Sub");
		// Downloading the folder copies only its PDFs, so skip.txt stays behind. The local folder
		// is expected under the lowercase name "sub".
		button(R.id.buttonShare);
		File dropbox = new File(ReaderFileUtils.getPdfDirectory(), "Dropbox");
		assertEquals(Arrays.asList("inner.pdf"), Arrays.asList(new File(dropbox, "sub").list()));

		write(new File(ReaderFileUtils.getPdfDirectory(), "Report.pdf"), "%PDF local");
		write(new File(ReaderFileUtils.getPdfDirectory(), "New.pdf"), "%PDF new");
		// Report.pdf already exists remotely, so the upload asks before replacing it.
		upload("Report.pdf");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Files with the same names are already in this folder. Replace them?",
				((TextView) confirm.findViewById(R.id.message)).getText().toString());
		// Declining must leave the remote file as it was.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("%PDF remote", read(new File(box, "Docs/Report.pdf")));
		upload("Report.pdf");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("%PDF local", read(new File(box, "Docs/Report.pdf")));
		upload("New.pdf");
		// New.pdf has no name clash, so it uploads without a dialog.
		assertEquals("%PDF new", read(new File(box, "Docs/New.pdf")));
	}

	/** Checks the local PDF of that name in the upload picker and confirms. */
	private void upload(String name) throws Exception {
		button(R.id.buttonBack);
		// The picker's rows follow the full paths in ListSelectionController.files, so the row
		// index is the path's index.
		int pick = ListSelectionController.files.indexOf(ReaderFileUtils.getPdfDirectory() + "/" + name);
		((ListView) home.findViewById(R.id.netdocslocallist)).performItemClick(null, pick, pick);
		button(R.id.netdoclocal_ok);
	}

	@Test
	public void aRenameOntoAFileAddedMeanwhileShowsTheConflict() throws Exception {
		openAccount();
		tap("Docs");
		// Added after the listing was read, so the rename passes the name check in the list and
		// fails at the move.
		write(new File(box, "Docs/Final.pdf"), "%PDF other");
		button(R.id.button1);
		tap("Report.pdf");
		button(R.id.buttonZoom);
		type(R.id.rename_edit, "Final");
		assertEquals("Exception in 2/files/move_v2: to/conflict/file/", ShadowToast.getTextOfLatestToast());
		// The failed move leaves the source file untouched.
		assertEquals("%PDF remote", read(new File(box, "Docs/Report.pdf")));
	}

	@Test
	public void anAccountWhoseFolderIsGoneShowsTheErrorOnOpening() throws Exception {
		signIn();
		// The saved account stays while its folder is deleted.
		tmp.delete();
		accounts.performItemClick(null, 2, 2);
		settle();
		assertEquals("invalid_access_token/", ShadowToast.getTextOfLatestToast());
		// A failed open leaves the listing empty.
		assertTrue(NetDocsController.entries.isEmpty());
	}
}
