package com.velvivex.Gaaiho.Reader;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationsPanel;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageView extends View implements
        Animation.AnimationListener,
        AdapterView.OnItemClickListener {

    private static final long ANIM_DURATION_LONG  = 500L;

    private static int COLOR_BACKGROUND = -658116;
    private static int DARK_COLOR = -11801733;
    private static int RED_COLOR = -65536;
    private static float MAX_ZOOM = 100.0f;
    private static int BLACK_COLOR = -16777216;
    private static float TEXT_SIZE = 12.0f;

    int viewHeight;
    private PageCache pageLayout;
    private long lastScrollTimeY;

    /** List view to show search results. */
    ListView listView;

    private float downX;
    private float downY;
    private float scaleFactor;

    String documentKey;
    int viewWidth;

    View searchPanel = null;

    /** Adapter for search results. */
    SearchResultsAdapter searchAdapter = null;

    int pendingLoadCount = 0;

    private String searchQuery = null;

    private int busyState = 3;

    /** Number of search results for last search. */
    int searchResultCount = 0;

    private int defaultZoomMode = ViewMode.PAGE_MODE_DEFAULT;
    private int fallbackZoomMode = ViewMode.PAGE_MODE_THUMBNAILS_DISPLAY;
    private boolean longPressBusy = false;
    private boolean isPinching = false;
    private boolean flinging = false;
    private PointF lastTouchPoint = null;

    private long docHandle = 0L;
    private long avDocHandle = 0L;

    private ViewMode2 displayMode = ViewMode2.FIT_TO_SCREEN;
    private ViewMode2 pendingDisplayMode = ViewMode2.FIT_TO_SCREEN;

    private boolean docClosed = false;

    private String documentPassword = null;

    private int currentPage2 = 0;

    private String docName = null;

    private boolean isScrolling = false;
    private boolean pagingBackward = false;
    private boolean pagingForward = false;
    private boolean visiblePagesDirty = false;

    private int contentWidth = 0;
    private int contentHeight = 0;

    AtomicBoolean drawPending = new AtomicBoolean(false);

    private long lastScrollTimeX = 0L;

    private float minScale;
    private float currentScale;
    private float fitScale;

    private AtomicBoolean layoutPending;

    private long animStart;
    private long animDuration;

    private AtomicBoolean nightModePending;
    private AtomicBoolean redrawFlag;

    private int pageCount;
    /**
     * firstVisiblePage and lastVisiblePage form an inclusive range; loops use <= and release calls
     * pass lastVisiblePage + 1.
     */
    private int firstVisiblePage;
    private int lastVisiblePage;

    private AtomicBoolean animating;

    private long animStartOffset;

    public PageMode interactionTool;

    private Scroller scroller;

    public DrawTool renderer;

    /**
     * Shows nothing unless checkAvailable(true) returns true.
     */
    public final void showAnnotMenu(PdfDrawingAnnot pdfannot) {
        boolean hasflag = checkAvailable(true);

        if (hasflag) {
            Context context = this.getContext();
            String[] opacityChoices = new String[]{
                    context.getString(2131230733),
                    context.getString(2131230734),
                    context.getString(2131230735),
                    context.getString(2131230732)
            };
            int selectedIndex = -1;
            double opacity = pdfannot.getOpacity();
            // Opacity within one unit of 25, 50 or 75 selects choice 0, 1 or 2, and anything above
            // 99 selects choice 3. Any other value leaves -1, so no choice is preselected; for
            // example 50.4 gives 1 and 60 gives -1. The bands must stay in step with the order of
            // opacityChoices.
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
            builder.setTitleRes(2131230736);
            DrawingOpacityDialogListener opacityListener = new DrawingOpacityDialogListener(this, pdfannot);
            builder.setChoices(opacityChoices, selectedIndex, opacityListener);
            builder.setCancelListener(new ShapeCancelRefreshListener(this));
            builder.show();
        }
    }

    public final void handleAnnotPanel(AnnotationsPanel annotationspanel) {

        int moderesult = interactionTool.getModeType();

        if (moderesult == 1) {
            postLayout(true);
        }

        DebugLog.trace();

        if (((GaaihoViewerActivity) getContext()).getWorkHandler() != null) {

            // If a request of this kind is already queued, the call does nothing; the
            // BoaStartAltRunnable is posted only when a new message goes out.
            if (!((GaaihoViewerActivity) getContext()).getWorkHandler().hasMessages(40)) {
                BOAView boaview = annotationspanel.getBoaView();
                if (boaview != null) {
                    ((GaaihoViewerActivity) getContext()).runOnUiThread(new BoaStartAltRunnable(this, boaview));
                }
                Message m = ((GaaihoViewerActivity) getContext()).getWorkHandler().obtainMessage();
                m.what = 40;
                m.obj = annotationspanel;

                ((GaaihoViewerActivity) getContext()).getWorkHandler().sendMessage(m);
            }
        }
    }

    public final void startSearch(String query) {
        // An empty query is ignored. Repeating the last query restarts the search only when the
        // adapter holds no entries; searchAdapter is only read in that case.
        if (query.length() > 0 && (searchQuery == null || searchQuery.compareTo(query) != 0 || searchAdapter.getCount() <= 0)) {
            Handler handler = ((GaaihoViewerActivity) getContext()).getWorkHandler();
            if (handler != null) {
                // Queued search steps are removed before cancelSearch so that results of the old
                // query are not applied after the restart.
                handler.removeMessages(35);
                handler.removeMessages(36);
            }
            cancelSearch();
            showSearchResults(false);
            searchQuery = query;
            pendingLoadCount = 0;
            // The adapter restarts with a single entry at index 0, and the count label restarts at
            // 0.
            SearchEntry entry = new SearchEntry(1);
            entry.setIndex(pendingLoadCount);
            searchAdapter.clearEntries();
            searchAdapter.addEntry(entry);
            searchAdapter.notifyDataSetChanged();
            searchPanel.findViewById(2131034453).setEnabled(false);
            searchPanel.findViewById(2131034448).setEnabled(false);
            searchPanel.findViewById(2131034452).setEnabled(true);
            showSearchProgress(true);
            searchResultCount = 0;
            ((TextView) searchPanel.findViewById(2131034446)).setText(String.format("%d", Integer.valueOf(searchResultCount)));
            continueSearch();
        }
    }

    public final void postAction(String title, int level) {

        DebugLog.trace();
        if (((GaaihoViewerActivity) getContext()).getWorkHandler() != null) {
            cancelPendingMessages();
            PageViewDestLink m = new PageViewDestLink();
            m.title = title;
            m.level = level;
            m.destInfo = null;
            Message n = ((GaaihoViewerActivity) getContext()).getWorkHandler().obtainMessage();
            n.what = 47;
            n.obj = m;
            ((GaaihoViewerActivity) getContext()).getWorkHandler().sendMessage(n);
        }
    }

    public final void refreshLayout(boolean flag) {

        updateAnnotation();
        resetTiles();
        sendLayoutMessage();
        createTileCache();
        scrollToSavedPosition();
        J2N_sizeChanged(docHandle, viewWidth, viewHeight);

        if (displayMode == ViewMode2.CONTINU0US) {
            // Release ranges end exclusive, hence lastVisiblePage + 1. Continuous mode releases
            // every page.
            pageLayout.releaseRange(0, pageCount);
        } else {
            pageLayout.releaseRange(firstVisiblePage, lastVisiblePage + 1);
        }

        if (flag) {
            notifyWaiters();
        }

        // Cleared last, so taps keep being ignored until the whole relayout above has been issued.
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

    public final boolean handleTap(float f, float f1) {
        // While a layout is pending or the view is busy, taps are reported as consumed but do
        // nothing.
        if (layoutPending.get()) {
            return true;
        }
        if (!isIdle()) {
            return true;
        }
        boolean annotHandled = false;

        if (!isReflowMode()) {
            int moderesult = interactionTool.getModeType();

            if (moderesult == 1) {
                PdfAnnot pdfannot = ((AnnotationTouchMode) interactionTool).getSelectedAnnot();
                if (pdfannot != null) {
                    // Types 6 to 10 are handled as PdfDrawingAnnot. A modified one makes the tap
                    // end editing through postLayout and consumes the tap.
                    switch (pdfannot.getAnnotType()) {
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            if (((PdfDrawingAnnot) pdfannot).isModified()) {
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
                // Converts the tap from view to content coordinates, then to page-local ones. For
                // example a tap at (100, 40) with scroll (0, 1200) on a page whose rect starts at
                // (20, 1000) gives (80, 240).
                int px = getScrollX() + Math.round(f);
                int py = getScrollY() + Math.round(f1);

                // Only visible pages are tested, and the first page containing the point wins.
                for (int p = firstVisiblePage; p <= lastVisiblePage; p++) {
                    Rect pageRect = pageLayout.getPageRect(p);
                    if (pageRect != null && pageRect.contains(px, py)) {
                        page = p;
                        px -= pageRect.left;
                        py -= pageRect.top;
                        break;
                    }
                }
                if (page >= 0 && J2N_hitTest(docHandle, page, px, py)) {
                    DebugLog.trace();

                    if (((GaaihoViewerActivity) getContext()).getWorkHandler() != null) {
                        cancelPendingMessages();
                        Message msg23 = ((GaaihoViewerActivity) getContext()).getWorkHandler().obtainMessage();
                        msg23.what = 23;
                        msg23.arg1 = page;
                        msg23.arg2 = 1;
                        msg23.obj = new Point(px, py);
                        ((GaaihoViewerActivity) getContext()).getWorkHandler().sendMessage(msg23);
                    }
                    annotHandled = true;
                }

            }
        }

        // With nothing hit, a tap outside view mode resets the tool; in view mode it goes to edge
        // navigation.
        if (!annotHandled) {
            if (!interactionTool.isViewMode()) {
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

    @Override
    public void computeScroll() {

        // Runs each frame while the Scroller is active. Each offset is the scroller target minus
        // the current scroll, so scrollBy lands exactly on the scroller position; a positive y
        // means moving down the document.
        if (scroller.computeScrollOffset()) {

            int xOffset = scroller.getCurrX() - getScrollX();
            int yOffset = scroller.getCurrY() - getScrollY();

            new StringBuilder("computeScroll x = ").append(xOffset).append(", y = ").append(yOffset);
            DebugLog.trace();
            setBusy(true);
            scrollBy(xOffset, yOffset);

            if (yOffset != 0) {
                updateVisiblePages(yOffset > 0);
            }

            if (((GaaihoViewerActivity) getContext()).getReadMode() != ReadMode.FULL_SCREEN) {
                ((GaaihoViewerActivity) getContext()).showToolbars(false);
            }
            ((GaaihoViewerActivity) getContext()).updatePageNumber();
            ((GaaihoViewerActivity) getContext()).showBottomBar(false);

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
     * The two arguments are used as a position, not a speed. Adding the scroll offset gives a
     * content point, and the scale animation starts only if that point lies on a visible page.
     * Nothing happens in REFLOW_TEXT or while the scroller is still running.
     */
    public final void handleFling(float velocityX, float velocityY) {

        if (((GaaihoViewerActivity) getContext()).getReadMode() != ReadMode.FULL_SCREEN) {
            ((GaaihoViewerActivity) getContext()).showToolbars(false);
        }

        ((GaaihoViewerActivity) getContext()).showSidePanel(false);

        if (displayMode != ViewMode2.REFLOW_TEXT && scroller.isFinished()) {

            int viewX = Math.round(velocityX) + getScrollX();
            int viewY = Math.round(velocityY) + getScrollY();
            boolean allEmpty = true;

            for (int p = firstVisiblePage; p <= lastVisiblePage; p++) {
                Rect mapRect = pageLayout.getPageRect(p);
                if (mapRect != null && mapRect.contains(viewX, viewY)) {
                    allEmpty = false;
                    break;
                }
            }

            // The scale animation only starts when the point lies on a visible page.
            if (!allEmpty) {
                interactionTool.cancel();
                updateScale();
                // Toggles between scales. If the current scale is more than 0.01 above minScale,
                // animate down to minScale; otherwise animate to fitScale. For example
                // currentScale 2.0 and minScale 1.0 give scaleFactor 0.5.
                if ((currentScale - minScale) > 0.01) {
                    scaleFactor = minScale / currentScale;
                } else {
                    scaleFactor = fitScale / currentScale;
                }
                animating.set(true);
                // The tap position is kept as the anchor of the animation, which runs for
                // ANIM_DURATION_LONG from uptimeMillis; invalidate starts the frames.
                downX = velocityX;
                downY = velocityY;
                animStart = SystemClock.uptimeMillis();
                animDuration = ANIM_DURATION_LONG;
                this.invalidate();
            }
        }
    }

    public final void rotate(int rotation) {
        updateAnnotation();
        // Unlike refreshLayout, rotation drops the whole page cache, not only a range of pages.
        pageLayout.clear();
        sendLayoutMessage();
        scrollToSavedPosition();
        J2N_rotate(docHandle, rotation);
        notifyWaiters();
        layoutPending.set(false);
    }

    public final void doLongPress(int page, int px, int py) {
        boolean value = false;
        // defaultZoomMode indexes the map with an offset of 1, so it must be at least 1. The flag
        // chosen here is set only for the length of the native call.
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

        // If the native long press is not handled, the point and page go to a UI task.
        if (!value) {
            Point point = new Point(px, py);
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewStartTask(this, point, page));
        }
    }

    public final void gotoAnnot(int page, long rectHandle, long bihead) {
        // Needs a page of 0 or more and at least one nonzero handle.
        if (page >= 0 && (rectHandle != 0 || bihead != 0)) {
            J2N_gotoAnnot(docHandle, page, rectHandle, bihead);
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewMenuRefreshTask(this));
        }
    }

    public final void postAnnotOpacity(int page, long rectHandle, long bihead, double opacity) {

        DebugLog.trace();
        if (((GaaihoViewerActivity) getContext()).getWorkHandler() != null) {
            cancelPendingMessages();
            DestScaleInfo scaleInfo = new DestScaleInfo();
            scaleInfo.pageIndex = page;
            scaleInfo.start = rectHandle;
            scaleInfo.end = bihead;
            scaleInfo.scale = opacity;
            Message msgopacity = ((GaaihoViewerActivity) getContext()).getWorkHandler().obtainMessage();
            msgopacity.what = 31;
            msgopacity.obj = scaleInfo;
            ((GaaihoViewerActivity) getContext()).getWorkHandler().sendMessage(msgopacity);
        }
    }

    public final void resizeAnnot(int page, long rectHandle, long bihead, int x, int y, int mid, int large) {
        J2N_annotResize(docHandle, page, rectHandle, bihead, x, y, mid, large);
    }

    public final void showActionInfo(long actionHandle, long ownerHandle) {
        new StringBuilder("----Action:a is ").append(actionHandle).append(", b is ").append(ownerHandle);
        DebugLog.trace();
        ActionInfo actinfo = (ActionInfo) J2N_getActionInfo(actionHandle, ownerHandle);

        if (actinfo != null) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new PageViewActionTask(this, actinfo));
        }

    }

    public final void showAnnotPanel(AnnotationsPanel annotationspanel) {
        DebugLog.trace();
        annotationspanel.loadAnnots(docHandle);
        BOAView boaview = annotationspanel.getBoaView();
        if (boaview != null) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new BoaStopAltRunnable(this, boaview));
        }
    }

    public final void showAttachment(String attachName, int action) {

        if (attachName != null) {
            Handler handler = ((GaaihoViewerActivity) getContext()).getWorkHandler();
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

    public final void postNightMode(boolean dark) {
        Handler handler = ((GaaihoViewerActivity) getContext()).getWorkHandler();
        if (handler != null) {

            cancelPendingMessages();

            // Only turning dark sets the pending flag; setNightMode(true) clears it after
            // notifying waiters.
            if (dark) {
                nightModePending.set(true);
            }

            Message msgNight = handler.obtainMessage();
            msgNight.what = 17;
            msgNight.obj = dark;
            dispatchMessage(handler, msgNight, dark);
        }
    }

    /**
     * In modes other than FIT_TO_SCREEN and REFLOW_TEXT every drag goes through. In those two
     * modes a drag counts as one-directional when one component is more than six times the other;
     * for example dx = 70 and dy = 10 is horizontal because 70 > 60. A horizontal drag with dx < 0
     * at scrollX 0 is then rejected and returns false. Returns true only when the view actually
     * moved.
     */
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


            // Keeps scroll within 0 to content size minus view size. The lower-bound check runs
            // second, so it wins when content is smaller than the view: with content 800, view
            // 1000, scrollX 0 and dx 50, the first clamp gives -200 and the second gives 0.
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

                // Small diagonal moves, where either component is under 50, are snapped to one
                // axis when one component is more than twice the other. Only updateScrollTrend
                // sees the snapped values; scrollBy below still uses both deltas. For example (30,
                // 10) reports the trend (30, 0) but scrolls by (30, 10).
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

                // Per-axis timestamps are recorded only in these two modes, and only for an axis
                // that really moved after clamping.
                if (displayMode == ViewMode2.FIT_TO_SCREEN || displayMode == ViewMode2.REFLOW_TEXT) {
                    long currentTime = SystemClock.uptimeMillis();

                    if (deltaX != 0) {
                        lastScrollTimeX = currentTime;
                    }
                    if (deltaY != 0) {
                        lastScrollTimeY = currentTime;
                    }
                }

                setBusy(true);
                scrollBy(deltaX, deltaY);

                if (deltaY != 0) {
                    updateVisiblePages(deltaY > 0);
                }

                if (((GaaihoViewerActivity) getContext()).getReadMode() != ReadMode.FULL_SCREEN) {
                    ((GaaihoViewerActivity) getContext()).showToolbars(false);
                }

                ((GaaihoViewerActivity) getContext()).updatePageNumber();
                ((GaaihoViewerActivity) getContext()).showBottomBar(false);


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
        boolean value = false;

        // Before KITKAT any path counts as writable. On later versions a path matches an app
        // external files directory when its string starts with that directory's absolute path. The
        // loop stops at the first null entry, which is what an unavailable volume gives. Otherwise
        // File.canWrite decides.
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
        return currentPage2;
    }

    /**
     * Takes content coordinates and returns -1 when no visible page contains the point.
     */
    public final int pageAt(int px, int py) {
        int pageIndex = -1;
        for (int p = firstVisiblePage; p <= lastVisiblePage; ++p) {
            Rect mapRect = pageLayout.getPageRect(p);

            if (mapRect != null && mapRect.contains(px, py)) {
                pageIndex = p;
                break;
            }
        }

        return pageIndex;
    }

    public final Rect getPageRect(int page) {
        Rect rect = pageLayout.getPageRect(page);
        return rect == null ? null : rect;
    }

    public final void markupTextSelect(int page, int stride, int left) {
        isPinching = true;
        J2N_markupTextSelect(docHandle, page, stride, left);
        isPinching = false;
    }

    public final void setAnnotOpacity(int page, long testInt, long htwmaxHandle, double rcA) {
        DebugLog.trace();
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

        String path = ((GaaihoViewerActivity) getContext()).attachmentDir;
        J2N_openPortfolioAttach(docHandle, fileName, path, viewMode);
    }

    public final void setNightMode(boolean night) {
        DebugLog.trace();

        // Turning night on drops offscreen bitmaps and invalidates the visible tiles; turning it
        // off resets all tiles.
        if (night) {
            releaseOffscreenBitmaps();
            for (int p = firstVisiblePage; p <= lastVisiblePage; ++p) {
                PageTiles tile = pageLayout.getTiles(p);
                if (tile != null) {
                    tile.invalidateTiles();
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

    public final void postSearchIndex(int index) {
        DebugLog.trace();
        Handler handler = ((GaaihoViewerActivity) getContext()).getWorkHandler();
        if (handler != null) {

            cancelPendingMessages();

            Message msg = handler.obtainMessage();
            msg.what = 44;
            msg.arg1 = index;
            handler.sendMessage(msg);
        }
    }

    public final void scrollPreviousPage(boolean restorePosition) {
        switch (PageViewSwitchMap.displayModeMap[displayMode.ordinal()]) {
            case 1:
                // Scrolls one viewport height through scrollByDelta, so it stops at the top edge.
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

        ((GaaihoViewerActivity) getContext()).updatePageNumber();
    }

    /**
     * Returns lastVisiblePage only when the document's last page is visible and the view is
     * scrolled to the bottom; otherwise returns firstVisiblePage. For example with 10 pages,
     * lastVisiblePage 9 and the bottom reached, it returns 9.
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

        ((GaaihoViewerActivity) getContext()).updatePageNumber();
    }

    /**
     * Zero strength keeps fading edges from being drawn.
     */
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
        return currentScale;
    }

    public final void postPageJump(int page) {

        DebugLog.trace();
        Handler handler = ((GaaihoViewerActivity) getContext()).getWorkHandler();
        if (handler != null) {
            if (page > 0) {
                ((GaaihoViewerActivity) getContext()).showProgressDelayed(
                        0L, LayoutMode.PROGRESS);
            }

            // Only the latest jump stays queued. The progress indicator is shown only for pages
            // above 0.
            handler.removeMessages(55);
            cancelPendingMessages();

            Message msg = handler.obtainMessage();
            msg.what = 55;
            msg.arg1 = page;
            handler.sendMessage(msg);
        }
    }

    public final void zoom(boolean isZoomIn) {
        // Follows the same preparation order as refreshLayout before the native zoom, then redraws
        // on the UI thread.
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

    public final void saveDocument(int action) {

        DebugLog.trace();
        J2N_save(docHandle);

        // Action 1 posts the update task and then falls through to onSaved. Action 2 only calls
        // onSaved, on the calling thread. Other actions do nothing after the save.
        switch (action) {
            default:
                break;

            case 1:
                PageViewActivityUpdateTask m = new PageViewActivityUpdateTask(this);
                ((GaaihoViewerActivity) getContext()).runOnUiThread(m);
                // falls through
            case 2:
                ((GaaihoViewerActivity) getContext()).onSaved();
                break;
        }

    }

    /**
     * A tap always closes search and returns true. Otherwise the method returns false in reflow
     * mode, outside view mode, or when handleBack declines; only then does it close search and
     * return true.
     */
    public final boolean navigateByTap(boolean isTap) {
        boolean isMode = false;
        if (isTap) {

            if (isReflowMode()) {
                applyPendingSize();
            }

            if (!interactionTool.isViewMode()) {
                postLayout(true);
            }

            isMode = handleBack(isTap);
        } else if (isReflowMode()) {
            applyPendingSize();
            return isMode;
        } else if (!interactionTool.isViewMode()) {
            postLayout(true);
            return isMode;
        } else if (!handleBack(isTap)) {
            return isMode;
        }

        closeSearch();
        isMode = true;

        return isMode;
    }

    /**
     * After this pageLayout is null. Most methods here use it without a null check; only
     * releaseCache and releaseOffscreenBitmaps test it.
     */
    public final void releaseCache() {
        if (pageLayout != null) {
            pageLayout.clear();
        }

        pageLayout = null;
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it maps the mode to a renderer mode and
     * drops any fling and last touch point.
     */
    public final void setDisplayMode(int displayMode) {
        if (defaultZoomMode != displayMode) {
            defaultZoomMode = displayMode;
            switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
                case 4:
                    renderer.setMode(5);
                    break;
                case 5:
                    renderer.setMode(1);
                    break;
                case 6:
                    renderer.setMode(4);
                    break;
                case 7:
                    renderer.setMode(3);
                    break;
                case 8:
                    renderer.setMode(2);
                    break;
                default:
                    renderer.setMode(0);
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
     * Releases pages before and after the visible range, then keeps only the tiles of each visible
     * page that overlap the viewport.
     */
    public final void releaseOffscreenBitmaps() {
        if (pageLayout != null) {
            pageLayout.releaseRange(0, firstVisiblePage);
            pageLayout.releaseRange(lastVisiblePage + 1, pageCount);

            Rect viewport = new Rect(0, 0, viewWidth, viewHeight);
            viewport.offset(getScrollX(), getScrollY());

            for (int p = firstVisiblePage; p <= lastVisiblePage; ++p) {
                Rect pageRect = pageLayout.getPageRect(p);
                if (pageRect != null) {
                    // Rect.intersect rewrites its receiver, so the page rect is copied first to
                    // keep the layout's rect intact.
                    Rect visRect = new Rect(pageRect);
                    if (visRect.intersect(viewport)) {
                        int[] indices = pageLayout.getTileIndices(p, visRect);
                        pageLayout.getTiles(p).retainTiles(indices);
                    }
                }
            }

            System.gc();
        }
    }

    public final void setPageMode(int mode) {
        if (defaultZoomMode == mode) {
            return;
        }

        // PAGE_MODE_DEFAULT is always allowed; other modes need checkAvailable(true).
        boolean allowed = mode == ViewMode.PAGE_MODE_DEFAULT ? true : this.checkAvailable(true);

        if (allowed) {
            // Captured before setDisplayMode overwrites defaultZoomMode; the read-mode switch
            // below needs the previous value.
            int oldMode = defaultZoomMode;
            setDisplayMode(mode);

            switch (PageViewSwitchMap.viewModeMap[defaultZoomMode - 1]) {
                case 4:
                    // Modes mapping to cases 4 to 8 are remembered as the fallback mode.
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

            // Entering thumbnails switches to THUMBNAILS read mode, and leaving it switches to
            // FULL_SCREEN; other changes only refresh the toolbar.
            if (defaultZoomMode == ViewMode.PAGE_MODE_THUMBNAILS_DISPLAY) {
                ((GaaihoViewerActivity) getContext()).setReadMode(ReadMode.THUMBNAILS);
                ((GaaihoViewerActivity) getContext()).applyReadMode();
                ((GaaihoViewerActivity) getContext()).showSidePanel(false);
            } else if (oldMode == ViewMode.PAGE_MODE_THUMBNAILS_DISPLAY) {
                ((GaaihoViewerActivity) getContext()).setReadMode(ReadMode.FULL_SCREEN);
                ((GaaihoViewerActivity) getContext()).applyReadMode();
            } else {
                ((GaaihoViewerActivity) getContext()).refreshToolbar();
            }
        }
    }


}
