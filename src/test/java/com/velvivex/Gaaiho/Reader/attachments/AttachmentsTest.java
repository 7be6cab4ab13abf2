/*
 * Drives the viewer through files embedded in a PDF. openAttachmentList builds an outer PDF that
 * carries a PDF and a text file, opens it and shows the attachment list, and the first two tests
 * start from that state. Tapping the text row must start a VIEW intent with a content URI that
 * reads back the stored bytes. Tapping the PDF row opens it nested, and back returns to the outer
 * file and its list. The portfolio test adds a Collection entry to a catalog, so the list appears
 * as soon as the file opens, with path-prefix folders first and back retracing folder by folder.
 */
package com.velvivex.Gaaiho.Reader.attachments;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.DialogsFixture;
import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.velvivex.Gaaiho.Reader.DialogsFixture.settle;
import static com.velvivex.Gaaiho.Reader.DialogsFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Attachments and portfolios: the list, another type handed on, a PDF opened nested, folders. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
	/**
	 * Gives each test a fresh folder; newFile throws if a name is used twice, so each generated
	 * file in one test gets its own name.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by openAttachmentList or the portfolio test, and read afterwards by the assertions and
	 * by row().
	 */
	private File outer;
	private GaaihoViewerActivity viewer;
	private ListView list;

	private void openAttachmentList() throws Exception {
		// Insertion order is kept, so the attachments go in the order the rows are expected:
		// inner.pdf at 0, note.txt at 1.
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		// The inner PDF is first written to its own file with no file map, then its bytes are
		// embedded.
		files.put("inner.pdf", Files.readAllBytes(DialogsFixture.pdf(tmp.newFile("inner.pdf"), null).toPath()));
		files.put("note.txt", "hello".getBytes("UTF-8"));
		outer = DialogsFixture.pdf(tmp.newFile("outer.pdf"), files);
		viewer = DialogsFixture.open(outer);
		// On a document with attachments the menu button is expected to open the list titled
		// Attachments.
		viewer.findViewById(R.id.menu_btn).performClick();
		settle();
		list = (ListView) viewer.findViewById(R.id.selection);
		assertEquals("Attachments", ((TextView) viewer.findViewById(R.id.top_text)).getText().toString());
		assertEquals(2, list.getCount());
		assertEquals("inner.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void otherTypeIsHandedToAnAppThroughTheContentProvider() throws Exception {
		openAttachmentList();
		tapRow(list, 1);
		settle();
		// getNextStartedActivity returns the intent the tap started; its data must be a content
		// URI under the app's file provider authority.
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("content", view.getData().getScheme());
		assertEquals("com.velvivex.Gaaiho.Reader.fileprovider", view.getData().getAuthority());
		// Reading through the activity's own resolver shows the provider serves the attachment's
		// bytes, the hello stored above.
		try (InputStream in = viewer.getContentResolver().openInputStream(view.getData())) {
			assertEquals("hello", new String(in.readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void attachedPdfOpensNestedAndBackReturnsToTheDocument() throws Exception {
		openAttachmentList();
		tapRow(list, 0);
		settle();
		// One nesting level is counted, and the embedded PDF is expected to show three pages.
		assertTrue(viewer.getCurrentFile().endsWith("inner.pdf"));
		assertEquals(1, viewer.getAttachmentCount());
		assertEquals(3, viewer.getPageView().getPageCount());

		viewer.onBackPressed();
		settle();
		assertEquals(outer.getAbsolutePath(), viewer.getCurrentFile());
		assertEquals(0, viewer.getAttachmentCount());
		assertTrue(list.isShown()); // the document opened from its attachment list returns to it
		assertEquals("inner.pdf", row(0));
	}

	/**
	 * getChildAt counts from the first visible row, so this matches the adapter position only
	 * while the list sits at its top.
	 */
	private String row(int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void portfolioShowsFoldersFirstAndBackReturnsToTheFolder() throws Exception {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("readme.txt", "hi".getBytes("UTF-8"));
		// The slash puts inner.pdf in a docs folder; the folder is expected at row 0 although it
		// was added after readme.txt.
		files.put("docs/inner.pdf", Files.readAllBytes(DialogsFixture.pdf(tmp.newFile("inner.pdf"), null).toPath()));
		File portfolio = tmp.newFile("portfolio.pdf");
		// The fixture is reloaded with PDFBox to set an empty Collection dictionary in the
		// catalog; with it, the list shows on open without the menu button.
		try (PDDocument d = Loader.loadPDF(DialogsFixture.pdf(tmp.newFile("files.pdf"), files))) {
			d.getDocumentCatalog().getCOSObject().setItem(COSName.getPDFName("Collection"), new COSDictionary());
			d.save(portfolio);
		}
		viewer = DialogsFixture.open(portfolio);
		list = (ListView) viewer.findViewById(R.id.selection);
		assertEquals("docs", row(0));
		assertEquals("readme.txt", row(1));
		tapRow(list, 0);
		settle();
		// Entering a folder puts its name in the top text.
		assertEquals("docs", ((TextView) viewer.findViewById(R.id.top_text)).getText().toString());
		tapRow(list, 0);
		settle();
		assertTrue(viewer.getCurrentFile().endsWith("inner.pdf"));

		viewer.onBackPressed(); // to the portfolio, in the folder it was left in
		settle();
		// Back first leaves the nested PDF for the portfolio, still inside docs; the second back
		// climbs to the root with its two rows.
		assertEquals(portfolio.getAbsolutePath(), viewer.getCurrentFile());
		assertEquals("inner.pdf", row(0));
		viewer.onBackPressed(); // up to the root folder
		settle();
		assertEquals("docs", row(0));
		assertEquals(2, list.getCount());
	}
}
