package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;
import java.util.concurrent.atomic.AtomicBoolean;
import android.graphics.Region;
import android.view.Display;
import android.widget.LinearLayout;
import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;
import java.io.File;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationsPanel;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.RelativeLayout;
import com.velvivex.Gaaiho.Reader.boatab.BookmarkEntry;
import com.velvivex.Gaaiho.Reader.boatab.OutlineEntry;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PageView extends View implements Animation.AnimationListener, AdapterView.OnItemClickListener {
	/**
	 * Defaults used when a preference is unset: highlightSelection reads backgroundColor,
	 * underlineSelection DARK_COLOR, strikeSelection RED_COLOR and getFreeTextColor BLACK_COLOR.
	 */
	private static int backgroundColor = -658116;
	private static int DARK_COLOR = -11801733;
	private static int RED_COLOR = -65536;
	/**
	 * Opacity in percent (0 to 100, the scale the opacity dialogs and drawAnnotation use) given to
	 * all three text markups when their opacity preference is unset.
	 */
	private static float defaultMarkupOpacity = 100.0F;
	private static int BLACK_COLOR = -16777216;
	/**
	 * Free-text font size returned by getFreeTextFontSize when the freetextFontSize preference is
	 * unset.
	 */
	private static float TEXT_SIZE = 12.0F;

	private Paint paint = new Paint();
	/**
	 * Native window handle from J2N_createAVWindow, created in onSizeChanged on the first
	 * non-empty size; it stays 0 before that, and nearly every native call takes it as its first
	 * argument.
	 */
	private long docHandle = 0;
	/**
	 * Handle returned by J2N_openDocument; non-zero only after an open has succeeded, reset to 0
	 * by closeDocument, and sendCloseDocumentMessage posts nothing while it is 0.
	 */
	private long avDocHandle = 0;
	/**
	 * Page layout in use. Only CONTINU0US scrolls through several pages (getLastVisibleIndex
	 * returns firstVisiblePage in every other mode), and REFLOW_TEXT skips tile prefetching and
	 * invalidateOnUi.
	 */
	private ViewMode2 displayMode = ViewMode2.FIT_TO_SCREEN;
	private boolean flinging = false;
	/**
	 * Mode that was active before the last setViewMode; finishNavigation switches back to it when
	 * reflow is left.
	 */
	private ViewMode2 pendingDisplayMode = ViewMode2.FIT_TO_SCREEN;
	/**
	 * True while a document is open: set after a successful openDocument, cleared by closeDocument
	 * and sendCloseDocumentMessage. isDocOpen returns it, and onDraw paints plain white while it
	 * is false.
	 */
	private boolean docClosed = false;
	/**
	 * Password that opened the current document, kept only when non-empty; getDocumentPath falls
	 * back to it and hasDocumentPath tests it.
	 */
	private String documentPassword = null;
	/**
	 * Permission bits from J2N_getSecurity, tested by copySelection (0x10) and checkAvailable
	 * (0x28).
	 */
	private int permissionFlags = 0;
	private String docName = null;
	/**
	 * Result of J2N_isPortfolio at open. While it is true, onDraw only paints white, setPageRects
	 * keeps the existing slots, openDocument skips the recent-state restore, and isReady returns
	 * it.
	 */
	private boolean isLoading = false;
	private OrientationEventListener orientationListener;
	/**
	 * Uptime in ms of the last vertical scroll in FIT_TO_SCREEN or REFLOW_TEXT; startFling turns
	 * the page on a vertical fling only when more than 100 ms have passed since then, so a fling
	 * within 100 ms of scrolling does not turn the page.
	 */
	private long lastScrollTimeY;
	/**
	 * Same as lastScrollTimeY, for the horizontal axis.
	 */
	private long lastScrollTimeX = 0;
	/**
	 * Set from openDocument(key, flag) and, on the first draw after an open, from
	 * J2N_hasAttachments; when it is true, openDocument runs the activity menu task. closeDocument
	 * and sendCloseDocumentMessage clear it.
	 */
	private boolean dirty = false;
	private boolean hasSignature = false;
	/**
	 * Set once a document opens; the next onDraw enables the scroll bars, may show the toolbars,
	 * adds the file to the recent list and clears the flag, so that work happens once per open.
	 */
	private boolean documentReady = false;
	/**
	 * Handshake flag paired with lock: sendMessageSync sets it before posting and waits while it
	 * stays true; notifyWaiters clears it under the lock.
	 */
	AtomicBoolean rendering = new AtomicBoolean(false);
	private Object lock = new Object();
	/**
	 * Scaled snapshot kept from the last pinch or double-tap frame; recycleBitmap frees it before
	 * layout changes and new touches.
	 */
	private Bitmap cachedBitmap;
	/**
	 * True while the view is scrolling (setBusy). Render loops stop, queued messages 4 to 7 are
	 * dropped, and setScrollPos, setVisiblePages and invalidateRect ignore native updates while it
	 * is set.
	 */
	AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * Absolute zoom reported by setZoomLevels; annotation creation multiplies page coordinates by
	 * it, and note dialogs divide view points by it.
	 */
	private float currentZoom;
	/**
	 * Focus of the zoom animation in view coordinates, either the pinch centre or the
	 * double-tapped point; getScaledBitmap keeps this point fixed on screen.
	 */
	private float downX;
	private float downY;
	private float downZoom;
	/**
	 * Finger distance at the last pinch step that changed the scale (or at pointer down); a move
	 * changes the scale only when the distance differs from it by 5 px or more.
	 */
	private float prevPinchDistance;
	/**
	 * Absolute zoom limits from setZoomLevels: applyPinchZoom clamps to minScale..maxZoom, and
	 * handleFling toggles between minScale and fitScale.
	 */
	private float minScale = 0.0F;
	private float maxZoom = 0.0F;
	private float fitScale = 0.0F;
	/**
	 * Target zoom ratio relative to currentZoom for on-screen animation: the pinch ratio while
	 * pinching, or the double-tap target set by handleFling, which applyDoubleTapZoom multiplies
	 * by currentZoom.
	 */
	private float scaleFactor = 0.0F;
	/**
	 * Zoom ratio already shown on screen during a pinch, reset to 1.0 by each setZoomLevels;
	 * onDraw copies scaleFactor into it after drawing a pinch frame, and applyPinchZoom multiplies
	 * it by currentZoom.
	 */
	private float pinchStartZoom = 0.0F;
	/**
	 * Ratio minScale / currentZoom; together with maxZoom2 it bounds pinchStartZoom, which a pinch
	 * may push up to 10% past either bound on screen.
	 */
	private float minZoom = 0.0F;
	/**
	 * Set while a layout-changing request is outstanding (resize, pinch end, rerender, the last
	 * double-tap frame). handleTap ignores taps and scheduleRender posts nothing until the zoom,
	 * rotate or layout methods clear it.
	 */
	private AtomicBoolean layoutPending = new AtomicBoolean(false);
	/**
	 * Start uptime and length of the double-tap zoom animation; onDraw interpolates the scale
	 * between them and zeroes both on the last frame.
	 */
	private long animStart = 0L;
	private long animDuration = 0L;
	/**
	 * isIdle returns the inverse of this flag; restoreViewMode clears it.
	 */
	private AtomicBoolean idleFlag = new AtomicBoolean(false);
	/**
	 * Set when postNightMode asks for night colours; setNightMode(true) clears it after releasing
	 * the waiter.
	 */
	private AtomicBoolean nightModePending = new AtomicBoolean(false);
	/** What postNightMode last asked the engine for: pages drawn inverted or plain. */
	private boolean colorsInverted = false;
	/**
	 * Set by gotoPage until handleGotoPage has moved the native view; prefetchPage,
	 * prefetchPageThumbnail and scheduleRender post nothing in the meantime.
	 */
	private AtomicBoolean layoutPending2 = new AtomicBoolean(false);
	/**
	 * When false, scheduleRender and both page prefetchers post nothing; initState and
	 * setRedrawPending set it.
	 */
	private AtomicBoolean redrawFlag = new AtomicBoolean(true);
	private int pageCount = 0;
	/**
	 * Visible page range and the page at the viewport centre. Starting at -1 and -2 keeps every
	 * first..last loop empty until layout results arrive.
	 */
	private int firstVisiblePage = -1;
	private int lastVisiblePage = -2;
	private int currentPage = -1;
	/**
	 * View size in pixels, set in onSizeChanged; tiles, snapshots and the tile cache are sized
	 * from it.
	 */
	int viewWidth;
	int viewHeight;
	/**
	 * Scrollable content size from setScrollPos, used as the scroll ranges and to clamp scrolling.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	/**
	 * Scroll target from setScrollPos or reflow edge taps, applied on the UI thread by
	 * scrollToOffscreenPos; while scrollPending is set, scrollToSavedPosition reports this target
	 * instead of the live scroll.
	 */
	int savedScrollX = 0;
	int savedScrollY = 0;
	AtomicBoolean scrollPending = new AtomicBoolean(false);
	/**
	 * Direction of the latest scroll or fling from updateScrollTrend; prefetchTiles passes it to
	 * collectTiles to order the tiles it fetches ahead.
	 */
	private Direction scrollDirection = Direction.DOWN;
	/**
	 * Where a single-finger press landed on a page in the selection tool modes; cleared once a
	 * drag starts or the finger lifts.
	 */
	private PointF lastTouchPoint = null;
	/**
	 * True during the double-tap zoom animation; isRendering reports it, so render loops and page
	 * turns wait.
	 */
	private AtomicBoolean animating = new AtomicBoolean(false);
	/**
	 * Set around J2N_doLongPress in the selection tool modes and around J2N_markupTextSelect;
	 * postTextSelInfo passes its value to the UI task.
	 */
	private boolean isPinching = false;
	/**
	 * True from the second finger going down until a pinch finger lifts; onDraw then draws scaled
	 * snapshots, and fetchTile posts no invalidation.
	 */
	private AtomicBoolean pinching = new AtomicBoolean(false);
	/**
	 * Uptime of the last pinch step or pinch end, returned by getLastTouchTime.
	 */
	private long animStartOffset = 0;
	private boolean zooming = false;
	/**
	 * Finger positions when the pinch started; their midpoint is the zoom centre for both the
	 * on-screen preview and applyPinchZoom.
	 */
	private Point pinchPoint1;
	private Point lastPoint1;
	private Point pinchPoint2;
	private Point lastPoint2;
	private GestureDetector gestureDetector;
	int prevPage;
	int nextPage;
	private Handler handler;
	/**
	 * Ink and shape drawing state; onDraw draws it after the tiles, and setDisplayMode(int)
	 * chooses its tool.
	 */
	public DrawTool renderer;
	/**
	 * Current touch interaction, with getMode() naming the subclass the code casts to: 1
	 * AnnotationTouchMode, 2 DragSelectTool, 3 TextSelector; with 0, handleTap falls back to edge
	 * taps.
	 */
	public PageMode interactionTool = new PageMode(this);
	boolean initialized = false;
	QuickMenuPopup annotationMenu;
	View anchorView = null;
	private Scroller scroller;
	/**
	 * Path of the document: J2N_openDocument opens it and recent-file state is keyed by it.
	 * setSearchText and setDocumentKey both assign it.
	 */
	String documentKey;
	J2NComm.PDFFileInfo fileInfo;
	ListView listView;
	/**
	 * Set by startFling; onDraw recomputes the visible pages once the scroller stops, then clears
	 * it.
	 */
	boolean pendingRedraw = false;
	int selectedItem = 0;
	private String pendingText = null;
	private int displayOption = 3;
	int annotPageIndex = 0;
	int selectedAnnotIndex = -1;
	private int currentDrawTool = AnnotTool.PEN;
	private int currentMarkupTool = AnnotTool.HIGHLIGHT;
	private boolean annotSelected = false;
	private AtomicBoolean annotMoving = new AtomicBoolean(false);
	private boolean annotResizing = false;
	/**
	 * Tile cache for page frames, built from the view size by createTileCache and replaced by
	 * refreshLayout. It is null after releaseCache, and onTouchEvent then swallows every event.
	 */
	private PageCache pageLayout;
	View searchPanel = null;
	boolean cacheReady = false;
	SearchResultsAdapter searchAdapter = null;
	/**
	 * Next page for continueSearch to search; startSearch(String) resets it to 0.
	 */
	int searchPage = 0;
	private String searchQuery = null;
	/**
	 * Search state: 3 initially and after stopSearch, 0 when a panel is bound and ready for the
	 * next step, 1 while a step is queued, 2 once the last page has been searched.
	 */
	private int busyState = 3;
	int searchResultCount = 0;
	/**
	 * Adapter position of the current hit for findNext and findPrevious; -1 before any hit.
	 */
	int currentSearchIndex = -1;
	/**
	 * Touch tool mode: PageViewSwitchMap.viewModeMap[defaultZoomMode - 1] decides how touches,
	 * taps and long presses behave, and the drawing methods act only when it equals
	 * ToolMode.DRAWING.
	 */
	private int defaultZoomMode = ViewMode.DEFAULT;
	/**
	 * Last tool mode among map cases 4 to 8 that setPageMode entered.
	 */
	private int fallbackZoomMode = ViewMode.FALLBACK;
	/**
	 * Set by handleTapOnPage when it consumes a recorded press, and around J2N_doLongPress outside
	 * the selection tool modes; postTextSelInfo passes it on.
	 */
	private boolean longPressBusy = false;
	/**
	 * Scale passed to J2N_createAVWindow; drawAnnotation multiplies border widths by it over 72.
	 */
	private float initialScale;
    private boolean modeFlag = false;
    /**
     * Set by sendResizeAnnot and cleared by resizeAnnot; sendResizeAnnot polls it every 500 ms.
     */
    private AtomicBoolean resizePending = new AtomicBoolean(false);
	private float maxZoom2;
    private boolean zoomingIn;

    private static final long ANIM_DURATION_LONG  = 500L;

    private boolean isScrolling = false;
    private boolean pagingBackward = false;
    private boolean pagingForward = false;
    private boolean visiblePagesDirty = false;

    AtomicBoolean drawPending = new AtomicBoolean(false);
    private long auxHandle;
    private boolean animatingScroll;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	/**
	 * Builds the helpers before any size is known: the Scroller, the gesture detector, the
	 * UI-thread handler and the orientation listener. The native window is created later, in
	 * onSizeChanged.
	 */
	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setWillNotDraw(false);
		this.setHorizontalScrollBarEnabled(true);
		this.setVerticalScrollBarEnabled(true);
		this.setScrollbarFadingEnabled(true);
		this.setScrollBarStyle(50331648);
		this.scroller = new Scroller(this.getContext());
		this.layoutPending.set(false);
		this.idleFlag.set(false);
		PageGestureListener gestureListener = new PageGestureListener(this);
		this.gestureDetector = new GestureDetector(this.getContext(), gestureListener);
		this.nightModePending.set(false);
		this.layoutPending2.set(false);
		this.redrawFlag.set(true);
		this.pinchPoint1 = new Point();
		this.lastPoint1 = new Point();
		this.pinchPoint2 = new Point();
		this.lastPoint2 = new Point();
		this.flinging = false;
		this.prevPage = 0;
		this.nextPage = 0;
		this.handler = new PageViewHandler(this);
		this.orientationListener = new PageOrientationListener(this, this.getContext());
		this.initState(true);
		this.renderer = new DrawTool(this);
	}

	/**
	 * Installs a fresh PageMode as the interaction tool and sets whether scheduleRender and the
	 * prefetchers may post work.
	 */
	private void initState(boolean redraw) {
		this.interactionTool = new PageMode(this);
		this.redrawFlag.set(redraw);
	}

	final void setAnnotEditing(boolean editing) {
		this.annotSelected = editing;
	}

	/**
	 * Clears the on-disk tile cache directory through PageCache.
	 */
	public static void clearAllCaches() {
		ReaderFileUtils.doNothing();
		PageCache.clearCacheDir();
	}

	public static void markIdle() {
		ReaderFileUtils.doNothing();
	}

	private native long J2N_openDocument(
		long view, String path, String password, int openMode,
		boolean isAttachment, boolean returnByteArray, boolean isInternalView);

	private native void J2N_closeDocument(long view, long docHandle, boolean save);

	private native int J2N_getSecurity(long docHandle);

	private native boolean J2N_setOpenPassword(long docHandle, String password, String userPwd, String ownerPwd);

	private native boolean J2N_clearOpenPassword(long docHandle, String password);

	private native void J2N_sizeChanged(long docHandle, int w, int h);

	private native void J2N_trackText(long docHandle, int x, int y, int lineCount, int direction, int mode);

	private native Object J2N_selTextGetInfo(long docHandle);

	private native void J2N_testNullMessage(long docHandle);

	private native void J2N_searchExit(long docHandle);

	private native void J2N_trackTextEnd(long docHandle, int mode);

	private native void J2N_gotoPage(long docHandle, int pageno);

	private native void J2N_rotate(long docHandle, int angle);

	private native void J2N_clearSelection(long docHandle);

	private native long J2N_createAVWindow(float scale, long docHandle, long callback, boolean flag);

	private native void J2N_destroyAVWindow(long docHandle);

	private native void J2N_gotoAnnot(long docHandle, int pageNo, long annotHandle, long linkHandle);

	private native Object J2N_freeTextCreate(long docHandle, int pageNo, int x, int y, String text, int color);

	private native void J2N_freeTextSetFontSize(long docHandle, int pageNo, long annotHandle, long textHandle, double fontSize);

	private native Object J2N_noteCreate(long docHandle, int pageNo, int x, int y, String text);

	private native boolean J2N_hasAttachments(long docHandle);

	private native void J2N_save(long docHandle);

	private native void J2N_selTextCreateAnnot(long docHandle, int markupType, double opacity, int color);

	private native Object J2N_drawtoolAnnotCreate(long docHandle, int pageNo, int x, int y, float scaleX, float scaleY, Object[] points);

	private native void J2N_drawtoolAnnotUpdate(long docHandle, int opacityType, long pageNo, long annotHandle, int color, String text, double linew, double pos1, int pos2, int pos3, int pos4, int pos5, Object[] points);

	private native void J2N_drawtoolAnnotMove(long docHandle, int x, long pageNo, long annotHandle, int offsetX, int offsetY, int width, int height, Object[] pointArray);

	private native boolean J2N_isDocModified(long docHandle);

	private native Object[] J2N_getOutlines(long docHandle, long nodeHandle, long nodeIndex);

	private native void J2N_bookmarkPerform(long docHandle, long pageNo, long nodeHandle);

	private native void J2N_bookmarkRename(long docHandle, long flags, long linkHandle, String text);

	private native void J2N_bookmarkDelete(long docHandle, long[] handles, long[] pageNos);

	private native Object[] J2N_getBookmarks(long docHandle);

	private native boolean J2N_hasSignatureInDoc(long docHandle);

	private native int J2N_paintRect(long docHandle, Object pageLayout, int pageNo, int left, int top, int right, int bottom, boolean isDraft, boolean isInteractive);

	private native void J2N_paintScreenRect(long docHandle, Object pageLayout);

	private native void J2N_bookmarkNew(long docHandle, String pageNo, int linkHandle, int offsetX, float offsetY, float zoom, float rotation, float scale, float param8);

	private native void J2N_zoomIn(long docHandle);

	private native void J2N_zoomOut(long docHandle);

	private native void J2N_setZoom(long docHandle, float zoom, float cx, float cy);

	private native void J2N_setViewMode(long docHandle, int viewMode);

	private native void J2N_doubleTapZoom(long docHandle, float x, float y, float zoom);

	private native void J2N_setNightMode(long docHandle, boolean enable);

	private native boolean J2N_search(long docHandle, String query, int searchParams);

	private native void J2N_searchCancel(long docHandle, boolean cancel);

	private native boolean J2N_doLongPress(long docHandle, int x, int y, int pageNo);

	private native void J2N_searchShowResults(long docHandle, int pageNo, Object[] results);

	private native boolean J2N_isPortfolio(long docHandle);

	private native Object[] J2N_fitCurve(long docHandle, Object[] points);

	private native boolean J2N_doClick(long docHandle, int x, int y, int pageNo, int clickCount);

	private native boolean J2N_markupTextSelect(long docHandle, int x, int y, int direction);

	private native int J2N_paintPageInSingleMode(long docHandle, Object pageLayout, int pageIndex, int offset, int width, int height, int flags, float zoom, boolean isDraft, boolean isInteractive);

	private native void J2N_performOtherAction(long docHandle, long nodeHandle, long linkHandle);

	private native Object J2N_getActionInfo(long docHandle, long nodeHandle);

	private native Object J2N_getPageViewDestInfo(long docHandle, int pageNo);

	private native boolean J2N_openPortfolioAttach(long docHandle, String path, String name, int size);

	private native boolean J2N_saveAs(long docHandle, String path);

	private native boolean J2N_hitTest(long docHandle, int x, int y, int pageNo);

	private native void J2N_setHighlightOptions(long docHandle, boolean flag, boolean isPrint);

	private native boolean J2N_annotDelete(long docHandle, int pageNo, long annotIndex, long annotHandle);

	private native Object J2N_annotGetInfo(long docHandle, int viewIndex, long pageIndex, long annotIndex);

	private native void J2N_annotSetOpacity(long docHandle, int viewIndex, long pageIndex, long annotIndex, double opacity);

	private native void J2N_annotSetColor(long docHandle, int viewIndex, long pageIndex, long annotIndex, int color);

	private native void J2N_annotSetBorderWidth(long docHandle, int viewIndex, long pageIndex, long annotIndex, double borderWidth);

	private native void J2N_annotMove(long docHandle, int viewIndex, long pageIndex, long annotIndex, int x, int y, int width, int height);

	private native void J2N_annotResize(long docHandle, int viewIndex, long pageIndex, long annotIndex, int left, int top, int right, int bottom);

	private native void J2N_annotSetContents(long docHandle, int pageLayout, long pageNo, long annotHandle, String linkAction);

	/**
	 * Free-text defaults come from shared preferences, falling back to BLACK_COLOR and TEXT_SIZE.
	 */
	public static int getFreeTextColor() {
		return ReaderSettings.getPrefs().getInt("freetextColor", BLACK_COLOR);
	}

	public static float getFreeTextFontSize() {
		return ReaderSettings.getPrefs().getFloat("freetextFontSize", TEXT_SIZE);
	}

	/**
	 * Builds a view-sized snapshot showing the content zoomed by zoomFactor about the view point
	 * (focusX, focusY), drawn from existing tiles only. The source rect starts at focus -
	 * focus/zoom plus the scroll and is view/zoom in size. For example, view 1000x800, scroll 0,
	 * focus (500,400) and zoom 2 give source (250,200) at 500x400, and a translation of -500,-400
	 * after scaling keeps the focus point fixed on screen.
	 */
	private Bitmap getScaledBitmap(float focusX, float focusY, float zoomFactor) {
		int left = Math.round(focusX - focusX / zoomFactor) + this.getScrollX();
		int top = Math.round(focusY - focusY / zoomFactor) + this.getScrollY();
		int width = Math.round(this.viewWidth / zoomFactor);
		int height = Math.round(this.viewHeight / zoomFactor);
		// When shrinking, the source is clamped inside the content, and a dimension whose scaled
		// content is narrower than the view takes the whole content and is centred below. For
		// example, content 600 wide at zoom 0.5 covers 300 px, so width becomes 600, left clamps
		// to 0 and translateX gains (1000 - 300) / 2 = 350.
		if (zoomFactor < 1.0f) {
			if ((float)this.contentWidth * zoomFactor < (float)this.viewWidth) {
				width = this.contentWidth;
			}
			if (left < 0) {
				left = 0;
			} else if (left + width > this.contentWidth) {
				left = this.contentWidth - width;
			}
			if ((float)this.contentHeight * zoomFactor < (float)this.viewHeight) {
				height = this.contentHeight;
			}
			if (top < 0) {
				top = 0;
			} else if (top + height > this.contentHeight) {
				top = this.contentHeight - height;
			}
		}

		Bitmap scaled = null;
		// After an OutOfMemoryError, ensureMemoryAvailable evicts tiles around the focus and the
		// allocation is tried once more; the method returns null if it still fails.
		try {
			scaled = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			this.ensureMemoryAvailable(Math.round(focusX), Math.round(focusY));
			try {
				scaled = Bitmap.createBitmap(this.viewWidth, this.viewHeight, Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e2) {
				return null;
			}
		}

		Canvas canvas = new Canvas(scaled);
		Paint bgPaint = new Paint();
		bgPaint.setColor(-4144960);
		canvas.drawRect(new Rect(0, 0, this.viewWidth, this.viewHeight), bgPaint);
		float translateX = (float)(-left) * zoomFactor;
		float translateY = (float)(-top) * zoomFactor;
		if (zoomFactor < 1.0f) {
			if ((float)this.contentWidth * zoomFactor < (float)this.viewWidth) {
				translateX += ((float)this.viewWidth - (float)this.contentWidth * zoomFactor) / 2.0f;
			}
			if ((float)this.contentHeight * zoomFactor < (float)this.viewHeight) {
				translateY += ((float)this.viewHeight - (float)this.contentHeight * zoomFactor) / 2.0f;
			}
		}

		Matrix matrix = new Matrix();
		matrix.postScale(zoomFactor, zoomFactor);
		matrix.postTranslate(translateX, translateY);
		canvas.concat(matrix);

		Rect clipRect = new Rect(left, top, left + width, top + height);
		StringBuilder sb = new StringBuilder();
		sb.append("============= getScaledBitmap:scale=").append(zoomFactor)
			.append(", dx=").append(translateX).append(", dy=").append(translateY)
			.append(", rect=").append(clipRect).append(", w=").append(width)
			.append(", h=").append(height).append(",m_nScreenHeight=").append(this.viewHeight);
		ReaderFileUtils.doNothing();

		// Tiles are drawn with highlight false, so this path never reloads tiles from files or
		// posts load messages; a page with no tile list gets the page background.
		int firstVisible = this.getFirstVisibleIndex(clipRect);
		int lastVisible = this.getLastVisibleIndex(clipRect);
		for (int i = firstVisible; i <= lastVisible; ++i) {
			Rect pageRect = this.pageLayout.getFrameRect(i);
			if (pageRect != null) {
				Rect intersectRect = new Rect(pageRect);
				if (intersectRect.intersect(clipRect)) {
					int[] pixels = this.pageLayout.getPixelsInRect(i, intersectRect);
					if (pixels == null) {
						this.fillPageBackground(canvas, intersectRect);
					} else {
						for (int p = 0; p < pixels.length; ++p) {
							this.renderTileEdgesForHighlight(canvas, i, intersectRect, pixels[p], false);
						}
					}
				}
			}
		}
		return scaled;
	}

	/**
	 * Renders the dirty part of one tile. J2N_paintRect writes pixels into the shared buffer
	 * pageLayout.pageFlags, and they are then copied into the tile's bitmap. Nothing happens when
	 * the page frame or tile is missing, when the tile is already complete (isFullyDirty), or when
	 * it has no dirty region.
	 */
	private void fetchTile(int pageIndex, int tileIndex, Rect tileRect) {
		new StringBuilder("fetchTile pageno=").append(pageIndex).append(", tile=").append(tileIndex).append(", rc=").append(tileRect);
		ReaderFileUtils.doNothing();
		PageTiles page = this.pageLayout.getFrameAt(pageIndex);
		if (page == null) {
			return;
		}
		Tile tile = page.getTile(tileIndex);
		if (tile == null) {
			return;
		}

		new StringBuilder("fetchTile pageno=").append(pageIndex).append(", tile=").append(tileIndex)
			.append(", tile_rect=").append(tile.bounds).append(", dirty=").append(tile.state);
		ReaderFileUtils.doNothing();
		if (!tile.isFullyDirty()) {
			Rect dirtyRect = tile.getDirtyRegion();
			if (dirtyRect == null) {
				return;
			}

			// ensureMemoryAvailable is true when usage is under the limit or eviction ran without
			// finding nothing. If it is false and the cache is also full, the fetch is dropped
			// together with the queued messages 5, 6 and 7 that scheduleRender and the prefetchers
			// post.
			boolean isMemoryFull = ensureMemoryAvailable(tile.bounds.centerX(), tile.bounds.centerY());
			Handler renderHandler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (renderHandler != null && !isMemoryFull && PageCache.isCacheFull()) {
				new StringBuilder("!!!! fetch tile (pageno=").append(pageIndex).append(", tile=").append(tileIndex)
					.append(") failed, because memory is not enough");
				ReaderFileUtils.doNothing();
				renderHandler.removeMessages(5);
				renderHandler.removeMessages(6);
				renderHandler.removeMessages(7);
				return;
			}

			// A dirty region equal to the whole tile is a full repaint unless the tile state is 2.
			// For a partial repaint, the tile's saved file is loaded first so the pixels around
			// the dirty region are kept.
			Rect dirtyRectCopy = new Rect(dirtyRect);
			boolean isDirtySameAsTile = dirtyRectCopy.equals(tile.bounds);
			if (tile.state == 2) {
				isDirtySameAsTile = false;
			}

			if (!isDirtySameAsTile && !tile.hasBitmap() && tile.hasFile()) {
				tile.loadBitmap(true);
			}

			// Screen rectangle in content coordinates, used to decide whether partial results are
			// shown at once.
			Rect screenRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
			screenRect.offset(this.getScrollX(), this.getScrollY());
			Bitmap bitmap;
			// On OutOfMemoryError the cache purges tiles around this one and the bitmap is fetched
			// once more; a second failure ends the fetch.
			try {
				tile.makeMutable();
				bitmap = tile.obtainBitmap(true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				ReaderFileUtils.doNothing();
				this.pageLayout.purgeTile(pageIndex, tileIndex, -1L, screenRect, this.displayMode, true);
				tile.makeMutable();
				bitmap = null;
				try {
					bitmap = tile.obtainBitmap(true);
				} catch (OutOfMemoryError e2) {
				}
			}

			if (bitmap == null) {
				return;
			}

			int bitmapWidth = PageCache.getCacheWidth();
			Rect pageRect = page.getBounds();
			// For a whole-tile repaint of a locked tile, the current bitmap is copied into the
			// buffer before painting, using the cache width as the row stride.
			if (isDirtySameAsTile && tile.isLocked()) {
				bitmap.getPixels(this.pageLayout.pageFlags, 0, PageCache.getCacheWidth(), 0, 0, tile.bounds.width(), tile.bounds.height());
			}

			boolean isVisible = Rect.intersects(dirtyRectCopy, screenRect);
			// The native painter works in page-local coordinates, so the dirty rect is shifted by
			// the page frame origin; it is shifted back after the loop.
			dirtyRectCopy.offset(-pageRect.left, -pageRect.top);

			int result = -1;
			boolean canDraw = !tile.isLocked();
			// Paints in steps until done: a negative result aborts, 1 means finished and 2 means
			// partial progress. On a partial step of a visible tile that is not yet cached, the
			// pixels so far are copied to the bitmap and invalidated so progress shows, and later
			// steps pass canDraw false. The loop also ends as soon as isBusy reports newer work or
			// another thread.
			while (!isBusy()) {
				result = this.J2N_paintRect(this.docHandle, this.pageLayout, pageIndex,
					dirtyRectCopy.left, dirtyRectCopy.top, dirtyRectCopy.right, dirtyRectCopy.bottom,
					isDirtySameAsTile, canDraw);
				if (result < 0) {
					ReaderFileUtils.doNothing();
					return;
				} else if (bitmap.isRecycled()) {
					return;
				} else if (result == 1) {
					break;
				} else if (result == 2) {
					if (isVisible && !tile.cached) {
						new StringBuilder("fetchTile J2N_paintRect , tile=").append(tileIndex).append(", show to screen");
						ReaderFileUtils.doNothing();
						// The bitmap offset is the dirty origin in content coordinates minus the
						// tile origin. For example, tile left 256, page left 0 and local dirty
						// left 300 give column 44 of the tile bitmap.
						bitmap.setPixels(this.pageLayout.pageFlags, 0, bitmapWidth,
							dirtyRectCopy.left + pageRect.left - tile.bounds.left,
							dirtyRectCopy.top + pageRect.top - tile.bounds.top,
							dirtyRectCopy.width(), dirtyRectCopy.height());
						this.postInvalidate(dirtyRectCopy.left + pageRect.left, dirtyRectCopy.top + pageRect.top,
							dirtyRectCopy.right + pageRect.left, dirtyRectCopy.bottom + pageRect.top);
						tile.state = 3;
					}
					canDraw = false;
				}
			}

			StringBuilder sb = new StringBuilder();
			sb.append("fetchTile J2N_paintRect over, ret=").append(result)
				.append(", visible=").append(isVisible).append(", pageno=").append(pageIndex)
				.append(", tile=").append(tileIndex);
			ReaderFileUtils.doNothing();
			if (result < 0) {
				return;
			}
			// Only the render thread copies results; any other thread leaves the tile as it was.
			if (Thread.currentThread().getId() != ((GaaihoViewerActivity)this.getContext()).getRenderId()) {
				return;
			}

			dirtyRectCopy.offset(pageRect.left, pageRect.top);
			bitmap.setPixels(this.pageLayout.pageFlags, 0, bitmapWidth,
				dirtyRectCopy.left - tile.bounds.left, dirtyRectCopy.top - tile.bounds.top,
				dirtyRectCopy.width(), dirtyRectCopy.height());

			// Result 2 leaves the tile partly painted (state 3); result 1 marks it complete.
			if (result == 2) {
				tile.state = 3;
			} else if (result == 1) {
				tile.markFullyDirty();
			}

			new StringBuilder("fetchTile finish , dirty=").append(tile.state).append(", scale=")
				.append(page.getZoom()).append("========================");
			ReaderFileUtils.doNothing();
			// A complete tile that is off screen is written to its file when memory was not short,
			// so loadBitmap can restore it after its bitmap is freed.
			if (!isMemoryFull && tile.isFullyDirty() && !isVisible) {
				tile.saveToFile();
			}

			if (!this.pinching.get()) {
				this.postInvalidate(dirtyRectCopy.left, dirtyRectCopy.top, dirtyRectCopy.right, dirtyRectCopy.bottom);
				return;
			}
		}
	}

	// When wait is set, blocks until the handler side clears the flag and notifies the lock.
	private void sendMessageSync(Handler handler, Message msg, boolean wait) {
		if (wait) {
			this.rendering.set(true);
		}
		handler.sendMessage(msg);
		if (wait) {
			synchronized (this.lock) {
				// The flag is rechecked under the lock, so if notifyWaiters already ran between
				// sendMessage and this point the caller does not wait. An interrupt also ends the
				// wait.
				if (this.rendering.get()) {
					ReaderFileUtils.doNothing();
					try {
						this.lock.wait();
					} catch (InterruptedException e) {
					}
					ReaderFileUtils.doNothing();
				}
			}
		}
	}

	/**
	 * Resets touch state and queued tile work, sends message 10 and waits for notifyWaiters, then
	 * restores the saved scroll position and clears busy so rendering resumes.
	 */
	static void reloadView(PageView view) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			view.interactionTool.onReset();
			view.dismissAnnotationMenu();
			view.cancelPendingMessages();
			Message message = renderHandler.obtainMessage();
			message.what = 10;
			view.sendMessageSync(renderHandler, message, true);
			view.clearAnimation();
			view.scrollTo(view.savedScrollX, view.savedScrollY);
			view.setBusy(false);
		}
	}

	/**
	 * Packs a note request into message 38 after marking annotation editing and dropping queued
	 * tile work; does nothing without a render handler.
	 */
	static void requestNoteCreate(PageView view, int pageIndex, int x, int y, String text) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			view.setAnnotEditing(true);
			view.cancelPendingMessages();
			AnnotInfo request = new AnnotInfo();
			request.pageIndex = pageIndex;
			request.x = x;
			request.y = y;
			request.text = text;
			Message message = renderHandler.obtainMessage();
			message.what = 38;
			message.obj = request;
			renderHandler.sendMessage(message);
		}
	}

	/**
	 * Same as requestNoteCreate for free text (message 32) with the colour included; annotation
	 * editing is not touched.
	 */
	static void requestFreeTextCreate(PageView view, int pageIndex, int x, int y, String text, int color) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			view.cancelPendingMessages();
			AnnotInfo request = new AnnotInfo();
			request.pageIndex = pageIndex;
			request.x = x;
			request.y = y;
			request.text = text;
			request.color = color;
			Message message = renderHandler.obtainMessage();
			message.what = 32;
			message.obj = request;
			renderHandler.sendMessage(message);
		}
	}

	/**
	 * Posts message 27 with the page index and both annotation handles in a DestBase.
	 */
	static void postAnnotMessage(PageView view, int pageIndex, long pageHandle, long annotHandle) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			DestBase request = new DestBase();
			request.pageIndex = pageIndex;
			request.start = pageHandle;
			request.end = annotHandle;
			Message message = renderHandler.obtainMessage();
			message.what = 27;
			message.obj = request;
			renderHandler.sendMessage(message);
		}
	}

	/**
	 * Opens the colour picker for a drawing annotation only with annotation permission
	 * (checkAvailable shows a toast otherwise), with PageRedrawOnDismissListener registered for
	 * the dismissal.
	 */
	static void showDrawingAnnotColorDialog(PageView view, PdfDrawingAnnot annot) {
		if (view.checkAvailable(true)) {
			Context context = view.getContext();
			String title = context.getString(R.string.IDS_TITLE_COLOR);
			int color = annot.getColor();
			ColorPickerDialog dialog = new ColorPickerDialog(context, title, color, new DrawingColorListener(view, annot));
			dialog.setOnDismissListener(new PageRedrawOnDismissListener(view));
			dialog.show();
		}
	}

	/**
	 * Markup counterpart of showDrawingAnnotColorDialog.
	 */
	static void showMarkupAnnotColorDialog(PageView view, PdfMarkupAnnot annot) {
		if (view.checkAvailable(true)) {
			Context context = view.getContext();
			String title = context.getString(R.string.IDS_TITLE_COLOR);
			int color = annot.getColor();
			ColorPickerDialog dialog = new ColorPickerDialog(context, title, color, new MarkupColorListener(view, annot));
			dialog.setOnDismissListener(new PageRedrawOnDismissListener(view));
			dialog.show();
		}
	}

	/**
	 * Frees memory for ensureMemoryAvailable by running maxTime rounds around the pivot tile
	 * (pageIndex, tileIndex); startTime carries the squared distance from the pivot to the
	 * viewport centre. Each round first purges tiles while the cache is nearly full, dropping
	 * queued messages 5 to 7, then saves the tile findTile picks to its file. Returns whether any
	 * tile was saved, and stops early when findTile finds none.
	 */
	private boolean fillTileRange(int pageIndex, int tileIndex, long startTime, long maxTime) {
		Rect screenRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
		screenRect.offset(this.getScrollX(), this.getScrollY());
		Handler renderHandler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		boolean anyProcessed = false;
		for (long n = 0; n < maxTime; ++n) {
			while (PageCache.isCacheNearlyFull()) {
				ReaderFileUtils.doNothing();
				if (renderHandler != null) {
					renderHandler.removeMessages(5);
					renderHandler.removeMessages(6);
					renderHandler.removeMessages(7);
					// Purging stops when a paint request (4) or layout work is queued, or when
					// purgeTile reports nothing freed, which keeps the loop from spinning on a
					// cache that cannot shrink.
					if (renderHandler.hasMessages(4) || this.hasPendingWork()) {
						break;
					}
				}
				if (!this.pageLayout.purgeTile(pageIndex, tileIndex, startTime, screenRect, this.displayMode, false)) {
					break;
				}
			}
			Tile tile = this.pageLayout.findTile(pageIndex, tileIndex, startTime, screenRect, this.displayMode, true);
			if (tile == null) {
				ReaderFileUtils.doNothing();
				return anyProcessed;
			}
			// Saving recycles the bitmap, so it holds the tile's lock as purgeTile does.
			synchronized (tile) {
				tile.saveToFile();
			}
			anyProcessed = true;
		}
		return anyProcessed;
	}

	private native void J2N_scrollTo(long docHandle, int x, int y);

	/**
	 * Draws one tile clipped to visibleBounds and returns true only when the tile was drawn from
	 * its own complete bitmap or lies outside the bounds; false tells callers the area still needs
	 * rendering. With highlight set and no scroll running, a complete tile whose bitmap is only on
	 * file is reloaded here. If memory is over budget and that load fails, message 9 asks the
	 * render thread to load it.
	 */
	private boolean renderTileEdgesForHighlight(Canvas canvas, int pageIndex,
			Rect visibleBounds, int tileIndex, boolean highlight)
	{
		new StringBuilder("PageView.drawTile, page=").append(pageIndex)
				.append(", index=").append(tileIndex).append(", zoom=")
				.append(currentZoom);
		ReaderFileUtils.doNothing();
		PageTiles pageTiles = this.pageLayout.getFrameAt(pageIndex);
		if (pageTiles == null)
		{
			return false;
		}
		Tile tile = pageTiles.getTile(tileIndex);
		if (tile == null)
		{
			return false;
		}
		Rect tileIntersection = new Rect(tile.bounds);
		tileIntersection.intersect(visibleBounds);
		if (tileIntersection.isEmpty())
		{
			return true;
		}
		boolean drawn = true;
		synchronized (tile)
		{
			ZoomPages pages;
			Bitmap tileBitmap;
			if (highlight && tile.isFullyDirty() && !tile.hasBitmap()
					&& this.scroller.isFinished())
			{
				int memUsage = GaaihoApp.getMemoryUsageKb();
				double memLimit = GaaihoApp.getMemoryLimit();
				// Memory budget: cache size plus heap use, checked against GaaihoApp's limit.
				// Under budget the file is loaded directly.
				if (PageCache.getCacheSizeMb() + memUsage >= memLimit)
				{
					if (!tile.loadBitmap(false))
					{
						new StringBuilder(
								"\tsendLoadTileMessage ....... pageno=")
								.append(pageIndex).append(", index=").append(
										tileIndex);
						ReaderFileUtils.doNothing();
						Handler handler = ((GaaihoViewerActivity) getContext())
								.getRenderHandler();
						if (handler != null)
						{
							Message msg = handler.obtainMessage();
							msg.what = 9;
							msg.arg1 = pageIndex;
							msg.arg2 = tileIndex;
							handler.sendMessage(msg);
						}
					}
				} else
				{
					tile.loadBitmap(false);
				}
			}

			Rect srcRect;
			// Without a cached scaled bitmap and a usable tile bitmap, the page background is
			// filled and ZoomPages draws the area from whatever other zoom levels it holds. The
			// tile counts as not drawn either way, and cached records whether that drawing
			// succeeded.
			if (tile.getCachedBitmap() == null)
			{
				tile.cached = false;
				if (!tile.hasBitmap() || !tile.isFullyDirty())
				{
					fillPageBackground(canvas, tileIntersection);
					srcRect = new Rect(tileIntersection);
					srcRect.offset(-pageTiles.getBounds().left,
							-pageTiles.getBounds().top);
					pages = this.pageLayout.getSlot(pageIndex);
					if (pages.drawPages(canvas, srcRect, this.currentZoom,
							0.0F, this.paint))
					{
						tile.cached = true;
						new StringBuilder("PageView.drawTile, page=").append(
								pageIndex).append(", index=").append(tileIndex)
								.append(", dirtyFlag=").append(tile.state)
								.append(", drawScaledTile succeeded");
						ReaderFileUtils.doNothing();
						drawn = false;
					} else
					{
						new StringBuilder("PageView.drawTile, page=").append(
								pageIndex).append(", index=").append(tileIndex)
								.append(", dirtyFlag=").append(tile.state)
								.append(", drawScaledTile failed");
						drawn = false;
						ReaderFileUtils.doNothing();
					}
				}
			}
			// Returns early when the other-zoom drawing already covered the area, when the tile
			// state is 1, or when there is no bitmap to draw.
			if (tile.getCachedBitmap() == null
					&& (tile.cached || tile.state == 1 || !tile.hasBitmap()))
			{
				return drawn;
			}
			srcRect = new Rect(tileIntersection);
			srcRect.offset(-tile.bounds.left, -tile.bounds.top);

			// Bulk releases (PageTiles.releaseTiles, setBounds, recycleExcept) recycle the bitmap
			// under the page's lock, not the tile's, so it is taken and drawn under that lock too.
			synchronized (pageTiles)
			{
				tileBitmap = tile.getCachedBitmap();
				if (tileBitmap == null)
				{
					// In night mode a locked tile is drawn through invertColors; otherwise
					// obtainBitmap(false) supplies the bitmap.
					if (((GaaihoViewerActivity) getContext()).isNightMode()
							&& tile.isLocked())
					{
						tileBitmap = tile.invertColors();
					} else
					{
						tileBitmap = tile.obtainBitmap(false);
					}
				}

				if (tileBitmap != null)
				{
					canvas.drawBitmap(tileBitmap, srcRect, tileIntersection,
							this.paint);
					new StringBuilder("PageView.drawTile, page=").append(pageIndex)
							.append(", index=").append(tileIndex).append(
									", use tile's bitmap, rcSrc=").append(srcRect)
							.append(", rcDest=").append(tileIntersection).append(
									", dirtyFlag=").append(tile.state);
					ReaderFileUtils.doNothing();
					// Pixels drawn from an incomplete tile still count as not drawn, so onDraw
					// follows up with a paint request.
					if (!tile.isFullyDirty())
					{
						drawn = false;
					}
				} else
				{
					drawn = false;
				}
				return drawn;
			}
		}
	}

	/**
	 * Paints the visible rect: the area outside page frames first, then each visible page's tiles,
	 * or the page background where a page has no tile list. Returns true only when every tile was
	 * drawn from a complete bitmap; in that case, outside reflow, scheduleRender posts message 5
	 * with the first visible page and its first tile, so follow-up work starts only once the
	 * screen is complete.
	 */
	private boolean blitTilesToScreen(Canvas screenBuffer,
			Rect visibleRect)
	{
		new StringBuilder("PageView.blitTilesToScreen, rc=")
				.append(visibleRect).append(", current visible page [").append(
						this.firstVisiblePage).append(", ").append(
						this.lastVisiblePage).append("]");
		ReaderFileUtils.doNothing();
		fillNonPageArea(screenBuffer, visibleRect);
		int startPage = getFirstVisibleIndex(visibleRect);
		int endPage = getLastVisibleIndex(visibleRect);
		boolean allTilesRendered = true;
		int renderStartPage = startPage;
		int renderEndTile = 0;
		boolean firstMissingFound = true;

		for (int pageIndex = startPage; pageIndex <= endPage; pageIndex++)
		{
			Rect pageBounds = this.pageLayout.getFrameRect(pageIndex);
			if (pageBounds == null)
			{
				continue;
			}
			Rect intersection = new Rect(pageBounds);
			if (!intersection.intersect(visibleRect))
			{
				continue;
			}
			int[] tilesToDraw = this.pageLayout.getPixelsInRect(pageIndex,
					intersection);
			if (tilesToDraw == null)
			{
				allTilesRendered = false;
				fillPageBackground(screenBuffer, intersection);
			} else
			{
				// The first page with tiles, reached while nothing has failed yet, becomes the
				// pivot handed to scheduleRender.
				if (firstMissingFound && allTilesRendered)
				{
					firstMissingFound = false;
					renderStartPage = pageIndex;
					renderEndTile = tilesToDraw[0];
				}

				for (int j = 0; j < tilesToDraw.length; j++)
				{
					int tileIndex = tilesToDraw[j];
					boolean tileRendered = renderTileEdgesForHighlight(
							screenBuffer, pageIndex, intersection, tileIndex,
							true);
					if (!tileRendered)
					{
						allTilesRendered = false;
					}
				}
			}
		}

		if (allTilesRendered && !firstMissingFound
				&& this.displayMode != ViewMode2.REFLOW_TEXT)
		{
			scheduleRender(renderStartPage, renderEndTile);
		}
		return allTilesRendered;
	}

	/**
	 * Frees the tile bitmaps of every page through PageCache.recyclePages.
	 */
	void resetTiles()
	{
		if (this.pageLayout != null)
		{
			this.pageLayout.recyclePages(0, this.pageCount);
		}
	}

	/**
	 * Chooses the display mode for a newly set document and starts its first layout, unless a
	 * dialog is showing. The lastViewMode preference maps 0 to CONTINU0US, 1 or no value to
	 * FIT_TO_SCREEN, and any other value to CONTINU0US. After layout message 2 is posted, the
	 * document's recent state, if any, overrides that mode. A delayed LayoutMode.FIRST message and
	 * a fresh message 1 follow, and the tool mode returns to ViewMode.DEFAULT.
	 */
	private void restoreViewMode()
	{
		if (!((GaaihoViewerActivity) getContext()).isDialogShowing())
		{
			((GaaihoViewerActivity) getContext()).cancelRenderMessages();
			this.idleFlag.set(false);
			int lastMode = ReaderSettings.getPrefs().getInt("lastViewMode", -1);
			if (-1 == lastMode)
			{
				this.displayMode = ViewMode2.FIT_TO_SCREEN;
				if (GaaihoApp.isTablet())
				{
					this.displayMode = ViewMode2.FIT_TO_SCREEN;
				}
			} else
			{
				switch (lastMode)
				{
				case 0:
					this.displayMode = ViewMode2.CONTINU0US;
					break;
				case 1:
					this.displayMode = ViewMode2.FIT_TO_SCREEN;
					break;
				default:
					this.displayMode = ViewMode2.CONTINU0US;
					break;
				}
			}

			sendLayoutMessage();

			Handler handler = ((GaaihoViewerActivity) getContext())
					.getRenderHandler();
			if (handler != null)
			{
				ViewModeInfo mode_info = RecentFilesTab.getRecentViewState(this.documentKey);
				if (mode_info != null)
				{
					this.displayMode = mode_info.mode;
				}
				((GaaihoViewerActivity) getContext()).sendDelayedMessage(100L, LayoutMode.FIRST);
				if (handler.hasMessages(1))
				{
					handler.removeMessages(1);
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			setDisplayMode(ViewMode.DEFAULT);
			((GaaihoViewerActivity) getContext()).setActivityState(ViewerState.READY);
		}
	}

	/**
	 * Tells the native view which scroll position to work from: the saved target while one is
	 * pending and not yet applied on the UI thread, else the live scroll. Most render-side methods
	 * run this first so native layout and the view agree on the position.
	 */
	private void scrollToSavedPosition()
	{
		if (scrollPending.get())
		{
			J2N_scrollTo(this.docHandle, this.savedScrollX, this.savedScrollY);
		} else
		{
			J2N_scrollTo(this.docHandle, getScrollX(), getScrollY());
		}
	}

	private void notifyWaiters()
	{
		// rendering is cleared inside the lock so a thread waiting on lock sees false when it wakes;
		// notify() wakes only one waiter.
		synchronized (lock)
		{
			rendering.set(false);
			lock.notify();
		}
	}

	/**
	 * Posts layout message 2; zoom, rotate, night-mode and view-mode changes all send it.
	 */
	private void sendLayoutMessage()
	{
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Drops the snapshot and queued tile work, resumes rendering and sends message 11, waiting for
	 * notifyWaiters; an older queued 11 is removed first so only one is pending. Without a render
	 * handler no message goes out, so layoutPending is cleared at once.
	 */
	final void refreshView() {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
		if (handler != null)
		{
			this.interactionTool.onReset();
			recycleBitmap();
			((GaaihoViewerActivity) getContext()).setRenderingPaused(false);
			cancelPendingMessages();
			handler.removeMessages(11);
			Message msg = handler.obtainMessage();
			msg.what = 11;
			sendMessageSync(handler, msg, true);
			clearAnimation();
			invalidateOnUi();
		}else
		{
			layoutPending.set(false);
		}
	}

	/**
	 * Drops queued tile and navigation work: paint rect (4), scheduled render (5), tile and page
	 * prefetch (6, 7), 8, tile load (9) and goto page (14). Nearly every request that changes the
	 * document calls it first, so stale rendering does not run ahead of that request.
	 */
	final void cancelPendingMessages()
	{
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);
			handler.removeMessages(8);
			handler.removeMessages(9);
			handler.removeMessages(14);
		}
	}

	/**
	 * True while a layout-changing message is queued: 10 reloadView, 11 refreshView, 12
	 * setDisplayMode, 13 onSizeChanged, 14 gotoPage, 15 sendRedrawMessage, 16 rerender. Tile work
	 * yields to these.
	 */
	private boolean hasPendingWork()
	{
		boolean ret = false;
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			ret = handler.hasMessages(10)
					|| handler.hasMessages(11)
					|| handler.hasMessages(12)
					|| handler.hasMessages(13)
					|| handler.hasMessages(14)
					|| handler.hasMessages(16)
					|| handler.hasMessages(15);
		}
		return ret;

	}

	/**
	 * Tells long render loops to stop. It is true when the activity reports busy, when called off
	 * the render thread, during queued layout work, a pinch, the zoom animation or scrolling, in
	 * search mode, or while any of messages 17 to 21, 55 or 60 is queued (postNightMode,
	 * postStringMessage, requestPageRefresh, postPageJump and showAttachment post some of these).
	 */
	private boolean isBusy()
	{
		if (((GaaihoViewerActivity) getContext()).isRenderBusy())
		{
			return true;
		} else if (Thread.currentThread().getId() != ((GaaihoViewerActivity) getContext())
				.getRenderId())
		{
			return true;
		} else if (hasPendingWork())
		{
			return true;
		} else if (isRendering())
		{
			return true;
		} else if (this.busy.get())
		{
			return true;
		} else if (((GaaihoViewerActivity) getContext()).isSearchMode())
		{
			return true;
		}

		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			return handler.hasMessages(17)
					|| handler.hasMessages(18)
					|| handler.hasMessages(19)
					|| handler.hasMessages(55)
					|| handler.hasMessages(20)
					|| handler.hasMessages(21)
					|| handler.hasMessages(60);
		}
		return false;
	}

	/**
	 * Shows the copy/highlight/note/more popup for a text selection, anchored at the topmost and
	 * bottommost selected lines that are visible. When the selector disallows handles, only a
	 * redraw is posted; when no selected line is on screen, nothing happens.
	 */
	final void showSelectionMenu()
	{
		if (!((TextSelector) this.interactionTool).handlesAllowed())
		{
			postInvalidate();
			return;
		}
		TextSelector.TextSelInfo selInfo = ((TextSelector) this.interactionTool)
				.getSelInfo();
		if (selInfo != null && selInfo.m_rtLines != null
				&& selInfo.m_rtLines.length > 0)
		{
			Rect rcClient = new Rect(0, 0, this.viewWidth, this.viewHeight);
			rcClient.offset(getScrollX(), getScrollY());
			// Anchors start inverted, top at the client bottom and bottom at the client top, so
			// the first visible line replaces both. For example, client 0..800 and one line at
			// 300..320 give anchors at y 300 and 320.
			Point topAnchor = new Point(rcClient.centerX(), rcClient.bottom);
			Point bottomAnchor = new Point(rcClient.centerX(), rcClient.top);
			boolean hasTextLine = false;

			for (int i = 0; i < selInfo.m_rtLines.length; i++)
			{
				if (selInfo.m_rtLines[i] == null)
				{
					continue;
				}
				Rect lineRect = pageToViewRect(selInfo.m_pageno,
						selInfo.m_rtLines[i]);
				if (lineRect == null)
				{
					continue;
				}
				if (!lineRect.intersect(rcClient))
				{
					continue;
				}
				hasTextLine = true;
				if (lineRect.top < topAnchor.y)
				{
					topAnchor.x = lineRect.centerX();
					topAnchor.y = lineRect.top;
				}
				if (lineRect.bottom > bottomAnchor.y)
				{
					bottomAnchor.x = lineRect.centerX();
					bottomAnchor.y = lineRect.bottom;
				}
			}

			if (hasTextLine)
			{
				int[] menuItems =
				{ R.string.IDS_POPUPBAR_COPY, R.string.IDS_POPUPBAR_HIGHLIGHT, R.string.IDS_POPUPBAR_NOTE, R.string.IDS_POPUPBAR_MORE };

				this.annotationMenu = new QuickMenuPopup(this, menuItems, null,
						new PageMainMenuListener(this));
				this.annotationMenu.setOnDismissListener(new MenuDismissListener(this));
				this.annotationMenu.showAtAnchor(new Point(topAnchor), new Point(bottomAnchor));
				postInvalidate();
			}
		}
	}

	final void invalidateOnUi()
	{
		ReaderFileUtils.doNothing();
		if (!isReflowMode())
		{
			((GaaihoViewerActivity) getContext())
					.runOnUiThread(new ModeSwitchRunnable(this));
		}
	}

	/**
	 * Before a zoom, rotate or layout change, writes a selected drawing annotation (subtypes 6 to
	 * 10) back through J2N_drawtoolAnnotUpdate if it was edited, then clears the edited flag so it
	 * is written only once.
	 */
	private void updateAnnotation()
	{
		if (this.interactionTool.getMode() == 1)
		{
			PdfAnnot annot = ((AnnotationTouchMode) this.interactionTool)
					.getAnnot();
			if (annot != null)
			{
				switch (annot.getSubType())
				{
				// subtypes handled as drawing annotations
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					PdfDrawingAnnot drawingAnnot = (PdfDrawingAnnot) annot;

					if (drawingAnnot.isEdited())
					{
						int pageno = drawingAnnot.getPageNo();
						long pdfAnnotA = drawingAnnot.getAnnotA();
						long pdfAnnotB = drawingAnnot.getAnnotB();
						int color = drawingAnnot.getColor();
						String contents = drawingAnnot.getContents();
						double borderWidth = drawingAnnot.getBorderWidth();
						double opacity = drawingAnnot.getOpacity();
						Rect rect = drawingAnnot.getRect();
						PdfDrawingAnnot.DrawingPath[] paths = drawingAnnot
								.getPaths();

						J2N_drawtoolAnnotUpdate(this.docHandle, pageno,
								pdfAnnotA, pdfAnnotB, color, contents,
								borderWidth, opacity, rect.left, rect.top,
								rect.right, rect.bottom, paths);

						drawingAnnot.clearEdited();
					}

					break;
				default:
					break;
				}
			}
		}
	}

	private void postUiUpdate()
	{
		((GaaihoViewerActivity) getContext())
				.runOnUiThread(new PageViewModeTask(this));
	}

	// Blocks while busyState is 1, polling every 500 ms.
	private void waitWhileBusy()
	{
		if (this.busyState == 1)
		{
			// The native search is asked to cancel first. busyState leaves 1 only when
			// continueSearch or another search method stores a new state, so the loop waits for
			// that; an interrupt ends the wait early, and cancelSearch(false) follows either way.
			cancelSearch(true);
			try
			{
				while (this.busyState == 1)
				{
					Thread.sleep(500L);
				}
			} catch (InterruptedException localInterruptedException)
			{
			}
			cancelSearch(false);
		}
	}

	/**
	 * Splits the screen width between the search controls and the results list: the list gets 75%
	 * of the smaller screen side and the controls get the rest of the width. For example, 1280x800
	 * gives a 600 px list and 680 px of controls. onConfigurationChanged calls it so the split
	 * follows rotation.
	 */
	final void layoutSidePanel()
	{
		if (this.searchPanel != null)
		{
			LinearLayout linearLayout = (LinearLayout) this.searchPanel
					.findViewById(R.id.flowControl);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
					.getLayoutParams();
			ListView resultsView = (ListView) this.searchPanel
					.findViewById(R.id.flowView);
			LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) resultsView
					.getLayoutParams();
			Display display = ((GaaihoViewerActivity) getContext())
					.getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			int adjustedWidth = (int) (Math.min(screenWidth, display.getHeight()) * 0.75F);
			layoutParams.width = screenWidth - adjustedWidth;
			linearLayout.setLayoutParams(layoutParams);

			listParams.width = adjustedWidth;
			resultsView.setLayoutParams(listParams);
		}
	}

	private void recycleBitmap()
	{
		if (cachedBitmap != null)
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	/**
	 * Builds a fresh tile cache for the current view size, replacing the old one.
	 */
	private void createTileCache()
	{
		this.pageLayout = new PageCache(this, this.viewWidth, this.viewHeight);
	}

	private void postTextMarkup(int markupType, double opacity, int color)
	{
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			// Queued tile and paint messages are cancelled before the markup (45) is posted,
			// so they do not run ahead of it.
			cancelPendingMessages();
			ScaleInfo scaleInfo = new ScaleInfo();
			scaleInfo.markupType = markupType;
			scaleInfo.opacity = opacity;
			scaleInfo.color = color;
			Message msg = handler.obtainMessage();
			msg.what = 45;
			msg.obj = scaleInfo;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Shows the given hits of one page: an older queued 37 and tile work are dropped,
	 * postLayout(true) runs on the UI thread, then message 37 carries the page and the results.
	 */
	private void sendSearchResults(int pageNo, SearchEntry.SearchResult[] results)
	{
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			cancelPendingMessages();
			handler.removeMessages(37);
			postLayout(true);
			Message message = handler.obtainMessage();
			message.what = 37;
			message.arg1 = pageNo;
			message.obj = results;
			handler.sendMessage(message);
		}
	}

	/**
	 * Paints the background outside page frames: each visible frame is clipped out of viewRect
	 * before a single rect fill, so pages are not overdrawn, and save/restore keeps the clip from
	 * reaching later drawing.
	 */
	private void fillNonPageArea(Canvas canvas, Rect viewRect)
	{
		canvas.save();
		canvas.clipRect(viewRect);
		for (int i = this.firstVisiblePage; i <= this.lastVisiblePage; i++)
		{
			Rect pageRect = this.pageLayout.getFrameRect(i);
			if (pageRect != null)
			{
				canvas.clipRect(pageRect, Region.Op.DIFFERENCE);
			}
		}
		Paint p = new Paint();
		p.setColor(0xffc0c0c0);
		canvas.drawRect(viewRect, p);
		canvas.restore();
	}

	/**
	 * Replaces any queued messages 4 to 7 with one paint request for rect, so repeated draws of
	 * missing tiles collapse into a single request.
	 */
	private void sendPaintRectMessage(Rect rect)
	{
		new StringBuilder(
				"PageView.sendPaintRectMessage ..................rect=")
				.append(rect);
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = rect;
			handler.sendMessage(msg);
		}
	}

	/**
	 * First page to consider for a content rect. In CONTINU0US it is the page under the rect's top
	 * centre, found by pageAtPoint starting from firstVisiblePage (0 when there is none); in other
	 * modes it is only firstVisiblePage.
	 */
	private int getFirstVisibleIndex(Rect textRect)
	{
		int startIndex;
		if (this.displayMode == ViewMode2.CONTINU0US)
		{
			startIndex = pageAtPoint(textRect.centerX(), textRect.top,
					this.firstVisiblePage);
			if (startIndex < 0)
			{
				startIndex = 0;
			}
		} else
		{
			startIndex = this.firstVisiblePage;
		}
		return startIndex;
	}

	/**
	 * After a zoom change, gives each visible tile that is not yet complete a picture to show. The
	 * tile bitmap is cleared to the day or night background and drawn from the page's other zoom
	 * levels, with scale being the zoom before the change. It is then stored as the tile's cached
	 * bitmap, which renderTileEdgesForHighlight draws until fresh pixels replace it.
	 */
	private void cacheScaledBitmaps(float scale)
	{
		Rect rcClient = new Rect(0, 0, this.viewWidth, this.viewHeight);
		rcClient.offset(this.savedScrollX, this.savedScrollY);

		new StringBuilder("PageView.cacheScaledBitmap, rcClient=").append(
				rcClient);
		ReaderFileUtils.doNothing();
		for (int pageno = this.firstVisiblePage; pageno <= this.lastVisiblePage; pageno++)
		{
			Rect pageRect = this.pageLayout.getFrameRect(pageno);
			if (pageRect == null)
			{
				continue;
			}
			Rect rect = new Rect(pageRect);
			if (!rect.intersect(rcClient))
			{
				continue;
			}
			int[] tilesToDraw = this.pageLayout.getPixelsInRect(pageno,
					rect);
			if (tilesToDraw == null)
			{
				continue;
			}
			for (int i = 0; i < tilesToDraw.length; i++)
			{
				int index = tilesToDraw[i];
				PageTiles frame = this.pageLayout.getFrameAt(pageno);
				Tile tile = frame.getTile(index);
				// Complete tiles keep their own pixels and are skipped.
				if (tile.isFullyDirty())
				{
					continue;
				}
				Bitmap cacheBitmap = null;
				try
				{
					cacheBitmap = tile.obtainBitmap(true);
				} catch (OutOfMemoryError e)
				{
					new StringBuilder("=========== current memory use=").append(
							GaaihoApp.getMemoryUsageKb()).append(
							", heap limit=").append(GaaihoApp.getMemoryLimit());
					ReaderFileUtils.doNothing();
					ensureMemoryAvailable(tile.bounds.centerX(),
							tile.bounds.centerY());
					cacheBitmap = null;
					try
					{
						cacheBitmap = tile.obtainBitmap(true);
					} catch (OutOfMemoryError e2)
					{
					}
				}
				if (cacheBitmap == null)
				{
					continue;
				}
				new StringBuilder("cacheScaledBitmap, page=").append(pageno)
						.append(", index=").append(tilesToDraw[i]).append(
								", ..........");
				ReaderFileUtils.doNothing();
				Canvas canvas = new Canvas(cacheBitmap);
				if (((GaaihoViewerActivity) getContext()).isNightMode())
				{
					canvas.drawColor(-16777216);
				} else
				{
					canvas.drawColor(-1);
				}
				Matrix matrix = new Matrix();
				matrix.postTranslate(-tile.bounds.left, -tile.bounds.top);
				canvas.concat(matrix);
				Rect rcTile = new Rect(tile.bounds);
				Rect rcScaledTile = new Rect(rcTile);
				rcScaledTile.offset(-frame.getBounds().left,
						-frame.getBounds().top);
				boolean result = false;
				ZoomPages pdfPage = this.pageLayout.getSlot(pageno);
				result = pdfPage.drawPages(canvas, rcScaledTile, this.currentZoom,
						scale, this.paint);
				// When drawPages fails, tiles of the page at the old scale, if any, are drawn
				// directly.
				if (!result)
				{
					PageTiles writer = pdfPage.getPageForZoom(scale, false);
					if (writer != null)
					{
						result = pdfPage.drawPageTiles(writer, canvas,
								rcScaledTile, this.currentZoom, true, this.paint);
					}
				}
				if (result)
				{
					new StringBuilder("cacheScaledBitmap, page=").append(pageno)
							.append(", index=").append(tilesToDraw[i]).append(
									", succ!");
					ReaderFileUtils.doNothing();
					tile.setCachedBitmap(cacheBitmap);
				}
			}
		}
	}

	/**
	 * Fills pageRect with the day or night page background; setAlpha(255) makes the fill opaque
	 * whatever alpha the chosen colour int carries.
	 */
	private void fillPageBackground(Canvas canvas, Rect pageRect)
	{
		Paint paint = new Paint();
		if (((GaaihoViewerActivity) getContext()).isNightMode())
		{
			paint.setColor(0);
		} else
		{
			paint.setColor(16777215);
		}
		paint.setAlpha(255);
		canvas.drawRect(pageRect, paint);
	}

	/**
	 * Last page for a content rect. In CONTINU0US it is the page under the bottom centre, searched
	 * from lastVisiblePage, or pageCount - 1 when there is none; otherwise it is firstVisiblePage,
	 * so single-page modes cover one page.
	 */
	private int getLastVisibleIndex(Rect rcClient)
	{
		int lastIndex;
		if (this.displayMode == ViewMode2.CONTINU0US)
		{
			lastIndex = pageAtPoint(rcClient.centerX(), rcClient.bottom,
					this.lastVisiblePage);
			if (lastIndex < 0)
			{
				lastIndex = this.pageCount - 1;
			}
		} else
		{
			lastIndex = this.firstVisiblePage;
		}
		return lastIndex;
	}

	// Taps near the left/right (and top/bottom outside reflow) edges turn the page;
	// in reflow mode a left/right tap first scrolls by one screen height.
	private boolean handleEdgeTap(float x, float y)
	{
		boolean handled = false;

		// Edge zones are the outer 20% of each side, checked in the order left, top, right,
		// bottom, so a corner tap counts as left or right. In CONTINU0US nothing is handled.
		if (this.displayMode != ViewMode2.CONTINU0US)
		{
			if (x < this.viewWidth * 0.2f)
			{
				if (this.displayMode == ViewMode2.REFLOW_TEXT)
				{
					boolean scrolled = false;
					if (this.displayMode == ViewMode2.REFLOW_TEXT
							&& !this.busy.get())
					{
						int curScrollX = getScrollX();
						int curScrollY = getScrollY();
						if (curScrollY > 0)
						{
							// For example, viewHeight 800 and scrollY 500 give max(-300, 0) = 0;
							// once scrollY is 0, the tap runs the left-edge task below instead.
							int newScrollY = curScrollY - this.viewHeight;
							newScrollY = newScrollY >= 0 ? newScrollY : 0;
							this.savedScrollX = curScrollX;
							this.savedScrollY = newScrollY;
							this.scrollPending.set(true);
							((GaaihoViewerActivity) getContext())
									.runOnUiThread(new PageFlagTask(this));
							scrolled = true;
						}
					}
					if (scrolled)
					{
						return true;
					}
				}
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageViewRedrawTask(this));
				handled = true;
			} else if (this.displayMode != ViewMode2.REFLOW_TEXT
					&& y < this.viewHeight * 0.2f)
			{
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageRefreshTask(this));
				handled = true;
			} else if (x > this.viewWidth * 0.8f)
			{
				if (this.displayMode == ViewMode2.REFLOW_TEXT)
				{
					boolean scrolled = false;
					if (this.displayMode == ViewMode2.REFLOW_TEXT
							&& !this.busy.get())
					{
						int currX = getScrollX();
						int currY = getScrollY();
						int maxY = this.contentHeight - this.viewHeight;
						if (currY < maxY)
						{
							// For example, contentHeight 3000, viewHeight 800 and scrollY 2000
							// give a maximum of 2200, so the target 2800 is cut to 2200.
							int nextY = currY + this.viewHeight;
							nextY = nextY <= maxY ? nextY : maxY;
							nextY = nextY >= 0 ? nextY : 0;
							this.savedScrollX = currX;
							this.savedScrollY = nextY;
							this.scrollPending.set(true);
							((GaaihoViewerActivity) getContext())
									.runOnUiThread(new PageRedrawTask(this));
							scrolled = true;
						}
					}
					if (scrolled)
					{
						return true;
					}
				}
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageShowTask(this));
				handled = true;
			} else if (this.displayMode != ViewMode2.REFLOW_TEXT
					&& y > this.viewHeight * 0.8f)
			{
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageHideTask(this));
				handled = true;
			}
		}
		return handled;
	}

	// Finds the page under (i, j), searching outwards from page k; -1 when none.
	private int pageAtPoint(int i, int j, int k) {
		// Going up, a page whose bottom equals j counts as a hit, and reaching a page wholly above
		// j means j lies in the gap, which maps to the page below it. Going down, a page starting
		// below j maps the gap to the page above. For example, frames 0:[0,1000] and 1:[1010,2010]
		// with k 1 and j 1005 return 1. The result is -1 when k has no frame or the walk runs past
		// the first or last page.
		Rect rect = pageLayout.getFrameRect(k);
		if (rect == null) {
			return -1;
		}
		int byte0 = k;
		if (!rect.contains(i, j)) {
			byte0 = -1;
			if (j <= rect.top) {
				for (int l = k - 1; l >= 0; l--) {
					rect = pageLayout.getFrameRect(l);
					if (rect != null) {
						if (rect.contains(i, j) || rect.bottom == j) {
							byte0 = l;
							return byte0;
						}
						if (rect.bottom < j) {
							byte0 = l + 1;
							return byte0;
						}
					}
				}

			} else {
				int i1 = k + 1;
				while (i1 < pageCount) {
					rect = pageLayout.getFrameRect(i1);
					if (rect != null) {
						if (rect.contains(i, j)) {
							byte0 = i1;
							break;
						}
						if (rect.top > j) {
							byte0 = i1 - 1;
							break;
						}
					}
					i1++;
				}
			}
		}
		return byte0;
	}
	/**
	 * Posts one render request (message 5 with page and tile) after dropping queued 5, 6 and 7,
	 * unless an animation, pinch or layout is in progress or redrawFlag is off.
	 */
	private void scheduleRender(int startPage, int endPage){
	      if(!isRendering() && !layoutPending.get() && !layoutPending2.get() && redrawFlag.get()) 
	      {
	         Handler renderHandler = ((GaaihoViewerActivity)getContext()).getRenderHandler();
	         if(renderHandler != null)
	         {
	        	 ReaderFileUtils.doNothing();
	            renderHandler.removeMessages(5);
	            renderHandler.removeMessages(6);
	            renderHandler.removeMessages(7);
	            Message msg = renderHandler.obtainMessage();
	            msg.what = 5;
	            msg.arg1 = startPage;
	            msg.arg2 = endPage;
	            renderHandler.sendMessage(msg);
	           
	         }
	      }
	   }
	/**
	 * Maps the signs of a scroll delta to one of eight directions: positive x is RIGHT and
	 * positive y is DOWN, and zero on both axes counts as UP. For example, (0, 30) is DOWN and
	 * (-5, -5) is UP_LEFT.
	 */
	private void updateScrollTrend(int scrollX, int scrollY) {
		if (scrollX == 0) {
			if (scrollY > 0)
				scrollDirection = Direction.DOWN;
			else
				scrollDirection =Direction.UP;
		} else if (scrollY == 0) {
			if (scrollX > 0)
				scrollDirection = Direction.RIGHT;
			else
				scrollDirection = Direction.LEFT;
		} else if (scrollX > 0) {
			if (scrollY > 0)
				scrollDirection = Direction.DOWN_RIGHT;
			else
				scrollDirection = Direction.UP_RIGHT;
		} else if(scrollY > 0)	{
				  scrollDirection = Direction.DOWN_LEFT;
		} else {
			scrollDirection = Direction.UP_LEFT;
			
		}
		new StringBuilder("PageView.scroll trend = ").append(scrollDirection);
		  ReaderFileUtils.doNothing();
	}

	/**
	 * Returns true at once while heap use in KB plus the tile cache size stays below GaaihoApp's
	 * limit. Otherwise it picks a pivot tile, the one under the viewport on the middle visible
	 * page, computes the squared distance from (pivotX, pivotY) to the viewport centre, and sets n
	 * = ceil((used + cache - limit) / cache), at least 1. For example, used 90000, cache 20000 and
	 * limit 100000 give n = 1.
	 */
	private boolean ensureMemoryAvailable(int pivotX, int pivotY) {
		int i = GaaihoApp.getMemoryUsageKb();
		double d = GaaihoApp.getMemoryLimit();
		double d1 = PageCache.getCacheSizeMb();
		if (i + d1 < d) {
			new StringBuilder("==== invoke ensureMemoryAvailable, used=").append(i).append("KB, limit=").append(d).append("KB");
			ReaderFileUtils.doNothing();
			return true;
		}
		int j = (firstVisiblePage + lastVisiblePage) / 2;
		long l = 0L;
		int k = 0;
		PageTiles pagetiles = pageLayout.getFrameAt(j);
		if (pagetiles != null) {
			Rect rect = new Rect(0, 0, viewWidth, viewHeight);
			rect.offset(getScrollX(), getScrollY());
			k = pagetiles.tileIndexOf(rect);
			l = (pivotX - rect.centerX()) * (pivotX - rect.centerX())
					+ (pivotY - rect.centerY()) * (pivotY - rect.centerY());
		}
		d = GaaihoApp.getMemoryLimit();
		long l1 = Math.max((long) Math.ceil((double) (i + d1 - d) / d1), 1L);
		new StringBuilder("==== invoke ensureMemoryAvailable, used=")
				.append(i).append("KB, limit=").append(d)
				.append("KB").append(", n=").append(l1).append(", (x,y)=(")
				.append(pivotX).append(",").append(pivotY).append("), pivot(")
				.append(j).append(",").append(k).append("), dis=")
				.append(l);
		ReaderFileUtils.doNothing();
		boolean result = true;
		// fillTileRange runs only when pageLayout.getTotalBytes() is below n; otherwise the result
		// stays true. System.gc is requested either way.
		if (pageLayout.getTotalBytes() < l1) {
			result = fillTileRange(j, k, l, l1);
		}
		System.gc();
		return result;
	}
	/**
	 * Shows the popup for the current tool: per-subtype actions for a selected annotation (2 note,
	 * 3 to 5 markup, 6 to 10 drawing), a note action at a dragged point, or the text-selection
	 * menu. Nothing is shown while the tool is animating or interactive, or while the boa_view
	 * panel is visible.
	 */
	static void showAnnotationMenu(PageView view) {
		view.recycleBitmap();
		if (!view.interactionTool.isAnimating()
				&& !view.interactionTool.isInteractive()
				&& ((GaaihoViewerActivity) view.getContext())
						.findViewById(R.id.boa_view).getVisibility() != 0) {
			switch (view.interactionTool.getMode()) {
			case 1: {
				PdfAnnot annot = ((AnnotationTouchMode) view.interactionTool).getAnnot();
				Rect rect = annot.getRect();
				Rect annotRect = view.pageToViewRect(annot.getPageNo(), rect);
				// The annotation rect is widened by the handle span on every side, and the menu
				// appears only if that widened rect touches the screen.
				int padding = ((AnnotationTouchMode) view.interactionTool).getHandlerSpan();
				annotRect.left -= padding;
				annotRect.top -= padding;
				annotRect.right += padding;
				annotRect.bottom = padding + annotRect.bottom;
				Rect clientRect = new Rect(0, 0, view.viewWidth, view.viewHeight);
				clientRect.offset(view.getScrollX(), view.getScrollY());
				if (new Rect(annotRect).intersect(clientRect)) {
					switch (annot.getSubType()) {
					case 2: {
						PdfNoteAnnot noteAnnot = (PdfNoteAnnot) annot;
						int[] icons = new int[2];
						String[] tags = new String[2];
						icons[0] = R.string.IDS_POPUPBAR_NOTE;
						tags[0] = "note";
						icons[1] = R.string.IDS_POPUPBAR_DELETE;
						tags[1] = "delete";
						view.annotationMenu = new QuickMenuPopup(view, icons, tags,
								new NoteAnnotMenuListener(view, noteAnnot));
						break;
					}
					case 3:
					case 4:
					case 5: {
						PdfMarkupAnnot markupAnnot = (PdfMarkupAnnot) annot;
						int[] icons = new int[3];
						String[] tags = new String[3];
						icons[0] = R.string.IDS_POPUPBAR_COLORS;
						tags[0] = "color";
						icons[1] = R.string.IDS_POPUPBAR_OPACITY;
						tags[1] = "opacity";
						icons[2] = R.string.IDS_POPUPBAR_DELETE;
						tags[2] = "delete";
						view.annotationMenu = new QuickMenuPopup(view, icons, tags,
								new MarkupAnnotMenuListener(view, markupAnnot));
						break;
					}
					case 6:
					case 7:
					case 8:
					case 9:
					case 10: {
						PdfDrawingAnnot drawingAnnot = (PdfDrawingAnnot) annot;
						int[] icons = new int[4];
						String[] tags = new String[4];
						icons[0] = R.string.IDS_POPUPBAR_COLORS;
						tags[0] = "color";
						icons[1] = R.string.IDS_POPUPBAR_THICKNESS;
						tags[1] = "thickness";
						icons[2] = R.string.IDS_POPUPBAR_OPACITY;
						tags[2] = "opacity";
						icons[3] = R.string.IDS_POPUPBAR_DELETE;
						tags[3] = "delete";
						view.annotationMenu = new QuickMenuPopup(view, icons, tags,
								new DrawingAnnotMenuListener(view, drawingAnnot));
						break;
					}
					default:
						break;
					}
					if (view.annotationMenu != null) {
						view.annotationMenu.setOnDismissListener(new MenuDismissListener(view));
						view.annotationMenu.showAtAnchor(
								new Point(annotRect.centerX(), annotRect.top),
								new Point(annotRect.centerX(), annotRect.bottom));
						view.postInvalidate();
					}
				}
				break;
			}
			case 2: {
				int page = ((DragSelectTool) view.interactionTool).getPageIndex();
				Point point = ((DragSelectTool) view.interactionTool).getPoint();
				Point devicePoint = view.pageToViewPoint(page, point.x, point.y);
				if (devicePoint != null) {
					int[] icons = {R.string.IDS_POPUPBAR_NOTE};
					view.annotationMenu = new QuickMenuPopup(view, icons, null,
							new PointMenuListener(view, page, point));
					view.annotationMenu.setOnDismissListener(new MenuDismissListener(view));
					view.annotationMenu.showAtAnchor(new Point(devicePoint), new Point(devicePoint));
					view.postInvalidate();
				}
				break;
			}
			case 3:
				view.showSelectionMenu();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Makes a view-sized picture of one page for captureBitmap and the previous and next page
	 * bitmaps. It uses tile 0 of the page's preferred frame, or of the focused frame when the
	 * preferred one has no single ready tile, and returns null when even a retried allocation
	 * fails.
	 */
	private Bitmap createPageBitmap(int pageNo) {
		ReaderFileUtils.doNothing();
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
					Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError _ex) {
			releaseOffscreenBitmaps();
			bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
						Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError _ex1) {
			}
		}
		if (bitmap == null) {
			new StringBuilder("PageView.getPageBitmapOnSinglePageMode pageno=").append(pageNo).append(", failed!");
					ReaderFileUtils.doNothing();
			bitmap = null;
		} else {
			Canvas canvas = new Canvas(bitmap);
			Rect rect = null;
			Paint paint = new Paint();
			paint.setColor(-4144960);
			canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight, paint);
			ZoomPages zoompages = pageLayout.getSlot(pageNo);
			PageTiles pagetiles = null;
			if (zoompages != null) {
				pagetiles = zoompages.getPreferredPage();
				if (pagetiles == null) {
					pagetiles = zoompages.getFocusedPage();
				} else {
					rect = pagetiles.getBounds();
					if (!pagetiles.hasSingleReadyTile())
						pagetiles = zoompages.getFocusedPage();
				}
			}
			if (pagetiles != null) {
				Tile tile = pagetiles.getTile(0);
				if (tile != null && tile.hasBitmap()) {
					Rect rect1 = new Rect(0, 0, tile.bounds.width(),
							tile.bounds.height());
					Rect rect2 = new Rect(rect1);
					// A tile smaller than the view by more than 5 px on each axis is scaled up by
					// the smaller of the two ratios and centred. For example, tile 400x600 in a
					// view of 800x1000 gives factor 1.667, size 667x1000 and offset (66, 0). A
					// larger tile is centred unscaled, so its edges are cut.
					if (viewWidth - rect2.width() > 5
							&& viewHeight - rect2.height() > 5) {
						float f = (float) viewWidth / (float) rect2.width();
						float f1 = (float) viewHeight / (float) rect2.height();
						if (!(f < f1))
							f = f1;
						rect2.right = Math.round(f * rect2.right);
						rect2.bottom = Math.round(f * rect2.bottom);
					}
					rect2.offset((viewWidth - rect2.width()) / 2,
							(viewHeight - rect2.height()) / 2);
					Bitmap bitmap1 = tile.obtainBitmap(false);
					canvas.drawBitmap(bitmap1, rect1, rect2, this.paint);
					return bitmap;
				}
			}
			// With no usable tile, at minimum zoom the page background is painted over the frame
			// of the nearest page that has one, searching outward from firstVisiblePage in both
			// directions; otherwise the whole view is painted with it.
			if (rect == null && currentZoom == minScale) {
				int i = firstVisiblePage;
				int j = firstVisiblePage;
				while (i >= 0 || j < pageCount) {
					if (i >= 0 && pageLayout.getFrameAt(i) != null) {
						rect = pageLayout.getFrameAt(i).getBounds();
					} else if (j < pageCount) {
						PageTiles pagetiles2 = pageLayout.getFrameAt(j);
						if (pagetiles2 != null)
							rect = pagetiles2.getBounds();
					}
					if (rect != null)
						break;
					i--;
					j++;
				}
			}
			if (rect != null)
				rect.intersect(0, 0, viewWidth, viewHeight);
			else
				rect = new Rect(0, 0, viewWidth, viewHeight);
			fillPageBackground(canvas, rect);
		}
		return bitmap;
	}
	static QuickMenuPopup clearAnnotationMenu(PageView view) {
		view.annotationMenu = null;
		return null;
	}
	/**
	 * Posts message 7 (obj true) for a page's thumbnail frame unless the page is out of range, a
	 * goto is pending, redraws are off, or the frame's first tile is already complete.
	 */
	private void prefetchPageThumbnail(int pageNo) {
		PageTiles pagetiles;
		if (pageNo < 0 || pageNo >= pageCount || layoutPending2.get()
				|| !redrawFlag.get())
			return;
		pagetiles = pageLayout.getCurrentFrame(pageNo);
		if (pagetiles != null) {
			Tile tile = pagetiles.getTile(0);
			if (tile != null && tile.isFullyDirty()) {
				return;
			}
		}
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null) {
			new StringBuilder("send prefetch page thumbnail ").append(pageNo)
					.append(" .............");
			ReaderFileUtils.doNothing();
			Message message = handler.obtainMessage();
			message.what = 7;
			message.arg1 = pageNo;
			message.obj = Boolean.valueOf(true);
			handler.sendMessage(message);
		}
	}
	/**
	 * Same as prefetchPageThumbnail for the page's next frame, with obj false.
	 */
	private void prefetchPage(int pageNo) {
		if (pageNo < 0 || pageNo >= pageCount || layoutPending2.get()
				|| !redrawFlag.get())
			return;
		PageTiles pagetiles = pageLayout.getNextFrame(pageNo);
		if (pagetiles != null) {
			Tile tile = pagetiles.getTile(0);
			if (tile != null && tile.isFullyDirty()) {
				return;
			}
		}
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null) {
			new StringBuilder("send prefetch page ").append(pageNo).append(
					" .............");
			ReaderFileUtils.doNothing();
			Message message = handler.obtainMessage();
			message.what = 7;
			message.arg1 = pageNo;
			message.obj = Boolean.valueOf(false);
			handler.sendMessage(message);
		}
	}
	/**
	 * Entering busy pauses activity rendering and drops queued messages 4 to 7; leaving it resumes
	 * rendering.
	 */
	private void setBusy(boolean flag) {
		busy.set(flag);
		if (flag) {
			((GaaihoViewerActivity) getContext()).setRenderingPaused(true);
			Handler handler = ((GaaihoViewerActivity) getContext())
					.getRenderHandler();
			if (handler != null) {
				handler.removeMessages(4);
				handler.removeMessages(5);
				handler.removeMessages(6);
				handler.removeMessages(7);
			}
		} else {
			((GaaihoViewerActivity) getContext()).setRenderingPaused(false);
		}
	}
	/**
	 * Posts message 59, replacing a queued one, after dropping tile work.
	 */
	static void postRefreshRequest(PageView view) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity) view.getContext())
				.getRenderHandler();
		if (handler != null) {
			handler.removeMessages(59);
			view.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 59;
			handler.sendMessage(message);
		}
	}
	/**
	 * Does nothing at the first page. In FIT_TO_SCREEN the activity first shows a preview of the
	 * target page, and while an animation or pinch runs nothing happens at all.
	 */
	private void gotoPreviousPage(boolean loadThumbnail) {
    	int newPage = firstVisiblePage - 1;
    	if ((newPage >= 0) &&( ((GaaihoViewerActivity)getContext()).getRenderHandler() != null)) {
            if(displayMode == ViewMode2.FIT_TO_SCREEN) {
               if(isRendering()) {
                return;
               }

               ((GaaihoViewerActivity)getContext()).showPreviousPreview(newPage, loadThumbnail);
            }

           gotoPage(newPage);
         }
      }
	private void gotoNextPage(boolean loadThumbnail) {
		int newPage = firstVisiblePage + 1;
		if((newPage < pageCount) && (((GaaihoViewerActivity)getContext()).getRenderHandler() != null)) {
		         if(displayMode == ViewMode2.FIT_TO_SCREEN) 
		         {

		            if(isRendering()) 
		            {
		            	return;
		            }
		            ((GaaihoViewerActivity)getContext()).showNextPreview(newPage, loadThumbnail);
		          
		          }

		      gotoPage(newPage);
		         
		      }
		      
		   }
	/**
	 * Clears touch state, the snapshot and queued tile work, then posts message 15 with arg1 1
	 * when reuseCache is set and 2 otherwise (redrawNow and redrawLater).
	 */
	private void sendRedrawMessage(boolean reuseCache) 
	   {
	      Handler rendererMessageHandler = ((GaaihoViewerActivity)getContext()).getRenderHandler();
	      if (rendererMessageHandler != null) {
	         interactionTool.onReset();
	         recycleBitmap();
	         cancelPendingMessages();
	     
	         Message assembledMessage = rendererMessageHandler.obtainMessage();
	         assembledMessage.what = 15;
	         if(reuseCache) {
	            assembledMessage.arg1 = 1;
	         } else {
	            
	            assembledMessage.arg1 = 2;
	         }

	         rendererMessageHandler.sendMessage(assembledMessage);
	      }

	   }
	/**
	 * Recomputes the visible range in CONTINU0US from the frame rectangles. It scans forward from
	 * firstVisiblePage when scrolling down (useOldCache true) and backward from lastVisiblePage
	 * otherwise, stopping at the first page past the run that misses the viewport. The current
	 * page holds the viewport centre, or else it is the middle of the range. A missing frame
	 * aborts with no change, and no intersecting page gives the range 0..0. For example, viewport
	 * 1000..1800 over frames 0:[0,1000] and 1:[1010,2010] gives range 1..1 with page 1 current.
	 */
	private void updateVisiblePages(boolean useOldCache) {
		int firstIntersect=0;
		int lastIntersect= -1;
		if (displayMode == ViewMode2.CONTINU0US) {
			Rect rect1 = new Rect(0, 0, viewWidth, viewHeight);
			rect1.offset(getScrollX(), getScrollY());
			int j = rect1.centerX();
			int k = rect1.centerY();
			int l = -1;
			int i1 = -1;
			if (useOldCache) {
				for (int j1 = firstVisiblePage; j1 < pageCount; j1++) {
					Rect rect3 = pageLayout.getFrameRect(j1);
					if (rect3 == null) {
						return;
					}
					if (Rect.intersects(rect3, rect1)) {
						if (l < 0) {
							i1 = j1;
							l = j1;
						} else {
							i1 = j1;
						}
						if (rect3.contains(j, k))
							lastIntersect = j1;
					} else if (l >= 0) {
						break;
					}
				}
			} else {
			    for (int i = lastVisiblePage; i >= 0; i--) {
			           Rect otherFrameSearch = pageLayout.getFrameRect(i);
			           if (otherFrameSearch == null) {
			              return;
			           }
			          
			           if(Rect.intersects(otherFrameSearch, rect1)) {
			              if(i1 < 0) {
			                 l = i;
			                 i1 = i;
			              } else {
			                
			                 l = i;
			              }

			              if(otherFrameSearch.contains(j, k))  {
			                 lastIntersect = i;
			              }
			           } else if(i1 >= 0) {
			              break;
			           }
			        }
			    
			   
			}

			if (l < 0) {
				firstIntersect = 0;
				i1 = 0;
			} else {
				firstIntersect = l;
			}
			firstVisiblePage = firstIntersect;
			lastVisiblePage = i1;
			if (lastIntersect < 0) {
				lastIntersect = (firstIntersect + i1) / 2;
			}
			currentPage = lastIntersect;
			new StringBuilder("updateVisiblePage, firstPage=")
					.append(firstIntersect).append(", lastPage=")
					.append(i1).append(", curPage=").append(lastIntersect)
					.append(", client=").append(rect1);
			ReaderFileUtils.doNothing();
		}
	}
	static boolean markCacheReady(PageView view) {
		view.cacheReady = true;
		return true;
	}
	private void cancelSearch(boolean abort) {
		J2N_searchCancel(docHandle, abort);
	}
	/**
	 * Returns false after ending the ink or stepping the panel mode down (full to partial, partial
	 * to normal) when the event is not yet consumed; a consumed event resets full or partial to
	 * normal and returns true.
	 */
	private boolean handleBack(boolean alreadyConsumed){
		int viewMode;
        if(alreadyConsumed) {
           if(defaultZoomMode == ViewMode.REFLOW) {
              cancelDrawing();
           }

           viewMode = ((GaaihoViewerActivity)getContext()).getViewMode();
           if(viewMode == PanelMode.FULL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.NORMAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
           }

           if(viewMode == PanelMode.PARTIAL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.NORMAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
           }
        } else {
           if(defaultZoomMode == ViewMode.REFLOW) {
              cancelDrawing();
              return false;
           }

           viewMode = ((GaaihoViewerActivity)getContext()).getViewMode();
           if(viewMode == PanelMode.FULL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.PARTIAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
              return false;
           }

           if(viewMode == PanelMode.PARTIAL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.NORMAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
              return false;
           }
        }

        
		return true;
	}
	/**
	 * Opens documentKey in the native window and restores its recent state. It clears the temp
	 * directory, ensures a tile cache, then takes the password from the activity's pending value
	 * (consuming it) or else from the password dialog's entered text.
	 */
	public final void openDocument() {
		ReaderFileUtils.deleteRecursively(new File(ReaderSettings.tmpPath),
				false);
		if (pageLayout == null)
			createTileCache();
		((GaaihoViewerActivity) getContext())
				.setActivityState(ActivityState.OPENING);
		docClosed = false;
		documentPassword = null;
		String documentSecurityPassword;
		if (((GaaihoViewerActivity) getContext()).pendingPassword != null) {
			documentSecurityPassword = ((GaaihoViewerActivity) getContext()).pendingPassword;
			((GaaihoViewerActivity) getContext()).pendingPassword = null;
		} else {
			getContext();
			documentSecurityPassword = InputDialogController
					.getEnteredText();
		}
		boolean extraOptionThree = ReaderSettings.isExtraOptionThree();
		boolean extraOptionFour = ReaderSettings.isExtraOptionFour();
		boolean useLinearisation = !GaaihoViewerActivity.isExternalFile;
		// The window handle, path, password and display-mode ordinal go to the native open; a
		// non-zero handle means success.
		avDocHandle = J2N_openDocument(docHandle, documentKey,
				documentSecurityPassword, displayMode.ordinal(),
				extraOptionThree, extraOptionFour, useLinearisation);

		((GaaihoViewerActivity) getContext()).postUiRefresh();
		if (avDocHandle != 0) {
			isLoading = J2N_isPortfolio(docHandle);
			// A portfolio skips the restore. Otherwise the recent page is reopened in the modes
			// mapped to 2 or 3, and the recent zoom is applied only inside [minScale, maxZoom],
			// endpoints included within nearlyEqual tolerance. saveRecentState stores scroll X in
			// top and scroll Y in page, so J2N_scrollTo receives them back in order.
			if (!isLoading) {
				ViewModeInfo viewModeInfo = RecentFilesTab.getRecentViewState(documentKey);
				if (viewModeInfo != null) {
					if (viewModeInfo.left != firstVisiblePage)
						switch (PageViewSwitchMap.displayModeMap[displayMode
								.ordinal()]) {
						case 2:
							J2N_gotoPage(docHandle, viewModeInfo.left);
							break;
						case 3:
							J2N_gotoPage(docHandle, viewModeInfo.left);
							break;
						default:
							break;
						}
					if ((viewModeInfo.scale > minScale && viewModeInfo.scale < maxZoom)
							|| ReaderFileUtils.nearlyEqual(viewModeInfo.scale,
									minScale)
							|| ReaderFileUtils.nearlyEqual(viewModeInfo.scale,
									maxZoom)) {
						if (!ReaderFileUtils.nearlyEqual(viewModeInfo.scale,
								currentZoom))
							J2N_setZoom(docHandle, getScrollX(), getScrollY(),
									viewModeInfo.scale);
						J2N_scrollTo(docHandle, viewModeInfo.top,
								viewModeInfo.page);
					}
				}
			}
			getContext();
			ReaderFileUtils.doNothingToo();
			// From here the document counts as open; documentReady makes the next onDraw do the
			// one-time post-open work.
			docClosed = true;
			docName = null;
			if (documentSecurityPassword != null
					&& documentSecurityPassword.length() > 0)
				documentPassword = documentSecurityPassword;
			documentReady = true;
			hasSignature = J2N_hasSignatureInDoc(docHandle);
			permissionFlags = J2N_getSecurity(docHandle);
			((GaaihoViewerActivity) getContext()).postUiRefresh();
			// The UI follow-up depends on state: the menu task when dirty, the portfolio task for
			// a portfolio, otherwise a redraw.
			if (dirty)
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new ActivityMenuTask(this));
			else if (isLoading)
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new ActivityShowTask(this));

			else
				postInvalidate();
		} else if (!((GaaihoViewerActivity) getContext()).isDialogShowing()
				&& !((GaaihoViewerActivity) getContext()).isPageLoading()) {
			((GaaihoViewerActivity) getContext())
					.runOnUiThread(new FileNameToastTask(this));
		}
		// Reached after success and failure alike; a failed open has shown a file-name toast above
		// unless a dialog or page load was showing, and busy is cleared so rendering resumes.
		setBusy(false);
	}
	/**
	 * Completes the double-tap zoom set up by handleFling: native zoom about (downX, downY) to
	 * scaleFactor times the old zoom, for example 0.5 * 2.0 = 1.0. The animation flag and snapshot
	 * are dropped, visible tiles get pictures from the old zoom through cacheScaledBitmaps, and
	 * the waiting caller is released.
	 */
	public final void applyDoubleTapZoom() {
		updateAnnotation();
		ReaderFileUtils.doNothing();
		scrollToSavedPosition();
		float f = currentZoom;
		float f1 = scaleFactor * currentZoom;
		J2N_doubleTapZoom(docHandle, downX, downY, f1);
		animating.set(false);
		if (cachedBitmap != null) {
			recycleBitmap();
		}
		cacheScaledBitmaps(f);
		notifyWaiters();
		layoutPending.set(false);
	}
	/**
	 * Completes a pinch: the target zoom is the on-screen ratio times the current zoom, clamped to
	 * [minScale, maxZoom]. For example, zoom 1.5, ratio 2 and maxZoom 2.5 give 2.5. The zoom
	 * centre is the midpoint of the fingers' starting points.
	 */
	public final void applyPinchZoom() {
		ReaderFileUtils.doNothing();
		updateAnnotation();
		Point point = new Point();
		point.set((pinchPoint1.x + pinchPoint2.x) / 2,
				(pinchPoint1.y + pinchPoint2.y) / 2);
		float f = currentZoom;
		float f1 = Math.min(Math.max(pinchStartZoom * currentZoom, minScale),
				maxZoom);
		scrollToSavedPosition();
		J2N_setZoom(docHandle, point.x, point.y, f1);
		if (cachedBitmap != null)
			recycleBitmap();
		// Bitmaps are re-cached only if the zoom call changed currentZoom.
		if (!ReaderFileUtils.nearlyEqual(f, currentZoom))
			cacheScaledBitmaps(f);
		notifyWaiters();
		layoutPending.set(false);
		((GaaihoViewerActivity) getContext())
				.runOnUiThread(new ScrollBarRestoreRunnable(this));
	}
	/**
	 * Forgets the stored password and name, so getDocumentPath returns null and hasDocumentPath
	 * returns false.
	 */
	public final void clearSearchState() {
		documentPassword = null;
		docName = null;
	}
	/**
	 * Posts message 21 after dropping queued tile work.
	 */
	public final void requestPageRefresh() {
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null) {
			cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 21;
			handler.sendMessage(message);
		}
	}

    /**
     * Asks native code to fill file information for documentKey and, when that succeeds, runs
     * PageViewAnnotTask on the UI thread.
     */
    public final void loadFileInfo() {
        fileInfo = new J2NComm.PDFFileInfo();
        fileInfo.m_strFilePath = documentKey;
        if (J2NComm.J2N_getFileInfo(docHandle, fileInfo)) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewAnnotTask(this));
        }
    }

    public final void redrawNow() {
        sendRedrawMessage(true);
    }

    public final void redrawLater() {
        sendRedrawMessage(false);
    }

    /**
     * Posts save message 22 after dropping queued tile work.
     */
    public final void requestSave() {
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            Message saveDocMsg = renderHandler.obtainMessage();
            saveDocMsg.what = 22;
            renderHandler.sendMessage(saveDocMsg);
        }
    }

    /**
     * Drops all tiles and passes the two extra-option settings to the native highlight options, so
     * pages render again with them.
     */
    public final void refreshHighlightOptions() {
        resetTiles();
        scrollToSavedPosition();
        boolean bExtraOption3 = ReaderSettings.isExtraOptionThree();
        boolean bExtraOption4 = ReaderSettings.isExtraOptionFour();
        J2N_setHighlightOptions(docHandle, bExtraOption3, bExtraOption4);
    }

    // Page navigation is the reflow reading, whose bar is the page bar (showToolbars);
    // finishNavigation leaves it for the display mode it came from.
    public final boolean isPageNavigationMode() {
        return isReflowMode();
    }

    public final void finishNavigation() {
        ((GaaihoViewerActivity) getContext()).hideToolbars(false);
        setDisplayMode(pendingDisplayMode);
    }

    // Back in reflow leaves it the way the page bar's Close does.
    private void applyPendingSize() {
        finishNavigation();
    }

    /**
     * Stores the display mode, zoom, first visible page and scroll for documentKey; scroll X goes
     * in top and scroll Y in page, and openDocument reads them back the same way.
     */
    public final void saveRecentState() {
        ViewModeInfo viewInfo = new ViewModeInfo();
        viewInfo.mode = displayMode;
        viewInfo.scale = currentZoom;
        viewInfo.left = firstVisiblePage;
        viewInfo.top = getScrollX();
        viewInfo.page = getScrollY();
        RecentFilesTab.setRecentViewState(documentKey, viewInfo);
    }

    public final void refreshOnUi() {
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageInvalidateTask(this));
    }

    public final void dismissAnnotationMenu() {
        if (annotationMenu != null) {
            annotationMenu.dismiss();
        }
    }

    public final void postLayoutTask() {
        post(new PageLayoutTask(this));
    }

    /**
     * Copies only in text-selection mode (3); without copy permission, the tool is reset and a
     * toast is shown instead.
     */
    public final void copySelection() {
        // bit 0x10 of the document permissions allows copying text
        if ((permissionFlags & 0x10) == 0) {
            postLayout(true);
            ReaderFileUtils.showToast(R.string.this_page_reserved);
        } else if (interactionTool.getMode() == 3) {
            TextSelector.TextSelInfo selInfo = ((TextSelector) interactionTool).getSelInfo();
            if (selInfo != null) {
                ClipboardManager clipboard = (ClipboardManager) ((GaaihoViewerActivity) getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(selInfo.m_strText);
                postLayout(true);
                ReaderFileUtils.showToast(R.string.selected_text_copied);
            }
        }
    }

    /**
     * Markup types are 1 highlight, 2 underline and 3 strikeout, each with its own preferred
     * colour and opacity; without annotation permission the tool is only reset.
     */
    public final void highlightSelection() {
        if (!checkAvailable(true)) {
            postLayout(true);
        } else {
            int color = ReaderSettings.getPrefs().getInt("highlightColor", backgroundColor);
            float opacity = ReaderSettings.getPrefs().getFloat("highlightOpacity", defaultMarkupOpacity);
            postTextMarkup(1, opacity, color);
        }
    }

    public final void addNoteToSelection() {
        if (interactionTool.getMode() == 3) {
            TextSelector.TextSelInfo selInfo = ((TextSelector) interactionTool).getSelInfo();
            if (selInfo == null || selInfo.m_rtLines == null) {
                return;
            }
            // the note is placed at the first selected line
            for (int i = 0; i < selInfo.m_rtLines.length; i++) {
                if (selInfo.m_rtLines[i] != null) {
                    openTextInput(selInfo.m_pageno, new Point(selInfo.m_rtLines[i].left,
                            selInfo.m_rtLines[i].top));
                    break;
                }
            }
        }
    }

    public final void underlineSelection() {
        if (!checkAvailable(true)) {
            postLayout(true);
        } else {
            int color = ReaderSettings.getPrefs().getInt("underlineColor", DARK_COLOR);
            float opacity = ReaderSettings.getPrefs().getFloat("underlineOpacity", defaultMarkupOpacity);
            postTextMarkup(2, opacity, color);
        }
    }

    public final void strikeSelection() {
        if (!checkAvailable(true)) {
            postLayout(true);
        } else {
            int color = ReaderSettings.getPrefs().getInt("strikeoutColor", RED_COLOR);
            float opacity = ReaderSettings.getPrefs().getFloat("strikeoutOpacity", defaultMarkupOpacity);
            postTextMarkup(3, opacity, color);
        }
    }

    public final void requestNote() {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            Message noteMsg = renderHandler.obtainMessage();
            noteMsg.what = 41;
            renderHandler.sendMessage(noteMsg);
        }
    }

    public final void clearSelection() {
        J2N_clearSelection(docHandle);
    }

    /**
     * Shifts a content point by the page frame origin into page-local coordinates; returns null
     * when the page has no frame.
     */
    public final PointF toPageOffset(int pageno, float screenX, float screenY) {
        Rect frameRect = pageLayout.getFrameRect(pageno);
        if (frameRect == null) {
            return null;
        }
        PointF point = new PointF(screenX, screenY);
        point.offset(-frameRect.left, -frameRect.top);
        return point;
    }

    public final Rect pageToViewRect(int pageno, Rect pageRect) {
        Rect frameRect = pageLayout.getFrameRect(pageno);
        if (frameRect == null) {
            return null;
        }
        Rect viewRect = new Rect(pageRect);
        viewRect.offset(frameRect.left, frameRect.top);
        return viewRect;
    }

    public final void destroyWindow() {
        J2N_destroyAVWindow(docHandle);
    }

    public final void setInitialScale(float scale) {
        initialScale = scale;
    }

    /**
     * In FIT_TO_SCREEN and REFLOW_TEXT, a fling faster than 500 px/s along its main axis turns the
     * page when the view already sits at that edge and more than 100 ms have passed since the last
     * scroll on that axis. For example, a fling of -800 px/s at the right edge turns to the next
     * page. Otherwise the scroller flings with the negated velocity, since finger motion and
     * scroll offset run opposite, bounded by the content ranges.
     */
    public final void startFling(float velocityX, float velocityY) {
        new StringBuilder("handleFling, velocityX=").append(velocityX).append(", velocityY=").append(velocityY);
        ReaderFileUtils.doNothing();
        if (displayMode == ViewMode2.FIT_TO_SCREEN || displayMode == ViewMode2.REFLOW_TEXT) {
            long currentTime = SystemClock.uptimeMillis();
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX < -500.0f) {
                    if (getScrollX() + viewWidth >= contentWidth
                            && (currentTime - lastScrollTimeX) > 100) {
                        scrollNextPage(true);
                        return;
                    }
                } else if (velocityX > 500.0f && getScrollX() == 0
                        && (currentTime - lastScrollTimeX) > 100) {
                    scrollPreviousPage(true);
                    return;
                }
            } else if (velocityY < -500.0f) {
                if (getScrollY() + viewHeight >= contentHeight
                        && (currentTime - lastScrollTimeY) > 100) {
                    scrollNextPage(false);
                    return;
                }
            } else if (velocityY > 500.0f && getScrollY() == 0
                    && (currentTime - lastScrollTimeY) > 100) {
                scrollPreviousPage(false);
                return;
            }
        }
        int startX = getScrollX();
        int startY = getScrollY();
        int maxScrollX = contentWidth - viewWidth;
        int maxScrollY = contentHeight - viewHeight;
        flinging = true;
        updateScrollTrend((int) -velocityX, (int) -velocityY);
        ReaderFileUtils.doNothing();
        scroller.fling(startX, startY, (int) -velocityX, (int) -velocityY,
                0, maxScrollX, 0, maxScrollY);
        if (displayMode == ViewMode2.FIT_TO_SCREEN
                || displayMode == ViewMode2.REFLOW_TEXT) {
            lastScrollTimeX = lastScrollTimeY = SystemClock.uptimeMillis();
        }
        dismissAnnotationMenu();
        pendingRedraw = true;
        invalidate();
    }

    public final void setZoomLevels(float zoom, float minZoom, float fitZoom, float maxZoom) {
        new StringBuilder("N2J -> setZoomLevels, old(").append(currentZoom).append(", [").append(minScale).append(", ").append(this.maxZoom).append("]), new(").append(zoom).append(", [").append(minZoom).append(", ").append(maxZoom).append("])");
        ReaderFileUtils.doNothing();
        ViewMode2 continuousMode = ViewMode2.CONTINU0US;
        currentZoom = zoom;
        minScale = minZoom;
        fitScale = fitZoom;
        this.maxZoom = maxZoom;
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new ActivityUpdateTask(this));
        // In reflow the activity is told and the pinch ratios keep their old values.
        if (isReflowMode()) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewDelegateTask(this));
            return;
        }
        pinchStartZoom = 1.0f;
        // The ratios are relative to the zoom just set. For example, zoom 2.0 with min 0.5 and max
        // 8.0 gives minZoom 0.25 and maxZoom2 4.0, and pinchStartZoom restarts at 1.0.
        this.minZoom = minScale / currentZoom;
        maxZoom2 = maxZoom / currentZoom;
    }

    /**
     * Rebuilds the page slots from native layout results; a portfolio keeps its existing slots and
     * only has them refilled.
     */
    public final void setPageRects(float zoom, int pageCount, int initialX, int initialY,
                                   int[] pageHeights, boolean isTemp, int flag) {
        new StringBuilder("N2J -> setPageRects, page count=").append(pageCount).append(", [").append(initialX).append(",").append(initialY).append("), old zoom=").append(currentZoom).append(", page's zoom=").append(zoom).append(", isTemp=").append(isTemp).append(", flag=").append(flag);
        ReaderFileUtils.doNothing();
        this.pageCount = pageCount;
        if (!isLoading) {
            pageLayout.clearSlots();
        }
        pageLayout.fillSlots(pageCount, initialX, initialY, pageHeights, zoom, isTemp, flag);
        System.gc();
    }

    /**
     * Queues page navigation as message 14; in reflow, a goto already queued makes new requests
     * ignored. layoutPending2 blocks prefetching until handleGotoPage runs, and in FIT_TO_SCREEN
     * the visible range jumps to the target at once.
     */
    public final void gotoPage(int pageno) {
        new StringBuilder("PageView.sendGotoPageMessage page = ").append(pageno).append(" ..................");
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler == null
                || (displayMode == ViewMode2.REFLOW_TEXT && renderHandler.hasMessages(14))) {
            return;
        }
        postLayout(true);
        cancelPendingMessages();
        layoutPending2.set(true);
        if (displayMode == ViewMode2.FIT_TO_SCREEN) {
            lastVisiblePage = pageno;
            firstVisiblePage = pageno;
        }
        if (displayMode == ViewMode2.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext()).sendDelayedMessage(0L, LayoutMode.REFLOW);
        }
        Message gotoMsg = renderHandler.obtainMessage();
        gotoMsg.what = 14;
        gotoMsg.arg1 = pageno;
        renderHandler.sendMessage(gotoMsg);
    }

    /**
     * Turns the current selection into a markup, clears the selection and refreshes on the UI
     * thread.
     */
    public final void createTextSelectionAnnot(int markupType, double opacity, int color) {
        J2N_selTextCreateAnnot(docHandle, markupType, opacity, color);
        J2N_clearSelection(docHandle);
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewScrollTask(this));
    }

    /**
     * Fetches ahead around a pivot tile; skipped in reflow or when busy. Up to 15 tiles from
     * collectTiles, ordered by the scroll trend, each get a message 6, and a tile on another page
     * first queues that page's thumbnail. In FIT_TO_SCREEN it then queues thumbnails for 1 to 3
     * pages on either side, full pages for the same, then thumbnails out to 15 pages. Queue order
     * is fetch order, and the prefetchers ignore out-of-range pages.
     */
    public final void prefetchTiles(int pivotPage, int pivotIndex) {
        new StringBuilder("handlePrefetchMessage ....... pivot:page ").append(pivotPage).append(", index ").append(pivotIndex).append("), trend=").append(scrollDirection);
        ReaderFileUtils.doNothing();
        if (isReflowMode() || isBusy()) {
            return;
        }
        Tile[] tiles = pageLayout.collectTiles(pivotPage, pivotIndex, displayMode,
                scrollDirection);
        if (tiles != null) {
            int count = Math.min(tiles.length, 15);
            for (int i = 0; i < count; i++) {
                Tile tile = tiles[i];
                int tilePage = tile.getPage();
                if (tilePage != pivotPage) {
                    prefetchPageThumbnail(tilePage);
                }
                int tileIndex = pageLayout.getFrameAt(tilePage).indexOfTile(tile);
                Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
                if (renderHandler != null) {
                    Message prefetchMsg = renderHandler.obtainMessage();
                    prefetchMsg.what = 6;
                    prefetchMsg.arg1 = tilePage;
                    prefetchMsg.arg2 = tileIndex;
                    renderHandler.sendMessage(prefetchMsg);
                }
                new StringBuilder("send prefetch tile message, pageno = ").append(tilePage).append(", tile = ").append(tileIndex).append(", (").append(tile.bounds.left).append(",").append(tile.bounds.top).append("),(").append(tile.bounds.right).append(",").append(tile.bounds.bottom).append(")");
                ReaderFileUtils.doNothing();
            }
        }
        if (displayMode == ViewMode2.FIT_TO_SCREEN) {
            for (int offset = 1; offset <= 3; offset++) {
                prefetchPageThumbnail(firstVisiblePage - offset);
                prefetchPageThumbnail(firstVisiblePage + offset);
            }
            for (int offset = 1; offset <= 3; offset++) {
                prefetchPage(firstVisiblePage - offset);
                prefetchPage(firstVisiblePage + offset);
            }
            for (int offset = 4; offset <= 15; offset++) {
                prefetchPageThumbnail(firstVisiblePage - offset);
                prefetchPageThumbnail(firstVisiblePage + offset);
            }
        }
    }

    /**
     * Accepts a native visible-page update only when no fling runs and the view is not busy;
     * during scrolling updateVisiblePages keeps the range.
     */
    public final void setVisiblePages(int firstPage, int lastPage, int currentPage) {
        ReaderFileUtils.doNothing();
        if (!scroller.isFinished() || busy.get()) {
            return;
        }
        new StringBuilder("\t\t [").append(firstPage).append(", ").append(lastPage).append("], curpage=").append(currentPage);
        ReaderFileUtils.doNothing();
        firstVisiblePage = firstPage;
        lastVisiblePage = lastPage;
        this.currentPage = currentPage;
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new ActivityLayoutRefreshTask(this));
    }

    /**
     * Takes a native scroll position and range. A range change during a fling stops the fling,
     * whose bounds were set for the old range. An update that changes nothing is ignored unless a
     * scroll is pending. The range is stored even while busy, but the position is saved and
     * applied on the UI thread only when not busy.
     */
    public final void setScrollPos(int scrollX, int rangeX, int scrollY, int rangeY) {
        new StringBuilder("N2J -> setScrollPos, oldpos(").append(getScrollX()).append(",").append(getScrollY()).append("), newpos(").append(scrollX).append(",").append(scrollY).append("), oldRange=(").append(contentWidth).append(",").append(contentHeight).append("), newRange=(").append(rangeX).append(",").append(rangeY).append(")");
        ReaderFileUtils.doNothing();
        if (!scroller.isFinished()
                && (contentWidth != rangeX || contentHeight != rangeY)) {
            scroller.forceFinished(true);
            flinging = false;
        }
        if (!scrollPending.get() && scrollX == getScrollX()
                && scrollY == getScrollY() && rangeX == contentWidth
                && rangeY == contentHeight) {
            return;
        }
        contentWidth = rangeX;
        contentHeight = rangeY;
        if (busy.get()) {
            return;
        }
        savedScrollX = scrollX;
        savedScrollY = scrollY;
        scrollPending.set(true);
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new FlagGatedRedrawTask(this));
    }

    public final void sendRectInfo(int pageno, int x1, int y1, int x2, int y2) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            renderHandler.removeMessages(43);
            cancelPendingMessages();
            RectInfo rectInfo = new RectInfo();
            rectInfo.page = pageno;
            rectInfo.left = x1;
            rectInfo.top = y1;
            rectInfo.right = x2;
            rectInfo.bottom = y2;
            Message rectMsg = renderHandler.obtainMessage();
            rectMsg.what = 43;
            rectMsg.obj = rectInfo;
            renderHandler.sendMessage(rectMsg);
        }
    }

    /**
     * Handles a native repaint request in content coordinates. A busy view ignores it, a clean
     * area is only invalidated, and in a single-page mode a page other than the shown one just
     * loses its slot. Otherwise each tile overlapping the rect has that overlap marked dirty under
     * the tile's lock, and the area is painted on this thread (drawNow) or queued as message 4.
     */
    public final void invalidateRect(int pageno, int left, int top, int right, int bottom,
                                     boolean dirty, boolean drawNow) {
        new StringBuilder("N2J -> invalidateRect========= (").append(left).append(",").append(top).append(")-(").append(right).append(",").append(bottom).append("), dirty=").append(dirty).append(", drawNow=").append(drawNow);
        ReaderFileUtils.doNothing();
        if (busy.get()) {
            return;
        }
        if (!dirty) {
            postInvalidate(left, top, right, bottom);
            return;
        }
        if (!(displayMode == ViewMode2.CONTINU0US || pageno == firstVisiblePage)) {
            pageLayout.recycleSlot(pageno);
            return;
        }
        final Rect validRect = new Rect(left, top, right, bottom);
        int firstPage = getFirstVisibleIndex(validRect);
        int lastPage = getLastVisibleIndex(validRect);
        while (firstPage <= lastPage) {
            Rect slotRect = pageLayout.getFrameRect(firstPage);
            if (slotRect != null) {
                Rect intersect = new Rect(slotRect);
                if (intersect.intersect(validRect)) {
                    // The slot's scale is set to the current zoom before its tiles are looked up.
                    pageLayout.setSlotScale(firstPage, currentZoom);
                    int[] indices = pageLayout.getPixelsInRect(firstPage, intersect);
                    if (indices != null) {
                        for (int k = 0; k < indices.length; k++) {
                            Tile tile = pageLayout.getFrameAt(firstPage).getTile(indices[k]);
                            if (tile != null) {
                                Rect tileIntersect = new Rect(tile.bounds);
                                tileIntersect.intersect(intersect);
                                synchronized (tile) {
                                    tile.markDirty(tileIntersect);
                                }
                            }
                        }
                    }
                }
            }
            ++firstPage;
        }
        if (drawNow) {
            handlePaintRect(validRect);
        } else {
            sendPaintRectMessage(validRect);
            postInvalidate(left, top, right, bottom);
        }
    }

    /**
     * Multiplies page-unit coordinates by the zoom; for example, x 100 at zoom 1.5 gives 150.
     * openTextInput divides by the zoom, so a view point round-trips.
     */
    public final void createNoteAnnot(int pageno, int x, int y, String text) {
        float scale = currentZoom;
        int absoluteX = Math.round(x * scale);
        int absoluteY = Math.round(scale * y);
        J2N_noteCreate(docHandle, pageno, absoluteX, absoluteY, text);
    }

    public final void createFreeTextAnnot(int pageno, int x, int y, String text, int fontSize) {
        float scale = currentZoom;
        int absoluteX = Math.round(x * scale);
        int absoluteY = Math.round(scale * y);
        // A null result or two zero handles means no annotation was created, and nothing follows.
        PdfFreeTextAnnot.FreeTextInfo freeTextInfo = (PdfFreeTextAnnot.FreeTextInfo) J2N_freeTextCreate(docHandle, pageno, absoluteX, absoluteY, text, fontSize);
        if (freeTextInfo == null || (freeTextInfo.m_annotA == 0 && freeTextInfo.m_annotB == 0)) {
            return;
        }
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new FreeTextCreateRunnable(this, freeTextInfo));
    }

    /**
     * If the annotation being deleted is the selected one, the selection UI is cleared before the
     * native delete.
     */
    public final void deleteAnnot(int pageno, long annotA, long annotB) {
        if (interactionTool.getMode() == 1) {
            PdfAnnot currentAnnot = ((AnnotationTouchMode) interactionTool).getAnnot();
            if (currentAnnot != null
                    && (currentAnnot.getAnnotA() == annotA && currentAnnot.getAnnotB() == annotB)) {
                updateOnUiThread(true);
            }
        }
        J2N_annotDelete(docHandle, pageno, annotA, annotB);
    }

    public final void setFontSize(int pageno, long annotA, long annotB, double fontSize) {
        J2N_freeTextSetFontSize(docHandle, pageno, annotA, annotB, fontSize);
    }

    /**
     * Posts message 28 with the page, both handles and flag, the flag carried in pageNumber.
     */
    public final void sendAnnotMessage(int pageno, long annotA, long annotB, int flag) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            DestPageInfo destPageInfo = new DestPageInfo();
            destPageInfo.pageIndex = pageno;
            destPageInfo.start = annotA;
            destPageInfo.end = annotB;
            destPageInfo.pageNumber = flag;
            Message annotMsg = renderHandler.obtainMessage();
            annotMsg.what = 28;
            annotMsg.obj = destPageInfo;
            renderHandler.sendMessage(annotMsg);
        }
    }

    /**
     * Posts the resize as message 25, replacing a queued one, and then blocks, polling every 500
     * ms, until resizeAnnot clears resizePending. An interrupt, which resizeAnnot also sends to
     * the activity's UI thread, ends the wait early.
     */
    public final void sendResizeAnnot(int pageno, long annotA, long annotB, int left, int top, int right, int bottom) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            renderHandler.removeMessages(25);
            cancelPendingMessages();
            DestRectInfo destRectInfo = new DestRectInfo();
            destRectInfo.pageIndex = pageno;
            destRectInfo.start = annotA;
            destRectInfo.end = annotB;
            destRectInfo.left = left;
            destRectInfo.top = top;
            destRectInfo.right = right;
            destRectInfo.bottom = bottom;
            resizePending.set(true);
            Message resizeMsg = renderHandler.obtainMessage();
            resizeMsg.what = 25;
            resizeMsg.obj = destRectInfo;
            renderHandler.sendMessage(resizeMsg);
            // block until the flag is cleared again
            try {
                while (resizePending.get()) {
                    Thread.sleep(500);
                }
            } catch (InterruptedException err) {
            }
            invalidate();
        }
    }

    /**
     * Posts the new paths as message 54, replacing a queued one, after dropping tile work.
     */
    public final void sendDrawingPaths(int pageno, long annotA, long annotB, int left, int top, int right, int bottom, PdfDrawingAnnot.DrawingPath[] drawingPathArray) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            renderHandler.removeMessages(54);
            cancelPendingMessages();
            DrawingPathsInfo drawingPathsInfo = new DrawingPathsInfo();
            drawingPathsInfo.pageIndex = pageno;
            drawingPathsInfo.start = annotA;
            drawingPathsInfo.end = annotB;
            drawingPathsInfo.left = left;
            drawingPathsInfo.top = top;
            drawingPathsInfo.right = right;
            drawingPathsInfo.bottom = bottom;
            drawingPathsInfo.paths = drawingPathArray;
            Message drawingPathMsg = renderHandler.obtainMessage();
            drawingPathMsg.what = 54;
            drawingPathMsg.obj = drawingPathsInfo;
            renderHandler.sendMessage(drawingPathMsg);
        }
    }

    /**
     * Posts message 29 with the page, both handles and the URI.
     */
    public final void sendUriMessage(int pageno, long annotA, long annotB, String uri) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            DestUriInfo destUrlInfo = new DestUriInfo();
            destUrlInfo.pageIndex = pageno;
            destUrlInfo.start = annotA;
            destUrlInfo.end = annotB;
            destUrlInfo.uri = uri;
            Message uriMsg = renderHandler.obtainMessage();
            uriMsg.what = 29;
            uriMsg.obj = destUrlInfo;
            renderHandler.sendMessage(uriMsg);
        }
    }

    /**
     * Opens the note text dialog for a point on a page, dividing by the zoom to get page units.
     * Without permission nothing opens, and in text-selection mode the tool is reset.
     */
    public final void openTextInput(int pageno, Point point) {
        if (!checkAvailable(true)) {
            if (interactionTool.getMode() == 3) {
                postLayout(true);
                return;
            }
            return;
        }
        float scale = currentZoom;
        int pageX = Math.round(point.x / scale);
        int pageY = Math.round(point.y / scale);
        new TextInputDialogListener(getContext(), "", new AnnotTextCallback(this, pageno, pageX, pageY)).setDismissListener(new ModeDismissRefreshListener(this));
    }

    /**
     * Renders a whole page into tile 0 of its frame (the thumbnail frame when thumbnail is set)
     * with J2N_paintPageInSingleMode at cache size. Skipped in reflow, without a handler, while
     * message 12, 13 or 14 is queued, or when tile 0 is already complete. A locked tile's pixels
     * seed the buffer, and its frame zoom is passed with the flag false.
     */
    public final void prefetchPageTile(int pageIndex, boolean thumbnail) {
        new StringBuilder("handlePrefetchPageMessage ....... pageno=").append(pageIndex).append(", thumbnail=").append(thumbnail);
        ReaderFileUtils.doNothing();
        if (isReflowMode()) {
            return;
        }
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler == null) {
            return;
        }
        if (renderHandler.hasMessages(13) || renderHandler.hasMessages(12) || renderHandler.hasMessages(14)) {
            return;
        }
        float cachedZoom = -1f;
        boolean useCachedZoom = true;
        PageTiles pageFrame;
        if (thumbnail) {
            pageFrame = pageLayout.getCurrentFrame(pageIndex);
        } else {
            pageFrame = pageLayout.getFrameAt(pageIndex);
        }
        if (pageFrame != null) {
            Tile firstTile = pageFrame.getTile(0);
            if (firstTile != null && firstTile.hasBitmap()) {
                if (firstTile.isFullyDirty()) {
                    return;
                }
                if (firstTile.isLocked()) {
                    Bitmap bitmap = firstTile.obtainBitmap(false);
                    if (bitmap != null) {
                        bitmap.getPixels(pageLayout.pageFlags, 0, PageCache.getCacheWidth(), 0, 0, firstTile.bounds.width(), firstTile.bounds.height());
                    }
                    useCachedZoom = false;
                    cachedZoom = pageFrame.getZoom();
                }
            }
        }
        int cacheWidth = PageCache.getCacheWidth();
        int cacheHeight = PageCache.getCacheHeight();
        int paintResult = -1;
        // Result 1 finishes, 2 repeats with zoom -1 and the flag false, and a negative result
        // aborts. Only the render thread copies the pixels, and only when the activity is not
        // busy; the tile state becomes 3 after a partial result and 0 otherwise.
        while (!isBusy()) {
            paintResult = J2N_paintPageInSingleMode(docHandle, pageLayout, pageIndex, 0, 0, cacheWidth, cacheHeight, cachedZoom, useCachedZoom, thumbnail);
            if (paintResult < 0) {
                return;
            }
            if (paintResult == 1) {
                break;
            }
            useCachedZoom = false;
            cachedZoom = -1f;
        }
        if (paintResult >= 0 && !((GaaihoViewerActivity) getContext()).isRenderBusy() && Thread.currentThread().getId() == ((GaaihoViewerActivity) getContext()).getRenderId()) {
            if (pageFrame == null) {
                if (thumbnail) {
                    pageFrame = pageLayout.getCurrentFrame(pageIndex);
                } else {
                    pageFrame = pageLayout.getFrameAt(pageIndex);
                }
                if (pageFrame == null) {
                    return;
                }
            }
            pageFrame.initTiles();
            Tile firstTile = pageFrame.getTile(0);
            if (firstTile != null) {
                Bitmap bitmap = null;
                try {
                    firstTile.makeMutable();
                    bitmap = firstTile.obtainBitmap(true);
                } catch (OutOfMemoryError e) {
                    new StringBuilder("=========== current memory use=").append(GaaihoApp.getMemoryUsageKb()).append(", heap limit=").append(GaaihoApp.getMemoryLimit());
                    ReaderFileUtils.doNothing();
                    ensureMemoryAvailable(firstTile.bounds.centerX(), firstTile.bounds.centerY());
                    firstTile.makeMutable();
                    try {
                        bitmap = firstTile.obtainBitmap(true);
                    } catch (OutOfMemoryError e2) {
                    }
                }
                if (bitmap != null) {
                    bitmap.setPixels(pageLayout.pageFlags, 0, cacheWidth, 0, 0, firstTile.bounds.width(), firstTile.bounds.height());
                    if (paintResult == 2) {
                        firstTile.state = 3;
                    } else {
                        firstTile.state = 0;
                    }
                    new StringBuilder("prefetch page = ").append(pageIndex).append(" finished ret=").append(paintResult).append(", dirtyFlag=").append(firstTile.state).append(", scale=").append(pageFrame.getZoom()).append("=================================");
                    ReaderFileUtils.doNothing();
                    return;
                }
            }
        }
    }

    /**
     * Same pattern as createFreeTextAnnot: zero handles mean nothing was created, otherwise a UI
     * task receives the new drawing.
     */
    public final void createDrawingAnnot(int pageIndex, PdfDrawingAnnot.DrawingPath[] drawingPathArray, int x, int y, float width, float height) {
        ReaderFileUtils.doNothing();
        PdfDrawingAnnot.DrawingInfo drawingInfo = (PdfDrawingAnnot.DrawingInfo) J2N_drawtoolAnnotCreate(docHandle, pageIndex, x, y, width, height, drawingPathArray);
        if (drawingInfo == null || (drawingInfo.m_annotA == 0 && drawingInfo.m_annotB == 0)) {
            return;
        }
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new DrawingAnnotCreateRunnable(this, drawingInfo));
    }

    public final void showSearchResults(int pageIndex, SearchEntry.SearchResult[] searchResultArray) {
        scrollToSavedPosition();
        J2N_searchShowResults(docHandle, pageIndex, searchResultArray);
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new SearchResultRefreshTask(this));
    }


	/**
	 * Runs the UI task only for a non-empty result list on a page in range.
	 */
	public final void highlightSearchResults(int pageIndex, Object[] values) {
		final SearchEntry.SearchResult[] results = (SearchEntry.SearchResult[])values;
		if ((results != null) && (results.length > 0) && (pageIndex >= 0) && (pageIndex < this.pageCount)) {
			((GaaihoViewerActivity)getContext()).runOnUiThread(new SearchResultsAddTask(this, pageIndex, results));
		}
	}


	/**
	 * Closes a document handle natively without saving; the temp directory is cleared only when no
	 * document counts as open.
	 */
	public final void handleCloseDocument(long avDoc) {
		new StringBuilder("PageView.handleCloseDocMessage AVDoc=").append(avDoc).append(" .................. ");
	  
		ReaderFileUtils.doNothing();
		J2N_closeDocument(this.docHandle, avDoc, false);
		if (!this.docClosed) {
			ReaderFileUtils.deleteRecursively(new File(ReaderSettings.tmpPath), false);
		}

	}


	public final void dispatchAction(long actionA, long actionB) {
		new StringBuilder("----performAction:a is ").append(actionA).append(", b is ").append(actionB);
		ReaderFileUtils.doNothing();
		final ActionInfo info = (ActionInfo)J2N_getActionInfo(actionA, actionB);
		if (info != null) {
			((GaaihoViewerActivity)getContext()).runOnUiThread(new ActionTask(this, info));
		}
	}

	/**
	 * Posts message 49 with the two values and the label.
	 */
	public final void postDataMessage(long startTime, long endTime, String label) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)getContext()).getRenderHandler();
		if (handler != null) {
			cancelPendingMessages();
			NamedTimeRange data = new NamedTimeRange();
			data.startTime = startTime;
			data.endTime = endTime;
			data.label = label;

			Message message = handler.obtainMessage();
			message.what = 49;
			message.obj = data;
			handler.sendMessage(message);
		}
	}


	/**
	 * Paints the tiles under rect, pages with the most exposed area first. It gives up if the zoom
	 * changed while scrollToSavedPosition ran, or if the single shown page has no frame.
	 */
	public final void handlePaintRect(Rect rect) {
		new StringBuilder("PageView.handlePaintRectMessage .................. current visible page [").append(this.firstVisiblePage).append(", ").append(this.lastVisiblePage).append("], rcUpdate=").append(rect);
		ReaderFileUtils.doNothing();
		float scale = this.currentZoom;
		scrollToSavedPosition();

		if (scale != this.currentZoom) {
			return;
		}
		if (this.displayMode != ViewMode2.CONTINU0US) {
			if (this.pageLayout.getFrameAt(this.firstVisiblePage) == null) {
				return;
			}
		}

		int startPage = this.getFirstVisibleIndex(rect);
		int endPage = this.getLastVisibleIndex(rect);
		// Pages are visited outward from the middle, and of the next lower and upper candidates
		// the one with more exposed area goes first. For example, pages 3..6 start with lower 4
		// and upper 5; if 4 shows more, it is painted and 3 is compared with 5 next. An odd range
		// such as 3..5 starts with both at 4, which is painted alone.
		int lower = (startPage+endPage)/2;
		int upper = (startPage+endPage+1)/2;
		
		// procedure:
		// 1. select the page that has more rect exposed: either lower or upper
		// 2. repaint the exposed rect area(s) of the page

		boolean isFirst = true;
		int pageNo = startPage;
		int pixelNo = 0;

		while ((lower >= startPage) || (upper <= endPage)) {
			int nextLower;
			int nextUpper;
			int toPaint;

			if (lower == upper) {
				toPaint = lower;
				nextLower = lower - 1;
				nextUpper = lower + 1;
			}
			else if (lower < startPage) {
				toPaint = upper;
				nextLower = lower;
				nextUpper = upper + 1;
			}
			else if (upper > endPage) {
				toPaint = lower;
				nextLower = lower - 1;
				nextUpper = upper;
			}
			else {
				Rect lowerRect = new Rect(this.pageLayout.getFrameRect(lower));
				Rect upperRect = new Rect(this.pageLayout.getFrameRect(upper));
				lowerRect.intersect(rect);
				upperRect.intersect(rect);
				int lowerArea = lowerRect.width() * lowerRect.height();
				int upperArea = upperRect.width() * upperRect.height();

				if (lowerArea >= upperArea) {
					toPaint = lower;
					nextLower = lower - 1;
					nextUpper = upper;
				}
				else {
					toPaint = upper;
					nextLower = lower;
					nextUpper = upper + 1;
				}
			}
			lower = nextLower;
			upper = nextUpper;

			Rect fr = this.pageLayout.getFrameRect(toPaint);
			if (fr != null) {
				Rect r = new Rect(fr);
				if (r.intersect(rect)) {
					int[] tileNos = this.pageLayout.getPixelsInRect(toPaint, r);
					if (tileNos != null) {
						if (isFirst) {
							pageNo = toPaint;
							pixelNo = tileNos[0];
							isFirst = false;
						}
						
						// Each tile is checked against isBusy, so a scroll or a newer request
						// stops painting between tiles.
						for (int i = 0; i < tileNos.length; i++) {
							if (this.isBusy()) {
								return;
							}
							fetchTile(toPaint, tileNos[i], r);
						}
						if (this.isBusy()) {
							return;
						}
					}
				}
			}
		}
		
		// After a complete pass, the first painted page and tile become the pivot for
		// scheduleRender in FIT_TO_SCREEN and CONTINU0US.
		switch (this.displayMode) {
		case FIT_TO_SCREEN: {
			this.scheduleRender(pageNo, pixelNo);
			break;
		}
		case CONTINU0US: {
			this.scheduleRender(pageNo, pixelNo);
			break;
		}
		default:
			break;
		}
		ReaderFileUtils.doNothing();
	}


	/**
	 * Queues close message 57 at the front of the queue, ahead of pending tile work, with the
	 * handle cast to int in arg1; the open and dirty flags are cleared at once.
	 */
	public final void sendCloseDocumentMessage(Handler handler) {
		if ((handler != null) && (this.avDocHandle != 0)) {
			new StringBuilder("PageView.sendCloseDocumentMessage AVDoc=").append((int)this.avDocHandle).append(" .................. ");
			ReaderFileUtils.doNothing();

			this.docClosed = false;
			this.dirty = false;

			Message message = handler.obtainMessage();
			message.what = 57;
			message.arg1 = (int)this.avDocHandle;
			handler.sendMessageAtFrontOfQueue(message);
		}
	}

	/**
	 * Wires up the search panel: the results list gets this view as click listener and a shared
	 * adapter, a pre-draw listener is added, the list is emptied and the navigation buttons are
	 * disabled, and the state becomes 0 with no query, ready for startSearch(String).
	 */
	public final void bindSearchPanel(View panel) {
		this.postLayout(true);
		this.cancelSearch(false);

		this.searchPanel = panel;
		if (this.searchAdapter == null) {
			this.searchAdapter = new SearchResultsAdapter(this.getContext());
		}

		this.listView = (ListView) this.searchPanel.findViewById(R.id.flowView);
		this.listView.setOnItemClickListener(this);
		this.listView.setAdapter(this.searchAdapter);
		LinearLayout layout = (LinearLayout) this.searchPanel.findViewById(R.id.flowControl);
		ViewTreeObserver observer = layout.getViewTreeObserver();
		observer.addOnPreDrawListener(new PageViewPreDrawListener(this));

		this.searchAdapter.clear();
		setToolbarVisible(false);
		this.searchPanel.findViewById(R.id.findNext).setEnabled(false);
		this.searchPanel.findViewById(R.id.findPrev).setEnabled(false);
		this.searchPanel.findViewById(R.id.flowShow).setEnabled(false);

		this.searchResultCount = 0;

		((TextView) (this.searchPanel.findViewById(R.id.flowCount))).setText(String.format("%d", this.searchResultCount));
		this.busyState = 0;
		this.searchQuery = null;
	}

	public final void runOtherAction(ActionInfo info) {
		this.J2N_performOtherAction(this.docHandle, info.m_a, info.m_b);
	}


	/**
	 * Posts message 42 with the annotation info after dropping tile work.
	 */
	public final void postAnnotMessage(PdfAnnot.PdfAnnotInfo annotInfo) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 42;
			message.obj = annotInfo;
			handler.sendMessage(message);
		}
	}

	/**
	 * Draws a drawing annotation (subtypes 6 to 10) straight into the visible tile bitmaps:
	 * strokes go onto a snapshot of the current screen, which is then copied into each visible
	 * tile. Points come from the annotation's paths mapped to content coordinates, or for freehand
	 * (10) from inStrokes, mapped when mapPoints is set and used as given otherwise.
	 */
	public final void drawAnnotation(PdfAnnot.PdfAnnotInfo info, ListFlagInfo[] inStrokes, boolean mapPoints) {
		int shapeType;
		if (info != null) {
			switch (info.m_subType) {
			case 6:
			case 7:
			case 8:
			case 9:
			case 10: {
				// At zoom 1 with focus (0, 0), getScaledBitmap copies exactly the current screen.
				Bitmap bitmap = this.getScaledBitmap(0.0F, 0.0F, 1.0F);
				if (bitmap != null) {
					PdfDrawingAnnot.DrawingInfo drawing = (PdfDrawingAnnot.DrawingInfo)info;
					switch (drawing.m_subType) {
					case 6: {
						shapeType = 1;
						break;
					}
					case 7: {
						shapeType = 4;
						break;
					}
					case 8: {
						shapeType = 2;
						break;
					}
					case 9: {
						shapeType = 3;
						break;
					}
					case 10: {
						shapeType = 5;
						break;
					}
					default :
						shapeType = 0;
					}

					List<ListFlagInfo> strokes = new ArrayList<ListFlagInfo>();

					if (drawing.m_subType == 10) {
						if (inStrokes != null) { // use cached strokes
							for (int p = 0; p < inStrokes.length; ++p) {
								int count = inStrokes[p].items.size();
								if (count > 0) {
									if (mapPoints) {
										ListFlagInfo stroke = new ListFlagInfo();
										stroke.enabled = inStrokes[p].enabled;
										stroke.items = new ArrayList<Point>();
										for (int q = 0; q < count; ++q) {
											Point point = (Point) inStrokes[p].items.get(q);
											Point pt = this.pageToViewPoint(drawing.m_pageno, point.x, point.y);
											stroke.items.add(pt);
										}
										strokes.add(stroke);
									} else {
										strokes.add(inStrokes[p]);
									}
								}
							}
						} else { // use original strokes from the annotation
							for (int p = 0; p < drawing.m_paths.length; ++p) {
								int pointCount = drawing.m_paths[p].m_points.length;
								if (pointCount > 0) {
									ListFlagInfo stroke = new ListFlagInfo();
									stroke.enabled = false;
									stroke.items = new ArrayList<Point>();
		
									for (int q = 0; q < pointCount; ++q) {
										int px = Math.round(drawing.m_paths[p].m_points[q].x);
										int py = Math.round(drawing.m_paths[p].m_points[q].y);
										Point point = this.pageToViewPoint(drawing.m_pageno, px, py);
										stroke.items.add(point);
									}
		
									strokes.add(stroke);
								}
							}
						}
					}
					else {
						for (int p = 0; p < drawing.m_paths.length; ++p) {
							int pointCount = drawing.m_paths[p].m_points.length;
							if (pointCount > 0) {
								ListFlagInfo stroke = new ListFlagInfo();
								stroke.enabled = false;
								stroke.items = new ArrayList<Point>();
	
								for (int q = 0; q < pointCount; ++q) {
									int px = Math.round(drawing.m_paths[p].m_points[q].x);
									int py = Math.round(drawing.m_paths[p].m_points[q].y);
									Point point = this.pageToViewPoint(drawing.m_pageno, px, py);
									stroke.items.add(point);
								}
	
								strokes.add(stroke);
							}
						}
					}

					// Border width in points becomes pixels: times initialScale / 72, then times
					// the zoom. For example, width 2, initialScale 144 and zoom 1.5 give 6 px.
					float strokeWidth = (((float)drawing.m_borderWidth) * this.initialScale/72) * this.currentZoom;

					// For subtypes 8 and 9 the first and last points move inward by half the
					// stroke width on each axis, so the stroke's outer edge lands on the original
					// points. For example, width 6 turns (10,10)-(50,40) into (13,13)-(47,37).
					if ((drawing.m_subType == 8) || (drawing.m_subType == 9)) {
						if (strokes.size() > 0) {
							ListFlagInfo stroke = strokes.get(0);
							if (stroke.items.size() >= 2) {
								Point point1 = (Point) stroke.items.get(0);
								Point point2 = (Point) stroke.items.get(stroke.items.size()-1);
								int width = Math.round(strokeWidth/2);
								if (point1.x < point2.x) {
									point1.x += width;
									point2.x -= width;
								}
								else {
									point1.x -= width;
									point2.x += width;
								}
								if (point1.y < point2.y) {
									point1.y += width;
									point2.y -= width;
								}
								else {
									point1.y -= width;
									point2.y += width;
								}
							}
						}
					}

					// Opacity percent becomes alpha with rounding, clamped to 0..255; for example,
					// 50 gives 128.
					int iOpacity = (int)((255.0 * drawing.m_opacity)/100.0 + 0.5);
					if (iOpacity < 0) iOpacity = 0;
					if (iOpacity > 255) iOpacity = 255;

					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(drawing.m_color);
					paint.setAlpha(iOpacity);
					paint.setStrokeWidth(strokeWidth);

					// Freehand strokes get round caps and joins; other shapes get butt caps and
					// mitre joins.
					if( shapeType == 5 ) { // set line cap and join type
						paint.setStrokeCap(Paint.Cap.ROUND);
						paint.setStrokeJoin(Paint.Join.ROUND);
					}	
					else
					{
						paint.setStrokeCap(Paint.Cap.BUTT);
						paint.setStrokeJoin(Paint.Join.MITER);
					}
					
					Canvas canvas = new Canvas(bitmap);

					int x = this.getScrollX();
					int y = this.getScrollY();
					Matrix matrix = new Matrix();
					// Points are in content coordinates, so the canvas is shifted by the scroll
					// offset to place them on the screen snapshot.
					matrix.setTranslate(-x, -y);
					canvas.concat(matrix);

					ShapePainter painter = new ShapePainter(Objects.requireNonNull(this.renderer), canvas, paint);
					painter.drawShape(shapeType, (List)strokes);

					Rect rectView = new Rect(0, 0, this.viewWidth, this.viewHeight);
					rectView.offset(x, y);

					for (int page = this.firstVisiblePage; page <= this.lastVisiblePage; ++page) {
						Rect rcFrame = this.pageLayout.getFrameRect(page);
						if (rcFrame != null) {
							Rect rect = new Rect(rcFrame);
							boolean intersect = rect.intersect(rectView);
							if (intersect) {
								int[] pixels = this.pageLayout.getPixelsInRect(page, rect);
								if (pixels != null) {
									for (int q = 0; q < pixels.length; ++q) {
										Tile tile = this.pageLayout.getFrameAt(page).getTile(pixels[q]);
										Bitmap tileBitmap = null;
										try {
											tile.makeMutable();
											tileBitmap = tile.obtainBitmap(true);
										}
										catch (OutOfMemoryError e) {
											new StringBuilder("=========== current memory use=").append(GaaihoApp.getMemoryUsageKb()).append(", heap limit=").append(GaaihoApp.getMemoryLimit());
											ReaderFileUtils.doNothing();
											this.ensureMemoryAvailable(tile.bounds.centerX(), tile.bounds.centerY());
											tile.makeMutable();
											try {
												tileBitmap = tile.obtainBitmap(true);
											}
											catch (OutOfMemoryError ignored) {
											}
										}
										if (tileBitmap != null) {
											canvas = new Canvas(tileBitmap);
											// Copies the part of the snapshot over each tile: the
											// source is that overlap relative to the viewport, and
											// the destination is the same overlap relative to the
											// tile.
											rect = new Rect(rectView);
											intersect = rect.intersect(tile.bounds);
											Rect bounds = new Rect(rect);
											rect.offset(-rectView.left, -rectView.top);
											bounds.offset(-tile.bounds.left, -tile.bounds.top);
											canvas.drawBitmap(bitmap, rect, bounds, this.paint);
										}
									}
								}
							}
						}
					}

				}
			}
			}
		}
	}


	/**
	 * Posts message 24 for the annotation when annotation permission exists.
	 */
	public final void postAnnotationInfo(PdfAnnot annot) {
		if (this.checkAvailable(true)) {
			int pageIndex = annot.getPageNo();
			long start = annot.getAnnotA();
			long end = annot.getAnnotB();
			ReaderFileUtils.doNothing();
			Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (handler != null) {
				this.cancelPendingMessages();
				DestBase info = new DestBase();
				info.pageIndex = pageIndex;
				info.start = start;
				info.end = end;
				Message message = handler.obtainMessage();
				message.what = 24;
				message.obj = info;
				handler.sendMessage(message);
			}
		}
	}

	public final void openDrawingAnnotation(final PdfDrawingAnnot annot) {
		if (this.checkAvailable(true)) {
			String text = annot.getContents();
			new TextInputDialogListener(this.getContext(), text, new DrawingTextListener(this, annot)).setDismissListener(new PageRedrawOnDismissListener(this));
		}
	}

	public final void openMarkupAnnotation(final PdfMarkupAnnot annot) {
		if (this.checkAvailable(true)) {
			String text = annot.getContents();
			new TextInputDialogListener(this.getContext(), text, new MarkupTextListener(this, annot)).setDismissListener(new PageRedrawOnDismissListener(this));
		}
	}

	public final void openNoteAnnotation(final PdfNoteAnnot annot) {
		if (this.checkAvailable(true)) {
			String text = annot.getContents();
			new TextInputDialogListener(this.getContext(), text, new NoteTextListener(this, annot)).setDismissListener(new PageRedrawOnDismissListener(this));
		}
	}


	/**
	 * Posts message 46 with the view after dropping tile work.
	 */
	public final void postBOAViewMessage(BOAView boaView) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 46;
			message.obj = boaView;
			handler.sendMessage(message);
		}
	}


	public final void postBOAViewWithRange(BOAView view, long startTime, long endTime) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			
			handler.removeMessages(51);  // drop any pending request of the same kind
			this.cancelPendingMessages();
			BoaInfo info = new BoaInfo();
			info.startTime = startTime;
			info.endTime = endTime;
			info.view = view;

			Message message = handler.obtainMessage();
			message.what = 51;
			message.obj = info;
			handler.sendMessage(message);
		}
	}


	/**
	 * Starts the BOAView's progress on the UI thread, then posts message 39 with the panel.
	 */
	public final void postAnnotationsPanel(AnnotationsPanel annotationsPanel) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			final BOAView view = annotationsPanel.getBoaView();
			if (view != null) {
				((GaaihoViewerActivity)this.getContext()).runOnUiThread(new BoaStartRunnable(this, view));
			}

			Message message = handler.obtainMessage();
			message.what = 39;
			message.obj = annotationsPanel;
			handler.sendMessage(message);
		}
	}


	/**
	 * Requests a view-mode change through message 12 only when the mode differs; entering reflow
	 * also schedules LayoutMode.REFLOW at once.
	 */
	public final void setDisplayMode(ViewMode2 mode) {
		ReaderFileUtils.doNothing();
		if (mode != this.displayMode) {
			Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (handler != null) {
				this.postLayout(true);
				this.cancelPendingMessages();
				if (mode == ViewMode2.REFLOW_TEXT) {
					((GaaihoViewerActivity)this.getContext()).sendDelayedMessage(0L, LayoutMode.REFLOW);
				}

				Message message = handler.obtainMessage();
				message.what = 12;
				message.obj = mode;
				handler.sendMessage(message);
				ReaderFileUtils.doNothing();
			}
		}
	}

	/**
	 * Runs the property-update task only when at least one annotation handle is non-zero.
	 */
	public final void postAnnotInfoAction(Object object) {
		PdfAnnot.PdfAnnotInfo info = (PdfAnnot.PdfAnnotInfo)object;
		if ((info != null) && ((info.m_annotA != 0) || (info.m_annotB != 0))) {
			((GaaihoViewerActivity)this.getContext()).runOnUiThread(new AnnotPropertyUpdateTask(this, info));
		}
	}

	public final void setSearchText(String key) {
		this.documentKey = key;
	}

	/**
	 * Posts message 20 with the string and number after dropping tile work.
	 */
	public final void postStringMessage(String string, int num) {
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler!=null) {
			this.cancelPendingMessages();
			
			Message message = handler.obtainMessage();
			message.what = 20;
			message.obj = string;
			message.arg1 = num;
			handler.sendMessage(message);
		}
	}

	/**
	 * Without a given destination, the current destination for the page comes from native code
	 * after the scroll is synced; if there is still none, no bookmark is made.
	 */
	public final void addBookmark(String title, int pageIndex, PageViewDestInfo pageDestInfo) {
		PageViewDestInfo dest = pageDestInfo;
		if (dest == null) {
			this.scrollToSavedPosition();
			dest = (PageViewDestInfo)this.J2N_getPageViewDestInfo(this.docHandle, pageIndex);
			if (dest == null) {
				return;
			}
		}
		this.J2N_bookmarkNew(this.docHandle, title, dest.m_pageno, dest.m_zoomtype, dest.m_zoom, dest.m_left, dest.m_top, dest.m_right, dest.m_bottom);
	}

	/**
	 * Sets the document path, closing any open document first, then stores flag in dirty, which
	 * openDocument() reads after the open.
	 */
	public final void openDocument(String key, boolean flag) {
		this.showPage( key );
		this.dirty = flag;
	}

	/**
	 * Posts message 48 with the ranges after dropping tile work.
	 */
	public final void postSearchResults(TimeRange[] ranges) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 48;
			message.obj = ranges;
			handler.sendMessage(message);
		}
	}

	/**
	 * Hands the selection info to the UI thread with the current pinch and long-press flags;
	 * returns false only for null info.
	 */
	public final boolean postTextSelInfo(Object object, boolean flag) {
		TextSelector.TextSelInfo info = (TextSelector.TextSelInfo)object;
		boolean result;
		if (info == null) {
			result = false;
		}
		else {
			boolean longPressBusy = this.longPressBusy;
			boolean isPinching = this.isPinching;
			((GaaihoViewerActivity)this.getContext()).runOnUiThread(new TextSelectionTask(this, info, flag, isPinching, longPressBusy));
			result = true;
		}
		return result;
	}



	public final boolean checkAvailable(boolean bForMessage) {
		boolean result;
		// This is available only when bit 0x08 or bit 0x20 of permissionFlags is set. The toast is
		// shown only for message callers.
		if ((this.permissionFlags & 0x28) == 0) {
			if (bForMessage) {
				ReaderFileUtils.showToast(R.string.annotationsmodenotsupported);
			}
			result = false;
		}
		else {
			result = true;
		}
		return result;
	}



	public final PointF[] fitCurve(PointF[] points) {
		return (PointF[])this.J2N_fitCurve(this.docHandle, points);
	}


	public final int getLastVisiblePage() {
		return this.lastVisiblePage;
	}


	public final boolean hasSearchText() {
		return this.canWriteTo(this.documentKey);
	}


	public final void postSelTextInfo() {
		TextSelector.TextSelInfo info = (TextSelector.TextSelInfo)J2N_selTextGetInfo(this.docHandle);
		if (info != null) {
			((GaaihoViewerActivity)this.getContext()).runOnUiThread(new PageViewSelectionTask(this, info));
		}
	}
	
	/**
	 * Returns isLoading, the portfolio flag set at open.
	 */
	public final boolean isReady() {
		return this.isLoading;
	}


	public final void clearPending() {
		this.cancelPendingMessages();
	}


	public final boolean isDirty() {
		return this.dirty;
	}


	/**
	 * Any state other than 3 counts as active; onDraw and the search key check this.
	 */
	public final boolean isSearchActive() {
		return this.busyState != 3;
	}

	public final boolean isSearching() {
		return this.busyState == 1;
	}


	/**
	 * Ends a search: the tool is reset, a running step is waited for, message 36 is posted, and
	 * the state returns to 3 with no query.
	 */
	public final void stopSearch() {
		this.postLayout(true);
		this.waitWhileBusy();

		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			handler.obtainMessage(36).sendToTarget();
		}

		busyState = 3;
		searchQuery = null;
	}


	/**
	 * Steps back through the adapter entries to the previous hit (type 4), wrapping from the first
	 * entry to the last; for example, with 5 entries and index 0 the scan starts at 4. The hit is
	 * shown through sendSearchResults and selected in the list.
	 */
	public final void findPrevious() {
		if (currentSearchIndex < 0) {
			currentSearchIndex = 0;
		}

		for (currentSearchIndex -= 1; ; currentSearchIndex -= 1) {
			if (currentSearchIndex < 0) {
				currentSearchIndex = this.searchAdapter.getCount() - 1;
			}

			SearchEntry entry = this.searchAdapter.getEntry(currentSearchIndex);
			if (entry.getType() == 4) {
				this.sendSearchResults(entry.getPageNumber(), new SearchEntry.SearchResult[]{ entry.getResult() });

				if (currentSearchIndex >= 0) {
					this.listView.setSelection(currentSearchIndex);
				}
				setToolbarVisible(false);
				break;
			}
		}

	}


	/**
	 * Forward counterpart of findPrevious: an index of -1 starts at 0, otherwise the scan starts
	 * at the next entry and wraps past the end.
	 */
	public final void findNext() {
		if (currentSearchIndex < 0) {
			currentSearchIndex = 0;
		}
		else {
			currentSearchIndex += 1;
		}

		for ( ; ; currentSearchIndex += 1) {
			if (currentSearchIndex >= this.searchAdapter.getCount()) {
				currentSearchIndex = 0;
			}

			SearchEntry entry = this.searchAdapter.getEntry(currentSearchIndex);
			if (entry.getType() == 4) {
				this.sendSearchResults(entry.getPageNumber(), new SearchEntry.SearchResult[]{ entry.getResult() });

				if (currentSearchIndex >= 0) {
					this.listView.setSelection(currentSearchIndex);
				}
				setToolbarVisible(false);
				break;
			}
		}
	}

	/**
	 * Toggles the results list: visibility 4 hides it while keeping its space and 0 shows it, and
	 * the button icon follows.
	 */
	public final void toggleSearchPanel() {
		if (this.searchPanel != null) {
			ImageButton button = (ImageButton) this.searchPanel.findViewById(R.id.flowShow);
			LinearLayout layout = (LinearLayout) this.searchPanel.findViewById(R.id.flowControl);
			if (layout.isShown()) {
				layout.setVisibility(4);
				button.setImageResource(R.drawable.tab_right);
			}
			else {
				this.postUiUpdate();
				layout.setVisibility(0);
				button.setImageResource(R.drawable.tab_left);
			}
		}
	}


	/** The results and their count go with resetSearch, the highlights with endSearch. */
	public final void clearSearchResults() {
		this.resetSearch();
		this.endSearch();
	}

	public final void resetSearch() {
		// This clears only when some search state exists. It waits for a running search before
		// emptying the adapter; the cleared search has no query left to go on with.
		if ((busyState != 3) && (busyState != 0)) {
			this.waitWhileBusy();
			this.searchAdapter.clear();
			setToolbarVisible(false);
			this.searchPanel.findViewById(R.id.findNext).setEnabled(false);
			this.searchPanel.findViewById(R.id.findPrev).setEnabled(false);
			this.searchPanel.findViewById(R.id.flowShow).setEnabled(false);

			this.searchResultCount = 0;

			((TextView) (this.searchPanel.findViewById(R.id.flowCount))).setText(String.format("%d", this.searchResultCount));

			busyState = 0;
			searchQuery = null;
		}
	}


	public final void startSearch() {
		// This goes on only with a search that has a query and has neither ended (2), nor is
		// running (1), nor lacks a bound panel (3). Messages 5, 6 and 7 are dropped from the queue
		// before the search goes on.
		if (busyState == 0 && searchQuery != null) {
			Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (handler != null) {
				handler.removeMessages(5);
				handler.removeMessages(6);
				handler.removeMessages(7);

				busyState = 1;

				Message message = handler.obtainMessage();
				message.what = 35;
				handler.sendMessage(message);
			}
		}
	}




	static {
		defaultMarkupOpacity = 100;
	}

    /**
     * Runs one search step on page searchPage. When native code reports false or the page was the
     * last, the state becomes 2 and the UI trims the list; otherwise the page advances and the
     * state returns to 0 so startSearch() can queue the next step. For example, with 3 pages the
     * steps on pages 0 and 1 advance and the step on page 2 ends the search.
     */
    public final void continueSearch() {
        boolean success = J2N_search(docHandle, searchQuery, searchPage);
        if (!success || searchPage + 1 >= pageCount) {
            busyState = 2;
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new SearchResultTrimTask(this));
        } else {
            searchPage++;
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new SearchResultLabelTask(this));
            busyState = 0;
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new PageViewLayoutTask(this));
        }
    }

    public final void endSearch() {
        J2N_searchExit(docHandle);
    }

    /**
     * Only while a search is active is the list selection cleared and the adapter invalidated.
     */
    public final void refreshSearchAdapter() {
        if (isSearchActive() && searchAdapter != null) {
            searchAdapter.setSelectedPosition(-1);
            searchAdapter.notifyDataSetInvalidated();
        }
    }

    public final long getDocHandle() {
        return docHandle;
    }

    public final int getDefaultZoomMode() {
        return defaultZoomMode;
    }

    public final int getFallbackZoomMode() {
        return fallbackZoomMode;
    }

    /**
     * The drawing-tool methods act only in the ToolMode.DRAWING tool mode; undo and redo refresh
     * the bottom buttons only when they changed something.
     */
    public final void cancelDrawing() {
        if (defaultZoomMode != ToolMode.DRAWING) return;
        renderer.cancelDrawing();
    }

    public final void undoDrawing() {
        if (defaultZoomMode != ToolMode.DRAWING || !renderer.undo()) return;
        ((GaaihoViewerActivity) getContext()).updateBottomButtons();
    }

    public final void redoDrawing() {
        if (defaultZoomMode != ToolMode.DRAWING || !renderer.redo()) return;
        ((GaaihoViewerActivity) getContext()).updateBottomButtons();
    }

    public final void finishDrawingStroke() {
        if (defaultZoomMode != ToolMode.DRAWING) return;
        renderer.finishStroke();
    }

    public final boolean canUndoDrawing() {
        if (defaultZoomMode != ToolMode.DRAWING) return false;
        return renderer.canUndo();
    }

    public final boolean canRedoDrawing() {
        if (defaultZoomMode != ToolMode.DRAWING) return false;
        return renderer.canRedo();
    }

    public final boolean hasCompleteDrawingStroke() {
        if (defaultZoomMode != ToolMode.DRAWING) return false;
        return renderer.hasCompleteStroke();
    }

    public final int getFirstVisiblePage() {
        return firstVisiblePage;
    }

    public final float getInitialScale() {
        return initialScale;
    }

    /**
     *
     * converts from pge coordinates(the coordinates with respect to the page)
     * to view coordinates (the coordinates with respect to the view)
     **/
    public final Point pageToViewPoint(int pageNr, int x, int y) {
        Rect viewPageRect = pageLayout.getFrameRect(pageNr);

        if ((viewPageRect == null)) {
            return null;
        } else {
            Point output = new Point(x, y);
            output.offset(viewPageRect.left, viewPageRect.top);
            return output;
        }
    }


    /**
     * converts from view coordinates (the coordinates with respect to the view)
     * to pge coordinates(the coordinates with respect to the page)
     */
    public final Point pageToLocalPoint(int pageNr, int x, int y) {
        Rect viewPageRect = pageLayout.getFrameRect(pageNr);

        if (viewPageRect == null) {
            return null;
        } else {
            Point output = new Point(x, y);
            output.offset(-viewPageRect.left, -viewPageRect.top);
            return output;
        }
    }


    /**
     * Subtracts the page frame origin, so a content rectangle comes back in page-local
     * coordinates; returns null without a frame.
     */
    public final Rect pageRectToView(int pageNr, Rect pageRect) {
        Rect viewPageRect = pageLayout.getFrameRect(pageNr);

        if (viewPageRect == null) {
            return null;
        } else {
            Rect outputRect = new Rect(pageRect);
            outputRect.offset(-viewPageRect.left, -viewPageRect.top);
            return outputRect;
        }
    }

    /**
     * Moves the native view to a page and clears layoutPending2 so prefetching may resume. In
     * FIT_TO_SCREEN the UI handler receives message 3 for the page after 10 ms, and queued page
     * prefetches (7) are dropped.
     */
    public final void handleGotoPage(int pno) {
        new StringBuilder("handleGotoPageMessage pageno = ").append(pno).append(" .............");
        ReaderFileUtils.doNothing();
        if (displayMode == ViewMode2.CONTINU0US) {
            scrollToSavedPosition();
        }
        J2N_gotoPage(docHandle, pno);
        layoutPending2.set(false);

        if (displayMode == ViewMode2.FIT_TO_SCREEN) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = pno;
            handler.sendMessageDelayed(msg, 10);
        }

        if (displayMode == ViewMode2.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext()).postUiRefresh();
        }

        Handler renderHandler = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (renderHandler != null) {
            renderHandler.removeMessages(7);
        }
    }

    /**
     * Renders one tile only when nothing more urgent waits. It returns in reflow or when busy, and
     * it also returns, after dropping queued 5 and 6, while any of messages 8, 10 to 13, 15 to 17
     * is queued or a scroll is pending.
     */
    public final void handlePrefetchOneTile(int pageno, int index) {
        if (isReflowMode()) {
            return;
        }

        Handler renderHandler = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (renderHandler == null || isBusy()) {
            return;
        }

        if (renderHandler.hasMessages(8)
                || renderHandler.hasMessages(10)
                || renderHandler.hasMessages(11)
                || renderHandler.hasMessages(12)
                || renderHandler.hasMessages(13)
                || renderHandler.hasMessages(15)
                || renderHandler.hasMessages(16)
                || renderHandler.hasMessages(17) || scrollPending.get()) {
            ReaderFileUtils.doNothing();
            renderHandler.removeMessages(5);
            renderHandler.removeMessages(6);
            return;
        }

        new StringBuilder("handlePrefetchOneTileMessage.......... prefetch one tile, pageno = ").append(pageno)
                .append(", tileindex = ").append(index);
        ReaderFileUtils.doNothing();
        fetchTile(pageno, index, null);
    }


    /**
     * A click that native code does not handle runs ScrollIntoViewRunnable on the UI thread with
     * the same arguments.
     */
    public final void handleClick(int piPageNr, int piX, int piY, int piModifiers) {
        if (!J2N_doClick(docHandle, piPageNr, piX, piY, piModifiers))
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new ScrollIntoViewRunnable(this, piPageNr,
                            piX, piY, piModifiers));
    }

    public final void trackText(int startPageNr, int startX, int startY,
                                int endPageNr, int endY) {
        J2N_trackText(docHandle, startPageNr, startX, startY, endPageNr, endY);
    }


    public final void requestAnnotInfo(int pageno, long g, long g2) {
        Object ai = J2N_annotGetInfo(docHandle, pageno, g, g2);
        if (ai != null) {
            postAnnotInfoAction(ai);
        }
    }

    /**
     * Posts message 30 with the page, both handles and the zoom after dropping tile work.
     */
    public final void sendZoomInfo(int pageIndex, long start, long end,
                                   double zoom) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            DestZoomInfo zinfo = new DestZoomInfo();
            zinfo.pageIndex = pageIndex;
            zinfo.start = start;
            zinfo.end = end;
            zinfo.zoom = zoom;
            Message msg = renderHandler.obtainMessage();
            msg.what = 30;
            msg.obj = zinfo;
            renderHandler.sendMessage(msg);
        }
    }

    public final void setAnnotColor(int pageno, long anphand, long anihand,
                                    int color) {
        ReaderFileUtils.doNothing();
        J2N_annotSetColor(docHandle, pageno, anphand, anihand, color);
    }

    /**
     * Moves the annotation natively, clears annotMoving and interrupts the activity's UI thread,
     * which ends any sleep that thread is in.
     */
    public final void moveAnnot(int pageno, long anphand, long anihand,
                                int left, int bottom, int right, int top) {
        J2N_annotMove(docHandle, pageno, anphand, anihand, left, bottom, right, top);
        annotMoving.set(false);
        ((GaaihoViewerActivity) getContext()).getUiThread().interrupt();
    }

    public final void moveDrawingAnnot(int pageno, long anphand, long anihand,
                                       int left, int bottom, int right, int top,
                                       PdfDrawingAnnot.DrawingPath[] dpaths) {
        ReaderFileUtils.doNothing();
        J2N_drawtoolAnnotMove(docHandle, pageno, anphand, anihand, left, bottom, right,
                top, dpaths);
    }

    public final void setAnnotContents(int pageno, long anphand, long anihand,
                                       String contents) {
        ReaderFileUtils.doNothing();
        J2N_annotSetContents(docHandle, pageno, anphand, anihand, contents);
    }


    /**
     * Opens the primary note dialog at a page-local point converted to page units by the zoom; for
     * example, 300 at zoom 1.5 gives 200.
     */
    public final void showPrimaryNoteInput(int pageNr, Point pageLocalPos) {
        if (!checkAvailable(true))
            return;

        final int pgeX = Math.round((float) pageLocalPos.x / currentZoom);
        final int pgeY = Math.round((float) pageLocalPos.y / currentZoom);
        TextInputDialog primary = new TextInputDialog(getContext(),
                R.string.title_primary_note, "", new PrimaryNoteTextCallback(
                this, pageNr, pgeX, pgeY));
        primary.show();
    }

    /**
     * Posts message 50 with the range and waits for notifyWaiters.
     */
    public final void sendTimeRange(long startTime, long endTime) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (renderHandler != null) {
            postLayout(true);
            cancelPendingMessages();

            TimeRange range = new TimeRange();
            range.startTime = startTime;
            range.endTime = endTime;
            Message msg = renderHandler.obtainMessage();
            msg.what = 50;
            msg.obj = range;
            sendMessageSync(renderHandler, msg, true);
        }
    }

    public final void renameBookmark(long startTime, long endTime, String title) {
        J2N_bookmarkRename(docHandle, startTime, endTime, title);
    }

    /**
     * Acts on a link or launch action. Type 4 opens a mail chooser when m_bemail is set, otherwise
     * a VIEW intent on the URI with a toast when no app handles it; an empty target does nothing.
     * Type 0 launches a file: a missing file shows a dialog, a .pdf opens in this viewer, and
     * anything else goes to another app by MIME type. Other types go to the render thread as
     * message 52.
     */
    public final void handleAction(ActionInfo ai) {
        if (4 == ai.m_type) {
            boolean bmail = ai.m_bemail;
            String url = ai.m_info;
            if (url.length() == 0)
                return;

            if (bmail) {
                String[] recipient = new String[1];
                recipient[0] = url;
                Intent msg = new Intent(Intent.ACTION_SEND);
                msg.setType("message/rfc822");
                msg.putExtra(Intent.EXTRA_EMAIL, recipient);
                ((GaaihoViewerActivity) getContext())
                        .startActivity(Intent.createChooser(msg, getContext()
                                .getString(R.string.IDS_SENDING_MAIL_MSG)));
            } else {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    Intent intet = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        ((GaaihoViewerActivity) getContext()).startActivity(intet);
                    } catch (ActivityNotFoundException e1) {
                        ReaderFileUtils.showToast(R.string.alert_no_open_file);
                    }
                }
            }
        } else if (ai.m_type == 0) {
            String launchFilePath = ai.m_info;
            File launchFile = new File(launchFilePath);
            if (!launchFile.exists()) {
                String filenotex = getContext().getString(R.string.IDS_LAUNCH_FILE_NOT_EXIST,
                        launchFilePath);
                ((GaaihoViewerActivity) getContext()).showMessageDialog(
                        filenotex, false);
            } else if (launchFilePath.toLowerCase().endsWith(".pdf")) {
                ((GaaihoViewerActivity) getContext())
                        .setCurrentFile(launchFilePath);
                setDocumentKey(launchFilePath);
            } else {
                Intent intet = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + launchFilePath);
                String mime = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(
                                MimeTypeMap
                                        .getFileExtensionFromUrl(launchFilePath));

                // When the extension map knows no type, mp3, wav, wma and apk endings get one;
                // without a type no intent starts and the toast is shown.
                if (mime == null) {
                    String loclisgt = launchFilePath.toLowerCase();
                    if (loclisgt.endsWith("mp3") || loclisgt.endsWith("wav")
                            || loclisgt.endsWith("wma")) {
                        mime = "audio/*";
                    } else if (loclisgt.endsWith("apk")) {
                        mime = "application/vnd.android.package-archive";
                    }
                }

                boolean notfound = true;
                if (mime != null) {
                    intet.setDataAndType(uri, mime);
                    try {
                        ((GaaihoViewerActivity) getContext())
                                .startActivity(intet);
                        notfound = false;
                    } catch (ActivityNotFoundException e1) {
                        notfound = true;
                    }
                }
                if (notfound) {
                    ReaderFileUtils.showToast(R.string.alert_no_open_file);
                }
            }
        } else {
            Handler renderHandler = ((GaaihoViewerActivity) getContext())
                    .getRenderHandler();
            if (renderHandler != null) {
                cancelPendingMessages();
                Message msg = renderHandler.obtainMessage();
                msg.what = 52;
                msg.obj = ai;
                renderHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Writes drawing info for subtypes 6 to 10 back to the document; the selection is cleared for
     * every subtype.
     */
    public final void updateDrawingAnnot(PdfAnnot.PdfAnnotInfo info) {
        if (info != null) {
            switch (info.m_subType) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10: {
                    PdfDrawingAnnot.DrawingInfo drawing = (PdfDrawingAnnot.DrawingInfo) info;
                    J2N_drawtoolAnnotUpdate(docHandle, drawing.m_pageno, drawing.m_annotA, drawing.m_annotB,
                            drawing.m_color, drawing.m_contents, drawing.m_borderWidth, drawing.m_opacity,
                            drawing.m_pgeRect.left, drawing.m_pgeRect.top, drawing.m_pgeRect.right,
                            drawing.m_pgeRect.bottom, drawing.m_paths);
                    break;
                }
                default:
                    break;
            }
        }
        J2N_clearSelection(docHandle);
    }


    /**
     * Preselects the entry whose width is within 0.1 of 0.5, 1, 2, 3, 5 or 9 (positions 0 to 5);
     * other widths preselect nothing (-1).
     */
    public final void showDrawingThicknessDialog(PdfDrawingAnnot annot) {
        if (checkAvailable(true)) {
            Context ctx = getContext();
            final String items[] =
                    {
                            ctx.getString(R.string.title_drawing_thickness_ultra_thin),
                            ctx.getString(R.string.title_drawing_thickness_thin),
                            ctx.getString(R.string.title_drawing_thickness_normal),
                            ctx.getString(R.string.title_drawing_thickness_bold),
                            ctx.getString(R.string.title_drawing_thickness_thick),
                            ctx.getString(R.string.title_drawing_thickness_ultra_thick),
                    };
            final double currWidth = annot.getBorderWidth();
            int currPos = -1;
            if ((currWidth > 0.4f) && (currWidth < 0.6f)) {
                currPos = 0;
            } else if ((currWidth > 0.9f) && (currWidth < 1.1f)) {
                currPos = 1;
            } else if ((currWidth > 1.9f) && (currWidth < 2.1f)) {
                currPos = 2;
            } else if ((currWidth > 2.9f) && (currWidth < 3.1f)) {
                currPos = 3;
            } else if ((currWidth > 4.9f) && (currWidth < 5.1f)) {
                currPos = 4;
            } else if ((currWidth > 8.9f) && (currWidth < 9.1f)) {
                currPos = 5;
            }

            ReaderAlertBuilder builder = new ReaderAlertBuilder(ctx);
            builder.applyTitleRes(R.string.title_pref_drawing_thickness);
            builder
                    .applySingleChoiceItems(items, currPos,
                            new DrawingThicknessDialogListener(this, annot));
            builder.applyCancelListener(new CancelRefreshListener(this));
            builder.show();
        }
    }

    /**
     * Opacity near 25, 50 or 75 percent, or above 99, preselects positions 0 to 3; any other value
     * preselects nothing.
     */
    public final void showMarkupOpacityDialog(PdfMarkupAnnot annot) {
        if (checkAvailable(true)) {
            Context ctx = getContext();
            final String items[] = {
                    ctx.getString(R.string.title_markup_opaque),
                    ctx.getString(R.string.title_markup_twothirds),
                    ctx.getString(R.string.title_markup_onethird),
                    ctx.getString(R.string.title_markup_none),

            };
            final double currOpacity = annot.getOpacity();
            int currPos = -1;
            if ((currOpacity > 24.f) && (currOpacity < 26.f)) {
                currPos = 0;
            } else if ((currOpacity > 49.f) && (currOpacity < 51.f)) {
                currPos = 1;
            } else if ((currOpacity > 74.f) && (currOpacity < 76.f)) {
                currPos = 2;
            } else if ((currOpacity > 99.f)) {
                currPos = 3;
            }

            ReaderAlertBuilder builder = new ReaderAlertBuilder(ctx);
            builder.applyTitleRes(R.string.title_pref_markup_opacity_pct);
            builder.applySingleChoiceItems(items, currPos,
                    new MarkupOpacityDialogListener(this, annot));
            builder.applyCancelListener(new MarkupCancelRefreshListener(this));
            builder.show();
        }
    }

    public final void fillBookmarks(BOAView bookmarkview) {
        if (bookmarkview == null)
            return;
        bookmarkview.setBookmarks((BookmarkEntry.PDBmInfo[]) J2N_getBookmarks(docHandle));
    }


    /**
     * Outlines are fetched only while the view is shown.
     */
    public final void fillOutlines(BOAView bookmarkview, long type, long pgeobj) {
        if (bookmarkview == null || !bookmarkview.isShown())
            return;
        bookmarkview
                .setOutlines((OutlineEntry.PdfOutlineInfo[]) J2N_getOutlines(docHandle, type, pgeobj));
    }


    /**
     * Loads the annotations into the panel, then stops its progress on the UI thread.
     */
    public final void attachAnnotationsPanel(AnnotationsPanel panel) {
        ReaderFileUtils.doNothing();
        panel.loadAnnotations(docHandle);
        stopPanelProgress(panel);
    }

    /**
     * Message 39, which postAnnotationsPanel sends once the remove-annotations dialog is
     * confirmed: removes every annotation and hides the panel's progress.
     */
    public final void setAnnotPanel(AnnotationsPanel panel) {
        panel.clearAnnotations(docHandle);
        stopPanelProgress(panel);
    }

    private void stopPanelProgress(AnnotationsPanel panel) {
        BOAView list = panel.getBoaView();
        if (null != list) {
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new BoaStopRunnable(this, list));
        }
    }


    /**
     * Switches the native view mode and records the previous one in pendingDisplayMode. Entering
     * FIT_TO_SCREEN clears all slots, entering or leaving reflow drops all tiles, and both cases
     * post layout message 2. Entering reflow also drops queued render and prefetch messages. The
     * new mode's ordinal is saved as lastViewMode.
     */
    public final void setViewMode(ViewMode2 mode) {
        if (displayMode == mode)
            return;
        scrollToSavedPosition();
        if (mode == ViewMode2.FIT_TO_SCREEN) {
            pageLayout.clearSlots();
            sendLayoutMessage();
        }

        if (mode == ViewMode2.REFLOW_TEXT || displayMode == ViewMode2.REFLOW_TEXT) {
            resetTiles();
            sendLayoutMessage();
        }

        J2N_setViewMode(docHandle, mode.ordinal());
        pendingDisplayMode = displayMode;
        displayMode = mode;
        if (displayMode == ViewMode2.REFLOW_TEXT || pendingDisplayMode == ViewMode2.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new ActivityToolbarTask(this));
        }

        if (displayMode == ViewMode2.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext()).postUiRefresh();

            Handler rhandle = ((GaaihoViewerActivity) getContext())
                    .getRenderHandler();
            if (rhandle != null) {
                rhandle.removeMessages(5);
                rhandle.removeMessages(6);
                rhandle.removeMessages(7);
            }
        }

        ReaderSettings.getPrefs().edit()
                .putInt("lastViewMode", displayMode.ordinal()).commit();
        postLayout(true);
    }


    /**
     * Replaces the current document. An open, unmodified document is closed at once; a modified
     * one is closed through message 57 unless skipRestore is set, in which case the flag is
     * cleared and the close happens here. The view scrolls to the origin, and the new document
     * starts through restoreViewMode only if the native window exists; otherwise onSizeChanged
     * starts it once the window is created.
     */
    public final void setDocumentKey(String documentKey) {
        if (docClosed) {
            if (!isDocModified()) {
                closeDocument();
            } else {
                if (!((GaaihoViewerActivity) getContext()).skipRestore) {
                    Handler renderHandler = ((GaaihoViewerActivity) getContext())
                            .getRenderHandler();
                    sendCloseDocumentMessage(renderHandler);
                } else {
                    ((GaaihoViewerActivity) getContext()).skipRestore = false;
                    closeDocument();
                }
            }
        }

        scrollTo(0, 0);
        this.documentKey = documentKey;

        if (docHandle != 0) {
            restoreViewMode();
        }
    }

    private void showPage(String documentKey) {
        setDocumentKey(documentKey);
    }

    public final void loadDocument(String documentKey) {
        setDocumentKey(documentKey);
    }

    public final void saveAs(String filePath, int pageNo) {
        if (J2N_saveAs(docHandle, filePath)) {
            GaaihoViewerActivity act = ((GaaihoViewerActivity) getContext());
            act.runOnUiThread(new PageSavedRunnable(act, filePath, pageNo));
        } else {
            if (!((GaaihoViewerActivity) getContext()).isDialogShowing()) {
                ((GaaihoViewerActivity) getContext())
                        .runOnUiThread(new ShowToastRunnable(this));
            }
        }
    }


    public final void enableOrientation(boolean enable) {
        if (enable) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }


    /**
     * Null entries become a 0 pair, so both arrays stay index-aligned with the input.
     */
    public final void deleteBookmarks(TimeRange[] niTimes) {
        if (niTimes != null && niTimes.length > 0) {
            long startTimes[] = new long[niTimes.length];
            long endTimes[] = new long[niTimes.length];
            for (int ni = 0; ni < niTimes.length; ++ni) {
                if (niTimes[ni] == null) {
                    startTimes[ni] = 0;
                    endTimes[ni] = 0;
                } else {
                    startTimes[ni] = niTimes[ni].startTime;
                    endTimes[ni] = niTimes[ni].endTime;
                }
            }
            J2N_bookmarkDelete(docHandle, startTimes, endTimes);
        }
    }

    /**
     * True when py lies under the visible top toolbar or above the visible bottom toolbar,
     * measured from the view's top.
     */
    public final boolean isInToolbarZone(float py) {

        boolean inzone = false;
        RelativeLayout toptoolbar = (RelativeLayout) ((GaaihoViewerActivity) getContext())
                .findViewById(R.id.top_toolbar);
        if (toptoolbar.getVisibility() == View.VISIBLE) {
            if (py < toptoolbar.getHeight()) {
                inzone = true;
            }
        }

        if (!inzone) {
            RelativeLayout bottomtool = (RelativeLayout) ((GaaihoViewerActivity) getContext())
                    .findViewById(R.id.bottom_toolbar);
            if (bottomtool.getVisibility() == View.VISIBLE) {
                if (py > viewHeight - bottomtool.getHeight()) {
                    inzone = true;
                }
            }
        }
        return inzone;
    }


    /**
     * Sends a tap on a page to the render thread as message 56 with page-local coordinates. In the
     * selection tool modes (map cases 1 to 3), a tap gets through only once per recorded press
     * while longPressBusy is clear, consuming the press and setting longPressBusy; otherwise the
     * tap is swallowed. Returns false in reflow or off the pages.
     */
    public final boolean handleTapOnPage(float px, float py) {
        if (!isReflowMode()) {
            int rawX = Math.round(px) + getScrollX();
            int rawY = Math.round(py) + getScrollY();
            int pageNr = pageAt(rawX, rawY);
            if (pageNr >= 0) {
                switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
                    case 1:
                    case 2:
                    case 3:
                        if (!longPressBusy && lastTouchPoint != null) {
                            longPressBusy = true;
                            lastTouchPoint = null;
                            break;
                        }
                        return true;
                    default:
                        break;
                }
                Point pageLocalPos = pageToLocalPoint(pageNr, rawX, rawY);
                if (pageLocalPos != null) {
                    int pgeX = pageLocalPos.x, pgeY = pageLocalPos.y;
                    ReaderFileUtils.doNothing();
                    Handler renderHandler = ((GaaihoViewerActivity) getContext())
                            .getRenderHandler();
                    if (renderHandler != null) {
                        cancelPendingMessages();
                        renderHandler.removeMessages(56);
                        Message msg = renderHandler.obtainMessage();
                        msg.what = 56;
                        msg.arg1 = pageNr;
                        msg.obj = new Point(pgeX, pgeY);
                        renderHandler.sendMessage(msg);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops all tiles and queued work, sets layoutPending and sends message 16 for page cpno,
     * waiting for notifyWaiters, then redraws on the UI thread.
     */
    public final void rerender(int cpno) {
        ReaderFileUtils.doNothing();
        Handler rhandle = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (rhandle != null) {
            interactionTool.onReset();
            resetTiles();
            cancelPendingMessages();

            layoutPending.set(true);
            Message msg = rhandle.obtainMessage();
            msg.what = 16;
            msg.arg1 = cpno;
            sendMessageSync(rhandle, msg, true);

            invalidateOnUi();
        }
    }

    /**
     * Reloads a complete tile's bitmap from its file when it has none in memory, making room
     * first, then invalidates its area; this holds the same tile lock that
     * renderTileEdgesForHighlight takes.
     */
    public final void loadOneTile(int pageno, int index) {
        new StringBuilder("\thandleLoadOneTileMessage ....... pageno=").append(pageno).append(", index=").append(index);
        ReaderFileUtils.doNothing();

        Tile tile = pageLayout.getFrameAt(pageno).getTile(index);
        if (tile != null) {
            synchronized (tile) {
                if (tile.isFullyDirty()) {
                    if (!tile.hasBitmap() && tile.hasFile()) {
                        ensureMemoryAvailable(tile.bounds.centerX(), tile.bounds
                                .centerY());
                        tile.loadBitmap(false);
                        postInvalidate(tile.bounds.left, tile.bounds.top,
                                tile.bounds.right, tile.bounds.bottom);
                    }
                }
            }
        }
    }


    /**
     * Posts message 61 with the page and both handles after resetting the tool and dropping tile
     * work.
     */
    public final void sendPageDest(int pno, long start, long end) {
        ReaderFileUtils.doNothing();
        Handler rhandle = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (rhandle != null) {
            postLayout(true);
            cancelPendingMessages();
            DestBase opage = new DestBase();
            opage.pageIndex = pno;
            opage.start = start;
            opage.end = end;
            Message msg = rhandle.obtainMessage();
            msg.what = 61;
            msg.obj = opage;
            rhandle.sendMessage(msg);
        }
    }

    public final void setAnnotBorderWidth(int pageno, long anphand,
                                          long anihand, double borderWidth) {
        ReaderFileUtils.doNothing();
        J2N_annotSetBorderWidth(docHandle, pageno, anphand, anihand,
                borderWidth);
    }


    /**
     * Posts message 26, replacing a queued one, after dropping tile work.
     */
    public final void sendDestRect(int pno, long start, long end, int left,
                                   int bottom, int right, int top) {
        ReaderFileUtils.doNothing();

        Handler rhandle = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (rhandle == null)
            return;

        rhandle.removeMessages(26);

        cancelPendingMessages();
        DestRectInfo orinfo = new DestRectInfo();
        orinfo.pageIndex = pno;
        orinfo.start = start;
        orinfo.end = end;
        orinfo.left = left;
        orinfo.top = bottom;
        orinfo.right = right;
        orinfo.bottom = top;
        Message msg = rhandle.obtainMessage();
        msg.what = 26;
        msg.obj = orinfo;
        rhandle.sendMessage(msg);
    }


    public final void showSecondaryNoteInput(int pageNr, Point loc) {
        if (!checkAvailable(true))
            return;

        int x = Math.round(loc.x / currentZoom);
        int y = Math.round(loc.y / currentZoom);
        TextInputDialog primary = new TextInputDialog(getContext(),
                R.string.title_secondary_note, "",
                new SecondaryNoteTextCallback(this, pageNr, x, y));
        primary.show();
    }


    public final void performBookmark(long pgeno, long docpos) {
        J2N_bookmarkPerform(docHandle, pgeno, docpos);
        notifyWaiters();
        ((GaaihoViewerActivity) getContext())
                .runOnUiThread(new PageViewActivityMenuTask(this));
    }

    /**
     * Preselects the drawing's opacity (25, 50 or 75 percent within 1, or above 99 for the last
     * choice); any other value preselects nothing.
     */
    public final void showAnnotMenu(PdfDrawingAnnot pdfannot) {
        boolean hasflag = checkAvailable(true);

        if (hasflag) {
            Context context = this.getContext();
            String[] opacityChoices = new String[]{
                    context.getString(R.string.IDS_ANNOT_OPACITY_25_PERCENT),
                    context.getString(R.string.IDS_ANNOT_OPACITY_50_PERCENT),
                    context.getString(R.string.IDS_ANNOT_OPACITY_75_PERCENT),
                    context.getString(R.string.IDS_ANNOT_OPACITY_100_PERCENT)
            };
            int selectedIndex = -1;
            double opacity = pdfannot.getOpacity();
            if (opacity > 24.0 && opacity < 26.0) {
                selectedIndex = 0;
            } else if (opacity > 49.0 && opacity < 51.0) {
                selectedIndex = 1;
            } else if (opacity > 74.0 && opacity < 76.0) {
                selectedIndex = 2;
            } else if (opacity > 99.0) {
                selectedIndex = 3;
            }

            ReaderAlertBuilder builder = new ReaderAlertBuilder(context);
            builder.applyTitleRes(R.string.IDS_ANNOT_OPACITY_TITLE);
            DrawingOpacityDialogListener opacityListener = new DrawingOpacityDialogListener(this, pdfannot);
            builder.applySingleChoiceItems(opacityChoices, selectedIndex, opacityListener);
            builder.applyCancelListener(new ShapeCancelRefreshListener(this));
            builder.show();
        }
    }

    /**
     * Posts message 40 only when none is queued, starting the panel's progress on the UI thread
     * first; with an annotation selected, the tool is reset.
     */
    public final void handleAnnotPanel(AnnotationsPanel annotationspanel) {

        int moderesult = interactionTool.getMode();

        if (moderesult == 1) {
            postLayout(true);
        }

        ReaderFileUtils.doNothing();

        if (((GaaihoViewerActivity) getContext()).getRenderHandler() != null) {

            if (!((GaaihoViewerActivity) getContext()).getRenderHandler().hasMessages(40)) {
                BOAView boaview = annotationspanel.getBoaView();
                if (boaview != null) {
                    ((GaaihoViewerActivity) getContext()).runOnUiThread(new BoaStartAltRunnable(this, boaview));
                }
                Message m = ((GaaihoViewerActivity) getContext()).getRenderHandler().obtainMessage();
                m.what = 40;
                m.obj = annotationspanel;

                ((GaaihoViewerActivity) getContext()).getRenderHandler().sendMessage(m);
            }
        }
    }

    /**
     * Starts a new search when the query is non-empty and differs from the last one, or when no
     * results are listed. Queued search messages and any running native search are cancelled, the
     * list gets a single header entry, the counter resets, and the first page is searched directly
     * on the calling thread.
     */
    public final void startSearch(String query) {
        if (query.length() > 0 && (searchQuery == null || searchQuery.compareTo(query) != 0 || searchAdapter.getCount() <= 0)) {
            Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
            if (handler != null) {
                handler.removeMessages(35);
                handler.removeMessages(36);
            }
            cancelSearch(false);
            endSearch();
            searchQuery = query;
            searchPage = 0;
            SearchEntry entry = new SearchEntry(1);
            entry.setHitIndex(searchPage);
            searchAdapter.clear();
            searchAdapter.addItem(entry);
            searchAdapter.notifyDataSetChanged();
            searchPanel.findViewById(R.id.findPrev).setEnabled(false);
            searchPanel.findViewById(R.id.findNext).setEnabled(false);
            searchPanel.findViewById(R.id.flowShow).setEnabled(true);
            setToolbarVisible(true);
            searchResultCount = 0;
            ((TextView) searchPanel.findViewById(R.id.flowCount)).setText(String.format("%d", Integer.valueOf(searchResultCount)));
            continueSearch();
        }
    }

    /**
     * Posts message 47 with the title and level and no destination, after dropping tile work.
     */
    public final void postAction(String title, int level) {

        ReaderFileUtils.doNothing();
        if (((GaaihoViewerActivity) getContext()).getRenderHandler() != null) {
            cancelPendingMessages();
            PageViewDestLink m = new PageViewDestLink();
            m.title = title;
            m.level = level;
            m.destInfo = null;
            Message n = ((GaaihoViewerActivity) getContext()).getRenderHandler().obtainMessage();
            n.what = 47;
            n.obj = m;
            ((GaaihoViewerActivity) getContext()).getRenderHandler().sendMessage(n);
        }
    }

    /**
     * Rebuilds for a new view size: pending drawing edits are written, tiles are dropped, a new
     * tile cache is made, and native code learns the size. Pages are then recycled in the new
     * cache (all of them in CONTINU0US, otherwise the visible range); when flag is set, a waiting
     * caller is released.
     */
    public final void refreshLayout(boolean flag) {

        updateAnnotation();
        resetTiles();
        sendLayoutMessage();
        createTileCache();
        scrollToSavedPosition();
        J2N_sizeChanged(docHandle, viewWidth, viewHeight);

        if (displayMode == ViewMode2.CONTINU0US) {
            pageLayout.recyclePages(0, pageCount);
        } else {
            pageLayout.recyclePages(firstVisiblePage, lastVisiblePage + 1);
        }

        if (flag) {
            notifyWaiters();
        }

        layoutPending.set(false);

    }

    public final boolean hasDocumentPath() {
        boolean flag;
        if (documentPassword != null && documentPassword.length() > 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Single-tap handling, in order. During layout or when not idle the tap is consumed and
     * ignored. Outside reflow, an edited drawing annotation makes the tap reset the tool, or a
     * link or annotation under the tap goes to the render thread as message 23 with page-local
     * coordinates. Otherwise an active tool is reset, or with no tool the edge zones decide.
     */
    public final boolean handleTap(float f, float f1) {
        if (layoutPending.get()) {
            return true;
        }
        if (!isIdle()) {
            return true;
        }
        boolean annotHandled = false;

        if (!isReflowMode()) {
            int moderesult = interactionTool.getMode();

            if (moderesult == 1) {
                PdfAnnot pdfannot = ((AnnotationTouchMode) interactionTool).getAnnot();
                if (pdfannot != null) {
                    switch (pdfannot.getSubType()) {
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            if (((PdfDrawingAnnot) pdfannot).isEdited()) {
                                annotHandled = true;
                                postLayout(true);
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
            if (!annotHandled) {
                int page = -1;
                int px = getScrollX() + Math.round(f);
                int py = getScrollY() + Math.round(f1);

                for (int p = firstVisiblePage; p <= lastVisiblePage; p++) {
                    Rect pageRect = pageLayout.getFrameRect(p);
                    if (pageRect != null && pageRect.contains(px, py)) {
                        page = p;
                        px -= pageRect.left;
                        py -= pageRect.top;
                        break;
                    }
                }
                if (page >= 0 && J2N_hitTest(docHandle, page, px, py)) {
                    ReaderFileUtils.doNothing();

                    if (((GaaihoViewerActivity) getContext()).getRenderHandler() != null) {
                        cancelPendingMessages();
                        Message msg23 = ((GaaihoViewerActivity) getContext()).getRenderHandler().obtainMessage();
                        msg23.what = 23;
                        msg23.arg1 = page;
                        msg23.arg2 = 1;
                        msg23.obj = new Point(px, py);
                        ((GaaihoViewerActivity) getContext()).getRenderHandler().sendMessage(msg23);
                    }
                    annotHandled = true;
                }

            }
        }

        if (!annotHandled) {
            if (interactionTool.getMode() != 0) {
                annotHandled = true;
                postLayout(true);
            } else {
                annotHandled = handleEdgeTap(f, f1);
            }
        }

        return annotHandled;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return contentWidth;
    }

    /**
     * Steps a fling: the scroller's position minus the current scroll gives the delta, the view
     * stays busy while it moves, and a vertical move updates the visible pages in its direction.
     */
    @Override
    public void computeScroll() {

        if (scroller.computeScrollOffset()) {

            int xOffset = scroller.getCurrX() - getScrollX();
            int yOffset = scroller.getCurrY() - getScrollY();

            new StringBuilder("computeScroll x = ").append(xOffset).append(", y = ").append(yOffset);
            ReaderFileUtils.doNothing();
            setBusy(true);
            scrollBy(xOffset, yOffset);

            if (yOffset != 0) {
                updateVisiblePages(yOffset > 0);
            }

            if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.FULL_SCREEN) {
                ((GaaihoViewerActivity) getContext()).showToolbars(false);
            }
            ((GaaihoViewerActivity) getContext()).showPageCounter();
            ((GaaihoViewerActivity) getContext()).updateDocLayout(false);

        }

    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    /**
     * Get the path to this document.
     *
     * @return Document path string
     */
    public final String getDocumentPath() {
        String path = null;

        if (docName != null && docName.length() > 0) {
            path = docName;
        } else if (documentPassword != null && documentPassword.length() > 0) {
            path = documentPassword;
        }

        return path;
    }

    /**
     * The two arguments are treated as a view point: they are added to the scroll to find a page
     * and kept as the zoom focus, and the double-tap animation starts only when the point lies on
     * a visible page.
     */
    public final void handleFling(float velocityX, float velocityY) {

        if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.FULL_SCREEN) {
            ((GaaihoViewerActivity) getContext()).showToolbars(false);
        }

        ((GaaihoViewerActivity) getContext()).updateDocLayout(false);

        if (displayMode != ViewMode2.REFLOW_TEXT && scroller.isFinished()) {

            int viewX = Math.round(velocityX) + getScrollX();
            int viewY = Math.round(velocityY) + getScrollY();
            boolean allEmpty = true;

            for (int p = firstVisiblePage; p <= lastVisiblePage; p++) {
                Rect mapRect = pageLayout.getFrameRect(p);
                if (mapRect != null && mapRect.contains(viewX, viewY)) {
                    allEmpty = false;
                    break;
                }
            }

            // The scale animation only starts when the point lies on a visible page.
            if (!allEmpty) {
                interactionTool.onStop();
                recycleBitmap();
                // Toggles between scales. If the current scale is more than 0.01 above minScale,
                // animate down to minScale; otherwise animate to fitScale. For example
                // currentZoom 2.0 and minScale 1.0 give scaleFactor 0.5.
                if ((currentZoom - minScale) > 0.01) {
                    scaleFactor = minScale / currentZoom;
                } else {
                    scaleFactor = fitScale / currentZoom;
                }
                animating.set(true);
                downX = velocityX;
                downY = velocityY;
                animStart = SystemClock.uptimeMillis();
                animDuration = ANIM_DURATION_LONG;
                this.invalidate();
            }
        }
    }

    /**
     * Writes pending drawing edits, clears the slots and posts a layout before rotating natively,
     * then releases the waiter and clears layoutPending.
     */
    public final void rotate(int rotation) {
        updateAnnotation();
        pageLayout.clearSlots();
        sendLayoutMessage();
        scrollToSavedPosition();
        J2N_rotate(docHandle, rotation);
        notifyWaiters();
        layoutPending.set(false);
    }

    /**
     * Sends a long press to native code, setting isPinching in the selection tool modes and
     * longPressBusy otherwise for the length of the call; if native code does not handle it,
     * PageViewStartTask runs on the UI thread with the point.
     */
    public final void doLongPress(int page, int px, int py) {
        boolean value = false;
        switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
            case 1:
            case 2:
            case 3:
                isPinching = true;
                value = J2N_doLongPress(docHandle, page, px, py);
                isPinching = false;
                break;

            default:
                longPressBusy = true;
                value = J2N_doLongPress(docHandle, page, px, py);
                longPressBusy = false;
                break;
        }

        if (!value) {
            Point point = new Point(px, py);
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewStartTask(this, point, page));
        }
    }

    public final void gotoAnnot(int page, long rectHandle, long bihead) {
        if (page >= 0 && (rectHandle != 0 || bihead != 0)) {
            J2N_gotoAnnot(docHandle, page, rectHandle, bihead);
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewMenuRefreshTask(this));
        }
    }

    /**
     * Posts message 31 with the page, both handles and the opacity after dropping tile work.
     */
    public final void postAnnotOpacity(int page, long rectHandle, long bihead, double opacity) {

        ReaderFileUtils.doNothing();
        if (((GaaihoViewerActivity) getContext()).getRenderHandler() != null) {
            cancelPendingMessages();
            DestScaleInfo scaleInfo = new DestScaleInfo();
            scaleInfo.pageIndex = page;
            scaleInfo.start = rectHandle;
            scaleInfo.end = bihead;
            scaleInfo.scale = opacity;
            Message msgopacity = ((GaaihoViewerActivity) getContext()).getRenderHandler().obtainMessage();
            msgopacity.what = 31;
            msgopacity.obj = scaleInfo;
            ((GaaihoViewerActivity) getContext()).getRenderHandler().sendMessage(msgopacity);
        }
    }

    /**
     * Applies the resize, then clears resizePending and interrupts the UI thread, which releases
     * sendResizeAnnot.
     */
    public final void resizeAnnot(int page, long rectHandle, long bihead, int x, int y, int mid, int large) {
        J2N_annotResize(docHandle, page, rectHandle, bihead, x, y, mid, large);
        resizePending.set(false);
        ((GaaihoViewerActivity) getContext()).getUiThread().interrupt();
    }

    public final void showActionInfo(long actionHandle, long ownerHandle) {
        new StringBuilder("----Action:a is ").append(actionHandle).append(", b is ").append(ownerHandle);
        ReaderFileUtils.doNothing();
        ActionInfo actinfo = (ActionInfo) J2N_getActionInfo(actionHandle, ownerHandle);

        if (actinfo != null) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewActionTask(this, actinfo));
        }

    }

    public final void showAnnotPanel(AnnotationsPanel annotationspanel) {
        ReaderFileUtils.doNothing();
        annotationspanel.loadAnnotations(docHandle);
        BOAView boaview = annotationspanel.getBoaView();
        if (boaview != null) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new BoaStopAltRunnable(this, boaview));
        }
    }

    /**
     * Opens an attachment through message 60 with the name wrapped in an Object[]; a queued
     * message 1 and tile work are dropped first. A null name does nothing.
     */
    public final void showAttachment(String attachName, int action) {

        if (attachName != null) {
            Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
            if (handler != null) {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                cancelPendingMessages();

                Message msg60 = handler.obtainMessage();
                msg60.what = 60;
                msg60.arg1 = action;
                msg60.obj = new Object[]{
                        attachName
                };

                handler.sendMessage(msg60);
            }
        }
    }

    /** Switches the pages between inverted and plain colours; the night mode setting stays. */
    public final void invertColors() {
        postNightMode(!colorsInverted);
    }

    /**
     * Records the request in colorsInverted and posts message 17. Only the switch to dark waits,
     * which matches setNightMode calling notifyWaiters only for night.
     */
    public final void postNightMode(boolean dark) {
        Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (handler != null) {
            colorsInverted = dark;

            cancelPendingMessages();

            if (dark) {
                nightModePending.set(true);
            }

            Message msgNight = handler.obtainMessage();
            msgNight.what = 17;
            msgNight.obj = dark;
            sendMessageSync(handler, msgNight, dark);
        }
    }

    public final boolean scrollByDelta(int deltaX, int deltaY) {
        boolean hasScrolled = false;

        // In fit-to-screen and reflow modes a mostly one-directional drag only scrolls
        // when there is room left in that direction.
        if (displayMode != ViewMode2.FIT_TO_SCREEN && displayMode != ViewMode2.REFLOW_TEXT ||
                ((Math.abs(deltaX) > Math.abs(deltaY) * 6) ?
                        (deltaX >= 0 || getScrollX() != 0) &&
                                (deltaX <= 0 || getScrollX() + viewWidth < contentWidth) :
                        Math.abs(deltaY) <= Math.abs(deltaX) * 6 ||
                                (deltaY >= 0 || getScrollY() != 0) &&
                                        (deltaY <= 0 || getScrollY() + viewHeight < contentHeight))) {


            // The delta is clamped to the scroll range; for example, scrollX 100 with range 300
            // and deltaX 250 moves by 200.
            int maxScrollX = contentWidth - viewWidth;
            int maxScrollY = contentHeight - viewHeight;
            int curScrollX = getScrollX();
            int curScrollY = getScrollY();

            if (curScrollX + deltaX > maxScrollX) {
                deltaX = maxScrollX - curScrollX;
            }
            if (curScrollX + deltaX < 0) {
                deltaX = -curScrollX;
            }
            if (curScrollY + deltaY > maxScrollY) {
                deltaY = maxScrollY - curScrollY;
            }
            if (curScrollY + deltaY < 0) {
                deltaY = -curScrollY;
            }

            if (deltaX != 0 || deltaY != 0) {
                int adjustedDeltaX = deltaX;
                int adjustedDeltaY = deltaY;

                // For small diagonal moves (either axis under 50 px), the minor axis is dropped
                // from the trend when the major axis is more than twice as large; the actual
                // scroll keeps both deltas.
                if (adjustedDeltaX != 0 && adjustedDeltaY != 0) {
                    int absDeltaX = Math.abs(adjustedDeltaX);
                    int absDeltaY = Math.abs(adjustedDeltaY);

                    if (absDeltaX < 50 || absDeltaY < 50) {
                        if (absDeltaX > absDeltaY * 2) {
                            adjustedDeltaY = 0;
                        } else if (absDeltaY > absDeltaX * 2) {
                            adjustedDeltaX = 0;
                        }
                    }
                }

                updateScrollTrend(adjustedDeltaX, adjustedDeltaY);

                if (displayMode == ViewMode2.FIT_TO_SCREEN || displayMode == ViewMode2.REFLOW_TEXT) {
                    long currentTime = SystemClock.uptimeMillis();

                    if (deltaX != 0) {
                        lastScrollTimeX = currentTime;
                    }
                    if (deltaY != 0) {
                        lastScrollTimeY = currentTime;
                    }
                }

                // Busy stays set while scrolling so native updates and tile painting wait; onDraw
                // clears it once the scroller has finished.
                setBusy(true);
                scrollBy(deltaX, deltaY);

                if (deltaY != 0) {
                    updateVisiblePages(deltaY > 0);
                }

                if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.FULL_SCREEN) {
                    ((GaaihoViewerActivity) getContext()).showToolbars(false);
                }

                ((GaaihoViewerActivity) getContext()).showPageCounter();
                ((GaaihoViewerActivity) getContext()).updateDocLayout(false);


                hasScrolled = true;
            }
        }

        return hasScrolled;
    }

    /**
     * Checks if the given path is writable.
     *
     * @param path File path to check
     *
     * @return True if the path is writable, false otherwise
     */
    public final boolean canWriteTo(String path) {
        // Before KitKat every path counts as writable. From KitKat on, a path under one of the
        // app's external files directories counts, and otherwise File.canWrite decides; a null
        // entry ends the directory scan.
        boolean value = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            value = true;
        } else {
            File[] dirs = ContextCompat.getExternalFilesDirs(this.getContext(), null);

            if (dirs != null) {
                for (int i = 0; i < dirs.length; i++) {
                    if (dirs[i] == null) {
                        break;
                    }

                    if (path.startsWith(dirs[i].getAbsolutePath())) {
                        value = true;
                        break;
                    }
                }
            }

            if (!value) {
                File file = new File(path);
                value = file.canWrite();
            }
        }

        return value;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    /**
     * The document's permission bits from the engine (-1 when it is not encrypted).
     */
    public final int getPermissionFlags() {
        return permissionFlags;
    }

    public final boolean isEncrypted() {
        return permissionFlags != -1;
    }

    /**
     * True when a link or an annotation lies under the view point (x, y).
     */
    final boolean isOverAnnotation(float x, float y) {
        int px = getScrollX() + Math.round(x);
        int py = getScrollY() + Math.round(y);
        int page = pageAt(px, py);
        Point pt = page >= 0 ? pageToLocalPoint(page, px, py) : null;
        return pt != null && J2N_hitTest(docHandle, page, pt.x, pt.y);
    }

    /**
     * Only the visible range is searched; returns -1 for points between or outside its frames.
     */
    public final int pageAt(int px, int py) {
        int pageIndex = -1;
        for (int p = firstVisiblePage; p <= lastVisiblePage; ++p) {
            Rect mapRect = pageLayout.getFrameRect(p);

            if (mapRect != null && mapRect.contains(px, py)) {
                pageIndex = p;
                break;
            }
        }

        return pageIndex;
    }

    public final Rect getPageRect(int page) {
        Rect rect = pageLayout.getFrameRect(page);
        return rect == null ? null : rect;
    }

    public final void markupTextSelect(int page, int stride, int left) {
        isPinching = true;
        J2N_markupTextSelect(docHandle, page, stride, left);
        isPinching = false;
    }

    public final void setAnnotOpacity(int page, long testInt, long htwmaxHandle, double rcA) {
        ReaderFileUtils.doNothing();
        J2N_annotSetOpacity(docHandle, page, testInt, htwmaxHandle, rcA);
    }

    /**
     * Opens a Portfolio document's embedded file.
     *
     * @param fileName Name of the embedded file to open
     * @param viewMode Mode passed on to the native open call
     */
    public final void openAttachment(String fileName, int viewMode) {

        ((GaaihoViewerActivity) getContext()).setActivityState(
                ActivityState.LOADING);

        String path = ((GaaihoViewerActivity) getContext()).attachmentDirectory;
        J2N_openPortfolioAttach(docHandle, fileName, path, viewMode);
    }

    /**
     * Switching on frees off-screen bitmaps and clears the visible pages' tiles; switching off
     * recycles all tiles. Both post a layout and tell native code, and only the switch on releases
     * the waiting caller and clears nightModePending.
     */
    public final void setNightMode(boolean night) {
        ReaderFileUtils.doNothing();

        if (night) {
            releaseOffscreenBitmaps();
            for (int p = firstVisiblePage; p <= lastVisiblePage; ++p) {
                PageTiles tile = pageLayout.getFrameAt(p);
                if (tile != null) {
                    tile.clearTiles();
                }
            }
        } else {
            resetTiles();
        }

        sendLayoutMessage();
        scrollToSavedPosition();
        J2N_setNightMode(docHandle, night);

        if (night) {
            notifyWaiters();
            nightModePending.set(false);
        }
    }

    public final int getPageCount() {
        return pageCount;
    }

    /**
     * Posts message 44 with the index after dropping tile work.
     */
    public final void postSearchIndex(int index) {
        ReaderFileUtils.doNothing();
        Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (handler != null) {

            cancelPendingMessages();

            Message msg = handler.obtainMessage();
            msg.what = 44;
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    /**
     * Mode-map case 1 scrolls up one screen; cases 2 and 3 go to the previous page.
     */
    public final void scrollPreviousPage(boolean restorePosition) {
        switch (PageViewSwitchMap.displayModeMap[displayMode.ordinal()]) {
            case 1:
                scrollByDelta(0, -viewHeight);
                ((GaaihoViewerActivity) getContext()).showToolbars(false);
                break;

            case 2:
                gotoPreviousPage(restorePosition);
                break;

            case 3:
                gotoPreviousPage(restorePosition);
                break;

            default:
                break;
        }

        ((GaaihoViewerActivity) getContext()).showPageCounter();
    }

    /**
     * Returns the last visible page only when it is the document's last page and the view is
     * scrolled to the bottom; otherwise returns the first visible page.
     */
    public final int getLastVisiblePage2() {
        int viewModeMatch = (lastVisiblePage + 1 == pageCount) &&
                (getScrollY() + viewHeight >= contentHeight) ?
                lastVisiblePage :
                firstVisiblePage;
        return viewModeMatch;
    }

    public final void trackTextEnd(int page) {
        J2N_trackTextEnd(docHandle, page);
    }

    /**
     * Forward counterpart of scrollPreviousPage.
     */
    public final void scrollNextPage(boolean isTime) {
        switch (PageViewSwitchMap.displayModeMap[displayMode.ordinal()]) {
            case 1:
                scrollByDelta(0, viewHeight);
                ((GaaihoViewerActivity) getContext()).showToolbars(false);
                break;

            case 2:
                gotoNextPage(isTime);
                break;

            case 3:
                gotoNextPage(isTime);
                break;

            default:
                break;
        }

        ((GaaihoViewerActivity) getContext()).showPageCounter();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 0;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

    public final float getScale() {
        return currentZoom;
    }

    /**
     * Posts jump message 55, replacing a queued one, after dropping tile work; a page above 0 also
     * shows progress.
     */
    public final void postPageJump(int page) {

        ReaderFileUtils.doNothing();
        Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (handler != null) {
            if (page > 0) {
                ((GaaihoViewerActivity) getContext()).sendDelayedMessage(
                        0L, LayoutMode.PROGRESS);
            }

            handler.removeMessages(55);
            cancelPendingMessages();

            Message msg = handler.obtainMessage();
            msg.what = 55;
            msg.arg1 = page;
            handler.sendMessage(msg);
        }
    }

    /**
     * Steps the zoom in or out natively after writing drawing edits, dropping tiles and posting a
     * layout.
     */
    public final void zoom(boolean isZoomIn) {
        updateAnnotation();
        resetTiles();
        sendLayoutMessage();
        scrollToSavedPosition();

        if (isZoomIn) {
            J2N_zoomIn(docHandle);
        } else {
            J2N_zoomOut(docHandle);
        }

        invalidateOnUi();
    }

    public final String getTitle() {
        return documentKey;
    }

    /**
     * Saves natively; action 1 then runs the activity update and hides the counter, and action 2
     * only hides the counter.
     */
    public final void saveDocument(int action) {

        ReaderFileUtils.doNothing();
        J2N_save(docHandle);

        switch (action) {
            default:
                break;

            case 1:
                PageViewActivityUpdateTask m = new PageViewActivityUpdateTask(this);
                ((GaaihoViewerActivity) getContext()).runOnUiThread(m);
                // falls through
            case 2:
                ((GaaihoViewerActivity) getContext()).postHideCounter();
                break;
        }

    }

    /**
     * Back handling. With isTap set, reflow is left, any tool is reset, handleBack runs, and the
     * search always stops with true returned. Without it, leaving reflow or resetting a tool ends
     * the press with false; otherwise the search stops, returning true, only when handleBack
     * reports the press unconsumed.
     */
    public final boolean navigateByTap(boolean isTap) {
        boolean isMode = false;
        if (isTap) {

            if (isReflowMode()) {
                applyPendingSize();
            }

            if (interactionTool.getMode() != 0) {
                postLayout(true);
            }

            isMode = handleBack(isTap);
        } else if (isReflowMode()) {
            applyPendingSize();
            return isMode;
        } else if (interactionTool.getMode() != 0) {
            postLayout(true);
            return isMode;
        } else if (!handleBack(isTap)) {
            return isMode;
        }

        stopSearch();
        isMode = true;

        return isMode;
    }

    /**
     * Clears the slots and drops the cache; onTouchEvent swallows events until a new cache exists.
     */
    public final void releaseCache() {
        if (pageLayout != null) {
            pageLayout.clearSlots();
        }

        pageLayout = null;
    }

    /**
     * Sets the touch tool mode and gives DrawTool the matching tool: map cases 4 to 8 select tools
     * 5, 1, 4, 3 and 2, and all others select 0. Pending drag state is reset, and the same mode
     * again does nothing.
     */
    public final void setDisplayMode(int displayMode) {
        if (defaultZoomMode != displayMode) {
            defaultZoomMode = displayMode;
            switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
                case 4:
                    renderer.setTool(5);
                    break;
                case 5:
                    renderer.setTool(1);
                    break;
                case 6:
                    renderer.setTool(4);
                    break;
                case 7:
                    renderer.setTool(3);
                    break;
                case 8:
                    renderer.setTool(2);
                    break;
                default:
                    renderer.setTool(0);
                    break;
            }
            flinging = false;
            lastTouchPoint = null;
        }
    }

    public final void postLayout(boolean flag) {
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new AnnotModeResetTask(this, flag));
    }

    /**
     * Frees memory: pages outside the visible range lose their tiles, and visible pages keep only
     * the tiles inside the viewport.
     */
    public final void releaseOffscreenBitmaps() {
        if (pageLayout != null) {
            pageLayout.recyclePages(0, firstVisiblePage);
            pageLayout.recyclePages(lastVisiblePage + 1, pageCount);

            Rect viewport = new Rect(0, 0, viewWidth, viewHeight);
            viewport.offset(getScrollX(), getScrollY());

            for (int p = firstVisiblePage; p <= lastVisiblePage; ++p) {
                Rect pageRect = pageLayout.getFrameRect(p);
                if (pageRect != null) {
                    Rect visRect = new Rect(pageRect);
                    if (visRect.intersect(viewport)) {
                        int[] indices = pageLayout.getPixelsInRect(p, visRect);
                        pageLayout.getFrameAt(p).recycleExcept(indices);
                    }
                }
            }

            System.gc();
        }
    }

    /**
     * Changes the touch tool mode. The default mode is always allowed and others need annotation
     * permission. Entering or leaving thumbnails mode switches the activity's view mode, and
     * drawing-type modes (map cases 4 to 8) are remembered in fallbackZoomMode.
     */
    public final void setPageMode(int mode) {
        if (defaultZoomMode == mode) {
            return;
        }

        boolean allowed = mode == ViewMode.PAGE_MODE_DEFAULT ? true : this.checkAvailable(true);

        if (allowed) {
            int oldMode = defaultZoomMode;
            setDisplayMode(mode);

            switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
                case 4:
                    fallbackZoomMode = mode;
                    break;
                case 5:
                    fallbackZoomMode = mode;
                    break;
                case 6:
                    fallbackZoomMode = mode;
                    break;
                case 7:
                    fallbackZoomMode = mode;
                    break;
                case 8:
                    fallbackZoomMode = mode;
                    break;
                default:
                    break;
            }

            if (defaultZoomMode == ViewMode.PAGE_MODE_THUMBNAILS_DISPLAY) {
                ((GaaihoViewerActivity) getContext()).setViewMode(ReadMode.THUMBNAILS);
                ((GaaihoViewerActivity) getContext()).updateToolbarButtons();
                ((GaaihoViewerActivity) getContext()).updateDocLayout(false);
            } else if (oldMode == ViewMode.PAGE_MODE_THUMBNAILS_DISPLAY) {
                ((GaaihoViewerActivity) getContext()).setViewMode(ReadMode.FULL_SCREEN);
                ((GaaihoViewerActivity) getContext()).updateToolbarButtons();
            } else {
                ((GaaihoViewerActivity) getContext()).updateToolbarButtons();
            }
        }
    }

    public final void updateOnUiThread(boolean updateSearch) {
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new AnnotModeClearTask(this, updateSearch));
    }

    /**
     * Acts only when a document is open: clears the annotation UI, stops the search, closes
     * natively with saving, resets the handle and flags, and deletes the cache file and temp
     * directory.
     */
    public final void closeDocument() {
        if (docClosed) {
            updateOnUiThread(false);
            stopSearch();
            J2N_closeDocument(docHandle, avDocHandle, true);
            avDocHandle = 0;
            docClosed = false;
            dirty = false;
            ((GaaihoViewerActivity) getContext()).deleteCacheFile();
            ReaderFileUtils.deleteRecursively(new File(ReaderSettings.tmpPath), false);
            System.gc();
        }
    }

    /**
     * Shows or hides the search controls (hidden ones keep their space) and swaps the toggle icon.
     */
    public final void setToolbarVisible(boolean visible) {
        if (searchPanel != null) {
            ImageButton toggleBtn = (ImageButton) searchPanel.findViewById(R.id.search_hide);
            LinearLayout controlsPanel = (LinearLayout) searchPanel.findViewById(R.id.search_controls);
            if (visible) {
                postUiUpdate();
                controlsPanel.setVisibility(View.VISIBLE);
                toggleBtn.setImageResource(R.drawable.toggle_collapse);
            } else {
                controlsPanel.setVisibility(View.INVISIBLE);
                toggleBtn.setImageResource(R.drawable.toggle_expand);
            }
        }
    }

    public final void setRedrawPending(boolean pending) {
        redrawFlag.set(pending);
    }

    public final boolean isDocOpen() {
        return docClosed;
    }

    public final boolean isDocModified() {
        return J2N_isDocModified(docHandle);
    }

    /**
     * Applies the saved scroll target on the UI thread and clears scrollPending, so
     * scrollToSavedPosition goes back to the live scroll.
     */
    public final void scrollToOffscreenPos() {
        StringBuilder msg = new StringBuilder()
                .append("Page.scrollToOffscreenPos (").append(savedScrollX)
                .append(",").append(savedScrollY).append(")");
        ReaderFileUtils.doNothing();
        if (savedScrollX != getScrollX() || savedScrollY != getScrollY()) {
            scrollTo(savedScrollX, savedScrollY);
        }
        scrollPending.set(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ReaderFileUtils.doNothing();
        if (animating.get()) {
            return;
        }
        if (zooming) {
            return;
        }
        if (animatingScroll) {
            animatingScroll = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ReaderFileUtils.doNothing();
    }

    @Override
    public void onConfigurationChanged(Configuration lastConfig) {
        layoutSidePanel();
        renderer.requestRedraw();
    }

    /**
     * Until a document is open, or while a portfolio or page load is showing, the view is plain
     * white. A clip lying wholly inside the search box is skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!docClosed || isLoading || ((GaaihoViewerActivity) getContext()).isPageLoading()) {
            Rect clipRect = canvas.getClipBounds();
            canvas.drawColor(Color.WHITE);
            return;
        }

        Rect clipRect = canvas.getClipBounds();
        if (isSearchActive()) {
            Rect searchRect = ((GaaihoViewerActivity) getContext()).getSearchBoxRect();
            if (searchRect != null) {
                searchRect.offset(getScrollX(), getScrollY());
                if (searchRect.contains(clipRect)) {
                    return;
                }
            }
        }

        new StringBuilder()
                .append("PageView.onDraw, rect=(").append(clipRect.left)
                .append(",").append(clipRect.top)
                .append("), (").append(clipRect.right)
                .append(",").append(clipRect.bottom)
                .append(") scrollpos(").append(getScrollX())
                .append(", ").append(getScrollY()).append(")");
        ReaderFileUtils.doNothing();

        // During a pinch, a new ratio produces a fresh snapshot around the pinch centre that
        // replaces the cached one, and pinchStartZoom then records the ratio shown, so an
        // unchanged ratio falls through to normal tile drawing.
        if (pinching.get()) {
            if (scaleFactor != pinchStartZoom) {
                Bitmap scaled = getScaledBitmap(downX, downY, scaleFactor);
                if (scaled != null) {
                    recycleBitmap();
                    cachedBitmap = scaled;
                    canvas.drawBitmap(scaled, null, clipRect, paint);
                }
                pinchStartZoom = scaleFactor;
                return;
            }
            ReaderFileUtils.doNothing();
        } else if (animating.get()) {
            // Double-tap animation: the scale runs linearly from 1 to scaleFactor; for example,
            // target 2 at 250 of 500 ms gives 1.5. The last frame keeps its snapshot, sets
            // layoutPending and posts message 1 to the UI handler; earlier frames recycle their
            // snapshot after drawing, and every frame invalidates for the next.
            if (animDuration > 0) {
                long elapsed = SystemClock.uptimeMillis() - animStart;
                if (elapsed >= animDuration) {
                    elapsed = animDuration;
                }

                float fraction = (float) elapsed / (float) animDuration;
                float scale = 1.0F + (scaleFactor - 1.0F) * fraction;

                Bitmap scaled = getScaledBitmap(downX, downY, scale);
                if (elapsed >= animDuration) {
                    recycleBitmap();
                    cachedBitmap = scaled;
                    animStart = 0;
                    animDuration = 0;
                    layoutPending.set(true);
                    handler.removeMessages(1);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 0L);
                }

                if (scaled == null) {
                    return;
                }
                canvas.drawBitmap(scaled, null, clipRect, paint);
                invalidate();

                if (elapsed < animDuration) {
                    Bitmap tmp = scaled;
                    tmp.recycle();
                }
                return;
            }
        }

        // Outside search mode the tiles are drawn; once scrolling has stopped, busy is cleared and
        // any missing tile leads to a single paint request for the clip.
        if (!((GaaihoViewerActivity) getContext()).isSearchMode()) {
            boolean blitted = blitTilesToScreen(canvas, clipRect);
            if (scroller.isFinished()) {
                setBusy(false);
                if (!blitted) {
                    sendPaintRectMessage(clipRect);
                }
            } else {
                setBusy(true);
            }
        }

        if (!interactionTool.isAnimating()) {
            interactionTool.onDraw(canvas);
            interactionTool.onDrawOverlay(canvas);
        }

        // One-time work after an open, guarded by documentReady.
        if (documentReady) {
            setHorizontalScrollBarEnabled(true);
            setVerticalScrollBarEnabled(true);
            if (!dirty) {
                dirty = J2N_hasAttachments(docHandle);
                if (ReaderSettings.getPrefs().getBoolean(getContext().getString(R.string.pref_showtoolbarsonopendoc), true)) {
                    ((GaaihoViewerActivity) getContext()).showToolbars();
                }
            }
            RecentFilesTab.addRecentFile(documentKey, false);
            documentReady = false;
        }

        renderer.draw(canvas);

        // After a fling ends, the visible range is recomputed once.
        if (pendingRedraw && scroller.isFinished()) {
            pendingRedraw = false;
            updateVisiblePages(true);
        }
        ReaderFileUtils.doNothing();
    }

    /**
     * A page header (type 3) shows every hit that follows it on the same page; a hit (type 4)
     * shows that hit and becomes the selected row. Both hide the search controls and remember the
     * position for findNext and findPrevious.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= searchAdapter.getCount()) {
            return;
        }
        SearchEntry entry = searchAdapter.getEntry(position);
        switch (entry.getType()) {
            case 3: {
                currentSearchIndex = position;
                List<SearchEntry.SearchResult> displayedResults = new ArrayList<SearchEntry.SearchResult>();
                int pageNum = entry.getPageNumber();
                int total = searchAdapter.getCount();
                for (int i = position + 1; i < total;
                     ++i) {
                    SearchEntry next = (SearchEntry) searchAdapter.getEntry(i);
                    if (next.getType() != 4 || next.getPageNumber() != pageNum) {
                        break;
                    }
                    displayedResults.add(next.getResult());
                }
                int count = displayedResults.size();
                if (count > 0) {
                    SearchEntry.SearchResult[] results = new SearchEntry.SearchResult[count];
                    for (int j = 0; j < count; ++j) {
                        results[j] = displayedResults.get(j);
                    }
                    sendSearchResults(pageNum, results);
                    setToolbarVisible(false);
                }
                break;
            }
            case 4: {
                currentSearchIndex = position;
                sendSearchResults(entry.getPageNumber(),
                        new SearchEntry.SearchResult[]{entry.getResult()});
                searchAdapter.setSelectedPosition(currentSearchIndex);
                searchAdapter.notifyDataSetInvalidated();
                setToolbarVisible(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The search key opens the search bar unless a search is active or reflow is on, and it is
     * reported handled either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (!isSearchActive() && !isReflowMode()) {
                ((GaaihoViewerActivity) getContext()).showSearchBar();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Empty sizes are ignored, and while the activity is paused the size is saved for later. The
     * first real size creates the native window, finishing the activity if that fails, and starts
     * a pending document. Later changes reset touch state and send resize message 13, waiting for
     * notifyWaiters only when no progress dialog is showing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        new StringBuilder()
                .append("pageview onSizeChanged: (").append(w)
                .append(", ").append(h)
                .append("), old(").append(oldW)
                .append(", ").append(oldH).append(")");
        ReaderFileUtils.doNothing();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (((GaaihoViewerActivity) getContext()).isPaused()) {
            ((GaaihoViewerActivity) getContext()).savePendingSize(w, h, oldW, oldH);
            return;
        }
        if (viewWidth == w && viewHeight == h) {
            return;
        }
        viewWidth = w;
        viewHeight = h;

        if (0 == docHandle) {
            boolean tablet = GaaihoApp.isTablet();
            docHandle = J2N_createAVWindow(initialScale, viewWidth, viewHeight, tablet);
            if (0 == docHandle) {
                ((GaaihoViewerActivity) getContext()).finish();
            } else if (documentKey != null) {
                restoreViewMode();
            }
            return;
        }

        if (documentKey != null) {
            interactionTool.onReset();
            recycleBitmap();
            layoutPending.set(true);
            Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
            if (renderHandler != null) {
                ((GaaihoViewerActivity) getContext()).setRenderingPaused(false);
                cancelPendingMessages();
                boolean resetHints = !((GaaihoViewerActivity) getContext()).isProgressShowing();
                Message msg = renderHandler.obtainMessage();
                msg.obj = resetHints;
                msg.what = 13;
                sendMessageSync(renderHandler, msg, resetHints);
            } else {
                layoutPending.set(false);
            }
            prevPage = nextPage;
            invalidateOnUi();
            ((GaaihoViewerActivity) getContext()).updateDocLayout(true);
            ((GaaihoViewerActivity) getContext()).layoutPageCounter();
        }
    }

    /**
     * Handling order: the fling state ends on up or cancel; without a tile cache, or when the doc
     * layout consumes the event, nothing else happens. A single pointer outside reflow goes to the
     * interaction tool and then to the current tool mode; two pointers drive the pinch below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flinging) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                flinging = false;
                lastTouchPoint = null;
            }
        }
        if (pageLayout == null) {
            return true;
        }

        if (((GaaihoViewerActivity) getContext()).docLayout.onTouchScroll(event)) {
            return true;
        }

        boolean handled = false;

        int n = event.getPointerCount();
        int action = event.getActionMasked();
        int index = event.getActionIndex();

        float x1 = event.getX(0);
        float y1 = event.getY(0);

        float x2 = 0, y2 = 0;
        if (n > 1) {
            x2 = event.getX(1);
            y2 = event.getY(1);
        } else if (!isReflowMode()) {
            if (!interactionTool.isAnimating()) {
                if (interactionTool.onTouchEvent(event))
                    return true;
            }

            if (!isReflowMode()) {
                switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
                    case 1:
                    case 2:
                    case 3:
                        if (event.getPointerCount() == 1) {
                            switch (event.getAction()) {
                                // Selection modes: a press that lands on a page is remembered for
                                // the drag check on the following moves.
                                case 0:
                                    flinging = false;
                                    lastTouchPoint = null;
                                    float x = event.getX();
                                    float y = event.getY();
                                    int x3 = Math.round(x) + getScrollX();
                                    int y3 = Math.round(y) + getScrollY();
                                    if (pageAt(x3, y3) >= 0) {
                                        lastTouchPoint = new PointF();
                                        lastTouchPoint.x = x;
                                        lastTouchPoint.y = y;
                                    }
                                    gestureDetector.onTouchEvent(event);
                                    handled = true;
                                    break;
                                case 1:
                                case 3:
                                    flinging = false;
                                    lastTouchPoint = null;
                                    break;
                                case 2:
                                    if (lastTouchPoint != null && !flinging) {
                                        ViewConfiguration vc = ViewConfiguration.get(getContext());
                                        PointF pt2 = new PointF();
                                        pt2.x = event.getX();
                                        pt2.y = event.getY();
                                        // Once the finger has moved at least the touch slop from
                                        // the press, message 62 carries the press point in
                                        // page-local coordinates and flinging is set, which here
                                        // marks a drag in progress and keeps further moves from
                                        // the gesture detector.
                                        if (ReaderFileUtils.distance(pt2, lastTouchPoint) >= vc.getScaledTouchSlop()) {
                                            int x4 = Math.round(lastTouchPoint.x) + getScrollX();
                                            int y4 = Math.round(lastTouchPoint.y) + getScrollY();
                                            int pageIdx = pageAt(x4, y4);
                                            if (pageIdx >= 0) {
                                                Point pt = pageToLocalPoint(pageIdx, x4, y4);
                                                if (pt != null) {
                                                    int mouseX = pt.x;
                                                    int mouseY = pt.y;
                                                    ReaderFileUtils.doNothing();
                                                    Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
                                                    if (renderHandler != null) {
                                                        cancelPendingMessages();
                                                        renderHandler.removeMessages(62);
                                                        Message msg = renderHandler.obtainMessage();
                                                        msg.what = 62;
                                                        msg.arg1 = pageIdx;
                                                        msg.obj = new Point(mouseX, mouseY);
                                                        renderHandler.sendMessage(msg);
                                                    }
                                                    flinging = true;
                                                }
                                                lastTouchPoint = null;
                                            } else {
                                                lastTouchPoint = null;
                                            }
                                        }
                                    }
                                    if (!flinging)
                                        gestureDetector.onTouchEvent(event);
                                    handled = true;
                                    break;
                            }
                        }
                        break;
                    case 4:
                        // Ink mode ignores multi-touch and refreshes the bottom buttons when a
                        // stroke ends (action 1).
                        if (event.getPointerCount() > 1) {
                            handled = true;
                        } else if (renderer.onTouchEvent(event)) {
                            if (event.getAction() == 1) {
                                ((GaaihoViewerActivity) getContext()).updateBottomButtons();
                            }
                            handled = true;
                        }
                        break;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        if (renderer.onTouchEvent(event)) {
                            handled = true;
                        }
                        break;
                    // Case 9 places a note where a single finger lifts, then sets the tool mode to
                    // ViewMode.CONTINUOUS.
                    case 9:
                        if (event.getPointerCount() == 1 && event.getAction() == 1) {
                            int x3 = (int) event.getX() + getScrollX();
                            int y3 = (int) event.getY() + getScrollY();
                            int pageIdx = pageAt(x3, y3);
                            if (pageIdx >= 0) {
                                Point pt = pageToLocalPoint(pageIdx, x3, y3);
                                openTextInput(pageIdx, pt);
                                setPageMode(ViewMode.CONTINUOUS);
                            }
                        }
                        handled = true;
                        break;
                }
            }

            if (handled) {
                return true;
            }
        }

        StringBuilder sb = new StringBuilder()
                .append("onTouchEvent n=").append(n)
                .append(", action=").append(action)
                .append(", index=").append(index)
                .append(", pt1=(").append(x1)
                .append(",").append(y1).append(")")
                .append(", pt2=(").append(x2)
                .append(",").append(y2).append(")");
        ReaderFileUtils.doNothing();

        gestureDetector.onTouchEvent(event);

        switch (action) {
            default:
                break;
            case 0: // MotionEvent.ACTION_DOWN
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            // A two-finger move, outside reflow and when the activity is not in ReadMode.NORMAL
            // and no fling runs, changes the ratio by the relative change in finger distance once
            // that change reaches 5 px. For example, 200 to 240 px is +20%, so ratio 1.0 becomes
            // 1.2. The ratio stays within 10% beyond minZoom and maxZoom2, and onDraw draws the
            // new scale about the starting midpoint.
            case 2: // MotionEvent.ACTION_MOVE
                if (n > 1) {
                    if (displayMode != ViewMode2.REFLOW_TEXT) {
                        if (!scroller.isFinished()) {
                            return false;
                        }
                    }
                    if (displayMode != ViewMode2.REFLOW_TEXT && ((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.NORMAL) {
                        if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.SPLIT) {
                            ((GaaihoViewerActivity) getContext()).hideToolbars(false);
                        }
                        ((GaaihoViewerActivity) getContext()).hidePageCounter(false);
                        animStartOffset = SystemClock.uptimeMillis();

                        Point pt1 = new Point((int) x1, (int) y1);
                        Point pt2 = new Point((int) x2, (int) y2);

                        if (Math.abs(pt2.x - pt1.x) < 10 || Math.abs(pt2.y - pt1.y) < 10) {
                            if (Math.abs(pt1.x - lastPoint1.x) > 50 || Math.abs(pt2.x - lastPoint2.x) > 50
                                    || Math.abs(pt1.y - lastPoint1.y) > 50 || Math.abs(pt2.y - lastPoint2.y) > 50) {
                                lastPoint1.set(pt1.x, pt1.y);
                                lastPoint2.set(pt2.x, pt2.y);
                            }
                        }

                        float disCur = ReaderFileUtils.distance(pt1, pt2);
                        float diff = disCur - prevPinchDistance;

                        if (Math.abs(diff) < 5.0F) {
                            // nothing
                        } else {
                            float scaleDiff = Math.abs(diff) / prevPinchDistance / 1.0F;
                            Point pt3 = new Point();
                            pt3.set((pinchPoint1.x + pinchPoint2.x) / 2,
                                    (pinchPoint1.y + pinchPoint2.y) / 2);
                            float scaleTo = 0.0F;
                            if (diff > 0.0F) {
                                zoomingIn = false;
                                if (pinchStartZoom < maxZoom2 * 1.1F) {
                                    scaleTo = Math.min(pinchStartZoom * (1.0F + scaleDiff), maxZoom2 * 1.1F);
                                }
                            } else if (diff < 0.0F) {
                                zoomingIn = true;
                                if (pinchStartZoom > minZoom / 1.1F) {
                                    scaleTo = Math.max(pinchStartZoom * (1.0F - scaleDiff), minZoom / 1.1F);
                                }
                            }

                            if (scaleTo != 0.0F) {
                                new StringBuilder()
                                        .append("    disCur=").append(disCur)
                                        .append(", diff=").append(diff)
                                        .append(", scaleDiff=").append(scaleDiff)
                                        .append(", m_fPrevPinchDistance=").append(prevPinchDistance)
                                        .append(", m_fCurrentZoomOnScreen=").append(pinchStartZoom)
                                        .append(", scaleTo=").append(scaleTo);
                                ReaderFileUtils.doNothing();
                                setHorizontalScrollBarEnabled(false);
                                setVerticalScrollBarEnabled(false);
                                interactionTool.onReset();
                                recycleBitmap();
                                scaleFactor = scaleTo;
                                downX = pt3.x;
                                downY = pt3.y;
                                invalidate();
                            }
                            lastPoint1.set(pt1.x, pt1.y);
                            lastPoint2.set(pt2.x, pt2.y);
                            prevPinchDistance = disCur;
                        }
                    }
                }
                break;
            // A second pointer, outside reflow and ReadMode.NORMAL, starts a pinch from the
            // current finger positions and distance, with the ratio shown so far as the starting
            // scaleFactor.
            case 5: // MotionEvent.ACTION_POINTER_DOWN
                if (index == 0 || 1 == index) {
                    if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.NORMAL &&
                            displayMode != ViewMode2.REFLOW_TEXT) {
                        pinchPoint1.set((int) x1, (int) y1);
                        pinchPoint2.set((int) x2, (int) y2);
                        prevPinchDistance = ReaderFileUtils.distance(pinchPoint1, pinchPoint2);
                        pinching.set(true);
                        scaleFactor = pinchStartZoom;
                    }
                }
                break;
            // Lifting a pinch finger ends the pinch: layoutPending is set, refreshView sends the
            // layout and waits, and a pending scroll target is then applied.
            case 6: // MotionEvent.ACTION_POINTER_UP
                if (index == 0 || 1 == index) {
                    if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.NORMAL &&
                            displayMode != ViewMode2.REFLOW_TEXT) {
                        if (pinching.get()) {
                            pinching.set(false);
                            Point pt = new Point();
                            pt.set((pinchPoint1.x + pinchPoint2.x) / 2,
                                    (pinchPoint1.y + pinchPoint2.y) / 2);
                            float scaleTo = 0.0F;
                            if (pinchStartZoom > maxZoom2) {
                                scaleTo = maxZoom2;
                            } else if (pinchStartZoom < minZoom) {
                                scaleTo = minZoom;
                            }
                            if (scaleTo != 0.0F && cachedBitmap != null) {
                                recycleBitmap();
                            }
                            layoutPending.set(true);
                            refreshView();
                            if (scrollPending.get()) {
                                scrollToOffscreenPos();
                            }
                            animStartOffset = SystemClock.uptimeMillis();
                        }
                    }
                }
                break;
        }
        return true;
    }

    public final void stopScroll() {
        scroller.forceFinished(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public final boolean isReflowMode() {
        return displayMode == ViewMode2.REFLOW_TEXT;
    }

    /**
     * True during the double-tap animation, a pinch or a zoom; render loops and page turns wait
     * while it holds.
     */
    public final boolean isRendering() {
        return animating.get() || pinching.get() || zooming;
    }

    public final boolean isIdle() {
        return !idleFlag.get();
    }

    public final ViewMode2 getDisplayMode() {
        return displayMode;
    }

    public final long getLastTouchTime() {
        return animStartOffset;
    }

    /**
     * Copies the current screen from tiles into a new RGB_565 bitmap, retrying once after freeing
     * off-screen tiles. It falls back to createPageBitmap when the first visible page has no
     * frame, and returns null when allocation fails.
     */
    public final Bitmap captureBitmap() {
        Canvas canvas;
        Bitmap result;

        if (pageLayout.getFrameAt(firstVisiblePage) == null) {
            result = createPageBitmap(firstVisiblePage);
        } else {
            Rect visRect = new Rect(0, 0, viewWidth, viewHeight);
            visRect.offset(getScrollX(), getScrollY());

            Bitmap pageBitmap = null;
            try {
                pageBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                releaseOffscreenBitmaps();
                pageBitmap = null;
                try {
                    pageBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    pageBitmap = null;
                }
            }

            if (pageBitmap != null) {
                canvas = new Canvas(pageBitmap);
                Matrix matrix = new Matrix();
                matrix.setTranslate(-visRect.left, -visRect.top);
                canvas.concat(matrix);

                fillNonPageArea(canvas, visRect);

                for (int pi = firstVisiblePage; pi <= lastVisiblePage; ++pi) {
                    Rect noFrame = pageLayout.getFrameRect(pi);
                    if (noFrame == null) {
                        continue;
                    }
                    Rect frameRect = new Rect(noFrame);
                    if (!frameRect.intersect(visRect)) {
                        continue;
                    }
                    int[] noTiles = pageLayout.getPixelsInRect(pi, frameRect);
                    if (noTiles == null) {
                        fillPageBackground(canvas, frameRect);
                    } else {
                        for (int ti = 0; ti < noTiles.length; ++ti) {
                            renderTileEdgesForHighlight(canvas, pi, frameRect, noTiles[ti], true);
                        }
                    }
                }
            }
            result = pageBitmap;
        }
        canvas = null;
        return result;
    }

    public final Bitmap getPreviousPageBitmap() {
        return createPageBitmap(firstVisiblePage - 1);
    }

    public final Bitmap getNextPageBitmap() {
        return createPageBitmap(lastVisiblePage + 1);
    }

    /**
     * Posts message 63 and waits for notifyWaiters.
     */
    public final void requestPageRefresh2() {
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            Message msg = renderHandler.obtainMessage();
            msg.what = 63;
            sendMessageSync(renderHandler, msg, true);
        }
    }

    /**
     * Runs the native test, then releases any waiting caller.
     */
    public final void testNullMessage() {
        J2N_testNullMessage(docHandle);
        notifyWaiters();
    }

	/**
	 * Action data from J2N_getActionInfo: handleAction reads m_type (4 link, 0 launch), m_info as
	 * the URL or path, and m_bemail for mail links, and runOtherAction passes m_a and m_b back to
	 * native code.
	 */
	public static class ActionInfo extends ReaderBase
	{
	  public int    m_type;
	  public int    m_pageno;
	  public String m_info;
	  public long   m_a;
	  public long   m_b;
	  public boolean m_bemail;
	}

	/**
	 * Destination from J2N_getPageViewDestInfo; addBookmark passes its fields to J2N_bookmarkNew.
	 */
	public static class PageViewDestInfo extends ReaderBase
	{
	  public int   m_pageno;
	  public int   m_zoomtype;
	  public float m_zoom;
	  public float m_left;
	  public float m_top;
	  public float m_right;
	  public float m_bottom;
	}

	/**
	 * The smaller side of the view; SelectionHandle caps its handle radius at a 24th of it.
	 */
	public final int getViewSize() {
		return Math.min(viewWidth, viewHeight);
	}
}
