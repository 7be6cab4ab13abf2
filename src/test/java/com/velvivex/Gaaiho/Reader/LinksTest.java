/*
 * Checks how the viewer follows PDF actions. An action comes either from a link annotation tapped
 * on the page or from a PageView.ActionInfo built by hand and given to handleAction or
 * ActionConfirmDialog. Confirmation texts are read from the dialog's message view. What the viewer
 * starts is taken from the activity's shadow, and opening another PDF is checked through the
 * current file and page count.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.velvivex.Gaaiho.Reader.DialogsFixture.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following links: the confirmation, then the action by its type. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads the text the dialog shows in the view with the id R.id.message.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void tappedUriLinkIsConfirmedThenOpened() throws Exception {
		File pdf = tmp.newFile("link.pdf");
		try (PDDocument d = Loader.loadPDF(DialogsFixture.pdf(tmp.newFile("doc.pdf"), null))) {
			PDAnnotationLink link = new PDAnnotationLink();
			// The rectangle covers the whole default page of 612 by 792 points, so a tap in the
			// middle always lands on the link.
			link.setRectangle(new PDRectangle(0, 0, 612, 792));
			PDActionURI uri = new PDActionURI();
			uri.setURI("https://example.com/x");
			link.setAction(uri);
			d.getPage(0).getAnnotations().add(link);
			d.save(pdf);
		}
		GaaihoViewerActivity viewer = DialogsFixture.open(pdf);
		AlertDialog dialog = tapCenter(viewer);
		// The dialog quotes the URI before anything is opened.
		assertEquals("Open the web page https://example.com/x?", message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The data of the started intent is the link's URI unchanged.
		assertEquals("https://example.com/x", view.getDataString());

		// No app for the address: the viewer says so and stays open.
		shadowOf(viewer.getApplication()).checkActivities(true);
		// With activity checking on, no activity resolves the address and the start fails, so the
		// viewer shows the no-open-file toast instead of closing.
		tapCenter(viewer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(viewer.getString(R.string.alert_no_open_file), ShadowToast.getTextOfLatestToast());
		assertFalse(viewer.isFinishing());
	}

	/** A tap in the middle of the page; the confirmation it brings up. */
	private static AlertDialog tapCenter(GaaihoViewerActivity viewer) throws Exception {
		View page = viewer.getPageView();
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap. Settling afterwards lets the
		// render thread and posted work finish before the dialog is read.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
		settle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void launchLinkToAMissingFileNamesIt() throws Exception {
		GaaihoViewerActivity viewer = DialogsFixture.open(DialogsFixture.pdf(tmp.newFile("doc.pdf"), null));
		PageView.ActionInfo launch = new PageView.ActionInfo(); // m_type 0: launch a file
		launch.m_info = "/nowhere/missing.pdf";
		// The path names no existing file, so the alert names the path instead of opening
		// anything.
		viewer.getPageView().handleAction(launch);
		assertEquals("The file /nowhere/missing.pdf does not exist.", message((AlertDialog) ShadowDialog.getLatestDialog()));
	}

	@Test
	public void launchLinkToAnotherPdfOpensItOverAChangedDocument() throws Exception {
		GaaihoViewerActivity viewer = DialogsFixture.open(DialogsFixture.pdf(tmp.newFile("doc.pdf"), null));
		DialogsFixture.addBookmark(viewer, "Mark"); // changes the document
		assertTrue(viewer.getPageView().isDocModified());
		File other = tmp.newFile("other.pdf");
		try (PDDocument d = new PDDocument()) {
			d.addPage(new PDPage());
			d.save(other);
		}
		PageView.ActionInfo launch = new PageView.ActionInfo();
		launch.m_info = other.getPath();
		// The test expects the other file to open even though the bookmark left the current
		// document changed.
		viewer.getPageView().handleAction(launch);
		settle();
		assertEquals(other.getPath(), viewer.getCurrentFile());
		// The replacement document has one page, so a count of 1 shows the switch really took
		// place.
		assertEquals(1, viewer.getPageView().getPageCount());
	}

	@Test
	public void confirmationNamesTheActionAndNoDoesNothing() throws Exception {
		GaaihoViewerActivity viewer = DialogsFixture.open(DialogsFixture.pdf(tmp.newFile("doc.pdf"), null));
		PageView.ActionInfo jump = new PageView.ActionInfo();
		jump.m_type = 1;
		// The page number is zero-based: 2 here is shown to the user as page 3.
		jump.m_pageno = 2;
		ActionConfirmDialog dialog = new ActionConfirmDialog(viewer, jump);
		dialog.show();
		assertEquals("Go to page 3?", message(dialog));

		PageView.ActionInfo mail = new PageView.ActionInfo();
		mail.m_type = 4;
		// Type 4 with the email flag set turns the info string into the address of an email.
		mail.m_bemail = true;
		mail.m_info = "someone@example.com";
		dialog = new ActionConfirmDialog(viewer, mail);
		dialog.show();
		assertEquals("Send an email to someone@example.com?", message(dialog));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// The negative button starts nothing.
		assertNull(shadowOf(viewer).getNextStartedActivity());

		dialog = new ActionConfirmDialog(viewer, mail);
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		// The positive button starts a chooser, and the send intent it wraps sits in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The address from m_info becomes the single entry of EXTRA_EMAIL.
		assertArrayEquals(new String[] { "someone@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
