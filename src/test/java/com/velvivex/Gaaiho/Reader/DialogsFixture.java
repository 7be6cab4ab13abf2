package com.velvivex.Gaaiho.Reader;

import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test PDFs for the viewer's panels and dialogs, and the viewer opened on one of them.
 */
public final class DialogsFixture {

	/**
	 * Three pages; an outline "Chapter 1..3" (Chapter 1 holds "Section 1.1"); a note on page 2;
	 * the given attachments.
	 */
	public static File pdf(File file, Map<String, byte[]> attachments) throws Exception {
		try (PDDocument d = new PDDocument()) {
			PDDocumentOutline outline = new PDDocumentOutline();
			d.getDocumentCatalog().setDocumentOutline(outline);
			for (int i = 0; i < 3; i++)
				d.addPage(new PDPage());
			for (int i = 0; i < 3; i++) {
				PDOutlineItem item = item(d, "Chapter " + (i + 1), i);
				outline.addLast(item);
				if (i == 0)
					item.addLast(item(d, "Section 1.1", 1));
			}
			PDAnnotationText note = new PDAnnotationText();
			note.setRectangle(new PDRectangle(100, 600, 20, 20));
			note.setContents("A note");
			d.getPage(1).getAnnotations().add(note);
			if (attachments != null) {
				Map<String, PDComplexFileSpecification> names = new LinkedHashMap<String, PDComplexFileSpecification>();
				for (Map.Entry<String, byte[]> e : attachments.entrySet()) {
					PDComplexFileSpecification fs = new PDComplexFileSpecification();
					fs.setFile(e.getKey());
					PDEmbeddedFile ef = new PDEmbeddedFile(d, new ByteArrayInputStream(e.getValue()));
					ef.setSize(e.getValue().length);
					fs.setEmbeddedFile(ef);
					names.put(e.getKey(), fs);
				}
				PDEmbeddedFilesNameTreeNode tree = new PDEmbeddedFilesNameTreeNode();
				tree.setNames(names);
				PDDocumentNameDictionary dict = new PDDocumentNameDictionary(d.getDocumentCatalog());
				dict.setEmbeddedFiles(tree);
				d.getDocumentCatalog().setNames(dict);
			}
			d.save(file);
		}
		return file;
	}

	private static PDOutlineItem item(PDDocument d, String title, int page) {
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		PDPageFitDestination dest = new PDPageFitDestination();
		dest.setPage(d.getPage(page));
		item.setDestination(dest);
		return item;
	}

	/** The controller of the viewer that open() started last (to pause it as the system does). */
	public static ActivityController<GaaihoViewerActivity> controller;

	/** The viewer as GaaihoPdf starts it for a PDF handed to the app. */
	public static GaaihoViewerActivity open(File pdf) throws Exception {
		TestHost.prepare();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaaihoViewerActivity.class);
		intent.putExtra("com.velvivex.Gaaiho.Reader.ExternalFile", pdf.getAbsolutePath());
		controller = Robolectric.buildActivity(GaaihoViewerActivity.class, intent).setup();
		settle();
		return controller.get();
	}

	/** Adds a bookmark through the Mark page button, which changes the document. */
	public static void addBookmark(GaaihoViewerActivity viewer, String title) throws Exception {
		viewer.findViewById(R.id.switch_btn).performClick();
		settle();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.inputText)).setText(title);
		input.findViewById(R.id.button1).performClick();
		settle();
	}

	/**
	 * Lets the render thread work and runs what it posts to the main thread, until the render
	 * threads have had nothing to do three times running (30 s at most).
	 */
	public static void settle() throws InterruptedException {
		int quiet = 0;
		for (int i = 0; i < 8 || (quiet < 3 && i < 750); i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			quiet = renderThreadsIdle() ? quiet + 1 : 0;
		}
	}

	private static boolean renderThreadsIdle() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof BackgroundThread && thread.isAlive()) {
				android.os.MessageQueue queue = ((BackgroundThread) thread).getQueue();
				if (queue == null || !queue.isIdle() || thread.getState() == Thread.State.RUNNABLE)
					return false;
			}
		}
		return true;
	}

	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Taps the item of the context menu on screen; fails when that menu lacks it or shows it disabled. */
	public static void menuItem(int itemId) throws InterruptedException {
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			MenuItem item = (MenuItem) items.getItemAtPosition(i);
			if (item.getItemId() == itemId) {
				assertTrue(item.isEnabled());
				tapRow(items, i);
				settle();
				return;
			}
		}
		fail("the menu on screen has no such item");
	}
}
