package com.velvivex.Gaaiho.Reader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.BookmarkEntry;
import com.velvivex.Gaaiho.Reader.boatab.OutlineEntry;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationsPanel;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageView extends View implements Animation.AnimationListener, AdapterView.OnItemClickListener {
    private static int highlightColor = -658116;
    private static int highlightColor2 = -65536;
    private static float defaultZoomLargerThanScreen = 100.0F;
    private static float defaultZoomSmallerThanScreen = 12.0F;
    int viewHeight;
    private PageCache pageCache;
    ListView searchResultList;
    private float lastZoom;
    private float targetZoom;
    String documentKey;
    private float initialScale;
    View overlayView = null;
    boolean overlayShown = false;
    SearchResultsAdapter searchAdapter = null;
    int searchPage = 0;
    private String searchText = null;
    private int searchState = 3;
    int selectedIndex = -1;
    private int toolMode = ToolMode.DEFAULT;
    private int fallbackToolMode = ToolMode.DRAWING;
    private boolean tapConsumed = false;
    private PointF pressPoint = null;
    private long docHandle = 0L;
    private ViewMode2 viewMode = ViewMode2.FIT_TO_SCREEN;
    private ViewMode2 previousViewMode = ViewMode2.FIT_TO_SCREEN;
    private boolean hasDocument = false;
    private boolean documentReady = false;
    private Object lock = new Object();
    AtomicBoolean userInteracting = new AtomicBoolean(false);
    private float scale;
    private AtomicBoolean tilesDirty;
    private long lastUpdateTime;
    private AtomicBoolean pageJumpPending;
    private AtomicBoolean layoutRequested;
    private AtomicBoolean annotMoving;
    private AtomicBoolean redrawRequested;
    private int pageCount;
    private int firstVisiblePage;
    private AtomicBoolean renderingActive;
    private boolean dragging;
    private boolean zooming;
    public RenderState renderState;
    private Point pointStart;
    private Point pointEnd;
    private Point pointCurrent;
    private Point pointPrevious;
    private boolean pointsValid;
    int lastScrollX;
    int lastScrollY;
    private Handler uiHandler;
    private OrientationEventListener orientationListener;
    public DrawTool drawTool;

    public final void continueSearch() {
        boolean success = J2N_search(docHandle, searchText, searchPage);
        if (!success || searchPage + 1 >= pageCount) {
            searchState = 2;
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new SearchResultTrimTask(this));
        } else {
            searchPage++;
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new SearchResultLabelTask(this));
            searchState = 0;
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new PageViewLayoutTask(this));
        }
    }

    public final void endSearch() {
        J2N_searchExit(docHandle);
    }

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
        return toolMode;
    }

    public final int getFallbackZoomMode() {
        return fallbackToolMode;
    }

    public final void cancelDrawing() {
        if (toolMode != ToolMode.DRAWING) return;
        drawTool.cancelDrawing();
    }

    public final void undoDrawing() {
        if (toolMode != ToolMode.DRAWING || !drawTool.undo()) return;
        ((GaaihoViewerActivity) getContext()).updateBottomButtons();
    }

    public final void redoDrawing() {
        if (toolMode != ToolMode.DRAWING || !drawTool.redo()) return;
        ((GaaihoViewerActivity) getContext()).updateBottomButtons();
    }

    public final void finishDrawingStroke() {
        if (toolMode != ToolMode.DRAWING) return;
        drawTool.finishStroke();
    }

    public final boolean canUndoDrawing() {
        if (toolMode != ToolMode.DRAWING) return false;
        return drawTool.canUndo();
    }

    public final boolean canRedoDrawing() {
        if (toolMode != ToolMode.DRAWING) return false;
        return drawTool.canRedo();
    }

    public final boolean hasCompleteDrawingStroke() {
        if (toolMode != ToolMode.DRAWING) return false;
        return drawTool.hasCompleteStroke();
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
        Rect viewPageRect = pageCache.getFrameRect(pageNr);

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
        Rect viewPageRect = pageCache.getFrameRect(pageNr);

        if (viewPageRect == null) {
            return null;
        } else {
            Point output = new Point(x, y);
            output.offset(-viewPageRect.left, -viewPageRect.top);
            return output;
        }
    }


    public final Rect pageRectToView(int pageNr, Rect pageRect) {
        Rect viewPageRect = pageCache.getFrameRect(pageNr);

        if (viewPageRect == null) {
            return null;
        } else {
            Rect outputRect = new Rect(pageRect);
            outputRect.offset(-viewPageRect.left, -viewPageRect.top);
            return outputRect;
        }
    }

    public final void handleGotoPage(int pno) {
        new StringBuilder("handleGotoPageMessage pageno = ").append(pno).append(" .............");
        ReaderFileUtils.doNothing();
        if (viewMode == ViewMode2.CONTINU0US) {
            scrollToSavedPosition();
        }
        J2N_gotoPage(docHandle, pno);
        pageJumpPending.set(false);

        if (viewMode == ViewMode2.FIT_TO_SCREEN) {
            Message msg = new Message();
            msg.what = 3;
            msg.arg1 = pno;
            uiHandler.sendMessageDelayed(msg, 10);
        }

        if (viewMode == ViewMode2.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext()).postUiRefresh();
        }

        Handler renderHandler = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (renderHandler != null) {
            renderHandler.removeMessages(7);
        }
    }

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
                || renderHandler.hasMessages(17) || userInteracting.get()) {
            ReaderFileUtils.doNothing();
            renderHandler.removeMessages(5);
            renderHandler.removeMessages(6);
            return;
        }

        new StringBuilder("handlePrefetchOneTileMessage.......... prefetch one tile, pageno = ").append(pageno)
                .append(", tileindex = ").append(index);
        ReaderFileUtils.doNothing();
        loadTile(pageno, index, null);
    }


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


    public final void showPrimaryNoteInput(int pageNr, Point pageLocalPos) {
        if (!checkAvailable(true))
            return;

        final int pgeX = Math.round((float) pageLocalPos.x / scale);
        final int pgeY = Math.round((float) pageLocalPos.y / scale);
        TextInputDialog primary = new TextInputDialog(getContext(),
                R.string.title_primary_note, "", new PrimaryNoteTextCallback(
                this, pageNr, pgeX, pgeY));
        primary.show();
    }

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
            postMessage(renderHandler, msg, true);
        }
    }

    public final void renameBookmark(long startTime, long endTime, String title) {
        J2N_bookmarkRename(docHandle, startTime, endTime, title);
    }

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
                                .getString(2131231001)));
            } else {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    Intent intet = new Intent(Intent.ACTION_VIEW, uri);
                    ((GaaihoViewerActivity) getContext()).startActivity(intet);
                }
            }
        } else if (ai.m_type == 0) {
            String launchFilePath = ai.m_info;
            File launchFile = new File(launchFilePath);
            if (!launchFile.exists()) {
                String filenotex = getContext().getString(2131230822,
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
            final double currWidth = annot.getLineWidth();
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


    public final void fillOutlines(BOAView bookmarkview, long type, long pgeobj) {
        if (bookmarkview == null || !bookmarkview.isShown())
            return;
        bookmarkview
                .setOutlines((OutlineEntry.PdfOutlineInfo[]) J2N_getOutlines(docHandle, type, pgeobj));
    }


    public final void attachAnnotationsPanel(AnnotationsPanel panel) {
        ReaderFileUtils.doNothing();
        panel.loadAnnotations(docHandle);
        BOAView list = panel.getBoaView();
        if (null != list) {
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new BoaStopRunnable(this, list));
        }
    }


    public final void setViewMode(ViewMode2 mode) {
        if (viewMode == mode)
            return;
        scrollToSavedPosition();
        if (mode == ViewMode2.FIT_TO_SCREEN) {
            pageCache.clearSlots();
            sendLayoutMessage();
        }

        if (mode == ViewMode2.REFLOW_TEXT || viewMode == ViewMode2.REFLOW_TEXT) {
            resetTiles();
            sendLayoutMessage();
        }

        J2N_setViewMode(docHandle, mode.ordinal());
        previousViewMode = viewMode;
        viewMode = mode;
        if (viewMode == ViewMode2.REFLOW_TEXT || previousViewMode == ViewMode2.REFLOW_TEXT) {
            ((GaaihoViewerActivity) getContext())
                    .runOnUiThread(new ActivityToolbarTask(this));
        }

        if (viewMode == ViewMode2.REFLOW_TEXT) {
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
                .putInt("lastViewMode", viewMode.ordinal()).commit();
        postLayout(true);
    }


    public final void setDocumentKey(String documentKey) {
        if (hasDocument) {
            if (!isDocModified()) {
                closeDocument();
            } else {
                if (!((GaaihoViewerActivity) getContext()).skipRestore) {
                    Handler renderHandler = ((GaaihoViewerActivity) getContext())
                            .getRenderHandler();
                    postAnnotInfoAction(renderHandler);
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


    public final boolean handleTapOnPage(float px, float py) {
        if (!isReflowMode()) {
            int rawX = Math.round(px) + getScrollX();
            int rawY = Math.round(py) + getScrollY();
            int pageNr = pageAt(rawX, rawY);
            if (pageNr >= 0) {
                switch (ToolModeSwitchMap.cases[toolMode - 1]) {
                    case 1:
                    case 2:
                    case 3:
                        if (!tapConsumed && pressPoint != null) {
                            tapConsumed = true;
                            pressPoint = null;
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

    public final void rerender(int cpno) {
        ReaderFileUtils.doNothing();
        Handler rhandle = ((GaaihoViewerActivity) getContext())
                .getRenderHandler();
        if (rhandle != null) {
            renderState.reset();
            resetLayout();
            cancelPendingMessages();

            tilesDirty.set(true);
            Message msg = rhandle.obtainMessage();
            msg.what = 16;
            msg.arg1 = cpno;
            postMessage(rhandle, msg, true);

            invalidateOnUi();
        }
    }

    public final void loadOneTile(int pageno, int index) {
        new StringBuilder("\thandleLoadOneTileMessage ....... pageno=").append(pageno).append(", index=").append(index);
        ReaderFileUtils.doNothing();

        Tile tile = pageCache.getFrameAt(pageno).getSlot(index);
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

        int x = Math.round((float) loc.x / scale);
        int y = Math.round((float) loc.y / scale);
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
}
