package com.velvivex.Gaaiho.Reader;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageView extends View implements Animation.AnimationListener,
        AdapterView.OnItemClickListener {

    private static int backgroundColor = -658116;
    private static int RED_COLOR = 0xFFFF0000;
    private static float maxZoom3 = 100.0F;

    int viewHeight;
    private PageCache pageLayout;
    private long auxHandle;
    private float downX;
    private float downY;
    private float scaleFactor;
    private Bitmap cachedBitmap;
    private float prevPinchDistance;

    String documentKey;
    private float initialScale;
    int viewWidth;

    View searchPanel = null;
    boolean globalSearch = false;
    SearchResultsAdapter searchAdapter = null;
    private String searchQuery = null;
    private int busyState = 3;

    int currentSearchIndex = -1;
    private int defaultZoomMode = ViewMode.CONTINUOUS;
    private int fallbackZoomMode = ViewMode.FIT_WIDTH;

    private boolean isPinching = false;
    private boolean m_bWillFling = false;
    private PointF ptMouseLongTouch = null;

    private Paint paint = new Paint();

    private long docHandle = 0;
    private long avDocHandle = 0;
    private ViewMode2 displayMode = ViewMode2.FIT_TO_SCREEN;
    private ViewMode2 pendingDisplayMode = ViewMode2.FIT_TO_SCREEN;
    private boolean docClosed = false;
    private int currentPage2 = 0;
    private String docName = null;
    private boolean isLoading = false;
    private boolean dirty = false;
    private boolean hasSignature = false;
    private boolean documentReady = false;

    private AtomicBoolean rendering = new AtomicBoolean(false);
    private Object lock = new Object();

    int savedScrollX = 0;
    int savedScrollY = 0;
    AtomicBoolean scrollPending = new AtomicBoolean(false);

    private float maxScale;
    private float minScale;
    private float pinchStartZoom2;
    private float minZoom;
    private float maxZoom2;

    private AtomicBoolean layoutPending;
    private long animStart;
    private long animDuration;
    private AtomicBoolean idleFlag;
    private AtomicBoolean redrawFlag;
    private int firstVisiblePage;
    private int lastVisiblePage;
    private AtomicBoolean animating;
    private AtomicBoolean pinching;
    private boolean animatingScroll;
    private long animStartOffset;
    private boolean zooming;

    public PageOverlay overlay;
    boolean pendingRedraw;

    private Scroller scroller;
    private GestureDetector gestureDetector;

    private Point pinchPoint1;
    private Point lastPoint1;
    private Point pinchPoint2;
    private Point lastPoint2;

    private boolean zoomingIn;

    int prevPage;
    int nextPage;

    private Handler handler;

    public DrawTool renderer;

    /**
     * The view's context must be a GaaihoViewerActivity, because the cast fails otherwise.
     */
    public final void updateOnUiThread(boolean updateSearch) {
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new UiUpdateRunnable(this, updateSearch));
    }

    /**
     * Runs only while a document is open. Search is closed before the native document is released.
     * Only avDocHandle is cleared; docHandle is kept for reuse. Temporary files are removed
     * afterwards.
     */
    public final void closeDocument() {
        if (docClosed) {
            updateOnUiThread(false);
            closeSearch();
            J2N_closeDocument(docHandle, avDocHandle, true);
            avDocHandle = 0;
            docClosed = false;
            dirty = false;
            ((GaaihoViewerActivity) getContext()).deleteCacheFile();
            ReaderFileUtils.deleteRecursively(new File(ReaderSettings.tmpPath), false);
            System.gc();
        }
    }

    public final void setToolbarVisible(boolean visible) {
        // Does nothing when there is no search panel. The controls are made INVISIBLE rather than
        // GONE, so their layout space is kept.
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

    public final void scrollToOffscreenPos() {
        StringBuilder msg = new StringBuilder()
                .append("Page.scrollToOffscreenPos (").append(savedScrollX)
                .append(",").append(savedScrollY).append(")");
        ReaderFileUtils.doNothing();
        // Scrolls only when the position differs, but always clears the pending flag.
        if (savedScrollX != getScrollX() || savedScrollY != getScrollY()) {
            scrollTo(savedScrollX, savedScrollY);
        }
        scrollPending.set(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ReaderFileUtils.doNothing();
        // animatingScroll is cleared only when no zoom animation and no zoom are in progress.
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

    @Override
    protected void onDraw(Canvas canvas) {
        // docClosed is true while a document is open. Until one is open and loaded, only a white
        // background is drawn.
        if (!docClosed || isLoading || ((GaaihoViewerActivity) getContext()).isPageLoading()) {
            Rect clipRect = canvas.getClipBounds();
            canvas.drawColor(Color.WHITE);
            return;
        }

        Rect clipRect = canvas.getClipBounds();
        if (isSearchActive()) {
            Rect searchRect = ((GaaihoViewerActivity) getContext()).getSearchBoxRect();
            if (searchRect != null) {
                // The clip is in scrolled content coordinates, so the search box is shifted by the
                // scroll offset first. A redraw that lies wholly under the search box is skipped.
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

        if (pinching.get()) {
            // A new scaled bitmap is built only when the pinch zoom differs from the frame already
            // on screen. If the two are equal, drawing falls through to the normal tile path
            // below.
            if (scaleFactor != pinchStartZoom2) {
                Bitmap scaled = getScaledBitmap(downX, downY, scaleFactor);
                // If no scaled bitmap can be made, nothing is drawn for this frame, but the shown
                // zoom is still marked as updated.
                if (scaled != null) {
                    recycleBitmap();
                    cachedBitmap = scaled;
                    canvas.drawBitmap(scaled, null, clipRect, paint);
                }
                pinchStartZoom2 = scaleFactor;
                return;
            }
            ReaderFileUtils.doNothing();
        } else if (animating.get()) {
            if (animDuration > 0) {
                long elapsed = SystemClock.uptimeMillis() - animStart;
                if (elapsed >= animDuration) {
                    elapsed = animDuration;
                }

                // Linear interpolation from 1 to scaleFactor. With scaleFactor 2, a 300 ms
                // duration and 150 ms elapsed, the fraction is 0.5 and the scale is 1.5. Because
                // elapsed is clamped to animDuration, the scale never passes scaleFactor.
                float fraction = (float) elapsed / (float) animDuration;
                float scale = 1.0F + (scaleFactor - 1.0F) * fraction;

                Bitmap scaled = getScaledBitmap(downX, downY, scale);
                // The final frame becomes cachedBitmap and the animation state is cleared. Any
                // queued message 1 is replaced, so only one layout pass follows the animation.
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
                // Requests the next frame, so the animation advances on each draw until elapsed
                // reaches animDuration.
                invalidate();

                // Intermediate frames are recycled once drawn. The final frame is kept because
                // cachedBitmap now refers to it.
                if (elapsed < animDuration) {
                    Bitmap tmp = scaled;
                    tmp.recycle();
                }
                return;
            }
        }

        if (!((GaaihoViewerActivity) getContext()).isSearchMode()) {
            boolean blitted = blitTilesToScreen(canvas, clipRect);
            // Tile paint requests are sent only once a fling has stopped. While it runs, the view
            // is marked busy and draws only the tiles it already has.
            if (scroller.isFinished()) {
                setBusy(false);
                if (!blitted) {
                    sendPaintRectMessage(clipRect);
                }
            } else {
                setBusy(true);
            }
        }

        if (!overlay.isAnimating()) {
            overlay.onDraw(canvas);
            overlay.onDrawOverlay(canvas);
        }

        // Runs once on the first full draw after a document becomes ready. It enables scrollbars
        // and, unless dirty is set, shows toolbars according to the preference (default true). It
        // also records the file as recent.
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

        // A deferred redraw waits until any fling has finished.
        if (pendingRedraw && scroller.isFinished()) {
            pendingRedraw = false;
            applyPendingRedraw();
        }
        ReaderFileUtils.doNothing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter's range are ignored.
        if (position < 0 || position >= searchAdapter.getCount()) {
            return;
        }
        SearchEntry entry = searchAdapter.getEntry(position);
        switch (entry.getType()) {
            // An entry of type 3 is followed by entries of type 4 for the same page. The run of
            // those is collected up to the first entry of another type or page, and all are sent
            // together. A header with no results sends nothing, but it still becomes the current
            // index.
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
                // A single result is sent and highlighted as the selected row.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The search key is always consumed, even when the bar is already shown or reflow mode
        // prevents showing it.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (!isSearchActive() && !isReflowMode()) {
                ((GaaihoViewerActivity) getContext()).showSearchBar();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        new StringBuilder()
                .append("pageview onSizeChanged: (").append(w)
                .append(", ").append(h)
                .append("), old(").append(oldW)
                .append(", ").append(oldH).append(")");
        ReaderFileUtils.doNothing();
        // Zero or negative sizes are ignored. While the activity is paused, the size is handed to
        // the activity to apply later.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (((GaaihoViewerActivity) getContext()).isPaused()) {
            ((GaaihoViewerActivity) getContext()).savePendingSize(w, h, oldW, oldH);
            return;
        }
        // An unchanged size does not trigger a new layout.
        if (viewWidth == w && viewHeight == h) {
            return;
        }
        viewWidth = w;
        viewHeight = h;

        // The first usable size creates the native window at that size. If creation returns 0, the
        // activity finishes.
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
            overlay.onReset();
            resetScaleState();
            layoutPending.set(true);
            Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
            if (renderHandler != null) {
                ((GaaihoViewerActivity) getContext()).scrollPage(false);
                cancelPendingMessages();
                // Layout hints are reset only when no progress indicator is showing.
                boolean resetHints = !((GaaihoViewerActivity) getContext()).isProgressShowing();
                Message msg = renderHandler.obtainMessage();
                msg.obj = resetHints;
                msg.what = 13;
                sendMessage(renderHandler, msg, resetHints);
            } else {
                // With no render handler, nothing would carry out the layout, so the pending flag
                // is cleared again.
                layoutPending.set(false);
            }
            prevPage = nextPage;
            invalidateOnUi();
            ((GaaihoViewerActivity) getContext()).updateDocLayout(true);
            ((GaaihoViewerActivity) getContext()).layoutPageCounter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The long-touch drag state is cleared on up or cancel before any early return, so it
        // never carries over into the next gesture.
        if (m_bWillFling) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                m_bWillFling = false;
                ptMouseLongTouch = null;
            }
        }
        if (pageLayout == null) {
            return true;
        }

        // The document layout and then the overlay get the first chance to consume the event. The
        // overlay is skipped while it is animating.
        if (((GaaihoViewerActivity) getContext()).docLayout.handleTouch(event)) {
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
            if (!overlay.isAnimating()) {
                if (overlay.onTouchEvent(event))
                    return true;
            }

            if (!isReflowMode()) {
                // defaultZoomMode is used here as a 1-based index, so a value of 0 would fall
                // outside the map.
                switch (ViewModeSwitchMap.modeOrdinalMap[defaultZoomMode - 1]) {
                    case 1:
                    case 2:
                    case 3:
                        if (event.getPointerCount() == 1) {
                            switch (event.getAction()) {
                                case 0:
                                    m_bWillFling = false;
                                    ptMouseLongTouch = null;
                                    float x = event.getX();
                                    float y = event.getY();
                                    int x3 = Math.round(x) + getScrollX();
                                    int y3 = Math.round(y) + getScrollY();
                                    // Screen coordinates plus the scroll offset give content
                                    // coordinates. A long-touch start is remembered only when it
                                    // lands on a page.
                                    if (pageAt(x3, y3) >= 0) {
                                        ptMouseLongTouch = new PointF();
                                        ptMouseLongTouch.x = x;
                                        ptMouseLongTouch.y = y;
                                    }
                                    gestureDetector.onTouchEvent(event);
                                    handled = true;
                                    break;
                                case 1:
                                case 3:
                                    m_bWillFling = false;
                                    ptMouseLongTouch = null;
                                    break;
                                case 2:
                                    if (ptMouseLongTouch != null && !m_bWillFling) {
                                        ViewConfiguration vc = ViewConfiguration.get(getContext());
                                        PointF pt2 = new PointF();
                                        pt2.x = event.getX();
                                        pt2.y = event.getY();
                                        // Once the finger moves beyond the touch slop, one message
                                        // 62 is sent with the page index and the point in page
                                        // space. Any queued 62 is removed first. m_bWillFling then
                                        // keeps further moves of this gesture away from the
                                        // gesture detector.
                                        if (ReaderFileUtils.distance(pt2, ptMouseLongTouch) >= vc.getScaledTouchSlop()) {
                                            int x4 = Math.round(ptMouseLongTouch.x) + getScrollX();
                                            int y4 = Math.round(ptMouseLongTouch.y) + getScrollY();
                                            int pageIdx = pageAt(x4, y4);
                                            if (pageIdx >= 0) {
                                                Point pt = pagePointAt(pageIdx, x4, y4);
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
                                                    m_bWillFling = true;
                                                }
                                                // The start point is cleared whether or not a
                                                // message was sent, so the drag is acted on at most
                                                // once per gesture.
                                                ptMouseLongTouch = null;
                                            } else {
                                                ptMouseLongTouch = null;
                                            }
                                        }
                                    }
                                    if (!m_bWillFling)
                                        gestureDetector.onTouchEvent(event);
                                    handled = true;
                                    break;
                            }
                        }
                        break;
                    case 4:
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
                    case 9:
                        // A single-finger tap that ends on a page is handled and switches the view
                        // to continuous mode. Every event in this mode is consumed, even off a
                        // page.
                        if (event.getPointerCount() == 1 && event.getAction() == 1) {
                            int x3 = (int) event.getX() + getScrollX();
                            int y3 = (int) event.getY() + getScrollY();
                            int pageIdx = pageAt(x3, y3);
                            if (pageIdx >= 0) {
                                Point pt = pagePointAt(pageIdx, x3, y3);
                                handleTapOnPage(pageIdx, pt);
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
                // A new touch stops a running fling immediately.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case 2: // MotionEvent.ACTION_MOVE
                if (n > 1) {
                    if (displayMode != ViewMode2.REFLOW_TEXT) {
                        // Multi-finger moves are not consumed while a fling is still running,
                        // except in reflow mode.
                        if (!scroller.isFinished()) {
                            return false;
                        }
                    }
                    // Pinch zoom applies only when the read mode is not NORMAL and the display is
                    // not reflow text.
                    if (displayMode != ViewMode2.REFLOW_TEXT && ((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.NORMAL) {
                        if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.SPLIT) {
                            ((GaaihoViewerActivity) getContext()).hideToolbars(false);
                        }
                        ((GaaihoViewerActivity) getContext()).hidePageCounter(false);
                        animStartOffset = SystemClock.uptimeMillis();

                        Point pt1 = new Point((int) x1, (int) y1);
                        Point pt2 = new Point((int) x2, (int) y2);

                        // When the fingers are nearly aligned on one axis (under 10 px apart) and
                        // either one jumped more than 50 px, the last points are reset to the
                        // current ones.
                        if (Math.abs(pt2.x - pt1.x) < 10 || Math.abs(pt2.y - pt1.y) < 10) {
                            if (Math.abs(pt1.x - lastPoint1.x) > 50 || Math.abs(pt2.x - lastPoint2.x) > 50
                                    || Math.abs(pt1.y - lastPoint1.y) > 50 || Math.abs(pt2.y - lastPoint2.y) > 50) {
                                lastPoint1.set(pt1.x, pt1.y);
                                lastPoint2.set(pt2.x, pt2.y);
                            }
                        }

                        float disCur = ReaderFileUtils.distance(pt1, pt2);
                        float diff = disCur - prevPinchDistance;

                        // Changes under 5 px are ignored, and prevPinchDistance is left as is.
                        // Slow movement therefore builds up until it passes 5 px instead of being
                        // lost as jitter.
                        if (Math.abs(diff) < 5.0F) {
                            // nothing
                        } else {
                            // Pinch step as a fraction of the last applied distance. For example,
                            // prevPinchDistance 200 and disCur 240 give diff 40 and scaleDiff 0.2,
                            // so spreading the fingers takes the shown zoom 1.5 to 1.8. Pinching
                            // to 160 gives 1.5 × 0.8 = 1.2.
                            float scaleDiff = Math.abs(diff) / prevPinchDistance / 1.0F;
                            Point pt3 = new Point();
                            pt3.set((pinchPoint1.x + pinchPoint2.x) / 2,
                                    (pinchPoint1.y + pinchPoint2.y) / 2);
                            float scaleTo = 0.0F;
                            if (diff > 0.0F) {
                                zoomingIn = false;
                                // While the fingers are down, zoom may overshoot maxZoom2 by 10%,
                                // and may go below minZoom by the same factor. Once the shown zoom
                                // reaches that bound, scaleTo stays 0 and the frame is not
                                // changed.
                                if (pinchStartZoom2 < maxZoom2 * 1.1F) {
                                    // The step is applied to pinchStartZoom2, the zoom last drawn
                                    // on screen, which onDraw updates after each scaled frame.
                                    // Moves that arrive before the next draw all start from the
                                    // same base.
                                    scaleTo = Math.min(pinchStartZoom2 * (1.0F + scaleDiff), maxZoom2 * 1.1F);
                                }
                            } else if (diff < 0.0F) {
                                zoomingIn = true;
                                if (pinchStartZoom2 > minZoom / 1.1F) {
                                    scaleTo = Math.max(pinchStartZoom2 * (1.0F - scaleDiff), minZoom / 1.1F);
                                }
                            }

                            if (scaleTo != 0.0F) {
                                new StringBuilder()
                                        .append("    disCur=").append(disCur)
                                        .append(", diff=").append(diff)
                                        .append(", scaleDiff=").append(scaleDiff)
                                        .append(", m_fPrevPinchDistance=").append(prevPinchDistance)
                                        .append(", m_fCurrentZoomOnScreen=").append(pinchStartZoom2)
                                        .append(", scaleTo=").append(scaleTo);
                                ReaderFileUtils.doNothing();
                                setHorizontalScrollBarEnabled(false);
                                setVerticalScrollBarEnabled(false);
                                overlay.onReset();
                                resetScaleState();
                                scaleFactor = scaleTo;
                                // The zoom anchor is the midpoint of the points recorded at
                                // ACTION_POINTER_DOWN, not the fingers' current positions.
                                downX = (float) pt3.x;
                                downY = (float) pt3.y;
                                invalidate();
                            }
                            lastPoint1.set(pt1.x, pt1.y);
                            lastPoint2.set(pt2.x, pt2.y);
                            prevPinchDistance = disCur;
                        }
                    }
                }
                break;
            case 5: // MotionEvent.ACTION_POINTER_DOWN
                // Only the first two pointers start or end a pinch.
                if (index == 0 || 1 == index) {
                    if (((GaaihoViewerActivity) getContext()).getViewMode() != ReadMode.NORMAL &&
                            displayMode != ViewMode2.REFLOW_TEXT) {
                        pinchPoint1.set((int) x1, (int) y1);
                        pinchPoint2.set((int) x2, (int) y2);
                        prevPinchDistance = ReaderFileUtils.distance(pinchPoint1, pinchPoint2);
                        pinching.set(true);
                        // The pinch starts at the zoom already shown, so the first frame draws no
                        // change.
                        scaleFactor = pinchStartZoom2;
                    }
                }
                break;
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
                            // Ends the pinch. When the shown zoom lies outside [minZoom,
                            // maxZoom2], the cached scaled bitmap is released. A layout pass is
                            // then requested and any saved scroll position is restored.
                            if (pinchStartZoom2 > maxZoom2) {
                                scaleTo = maxZoom2;
                            } else if (pinchStartZoom2 < minZoom) {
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
        // Stops the scroller at once without moving to its final position, and hides the
        // scrollbars.
        scroller.forceFinished(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public final boolean isReflowMode() {
        return displayMode == ViewMode2.REFLOW_TEXT;
    }

    public final boolean isRendering() {
        return animating.get() || pinching.get() || zooming;
    }

    public final boolean isIdle() {
        // True when idleFlag is not set.
        return !idleFlag.get();
    }

    public final ViewMode2 getDisplayMode() {
        return displayMode;
    }

    public final long getLastTouchTime() {
        return animStartOffset;
    }

    public final Bitmap captureBitmap() {
        Canvas canvas;
        Bitmap result;

        // If the first visible page has no frame yet, the whole page is rendered on its own.
        // Otherwise the current viewport is copied from tiles.
        if (pageLayout.getFrameAt(firstVisiblePage) == null) {
            result = createPageBitmap(firstVisiblePage);
        } else {
            Rect visRect = new Rect(0, 0, viewWidth, viewHeight);
            visRect.offset(getScrollX(), getScrollY());

            Bitmap pageBitmap = null;
            try {
                // RGB_565 halves memory compared with ARGB_8888. After an OutOfMemoryError,
                // offscreen bitmaps are released and the allocation is tried once more. If both
                // attempts fail, the method returns null.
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
                // Shifts drawing so that the viewport's content coordinates land at the bitmap
                // origin.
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
                    // Pages with no tiles in the rectangle get a plain background fill.
                    if (noTiles == null) {
                        fillPageBackground(canvas, frameRect);
                    } else {
                        for (int ti = 0; ti < noTiles.length; ++ti) {
                            drawTile(canvas, pi, frameRect, noTiles[ti], true);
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

    public final void requestPageRefresh2() {
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        // Does nothing when the activity has no render handler.
        if (renderHandler != null) {
            Message msg = renderHandler.obtainMessage();
            msg.what = 63;
            sendMessage(renderHandler, msg, true);
        }
    }

    public final void testNullMessage() {
        J2N_testNullMessage(docHandle);
        notifyWaiters();
    }

}
