package com.velvivex.Gaaiho.Reader;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The annotation jobs from the viewer's mode toolbar, each checked in the saved PDF,
 * and the rules of DrawTool and the annotation editors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-hdpi")
public class AnnotJobsTest {
	private File pdf;
	private GaaihoViewerActivity activity;
	private PageView view;
	private Rect page;

	/** Opens a one-page PDF with a text line at (72, 700) pt, 24 pt Helvetica. */
	@Before
	public void open() throws Exception {
		pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "annot.pdf");
		pdf.getParentFile().mkdirs();
		try (PDDocument d = new PDDocument()) {
			PDPage p = new PDPage();
			d.addPage(p);
			try (PDPageContentStream cs = new PDPageContentStream(d, p)) {
				cs.beginText();
				cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
				cs.newLineAtOffset(72, 700);
				cs.showText("Hello annotation world");
				cs.endText();
			}
			d.save(pdf);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GaaihoViewerActivity.class);
		i.putExtra("com.velvivex.Gaaiho.Reader.ExternalFile", pdf.getAbsolutePath());
		activity = Robolectric.buildActivity(GaaihoViewerActivity.class, i).setup().get();
		view = (PageView) activity.findViewById(R.id.pdf_view);
		for (int k = 0; k < 30 && view.getScale() == 0; k++)
			settle();
		settle();
		page = view.getPageRect(0);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888))); // the first frame shows the toolbars
		click(R.id.view_mode_btn);
	}

	/**
	 * Lets the render thread finish what is queued and the main thread run what it posted back
	 * (past the gesture detector's tap timeout); three rounds cover a render -> UI -> render chain.
	 */
	private void settle() throws Exception {
		for (int round = 0; round < 3; round++) {
			Handler render = activity.getRenderHandler();
			if (render != null) {
				AtomicBoolean done = new AtomicBoolean();
				render.post(() -> done.set(true));
				for (int k = 0; k < 500 && !done.get(); k++)
					Thread.sleep(10);
				assertTrue("render thread stuck", done.get());
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		}
	}

	private static final int[] DRAWING_TOOLS = { R.id.reflow_icon, R.id.two_page_icon,
			R.id.two_page_cover_icon, R.id.two_page_auto_icon, R.id.reflow_icon2 };
	private static final int[] POPUP_TOOLS = { R.id.annotate_text_highlight_button,
			R.id.annotate_text_underline_button, R.id.annotate_text_thru_button,
			R.id.annotate_text_note_button, R.id.annotate_text_share_button };

	/** Presses a button on screen; a drawing tool that portrait leaves off the toolbar from its popup. */
	private void click(int id) {
		View v = activity.findViewById(id);
		for (int i = 0; i < DRAWING_TOOLS.length && !v.isShown(); i++)
			if (DRAWING_TOOLS[i] == id) {
				click(R.id.more_modes_btn);
				v = activity.textMenu.getContentView().findViewById(POPUP_TOOLS[i]);
			}
		assertTrue(v.isShown());
		v.performClick();
	}

	/** A touch at page pixel (x, y) of the first page. */
	private void touch(int action, float x, float y, long down) {
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				page.left - view.getScrollX() + x, page.top - view.getScrollY() + y, 0));
	}

	private void drag(float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x0, y0, down);
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, down);
		touch(MotionEvent.ACTION_UP, x1, y1, down);
	}

	private void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		touch(MotionEvent.ACTION_UP, x, y, down);
	}

	/** Saves through the viewer's menu and returns the annotations of the saved first page. */
	private List<PDAnnotation> saved() throws Exception {
		settle();
		click(R.id.text_mode_btn);
		DialogsFixture.menuItem(R.id.save);
		// left open: PDFBox reads the annotations' objects on demand
		return Loader.loadPDF(pdf).getPage(0).getAnnotations();
	}

	private static String subtypes(List<PDAnnotation> annots) {
		StringBuilder sb = new StringBuilder();
		for (PDAnnotation a : annots)
			sb.append(sb.length() > 0 ? "," : "").append(a.getSubtype());
		return sb.toString();
	}

	private AnnotationTouchMode selected() {
		return (AnnotationTouchMode) view.interactionTool;
	}

	/** Arrow, oval and square each end after one shape; ink keeps its strokes until OK. */
	@Test
	public void drawShapesAndFreehandInkWithUndoRedo() throws Exception {
		int[] tools = { R.id.two_page_cover_icon, R.id.two_page_auto_icon, R.id.reflow_icon2 };
		for (int i = 0; i < tools.length; i++) {
			click(tools[i]);
			drag(100, 100 + 130 * i, 300, 200 + 130 * i);
			settle();
			assertEquals(ViewMode.NONE, view.getDefaultZoomMode());
		}
		click(R.id.reflow_icon);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.freehandTopBarLayout).getVisibility());
		drag(300, 500, 400, 520);
		drag(300, 560, 400, 580);
		drag(300, 620, 400, 640);
		click(R.id.freehand_btn_undo);
		click(R.id.freehand_btn_undo);
		click(R.id.freehand_btn_redo);
		click(R.id.freehand_btn_ok);
		assertEquals(View.GONE, activity.findViewById(R.id.freehandTopBarLayout).getVisibility());
		List<PDAnnotation> annots = saved();
		assertEquals("Line,Circle,Square,Ink", subtypes(annots));
		assertEquals("OpenArrow", ((COSArray) annots.get(0).getCOSObject().getDictionaryObject(COSName.LE)).getName(1));
		assertEquals(2, ((COSArray) annots.get(3).getCOSObject().getDictionaryObject(COSName.getPDFName("InkList"))).size());
	}

	@Test
	public void noteAtTappedPoint() throws Exception {
		click(R.id.fit_width_icon);
		tap(100, 600);
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text)).setText("My note");
		dialog.findViewById(R.id.button1).performClick();
		List<PDAnnotation> annots = saved();
		assertEquals("Text", subtypes(annots));
		assertEquals("My note", annots.get(0).getContents());
	}

	@Test
	public void noteDraggedToANewPlace() throws Exception {
		click(R.id.fit_width_icon);
		tap(100, 600);
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		settle();
		tap(108, 606);
		settle();
		Rect before = selected().getAnnot().getRect();
		drag(before.centerX(), before.centerY(), before.centerX() + 100, before.centerY());
		Thread.interrupted(); // moveAnnot interrupts the UI thread, here the test's own
		float x = saved().get(0).getRectangle().getLowerLeftX();
		assertEquals((before.left + 100) / view.getScale(), x, 3);
	}

	/** Highlight, underline and strike out stay on until pressed again. */
	@Test
	public void markupByDraggingOverText() throws Exception {
		int[] tools = { R.id.fit_page_icon, R.id.scroll_page_icon, R.id.continuous_icon };
		float s = page.width() / 612f, y = (792 - 708) * s;
		for (int i = 0; i < tools.length; i++) {
			click(tools[i]);
			float x = (75 + 80 * i) * s;
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, x, y, down);
			touch(MotionEvent.ACTION_MOVE, x + 30 * s, y, down);
			for (int k = 0; k < 20 && !(view.interactionTool instanceof TextSelector); k++)
				settle();
			touch(MotionEvent.ACTION_MOVE, x + 40 * s, y, down);
			touch(MotionEvent.ACTION_MOVE, x + 50 * s, y, down);
			settle();
			touch(MotionEvent.ACTION_UP, x + 50 * s, y, down);
			settle();
			click(tools[i]);
			assertEquals(ViewMode.NONE, view.getDefaultZoomMode());
		}
		List<PDAnnotation> annots = saved();
		assertEquals("Highlight,Underline,StrikeOut", subtypes(annots));
		assertTrue(annots.get(0).getContents().startsWith("Hello"));
	}

	@Test
	public void selectedShapeRecolouredAndResized() throws Exception {
		click(R.id.reflow_icon2);
		drag(100, 300, 300, 400);
		settle();
		tap(200, 350);
		settle();
		PdfDrawingAnnot annot = (PdfDrawingAnnot) selected().getAnnot();
		new DrawingAnnotMenuListener(view, annot).onItemSelected(R.string.IDS_POPUPBAR_COLORS);
		settle();
		View cell = findCell(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0xFF0000FF);
		cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle();
		// the middle of the bottom edge is a resize handle: drag it 40 px up
		Rect before = selected().getAnnot().getRect();
		drag(before.centerX(), before.bottom, before.centerX(), before.bottom - 40);
		tap(400, 700);
		List<PDAnnotation> annots = saved();
		assertEquals("Square", subtypes(annots));
		assertArrayEquals(new float[] {0, 0, 1}, annots.get(0).getColor().getComponents(), 0.01f);
		assertEquals((before.height() - 40) / view.getScale(), annots.get(0).getRectangle().getHeight(), 3);
		// the new colour is the square tool's default
		assertEquals(0xFF0000FF, ReaderSettings.getPrefs().getInt("drawtoolSquareColor", 0));
	}

	private static View findCell(View v, int color) {
		if (v instanceof ColorCell && ((ColorCell) v).color == color)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = findCell(((ViewGroup) v).getChildAt(i), color);
			if (c != null)
				return c;
		}
		return null;
	}

	@Test
	public void drawToolRules() throws Exception {
		DrawTool tool = view.renderer;
		// a tap with the line tool places a default line from 28 px below left to 28 px above right
		click(R.id.two_page_icon);
		tap(200, 300);
		float[] l = ((COSArray) saved().get(0).getCOSObject().getDictionaryObject(COSName.L)).toFloatArray();
		assertEquals(56 / view.getScale(), l[2] - l[0], 1);
		assertEquals(56 / view.getScale(), l[3] - l[1], 1);
		// undo and redo work only for ink and only with something to move
		click(R.id.reflow_icon);
		assertFalse(tool.undo());
		assertFalse(tool.canUndo());
		drag(300, 500, 400, 520);
		assertTrue(tool.canUndo());
		assertTrue(tool.undo());
		assertFalse(tool.canUndo());
		assertTrue(tool.canRedo());
		assertTrue(tool.redo());
		assertFalse(tool.redo());
		// a one-point stroke is dropped and commits nothing
		click(R.id.freehand_btn_cancel);
		click(R.id.reflow_icon);
		tap(300, 600);
		assertFalse(tool.hasCompleteStroke());
		// back drops the ink and its bar, and leaves the viewer open
		assertEquals(View.VISIBLE, activity.findViewById(R.id.freehandTopBarLayout).getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.freehandTopBarLayout).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void editorResizeLimitsAndLineHitTest() throws Exception {
		click(R.id.reflow_icon2);
		drag(100, 300, 300, 400);
		settle();
		AnnotEditor editor = new AnnotEditor(selected(), view, selected().getAnnot());
		Rect start = new Rect(editor.bounds);
		// dragging the right edge past the left one stops at the minimum width of 20 px
		editor.activeHandle = (SelectionHandle) editor.handles.get(8);
		editor.dragStart = new Point(start.right, start.centerY());
		editor.dragTo(new Point(0, start.centerY()));
		assertEquals(start.left + 20, editor.bounds.right);
		// and dragging it off the page stops at the page's last pixel
		editor.dragTo(new Point(5000, start.centerY()));
		assertEquals(page.width() - 1, editor.bounds.right);
		// a line is hit near its segment, not just inside its bounding box
		click(R.id.two_page_icon);
		drag(100, 500, 300, 700);
		settle();
		LineEditor lines = new LineEditor(selected(), view, selected().getAnnot());
		Rect b = selected().getAnnot().getRect();
		assertTrue(lines.isNear(b.centerX(), b.centerY(), 10));
		assertFalse(lines.isNear(b.left + 10, b.bottom - 10, 10));
	}
}
