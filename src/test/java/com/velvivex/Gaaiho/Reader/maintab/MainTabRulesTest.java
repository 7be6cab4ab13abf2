/*
 * Checks the rules beneath the main screen without launching it: FileListAdapter sorting and
 * removal within folder groups, the invalid-character check and RenameDialog's name handling, and
 * the RecentFilesTab list stored in preferences under numbered keys with a view state per entry.
 * setUp builds a plain Activity to serve as context and resets the recent list's statics. Several
 * steps clear the in-memory recentFiles to force a reload from preferences, so the checks cover
 * what was written as well as what is held in memory.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.ReaderSettings;
import com.velvivex.Gaaiho.Reader.ViewMode2;
import com.velvivex.Gaaiho.Reader.ViewModeInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the main screen's jobs: sort orders, rename names, the recent-file list. */
@RunWith(RobolectricTestRunner.class)
public class MainTabRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecentFilesTab.recentFiles.clear();
		// A fresh adapter, so entries from an earlier test cannot show.
		RecentFilesTab.recentFileList = new FileListAdapter(activity, false, null);
	}

	private static List<String> names(FileListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		// Headers become H and files their toString, the name without .pdf.
		for (Object o : adapter.items)
			names.add(((ReaderFileEntry) o).isHeader() ? "H" : o.toString());
		return names;
	}

	@Test
	public void listSortsByNameAndDateWithinEachFolder() {
		FileListAdapter adapter = new FileListAdapter(activity, false, null);
		// Single-path entries are folder headers; the third argument of a file entry orders the
		// date sorts (b 2, A 3, d 1, c 5).
		adapter.addItems(Arrays.asList(new ReaderFileEntry("/one"), new ReaderFileEntry("b.pdf", "/one/b.pdf", 2, 0),
				new ReaderFileEntry("A.pdf", "/one/A.pdf", 3, 0), new ReaderFileEntry("/two"),
				new ReaderFileEntry("d.pdf", "/two/d.pdf", 1, 0), new ReaderFileEntry("c.pdf", "/two/c.pdf", 5, 0)));
		// Sorting stays within each header's group, and the name sort ignores case, so A comes
		// before b.
		adapter.sortByName(true);
		assertEquals(Arrays.asList("H", "A", "b", "H", "c", "d"), names(adapter));
		adapter.sortByName(false);
		assertEquals(Arrays.asList("H", "b", "A", "H", "d", "c"), names(adapter));
		// Date ascending: b (2) before A (3), and d (1) before c (5); false reverses the order.
		adapter.sortByDate(true);
		assertEquals(Arrays.asList("H", "b", "A", "H", "d", "c"), names(adapter));
		adapter.sortByDate(false);
		assertEquals(Arrays.asList("H", "A", "b", "H", "c", "d"), names(adapter));

		// Position 5 is d, in the order H, A, b, H, c, d.
		adapter.removeItemAt(5); // a folder keeps its header while it has files
		assertEquals(Arrays.asList("H", "A", "b", "H", "c"), names(adapter));
		adapter.removeItemAt(4); // its last file takes the header along
		assertEquals(Arrays.asList("H", "A", "b"), names(adapter));
	}

	@Test
	public void renameKeepsTheExtensionAndRefusesUnchangedOrBadNames() {
		// A colon or a question mark is refused, while spaces and dots pass in file names.
		assertTrue(MainViewActivity.containsInvalidChars("a:b", false));
		assertTrue(MainViewActivity.containsInvalidChars("why?", false));
		assertFalse(MainViewActivity.containsInvalidChars("report v2.pdf", false));
		assertTrue(MainViewActivity.containsInvalidChars("report.pdf", true)); // folder names: no dot

		final List<String> renamed = new ArrayList<String>();
		RenameDialog dialog = new RenameDialog(activity, new RenameCallback() {
			public void onRename(String newName) { renamed.add(newName); }
			public void onCancel() { }
		}, "report.final.pdf", false, false);
		EditText name = (EditText) dialog.inputDialog.contentView.findViewById(R.id.rename_edit);
		assertEquals("report.final", name.getText().toString());
		// Confirm stays disabled while the name, once trimmed, is unchanged or blank.
		assertFalse(dialog.inputDialog.confirmButton.isEnabled());
		name.setText("  report.final ");
		assertFalse(dialog.inputDialog.confirmButton.isEnabled());
		name.setText("   ");
		assertFalse(dialog.inputDialog.confirmButton.isEnabled());
		name.setText(" summary ");
		assertTrue(dialog.inputDialog.confirmButton.isEnabled());
		// The trimmed name gets .pdf back before it reaches the callback.
		dialog.inputDialog.confirmButton.performClick();
		// Runs the callback that the confirm click posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("summary.pdf"), renamed);
	}

	private File file(String name) throws Exception {
		return tmp.newFile(name);
	}

	/**
	 * The page argument goes into left, so each entry's state can be told apart after a reload.
	 */
	private static ViewModeInfo state(int page) {
		ViewModeInfo info = new ViewModeInfo();
		info.mode = ViewMode2.FIT_TO_SCREEN;
		info.scale = 1.5f;
		info.left = page;
		info.top = 10;
		info.page = 20;
		return info;
	}

	@Test
	public void recentListKeepsNewestFirstWithViewStates() throws Exception {
		String a = file("a.pdf").getPath(), b = file("b.pdf").getPath(), c = file("c.pdf").getPath();
		RecentFilesTab.addRecentFile(a, false);
		RecentFilesTab.addRecentFile(b, false);
		RecentFilesTab.addRecentFile(c, false);
		RecentFilesTab.setRecentViewState(a, state(3));
		RecentFilesTab.setRecentViewState(b, state(4));
		RecentFilesTab.addRecentFile(a, false); // reopened: to the top, its state starts anew
		assertNull(RecentFilesTab.getRecentViewState(a));
		// Numbered keys hold the list newest first: the reopened a, then c, then b.
		assertEquals(Arrays.asList(a, c, b), Arrays.asList(ReaderSettings.getPrefs().getString("RecentFile0", null),
				ReaderSettings.getPrefs().getString("RecentFile1", null), ReaderSettings.getPrefs().getString("RecentFile2", null)));

		RecentFilesTab.removeRecentFile(c); // later entries move up with their states
		RecentFilesTab.recentFiles.clear(); // read back from the preferences
		assertEquals(b, ReaderSettings.getPrefs().getString("RecentFile1", null));
		// Only a and b remain, in slots 0 and 1.
		assertFalse(ReaderSettings.getPrefs().contains("RecentFile2"));
		// b's state moved with it to slot 1: mode, left 4 and scale 1.5 come back.
		ViewModeInfo back = RecentFilesTab.getRecentViewState(b);
		assertEquals(ViewMode2.FIT_TO_SCREEN, back.mode);
		assertEquals(4, back.left);
		assertEquals(1.5f, back.scale, 0f);

		// With RecentPageNum1 at -1, b's state still keeps its mode, but left and scale come back
		// as zero.
		ReaderSettings.getPrefs().edit().putInt("RecentPageNum1", -1).commit(); // a bad saved value
		RecentFilesTab.recentFiles.clear();
		back = RecentFilesTab.getRecentViewState(b);
		assertEquals(ViewMode2.FIT_TO_SCREEN, back.mode);
		assertEquals(0, back.left);
		assertEquals(0f, back.scale, 0f);

		// A file in the reader's cache folder.
		File cached = new File(ReaderFileUtils.getCacheDirPath(), "attached.pdf");
		RecentFilesTab.addRecentFile(cached.getPath(), false); // cache files are never recorded
		assertFalse(ReaderSettings.getPrefs().getAll().containsValue(cached.getPath()));
		new File(a).delete(); // gone files drop out
		RecentFilesTab.recentFiles.clear();
		assertNull(RecentFilesTab.getRecentViewState(a));
		// Only b remains after a.pdf is deleted and the list is reloaded.
		assertEquals(1, RecentFilesTab.recentFiles.size());
		// b's slot now lies behind its place in the list: its state and its removal go to that slot
		RecentFilesTab.setRecentViewState(b, state(5));
		RecentFilesTab.recentFiles.clear();
		// The state set after the reload is read back from b's slot.
		assertEquals(5, RecentFilesTab.getRecentViewState(b).left);
		RecentFilesTab.removeRecentFile(b);
		// Removing b empties the list.
		assertEquals(0, RecentFilesTab.recentFiles.size());
	}
}
