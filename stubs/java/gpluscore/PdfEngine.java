/*
 * Keeps every view window in a map keyed by the handle that J2N_createAVWindow returns, and each
 * window holds at most one open document. Most natives therefore resolve that handle first and
 * return a default (false, null, -1 or nothing) when the window or its document is missing. A
 * change of size, zoom, view mode or rotation runs computeZooms, then computeFrames, then emit:
 * emit clamps the scroll and reports frames that computeFrames built from the zooms. Each page's
 * text is extracted once and cached on the document, and selection, search highlights, text markup
 * and reflow all read that cache. Annotations, outline items and bookmarks reach the app as ids
 * into one shared table of PDF dictionaries; closing a document removes its entries, so a stale id
 * then resolves to nothing. Edits only mark the document modified until J2N_save or J2N_saveAs
 * writes it, and errors go through fail, which drops the exception and returns the caller's
 * default.
 */
package gpluscore;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velvivex.Gaaiho.Reader.J2NComm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.DateConverter;

/**
 * Stands in for the native PDF engine library "gpluscore": the thin JNI library in stubs/gpluscore hands
 * every J2N_ native of the app on to the static method of the same name here (instance natives pass their
 * object first). The work is done with Apache PDFBox under one re-entrant lock (this class's monitor);
 * the app is told of layout, search hits, selections and actions through the static J2NComm.N2J_ callbacks,
 * and its info objects are filled by their field names.
 *
 * Units: "page space" is pixels from the top-left of a page frame at the current zoom and rotation;
 * one PDF point is zoom pixels. Handles: window W = small id; document D = small id; annotations
 * (page + 1, object id), outline items (1, object id), user bookmarks (2, object id), links (D, object id).
 */
public final class PdfEngine {
	private static final String APP = "com.velvivex.Gaaiho.Reader.";
	private static final int GAP = 10;
	private static final int CONTINUOUS = 0, FIT = 1, REFLOW = 2;
	private static final int REFLOW_MARGIN = 16;
	private static final COSName USER_BOOKMARKS = COSName.getPDFName("UserBookmarks");
	private static final String[] ANNOT_NAMES = {"Line", "LineArrow", "Polygon", "PolyLine", "Text", "FreeText",
		"Square", "Circle", "Ink", "FileAttachment", "Sound", "Highlight", "Underline", "Squiggly", "StrikeOut",
		"Stamp", "Redact", "Caret"};

	private PdfEngine() {
	}

	/** An open document. */
	private static final class Doc {
		int id;
		PDDocument pd;
		String path;
		boolean modified;
		int perms = -1;
		PDFRenderer renderer;
		PageText[] text;
	}

	/** A view window: the app's PageView, its viewport and the layout of the open document in it. */
	private static final class Win {
		Object view;
		int viewW, viewH;
		Doc doc;
		int mode, rotation;
		float zoom = 1, minZoom = 1, fitZoom = 1, maxZoom = 4, fillZoom = 1;
		int scrollX, scrollY, contentW, contentH;
		int[] frames = new int[0];
		int curPage, firstVis, lastVis;
		boolean night;
		volatile boolean searchCancel;
		int hlPage = -1;
		List<int[]> hlRanges = new ArrayList<>();
		int selPage = -1, selStart, selEnd;
		boolean selCleared;
		String portfolioDir = "/";
		Reflow reflow;
	}

	/** One page's text wrapped to the view width at a text size (the reflow view mode). */
	private static final class Reflow {
		int page, width;
		float zoom;
		java.awt.Font font;
		int lineHeight, ascent, height;
		List<String> lines = new ArrayList<>();
	}

	/** The text of one page: characters with their boxes (page display space in points, y down) and lines. */
	private static final class PageText {
		String text;
		float[][] boxes;
		List<int[]> lines = new ArrayList<>();
	}

	private static final Map<Long, Win> windows = new java.util.concurrent.ConcurrentHashMap<>();
	private static final Map<Long, Object[]> objects = new HashMap<>();
	private static final Map<COSDictionary, Long> objectIds = new IdentityHashMap<>();
	private static long nextWindow = 1, nextObject = 1;
	private static int nextDoc = 1;

	// ---------------------------------------------------------------- helpers

	/** The result of a native whose work failed (the native library's calls have no error channel). */
	private static <T> T fail(Throwable e, T result) {
		return result;
	}

	private static Win win(long handle) {
		return windows.get(handle);
	}

	private static Doc doc(long handle) {
		Win w = windows.get(handle);
		return w == null ? null : w.doc;
	}

	private static long idOf(Doc d, COSDictionary dict) {
		Long id = objectIds.get(dict);
		if (id == null) {
			id = nextObject++;
			objectIds.put(dict, id);
			objects.put(id, new Object[] {d, dict});
		}
		return id;
	}

	private static COSDictionary object(long id) {
		Object[] o = objects.get(id);
		return o == null ? null : (COSDictionary) o[1];
	}

	private static void forget(Doc d) {
		objects.values().removeIf(o -> {
			if (o[0] != d)
				return false;
			objectIds.remove(o[1]);
			return true;
		});
	}

	private static Class<?> appClass(String name) throws ClassNotFoundException {
		return Class.forName(APP + name, true, PdfEngine.class.getClassLoader());
	}

	/** A new app info object; a former inner class gets a null outer instance. */
	private static Object make(String name) throws Exception {
		Constructor<?> best = null;
		for (Constructor<?> c : appClass(name).getDeclaredConstructors())
			if (best == null || c.getParameterCount() < best.getParameterCount())
				best = c;
		best.setAccessible(true);
		return best.newInstance(new Object[best.getParameterCount()]);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		field(o.getClass(), name).set(o, value);
	}

	private static Object get(Object o, String name) throws Exception {
		return field(o.getClass(), name).get(o);
	}

	private static Object[] array(String name, List<?> items) throws Exception {
		Object[] a = (Object[]) Array.newInstance(appClass(name), items.size());
		return items.toArray(a);
	}

	private static String date(Calendar c) {
		return c == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(c.getTime());
	}

	// ---------------------------------------------------------------- geometry

	private static void rotate(AffineTransform at, int deg, double w, double h) {
		switch (deg) {
			case 90: at.translate(h, 0); break;
			case 180: at.translate(w, h); break;
			case 270: at.translate(0, w); break;
			default: return;
		}
		at.rotate(Math.toRadians(deg));
	}

	private static int pageRotation(PDPage p) {
		return ((p.getRotation() % 360) + 360) % 360;
	}

	/** Width and height of a page in points as shown, with the page's and the view's rotation. */
	private static float[] size(Win w, int page) {
		PDPage p = w.doc.pd.getPage(page);
		PDRectangle cb = p.getCropBox();
		boolean turned = ((pageRotation(p) + w.rotation) % 180) != 0;
		return turned ? new float[] {cb.getHeight(), cb.getWidth()} : new float[] {cb.getWidth(), cb.getHeight()};
	}

	/** The view rotation part of the device transform; PDFBox's renderer adds the rest (scale, page rotation, flip). */
	private static AffineTransform viewTransform(Win w, int page) {
		PDPage p = w.doc.pd.getPage(page);
		PDRectangle cb = p.getCropBox();
		boolean turned = pageRotation(p) % 180 != 0;
		double pw = (turned ? cb.getHeight() : cb.getWidth()) * w.zoom;
		double ph = (turned ? cb.getWidth() : cb.getHeight()) * w.zoom;
		AffineTransform at = new AffineTransform();
		rotate(at, w.rotation, pw, ph);
		return at;
	}

	/** PDF user space to page space pixels, the same transform the renderer applies. */
	private static AffineTransform userToPage(Win w, int page) {
		PDPage p = w.doc.pd.getPage(page);
		PDRectangle cb = p.getCropBox();
		AffineTransform at = viewTransform(w, page);
		at.scale(w.zoom, w.zoom);
		rotate(at, pageRotation(p), cb.getWidth(), cb.getHeight());
		at.translate(0, cb.getHeight());
		at.scale(1, -1);
		at.translate(-cb.getLowerLeftX(), -cb.getLowerLeftY());
		return at;
	}

	/** Page display space (points from the crop box's top-left, y down, unrotated) to page space pixels. */
	private static AffineTransform textToPage(Win w, int page) {
		PDRectangle cb = w.doc.pd.getPage(page).getCropBox();
		AffineTransform at = userToPage(w, page);
		at.translate(cb.getLowerLeftX(), cb.getUpperRightY());
		at.scale(1, -1);
		return at;
	}

	private static Point2D inverse(AffineTransform at, double x, double y) {
		try {
			return at.inverseTransform(new Point2D.Double(x, y), null);
		} catch (Exception e) {
			return new Point2D.Double(x, y);
		}
	}

	private static Rect toRect(Rectangle2D r) {
		return new Rect((int) Math.floor(r.getMinX()), (int) Math.floor(r.getMinY()),
			(int) Math.ceil(r.getMaxX()), (int) Math.ceil(r.getMaxY()));
	}

	/** A page space rectangle (any corner order) in user space. */
	private static PDRectangle pageRectToUser(Win w, int page, int a, int b, int c, int d) {
		AffineTransform at = userToPage(w, page);
		Point2D p1 = inverse(at, a, b), p2 = inverse(at, c, d);
		float x0 = (float) Math.min(p1.getX(), p2.getX()), y0 = (float) Math.min(p1.getY(), p2.getY());
		return new PDRectangle(x0, y0, (float) Math.abs(p1.getX() - p2.getX()), (float) Math.abs(p1.getY() - p2.getY()));
	}

	private static Rect userRectToPage(Win w, int page, PDRectangle r) {
		return toRect(userToPage(w, page).createTransformedShape(
			new Rectangle2D.Float(r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight())).getBounds2D());
	}

	// ---------------------------------------------------------------- layout

	private static void computeZooms(Win w) {
		int n = w.doc.pd.getNumberOfPages();
		if (w.mode == CONTINUOUS) {
			float maxW = 1, fitPage = Float.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				float[] s = size(w, i);
				maxW = Math.max(maxW, s[0]);
				fitPage = Math.min(fitPage, Math.min(w.viewW / s[0], (w.viewH - 2 * GAP) / s[1]));
			}
			w.fitZoom = w.viewW / maxW;
			w.minZoom = fitPage < w.fitZoom * 0.99f ? fitPage : w.fitZoom / 2;
		} else if (w.mode == REFLOW) {
			w.fitZoom = w.minZoom = 1;
			w.maxZoom = 4;
			return;
		} else {
			float[] s = size(w, Math.min(w.curPage, n - 1));
			w.fitZoom = Math.min(w.viewW / s[0], w.viewH / s[1]);
			w.minZoom = w.fitZoom;
			// the app's fit level, where a double tap on the whole page goes: the page's width, or
			// its height where the width already shows the whole page
			w.fillZoom = Math.max(w.viewW / s[0], w.viewH / s[1]);
		}
		w.maxZoom = Math.max(4f, w.fitZoom * 4);
	}

	private static void clampZoom(Win w) {
		w.zoom = Math.max(w.minZoom, Math.min(w.maxZoom, w.zoom));
	}

	private static void computeFrames(Win w) {
		int n = w.doc.pd.getNumberOfPages();
		int[] f = new int[n * 4];
		int maxW = 0;
		for (int i = 0; i < n; i++)
			maxW = Math.max(maxW, Math.round(size(w, i)[0] * w.zoom));
		int y = GAP;
		w.contentW = Math.max(w.viewW, w.mode == CONTINUOUS ? maxW : Math.round(size(w, w.curPage)[0] * w.zoom));
		for (int i = 0; i < n; i++) {
			float[] s = size(w, i);
			int pw = Math.round(s[0] * w.zoom), ph = Math.round(s[1] * w.zoom);
			if (w.mode == CONTINUOUS) {
				f[i * 4] = (w.contentW - pw) / 2;
				f[i * 4 + 1] = y;
				y += ph + GAP;
			} else {
				f[i * 4] = Math.max(0, (w.viewW - pw) / 2);
				f[i * 4 + 1] = Math.max(0, (w.viewH - ph) / 2);
			}
			f[i * 4 + 2] = f[i * 4] + pw;
			f[i * 4 + 3] = f[i * 4 + 1] + ph;
		}
		w.frames = f;
		w.contentH = Math.max(w.viewH, w.mode == CONTINUOUS ? y : Math.round(size(w, w.curPage)[1] * w.zoom));
		if (w.mode == REFLOW) {
			// the current page is its text wrapped to the view's width (or, without text, its image
			// fitted to the width); the others wait until shown
			Reflow r = reflow(w, w.curPage);
			float[] s = size(w, w.curPage);
			int height = r != null ? r.height : Math.round(s[1] * w.viewW / s[0]);
			for (int i = 0; i < n; i++) {
				f[i * 4] = f[i * 4 + 1] = 0;
				f[i * 4 + 2] = w.viewW;
				f[i * 4 + 3] = i == w.curPage ? Math.max(w.viewH, height) : w.viewH;
			}
			w.contentW = w.viewW;
			w.contentH = f[w.curPage * 4 + 3];
		}
	}

	/** The reflowed text of a page, or null when the page has no text (it is then shown as an image). */
	private static Reflow reflow(Win w, int page) {
		Reflow r = w.reflow;
		if (r != null && r.page == page && r.width == w.viewW && r.zoom == w.zoom)
			return r.lines.isEmpty() ? null : r;
		r = new Reflow();
		r.page = page;
		r.width = w.viewW;
		r.zoom = w.zoom;
		w.reflow = r;
		String text;
		try {
			text = text(w.doc, page).text;
		} catch (IOException e) {
			return fail(e, null);
		}
		r.font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, Math.max(6, Math.round(16 * w.zoom)));
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		java.awt.FontMetrics fm = g.getFontMetrics(r.font);
		g.dispose();
		r.lineHeight = fm.getHeight();
		r.ascent = fm.getAscent();
		int max = w.viewW - 2 * REFLOW_MARGIN;
		// PDF lines are joined into paragraphs; a line much shorter than the longest ends one
		String[] src = text.split("\n");
		int longest = 1;
		for (String line : src)
			longest = Math.max(longest, line.trim().length());
		StringBuilder para = new StringBuilder();
		for (int i = 0; i <= src.length; i++) {
			String line = i < src.length ? src[i].trim() : "";
			if (!line.isEmpty())
				para.append(para.length() > 0 ? " " : "").append(line);
			if (line.length() < longest * 0.7 && para.length() > 0) {
				StringBuilder cur = new StringBuilder();
				for (String word : para.toString().split(" ")) {
					String next = cur.length() == 0 ? word : cur + " " + word;
					if (cur.length() > 0 && fm.stringWidth(next) > max) {
						r.lines.add(cur.toString());
						cur.setLength(0);
						cur.append(word);
					} else {
						cur.setLength(0);
						cur.append(next);
					}
				}
				r.lines.add(cur.toString());
				r.lines.add("");
				para.setLength(0);
			}
		}
		r.height = REFLOW_MARGIN * 2 + r.lines.size() * r.lineHeight;
		return r.lines.isEmpty() ? null : r;
	}

	private static void clampScroll(Win w) {
		w.scrollX = Math.max(0, Math.min(w.scrollX, w.contentW - w.viewW));
		w.scrollY = Math.max(0, Math.min(w.scrollY, w.contentH - w.viewH));
	}

	/** Recomputes first, last and current visible page; true when they changed. */
	private static boolean computeVisible(Win w) {
		int first = w.curPage, last = w.curPage, cur = w.curPage;
		if (w.mode == CONTINUOUS) {
			int top = w.scrollY, bottom = w.scrollY + w.viewH, best = -1;
			first = -1;
			for (int i = 0; i * 4 < w.frames.length; i++) {
				int t = w.frames[i * 4 + 1], b = w.frames[i * 4 + 3];
				int shown = Math.min(b, bottom) - Math.max(t, top);
				if (shown > 0) {
					if (first < 0)
						first = i;
					last = i;
					if (shown > best) {
						best = shown;
						cur = i;
					}
				}
			}
			if (first < 0)
				first = last = cur;
		}
		boolean changed = first != w.firstVis || last != w.lastVis || cur != w.curPage;
		w.firstVis = first;
		w.lastVis = last;
		w.curPage = cur;
		return changed;
	}

	/** Tells the app the layout in the contract's order: zoom levels, page rects, scroll, visible pages, repaint. */
	private static void emit(Win w, boolean full) {
		if (w.doc == null)
			return;
		clampScroll(w);
		computeVisible(w);
		int n = w.doc.pd.getNumberOfPages();
		if (full) {
			J2NComm.N2J_setZoomLevels(w.view, w.zoom, w.minZoom, w.mode == FIT ? w.fillZoom : w.fitZoom, w.maxZoom);
			boolean atFit = Math.abs(w.zoom - w.fitZoom) < 0.001f;
			J2NComm.N2J_setPageRects(w.view, w.zoom, n, 0, n, w.frames.clone(), false,
				w.mode != CONTINUOUS && atFit ? 1 : 0);
		}
		J2NComm.N2J_setScrollPos(w.view, w.scrollX, w.contentW, w.scrollY, w.contentH);
		J2NComm.N2J_setVisiblePage(w.view, w.curPage, w.firstVis, w.lastVis);
		repaint(w, w.curPage);
	}

	private static void repaint(Win w, int page) {
		if (w.doc != null)
			J2NComm.N2J_invalidateRect(w.view, page, w.scrollX, w.scrollY, w.scrollX + w.viewW, w.scrollY + w.viewH, true, false);
	}

	/** New zoom keeping the content point under view point (x, y) in place. */
	private static void zoomAt(Win w, float zoom, float x, float y) {
		float old = w.zoom;
		w.zoom = zoom;
		clampZoom(w);
		if (Math.abs(w.zoom - old) < 0.0001f) {
			// the same zoom (a refresh): the layout and the painted tiles stay
			w.zoom = old;
			return;
		}
		float k = w.zoom / old;
		w.scrollX = Math.round((w.scrollX + x) * k - x);
		w.scrollY = Math.round((w.scrollY + y) * k - y);
		computeZooms(w);
		computeFrames(w);
		emit(w, true);
	}

	/** Shows page (and, when given, the page space point px, py near the top-left of the view). */
	private static void showPage(Win w, int page, float px, float py) {
		int n = w.doc.pd.getNumberOfPages();
		page = Math.max(0, Math.min(n - 1, page));
		boolean full = false;
		if (w.mode != CONTINUOUS && page != w.curPage) {
			float oldFit = w.fitZoom;
			w.curPage = page;
			computeZooms(w);
			full = w.mode == REFLOW || Math.abs(oldFit - w.fitZoom) > 0.0001f || Math.abs(w.zoom - w.fitZoom) > 0.0001f;
			if (w.mode != REFLOW)
				w.zoom = w.fitZoom;
			computeFrames(w);
		}
		w.curPage = page;
		int[] f = w.frames;
		if (w.mode == CONTINUOUS) {
			w.scrollY = f[page * 4 + 1] + Math.max(0, Math.round(py)) - (py > 0 ? GAP * 2 : GAP);
			if (px > 0)
				w.scrollX = f[page * 4] + Math.round(px) - GAP;
		} else {
			w.scrollX = Math.max(0, Math.round(px) - GAP);
			w.scrollY = Math.max(0, Math.round(py) - GAP);
		}
		clampScroll(w);
		w.curPage = page;
		emit(w, full);
	}

	// ---------------------------------------------------------------- window and document

	public static synchronized long J2N_createAVWindow(Object self, float dpi, long width, long height, boolean tablet) {
		Win w = new Win();
		w.view = self;
		w.viewW = (int) Math.max(1, width);
		w.viewH = (int) Math.max(1, height);
		long id = nextWindow++;
		windows.put(id, w);
		return id;
	}

	public static synchronized void J2N_destroyAVWindow(Object self, long wh) {
		Win w = windows.remove(wh);
		if (w != null && w.doc != null)
			closeDoc(w);
	}

	public static synchronized long J2N_openDocument(Object self, long wh, String path, String password, int mode,
			boolean o3, boolean o4, boolean o5) {
		Win w = win(wh);
		if (w == null || path == null)
			return 0;
		if (w.doc != null)
			closeDoc(w);
		w.view = self;
		PDDocument pd;
		try {
			pd = Loader.loadPDF(Files.readAllBytes(new File(path).toPath()), password == null ? "" : password);
		} catch (InvalidPasswordException e) {
			J2NComm.N2J_showPasswordDialog(1);
			return 0;
		} catch (Exception e) {
			return fail(e, 0L);
		}
		Doc d = new Doc();
		d.id = nextDoc++;
		d.pd = pd;
		d.path = path;
		d.renderer = new PDFRenderer(pd);
		d.text = new PageText[pd.getNumberOfPages()];
		if (pd.isEncrypted()) {
			AccessPermission ap = pd.getCurrentAccessPermission();
			d.perms = ap.isOwnerPermission() ? -1 : ap.getPermissionBytes();
		}
		if (pd.getNumberOfPages() == 0) {
			try {
				pd.close();
			} catch (IOException e) {
				// nothing to release
			}
			return 0;
		}
		w.doc = d;
		w.mode = Math.max(0, Math.min(2, mode));
		w.rotation = 0;
		w.curPage = 0;
		w.scrollX = w.scrollY = 0;
		w.portfolioDir = "/";
		w.hlPage = w.selPage = -1;
		computeZooms(w);
		w.zoom = w.fitZoom;
		computeFrames(w);
		emit(w, true);
		return d.id;
	}

	private static void closeDoc(Win w) {
		Doc d = w.doc;
		w.doc = null;
		w.hlPage = w.selPage = -1;
		forget(d);
		try {
			d.pd.close();
		} catch (IOException e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_closeDocument(Object self, long wh, long dh, boolean f) {
		Win w = win(wh);
		if (w != null && w.doc != null && (w.doc.id == dh || dh == 0))
			closeDoc(w);
	}

	public static synchronized int J2N_getSecurity(Object self, long wh) {
		Doc d = doc(wh);
		return d == null ? -1 : d.perms;
	}

	public static synchronized boolean J2N_setOpenPassword(Object self, long wh, String a, String b, String c) {
		return false;
	}

	public static synchronized boolean J2N_clearOpenPassword(Object self, long wh, String a) {
		return false;
	}

	public static synchronized boolean J2N_isPortfolio(Object self, long wh) {
		Doc d = doc(wh);
		return d != null && d.pd.getDocumentCatalog().getCOSObject().containsKey(COSName.getPDFName("Collection"));
	}

	public static synchronized boolean J2N_hasAttachments(Object self, long wh) {
		Doc d = doc(wh);
		return d != null && !attachments(d).isEmpty();
	}

	public static synchronized boolean J2N_hasSignatureInDoc(Object self, long wh) {
		Doc d = doc(wh);
		PDAcroForm form = d == null ? null : d.pd.getDocumentCatalog().getAcroForm();
		if (form != null)
			for (PDField f : form.getFieldTree())
				if (f instanceof PDSignatureField)
					return true;
		return false;
	}

	public static synchronized boolean J2N_isDocModified(Object self, long wh) {
		Doc d = doc(wh);
		return d != null && d.modified;
	}

	public static synchronized void J2N_save(Object self, long wh) {
		Doc d = doc(wh);
		if (d == null)
			return;
		try {
			write(d, d.path);
			d.modified = false;
		} catch (Exception e) {
			fail(e, null);
		}
	}

	/** Writes the document through a temporary file; an encrypted one as an update keeping its encryption. */
	private static void write(Doc d, String path) throws IOException {
		File file = new File(path).getAbsoluteFile();
		File tmp = File.createTempFile("save", ".pdf", file.getParentFile());
		try {
			if (d.pd.isEncrypted())
				try (java.io.OutputStream out = new java.io.FileOutputStream(tmp)) {
					d.pd.saveIncremental(out);
				}
			else
				d.pd.save(tmp);
			Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} finally {
			tmp.delete();
		}
	}

	public static synchronized boolean J2N_saveAs(Object self, long wh, String path) {
		Doc d = doc(wh);
		if (d == null || path == null)
			return false;
		try {
			write(d, path);
			d.path = path;
			d.modified = false;
			return true;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	public static synchronized boolean J2N_getFileInfo(long wh, Object info) {
		try {
			String path = (String) get(info, "m_strFilePath");
			Doc d = doc(wh);
			PDDocument pd = d != null && (path == null || path.equals(d.path)) ? d.pd : null;
			boolean own = pd == null;
			File file = new File(path == null ? d.path : path);
			if (own) {
				if (!file.isFile())
					return false;
				try {
					pd = Loader.loadPDF(file);
				} catch (IOException e) {
					pd = null;
				}
			}
			set(info, "m_nPageCount", pd == null ? 0 : pd.getNumberOfPages());
			PDDocumentInformation di = pd == null ? null : pd.getDocumentInformation();
			set(info, "m_strAuthor", di == null || di.getAuthor() == null ? "" : di.getAuthor());
			set(info, "m_strTitle", di == null || di.getTitle() == null ? "" : di.getTitle());
			Calendar mod = di == null ? null : di.getModificationDate();
			if (mod == null) {
				mod = Calendar.getInstance();
				mod.setTimeInMillis(file.lastModified());
			}
			set(info, "m_strModTime", date(mod));
			if (own && pd != null)
				pd.close();
			return true;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	// ---------------------------------------------------------------- layout natives

	public static synchronized void J2N_sizeChanged(Object self, long wh, int width, int height) {
		Win w = win(wh);
		if (w == null || width <= 0 || height <= 0)
			return;
		w.viewW = width;
		w.viewH = height;
		if (w.doc == null)
			return;
		boolean atFit = Math.abs(w.zoom - w.fitZoom) < 0.001f;
		int page = w.curPage;
		float into = w.mode == CONTINUOUS ? (w.scrollY - w.frames[page * 4 + 1]) / w.zoom : 0;
		computeZooms(w);
		if (atFit)
			w.zoom = w.fitZoom;
		clampZoom(w);
		computeFrames(w);
		if (w.mode == CONTINUOUS)
			w.scrollY = w.frames[page * 4 + 1] + Math.round(into * w.zoom);
		w.curPage = page;
		emit(w, true);
	}

	public static synchronized void J2N_setViewMode(Object self, long wh, int mode) {
		Win w = win(wh);
		if (w == null)
			return;
		w.mode = Math.max(0, Math.min(2, mode));
		if (w.doc == null)
			return;
		int page = w.curPage;
		computeZooms(w);
		w.zoom = w.fitZoom;
		computeFrames(w);
		w.scrollX = 0;
		w.scrollY = w.mode == CONTINUOUS ? w.frames[page * 4 + 1] - GAP : 0;
		w.curPage = page;
		emit(w, true);
	}

	public static synchronized void J2N_setZoom(Object self, long wh, float x, float y, float zoom) {
		Win w = win(wh);
		if (w != null && w.doc != null && zoom > 0)
			zoomAt(w, zoom, x, y);
	}

	public static synchronized void J2N_doubleTapZoom(Object self, long wh, float x, float y, float zoom) {
		J2N_setZoom(self, wh, x, y, zoom);
	}

	public static synchronized void J2N_zoomIn(Object self, long wh) {
		Win w = win(wh);
		if (w != null && w.doc != null)
			zoomAt(w, w.zoom * 1.25f, w.viewW / 2f, w.viewH / 2f);
	}

	public static synchronized void J2N_zoomOut(Object self, long wh) {
		Win w = win(wh);
		if (w != null && w.doc != null)
			zoomAt(w, w.zoom / 1.25f, w.viewW / 2f, w.viewH / 2f);
	}

	public static synchronized void J2N_scrollTo(Object self, long wh, int x, int y) {
		Win w = win(wh);
		if (w == null || w.doc == null)
			return;
		w.scrollX = x;
		w.scrollY = y;
		clampScroll(w);
		if (computeVisible(w))
			J2NComm.N2J_setVisiblePage(w.view, w.curPage, w.firstVis, w.lastVis);
	}

	public static synchronized void J2N_gotoPage(Object self, long wh, int page) {
		Win w = win(wh);
		if (w != null && w.doc != null)
			showPage(w, page, 0, 0);
	}

	public static synchronized void J2N_rotate(Object self, long wh, int degrees) {
		Win w = win(wh);
		if (w == null)
			return;
		w.rotation = (((w.rotation + degrees) % 360) + 360) % 360 / 90 * 90;
		if (w.doc == null)
			return;
		int page = w.curPage;
		computeZooms(w);
		w.zoom = w.fitZoom;
		computeFrames(w);
		w.scrollX = 0;
		w.scrollY = w.mode == CONTINUOUS ? w.frames[page * 4 + 1] - GAP : 0;
		w.curPage = page;
		emit(w, true);
	}

	public static synchronized void J2N_setNightMode(Object self, long wh, boolean on) {
		Win w = win(wh);
		if (w == null)
			return;
		w.night = on;
		repaint(w, w.curPage);
	}

	public static synchronized void J2N_setHighlightOptions(Object self, long wh, boolean a, boolean b) {
		Win w = win(wh);
		if (w != null)
			repaint(w, w.curPage);
	}

	public static synchronized void J2N_testNullMessage(Object self, long wh) {
	}

	// ---------------------------------------------------------------- painting

	public static synchronized int J2N_paintRect(Object self, long wh, Object cache, int page, int l, int t, int r, int b,
			boolean fullTile, boolean first) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages() || r <= l || b <= t)
			return -1;
		if (J2NComm.N2J_cancelPaint(w.view))
			return -1;
		try {
			paint(w, J2NComm.N2J_pullPixels(cache), J2NComm.N2J_getTileWidth(), J2NComm.N2J_getTileHeight(), page, l, t, r, b);
			return 1;
		} catch (Exception e) {
			return fail(e, -1);
		}
	}

	public static synchronized int J2N_paintPageInSingleMode(Object self, long wh, Object cache, int page, int x, int y,
			int tileW, int tileH, float zoom, boolean first, boolean thumbnail) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return -1;
		if (J2NComm.N2J_cancelPaint(w.view))
			return -1;
		float keep = w.zoom;
		try {
			if (zoom > 0)
				w.zoom = zoom;
			float[] s = size(w, page);
			int pw = Math.min(tileW, Math.round(s[0] * w.zoom)), ph = Math.min(tileH, Math.round(s[1] * w.zoom));
			paint(w, J2NComm.N2J_pullPixels(cache), tileW, tileH, page, 0, 0, pw, ph);
			return 1;
		} catch (Exception e) {
			return fail(e, -1);
		} finally {
			w.zoom = keep;
		}
	}

	public static synchronized void J2N_paintScreenRect(Object self, long wh, Object cache) {
	}

	/** Renders page space rect (l, t, r, b) of a page into buf at (0, 0) with row stride tileW. */
	private static void paint(Win w, int[] buf, int tileW, int tileH, int page, int l, int t, int r, int b) throws IOException {
		int width = Math.min(r - l, tileW), height = Math.min(b - t, Math.min(tileH, buf.length / Math.max(1, tileW)));
		if (width <= 0 || height <= 0)
			return;
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setBackground(Color.WHITE);
		g.clearRect(0, 0, width, height);
		g.translate(-l, -t);
		Reflow rf = w.mode == REFLOW ? reflow(w, page) : null;
		if (rf != null) {
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(Color.BLACK);
			g.setFont(rf.font);
			for (int i = Math.max(0, (t - REFLOW_MARGIN) / rf.lineHeight - 1); i < rf.lines.size(); i++) {
				int y = REFLOW_MARGIN + i * rf.lineHeight;
				if (y > b)
					break;
				g.drawString(rf.lines.get(i), REFLOW_MARGIN, y + rf.ascent);
			}
		} else {
			if (w.mode == REFLOW) {
				// a page without text: its image, fitted to the view's width
				float fit = w.viewW / size(w, page)[0];
				g.scale(fit / w.zoom, fit / w.zoom);
			}
			g.transform(viewTransform(w, page));
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			w.doc.renderer.renderPageToGraphics(page, g, w.zoom);
		}
		g.dispose();
		if (rf == null && w.mode != REFLOW && w.hlPage == page && !w.hlRanges.isEmpty()) {
			g = img.createGraphics();
			g.translate(-l, -t);
			g.setColor(new Color(255, 200, 0, 110));
			PageText pt = text(w.doc, page);
			AffineTransform at = textToPage(w, page);
			for (int[] range : w.hlRanges)
				for (Rectangle2D box : lineBoxes(pt, range[0], range[1]))
					g.fill(at.createTransformedShape(box));
			g.dispose();
		}
		img.getRGB(0, 0, width, height, buf, 0, tileW);
		if (w.night)
			for (int j = 0; j < height; j++)
				for (int i = 0, k = j * tileW; i < width; i++, k++) {
					int c = buf[k];
					int grey = (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF)) / 3;
					grey = 255 - grey;
					buf[k] = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
				}
	}

	// ---------------------------------------------------------------- text

	private static PageText text(Doc d, int page) throws IOException {
		if (d.text[page] != null)
			return d.text[page];
		final StringBuilder sb = new StringBuilder();
		final List<float[]> boxes = new ArrayList<>();
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void writeString(String s, List<TextPosition> positions) {
				for (TextPosition tp : positions) {
					String u = tp.getUnicode();
					float fs = Math.max(1f, tp.getFontSizeInPt());
					float x0 = tp.getXDirAdj(), base = tp.getYDirAdj();
					float top = base - Math.max(tp.getHeightDir(), fs * 0.75f);
					float cw = tp.getWidthDirAdj() / Math.max(1, u.length());
					for (int i = 0; i < u.length(); i++) {
						sb.append(u.charAt(i));
						boxes.add(new float[] {x0 + i * cw, top, x0 + (i + 1) * cw, base + fs * 0.22f});
					}
				}
			}

			@Override
			protected void writeWordSeparator() {
				sb.append(' ');
				boxes.add(null);
			}

			@Override
			protected void writeLineSeparator() {
				sb.append('\n');
				boxes.add(null);
			}
		};
		stripper.setSortByPosition(true);
		stripper.setStartPage(page + 1);
		stripper.setEndPage(page + 1);
		stripper.writeText(d.pd, Writer.nullWriter());
		PageText pt = new PageText();
		pt.text = sb.toString();
		pt.boxes = boxes.toArray(new float[0][]);
		int start = 0;
		for (int i = 0; i <= pt.text.length(); i++)
			if (i == pt.text.length() || pt.text.charAt(i) == '\n') {
				if (i > start)
					pt.lines.add(new int[] {start, i});
				start = i + 1;
			}
		d.text[page] = pt;
		return pt;
	}

	/** One box per line for the characters [s, e), in page display space. */
	private static List<Rectangle2D> lineBoxes(PageText pt, int s, int e) {
		List<Rectangle2D> out = new ArrayList<>();
		for (int[] line : pt.lines) {
			Rectangle2D box = null;
			for (int i = Math.max(s, line[0]); i < Math.min(e, line[1]); i++) {
				float[] bx = pt.boxes[i];
				if (bx == null)
					continue;
				Rectangle2D r = new Rectangle2D.Float(bx[0], bx[1], bx[2] - bx[0], bx[3] - bx[1]);
				if (box == null)
					box = r;
				else
					box.add(r);
			}
			if (box != null)
				out.add(box);
		}
		return out;
	}

	/** Index of the character at (or, unless strict, nearest to) a page space point; -1 if none. */
	private static int charAt(Win w, int page, int x, int y, boolean strict) throws IOException {
		PageText pt = text(w.doc, page);
		Point2D p = inverse(textToPage(w, page), x, y);
		double px = p.getX(), py = p.getY(), slack = strict ? 3 : 0;
		int best = -1;
		double bestD = Double.MAX_VALUE;
		for (int i = 0; i < pt.boxes.length; i++) {
			float[] b = pt.boxes[i];
			if (b == null)
				continue;
			double dx = px < b[0] ? b[0] - px : px > b[2] ? px - b[2] : 0;
			double dy = py < b[1] ? b[1] - py : py > b[3] ? py - b[3] : 0;
			double dist = dy * 1000 + dx;
			if (strict && (dy > slack || dx > 10))
				continue;
			if (dist < bestD) {
				bestD = dist;
				best = i;
			}
		}
		return best;
	}

	private static Object selInfo(Win w) throws Exception {
		if (w.selPage < 0 || w.doc == null)
			return null;
		PageText pt = text(w.doc, w.selPage);
		AffineTransform at = textToPage(w, w.selPage);
		List<Object> quads = new ArrayList<>();
		List<Rect> lines = new ArrayList<>();
		for (Rectangle2D box : lineBoxes(pt, w.selStart, w.selEnd)) {
			Object q = make("TextSelector$Quad");
			set(q, "m_tl", point(at, box.getMinX(), box.getMinY()));
			set(q, "m_bl", point(at, box.getMinX(), box.getMaxY()));
			set(q, "m_tr", point(at, box.getMaxX(), box.getMinY()));
			set(q, "m_br", point(at, box.getMaxX(), box.getMaxY()));
			quads.add(q);
			lines.add(toRect(at.createTransformedShape(box).getBounds2D()));
		}
		if (quads.isEmpty())
			return null;
		Object info = make("TextSelector$TextSelInfo");
		set(info, "m_rtQuads", array("TextSelector$Quad", quads));
		set(info, "m_rtLines", lines.toArray(new Rect[0]));
		Object firstQ = quads.get(0), lastQ = quads.get(quads.size() - 1);
		set(info, "m_ptHandleStart1", get(firstQ, "m_tl"));
		set(info, "m_ptHandleEnd1", get(firstQ, "m_bl"));
		set(info, "m_ptHandleStart2", get(lastQ, "m_tr"));
		set(info, "m_ptHandleEnd2", get(lastQ, "m_br"));
		set(info, "m_nWordStart", w.selStart);
		set(info, "m_nOfsStart", 0);
		set(info, "m_nWordEnd", w.selEnd);
		set(info, "m_nOfsEnd", 0);
		set(info, "m_pageno", w.selPage);
		set(info, "m_strText", pt.text.substring(w.selStart, w.selEnd));
		return info;
	}

	private static Point point(AffineTransform at, double x, double y) {
		Point2D p = at.transform(new Point2D.Double(x, y), null);
		return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}

	public static synchronized boolean J2N_doLongPress(Object self, long wh, int page, int x, int y) {
		Win w = win(wh);
		if (w == null || w.doc == null || w.mode == REFLOW || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return false;
		try {
			int i = charAt(w, page, x, y, true);
			if (i < 0)
				return false;
			String s = text(w.doc, page).text;
			int a = i, e = i + 1;
			if (Character.isLetterOrDigit(s.charAt(i))) {
				while (a > 0 && Character.isLetterOrDigit(s.charAt(a - 1)))
					a--;
				while (e < s.length() && Character.isLetterOrDigit(s.charAt(e)))
					e++;
			}
			w.selPage = page;
			w.selStart = a;
			w.selEnd = e;
			w.selCleared = false;
			return J2NComm.N2J_selectText(w.view, selInfo(w), false);
		} catch (Exception ex) {
			return fail(ex, false);
		}
	}

	public static synchronized boolean J2N_markupTextSelect(Object self, long wh, int page, int x, int y) {
		Win w = win(wh);
		if (w == null || w.doc == null || w.mode == REFLOW || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return false;
		try {
			int i = charAt(w, page, x, y, false);
			if (i < 0)
				return false;
			w.selPage = page;
			w.selStart = i;
			w.selEnd = i + 1;
			w.selCleared = false;
			return J2NComm.N2J_selectText(w.view, selInfo(w), false);
		} catch (Exception ex) {
			return fail(ex, false);
		}
	}

	public static synchronized void J2N_trackText(Object self, long wh, int page, int x, int y, int anchor, int anchorOfs) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return;
		try {
			int i = charAt(w, page, x, y, false);
			if (i < 0)
				return;
			if (anchor < 0 || anchor > text(w.doc, page).text.length())
				anchor = i;
			int c = i < anchor ? i : i + 1;
			w.selPage = page;
			w.selCleared = false;
			w.selStart = Math.min(anchor, c);
			w.selEnd = Math.max(anchor, c);
			if (w.selEnd == w.selStart)
				w.selEnd++;
			J2NComm.N2J_trackText(w.view, selInfo(w));
		} catch (Exception ex) {
			fail(ex, null);
		}
	}

	public static synchronized void J2N_trackTextEnd(Object self, long wh, int page) {
	}

	public static synchronized Object J2N_selTextGetInfo(Object self, long wh) {
		Win w = win(wh);
		try {
			return w == null || w.selCleared ? null : selInfo(w);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	/**
	 * Ends the shown selection: J2N_selTextGetInfo has none until the next one. The app clears right after
	 * installing a selection (TextSelectionTask's refresh), so the last one stays what J2N_selTextCreateAnnot
	 * marks up, and a handle drag goes on from the anchor the app passes.
	 */
	public static synchronized void J2N_clearSelection(Object self, long wh) {
		Win w = win(wh);
		if (w != null)
			w.selCleared = true;
	}

	// ---------------------------------------------------------------- search

	public static synchronized boolean J2N_search(Object self, long wh, String query, int page) {
		Win w = win(wh);
		if (w == null || w.doc == null || query == null || query.isEmpty() || page < 0
				|| page >= w.doc.pd.getNumberOfPages())
			return false;
		if (w.searchCancel)
			return false;
		try {
			PageText pt = text(w.doc, page);
			String low = pt.text.toLowerCase(Locale.ROOT), q = query.toLowerCase(Locale.ROOT);
			List<Object> results = new ArrayList<>();
			for (int[] line : pt.lines)
				for (int i = low.indexOf(q, line[0]); i >= 0 && i + q.length() <= line[1]; i = low.indexOf(q, i + 1)) {
					Object r = make("SearchEntry$SearchResult");
					set(r, "m_text", pt.text.substring(line[0], line[1]));
					set(r, "m_keyoffset", i - line[0]);
					set(r, "m_keylen", q.length());
					set(r, "m_start", i);
					set(r, "m_end", i + q.length());
					set(r, "m_offStart", line[0]);
					set(r, "m_offEnd", line[1]);
					results.add(r);
				}
			if (!results.isEmpty())
				J2NComm.N2J_searchResult(w.view, page, array("SearchEntry$SearchResult", results));
			return !w.searchCancel;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	public static void J2N_searchCancel(Object self, long wh, boolean cancel) {
		Win w = windows.get(wh);
		if (w != null)
			w.searchCancel = cancel;
	}

	public static synchronized void J2N_searchShowResults(Object self, long wh, int page, Object[] results) {
		Win w = win(wh);
		if (w == null || w.doc == null || results == null || results.length == 0)
			return;
		try {
			w.hlPage = page;
			w.hlRanges.clear();
			for (Object r : results)
				if (r != null)
					w.hlRanges.add(new int[] {(Integer) get(r, "m_start"), (Integer) get(r, "m_end")});
			List<Rectangle2D> boxes = lineBoxes(text(w.doc, page), w.hlRanges.get(0)[0], w.hlRanges.get(0)[1]);
			Rectangle2D box = boxes.isEmpty() ? new Rectangle2D.Double() : boxes.get(0);
			Point2D p = textToPage(w, page).transform(new Point2D.Double(box.getMinX(), box.getMinY()), null);
			int[] f = w.frames;
			boolean visible = w.mode == CONTINUOUS
				? p.getY() + f[page * 4 + 1] >= w.scrollY && p.getY() + f[page * 4 + 1] + 20 <= w.scrollY + w.viewH
				: page == w.curPage;
			if (visible)
				repaint(w, page);
			else
				showPage(w, page, 0, w.mode == REFLOW ? 0 : (float) Math.max(0, p.getY() - w.viewH / 3.0));
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_searchExit(Object self, long wh) {
		Win w = win(wh);
		if (w == null)
			return;
		w.hlPage = -1;
		w.hlRanges.clear();
		w.searchCancel = false;
		repaint(w, w.curPage);
	}

	// ---------------------------------------------------------------- links and actions

	private static List<PDAnnotation> annots(Doc d, int page) throws IOException {
		return d.pd.getPage(page).getAnnotations();
	}

	/** The annotation under a page space point: links first, then the topmost other one. */
	private static PDAnnotation hit(Win w, int page, int x, int y) throws IOException {
		Point2D p = inverse(userToPage(w, page), x, y);
		PDAnnotation found = null;
		for (PDAnnotation a : annots(w.doc, page)) {
			PDRectangle r = a.getRectangle();
			if (r == null || a.isHidden() || "Popup".equals(a.getSubtype()))
				continue;
			float slack = 4 / w.zoom;
			if (p.getX() >= r.getLowerLeftX() - slack && p.getX() <= r.getUpperRightX() + slack
					&& p.getY() >= r.getLowerLeftY() - slack && p.getY() <= r.getUpperRightY() + slack) {
				if (a instanceof PDAnnotationLink)
					return a;
				if (subType(a) > 0)
					found = a;
			}
		}
		return found;
	}

	public static synchronized boolean J2N_hitTest(Object self, long wh, int page, int x, int y) {
		Win w = win(wh);
		try {
			return w != null && w.doc != null && w.mode != REFLOW && page >= 0 && page < w.doc.pd.getNumberOfPages() && hit(w, page, x, y) != null;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	public static synchronized boolean J2N_doClick(Object self, long wh, int page, int x, int y, int clicks) {
		Win w = win(wh);
		if (w == null || w.doc == null || w.mode == REFLOW || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return false;
		try {
			PDAnnotation a = hit(w, page, x, y);
			if (a == null)
				return false;
			if (a instanceof PDAnnotationLink)
				J2NComm.N2J_doLinkAction(w.view, w.doc.id, idOf(w.doc, a.getCOSObject()));
			else
				J2NComm.N2J_selectAnnot(w.view, annotInfo(w, page, a));
			return true;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	private static Doc docOf(long id) {
		Object[] o = objects.get(id);
		return o == null ? null : (Doc) o[0];
	}

	private static int pageIndex(Doc d, PDDestination dest) throws IOException {
		if (dest instanceof PDNamedDestination)
			dest = d.pd.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
		if (!(dest instanceof PDPageDestination))
			return -1;
		PDPageDestination pd = (PDPageDestination) dest;
		return pd.getPage() != null ? d.pd.getPages().indexOf(pd.getPage()) : pd.getPageNumber();
	}

	/** The destination or action of a link annotation or outline item. */
	private static Object target(Doc d, COSDictionary dict) throws IOException {
		COSBase a = dict.getDictionaryObject(COSName.A);
		if (a instanceof COSDictionary)
			return PDActionFactory.createAction((COSDictionary) a);
		COSBase dest = dict.getDictionaryObject(COSName.DEST);
		return dest == null ? null : PDDestination.create(dest);
	}

	public static synchronized Object J2N_getActionInfo(Object self, long a, long b) {
		COSDictionary dict = object(b);
		Doc d = docOf(b);
		if (dict == null)
			return null;
		try {
			Object t = target(d, dict);
			Object info = make("PageView$ActionInfo");
			set(info, "m_a", a);
			set(info, "m_b", b);
			set(info, "m_info", "");
			if (t instanceof PDActionGoTo)
				t = ((PDActionGoTo) t).getDestination();
			if (t instanceof PDDestination) {
				set(info, "m_type", 1);
				set(info, "m_pageno", pageIndex(d, (PDDestination) t));
			} else if (t instanceof PDActionURI) {
				String uri = ((PDActionURI) t).getURI();
				boolean mail = uri != null && uri.regionMatches(true, 0, "mailto:", 0, 7);
				set(info, "m_type", 4);
				set(info, "m_bemail", mail);
				set(info, "m_info", uri == null ? "" : mail ? uri.substring(7) : uri);
			} else if (t instanceof PDActionLaunch || t instanceof PDActionRemoteGoTo) {
				PDFileSpecification fs = t instanceof PDActionLaunch ? ((PDActionLaunch) t).getFile()
					: ((PDActionRemoteGoTo) t).getFile();
				String name = fs == null ? "" : fs.getFile();
				File f = new File(name);
				if (!f.isAbsolute() && d.path != null)
					f = new File(new File(d.path).getParentFile(), name);
				set(info, "m_type", t instanceof PDActionLaunch ? 0 : 2);
				set(info, "m_info", f.getPath());
				if (t instanceof PDActionRemoteGoTo && ((PDActionRemoteGoTo) t).getD() instanceof COSArray) {
					COSBase p = ((COSArray) ((PDActionRemoteGoTo) t).getD()).getObject(0);
					set(info, "m_pageno", p instanceof COSNumber ? ((COSNumber) p).intValue() : 0);
				}
			} else if (t instanceof PDActionNamed) {
				set(info, "m_type", 5);
				set(info, "m_info", ((PDActionNamed) t).getN());
			} else {
				set(info, "m_type", -1);
			}
			return info;
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	/**
	 * Runs a go-to destination or named action of a link, outline item or user bookmark; other actions
	 * (URI, launch, remote go-to) go to the app through N2J_performAction when tell is set.
	 */
	private static void perform(Win w, long id, boolean tell) throws IOException {
		COSDictionary dict = object(id);
		if (dict == null || docOf(id) != w.doc)
			return;
		if (dict.containsKey(COSName.PAGE) && dict.containsKey(COSName.TITLE) && !dict.containsKey(COSName.PARENT)) {
			// a user bookmark: page and top-left in user space
			int page = dict.getInt(COSName.PAGE, 0);
			float left = dict.getFloat(COSName.getPDFName("Left"), Float.NaN);
			float top = dict.getFloat(COSName.getPDFName("Top"), Float.NaN);
			goTo(w, page, left, top);
			return;
		}
		Object t = target(w.doc, dict);
		if (t instanceof PDActionGoTo)
			t = ((PDActionGoTo) t).getDestination();
		if (t instanceof PDDestination) {
			PDDestination dest = (PDDestination) t;
			if (dest instanceof PDNamedDestination)
				dest = w.doc.pd.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
			float left = Float.NaN, top = Float.NaN;
			if (dest instanceof PDPageXYZDestination) {
				PDPageXYZDestination xyz = (PDPageXYZDestination) dest;
				left = xyz.getLeft() < 0 ? Float.NaN : xyz.getLeft();
				top = xyz.getTop() < 0 ? Float.NaN : xyz.getTop();
			}
			int page = pageIndex(w.doc, dest);
			if (page >= 0)
				goTo(w, page, left, top);
		} else if (t instanceof PDActionNamed) {
			String n = ((PDActionNamed) t).getN();
			int last = w.doc.pd.getNumberOfPages() - 1;
			int page = "NextPage".equals(n) ? w.curPage + 1 : "PrevPage".equals(n) ? w.curPage - 1
				: "FirstPage".equals(n) ? 0 : "LastPage".equals(n) ? last : -1;
			if (page >= 0 && page <= last)
				showPage(w, page, 0, 0);
		} else if (t instanceof PDAction && tell) {
			J2NComm.N2J_performAction(w.view, w.doc.id, id);
		}
	}

	private static void goTo(Win w, int page, float left, float top) {
		if (page < 0 || page >= w.doc.pd.getNumberOfPages())
			return;
		if (Float.isNaN(top)) {
			showPage(w, page, 0, 0);
			return;
		}
		PDRectangle cb = w.doc.pd.getPage(page).getCropBox();
		Point2D p = userToPage(w, page).transform(new Point2D.Double(Float.isNaN(left) ? cb.getLowerLeftX() : left, top), null);
		showPage(w, page, (float) Math.max(0, p.getX()), (float) Math.max(0, p.getY()));
	}

	public static synchronized void J2N_performOtherAction(Object self, long wh, long a, long b) {
		Win w = win(wh);
		try {
			if (w != null && w.doc != null)
				perform(w, b, false);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	// ---------------------------------------------------------------- outlines and bookmarks

	public static synchronized Object[] J2N_getOutlines(Object self, long wh, long a, long b) {
		Win w = win(wh);
		if (w == null || w.doc == null)
			return null;
		try {
			PDOutlineNode node;
			if (a == 0 && b == 0)
				node = w.doc.pd.getDocumentCatalog().getDocumentOutline();
			else
				node = object(b) == null ? null : new PDOutlineItem(object(b));
			List<Object> out = new ArrayList<>();
			if (node != null)
				for (PDOutlineItem item : node.children()) {
					Object info = make("boatab.OutlineEntry$PdfOutlineInfo");
					set(info, "m_title", item.getTitle() == null ? "" : item.getTitle());
					set(info, "m_a", 1L);
					set(info, "m_b", idOf(w.doc, item.getCOSObject()));
					set(info, "m_bHasChildren", item.hasChildren());
					out.add(info);
				}
			return array("boatab.OutlineEntry$PdfOutlineInfo", out);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	private static COSArray userBookmarks(Doc d, boolean create) {
		COSDictionary catalog = d.pd.getDocumentCatalog().getCOSObject();
		COSBase list = catalog.getDictionaryObject(USER_BOOKMARKS);
		if (list instanceof COSArray)
			return (COSArray) list;
		if (!create)
			return null;
		COSArray array = new COSArray();
		catalog.setItem(USER_BOOKMARKS, array);
		return array;
	}

	public static synchronized Object[] J2N_getBookmarks(Object self, long wh) {
		Win w = win(wh);
		if (w == null || w.doc == null)
			return null;
		try {
			List<Object> out = new ArrayList<>();
			COSArray list = userBookmarks(w.doc, false);
			if (list != null)
				for (int i = 0; i < list.size(); i++)
					if (list.getObject(i) instanceof COSDictionary) {
						COSDictionary bm = (COSDictionary) list.getObject(i);
						Object info = make("boatab.BookmarkEntry$PDBmInfo");
						set(info, "m_a", 2L);
						set(info, "m_b", idOf(w.doc, bm));
						set(info, "m_title", bm.getString(COSName.TITLE, ""));
						out.add(info);
					}
			return array("boatab.BookmarkEntry$PDBmInfo", out);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized void J2N_bookmarkPerform(Object self, long wh, long a, long b) {
		Win w = win(wh);
		try {
			if (w != null && w.doc != null)
				perform(w, b, true);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized Object J2N_getPageViewDestInfo(Object self, long wh, int page) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return null;
		try {
			int[] f = w.frames;
			AffineTransform at = userToPage(w, page);
			float x0 = Math.max(0, w.scrollX - f[page * 4]), y0 = Math.max(0, w.scrollY - f[page * 4 + 1]);
			if (w.mode != CONTINUOUS && page != w.curPage)
				x0 = y0 = 0;
			Point2D tl = inverse(at, x0, y0), br = inverse(at, x0 + w.viewW, y0 + w.viewH);
			Object info = make("PageView$PageViewDestInfo");
			set(info, "m_pageno", page);
			set(info, "m_zoomtype", 1);
			set(info, "m_zoom", w.zoom);
			set(info, "m_left", (float) tl.getX());
			set(info, "m_top", (float) tl.getY());
			set(info, "m_right", (float) br.getX());
			set(info, "m_bottom", (float) br.getY());
			return info;
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized void J2N_bookmarkNew(Object self, long wh, String title, int page, int zoomType, float zoom,
			float left, float top, float right, float bottom) {
		Doc d = doc(wh);
		if (d == null)
			return;
		COSDictionary bm = new COSDictionary();
		bm.setString(COSName.TITLE, title == null ? "" : title);
		bm.setInt(COSName.PAGE, page);
		bm.setInt(COSName.TYPE, zoomType);
		bm.setFloat(COSName.getPDFName("Zoom"), zoom);
		bm.setFloat(COSName.getPDFName("Left"), left);
		bm.setFloat(COSName.getPDFName("Top"), top);
		bm.setFloat(COSName.getPDFName("Right"), right);
		bm.setFloat(COSName.getPDFName("Bottom"), bottom);
		userBookmarks(d, true).add(bm);
		d.modified = true;
	}

	public static synchronized void J2N_bookmarkRename(Object self, long wh, long a, long b, String title) {
		Doc d = doc(wh);
		COSDictionary bm = object(b);
		if (d == null || bm == null || docOf(b) != d)
			return;
		bm.setString(COSName.TITLE, title == null ? "" : title);
		d.modified = true;
	}

	public static synchronized void J2N_bookmarkDelete(Object self, long wh, long[] a, long[] b) {
		Doc d = doc(wh);
		COSArray list = d == null ? null : userBookmarks(d, false);
		if (list == null || b == null)
			return;
		for (long id : b) {
			COSDictionary bm = object(id);
			for (int i = 0; bm != null && i < list.size(); i++)
				if (list.getObject(i) == bm) {
					list.remove(i);
					d.modified = true;
					break;
				}
		}
	}

	// ---------------------------------------------------------------- annotations

	private static int subType(PDAnnotation a) {
		switch (a.getSubtype()) {
			case "FreeText": return 1;
			case "Text": return 2;
			case "Highlight": return 3;
			case "Underline": return 4;
			case "StrikeOut": return 5;
			case "Line": return hasArrow(a) ? 7 : 6;
			case "Square": return 8;
			case "Circle": return 9;
			case "Ink": return 10;
			default: return 0;
		}
	}

	private static boolean hasArrow(PDAnnotation a) {
		COSBase le = a.getCOSObject().getDictionaryObject(COSName.LE);
		if (le instanceof COSArray)
			for (COSBase e : (COSArray) le)
				if (e instanceof COSName && !"None".equals(((COSName) e).getName()))
					return true;
		return false;
	}

	private static int argb(PDAnnotation a, int dflt) {
		float[] c = a.getColor() == null ? null : a.getColor().getComponents();
		if (c == null || c.length != 3)
			return dflt;
		return 0xFF000000 | (Math.round(c[0] * 255) << 16) | (Math.round(c[1] * 255) << 8) | Math.round(c[2] * 255);
	}

	private static COSArray rgb(int argb) {
		COSArray c = new COSArray();
		c.add(new COSFloat(((argb >> 16) & 0xFF) / 255f));
		c.add(new COSFloat(((argb >> 8) & 0xFF) / 255f));
		c.add(new COSFloat((argb & 0xFF) / 255f));
		return c;
	}

	private static float borderWidth(PDAnnotation a) {
		COSBase bs = a.getCOSObject().getDictionaryObject(COSName.BS);
		if (bs instanceof COSDictionary)
			return ((COSDictionary) bs).getFloat(COSName.W, 1);
		return 1;
	}

	private static void setBorderWidth(PDAnnotation a, double width) {
		COSDictionary bs = new COSDictionary();
		bs.setItem(COSName.TYPE, COSName.getPDFName("Border"));
		bs.setFloat(COSName.W, (float) width);
		bs.setName(COSName.S, "S");
		a.getCOSObject().setItem(COSName.BS, bs);
	}

	private static float fontSize(PDAnnotation a) {
		Matcher m = Pattern.compile("([0-9.]+)\\s+Tf").matcher(a.getCOSObject().getString(COSName.DA, ""));
		return m.find() ? Float.parseFloat(m.group(1)) : 12;
	}

	private static int textColor(PDAnnotation a) {
		Matcher m = Pattern.compile("([0-9.]+)\\s+([0-9.]+)\\s+([0-9.]+)\\s+rg").matcher(a.getCOSObject().getString(COSName.DA, ""));
		if (!m.find())
			return argb(a, 0xFF000000);
		return 0xFF000000 | (Math.round(Float.parseFloat(m.group(1)) * 255) << 16)
			| (Math.round(Float.parseFloat(m.group(2)) * 255) << 8) | Math.round(Float.parseFloat(m.group(3)) * 255);
	}

	private static void setDA(PDAnnotation a, float size, int argb) {
		a.getCOSObject().setString(COSName.DA, String.format(Locale.ROOT, "/Helv %.1f Tf %.3f %.3f %.3f rg", size,
			((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f));
	}

	private static double opacity(PDAnnotation a) {
		return a.getCOSObject().getFloat(COSName.CA, 1) * 100.0;
	}

	private static List<PointF[]> paths(Win w, int page, PDAnnotation a) {
		AffineTransform at = userToPage(w, page);
		COSDictionary d = a.getCOSObject();
		List<PointF[]> out = new ArrayList<>();
		int type = subType(a);
		if (type == 6 || type == 7) {
			out.add(points(at, (COSArray) d.getDictionaryObject(COSName.L)));
		} else if (type == 8 || type == 9) {
			PDRectangle r = a.getRectangle();
			COSArray c = new COSArray();
			for (float v : new float[] {r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY()})
				c.add(new COSFloat(v));
			out.add(points(at, c));
		} else if (type == 10 && d.getDictionaryObject(COSName.INKLIST) instanceof COSArray) {
			for (COSBase path : (COSArray) d.getDictionaryObject(COSName.INKLIST))
				if (path instanceof COSArray)
					out.add(points(at, (COSArray) path));
		}
		return out;
	}

	private static PointF[] points(AffineTransform at, COSArray coords) {
		int n = coords == null ? 0 : coords.size() / 2;
		PointF[] pts = new PointF[n];
		for (int i = 0; i < n; i++) {
			Point2D p = at.transform(new Point2D.Double(((COSNumber) coords.getObject(2 * i)).floatValue(),
				((COSNumber) coords.getObject(2 * i + 1)).floatValue()), null);
			pts[i] = new PointF((float) p.getX(), (float) p.getY());
		}
		return pts;
	}

	private static Object annotInfo(Win w, int page, PDAnnotation a) throws Exception {
		int type = subType(a);
		String cls = type == 1 ? "PdfFreeTextAnnot$FreeTextInfo" : type == 2 ? "PdfNoteAnnot$NoteInfo"
			: type >= 3 && type <= 5 ? "PdfMarkupAnnot$MarkupInfo" : type >= 6 ? "PdfDrawingAnnot$DrawingInfo"
			: "PdfAnnot$PdfAnnotInfo";
		Object info = make(cls);
		set(info, "m_pageno", page);
		set(info, "m_subType", type);
		set(info, "m_pgeRect", userRectToPage(w, page, a.getRectangle()));
		set(info, "m_borderWidth", (double) borderWidth(a));
		set(info, "m_annotA", page + 1L);
		set(info, "m_annotB", idOf(w.doc, a.getCOSObject()));
		if (type == 0)
			return info;
		set(info, "m_contents", a.getContents() == null ? "" : a.getContents());
		if (type == 1) {
			set(info, "m_type", "FreeTextTypeWriter".equals(a.getCOSObject().getNameAsString(COSName.IT)) ? 2 : 1);
			set(info, "m_color", textColor(a));
			set(info, "m_fontsize", (double) fontSize(a));
		} else if (type >= 3) {
			set(info, "m_color", argb(a, 0xFF000000));
			set(info, "m_opacity", opacity(a));
		}
		if (type >= 6) {
			List<Object> ps = new ArrayList<>();
			RectF bounds = null;
			for (PointF[] pts : paths(w, page, a)) {
				Object dp = make("PdfDrawingAnnot$DrawingPath");
				set(dp, "m_points", pts);
				ps.add(dp);
				for (PointF p : pts)
					if (bounds == null)
						bounds = new RectF(p.x, p.y, p.x, p.y);
					else
						bounds.union(p.x, p.y);
			}
			set(info, "m_paths", array("PdfDrawingAnnot$DrawingPath", ps));
			set(info, "m_rect", bounds == null ? new RectF(userRectToPage(w, page, a.getRectangle())) : bounds);
		}
		return info;
	}

	private static PDAnnotation findAnnot(Win w, int page, long b) throws IOException {
		COSDictionary dict = object(b);
		if (dict == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return null;
		for (PDAnnotation a : annots(w.doc, page))
			if (a.getCOSObject() == dict)
				return a;
		return null;
	}

	private static void changed(Win w, int page, PDAnnotation a) {
		if (a != null) {
			a.setModifiedDate(Calendar.getInstance());
			if (subType(a) > 0)
				a.constructAppearances(w.doc.pd);
		}
		w.doc.modified = true;
		repaint(w, page);
	}

	private static PDAnnotation add(Win w, int page, String subtype, int argb) throws IOException {
		COSDictionary dict = new COSDictionary();
		dict.setItem(COSName.TYPE, COSName.ANNOT);
		dict.setName(COSName.SUBTYPE, subtype);
		PDAnnotation a = PDAnnotation.createAnnotation(dict);
		a.setRectangle(new PDRectangle(0, 0, 1, 1));
		a.getCOSObject().setItem(COSName.C, rgb(argb));
		a.getCOSObject().setString(COSName.T, System.getProperty("user.name", ""));
		a.getCOSObject().setItem(COSName.P, w.doc.pd.getPage(page).getCOSObject());
		a.setPrinted(true);
		if (a instanceof PDAnnotationMarkup)
			((PDAnnotationMarkup) a).setCreationDate(Calendar.getInstance());
		List<PDAnnotation> list = annots(w.doc, page);
		list.add(a);
		w.doc.pd.getPage(page).setAnnotations(list);
		return a;
	}

	private static COSArray coords(List<Point2D> pts) {
		COSArray c = new COSArray();
		for (Point2D p : pts) {
			c.add(new COSFloat((float) p.getX()));
			c.add(new COSFloat((float) p.getY()));
		}
		return c;
	}

	/** Sets the geometry of a drawing annotation from page space paths (DrawingPath objects). */
	private static void setPaths(Win w, int page, PDAnnotation a, Object[] paths, float width) throws Exception {
		AffineTransform at = userToPage(w, page);
		List<List<Point2D>> user = new ArrayList<>();
		Rectangle2D bounds = null;
		for (Object path : paths) {
			PointF[] pts = path == null ? null : (PointF[]) get(path, "m_points");
			if (pts == null || pts.length == 0)
				continue;
			List<Point2D> list = new ArrayList<>();
			for (PointF p : pts) {
				Point2D u = inverse(at, p.x, p.y);
				list.add(u);
				if (bounds == null)
					bounds = new Rectangle2D.Double(u.getX(), u.getY(), 0, 0);
				else
					bounds.add(u);
			}
			user.add(list);
		}
		if (bounds == null)
			return;
		COSDictionary d = a.getCOSObject();
		int type = subType(a);
		float pad = width / 2 + 1;
		if (type == 8 || type == 9) {
			a.setRectangle(new PDRectangle((float) bounds.getMinX(), (float) bounds.getMinY(),
				(float) bounds.getWidth(), (float) bounds.getHeight()));
			return;
		}
		if (type == 6 || type == 7) {
			List<Point2D> line = user.get(0);
			d.setItem(COSName.L, coords(List.of(line.get(0), line.get(line.size() - 1))));
			pad += type == 7 ? width * 5 + 4 : 0;
		} else {
			COSArray ink = new COSArray();
			for (List<Point2D> list : user)
				ink.add(coords(list));
			d.setItem(COSName.INKLIST, ink);
		}
		a.setRectangle(new PDRectangle((float) bounds.getMinX() - pad, (float) bounds.getMinY() - pad,
			(float) bounds.getWidth() + 2 * pad, (float) bounds.getHeight() + 2 * pad));
	}

	/** Maps the geometry of an annotation from its rectangle onto a new user space rectangle. */
	private static void reshape(PDAnnotation a, PDRectangle to) {
		PDRectangle from = a.getRectangle();
		double sx = from.getWidth() == 0 ? 1 : to.getWidth() / from.getWidth();
		double sy = from.getHeight() == 0 ? 1 : to.getHeight() / from.getHeight();
		COSDictionary d = a.getCOSObject();
		for (COSName key : new COSName[] {COSName.QUADPOINTS, COSName.L, COSName.INKLIST, COSName.getPDFName("CL")}) {
			COSBase v = d.getDictionaryObject(key);
			List<COSArray> arrays = new ArrayList<>();
			if (v instanceof COSArray && key == COSName.INKLIST) {
				for (COSBase e : (COSArray) v)
					if (e instanceof COSArray)
						arrays.add((COSArray) e);
			} else if (v instanceof COSArray) {
				arrays.add((COSArray) v);
			}
			for (COSArray arr : arrays)
				for (int i = 0; i + 1 < arr.size(); i += 2) {
					float x = ((COSNumber) arr.getObject(i)).floatValue(), y = ((COSNumber) arr.getObject(i + 1)).floatValue();
					arr.set(i, new COSFloat((float) (to.getLowerLeftX() + (x - from.getLowerLeftX()) * sx)));
					arr.set(i + 1, new COSFloat((float) (to.getLowerLeftY() + (y - from.getLowerLeftY()) * sy)));
				}
		}
		a.setRectangle(to);
	}

	public static synchronized Object J2N_annotGetInfo(Object self, long wh, int page, long a, long b) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			return an == null ? null : annotInfo(w, page, an);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized boolean J2N_annotDelete(Object self, long wh, int page, long a, long b) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return false;
			List<PDAnnotation> list = annots(w.doc, page);
			COSBase popup = an.getCOSObject().getDictionaryObject(COSName.POPUP);
			list.removeIf(x -> x.getCOSObject() == an.getCOSObject() || x.getCOSObject() == popup);
			w.doc.pd.getPage(page).setAnnotations(list);
			changed(w, page, null);
			return true;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	public static synchronized void J2N_annotSetColor(Object self, long wh, int page, long a, long b, int argb) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			if (subType(an) == 1)
				setDA(an, fontSize(an), argb);
			else
				an.getCOSObject().setItem(COSName.C, rgb(argb));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_annotSetOpacity(Object self, long wh, int page, long a, long b, double pct) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			an.getCOSObject().setFloat(COSName.CA, (float) (pct / 100));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_annotSetBorderWidth(Object self, long wh, int page, long a, long b, double width) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			setBorderWidth(an, width);
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_annotSetContents(Object self, long wh, int page, long a, long b, String text) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			an.setContents(text);
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_annotMove(Object self, long wh, int page, long a, long b, int l, int t, int r, int bt) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			PDRectangle from = an.getRectangle(), to = pageRectToUser(w, page, l, t, r, bt);
			Rect old = userRectToPage(w, page, from);
			if (Math.abs(Math.abs(r - l) - old.width()) <= 2 && Math.abs(Math.abs(bt - t) - old.height()) <= 2) {
				// a move: shift by the offset of the top-left corner, keeping the size
				AffineTransform at = userToPage(w, page);
				Point2D a0 = inverse(at, old.left, old.top), a1 = inverse(at, Math.min(l, r), Math.min(t, bt));
				to = new PDRectangle(from.getLowerLeftX() + (float) (a1.getX() - a0.getX()),
					from.getLowerLeftY() + (float) (a1.getY() - a0.getY()), from.getWidth(), from.getHeight());
			}
			reshape(an, to);
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_annotResize(Object self, long wh, int page, long a, long b, int l, int t, int r, int bt) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			reshape(an, pageRectToUser(w, page, l, t, r, bt));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_gotoAnnot(Object self, long wh, int page, long a, long b) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an != null)
				goTo(w, page, an.getRectangle().getLowerLeftX(), an.getRectangle().getUpperRightY());
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized Object J2N_noteCreate(Object self, long wh, int page, int x, int y, String text) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return null;
		try {
			PDAnnotation an = add(w, page, "Text", 0xFFFFD700);
			Point2D p = inverse(userToPage(w, page), x, y);
			an.setRectangle(new PDRectangle((float) p.getX(), (float) p.getY() - 24, 24, 24));
			an.getCOSObject().setName(COSName.NAME, "Note");
			an.setContents(text);
			changed(w, page, an);
			return annotInfo(w, page, an);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	/** A free text box at a page space point; kind 1 = text box (1 pt border), 2 = typewriter (no border). */
	public static synchronized Object J2N_freeTextCreate(Object self, long wh, int page, int x, int y, String text, int kind) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages())
			return null;
		try {
			float size = J2NComm.N2J_getFreeTextPrefFontSize(w.view);
			if (size <= 0)
				size = 12;
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			String[] lines = (text == null ? "" : text).split("\n", -1);
			float width = size;
			for (String line : lines)
				try {
					width = Math.max(width, font.getStringWidth(line) / 1000 * size);
				} catch (IllegalArgumentException e) {
					width = Math.max(width, line.length() * size * 0.6f);
				}
			int argb = J2NComm.N2J_getFreeTextPrefColor(w.view);
			PDAnnotation an = add(w, page, "FreeText", argb);
			an.getCOSObject().removeItem(COSName.C);
			setDA(an, size, argb);
			setBorderWidth(an, kind == 2 ? 0 : 1);
			if (kind == 2)
				an.getCOSObject().setName(COSName.IT, "FreeTextTypeWriter");
			an.setContents(text);
			Point2D p = inverse(userToPage(w, page), x, y);
			float height = lines.length * size * 1.2f + 4;
			an.setRectangle(new PDRectangle((float) p.getX(), (float) p.getY() - height, width + 8, height));
			changed(w, page, an);
			return annotInfo(w, page, an);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized void J2N_freeTextSetFontSize(Object self, long wh, int page, long a, long b, double size) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			setDA(an, (float) size, textColor(an));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_selTextCreateAnnot(Object self, long wh, int kind, double pct, int argb) {
		Win w = win(wh);
		if (w == null || w.doc == null || w.selPage < 0 || kind < 1 || kind > 3)
			return;
		try {
			int page = w.selPage;
			PDRectangle cb = w.doc.pd.getPage(page).getCropBox();
			List<Rectangle2D> boxes = lineBoxes(text(w.doc, page), w.selStart, w.selEnd);
			if (boxes.isEmpty())
				return;
			PDAnnotation an = add(w, page, kind == 1 ? "Highlight" : kind == 2 ? "Underline" : "StrikeOut", argb);
			COSArray quads = new COSArray();
			Rectangle2D all = null;
			for (Rectangle2D box : boxes) {
				float x0 = cb.getLowerLeftX() + (float) box.getMinX(), x1 = cb.getLowerLeftX() + (float) box.getMaxX();
				float top = cb.getUpperRightY() - (float) box.getMinY(), bottom = cb.getUpperRightY() - (float) box.getMaxY();
				for (float v : new float[] {x0, top, x1, top, x0, bottom, x1, bottom})
					quads.add(new COSFloat(v));
				Rectangle2D r = new Rectangle2D.Float(x0, bottom, x1 - x0, top - bottom);
				if (all == null)
					all = r;
				else
					all.add(r);
			}
			an.getCOSObject().setItem(COSName.QUADPOINTS, quads);
			an.getCOSObject().setFloat(COSName.CA, (float) (pct / 100));
			an.setContents(text(w.doc, page).text.substring(w.selStart, w.selEnd));
			an.setRectangle(new PDRectangle((float) all.getMinX(), (float) all.getMinY(), (float) all.getWidth(),
				(float) all.getHeight()));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized Object J2N_drawtoolAnnotCreate(Object self, long wh, int page, int subtype, int argb,
			float width, float pct, Object[] paths) {
		Win w = win(wh);
		if (w == null || w.doc == null || page < 0 || page >= w.doc.pd.getNumberOfPages() || subtype < 6 || subtype > 10
				|| paths == null)
			return null;
		try {
			String[] names = {"Line", "Line", "Square", "Circle", "Ink"};
			PDAnnotation an = add(w, page, names[subtype - 6], argb);
			if (subtype == 7) {
				COSArray le = new COSArray();
				le.add(COSName.getPDFName("None"));
				le.add(COSName.getPDFName("OpenArrow"));
				an.getCOSObject().setItem(COSName.LE, le);
			}
			setBorderWidth(an, width);
			an.getCOSObject().setFloat(COSName.CA, pct / 100);
			setPaths(w, page, an, paths, width);
			changed(w, page, an);
			return annotInfo(w, page, an);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized void J2N_drawtoolAnnotUpdate(Object self, long wh, int page, long a, long b, int argb,
			String contents, double width, double pct, int l, int t, int r, int bt, Object[] paths) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			an.getCOSObject().setItem(COSName.C, rgb(argb));
			an.setContents(contents);
			setBorderWidth(an, width);
			an.getCOSObject().setFloat(COSName.CA, (float) (pct / 100));
			if (paths != null && paths.length > 0)
				setPaths(w, page, an, paths, (float) width);
			else if (r != l && bt != t)
				reshape(an, pageRectToUser(w, page, l, t, r, bt));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	public static synchronized void J2N_drawtoolAnnotMove(Object self, long wh, int page, long a, long b, int l, int t,
			int r, int bt, Object[] paths) {
		Win w = win(wh);
		try {
			PDAnnotation an = w == null ? null : findAnnot(w, page, b);
			if (an == null)
				return;
			if (paths != null && paths.length > 0)
				setPaths(w, page, an, paths, borderWidth(an));
			else
				reshape(an, pageRectToUser(w, page, l, t, r, bt));
			changed(w, page, an);
		} catch (Exception e) {
			fail(e, null);
		}
	}

	/** Cubic Bezier groups [P0, C1, C2, P3] through the points (Catmull-Rom), in the same space. */
	public static synchronized Object[] J2N_fitCurve(Object self, long wh, Object[] points) {
		if (points == null || points.length < 3)
			return null;
		PointF[] p = new PointF[points.length];
		for (int i = 0; i < p.length; i++)
			p[i] = (PointF) points[i];
		PointF[] out = new PointF[(p.length - 1) * 4];
		for (int i = 0; i + 1 < p.length; i++) {
			PointF p0 = p[Math.max(0, i - 1)], p1 = p[i], p2 = p[i + 1], p3 = p[Math.min(p.length - 1, i + 2)];
			out[i * 4] = new PointF(p1.x, p1.y);
			out[i * 4 + 1] = new PointF(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6);
			out[i * 4 + 2] = new PointF(p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6);
			out[i * 4 + 3] = new PointF(p2.x, p2.y);
		}
		return out;
	}

	private static String iconName(PDAnnotation a) {
		String s = a.getSubtype();
		String it = a.getCOSObject().getNameAsString(COSName.IT);
		if ("Line".equals(s) && hasArrow(a))
			return "LineArrow";
		if ("FreeText".equals(s) && "FreeTextTypeWriter".equals(it))
			return "FreeTextTypewriter";
		if ("FreeText".equals(s) && "FreeTextCallout".equals(it))
			return "FreeTextCallout";
		if ("Polygon".equals(s) && "PolygonCloud".equals(it))
			return "PolygonCloud";
		for (String n : ANNOT_NAMES)
			if (n.equals(s))
				return n;
		return "";
	}

	public static synchronized Object[] J2N_getAnnotations(Object self, long wh, Object callback) {
		Win w = win(wh);
		List<Object> out = new ArrayList<>();
		try {
			if (w != null && w.doc != null)
				for (int page = 0; page < w.doc.pd.getNumberOfPages(); page++)
					for (PDAnnotation a : annots(w.doc, page)) {
						String name = iconName(a);
						if (name.isEmpty())
							continue;
						String subj = a.getCOSObject().getString(COSName.SUBJ, a.getSubtype());
						Object item = make("boatab.annotations.AnnotationsPanel$AnnotItem");
						set(item, "m_annotA", page + 1L);
						set(item, "m_annotB", idOf(w.doc, a.getCOSObject()));
						set(item, "m_pageno", page + 1);
						set(item, "m_name", name);
						String contents = a.getContents();
						set(item, "m_description", contents == null || contents.isEmpty() ? subj : contents);
						Calendar mod = null;
						try {
							mod = DateConverter.toCalendar(a.getModifiedDate());
						} catch (Exception e) {
							// no date
						}
						set(item, "m_modifiedDate", date(mod));
						set(item, "m_subj", subj);
						set(item, "m_color", argb(a, 0xFF000000));
						out.add(item);
					}
			return array("boatab.annotations.AnnotationsPanel$AnnotItem", out);
		} catch (Exception e) {
			return fail(e, new Object[0]);
		}
	}

	public static synchronized boolean J2N_cleanAllAnnots(Object self, long wh, Object callback) {
		Win w = win(wh);
		if (w == null || w.doc == null)
			return false;
		try {
			for (int page = 0; page < w.doc.pd.getNumberOfPages(); page++) {
				List<PDAnnotation> list = annots(w.doc, page);
				if (list.removeIf(a -> !iconName(a).isEmpty() || "Popup".equals(a.getSubtype()))) {
					w.doc.pd.getPage(page).setAnnotations(list);
					w.doc.modified = true;
				}
			}
			repaint(w, w.curPage);
			return true;
		} catch (Exception e) {
			return fail(e, false);
		}
	}

	// ---------------------------------------------------------------- attachments and portfolios

	/** Every embedded file by its full path ("/folder/name") in the portfolio's folder tree. */
	private static Map<String, PDComplexFileSpecification> attachments(Doc d) {
		Map<String, PDComplexFileSpecification> out = new LinkedHashMap<>();
		try {
			PDDocumentNameDictionary names = d.pd.getDocumentCatalog().getNames();
			PDEmbeddedFilesNameTreeNode tree = names == null ? null : names.getEmbeddedFiles();
			Map<String, String> folders = new HashMap<>();
			COSBase coll = d.pd.getDocumentCatalog().getCOSObject().getDictionaryObject(COSName.getPDFName("Collection"));
			if (coll instanceof COSDictionary) {
				COSBase root = ((COSDictionary) coll).getDictionaryObject(COSName.getPDFName("Folders"));
				if (root instanceof COSDictionary)
					folders(((COSDictionary) root).getDictionaryObject(COSName.getPDFName("Child")), "", folders);
			}
			if (tree != null)
				collect(tree, folders, out);
			for (int page = 0; page < d.pd.getNumberOfPages(); page++)
				for (PDAnnotation a : annots(d, page))
					if (a instanceof PDAnnotationFileAttachment
							&& ((PDAnnotationFileAttachment) a).getFile() instanceof PDComplexFileSpecification) {
						PDComplexFileSpecification fs = (PDComplexFileSpecification) ((PDAnnotationFileAttachment) a).getFile();
						out.putIfAbsent("/" + fs.getFilename(), fs);
					}
		} catch (IOException e) {
			fail(e, null);
		}
		return out;
	}

	private static void folders(COSBase node, String parent, Map<String, String> out) {
		while (node instanceof COSDictionary) {
			COSDictionary f = (COSDictionary) node;
			String path = parent + "/" + f.getString(COSName.NAME, "");
			out.put(String.valueOf(f.getInt(COSName.ID, -1)), path);
			folders(f.getDictionaryObject(COSName.getPDFName("Child")), path, out);
			node = f.getDictionaryObject(COSName.NEXT);
		}
	}

	private static void collect(PDNameTreeNode<PDComplexFileSpecification> node, Map<String, String> folders,
			Map<String, PDComplexFileSpecification> out) throws IOException {
		if (node.getNames() != null)
			for (Map.Entry<String, PDComplexFileSpecification> e : node.getNames().entrySet()) {
				String key = e.getKey(), dir = "";
				Matcher m = Pattern.compile("^<(\\d+)>(.*)$").matcher(key);
				if (m.matches() && folders.containsKey(m.group(1))) {
					dir = folders.get(m.group(1));
					key = m.group(2);
				} else if (key.contains("/")) {
					dir = "/" + key.substring(0, key.lastIndexOf('/'));
					key = key.substring(key.lastIndexOf('/') + 1);
				}
				String name = e.getValue().getFilename() != null && folders.isEmpty() && !e.getKey().contains("/")
					? e.getValue().getFilename() : key;
				out.put(dir.replaceAll("/+", "/") + "/" + name, e.getValue());
			}
		if (node.getKids() != null)
			for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids())
				collect(kid, folders, out);
	}

	private static PDEmbeddedFile embedded(PDComplexFileSpecification fs) {
		PDEmbeddedFile ef = fs.getEmbeddedFileUnicode();
		return ef != null ? ef : fs.getEmbeddedFile();
	}

	private static Object fileInfo(String name, PDComplexFileSpecification fs, int count) throws Exception {
		Object info = make("attachments.Portfolio$AttachFileInfo");
		set(info, "m_strFileName", name);
		set(info, "m_isDir", fs == null);
		PDEmbeddedFile ef = fs == null ? null : embedded(fs);
		Calendar mod = null;
		try {
			mod = ef == null ? null : ef.getModDate();
		} catch (IOException e) {
			// no date
		}
		set(info, "m_strModTime", date(mod));
		set(info, "m_nSize", fs == null ? count : ef == null ? 0 : ef.getSize() > 0 ? ef.getSize() : ef.getLength());
		return info;
	}

	private static String dirPrefix(String dir) {
		return dir.endsWith("/") ? dir : dir + "/";
	}

	public static synchronized Object[] J2N_getFilesInPortfolio(Object self, long wh) {
		Win w = win(wh);
		if (w == null || w.doc == null)
			return null;
		try {
			String prefix = dirPrefix(w.portfolioDir);
			Map<String, Integer> dirs = new LinkedHashMap<>();
			List<Object> out = new ArrayList<>();
			Map<String, PDComplexFileSpecification> all = attachments(w.doc);
			for (String path : all.keySet()) {
				if (!path.startsWith(prefix))
					continue;
				String rest = path.substring(prefix.length());
				int slash = rest.indexOf('/');
				if (slash >= 0)
					dirs.merge(rest.substring(0, slash), 1, Integer::sum);
				else
					out.add(fileInfo(rest, all.get(path), 0));
			}
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, Integer> e : dirs.entrySet())
				list.add(fileInfo(e.getKey(), null, e.getValue()));
			list.addAll(out);
			return array("attachments.Portfolio$AttachFileInfo", list);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized Object[] J2N_getAttachmentsInDoc(Object self, long wh) {
		Win w = win(wh);
		if (w == null || w.doc == null)
			return null;
		try {
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, PDComplexFileSpecification> e : attachments(w.doc).entrySet())
				list.add(fileInfo(e.getKey().substring(e.getKey().lastIndexOf('/') + 1), e.getValue(), 0));
			return array("attachments.Portfolio$AttachFileInfo", list);
		} catch (Exception e) {
			return fail(e, null);
		}
	}

	public static synchronized boolean J2N_changeDirectory(Object self, long wh, String dir) {
		Win w = win(wh);
		if (w == null || w.doc == null || dir == null)
			return false;
		String target;
		if ("..".equals(dir)) {
			String cur = w.portfolioDir;
			target = cur.length() <= 1 ? "/" : cur.substring(0, Math.max(1, cur.lastIndexOf('/')));
		} else {
			target = (dir.startsWith("/") ? dir : dirPrefix(w.portfolioDir) + dir).replaceAll("/+", "/");
			if (target.length() > 1 && target.endsWith("/"))
				target = target.substring(0, target.length() - 1);
		}
		if (!"/".equals(target)) {
			boolean exists = false;
			for (String path : attachments(w.doc).keySet())
				exists |= path.startsWith(target + "/");
			if (!exists)
				return false;
		}
		w.portfolioDir = target;
		return true;
	}

	public static synchronized String J2N_getCurrentDirectory(Object self, long wh) {
		Win w = win(wh);
		return w == null ? "/" : w.portfolioDir;
	}

	public static synchronized boolean J2N_openPortfolioAttach(Object self, long wh, String name, String dir, int index) {
		Win w = win(wh);
		if (w == null || w.doc == null || name == null)
			return false;
		Map<String, PDComplexFileSpecification> all = attachments(w.doc);
		PDComplexFileSpecification fs = all.get(dirPrefix(dir == null || dir.isEmpty() ? w.portfolioDir : dir) + name);
		if (fs == null)
			fs = all.get(dirPrefix(w.portfolioDir) + name);
		for (Map.Entry<String, PDComplexFileSpecification> e : all.entrySet())
			if (fs == null && e.getKey().endsWith("/" + name))
				fs = e.getValue();
		PDEmbeddedFile ef = fs == null ? null : embedded(fs);
		if (ef == null)
			return false;
		int total = 0;
		J2NComm.N2J_startSendingPortfolioFile(w.view, name);
		try (InputStream in = ef.createInputStream()) {
			byte[] chunk = new byte[64 * 1024];
			for (int n; (n = in.read(chunk)) > 0; total += n)
				if (!J2NComm.N2J_sendPortfolioFileData(w.view, n == chunk.length ? chunk.clone() : java.util.Arrays.copyOf(chunk, n)))
					break;
		} catch (IOException e) {
			fail(e, null);
		}
		J2NComm.N2J_finishSendingPortfolioFile(w.view, name, index, total);
		return true;
	}
}
