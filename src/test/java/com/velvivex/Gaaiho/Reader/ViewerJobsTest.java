package com.velvivex.Gaaiho.Reader;

import static com.velvivex.Gaaiho.Reader.DialogsFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import com.velvivex.Gaaiho.Reader.maintab.SettingsWrapActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The viewer's jobs V1-V12 from the viewer's buttons and menus, through the engine stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ViewerJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private GaaihoViewerActivity viewer;
	private PageView view;

	@Before
	public void noDialogLeft() {
		GaaihoApp.clearDialog();
	}

	/** A4 pages, each with a black box in its upper half and one line of text at its middle. */
	private File pdf(String userPassword, String... lines) throws Exception {
		File file = tmp.newFile("doc.pdf");
		try (PDDocument d = new PDDocument()) {
			for (String line : lines) {
				PDPage page = new PDPage(PDRectangle.A4);
				d.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
					cs.addRect(50, 600, 250, 200);
					cs.fill();
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
					cs.newLineAtOffset(72, 400);
					cs.showText(line);
					cs.endText();
				}
			}
			if (userPassword != null)
				d.protect(new StandardProtectionPolicy("owner", userPassword, new AccessPermission()));
			d.save(file);
		}
		return file;
	}

	private void open(File file) throws Exception {
		viewer = DialogsFixture.open(file);
		view = viewer.getPageView();
		draw();
	}

	/** Draws the page view as the screen would, twice: the first draw asks for the tiles. */
	private Bitmap draw() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		settle();
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Lets the app work until the condition holds (at most about 10 s). */
	private static void until(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++)
			settle();
	}

	private void menu(int id) throws Exception {
		viewer.onContextItemSelected(new RoboMenuItem(id));
		settle();
	}

	private void click(int id) throws Exception {
		viewer.findViewById(id).performClick();
		settle();
	}

	/** The view point of a page point (PDF points from the page's lower left corner). */
	private int[] at(int page, float x, float y) {
		Rect r = view.getPageRect(page);
		float zoom = r.width() / PDRectangle.A4.getWidth();
		return new int[] { Math.round(r.left + x * zoom) - view.getScrollX(),
				Math.round(r.top + (PDRectangle.A4.getHeight() - y) * zoom) - view.getScrollY() };
	}

	@Test
	public void opensRendersAndRemembersTheFile() throws Exception {
		File file = pdf(null, "one", "two", "three");
		open(file);
		Bitmap screen = draw();
		assertEquals(3, view.getPageCount());
		int[] box = at(0, 150, 700), paper = at(0, 400, 200);
		assertEquals(0xff000000, screen.getPixel(box[0], box[1]));
		assertEquals(0xffffffff, screen.getPixel(paper[0], paper[1]));
		assertTrue(ReaderSettings.getPrefs().getAll().containsValue(file.getAbsolutePath()));
	}

	@Test
	public void handsAContentUriOnAsACopiedFile() throws Exception {
		byte[] bytes = java.nio.file.Files.readAllBytes(pdf(null, "one").toPath());
		android.net.Uri uri = android.net.Uri.parse("content://mail.attachments/42");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(bytes));
		Intent view = new Intent(Intent.ACTION_VIEW, uri);
		GaaihoPdf splash = org.robolectric.Robolectric.buildActivity(GaaihoPdf.class, view).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		File copy = new File(next.getStringExtra("com.velvivex.Gaaiho.Reader.ExternalFile"));
		assertEquals(GaaihoViewerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void asksForThePasswordAgainUntilItIsRight() throws Exception {
		viewer = DialogsFixture.open(pdf("secret", "one", "two"));
		view = viewer.getPageView();
		enterPassword("wrong");
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		assertEquals(viewer.getString(R.string.generic_password_incorrect),
				((TextView) again.findViewById(R.id.header)).getText().toString());
		enterPassword("secret");
		assertEquals(2, view.getPageCount());
	}

	private void enterPassword(String password) throws Exception {
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.search_text)).setText(password);
		prompt.findViewById(R.id.button1).performClick(); // the dialog's OK
		settle();
	}

	@Test
	public void turnsPagesAndStopsAtTheEnds() throws Exception {
		open(pdf(null, "one", "two", "three"));
		for (int i = 0; i < 3; i++)
			click(R.id.page_next_btn);
		until(() -> view.getCurrentPage() == 2);
		assertEquals(2, view.getCurrentPage());
		for (int i = 0; i < 3; i++)
			click(R.id.page_prev_btn);
		assertEquals(0, view.getCurrentPage());
	}

	@Test
	public void reopensWhereTheReaderLeft() throws Exception {
		File file = pdf(null, "one", "two", "three");
		TestHost.prepare();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GaaihoViewerActivity.class);
		intent.putExtra("com.velvivex.Gaaiho.Reader.ExternalFile", file.getAbsolutePath());
		org.robolectric.android.controller.ActivityController<GaaihoViewerActivity> first =
				org.robolectric.Robolectric.buildActivity(GaaihoViewerActivity.class, intent).setup();
		viewer = first.get();
		view = viewer.getPageView();
		settle();
		draw();
		click(R.id.page_next_btn);
		click(R.id.page_next_btn);
		first.pause().stop();
		open(file);
		assertEquals(2, view.getCurrentPage());
	}

	@Test
	public void goesToATypedPage() throws Exception {
		open(pdf(null, "one", "two", "three"));
		menu(R.id.myGotoPage);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.goPage)).setText("3");
		dialog.findViewById(R.id.button1).performClick(); // the dialog's OK
		settle();
		assertEquals(2, view.getCurrentPage());
	}

	@Test
	public void zoomsInAndOut() throws Exception {
		open(pdf(null, "one"));
		float fit = view.getScale();
		click(R.id.scale_in_btn);
		assertTrue(view.getScale() > fit);
		click(R.id.scale_out_btn);
		assertEquals(fit, view.getScale(), 0.001f);
		click(R.id.scale_in_btn);
		float zoomed = view.getScale();
		int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
		for (int tap = 0; tap < 2; tap++) {
			long t = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, cx, cy, 0));
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
		until(() -> { // the animation advances with each frame the screen draws
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
			return view.getScale() < zoomed;
		});
		assertEquals(fit, view.getScale(), 0.001f); // a double tap at a larger zoom returns to the smallest
	}

	@Test
	public void pinchesToZoom() throws Exception {
		open(pdf(null, "one"));
		float fit = view.getScale();
		int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
		pinch(MotionEvent.ACTION_DOWN, cx, cy - 40, cx, cy + 40, 1);
		pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 40, cx, cy + 40, 2);
		for (int d = 60; d <= 160; d += 20)
			pinch(MotionEvent.ACTION_MOVE, cx, cy - d, cx, cy + d, 2);
		pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 160, cx, cy + 160, 2);
		pinch(MotionEvent.ACTION_UP, cx, cy - 160, cx, cy - 160, 1);
		settle();
		assertTrue(view.getScale() > fit * 1.5f);
	}

	private void pinch(int action, float x0, float y0, float x1, float y1, int pointers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		float[][] at = { { x0, y0 }, { x1, y1 } };
		for (int i = 0; i < pointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[i][0];
			coords[i].y = at[i][1];
		}
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void switchesViewModesFromTheMenu() throws Exception {
		open(pdf(null, "one", "two", "three"));
		menu(R.id.display_mode_continu0us);
		assertEquals(ViewMode2.CONTINU0US, view.getDisplayMode());
		assertTrue(view.getPageRect(1).top > view.getPageRect(0).bottom);
		menu(R.id.display_mode_fit_screen);
		assertEquals(ViewMode2.FIT_TO_SCREEN, view.getDisplayMode());
		assertEquals(view.getPageRect(0), view.getPageRect(1));
		menu(R.id.reflow);
		assertTrue(viewer.findViewById(R.id.txt_next_btn).isShown());
		click(R.id.txt_next_btn);
		assertEquals(ViewMode2.REFLOW_TEXT, view.getDisplayMode());
		assertEquals(1, view.getCurrentPage());
	}

	@Test
	public void rotatesAndTurnsToNightMode() throws Exception {
		open(pdf(null, "one"));
		assertTrue(view.getPageRect(0).height() > view.getPageRect(0).width());
		menu(R.id.rotate_90);
		assertTrue(view.getPageRect(0).width() > view.getPageRect(0).height());
		menu(R.id.night_mode);
		assertTrue(ReaderSettings.isNightMode());
		Bitmap screen = draw();
		Rect page = view.getPageRect(0);
		assertEquals(0xff000000, screen.getPixel(page.centerX() - view.getScrollX(), page.centerY() - view.getScrollY()));
	}

	@Test
	public void sharesLocksSetsUpAndGoesBack() throws Exception {
		File file = pdf(null, "one");
		ReaderSettings.getPrefs().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.extra_option_par1), true).commit();
		open(file);
		assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		click(R.id.share_btn);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("application/pdf", send.getType());
		click(R.id.scroll_bar_lock);
		assertTrue(viewer.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		menu(R.id.auto_brightness);
		assertTrue(ShadowDialog.getLatestDialog() instanceof BrightnessDialog);
		menu(R.id.settings);
		assertEquals(SettingsWrapActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		viewer.onBackPressed();
		settle();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void findsTextAndStepsThroughTheMatches() throws Exception {
		open(pdf(null, "alpha beta", "gamma", "beta alpha alpha"));
		click(R.id.search_btn);
		EditText query = (EditText) viewer.findViewById(R.id.search_edit);
		query.setText("alpha");
		query.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TextView count = (TextView) viewer.findViewById(R.id.flowCount);
		until(() -> count.getText().toString().equals("3") && !view.isSearching());
		assertEquals("3", ((TextView) viewer.findViewById(R.id.flowCount)).getText().toString());
		click(R.id.findNext);
		click(R.id.findNext);
		until(() -> view.getCurrentPage() == 2);
		assertEquals(2, view.getCurrentPage());
		click(R.id.search_done_btn);
		assertTrue(!view.isSearchActive());
	}

	@Test
	public void longPressSelectsAWordToCopy() throws Exception {
		open(pdf(null, "alpha beta"));
		int[] word = at(0, 90, 405);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, word[0], word[1], 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
		settle();
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, word[0], word[1], 0));
		until(() -> view.interactionTool instanceof TextSelector);
		assertEquals("alpha", ((TextSelector) view.interactionTool).getSelInfo().m_strText);
		view.copySelection();
		ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("alpha", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
