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

/**
 * Drawing and document work go through native J2N_ calls keyed by docHandle, with tile rendering
 * posted to the activity's render handler. Several methods cast getContext() to
 * GaaihoViewerActivity, so this view must be created with that activity as its context.
 */
public class PageView extends View implements Animation.AnimationListener, AdapterView.OnItemClickListener {
	private static int yellowColor = -658116;
	private static int greenColor = -11801733;
	private static int redColor = -65536;
	private static float defaultOpacity = 100.0F;
	private static int defaultFreeTextColor = -16777216;
	private static float defaultFreeTextFontSize = 12.0F;

	private Paint paint = new Paint();
	private long docHandle = 0;
	private long avDocHandle = 0;
	private ZoomMode displayMode = ZoomMode.FIT_TO_SCREEN;
	private boolean flinging;
	private ZoomMode pendingDisplayMode = ZoomMode.FIT_TO_SCREEN;
	private boolean docClosed = false;
	private String documentPassword = null;
	private int restoredPage = 0;
	private String docName = null;
	private boolean isLoading = false;
	private OrientationEventListener orientationListener;
	private long lastScrollTimeY;
	private long lastScrollTimeX = 0;
	private boolean dirty = false;
	private boolean hasSignature = false;
	private boolean documentReady = false;
	private AtomicBoolean rendering = new AtomicBoolean(false);
	private Object lock = new Object();
	private Bitmap cachedBitmap;
	AtomicBoolean busy = new AtomicBoolean(false);
	private float currentZoom;
	private float downX;
	private float downY;
	private float downZoom;
	private float prevPinchDistance;
	private float minScale = 0.0F;
	private float maxZoom = 0.0F;
	private float baseScale = 0.0F;
	private float fitScale = 0.0F;
	private float scaleFactor = 0.0F;
	private float pinchStartZoom = 0.0F;
	private float minZoom = 0.0F;
	private AtomicBoolean layoutPending = new AtomicBoolean(false);
	private long animStart = 0L;
	private long animDuration = 0L;
	private AtomicBoolean idleFlag = new AtomicBoolean(false);
	private AtomicBoolean nightModePending = new AtomicBoolean(false);
	private AtomicBoolean layoutChanged = new AtomicBoolean(false);
	private AtomicBoolean redrawFlag = new AtomicBoolean(true);
	private int pageCount = 0;
	/**
	 * first greater than last marks an empty visible range, so loops over it run zero times.
	 */
	private int firstVisiblePage = -1;
	private int lastVisiblePage = -2;
	private int currentPage = -1;
	int viewWidth;
	int viewHeight;
	private int contentWidth = 0;
	private int contentHeight = 0;
	int savedScrollX = 0;
	int savedScrollY = 0;
	AtomicBoolean scaling = new AtomicBoolean(false);
	private ScrollDirection scrollDirection = ScrollDirection.DOWN;
	private PointF lastTouchPoint = null;
	private AtomicBoolean animating = new AtomicBoolean(false);
	private boolean isPinching = false;
	private AtomicBoolean pinching = new AtomicBoolean(false);
	private long animStartOffset = 0;
	private boolean zooming = false;
	private Point pinchPoint1;
	private Point lastPoint1;
	private Point pinchPoint2;
	private Point lastPoint2;
	private GestureDetector gestureDetector;
	int prevPage;
	int nextPage;
	private Handler handler;
	public DrawTool renderer;
	public PageMode interactionTool = new PageMode(this);
	boolean initialized = false;
	QuickMenuPopup annotationMenu;
	ListPopup listPopup = null;
	View anchorView = null;
	private Scroller scroller;
	String documentKey;
	J2NComm.PDFFileInfo fileInfo;
	ListView listView;
	boolean pendingRedraw = false;
	int selectedItem = 0;
	private String pendingText = null;
	private int displayOption = 3;
	int annotPageIndex = 0;
	int selectedAnnotIndex = -1;
	private int currentDrawTool = AnnotTool.PEN;
	private int currentMarkupTool = AnnotTool.HIGHLIGHT;
	private boolean annotSelected = false;
	private boolean annotMoving = false;
	private boolean annotResizing = false;
	private PageCache pageLayout;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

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
		PageViewGestureListener gestureListener = new PageViewGestureListener(this);
		this.gestureDetector = new GestureDetector(this.getContext(), gestureListener);
		this.nightModePending.set(false);
		this.layoutChanged.set(false);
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
		// initState runs before the DrawTool is created, so it must not use renderer.
		this.initState(true);
		this.renderer = new DrawTool(this);
	}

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

	private native void J2N_selTextCreateAnnot(long docHandle, int pageNo, double opacity, int color);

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
	 * Read from preferences on each call; the defaults apply when the key is absent.
	 */
	public static int getFreeTextColor() {
		return ReaderSettings.getPreferences().getInt("freetextColor", defaultFreeTextColor);
	}

	public static float getFreeTextFontSize() {
		return ReaderSettings.getPreferences().getFloat("freetextFontSize", defaultFreeTextFontSize);
	}

	private Bitmap getScaledBitmap(float focusX, float focusY, float zoomFactor) {
		// Picks the content rectangle that, scaled by zoomFactor, keeps the point under the focus
		// fixed on screen. Example: focusX 400 and zoom 2 give left = scrollX + 200 and width =
		// viewWidth / 2. Content x scrollX + 400 maps to (400 - 200) * 2 = 400.
		int left = Math.round(focusX - focusX / zoomFactor) + this.getScrollX();
		int top = Math.round(focusY - focusY / zoomFactor) + this.getScrollY();
		int width = Math.round(this.viewWidth / zoomFactor);
		int height = Math.round(this.viewHeight / zoomFactor);
		// Only when shrinking is the source rectangle clamped into the content. If the scaled
		// content is narrower or shorter than the view, the whole content extent is taken on that
		// axis.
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
		try {
			// On OutOfMemoryError, memory is freed around the focus point and allocation is
			// retried once. A second failure returns null, so callers must accept a null snapshot.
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
				// Centres content that no longer fills the view. Example: contentWidth 600 at zoom
				// 0.5 is 300 wide, and in a 720 view it shifts by (720 - 300) / 2 = 210.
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

		int firstVisible = this.getFirstVisibleIndex(clipRect);
		int lastVisible = this.getLastVisibleIndex(clipRect);
		// Pages with no frame rect, or that miss the clip, are skipped. A page with no cached
		// pixels gets only its background.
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
							this.drawTile(canvas, i, intersectRect, pixels[p], false);
						}
					}
				}
			}
		}
		return scaled;
	}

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
		// A tile already marked by markFullyDirty is skipped entirely; result 1 below is what sets
		// that mark.
		if (!tile.isFullyDirty()) {
			Rect dirtyRect = tile.getDirtyRegion();
			if (dirtyRect == null) {
				return;
			}

			boolean isMemoryFull = ensureMemoryAvailable(tile.bounds.centerX(), tile.bounds.centerY());
			Handler renderHandler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			// Gives up when a render handler exists, ensureMemoryAvailable returned false and the
			// cache is full. Queued render messages 5, 6 and 7 are dropped first.
			if (renderHandler != null && !isMemoryFull && PageCache.isCacheFull()) {
				new StringBuilder("!!!! fetch tile (pageno=").append(pageIndex).append(", tile=").append(tileIndex)
					.append(") failed, because memory is not enough");
				ReaderFileUtils.doNothing();
				renderHandler.removeMessages(5);
				renderHandler.removeMessages(6);
				renderHandler.removeMessages(7);
				return;
			}

			Rect dirtyRectCopy = new Rect(dirtyRect);
			// State 2 always takes the partial path, even when the dirty region equals the tile
			// bounds.
			boolean isDirtySameAsTile = dirtyRectCopy.equals(tile.bounds);
			if (tile.state == 2) {
				isDirtySameAsTile = false;
			}

			// For a partial repaint the saved file is loaded first, so pixels outside the dirty
			// region keep their earlier content.
			if (!isDirtySameAsTile && !tile.hasBitmap() && tile.hasFile()) {
				tile.loadBitmap(true);
			}

			// The visible area in content coordinates: the view rectangle shifted by the scroll
			// offset.
			Rect screenRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
			screenRect.offset(this.getScrollX(), this.getScrollY());
			Bitmap bitmap;
			try {
				tile.makeMutable();
				bitmap = tile.obtainBitmap(true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				ReaderFileUtils.doNothing();
				// After OutOfMemoryError, this tile is purged with force set and the bitmap is
				// requested once more. A second failure leaves bitmap null and the method returns.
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
			// pageFlags is the pixel buffer read back after J2N_paintRect, with a row stride of
			// PageCache.getCacheWidth(). A locked tile being fully repainted seeds that buffer
			// with its current pixels.
			if (isDirtySameAsTile && tile.isLocked()) {
				bitmap.getPixels(this.pageLayout.pageFlags, 0, PageCache.getCacheWidth(), 0, 0, tile.bounds.width(), tile.bounds.height());
			}

			// Visibility is tested before the rectangle is moved to page-relative coordinates,
			// which is what J2N_paintRect expects.
			boolean isVisible = Rect.intersects(dirtyRectCopy, screenRect);
			dirtyRectCopy.offset(-pageRect.left, -pageRect.top);

			int result = -1;
			boolean canDraw = !tile.isLocked();
			// Repeats until isBusy() turns true or a terminal result comes back. A negative result
			// aborts. A recycled bitmap means the tile was released meanwhile, so nothing is
			// written. 1 ends the loop. 2 is partial progress. Any other value simply calls again.
			// If busy on entry, result stays -1 and the method returns below.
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
						// dirtyRectCopy is page-relative here. Adding pageRect gives content
						// coordinates, and subtracting tile.bounds gives the offset inside the
						// tile. Example: page left 100, dirty left 20 and tile left 64 give tile x
						// 56.
						bitmap.setPixels(this.pageLayout.pageFlags, 0, bitmapWidth,
							dirtyRectCopy.left + pageRect.left - tile.bounds.left,
							dirtyRectCopy.top + pageRect.top - tile.bounds.top,
							dirtyRectCopy.width(), dirtyRectCopy.height());
						this.postInvalidate(dirtyRectCopy.left + pageRect.left, dirtyRectCopy.top + pageRect.top,
							dirtyRectCopy.right + pageRect.left, dirtyRectCopy.bottom + pageRect.top);
						tile.state = 3;
					}
					// Only the first J2N_paintRect call may pass canDraw as true; repeated calls
					// for the same region pass false.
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
			// The final copy into the tile and the state change happen only on the activity's
			// render thread. Other callers return after painting without touching the tile bitmap.
			if (Thread.currentThread().getId() != ((GaaihoViewerActivity)this.getContext()).getRenderId()) {
				return;
			}

			// Back to content coordinates for the final copy and the invalidate.
			dirtyRectCopy.offset(pageRect.left, pageRect.top);
			bitmap.setPixels(this.pageLayout.pageFlags, 0, bitmapWidth,
				dirtyRectCopy.left - tile.bounds.left, dirtyRectCopy.top - tile.bounds.top,
				dirtyRectCopy.width(), dirtyRectCopy.height());

			if (result == 2) {
				tile.state = 3;
			} else if (result == 1) {
				tile.markFullyDirty();
			}

			new StringBuilder("fetchTile finish , dirty=").append(tile.state).append(", scale=")
				.append(page.getZoom()).append("========================");
			ReaderFileUtils.doNothing();
			// A tile is written to file only when it is complete and off screen, and
			// ensureMemoryAvailable returned false.
			if (!isMemoryFull && tile.isFullyDirty() && !isVisible) {
				tile.saveToFile();
			}

			// No invalidate while pinching.
			if (!this.pinching.get()) {
				this.postInvalidate(dirtyRectCopy.left, dirtyRectCopy.top, dirtyRectCopy.right, dirtyRectCopy.bottom);
				return;
			}
		}
	}

	// When wait is set, blocks until the handler side clears the flag and notifies the lock.
	private void sendMessageSync(Handler handler, Message msg, boolean wait) {
		if (wait) {
			// The flag is set before sending, and checked again under the lock. A handler that
			// finishes before the wait starts therefore leaves the caller not waiting, rather than
			// waiting forever. An interrupt ends the wait silently.
			this.rendering.set(true);
		}
		handler.sendMessage(msg);
		if (wait) {
			synchronized (this.lock) {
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

	static void reloadView(PageView view) {
		ReaderFileUtils.doNothing();
		// Does nothing without a render handler. Message 10 is sent synchronously, so the scroll
		// restore and resumeRendering run only after the handler has cleared the rendering flag.
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			view.interactionTool.reset();
			view.dismissPopups();
			view.stopRendering();
			Message message = renderHandler.obtainMessage();
			message.what = 10;
			view.sendMessageSync(renderHandler, message, true);
			view.clearAnimation();
			view.scrollTo(view.savedScrollX, view.savedScrollY);
			view.resumeRendering();
		}
	}

	static void requestNoteCreate(PageView view, int pageIndex, int x, int y, String text) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			// Rendering is stopped and the request posted without waiting. This path also sets
			// annotation editing, which the free-text path below does not.
			view.setAnnotEditing(true);
			view.stopRendering();
			NoteCreateRequest request = new NoteCreateRequest();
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

	static void requestFreeTextCreate(PageView view, int pageIndex, int x, int y, String text, int color) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			view.stopRendering();
			FreeTextCreateRequest request = new FreeTextCreateRequest();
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

	static void postAnnotMessage(PageView view, int pageIndex, long pageHandle, long annotHandle) {
		ReaderFileUtils.doNothing();
		Handler renderHandler = ((GaaihoViewerActivity)view.getContext()).getRenderHandler();
		if (renderHandler != null) {
			AnnotRequest request = new AnnotRequest();
			request.pageIndex = pageIndex;
			request.pageHandle = pageHandle;
			request.annotHandle = annotHandle;
			Message message = renderHandler.obtainMessage();
			message.what = 27;
			message.obj = request;
			renderHandler.sendMessage(message);
		}
	}

	static void showDrawingAnnotColorDialog(PageView view, PdfDrawingAnnot annot) {
		// The dialog opens only when checkCanModify(true) allows editing, starting from the
		// annotation's current colour.
		if (view.checkCanModify(true)) {
			Context context = view.getContext();
			String title = context.getString(2131231055);
			int color = annot.getColor();
			ColorPickerDialog dialog = new ColorPickerDialog(context, title, color, new DrawingAnnotColorListener(view, annot));
			dialog.setOnDismissListener(new DrawingAnnotDismissListener(view));
			dialog.show();
		}
	}

	static void showMarkupAnnotColorDialog(PageView view, PdfMarkupAnnot annot) {
		if (view.checkCanModify(true)) {
			Context context = view.getContext();
			String title = context.getString(2131231055);
			int color = annot.getColor();
			ColorPickerDialog dialog = new ColorPickerDialog(context, title, color, new MarkupAnnotColorListener(view, annot));
			dialog.setOnDismissListener(new MarkupAnnotDismissListener(view));
			dialog.show();
		}
	}

	/**
	 * maxTime counts loop passes, one tile per pass, not elapsed time. Returns true if at least
	 * one tile was found and saved.
	 */
	private boolean fillTileRange(int pageIndex, int tileIndex, long startTime, long maxTime) {
		Rect screenRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
		screenRect.offset(this.getScrollX(), this.getScrollY());
		Handler renderHandler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		boolean anyProcessed = false;
		for (long n = 0; n < maxTime; ++n) {
			// While the cache is nearly full, tiles are purged one at a time. Purging stops when
			// message 4 is queued, other work is pending, or purgeTile finds nothing more.
			while (PageCache.isCacheNearlyFull()) {
				ReaderFileUtils.doNothing();
				if (renderHandler != null) {
					renderHandler.removeMessages(5);
					renderHandler.removeMessages(6);
					renderHandler.removeMessages(7);
					if (renderHandler.hasMessages(4) || this.hasPendingWork()) {
						break;
					}
				}
				if (!this.pageLayout.purgeTile(pageIndex, tileIndex, startTime, screenRect, this.displayMode, false)) {
					break;
				}
			}
			Tile tile = this.pageLayout.findTile(pageIndex, tileIndex, startTime, screenRect, this.displayMode, true);
			// No further tile to fill ends the whole range early.
			if (tile == null) {
				ReaderFileUtils.doNothing();
				return anyProcessed;
			}
			tile.saveToFile();
			anyProcessed = true;
		}
		return anyProcessed;
	}

	private native void J2N_scrollTo(long docHandle, int x, int y);
}
