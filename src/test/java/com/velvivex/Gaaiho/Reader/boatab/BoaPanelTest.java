/*
 * Exercises the viewer's bookmark, outline and annotation panel through its buttons, calling
 * settle after each UI step so queued work finishes before anything is asserted. showTab opens the
 * panel and picks a tab. addBookmark opens the title dialog with the switch button, and enter
 * types into the newest dialog and confirms it. The tests cover adding and jumping to bookmarks,
 * renaming and deleting them in select mode, the 1 to 40 character title rule, a copy saved
 * without the modify permission, outline navigation, and listing and removing annotations,
 * checking both the panel and the saved file.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.DialogsFixture;
import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.Loader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.velvivex.Gaaiho.Reader.DialogsFixture.settle;
import static com.velvivex.Gaaiho.Reader.DialogsFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The bookmarks/outline/annotations panel and adding a bookmark, from the viewer's buttons. */
@RunWith(RobolectricTestRunner.class)
public class BoaPanelTest {
	/**
	 * A fresh folder per test holds doc.pdf and the encrypted copy.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GaaihoViewerActivity viewer;
	private BOAView panel;

	private void open(File pdf) throws Exception {
		viewer = DialogsFixture.open(pdf);
		// Looked up again on every open, because a test may open a second file and so get a new
		// viewer.
		panel = (BOAView) viewer.findViewById(R.id.boa_view);
	}

	private void open() throws Exception {
		open(DialogsFixture.pdf(tmp.newFile("doc.pdf"), null));
	}

	/** The bookmark button, then the tab. */
	private ListView showTab(int tab, int list) throws Exception {
		// The bookmark button shows the panel and the tab click switches lists; the list is looked
		// up inside the panel.
		viewer.findViewById(R.id.bookmark_btn).performClick();
		settle();
		panel.findViewById(tab).performClick();
		settle();
		return (ListView) panel.findViewById(list);
	}

	/**
	 * The position counts from the first visible row, which equals the adapter position only while
	 * the list is at its top.
	 */
	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** Types into the input dialog on top and presses its OK button. */
	private static void enter(int field, String text) throws Exception {
		// Uses the dialog Robolectric recorded last, so this must follow the click that shows the
		// input dialog; button1 is its confirm button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		dialog.findViewById(R.id.button1).performClick();
		settle();
	}

	private void addBookmark(String title) throws Exception {
		// The switch button asks for a title; the confirmed bookmark records the current page, as
		// the jump test shows.
		viewer.findViewById(R.id.switch_btn).performClick();
		settle();
		enter(R.id.inputText, title);
	}

	private void gotoChapter(int index) throws Exception {
		// The tests expect top-level outline row i to land on page i, for rows 0 to 2.
		tapRow(showTab(R.id.outlineTab, R.id.outlineList), index);
		settle();
	}

	@Test
	public void addedBookmarkIsListedAndJumpsToItsPage() throws Exception {
		open();
		gotoChapter(2);
		addBookmark("Third");
		// Moving to page 0 first proves that the later tap really jumps back to page 2.
		gotoChapter(0);
		assertEquals(0, viewer.getPageView().getCurrentPage());

		ListView bookmarks = showTab(R.id.bookmarkTab, R.id.bookmarkList);
		assertEquals("Third", text(bookmarks, 0, R.id.bookmarkName));
		tapRow(bookmarks, 0);
		settle();
		assertEquals(2, viewer.getPageView().getCurrentPage());
		// A jump from the panel also closes it.
		assertFalse(panel.isShown());
	}

	@Test
	public void bookmarkIsRenamedAndDeletedInSelectMode() throws Exception {
		open();
		addBookmark("Mark");
		ListView bookmarks = showTab(R.id.bookmarkTab, R.id.bookmarkList);
		// In select mode a tap selects the row rather than jumping, and rename then works on that
		// selection.
		panel.findViewById(R.id.selectBookmarks).performClick();
		settle();
		tapRow(bookmarks, 0);
		panel.findViewById(R.id.renameBookmark).performClick();
		settle();
		enter(R.id.bookmark_rename_edit_text, "Renamed");
		assertEquals("Renamed", text(bookmarks, 0, R.id.bookmarkName));

		panel.findViewById(R.id.removeBookmarks).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.bookmarkEmpty).getVisibility());
		// the engine forgot it too: a fresh load finds none
		panel.close();
		showTab(R.id.bookmarkTab, R.id.bookmarkList);
		// The same list object is refilled after the panel reopens, and the test expects it to be
		// empty.
		assertEquals(0, bookmarks.getCount());
	}

	@Test
	public void bookmarkTitleMustHaveOneToFortyCharacters() throws Exception {
		open();
		// An empty title and a 41-character title are each refused with a toast and add nothing;
		// exactly 40 characters is accepted, so the list ends with one bookmark.
		addBookmark("");
		assertEquals("The text is empty", ShadowToast.getTextOfLatestToast());
		addBookmark("12345678901234567890123456789012345678901");
		assertEquals("The text can have at most 40 characters", ShadowToast.getTextOfLatestToast());
		addBookmark("1234567890123456789012345678901234567890");
		ListView bookmarks = showTab(R.id.bookmarkTab, R.id.bookmarkList);
		assertEquals(1, bookmarks.getCount());
	}

	@Test
	public void bookmarksStayAsTheyAreWithoutTheModifyPermission() throws Exception {
		File pdf = DialogsFixture.pdf(tmp.newFile("doc.pdf"), null);
		open(pdf);
		addBookmark("Mark");
		// The bookmark is written into doc.pdf before PDFBox saves an encrypted copy that denies
		// modifying.
		viewer.getPageView().saveDocument(0);
		File locked = tmp.newFile("locked.pdf");
		try (PDDocument d = Loader.loadPDF(pdf)) {
			AccessPermission permission = new AccessPermission();
			permission.setCanModify(false);
			d.protect(new StandardProtectionPolicy("owner", "", permission));
			d.save(locked);
		}
		open(locked);
		// Capturing the latest dialog first lets the test show that the switch button opened none.
		Dialog before = ShadowDialog.getLatestDialog();
		viewer.findViewById(R.id.switch_btn).performClick();
		assertSame(before, ShadowDialog.getLatestDialog()); // no new bookmark
		// The bookmark saved before encryption is still listed; only changing it is blocked.
		assertEquals(1, showTab(R.id.bookmarkTab, R.id.bookmarkList).getCount());
		panel.findViewById(R.id.selectBookmarks).performClick();
		// Select mode is refused with a toast, and the panel stays out of it.
		assertEquals("This document does not allow changes", ShadowToast.getTextOfLatestToast());
		assertFalse(panel.isSelectMode());
	}

	@Test
	public void outlineOpensChildrenGoesBackAndJumps() throws Exception {
		open();
		ListView outline = showTab(R.id.outlineTab, R.id.outlineList);
		assertEquals(3, outline.getCount());
		// The image on a row opens its children; the first row then becomes a header naming the
		// path with a trailing slash.
		outline.getChildAt(0).findViewById(R.id.imageBookmark).performClick();
		settle();
		assertEquals("Chapter 1/", ((TextView) outline.getChildAt(0)).getText().toString());
		assertEquals("Section 1.1", text(outline, 1, R.id.bookmarkTitle));

		// The test expects false here; afterwards row 1 is Chapter 2 again at the top level.
		assertFalse(panel.handleBack(false)); // back climbs one level
		settle();
		assertEquals("Chapter 2", text(outline, 1, R.id.bookmarkTitle));
		tapRow(outline, 1);
		settle();
		assertEquals(1, viewer.getPageView().getCurrentPage());
		assertFalse(panel.isShown());
	}

	@Test
	public void annotationsAreListedByPageJumpAndRemoveAll() throws Exception {
		File pdf = DialogsFixture.pdf(tmp.newFile("doc.pdf"), null);
		open(pdf);
		ListView annots = showTab(R.id.annotationTab, R.id.listBookmark);
		// Annotations are grouped under page headers: the note on zero-based page 1 is shown under
		// Page 2.
		assertEquals("Page 2", ((TextView) annots.getChildAt(0)).getText().toString());
		assertEquals("A note", text(annots, 1, R.id.annotationDescription));
		tapRow(annots, 1);
		settle();
		// Tapping the note jumps to zero-based page 1.
		assertEquals(1, viewer.getPageView().getCurrentPage());

		showTab(R.id.annotationTab, R.id.listBookmark);
		panel.findViewById(R.id.removeAnnotations).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.annotationEmpty).getVisibility());
		// Removal reaches the file only when the document is saved; reloading with PDFBox then
		// finds no annotations on page index 1.
		viewer.getPageView().saveDocument(0);
		try (PDDocument d = Loader.loadPDF(pdf)) {
			assertTrue(d.getPage(1).getAnnotations().isEmpty());
		}
	}
}
