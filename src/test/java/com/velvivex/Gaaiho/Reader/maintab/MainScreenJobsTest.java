/*
 * Runs MainViewActivity under Robolectric and clicks through its jobs: switching tabs by tap and
 * swipe, scanning a Docs folder under external storage for PDFs, sorting, opening from the local,
 * recent and search lists, single-file and multi-select actions, clearing recent files, and the
 * settings tab. setUp resets the app statics that outlive an activity and empties Docs; each test
 * then writes PDFs with chosen modification times, calls start and acts. After each UI step,
 * settle waits for the scan thread, idles the main looper and draws the window, so lists and page
 * scrolls are in place before the assertions read adapter rows, dialogs or started intents.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.AboutActivity;
import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderSettings;
import com.velvivex.Gaaiho.Reader.TestHost;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, from MainViewActivity as a user clicks through them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	/**
	 * Kept so tearDown can take the activity through pause, stop and destroy.
	 */
	private ActivityController<MainViewActivity> controller;
	private Activity act;
	private File docs;

	@Before
	public void setUp() throws Exception {
		TestHost.prepare();
		// Reports external storage as mounted before anything scans it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The scan root is fixed when DataStore loads; the app's statics outlive one test's activity.
		docs = new File(DataStore.externalRoot, "Docs");
		// Each test starts from an empty Docs folder, whatever earlier tests wrote there.
		deleteTree(docs);
		// These statics keep their values between tests in one process, so they are reset to a
		// first launch: no mode, auto-load on, no adapters, an empty recent list and auto search
		// on.
		MainViewActivity.initialMode = TabMode.NONE;
		MainTabController.autoLoadDisabled = false;
		MainTabController2.fileListAdapter = null;
		RecentFilesTab.recentFileList = null;
		RecentFilesTab.recentFiles.clear();
		MainSearchPanel.searchAdapter = null;
		MainSearchPanel.autoSearch = true;
	}

	/**
	 * Depth first, so children go before their folder, since File.delete removes only empty
	 * folders; listFiles returns null for a plain file or a missing path, which ends the recursion
	 * there.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}

	/**
	 * Writes a two-page PDF with an author and a title under Docs, creating parent folders first;
	 * the info test reads these back and the date sorts use the modification time, given in epoch
	 * milliseconds.
	 */
	private File pdf(String path, long modified) throws Exception {
		File f = new File(docs, path);
		f.getParentFile().mkdirs();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.addPage(new PDPage());
			doc.getDocumentInformation().setAuthor("Ann Author");
			doc.getDocumentInformation().setTitle("Two pages");
			doc.save(f);
		}
		// Set after saving, because writing the file would otherwise leave its time at the moment
		// of the save.
		f.setLastModified(modified);
		return f;
	}

	private void start() throws Exception {
		// setup takes the activity through create, start and resume before the first settle.
		controller = Robolectric.buildActivity(MainViewActivity.class).setup();
		act = controller.get();
		settle();
	}

	@After
	public void tearDown() {
		// Stays null when a test fails before start.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Lets the scan thread work, runs the main looper and draws, so that page scrolls finish. */
	private void settle() throws Exception {
		// Six rounds, so work queued during one round gets a later round to run in.
		for (int i = 0; i < 6; i++) {
			// Polls every 10 ms until the data store clears scanThread, so the list has the scan
			// results before the looper runs.
			while (MainTabController2.dataStore.scanThread != null)
				Thread.sleep(10);
			// Advances the main looper's clock by 300 ms, running every task due in that time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
			View root = act.getWindow().getDecorView();
			// Draws the whole window into an off-screen bitmap of its size, the draw pass that
			// page scrolls need in order to finish.
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	private void click(int id) throws Exception {
		act.findViewById(id).performClick();
		settle();
	}

	private static String text(Object o) {
		// Header entries appear as the folder's last name in brackets, such as [Docs] or [Sub];
		// files use toString, which the assertions expect to be the name without its extension.
		return o instanceof ReaderFileEntry && ((ReaderFileEntry) o).isHeader()
				? "[" + new File(((ReaderFileEntry) o).getPath()).getName() + "]" : String.valueOf(o);
	}

	private static List<String> rows(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(text(adapter.getItem(i)));
		return names;
	}

	private ListView list() {
		return (ListView) act.findViewById(R.id.list);
	}

	private int row(ListView view, String name) {
		// indexOf gives -1 for a name not in the list.
		return rows(view.getAdapter()).indexOf(name);
	}

	private void rowAction(String name, int action) throws Exception {
		int position = row(list(), name);
		// getChildAt takes a visible index, so the adapter position is shifted by the first
		// visible one; the row's action button opens the menu, and the menu item is clicked next.
		list().getChildAt(position - list().getFirstVisiblePosition()).findViewById(R.id.fileAction).performClick();
		settle();
		click(action);
	}

	private void clickRow(ListView view, String name) {
		int position = row(view, name);
		// Passes the position as both the position and the id of the click.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
	}

	private String openedPath() {
		// Opening a file is expected to start the viewer activity with the path in the
		// FileExplorerReturnData extra.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GaaihoViewerActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("FileExplorerReturnData");
	}

	private void confirm() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private void drag(View view, float from, float to) throws Exception {
		// A swipe at y 20: down at from, six moves in equal steps 10 ms apart, then up at to after
		// 70 ms; from 900 to 0 moves x by 150 per step.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 20, 0));
		for (int i = 1; i <= 6; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 6, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, to, 20, 0));
		settle();
	}

	@Test
	public void tabsByTapAndSwipe_firstRunHintGoesOnTouch() throws Exception {
		start();
		View hint = act.findViewById(R.id.firstopen);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Any touch on the first-run hint hides it and stores FirstOpen as false.
		hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.INVISIBLE, hint.getVisibility());
		assertFalse(ReaderSettings.getPrefs().getBoolean("FirstOpen", true));
		assertEquals(TabMode.HOME, MainViewActivity.initialMode); // no recent files: the local list

		click(R.id.tabThree);
		assertEquals(TabMode.BOOK, MainViewActivity.initialMode);
		View pages = ((ViewGroup) act.findViewById(R.id.pages)).getChildAt(0);
		int width = pages.getWidth();
		// Swiping left from 90% of the page width moves from the book tab to the library tab.
		drag(pages, width * 0.9f, 0);
		assertEquals(TabMode.LIBRARY, MainViewActivity.initialMode);
		// The same swipe on the library's scroll view moves on to the web tab.
		drag(act.findViewById(R.id.favscroll), width * 0.9f, 0);
		assertEquals(TabMode.WEB, MainViewActivity.initialMode);
		click(R.id.tabSix);
		assertEquals(TabMode.HOME, MainViewActivity.initialMode);
	}

	@Test
	public void scanListsPdfsUnderTheirFolders_refreshFindsNewOnes() throws Exception {
		pdf("b.pdf", 2000000000000L);
		pdf("a.PDF", 1000000000000L);
		pdf("Sub/c.pdf", 1000000000000L);
		new File(docs, "notes.txt").createNewFile();
		start();
		// b is newer, yet the name sort puts a first, and the upper-case .PDF extension still
		// counts; notes.txt is left out, and Sub's file follows under its own header.
		assertEquals(Arrays.asList("[Docs]", "a", "b", "[Sub]", "c"), rows(list().getAdapter()));

		pdf("Sub/d.pdf", 1000000000000L);
		// tool_four rescans, and d appears under Sub.
		click(R.id.tool_four);
		assertEquals(Arrays.asList("[Docs]", "a", "b", "[Sub]", "c", "d"), rows(list().getAdapter()));
	}

	@Test
	public void sortByNameAndByDate() throws Exception {
		pdf("a.pdf", 3000000000000L);
		pdf("b.pdf", 1000000000000L);
		pdf("c.pdf", 2000000000000L);
		start();
		click(R.id.tool_three);
		click(R.id.action2);
		// a is newest, b oldest and c in between, so action2 gives names descending, action3
		// oldest first, action4 newest first and action1 names ascending.
		assertEquals(Arrays.asList("[Docs]", "c", "b", "a"), rows(list().getAdapter()));
		// Choosing an order also hides the more view.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.more).getVisibility());
		click(R.id.tool_three);
		click(R.id.action3);
		assertEquals(Arrays.asList("[Docs]", "b", "c", "a"), rows(list().getAdapter()));
		click(R.id.tool_three);
		click(R.id.action4);
		assertEquals(Arrays.asList("[Docs]", "a", "c", "b"), rows(list().getAdapter()));
		click(R.id.tool_three);
		click(R.id.action1);
		assertEquals(Arrays.asList("[Docs]", "a", "b", "c"), rows(list().getAdapter()));
	}

	@Test
	public void openFromTheLocalRecentAndSearchLists() throws Exception {
		File a = pdf("a.pdf", 1000000000000L);
		File b = pdf("b.pdf", 1000000000000L);
		// Recorded before start, so the recent tab has b to show.
		RecentFilesTab.addRecentFile(b.getPath(), false);
		start();
		click(R.id.tabTwo);
		clickRow(list(), "a");
		assertEquals(a.getPath(), openedPath());

		click(R.id.tabThree);
		clickRow((ListView) act.findViewById(R.id.recent_file_list), "b");
		assertEquals(b.getPath(), openedPath());

		click(R.id.tab_button_browse);
		((EditText) act.findViewById(R.id.search_edit)).setText("b");
		settle();
		clickRow((ListView) act.findViewById(R.id.search_result), "b");
		assertEquals(b.getPath(), openedPath());
	}

	@Test
	public void searchFileNames() throws Exception {
		pdf("report.pdf", 1000000000000L);
		pdf("Sub/summary.pdf", 1000000000000L);
		pdf("Sub/notes.pdf", 1000000000000L);
		start();
		click(R.id.tool_two);
		EditText box = (EditText) act.findViewById(R.id.search_edit);
		box.setText("R");
		settle();
		ListView results = (ListView) act.findViewById(R.id.search_result);
		// R matches anywhere in a name regardless of case: report and summary contain it and notes
		// does not; Sub's file is found too.
		assertEquals(Arrays.asList("report", "summary"), rows(results.getAdapter()));
		box.setText("zzz");
		settle();
		// With no results the container shows its second child.
		assertEquals(1, ((android.widget.ViewAnimator) act.findViewById(R.id.searchresult_container)).getDisplayedChild());
		click(R.id.search_cancel);
		// Cancel takes the search box out of the layout.
		assertEquals(null, act.findViewById(R.id.search_edit));
	}

	@Test
	public void renameDeleteShareAndInfoOfOneFile() throws Exception {
		pdf("a.pdf", 1000000000000L);
		pdf("b.pdf", 1000000000000L);
		pdf("c.pdf", 1000000000000L);
		start();

		rowAction("b", R.id.file_action1);
		Dialog rename = ShadowDialog.getLatestDialog();
		EditText name = (EditText) rename.findViewById(R.id.rename_edit);
		// The field is prefilled with the name without its extension.
		assertEquals("b", name.getText().toString());
		name.setText("a");
		rename.findViewById(R.id.button1).performClick(); // the input dialog's confirm button
		settle();
		// a.pdf already exists, so the rename is refused and the dialog stays open until
		// dismissed.
		assertTrue("an existing name is refused", new File(docs, "b.pdf").exists());
		ShadowDialog.getLatestDialog().dismiss();
		rowAction("b", R.id.file_action1);
		rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.rename_edit)).setText("report");
		rename.findViewById(R.id.button1).performClick();
		settle();
		assertTrue(new File(docs, "report.pdf").exists());
		// The renamed entry keeps its place in the list and is not moved by the name sort.
		assertEquals(Arrays.asList("[Docs]", "a", "report", "c"), rows(list().getAdapter()));

		rowAction("a", R.id.file_action2);
		confirm();
		assertFalse(new File(docs, "a.pdf").exists());
		assertEquals(Arrays.asList("[Docs]", "report", "c"), rows(list().getAdapter()));

		rowAction("c", R.id.file_action3);
		// Sharing goes through a chooser whose EXTRA_INTENT holds the SEND intent.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("application/pdf", share.getType());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Docs/c.pdf"));

		rowAction("c", R.id.file_action4);
		// Collects every text in the info dialog: the file name, folder, title, author and page
		// count 2.
		List<String> info = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
		assertTrue(info.toString(), info.containsAll(Arrays.asList("c.pdf", docs.getPath(), "Two pages", "Ann Author", "2")));
	}

	/**
	 * Depth first, collecting the text of every TextView in the tree, subclasses such as buttons
	 * and edit fields included.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void multiSelectCheckShareRenameInfoDelete() throws Exception {
		pdf("a.pdf", 1000000000000L);
		pdf("Sub/b.pdf", 1000000000000L);
		start();
		// tool_one switches the list into multi-select.
		click(R.id.tool_one);
		click(R.id.normal_fileCountLayout); // check all
		assertEquals("2", ((TextView) act.findViewById(R.id.fileCount)).getText().toString());
		click(R.id.layout_copy); // share the checked
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		// Both checked files go into one SEND_MULTIPLE intent, Sub's file included.
		assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
		click(R.id.selected_fileCountLayout); // uncheck all
		assertEquals("0", ((TextView) act.findViewById(R.id.fileCount)).getText().toString());

		// After unchecking all, tapping b checks it alone, so the rename dialog is prefilled with
		// b.
		clickRow(list(), "b");
		click(R.id.layout_rename);
		Dialog rename = ShadowDialog.getLatestDialog();
		assertEquals("b", ((EditText) rename.findViewById(R.id.rename_edit)).getText().toString());
		rename.dismiss();
		click(R.id.layout_move); // delete the checked
		confirm();
		assertFalse(new File(docs, "Sub/b.pdf").exists());
		// Sub's header goes once its last file is deleted.
		assertEquals(Arrays.asList("[Docs]", "a"), rows(list().getAdapter()));
		click(R.id.back_button);
		// Back leaves select mode and returns the adapter to browsing.
		assertEquals(ListMode.BROWSE, MainTabController2.fileListAdapter.getMode());
	}

	@Test
	public void recentFilesFromTheViewer_openAndClear() throws Exception {
		File a = pdf("a.pdf", 1000000000000L);
		File b = pdf("b.pdf", 1000000000000L);
		RecentFilesTab.addRecentFile(a.getPath(), false); // as the viewer does on opening
		RecentFilesTab.addRecentFile(b.getPath(), false);
		start();
		assertEquals(TabMode.BOOK, MainViewActivity.initialMode); // recent files exist: start there
		ListView recent = (ListView) act.findViewById(R.id.recent_file_list);
		// The recent list shows the newest first: b was added last.
		assertEquals(Arrays.asList("b", "a"), rows(recent.getAdapter()));
		clickRow(recent, "a");
		assertEquals(a.getPath(), openedPath());

		click(R.id.tab_button_clear);
		confirm();
		assertEquals(0, recent.getAdapter().getCount());
		// Clearing removes the stored RecentFile0 entry while the files themselves stay on disk.
		assertFalse(ReaderSettings.getPrefs().contains("RecentFile0"));
		assertTrue("the files stay", a.exists() && b.exists());
	}

	/**
	 * Returns the first ListView, in depth-first order, whose context is a SettingsActivity, or
	 * null if there is none.
	 */
	private static ListView settingsList(View v) {
		if (v instanceof ListView && v.getContext() instanceof SettingsActivity)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = settingsList(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void settingsTabAndAbout() throws Exception {
		start();
		click(R.id.tabFive);
		assertEquals(TabMode.WEB, MainViewActivity.initialMode);
		ListView prefs = settingsList(act.getWindow().getDecorView());
		// Stays -1 if no preference has the keyAbout key.
		int about = -1;
		for (int i = 0; i < prefs.getAdapter().getCount(); i++)
			if ("keyAbout".equals(((Preference) prefs.getAdapter().getItem(i)).getKey()))
				about = i;
		prefs.performItemClick(null, about, about);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		// Builds the About screen from the started intent, since Robolectric records the intent
		// without launching the activity.
		Activity aboutScreen = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertTrue(texts(aboutScreen.getWindow().getDecorView(), new ArrayList<String>()).contains("PDF Reader"));
	}
}
