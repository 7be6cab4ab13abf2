/*
 * Robolectric tests of how a bookmark added to a new PDF is kept. Pausing the viewer writes the
 * bookmark into the file. Leaving with back brings up a save prompt: the positive answer writes
 * the change to a copy under external storage and leaves the original as it was, and the negative
 * answer writes nothing. openAndChange must run first, because it sets the shared pdf and viewer
 * fields. leave then answers the prompt and pauses through the fixture's controller, and
 * bookmarksIn opens a file in a fresh viewer and counts its bookmark rows.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.velvivex.Gaaiho.Reader.DialogsFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Saving: on pause, and the save prompt when leaving a changed document. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File pdf;
	private GaaihoViewerActivity viewer;

	/** Opens a new PDF and changes it: a bookmark "Mark". */
	private void openAndChange() throws Exception {
		pdf = DialogsFixture.pdf(tmp.newFile("doc.pdf"), null);
		viewer = DialogsFixture.open(pdf);
		DialogsFixture.addBookmark(viewer, "Mark");
		// The document must count as modified, or back would close the viewer without the prompt.
		assertTrue(viewer.getPageView().isDocModified());
	}

	/** Answers the prompt that back brings up, and lets the viewer close. */
	private void leave(int button) throws Exception {
		viewer.onBackPressed();
		settle();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// The message is checked so that the button clicked next belongs to the save prompt and
		// not to another dialog.
		assertEquals(viewer.getString(R.string.viewer_save_prompt),
				((TextView) prompt.findViewById(R.id.message)).getText().toString());
		prompt.getButton(button).performClick();
		settle();
		assertTrue(viewer.isFinishing());
		DialogsFixture.controller.pause();
		settle();
	}

	/** The bookmarks that the viewer finds in the file. */
	private static int bookmarksIn(File file) throws Exception {
		GaaihoViewerActivity reader = DialogsFixture.open(file);
		reader.findViewById(R.id.bookmark_btn).performClick();
		settle();
		return ((ListView) reader.findViewById(R.id.bookmarkList)).getCount();
	}

	private static File copy() {
		// The copy keeps the name doc.pdf that openAndChange gave the file.
		return new File(Environment.getExternalStorageDirectory(), "GaaihoPDF/files/doc.pdf");
	}

	@Test
	public void pauseSavesTheChangesIntoTheFile() throws Exception {
		openAndChange();
		DialogsFixture.controller.pause();
		settle();
		assertEquals(1, bookmarksIn(pdf));
	}

	/** Also after the bookmark panel was opened and closed. */
	@Test
	public void exitPromptYesKeepsTheChangesInACopy() throws Exception {
		openAndChange();
		viewer.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)); // the toolbars
		assertTrue(viewer.findViewById(R.id.bookmark_btn).isShown());
		viewer.findViewById(R.id.bookmark_btn).performClick();
		settle();
		viewer.onBackPressed(); // closes the panel
		assertFalse(viewer.findViewById(R.id.boa_view).isShown());
		leave(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, bookmarksIn(copy()));
		// The original still has no bookmark: the positive answer wrote only the copy.
		assertEquals(0, bookmarksIn(pdf));
	}

	@Test
	public void exitPromptNoDropsTheChanges() throws Exception {
		openAndChange();
		leave(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(copy().exists());
		// Zero, although leave also paused the viewer: after the negative answer, that pause does
		// not write the bookmark into the file, as pauseSavesTheChangesIntoTheFile shows it
		// otherwise would.
		assertEquals(0, bookmarksIn(pdf));
	}
}
