package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;
import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageView extends View implements Animation.AnimationListener, AdapterView.OnItemClickListener {
    public DrawTool renderer;
    public PageMode interactionTool;
    private static int HIGHLIGHT_COLOR = 0xFFF5F53C;
    private static int UNDERLINE_COLOR = 0xFF4BEB7B;
    private static int STRIKEOUT_COLOR = 0xFFFF0000;
    private static float defaultOpacity = 100f;
    private static int BLACK_COLOR = 0xFF000000;
    private static float defaultTextSize = 12f;
    String documentKey;
    private PageCache pageLayout;
    private long docHandle = 0;
    private long avDocHandle = 0;
    private float currentZoom;
    private float initialScale;
    private float minScale;
    private float maxScale;
    private float fitScale;
    private ZoomMode displayMode = ZoomMode.FIT_TO_SCREEN;
    private ZoomMode pendingDisplayMode = ZoomMode.FIT_TO_SCREEN;
    private boolean isLoading = false;
    private int permissionFlags = 0;
    private boolean modeFlag = false;
    QuickMenuPopup annotationMenu;
    private float minZoomRatio;
    private float maxZoomRatio;
    private float pinchStartZoom;
    AtomicBoolean busy = new AtomicBoolean(false);
    private int contentWidth = 0;
    private AtomicBoolean layoutPending;
    private AtomicBoolean gotoPending;
    private AtomicBoolean resizePending;
    private int contentHeight = 0;
    int savedScrollX = 0;
    int savedScrollY = 0;
    AtomicBoolean scrollPending = new AtomicBoolean(false);
    private ScrollDirection scrollDirection = ScrollDirection.DOWN;
    private int pageCount;
    private int firstVisiblePage;
    private int lastVisiblePage;
    private int currentPage;
    private AtomicBoolean animating;
    private long lastScrollTimeX = 0;
    private long lastScrollTimeY;
    private long animStartOffset;
    boolean pendingRedraw;
    private Scroller scroller;
    ListView listView;
    View searchPanel = null;
    private int busyState = 3;
    int currentSearchIndex = -1;
    int viewWidth, viewHeight;
    J2NComm.PDFFileInfo fileInfo;

    public final void loadFileInfo() {
        fileInfo = new J2NComm.PDFFileInfo();
        fileInfo.m_strFilePath = documentKey;
        // The UI task is posted only when the native call reports success.
        if (J2NComm.J2N_getFileInfo(docHandle, fileInfo)) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new FileInfoLoadedTask(this));
        }
    }

    public final void redrawNow() {
        sendRedrawMessage(true);
    }

    public final void redrawLater() {
        sendRedrawMessage(false);
    }

    public final void requestSave() {
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            // Queued work is cancelled before the save request, so the save is not delayed behind
            // it.
            cancelPendingMessages();
            Message saveDocMsg = renderHandler.obtainMessage();
            saveDocMsg.what = 22;
            renderHandler.sendMessage(saveDocMsg);
        }
    }

    public final void refreshHighlightOptions() {
        // Tiles are reset and the scroll restored before the new options reach the native side.
        resetTiles();
        scrollToSavedPosition();
        boolean bExtraOption3 = ReaderSettings.isExtraOptionThree();
        boolean bExtraOption4 = ReaderSettings.isExtraOptionFour();
        J2N_setHighlightOptions(docHandle, bExtraOption3, bExtraOption4);
    }

    public final void applyPendingMode() {
        ((GaaihoViewerActivity) getContext()).hideToolbars(false);
        // The toolbars are hidden before the pending mode is applied.
        setDisplayMode(pendingDisplayMode);
    }

    public final void saveRecentState() {
        ViewModeInfo viewInfo = new ViewModeInfo();
        viewInfo.mode = displayMode;
        viewInfo.scale = currentZoom;
        // The first visible page is stored, not currentPage.
        viewInfo.page = firstVisiblePage;
        viewInfo.scrollX = getScrollX();
        viewInfo.scrollY = getScrollY();
        RecentFilesTab.setRecentViewState(documentKey, viewInfo);
    }

    public final void refreshOnUi() {
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new UiRefreshTask(this));
    }

    public final void dismissAnnotationMenu() {
        if (annotationMenu != null) {
            annotationMenu.dismiss();
        }
    }

    public final void postLayoutTask() {
        post(new LayoutTask(this));
    }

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

    public final void highlightSelection() {
        if (!checkAvailable(true)) {
            postLayout(true);
        } else {
            // The stored color and opacity are used, falling back to the class defaults: an
            // opacity of 100 and the fixed colour per markup kind.
            int color = ReaderSettings.getPrefs().getInt("highlightColor", HIGHLIGHT_COLOR);
            float opacity = ReaderSettings.getPrefs().getFloat("highlightOpacity", defaultOpacity);
            createTextMarkup(color, opacity, 1);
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
            int color = ReaderSettings.getPrefs().getInt("underlineColor", UNDERLINE_COLOR);
            float opacity = ReaderSettings.getPrefs().getFloat("underlineOpacity", defaultOpacity);
            createTextMarkup(color, opacity, 2);
        }
    }

    public final void strikeSelection() {
        if (!checkAvailable(true)) {
            postLayout(true);
        } else {
            int color = ReaderSettings.getPrefs().getInt("strikeoutColor", STRIKEOUT_COLOR);
            float opacity = ReaderSettings.getPrefs().getFloat("strikeoutOpacity", defaultOpacity);
            createTextMarkup(color, opacity, 3);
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
     * The page's frame origin is subtracted, for example frame (40,300) and screen point (100,350)
     * give (60,50). The result is null when the page has no frame.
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

    /**
     * This shifts by adding the frame origin, for example frame (40,300) moves rect (10,10,20,20)
     * to (50,310,60,320). The result is null when the page has no frame.
     */
    public final Rect toPageRect(int pageno, Rect screenRect) {
        Rect frameRect = pageLayout.getFrameRect(pageno);
        if (frameRect == null) {
            return null;
        }
        Rect pageRect = new Rect(screenRect);
        pageRect.offset(frameRect.left, frameRect.top);
        return pageRect;
    }

    public final void destroyWindow() {
        J2N_destroyAVWindow(docHandle);
    }

    public final void setInitialScale(float scale) {
        initialScale = scale;
    }

    public final void startFling(float velocityX, float velocityY) {
        new StringBuilder("handleFling, velocityX=").append(velocityX).append(", velocityY=").append(velocityY);
        ReaderFileUtils.doNothing();
        // In fit-to-screen and reflow modes, a fast fling at the content edge turns the page
        // instead of scrolling. The speed must exceed 500 px/s on the dominant axis, and the last
        // fling on that axis must be more than 100 ms ago. For example, with viewWidth 1080 and
        // contentWidth 1080, scrollX is 0 and already at the right edge, so a left fling at -800
        // px/s goes to the next page.
        if (displayMode == ZoomMode.FIT_TO_SCREEN || displayMode == ZoomMode.REFLOW_TEXT) {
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
        // A fling that turned no page falls through to an ordinary fling, bounded to scroll
        // positions 0 through content size minus view size.
        int startX = getScrollX();
        int startY = getScrollY();
        int maxScrollX = contentWidth - viewWidth;
        int maxScrollY = contentHeight - viewHeight;
        setFlinging(true);
        // Velocities are negated because a finger moving left or up scrolls the content toward
        // larger offsets.
        updateScrollTrend((int) -velocityX, (int) -velocityY);
        ReaderFileUtils.doNothing();
        scroller.fling(startX, startY, (int) -velocityX, (int) -velocityY,
                0, maxScrollX, 0, maxScrollY);
        if (displayMode == ZoomMode.FIT_TO_SCREEN
                || displayMode == ZoomMode.REFLOW_TEXT) {
            // The timestamps are updated only in the page-turn modes. A second fling within 100 ms
            // of this one scrolls instead of turning a page.
            lastScrollTimeX = lastScrollTimeY = SystemClock.uptimeMillis();
        }
        dismissAnnotationMenu();
        pendingRedraw = true;
        invalidate();
    }

    public final void setZoomLevels(float zoom, float minZoom, float fitZoom, float maxZoom) {
        new StringBuilder("N2J -> setZoomLevels, old(").append(currentZoom).append(", [").append(minScale).append(", ").append(maxScale).append("]), new(").append(zoom).append(", [").append(minZoom).append(", ").append(maxZoom).append("])");
        ReaderFileUtils.doNothing();
        ZoomMode continuousMode = ZoomMode.CONTINU0US;
        currentZoom = zoom;
        minScale = minZoom;
        fitScale = fitZoom;
        maxScale = maxZoom;
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new ZoomLevelsChangedTask(this));
        // In reflow mode, the ratios and pinchStartZoom are left unchanged.
        if (isReflowMode()) {
            ((GaaihoViewerActivity) getContext()).runOnUiThread(new ReflowZoomTask(this));
            return;
        }
        pinchStartZoom = 1.0f;
        // The ratios are relative to the zoom just set. For example, zoom 2.0 with min 0.5 and max
        // 8.0 gives minZoomRatio 0.25 and maxZoomRatio 4.0, and pinchStartZoom restarts at 1.0.
        minZoomRatio = minScale / currentZoom;
        maxZoomRatio = maxScale / currentZoom;
    }

    public final void setPageRects(float zoom, int pageCount, int initialX, int initialY,
                                   int[] pageHeights, boolean isTemp, int flag) {
        new StringBuilder("N2J -> setPageRects, page count=").append(pageCount).append(", [").append(initialX).append(",").append(initialY).append("), old zoom=").append(currentZoom).append(", page's zoom=").append(zoom).append(", isTemp=").append(isTemp).append(", flag=").append(flag);
        ReaderFileUtils.doNothing();
        this.pageCount = pageCount;
        // While loading, the existing slots are kept and fillSlots works on top of them.
        if (!isLoading) {
            pageLayout.clearSlots();
        }
        pageLayout.fillSlots(pageCount, initialX, initialY, pageHeights, zoom, isTemp, flag);
        System.gc();
    }

    public final void gotoPage(int pageno) {
        new StringBuilder("PageView.sendGotoPageMessage page = ").append(pageno).append(" ..................");
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler == null
                || (displayMode == ZoomMode.REFLOW_TEXT && renderHandler.hasMessages(14))) {
            return;
        }
        postLayout(true);
        cancelPendingMessages();
        // The pending flag is set before the message is sent.
        gotoPending.set(true);
        // In fit-to-screen mode, the visible range jumps to the target immediately, so prefetching
        // centres on it before the render thread reports back.
        if (displayMode == ZoomMode.FIT_TO_SCREEN) {
            lastVisiblePage = pageno;
            firstVisiblePage = pageno;
        }
        if (displayMode == ZoomMode.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext()).applyLayoutMode(0L, LayoutMode.REFLOW);
        }
        Message gotoMsg = renderHandler.obtainMessage();
        gotoMsg.what = 14;
        gotoMsg.arg1 = pageno;
        renderHandler.sendMessage(gotoMsg);
    }

    public final void createTextSelectionAnnot(int selIndex, double opacity, int color) {
        // The selection is cleared only after the annotation has been created from it.
        J2N_selTextCreateAnnot(docHandle, selIndex, opacity, color);
        J2N_clearSelection(docHandle);
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new SelectionAnnotCreatedTask(this));
    }

    public final void prefetchTiles(int pivotPage, int pivotIndex) {
        new StringBuilder("handlePrefetchMessage ....... pivot:page ").append(pivotPage).append(", index ").append(pivotIndex).append("), trend=").append(scrollDirection);
        ReaderFileUtils.doNothing();
        if (isReflowMode() || isRenderStopped()) {
            return;
        }
        Tile[] tiles = pageLayout.collectTiles(pivotPage, pivotIndex, displayMode,
                scrollDirection);
        if (tiles != null) {
            // At most the first 15 collected tiles are queued. A tile on another page first
            // requests that page's cache.
            int count = Math.min(tiles.length, 15);
            for (int i = 0; i < count; i++) {
                Tile tile = tiles[i];
                int tilePage = tile.getPage();
                if (tilePage != pivotPage) {
                    requestPageCache(tilePage);
                }
                int tileIndex = pageLayout.getFrameAt(tilePage).indexOfTile(tile);
                // The handler is fetched for each tile. A tile is skipped, not retried, when there
                // is no handler.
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
        // Around the first visible page, pages ±1 to ±3 are cached and then prefetched. Pages ±4
        // to ±15 are only cached. Indices below 0 or past the last page are passed on unchecked.
        if (displayMode == ZoomMode.FIT_TO_SCREEN) {
            for (int offset = 1; offset <= 3; offset++) {
                requestPageCache(firstVisiblePage - offset);
                requestPageCache(firstVisiblePage + offset);
            }
            for (int offset = 1; offset <= 3; offset++) {
                requestPagePrefetch(firstVisiblePage - offset);
                requestPagePrefetch(firstVisiblePage + offset);
            }
            for (int offset = 4; offset <= 15; offset++) {
                requestPageCache(firstVisiblePage - offset);
                requestPageCache(firstVisiblePage + offset);
            }
        }
    }

    public final void setVisiblePages(int firstPage, int lastPage, int currentPage) {
        ReaderFileUtils.doNothing();
        // Reports arriving during a fling or while busy are ignored, so intermediate positions do
        // not overwrite the visible range.
        if (!scroller.isFinished() || busy.get()) {
            return;
        }
        new StringBuilder("\t\t [").append(firstPage).append(", ").append(lastPage).append("], curpage=").append(currentPage);
        ReaderFileUtils.doNothing();
        firstVisiblePage = firstPage;
        lastVisiblePage = lastPage;
        this.currentPage = currentPage;
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new VisiblePagesChangedTask(this));
    }

    public final void setScrollPos(int scrollX, int rangeX, int scrollY, int rangeY) {
        new StringBuilder("N2J -> setScrollPos, oldpos(").append(getScrollX()).append(",").append(getScrollY()).append("), newpos(").append(scrollX).append(",").append(scrollY).append("), oldRange=(").append(contentWidth).append(",").append(contentHeight).append("), newRange=(").append(rangeX).append(",").append(rangeY).append(")");
        ReaderFileUtils.doNothing();
        // A running fling was bounded by the old content size, so it is stopped when the range
        // changes.
        if (!scroller.isFinished()
                && (contentWidth != rangeX || contentHeight != rangeY)) {
            scroller.forceFinished(true);
            setFlinging(false);
        }
        // An unchanged position and range is ignored, unless an earlier scroll is still waiting to
        // be applied.
        if (!scrollPending.get() && scrollX == getScrollX()
                && scrollY == getScrollY() && rangeX == contentWidth
                && rangeY == contentHeight) {
            return;
        }
        contentWidth = rangeX;
        contentHeight = rangeY;
        // The new range is kept even while busy, but the position is not saved and no UI update is
        // posted.
        if (busy.get()) {
            return;
        }
        savedScrollX = scrollX;
        savedScrollY = scrollY;
        scrollPending.set(true);
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new ScrollPosChangedTask(this));
    }

    public final void sendRectInfo(int pageno, int x1, int y1, int x2, int y2) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            // Only the latest rectangle stays queued.
            renderHandler.removeMessages(43);
            cancelPendingMessages();
            RectInfo rectInfo = new RectInfo();
            rectInfo.pageno = pageno;
            rectInfo.x1 = x1;
            rectInfo.y1 = y1;
            rectInfo.x2 = x2;
            rectInfo.y2 = y2;
            Message rectMsg = renderHandler.obtainMessage();
            rectMsg.what = 43;
            rectMsg.obj = rectInfo;
            renderHandler.sendMessage(rectMsg);
        }
    }

    public final void invalidateRect(int pageno, int left, int top, int right, int bottom,
                                     boolean dirty, boolean drawNow) {
        new StringBuilder("N2J -> invalidateRect========= (").append(left).append(",").append(top).append(")-(").append(right).append(",").append(bottom).append("), dirty=").append(dirty).append(", drawNow=").append(drawNow);
        ReaderFileUtils.doNothing();
        // Invalidations arriving while busy are ignored entirely.
        if (busy.get()) {
            return;
        }
        if (!dirty) {
            postInvalidate(left, top, right, bottom);
            return;
        }
        // Outside continuous mode, only the first visible page is shown. A dirty area on any other
        // page just releases that page's slot.
        if (!(displayMode == ZoomMode.CONTINU0US || pageno == firstVisiblePage)) {
            pageLayout.recycleSlot(pageno);
            return;
        }
        final Rect validRect = new Rect(left, top, right, bottom);
        int firstPage = getFirstVisibleIndex(validRect);
        int lastPage = getLastVisibleIndex(validRect);
        // Every visible page whose frame overlaps the area gets its slot scale set to the current
        // zoom. Each overlapping tile is marked dirty only for the overlapping part.
        while (firstPage <= lastPage) {
            Rect slotRect = pageLayout.getFrameRect(firstPage);
            if (slotRect != null) {
                Rect intersect = new Rect(slotRect);
                if (intersect.intersect(validRect)) {
                    pageLayout.setSlotScale(firstPage, currentZoom);
                    int[] indices = pageLayout.getTilesInRect(firstPage, intersect);
                    if (indices != null) {
                        for (int k = 0; k < indices.length; k++) {
                            Tile tile = pageLayout.getFrameAt(firstPage).getTile(indices[k]);
                            if (tile != null) {
                                Rect tileIntersect = new Rect(tile.bounds);
                                // When the tile and the area do not overlap, Rect.intersect leaves
                                // tileIntersect as the whole tile bounds.
                                tileIntersect.intersect(intersect);
                                // Locked on the tile so the dirty update is exclusive with other
                                // code synchronizing on the same tile.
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
        // drawNow paints synchronously here. Otherwise painting is queued and the area is
        // invalidated for the next frame.
        if (drawNow) {
            handlePaintRect(validRect);
        } else {
            sendPaintRectMessage(validRect);
            postInvalidate(left, top, right, bottom);
        }
    }

    public final void createNoteAnnot(int pageno, int x, int y, String text) {
        float scale = currentZoom;
        // Coordinates are scaled by the current zoom and rounded, for example x 100 at zoom 1.5
        // gives 150. openTextInput divides by the same zoom, so 150 maps back to 100.
        int absoluteX = Math.round(x * scale);
        int absoluteY = Math.round(scale * y);
        J2N_noteCreate(docHandle, pageno, absoluteX, absoluteY, text);
    }

    public final void createFreeTextAnnot(int pageno, int x, int y, String text, int fontSize) {
        float scale = currentZoom;
        int absoluteX = Math.round(x * scale);
        int absoluteY = Math.round(scale * y);
        PdfFreeTextAnnot.FreeTextInfo freeTextInfo = (PdfFreeTextAnnot.FreeTextInfo) J2N_freeTextCreate(docHandle, pageno, absoluteX, absoluteY, text, fontSize);
        // Both handles being zero counts as a failed create, and no UI task is posted.
        if (freeTextInfo == null || (freeTextInfo.m_annotA == 0 && freeTextInfo.m_annotB == 0)) {
            return;
        }
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new FreeTextCreatedTask(this, freeTextInfo));
    }

    public final void deleteAnnot(int pageno, long annotA, long annotB) {
        // If the annotation being deleted is the one held by the annotation tool, the UI update is
        // requested before the native delete runs.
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

    public final void sendAnnotMessage(int pageno, long annotA, long annotB, int flag) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            DestPageInfo destPageInfo = new DestPageInfo();
            destPageInfo.pageno = pageno;
            destPageInfo.annotA = annotA;
            destPageInfo.annotB = annotB;
            destPageInfo.flag = flag;
            Message annotMsg = renderHandler.obtainMessage();
            annotMsg.what = 28;
            annotMsg.obj = destPageInfo;
            renderHandler.sendMessage(annotMsg);
        }
    }

    public final void sendResizeAnnot(int pageno, long annotA, long annotB, int left, int top, int right, int bottom) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            // Any earlier resize request still in the queue is dropped, so only the latest
            // rectangle is processed.
            renderHandler.removeMessages(25);
            cancelPendingMessages();
            DestRectInfo destRectInfo = new DestRectInfo();
            destRectInfo.pageno = pageno;
            destRectInfo.annotA = annotA;
            destRectInfo.annotB = annotB;
            destRectInfo.left = left;
            destRectInfo.top = top;
            destRectInfo.right = right;
            destRectInfo.bottom = bottom;
            // The flag is raised before the message is sent, so a clear that happens as soon as
            // the message is handled cannot be missed by the wait below.
            resizePending.set(true);
            Message resizeMsg = renderHandler.obtainMessage();
            resizeMsg.what = 25;
            resizeMsg.obj = destRectInfo;
            renderHandler.sendMessage(resizeMsg);
            // block until the flag is cleared again
            try {
                // This loop blocks the calling thread, checking every 500 ms, until resizePending
                // is set back to false by another thread. It must therefore not run on the thread
                // that clears the flag, or it never returns. An interrupt ends the wait silently,
                // and the view is still invalidated.
                while (resizePending.get()) {
                    Thread.sleep(500);
                }
            } catch (InterruptedException err) {
            }
            invalidate();
        }
    }

    public final void sendDrawingPaths(int pageno, long annotA, long annotB, int left, int top, int right, int bottom, PdfDrawingAnnot.DrawingPath[] drawingPathArray) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            // Only the latest set of paths stays queued.
            renderHandler.removeMessages(54);
            cancelPendingMessages();
            DrawingPathsInfo drawingPathsInfo = new DrawingPathsInfo();
            drawingPathsInfo.pageno = pageno;
            drawingPathsInfo.annotA = annotA;
            drawingPathsInfo.annotB = annotB;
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

    public final void sendUriMessage(int pageno, long annotA, long annotB, String uri) {
        ReaderFileUtils.doNothing();
        Handler renderHandler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
        if (renderHandler != null) {
            cancelPendingMessages();
            DestUriInfo destUrlInfo = new DestUriInfo();
            destUrlInfo.pageno = pageno;
            destUrlInfo.annotA = annotA;
            destUrlInfo.annotB = annotB;
            destUrlInfo.uri = uri;
            Message uriMsg = renderHandler.obtainMessage();
            uriMsg.what = 29;
            uriMsg.obj = destUrlInfo;
            renderHandler.sendMessage(uriMsg);
        }
    }

    public final void openTextInput(int pageno, Point point) {
        // When the check fails in text-selection mode, the layout is refreshed. In other modes,
        // nothing happens.
        if (!checkAvailable(true)) {
            if (interactionTool.getMode() == 3) {
                postLayout(true);
                return;
            }
            return;
        }
        float scale = currentZoom;
        // This is the inverse of the scaling in createNoteAnnot: 150 at zoom 1.5 gives 100.
        int pageX = Math.round(point.x / scale);
        int pageY = Math.round(point.y / scale);
        new TextInputDialogListener(getContext(), "", new AnnotTextCallback(this, pageno, pageX, pageY)).setDismissListener(new ModeDismissRefreshListener(this));
    }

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
        // No page prefetch while messages 12, 13 or 14 are queued, so those are handled first.
        if (renderHandler.hasMessages(13) || renderHandler.hasMessages(12) || renderHandler.hasMessages(14)) {
            return;
        }
        float cachedZoom = -1f;
        boolean useCachedZoom = true;
        PageTiles pageFrame;
        if (thumbnail) {
            pageFrame = pageLayout.getThumbnailFrame(pageIndex);
        } else {
            pageFrame = pageLayout.getPageFrame(pageIndex);
        }
        if (pageFrame != null) {
            Tile firstTile = pageFrame.getTile(0);
            // If the frame's first tile already holds a bitmap that is fully dirty, this method
            // does nothing. A locked tile has its current pixels copied into pixelBuffer, and
            // painting starts from the frame's existing zoom.
            if (firstTile != null && firstTile.hasBitmap()) {
                if (firstTile.isFullyDirty()) {
                    return;
                }
                if (firstTile.isLocked()) {
                    Bitmap bitmap = firstTile.obtainBitmap(false);
                    if (bitmap != null) {
                        bitmap.getPixels(pageLayout.pixelBuffer, 0, PageCache.getCacheWidth(), 0, 0, firstTile.bounds.width(), firstTile.bounds.height());
                    }
                    useCachedZoom = false;
                    cachedZoom = pageFrame.getZoom();
                }
            }
        }
        int cacheWidth = PageCache.getCacheWidth();
        int cacheHeight = PageCache.getCacheHeight();
        int paintResult = -1;
        // Painting repeats until the native call returns 1. Any other non-negative result retries
        // without the cached zoom (cachedZoom -1). A negative result abandons the prefetch. If
        // rendering stops, the loop ends with the last result. If it was already stopped, that
        // result is -1 and nothing is stored.
        while (!isRenderStopped()) {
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
        // The painted pixels are copied into the tile only while the render thread is not busy and
        // this is the render thread itself. Otherwise the result is discarded.
        if (paintResult >= 0 && !((GaaihoViewerActivity) getContext()).isRenderBusy() && Thread.currentThread().getId() == ((GaaihoViewerActivity) getContext()).getRenderId()) {
            // The frame may not have existed before painting, so it is looked up again here. If it
            // is still missing, nothing is stored.
            if (pageFrame == null) {
                if (thumbnail) {
                    pageFrame = pageLayout.getThumbnailFrame(pageIndex);
                } else {
                    pageFrame = pageLayout.getPageFrame(pageIndex);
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
                    // On the first OutOfMemoryError, memory is freed around the tile's centre and
                    // one more attempt is made. A second failure leaves bitmap null, and the
                    // painted pixels are dropped.
                    ensureMemoryAvailable(firstTile.bounds.centerX(), firstTile.bounds.centerY());
                    firstTile.makeMutable();
                    try {
                        bitmap = firstTile.obtainBitmap(true);
                    } catch (OutOfMemoryError e2) {
                    }
                }
                if (bitmap != null) {
                    bitmap.setPixels(pageLayout.pixelBuffer, 0, cacheWidth, 0, 0, firstTile.bounds.width(), firstTile.bounds.height());
                    // The tile state depends on the final paint result: 2 gives state 3, anything
                    // else gives 0.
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

    public final void createDrawingAnnot(int pageIndex, PdfDrawingAnnot.DrawingPath[] drawingPathArray, int x, int y, float width, float height) {
        ReaderFileUtils.doNothing();
        PdfDrawingAnnot.DrawingInfo drawingInfo = (PdfDrawingAnnot.DrawingInfo) J2N_drawtoolAnnotCreate(docHandle, pageIndex, x, y, width, height, drawingPathArray);
        // Both handles being zero counts as a failed create, and no UI task is posted.
        if (drawingInfo == null || (drawingInfo.m_annotA == 0 && drawingInfo.m_annotB == 0)) {
            return;
        }
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new DrawingCreatedTask(this, drawingInfo));
    }

    public final void showSearchResults(int pageIndex, SearchEntry.SearchResult[] searchResultArray) {
        scrollToSavedPosition();
        J2N_searchShowResults(docHandle, pageIndex, searchResultArray);
        ((GaaihoViewerActivity) getContext()).runOnUiThread(new SearchResultsShownTask(this));
    }

}
