/*
 * Robolectric tests with native graphics that drive GaaihoViewerActivity as a user would and check
 * the outcome on screen, in settings or in started intents. Each test builds its PDFs with PDFBox
 * in a temporary folder and opens them through open, which fills the shared ctl, viewer and page
 * fields that every helper uses. close ends the activity after each test unless the test already
 * destroyed it. Pages render on a separate thread, so waitFor alternates real sleeps with
 * main-looper time and draws the page view into a bitmap, and inkPixels counts dark pixels there
 * as the sign that text was drawn.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The viewer's jobs through GaaihoViewerActivity and the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private org.robolectric.android.controller.ActivityController<GaaihoViewerActivity> ctl;
	private GaaihoViewerActivity viewer;
	private PageView page;

	/** A PDF with one line of text a page; encrypted with the user password when given. */
	private File pdf(String userPassword, String... texts) throws Exception {
		// Names the file after the first text with spaces turned into underscores, so "hello page
		// one" becomes hello_page_one.pdf; TemporaryFolder.newFile fails if that name is already
		// taken in the same test.
		File file = tmp.newFile(texts[0].replace(' ', '_') + ".pdf");
		try (PDDocument d = new PDDocument()) {
			for (String text : texts) {
				PDPage p = new PDPage();
				d.addPage(p);
				try (PDPageContentStream s = new PDPageContentStream(d, p)) {
					s.beginText();
					// Each page is a default PDPage of 612 by 792 points, with the text's baseline
					// at (72, 700) in 36 point Helvetica; at() and the tap points near y 712
					// assume this layout.
					s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 36);
					s.newLineAtOffset(72, 700);
					s.showText(text);
					s.endText();
				}
			}
			// The owner password is fixed; only the user password is asked for when the file is
			// opened.
			if (userPassword != null)
				d.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
			d.save(file);
		}
		return file;
	}

	/** The viewer as GaaihoPdf starts it for a PDF handed to the app. */
	private void open(File pdf, boolean waitForPage) throws Exception {
		TestHost.prepare();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaaihoViewerActivity.class);
		// The viewer takes the PDF's absolute path from this extra, the same key GaaihoPdf puts on
		// the intent it starts, as contentUriIsCopiedAndOpened checks.
		intent.putExtra("com.velvivex.Gaaiho.Reader.ExternalFile", pdf.getAbsolutePath());
		ctl = Robolectric.buildActivity(GaaihoViewerActivity.class, intent);
		// setup takes the activity through create, start and resume, so the page view exists when
		// page is read.
		viewer = ctl.setup().get();
		page = viewer.getPageView();
		// More than 100 dark pixels means text actually reached the drawn page, not only that the
		// document opened.
		if (waitForPage)
			waitFor(() -> page.isDocOpen() && inkPixels() > 100);
	}

	/**
	 * Runs the main looper and draws the page as the screen would while the render thread works,
	 * until the condition holds (at most 30 s).
	 */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 30 s bound is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		// Each pass sleeps 30 ms so the render thread can work, then advances the main looper by
		// 100 ms and draws a frame; the condition is tested only after a pass, so at least one
		// pass always runs.
		do {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (page != null)
				screen();
		} while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
		// The condition is checked again after the loop, so one that became true right at the
		// deadline still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Until the render thread is idle (DialogsFixture's rule), then one frame drawn. */
	private void settle() throws InterruptedException {
		DialogsFixture.settle();
		screen();
	}

	/** Ends the viewer as Android would, which quits its render thread. */
	@After
	public void close() {
		// ctl is null if open never ran, and tests that destroy the activity themselves are
		// skipped here.
		if (ctl != null && !viewer.isDestroyed())
			ctl.pause().stop().destroy();
	}

	/** Taps a button that is on screen. */
	private void tap(int id) throws InterruptedException {
		View v = view(id);
		// Fails on a hidden or disabled button instead of clicking it, because performClick alone
		// would succeed on views the user cannot reach.
		assertTrue(v.isShown() && v.isEnabled());
		v.performClick();
		settle();
	}

	private View view(int id) {
		return viewer.findViewById(id);
	}

	/** The page view drawn as on screen. */
	private Bitmap screen() {
		// A new bitmap the size of the page view on each call, filled by the view's own draw.
		Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(b));
		return b;
	}

	/** Pixels of the page view that are darker than light grey (the text). */
	private int inkPixels() {
		Bitmap b = screen();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		// Only the blue channel is tested: black text (0x000000) counts, while a white page
		// (0xffffff) has blue 0xff and does not.
		for (int c : px)
			if ((c & 0xff) < 0x80)
				n++;
		return n;
	}

	private int pixel(int x, int y) {
		// Alpha is masked off so that results compare against plain RGB values such as 0xffffff.
		return screen().getPixel(x, y) & 0xffffff;
	}

	private void menuKey() {
		viewer.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	private void touch(int action, float x, float y, long down, long at) {
		// A single-pointer event with no meta state; callers pass the gesture's down time and the
		// event's own time.
		page.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
	}

	private EditText dialogInput(Dialog d, int id) {
		return (EditText) d.findViewById(id);
	}

	@Test
	public void openRendersThePageAndKeepsItsViewStateInTheRecentFiles() throws Exception {
		File file = pdf(null, "hello page one", "page two");
		open(file, true);
		assertEquals(2, page.getPageCount());
		assertEquals(0, page.getCurrentPage());
		// RecentFile0 is expected to hold the path of the file opened last.
		assertEquals(file.getAbsolutePath(), ReaderSettings.getPrefs().getString("RecentFile0", null));
		menu(R.id.text_mode_btn, R.id.myGotoPage);
		Dialog d = ShadowDialog.getLatestDialog();
		dialogInput(d, R.id.goPage).setText("2");
		d.findViewById(R.id.button1).performClick();
		// getCurrentPage counts from zero, so page 2 in the dialog is index 1.
		waitFor(() -> page.getCurrentPage() == 1);
		ctl.pause().stop().destroy();
		// After destroy, the recent view state's left field holds 1, the page index where the
		// viewer was left.
		assertEquals(1, com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab.getRecentViewState(file.getAbsolutePath()).left);
		// No page wait here, because the wait below also requires page index 1.
		open(file, false); // opened again: at the page where it was left
		waitFor(() -> page.isDocOpen() && page.getCurrentPage() == 1 && inkPixels() > 100);
	}

	@Test
	public void contentUriIsCopiedAndOpened() throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(pdf(null, "mailed").toPath());
		android.net.Uri uri = android.net.Uri.parse("content://mail.attachments/42");
		// Robolectric's content resolver serves these bytes for the URI, so the app gets only a
		// stream and no file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(bytes));
		GaaihoPdf splash = Robolectric.buildActivity(GaaihoPdf.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GaaihoViewerActivity.class.getName(), next.getComponent().getClassName());
		// The path the splash hands on must point to a local copy with exactly the attachment's
		// bytes.
		File copy = new File(next.getStringExtra("com.velvivex.Gaaiho.Reader.ExternalFile"));
		assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(copy.toPath()));
		open(copy, true);
	}

	@Test
	public void damagedPdfNamesTheFileThatCannotBeOpened() throws Exception {
		File bad = tmp.newFile("bad.pdf");
		// A PDF header with no objects after it, so loading fails.
		java.nio.file.Files.write(bad.toPath(), "%PDF-1.4 no objects".getBytes());
		open(bad, false);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Error", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
		// Only the file's name appears in the message, not its full path.
		assertEquals("The file bad.pdf cannot be opened.", ((TextView) d.findViewById(R.id.message)).getText().toString());
	}

	/** The screen point of a PDF point (x, y from the bottom left) on the given page. */
	private float[] at(int pageNo, float x, float y) {
		Rect r = page.getPageRect(pageNo);
		// x is scaled by the rect's width over 612 points, and y is flipped from 792 because PDF y
		// grows upward; subtracting the scroll offsets turns content coordinates into view
		// coordinates. For a rect at (0, 0) sized 1224 by 1584 with no scroll, PDF (100, 712) maps
		// to (200, 160).
		return new float[] { r.left + r.width() * x / 612f - page.getScrollX(), r.top + r.height() * (792 - y) / 792f - page.getScrollY() };
	}

	/** Taps the button, then the item in the menu that it opens. */
	private void menu(int buttonId, int itemId) throws InterruptedException {
		tap(buttonId);
		DialogsFixture.menuItem(itemId);
		screen();
	}

	@Test
	public void encryptedPdfAsksForThePasswordAgainUntilItIsRight() throws Exception {
		open(pdf("secret", "locked text"), false);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		dialogInput(d, R.id.search_text).setText("wrong");
		d.findViewById(R.id.button1).performClick();
		// A wrong password brings up a new dialog instance, so the wait is for a showing dialog
		// other than d.
		waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(viewer.getString(R.string.generic_password_incorrect), ((TextView) again.findViewById(R.id.header)).getText().toString());
		dialogInput(again, R.id.search_text).setText("secret");
		again.findViewById(R.id.button1).performClick();
		waitFor(() -> page.isDocOpen() && inkPixels() > 100);
		assertFalse(again.isShowing());
	}

	@Test
	public void nextPrevButtonsAndGoToPageStopAtTheEnds() throws Exception {
		open(pdf(null, "one", "two", "three"), true);
		reflow(); // the page bar
		assertFalse(view(R.id.page_prev_btn).isEnabled());
		tap(R.id.page_next_btn);
		waitFor(() -> page.getCurrentPage() == 1);
		tap(R.id.page_next_btn);
		waitFor(() -> page.getCurrentPage() == 2);
		assertFalse(view(R.id.page_next_btn).isEnabled()); // the last page
		tap(R.id.page_prev_btn);
		waitFor(() -> page.getCurrentPage() == 1);
		menuKey();
		menuKey(); // the toolbars and the page counter again
		tap(R.id.page_text); // the page counter
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("of 3", ((TextView) d.findViewById(R.id.pageBase)).getText().toString());
		// The dialog counts pages from 1, so with 3 pages, 4 is the first number past the end.
		dialogInput(d, R.id.goPage).setText("4"); // out of range: stays
		d.findViewById(R.id.button1).performClick();
		settle();
		assertEquals(1, page.getCurrentPage());
		menu(R.id.text_mode_btn, R.id.myGotoPage); // or from the menu
		d = ShadowDialog.getLatestDialog();
		dialogInput(d, R.id.goPage).setText("1");
		d.findViewById(R.id.button1).performClick();
		waitFor(() -> page.getCurrentPage() == 0);
		assertFalse(view(R.id.page_prev_btn).isEnabled());
	}

	@Test
	public void zoomButtonsAndDoubleTapStayWithinTheLimits() throws Exception {
		open(pdf(null, "zoom"), true);
		float fit = page.getScale();
		doubleTap();
		waitFor(() -> page.getScale() > fit * 1.1f); // double tap on the whole page: zoomed in
		doubleTap();
		waitFor(() -> Math.abs(page.getScale() - fit) < 0.0001f); // and back to the whole page
		reflow(); // the zoom buttons of the page bar
		float min = page.getScale();
		tap(R.id.scale_out_btn); // the smallest text: no smaller
		assertEquals(min, page.getScale(), 0.0001f);
		tap(R.id.scale_in_btn);
		waitFor(() -> page.getScale() > min * 1.2f);
		float max = zoomToLimit(R.id.scale_in_btn);
		assertTrue(max <= 64 && max > min * 3);
	}

	private void doubleTap() {
		// Both taps land at the view's centre; each is held 30 ms and the second starts 100 ms
		// after the first. The events go straight into the view with these timestamps rather than
		// waiting in real time.
		long t = SystemClock.uptimeMillis();
		float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y, t, t);
		touch(MotionEvent.ACTION_UP, x, y, t, t + 30);
		touch(MotionEvent.ACTION_DOWN, x, y, t + 100, t + 100);
		touch(MotionEvent.ACTION_UP, x, y, t + 100, t + 130);
	}

	/** Taps the zoom button until the scale stays; returns that scale. */
	private float zoomToLimit(int id) throws InterruptedException {
		float last;
		do {
			last = page.getScale();
			tap(id);
		} while (Math.abs(page.getScale() - last) > 0.0001f);
		// The scale before the last tap, which changed it by no more than 0.0001.
		return last;
	}

	@Test
	public void pinchZooms() throws Exception {
		open(pdf(null, "pinch"), true);
		tap(R.id.view_mode_btn); // pinch zoom works outside ReadMode.NORMAL
		float fit = page.getScale();
		int cx = page.getWidth() / 2, cy = page.getHeight() / 2;
		// The index of the lifted pointer sits above ACTION_POINTER_INDEX_SHIFT, so this event
		// lifts pointer 1 while pointer 0 stays down.
		int up = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		pinch(MotionEvent.ACTION_DOWN, cx, 40, 1);
		pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, 40, 2);
		// The fingers' distance grows from 80 px (d = 40) to 320 px (d = 160), four times the
		// start, while the test waits only for 1.5 times the fit scale.
		for (int d = 60; d <= 160; d += 20)
			pinch(MotionEvent.ACTION_MOVE, cx, d, 2);
		pinch(up, cx, 160, 2);
		pinch(MotionEvent.ACTION_UP, cx, 160, 1);
		waitFor(() -> page.getScale() > fit * 1.5f);
	}

	/** In Continuous display, the toolbars off, the page dragged up and let go: a fling. */
	private void fling() throws Exception {
		open(pdf(null, "one", "two"), true);
		menu(R.id.mark_btn, R.id.display_mode_continu0us);
		waitFor(() -> page.getDisplayMode() == ViewMode2.CONTINU0US);
		menuKey(); // toolbars off
		// The drag moves the finger 200 px up in 150 ms, about 1333 px per second; every event
		// shares the down time t, so together they form one gesture.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 400, t, t);
		touch(MotionEvent.ACTION_MOVE, 100, 300, t, t + 50);
		touch(MotionEvent.ACTION_MOVE, 100, 200, t, t + 100);
		touch(MotionEvent.ACTION_UP, 100, 200, t, t + 150);
	}

	@Test
	public void draggingThePageScrollsItAndShowsTheToolbars() throws Exception {
		fling();
		assertTrue(page.getScrollY() > 0);
		assertTrue(view(R.id.top_layout).isShown());
		// frames as the screen draws them, until the fling comes to rest and rendering goes on
		waitFor(() -> {
			page.computeScroll();
			return !page.busy.get();
		});
	}

	@Test
	public void backWhileAFlingRunsClosesTheViewer() throws Exception {
		fling();
		page.computeScroll(); // a frame of the fling, which pauses rendering
		screen();
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
		// A watchdog: if destroy blocks for 10 s, this thread interrupts the main thread so that
		// the time check below fails instead of the test hanging.
		Thread main = Thread.currentThread(), bound = new Thread(() -> {
			try {
				Thread.sleep(10000);
				main.interrupt(); // ends a hung join
			} catch (InterruptedException e) {
			}
		});
		bound.start();
		long t = System.currentTimeMillis();
		ctl.pause().stop().destroy();
		// Interrupting bound during its sleep makes it exit through the empty catch without
		// touching the main thread.
		bound.interrupt();
		assertTrue(System.currentTimeMillis() - t < 10000);
	}

	/** Fingers at (x, cy - d) and (x, cy + d), a frame drawn after each event. */
	private void pinch(int action, int x, int d, int pointers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			// Finger 0 is d above the view's vertical centre and finger 1 is d below it, so their
			// distance is 2d.
			coords[i].y = page.getHeight() / 2f + (i == 0 ? -d : d);
		}
		long t = SystemClock.uptimeMillis();
		// The arguments after the coordinates are meta state, button state, x and y precision of
		// 1, device id, edge flags, source and flags.
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// 20 ms of main-looper time lets the work that follows the event run before the frame is
		// drawn.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		screen();
	}

	/** Display modes from the menu; tools from the mode toolbar, drawn on the page. */
	@Test
	public void viewModesFromTheMenuAndToolsFromTheModeToolbar() throws Exception {
		open(pdf(null, "one", "two"), true);
		tap(R.id.view_mode_btn);
		assertTrue(view(R.id.toolbar_layout).isShown());
		// The dark-pixel count before any markup, the base for the two +300 checks below.
		int plain = inkPixels();
		tap(R.id.fit_page_icon); // highlight: dragged over the text
		// Both points lie on the text line: y 712 is 12 points above the baseline at 700, inside
		// 36 point glyphs, and x runs from 75 to 125.
		float[] a = at(0, 75, 712), b = at(0, 125, 712);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, a[0], a[1], t, t);
		touch(MotionEvent.ACTION_MOVE, b[0], b[1], t, t);
		// The test waits until the interaction tool has become a TextSelector before sending the
		// last moves.
		waitFor(() -> page.interactionTool instanceof TextSelector);
		// A one-pixel move away and back gives the selector further move events at the end point
		// before the finger lifts.
		touch(MotionEvent.ACTION_MOVE, b[0], b[1] + 1, t, t);
		touch(MotionEvent.ACTION_MOVE, b[0], b[1], t, t);
		touch(MotionEvent.ACTION_UP, b[0], b[1], t, t);
		// More than 300 new dark pixels show that the highlight was drawn on the page.
		waitFor(() -> inkPixels() > plain + 300);
		tap(R.id.reflow_icon); // ink, with its bar; pressed again: no tool
		assertTrue(view(R.id.freehand_btn_ok).isShown());
		tap(R.id.reflow_icon);
		assertFalse(view(R.id.freehand_btn_ok).isShown());
		// in portrait the toolbar shows one drawing tool (ink first), its popup the four others
		assertTrue(view(R.id.reflow_icon).isShown() && !view(R.id.reflow_icon2).isShown());
		tap(R.id.more_modes_btn);
		View tools = viewer.textMenu.getContentView();
		assertTrue(tools.findViewById(R.id.annotate_text_share_button).isShown());
		assertFalse(tools.findViewById(R.id.annotate_text_highlight_button).isShown());
		tools.findViewById(R.id.annotate_text_share_button).performClick(); // square
		int marked = inkPixels();
		// The square is dragged from PDF (100, 500) to (300, 400), an empty area below the text
		// line.
		float[] from = at(0, 100, 500), to = at(0, 300, 400);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1], t, t);
		touch(MotionEvent.ACTION_MOVE, to[0], to[1], t, t);
		touch(MotionEvent.ACTION_UP, to[0], to[1], t, t);
		waitFor(() -> inkPixels() > marked + 300);
		// After the square, the toolbar's single tool slot shows reflow_icon2 in place of
		// reflow_icon.
		assertTrue(view(R.id.reflow_icon2).isShown() && !view(R.id.reflow_icon).isShown());
		tap(R.id.recombure_button);
		assertFalse(view(R.id.toolbar_layout).isShown());
	}

	@Test
	public void reflowReadsWithThePageBarAndItsCloseReturnsToThePages() throws Exception {
		open(pdf(null, "reflowed words", "two"), true);
		reflow();
		waitFor(() -> inkPixels() > 100);
		assertFalse(view(R.id.view_mode_btn).isShown()); // no annotation tools on the reflowed text
		tap(R.id.scroll_bar_close_btn);
		// The close button returns to FIT_TO_SCREEN, and the page must be drawn again.
		waitFor(() -> page.getDisplayMode() == ViewMode2.FIT_TO_SCREEN && inkPixels() > 100);
		assertFalse(view(R.id.scroll_bar).isShown());
		assertTrue(view(R.id.view_mode_btn).isShown());
		reflow();
		viewer.onBackPressed(); // back leaves the reflow too
		waitFor(() -> page.getDisplayMode() == ViewMode2.FIT_TO_SCREEN);
		assertFalse(viewer.isFinishing());
	}

	/** Display > Reflow: the page's text wrapped to the screen, with the page bar. */
	private void reflow() throws InterruptedException {
		menu(R.id.mark_btn, R.id.reflow);
		waitFor(() -> page.getDisplayMode() == ViewMode2.REFLOW_TEXT);
		// Every entry into reflow also shows the page bar, whose buttons other tests rely on.
		assertTrue(view(R.id.scroll_bar).isShown());
	}

	@Test
	public void rotateTurnsThePage() throws Exception {
		open(pdf(null, "rotate"), true);
		// An upright Letter page is taller than it is wide, so a width greater than the height
		// after rotate_90 shows that the page turned.
		assertTrue(page.getPageRect(0).height() > page.getPageRect(0).width());
		// Exit opens the rotation menu; the first commit removes it from the Menu, so it is handed on.
		viewer.onContextItemSelected(new RoboMenuItem(R.id.exit));
		settle();
		DialogsFixture.menuItem(R.id.rotate_90);
		waitFor(() -> page.getPageRect(0).width() > page.getPageRect(0).height());
		viewer.onContextItemSelected(new RoboMenuItem(R.id.exit));
		settle();
		// 90 then 270 degrees make a full turn, so the page is upright again.
		DialogsFixture.menuItem(R.id.rotate_270);
		waitFor(() -> page.getPageRect(0).height() > page.getPageRect(0).width());
	}

	@Test
	public void orientationLockFollowsAutoRotate() throws Exception {
		open(pdf(null, "lock"), true);
		// ACCELEROMETER_ROTATION 1 means auto-rotate is on, which the lock button needs in order
		// to do more than show a toast.
		android.provider.Settings.System.putInt(viewer.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
		tap(R.id.scroll_bar_lock);
		// The first press locks to portrait and the second hands the orientation back to the
		// sensor.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, viewer.getRequestedOrientation());
		tap(R.id.scroll_bar_lock);
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, viewer.getRequestedOrientation());
		android.provider.Settings.System.putInt(viewer.getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0);
		tap(R.id.scroll_bar_lock); // auto-rotate off: only a toast
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, viewer.getRequestedOrientation());
	}

	@Test
	public void nightModeIsKeptAndInvertSwitchesOnAndOff() throws Exception {
		open(pdf(null, "night"), true);
		// A point at PDF (300, 300), far from the text line, so it shows the blank page colour.
		float[] blank = at(0, 300, 300);
		assertEquals(0xffffff, pixel((int) blank[0], (int) blank[1]));
		menu(R.id.text_mode_btn, R.id.night_mode);
		// Night mode darkens the blank point to a blue value below 0x80 and is stored in
		// ReaderSettings.
		waitFor(() -> (pixel((int) blank[0], (int) blank[1]) & 0xff) < 0x80);
		assertTrue(ReaderSettings.isNightMode());
		menu(R.id.text_mode_btn, R.id.night_mode);
		waitFor(() -> pixel((int) blank[0], (int) blank[1]) == 0xffffff);
		assertFalse(ReaderSettings.isNightMode());
		menu(R.id.text_mode_btn, R.id.invert);
		waitFor(() -> (pixel((int) blank[0], (int) blank[1]) & 0xff) < 0x80);
		menu(R.id.text_mode_btn, R.id.invert);
		waitFor(() -> pixel((int) blank[0], (int) blank[1]) == 0xffffff);
		// Invert darkens the page the same way but never turns on the night mode setting.
		assertFalse(ReaderSettings.isNightMode());
	}

	@Test
	public void brightnessDialogAndKeepScreenOn() throws Exception {
		open(pdf(null, "bright"), true);
		menu(R.id.text_mode_btn, R.id.auto_brightness);
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		((android.widget.CheckBox) d.findViewById(R.id.systemBrightnessBox)).setChecked(false);
		((android.widget.SeekBar) d.findViewById(R.id.brightnessBar)).setProgress(80);
		// The seek bar's progress of 80 is saved as a custom brightness of 100, so the saved value
		// is not the raw progress.
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(ReaderSettings.isUseSystemBrightness());
		assertEquals(100, ReaderSettings.getCustomBrightness());

		android.preference.PreferenceManager.getDefaultSharedPreferences(viewer).edit()
				.putBoolean(viewer.getString(R.string.extra_option_par1), true).commit();
		// After a pause and resume, the window brightness is 100 / 255, about 0.392, and the
		// keep-screen-on flag that the preference turns on is set.
		ctl.pause().resume();
		assertEquals(100 / 255f, viewer.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void findGoesThroughTheMatches() throws Exception {
		open(pdf(null, "alpha", "beta needle", "gamma needle"), true);
		tap(R.id.search_btn);
		assertTrue(view(R.id.search_top_bar).isShown());
		EditText edit = (EditText) view(R.id.search_edit);
		edit.setText("needle");
		edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		ListView results = (ListView) view(R.id.flowView);
		TextView count = (TextView) view(R.id.flowCount);
		// Two matches, one on each of the last two pages; the count shows 2 only once searching
		// has stopped.
		waitFor(() -> !page.isSearching() && count.getText().toString().equals("2"));
		settle();
		// The row count is kept to show that Continue adds no rows.
		int rows = results.getAdapter().getCount();
		tap(R.id.search_go_btn); // Continue after the search has ended: the last page is not searched again
		assertEquals("2", count.getText().toString());
		assertEquals(rows, results.getAdapter().getCount());
		tap(R.id.findNext);
		// From page index 0, the first match is on index 1.
		waitFor(() -> page.getCurrentPage() == 1);
		assertFalse(results.isShown()); // Next hides the result list, the arrow brings it back
		tap(R.id.search_hide);
		assertTrue(results.isShown());
		tap(R.id.findNext);
		waitFor(() -> page.getCurrentPage() == 2);
		tap(R.id.findPrev);
		waitFor(() -> page.getCurrentPage() == 1);
		edit.setText(""); // emptying the field drops the results
		settle();
		assertEquals(0, results.getAdapter().getCount());
		tap(R.id.clear_search_edit_btn);
		assertEquals("", ((EditText) view(R.id.search_edit)).getText().toString());
		tap(R.id.search_done_btn);
		assertFalse(view(R.id.search_top_bar).isShown());
		// Done hides both the search's top bar and its bottom bar.
		assertFalse(view(R.id.search_bar).isShown());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-hdpi") // the start command's screen
	public void longPressSelectsAWordOnTheFirstLineAndCopyPutsItOnTheClipboard() throws Exception {
		open(pdf(null, "hello world"), true);
		menuKey(); // toolbars off
		// PDF (100, 712) falls inside "hello", the first word of the text line at baseline 700.
		float[] p = at(0, 100, 712);
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, p[0], p[1], t, t);
		waitFor(() -> page.interactionTool.getMode() == 3); // the finger is held until the word is selected
		touch(MotionEvent.ACTION_UP, p[0], p[1], t, SystemClock.uptimeMillis()); // and lifted
		settle();
		waitFor(() -> page.annotationMenu != null && page.annotationMenu.isShowing());
		View menu = page.annotationMenu.getContentView();
		long u = SystemClock.uptimeMillis();
		// The tap point is 20 px past the menu's left padding, at half its height; the copy item
		// is expected there, since the clipboard must then hold "hello".
		float mx = menu.getPaddingLeft() + 20, my = menu.getHeight() / 2f;
		menu.dispatchTouchEvent(MotionEvent.obtain(u, u, MotionEvent.ACTION_DOWN, mx, my, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(u, u + 30, MotionEvent.ACTION_UP, mx, my, 0));
		settle();
		ClipboardManager clip = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clip.getText().toString());
	}

	@Test
	public void shareSendsThePdf() throws Exception {
		File file = pdf(null, "share");
		open(file, true);
		tap(R.id.share_btn);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		// The share button starts a chooser, and the ACTION_SEND intent travels inside it as
		// EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/pdf", send.getType());
		// The stream's URI only has to end with the file's name, whatever provider path comes
		// before it.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(file.getName()));
	}

	@Test
	public void settingsFromTheViewerApplyOnReturn() throws Exception {
		open(pdf(null, "settings"), true);
		menu(R.id.text_mode_btn, R.id.settings);
		Intent settings = shadowOf(viewer).getNextStartedActivity();
		assertEquals(com.velvivex.Gaaiho.Reader.maintab.SettingsWrapActivity.class.getName(), settings.getComponent().getClassName());
		// These two options are set as if changed on the settings screen before it returns.
		android.preference.PreferenceManager.getDefaultSharedPreferences(viewer).edit()
				.putBoolean(viewer.getString(R.string.extra_option_par2), true)
				.putBoolean(viewer.getString(R.string.extra_option_par3), false).commit();
		// Delivering RESULT_OK to the viewer applies the options: the window loses FLAG_FULLSCREEN
		// at once.
		shadowOf(viewer).receiveResult(settings, android.app.Activity.RESULT_OK, null);
		assertEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// After a pause and resume, the page must still render.
		ctl.pause().resume();
		waitFor(() -> inkPixels() > 100);
	}

	@Test
	public void menuKeyTogglesTheToolbarsAndBackExits() throws Exception {
		open(pdf(null, "bars"), true);
		assertTrue(viewer.isToolbarVisible() && view(R.id.top_layout).isShown());
		menuKey();
		assertFalse(view(R.id.top_layout).isShown());
		menuKey();
		assertTrue(view(R.id.top_layout).isShown());
		tap(R.id.search_btn);
		viewer.onBackPressed(); // closes the search first
		assertFalse(view(R.id.search_top_bar).isShown());
		assertFalse(viewer.isFinishing());
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void backButtonOfTheToolbarReturnsToTheMainScreen() throws Exception {
		open(pdf(null, "back"), true);
		tap(R.id.portfolio_btn);
		assertTrue(viewer.isFinishing());
		assertEquals(com.velvivex.Gaaiho.Reader.maintab.MainViewActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}
}
