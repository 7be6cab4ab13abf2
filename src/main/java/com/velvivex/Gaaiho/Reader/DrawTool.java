/*
 * Collects touch strokes for drawing annotations (line, square, circle, arrow and freehand ink)
 * over a PageView, paints a live preview, and on completion turns them into page-space paths.
 * Those paths go to the PageView and, as a message, to the activity's render handler. onTouchEvent
 * stores touches as view points in strokes, and after each change updateHitStrokes picks a target
 * page and keeps page-space copies. After markRedrawPending, draw() rebuilds the view strokes from
 * those copies at the current scale. Ink keeps accepting strokes, with undo and redo, until
 * finishStroke, while a shape commits on its first touch-up; every commit or cancel resets the
 * tool to none and returns the page to normal mode.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * No field is synchronized; touch handling, drawing and committing all read and change the same
 * lists and flags.
 */
public final class DrawTool {

    private PageView pageView;

    /**
     * Fallbacks used by the constructor and by setTool when a preference key holds no value;
     * opacity is a percentage, and draw() turns 100 into full alpha.
     */
    private static int defaultColor = Color.RED;
    private static float defaultThickness = 1.0f;
    private static float defaultOpacity = 100.0f;

    /**
     * Strokes being drawn, in PageView content coordinates (touch position plus scroll); each is
     * an AnnotationLists whose primary list holds raw Points and whose secondary list, for ink,
     * may hold the fitted curve.
     */
    private List strokes;
    /**
     * Redo stack for ink: undo moves the last stroke here, redo moves it back, and finishing a new
     * ink stroke empties it.
     */
    private List undoneStrokes;
    /**
     * Page the current strokes are tied to, chosen by updateHitStrokes; -1 when none, in which
     * case the page-space copies stay empty.
     */
    private int hitPage;
    /**
     * Page-space copies of strokes (PointF values divided by the scale) made by updateHitStrokes;
     * draw() rebuilds strokes from these when a redraw is pending.
     */
    private List pageStrokes;
    /**
     * Page-space copies of undoneStrokes, kept and restored the same way as pageStrokes.
     */
    private List undoneStrokes1;

    /**
     * Reused for every preview; draw() sets all of the attributes it relies on each time.
     */
    private Paint paint;

    // Tool codes: 0 none, 1 line, 2 square, 3 circle, 4 arrow, 5 ink.
    private int tool;

    /**
     * Style of the current tool, loaded by setTool and used by draw() and commitStroke;
     * package-private, so other classes in the package can read and change it.
     */
    int color;
    float borderWidth;
    float opacity;
    /**
     * Set by markRedrawPending; the next draw() replaces strokes and undoneStrokes with versions
     * rebuilt from the page-space copies and then clears it.
     */
    private boolean redrawPending;

    /**
     * True once an ink stroke has been lifted, so the next touch-down adds a stroke instead of
     * clearing the existing ones.
     */
    private boolean inkFinished;

    /**
     * Starts with no tool, the default style, empty lists and no target page; setTool must select
     * a tool before touches or draw() do anything.
     */
    DrawTool(PageView pageView) {
        this.redrawPending = false;
        this.tool = 0;
        this.color = defaultColor;
        this.borderWidth = defaultThickness;
        this.opacity = defaultOpacity;
        this.pageView = pageView;
        this.strokes = new ArrayList();
        this.undoneStrokes = new ArrayList();
        this.hitPage = -1;
        this.pageStrokes = new ArrayList();
        this.undoneStrokes1 = new ArrayList();
        this.paint = new Paint();
        this.inkFinished = false;
    }

    /**
     * Returns the first page, in path and point order, that contains a point of the given paths;
     * when no point lands on a page it falls back to the last visible page, so a negative result
     * can come only from that fallback.
     */
    private int findPageIndex(PdfDrawingAnnot.DrawingPath[] paths) {
        for (int i = 0; i < paths.length; i++) {
            for (int j = 0; j < paths[i].m_points.length; j++) {
                int index = this.pageView.pageAt(
                        Math.round(paths[i].m_points[j].x),
                        Math.round(paths[i].m_points[j].y));
                if (index >= 0) {
                    return index;
                }
            }
        }

        int lastVisiblePage = this.pageView.getLastVisiblePage2();
        return lastVisiblePage;
    }

    /**
     * Maps a point through PageView.pageToLocalPoint for the given page, returning null when that
     * call gives no point; callers divide the result by the scale to get page-space values.
     */
    private Point toViewPoint(int pageno, Point pagePoint) {
        Point viewPoint = this.pageView.pageToLocalPoint(
                pageno, pagePoint.x, pagePoint.y);
        if (viewPoint == null) {
            ReaderFileUtils.doNothing();
            return null;
        }
        return viewPoint;
    }

    /**
     * Maps a view point to a page offset for the given page via PageView.toPageOffset;
     * commitStroke uses it to turn collected points into annotation points.
     */
    private PointF toPagePointF(int pageno, PointF viewPointF) {
        PointF pagePointF = this.pageView.toPageOffset(
                pageno, viewPointF.x, viewPointF.y);
        if (pagePointF == null) {
            ReaderFileUtils.doNothing();
            return null;
        }
        return pagePointF;
    }

    /**
     * Rebuilds a view stroke from a page-space copy: each point is multiplied by the current
     * scale, rounded, and mapped through toPagePoint for hitPage. Null or unmappable points are
     * dropped, and the result is null for a null input or when fewer than two primary points
     * survive. Example: page point (40.2, 10.0) at scale 2.5 becomes (101, 25) before mapping.
     */
    private AnnotationLists toScreenStroke(AnnotationGroup
                                                   pageStroke) {
        if (pageStroke == null) {
            return null;
        }
        // Strokes with fewer than two points are never previewed or committed, so there is nothing
        // to rebuild.
        if (pageStroke.primary.size() < 2) {
            return null;
        }

        float scale = this.pageView.getScale();

        List screenPrimary = new ArrayList();
        for (int i = 0; i < pageStroke.primary.size(); i++) {
            PointF pagePointF = (PointF) pageStroke.primary.get(i);
            if (pagePointF == null) {
                continue;
            }
            Point screenPoint = new Point();
            screenPoint.x = Math.round(pagePointF.x * scale);
            screenPoint.y = Math.round(pagePointF.y * scale);

            Point viewPoint = toPagePoint(this.hitPage, screenPoint);
            if (viewPoint == null) {
                continue;
            }
            screenPrimary.add(viewPoint);
        }
        // Checked again after mapping because dropped points can leave too few.
        if (screenPrimary.size() < 2) {
            return null;
        }
        AnnotationLists screenStroke = new AnnotationLists();
        screenStroke.primary = screenPrimary;
        screenStroke.secondary = null;

        // Shape strokes and unfitted ink strokes have no secondary list and come back with
        // secondary left null.
        if (pageStroke.secondary == null
                || pageStroke.secondary.size() <= 0) {
            return screenStroke;
        }
        // The fitted curve is converted the same way but is kept even if it ends up short or
        // empty.
        List screenSecondary = new ArrayList();
        for (int i = 0; i < pageStroke.secondary.size(); i++) {
            PointF pagePointF = (PointF) pageStroke.secondary.get(i);
            if (pagePointF == null) {
                continue;
            }
            Point screenPoint = new Point();
            screenPoint.x = Math.round(pagePointF.x * scale);
            screenPoint.y = Math.round(pagePointF.y * scale);

            Point viewPoint = toPagePoint(this.hitPage, screenPoint);
            if (viewPoint == null) {
                continue;
            }
            screenSecondary.add(viewPoint);
        }
        screenStroke.secondary = screenSecondary;

        return screenStroke;
    }

    /**
     * Builds the page-space copy of a view stroke for hitPage by mapping each point with
     * toViewPoint and dividing by the current scale, the steps toScreenStroke takes in reverse
     * order. Unmappable points are dropped, and null is returned for a null stroke or when fewer
     * than two primary points survive. Example: a mapped point (300, 120) at scale 1.5 is stored
     * as (200.0, 80.0).
     */
    private AnnotationGroup toPageStroke(AnnotationLists
                                                 screenStroke) {
        if (screenStroke == null) {
            return null;
        }
        if (screenStroke.primary.size() < 2) {
            return null;
        }

        float scale = this.pageView.getScale();

        List pagePrimary = new ArrayList();
        for (int i = 0; i < screenStroke.primary.size(); i++) {
            Point screenPoint = (Point) screenStroke.primary.get(i);
            Point viewPoint = toViewPoint(this.hitPage, screenPoint);
            if (viewPoint == null) {
                continue;
            }
            PointF pagePointF = new PointF();
            // Dividing by the scale stores the point at scale 1, so draw() can multiply by
            // whatever scale is current when it rebuilds.
            pagePointF.x = viewPoint.x / scale;
            pagePointF.y = viewPoint.y / scale;
            pagePrimary.add(pagePointF);
        }
        if (pagePrimary.size() < 2) {
            return null;
        }
        AnnotationGroup pageStroke = new AnnotationGroup();
        pageStroke.primary = pagePrimary;
        pageStroke.secondary = null;

        if (screenStroke.secondary == null
                || screenStroke.secondary.size() <= 0) {
            return pageStroke;
        }
        List pageSecondary = new ArrayList();
        for (int i = 0; i < screenStroke.secondary.size(); i++) {
            Point screenPoint = (Point) screenStroke.secondary.get(i);
            Point viewPoint = toViewPoint(this.hitPage, screenPoint);
            if (viewPoint == null) {
                continue;
            }
            PointF pagePointF = new PointF();
            pagePointF.x = viewPoint.x / scale;
            pagePointF.y = viewPoint.y / scale;
            pageSecondary.add(pagePointF);
        }
        pageStroke.secondary = pageSecondary;

        return pageStroke;
    }

    // A stroke counts as a tap when no point leaves a small box around the first one.
    private static boolean isTap(List points) {
        // Zero or one point always counts as a tap.
        if (points.size() < 2) {
            return true;
        }
        Iterator iter = points.iterator();
        // Every later point is compared with the first point, not with its neighbour, allowing
        // five pixels on each axis; (10,10) then (14,15) is a tap, while adding (16,10) makes a
        // drag because 16 - 10 = 6.
        Point lastPoint = (Point) iter.next();
        while (iter.hasNext()) {
            final int TAP_TH = 5;
            Point point = (Point) iter.next();
            if (Math.abs(point.x - lastPoint.x) > TAP_TH
                    || Math.abs(point.y - lastPoint.y) > TAP_TH) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps a point through PageView.pageToViewPoint for the given page, returning null when that
     * gives no point; toScreenStroke and draw() use it to place rebuilt strokes.
     */
    private Point toPagePoint(int pageno, Point viewPoint) {
        Point pagePoint = this.pageView.pageToViewPoint(
                pageno, viewPoint.x, viewPoint.y);
        if (pagePoint == null) {
            ReaderFileUtils.doNothing();
            return null;
        }
        return pagePoint;
    }

    /**
     * Drops every stroke, the redo stack, both page-space copies and the target page, and clears
     * inkFinished; it neither repaints nor changes the tool.
     */
    private void clearDrawing() {
        this.strokes.clear();
        this.undoneStrokes.clear();
        this.hitPage = -1;
        this.pageStrokes.clear();
        this.undoneStrokes1.clear();
        this.inkFinished = false;
    }

    /**
     * Requests a repaint only when strokes were present beforehand, because draw() shows nothing
     * when the stroke list is empty.
     */
    private void clearAndRedraw() {
        boolean hasData = this.strokes.size() > 0;
        clearDrawing();
        if (hasData) {
            this.pageView.postInvalidate();
        }
    }

    /**
     * Turns the collected strokes into one annotation on one page. Shapes use the first and last
     * point of the first stroke, while ink uses every stroke with at least two points, keeping all
     * its points. The points are mapped to page offsets, and square and circle corners are pushed
     * out by half the border width. The result goes to PageView.drawAnnotation and, as message 53,
     * to the render handler; on every path the drawing is then cleared, the tool reset to none and
     * the page returned to normal mode.
     */
    private void commitStroke() {
        // Without edit availability nothing is built; the strokes are discarded as on cancel.
        if (!this.pageView.checkAvailable(true)) {
            clearAndRedraw();
            this.inkFinished = false;
            this.tool = 0;
            this.pageView.setPageMode(ViewMode.NORMAL);
            return;
        }

        // subType stays 0 when no case produces paths, which the check after the switch treats as
        // nothing to commit.
        int subType = 0;
        int pageno = 0;
        PdfDrawingAnnot.DrawingPath[] paths = null;
        int strokeNum = this.strokes.size();
        if (strokeNum <= 0) {
            clearAndRedraw();
            this.inkFinished = false;
            this.tool = 0;
            this.pageView.setPageMode(ViewMode.NORMAL);
            return;
        }

        // Cases 1 to 4 build the same thing, a single two-point path from the first stroke's start
        // and end, located with findPageIndex and then mapped to page offsets; only the subtype
        // they set differs.
        switch (this.tool) {
            case 1: {
                AnnotationLists stroke = (AnnotationLists) this.strokes.get(0);
                // A shape needs at least a start and an end point.
                if (stroke.primary.size() < 2) {
                    break;
                }
                Point begin = (Point) stroke.primary.get(0);
                Point end = (Point) stroke.primary.get(stroke.primary.size() - 1);
                paths = new PdfDrawingAnnot.DrawingPath[1];
                paths[0] = new PdfDrawingAnnot.DrawingPath();
                paths[0].m_points = new PointF[2];
                paths[0].m_points[0] = new PointF(begin);
                paths[0].m_points[1] = new PointF(end);
                pageno = findPageIndex(paths);
                if (pageno < 0) {
                    break;
                }
                paths[0].m_points[0] = toPagePointF(pageno,
                        paths[0].m_points[0]);
                paths[0].m_points[1] = toPagePointF(pageno,
                        paths[0].m_points[1]);
                subType = 6;
                break;
            }
            case 2: {
                AnnotationLists stroke = (AnnotationLists) this.strokes.get(0);
                if (stroke.primary.size() < 2) {
                    break;
                }
                Point p0 = (Point) stroke.primary.get(0);
                Point p1 = (Point) stroke.primary.get(stroke.primary.size() - 1);
                paths = new PdfDrawingAnnot.DrawingPath[1];
                paths[0] = new PdfDrawingAnnot.DrawingPath();
                paths[0].m_points = new PointF[2];
                paths[0].m_points[0] = new PointF(p0);
                paths[0].m_points[1] = new PointF(p1);
                pageno = findPageIndex(paths);
                if (pageno < 0) {
                    break;
                }
                paths[0].m_points[0] = toPagePointF(pageno,
                        paths[0].m_points[0]);
                paths[0].m_points[1] = toPagePointF(pageno,
                        paths[0].m_points[1]);
                subType = 8;
                break;
            }
            case 3: {
                AnnotationLists stroke = (AnnotationLists) this.strokes.get(0);
                if (stroke.primary.size() < 2) {
                    break;
                }
                Point p0 = (Point) stroke.primary.get(0);
                Point p1 = (Point) stroke.primary.get(stroke.primary.size() - 1);
                paths = new PdfDrawingAnnot.DrawingPath[1];
                paths[0] = new PdfDrawingAnnot.DrawingPath();
                paths[0].m_points = new PointF[2];
                paths[0].m_points[0] = new PointF(p0);
                paths[0].m_points[1] = new PointF(p1);
                pageno = findPageIndex(paths);
                if (pageno < 0) {
                    break;
                }
                paths[0].m_points[0] = toPagePointF(pageno,
                        paths[0].m_points[0]);
                paths[0].m_points[1] = toPagePointF(pageno,
                        paths[0].m_points[1]);
                subType = 9;
                break;
            }
            case 4: {
                AnnotationLists stroke = (AnnotationLists) this.strokes.get(0);
                if (stroke.primary.size() < 2) {
                    break;
                }
                Point begin = (Point) stroke.primary.get(0);
                Point end = (Point) stroke.primary.get(stroke.primary.size() - 1);
                paths = new PdfDrawingAnnot.DrawingPath[1];
                paths[0] = new PdfDrawingAnnot.DrawingPath();
                paths[0].m_points = new PointF[2];
                paths[0].m_points[0] = new PointF(begin);
                paths[0].m_points[1] = new PointF(end);
                pageno = findPageIndex(paths);
                if (pageno < 0) {
                    break;
                }
                paths[0].m_points[0] = toPagePointF(pageno,
                        paths[0].m_points[0]);
                paths[0].m_points[1] = toPagePointF(pageno,
                        paths[0].m_points[1]);
                subType = 7;
                break;
            }
            case 5: {
                // Ink strokes with fewer than two points are left out, so paths can be shorter
                // than this.strokes.
                List strokes = new ArrayList();
                for (int i = 0; i < strokeNum; i++) {
                    AnnotationLists stroke = (AnnotationLists) this.strokes.get(i);
                    if (stroke.primary.size() < 2) {
                        continue;
                    }
                    strokes.add(stroke);
                }
                strokeNum = strokes.size();
                if (strokeNum <= 0) {
                    break;
                }
                paths = new PdfDrawingAnnot.DrawingPath[strokeNum];
                for (int i = 0; i < strokeNum; i++) {
                    AnnotationLists stroke = (AnnotationLists) strokes.get(i);
                    paths[i] = new PdfDrawingAnnot.DrawingPath();
                    paths[i].m_points = new PointF[stroke.primary.size()];
                    for (int j = 0; j < stroke.primary.size(); j++) {
                        Point point = (Point) stroke.primary.get(j);
                        paths[i].m_points[j] = new PointF(point);
                    }
                }
                // One page is chosen for all ink paths, and every point of every path is mapped to
                // that page, including points that lie over another page.
                pageno = findPageIndex(paths);
                if (pageno < 0) {
                    break;
                }
                for (int i = 0; i < paths.length; i++) {
                    for (int j = 0; j < paths[i].m_points.length; j++) {
                        paths[i].m_points[j] = toPagePointF(pageno,
                                paths[i].m_points[j]);
                    }
                }
                subType = 10;
                break;
            }
            default:
                ReaderFileUtils.doNothing();
                break;
        }

        // Reached when the strokes were too short, no page was found, or the tool was none.
        if (subType == 0) {
            clearAndRedraw();
            this.inkFinished = false;
            this.tool = 0;
            this.pageView.setPageMode(ViewMode.NORMAL);
            return;
        }

        // Square and circle corners move apart by half the stroke width on each axis, whichever
        // corner comes first; with thickness 2, initial scale 144 and scale 1.5 the shift is
        // 2*144/72*1.5/2 = 3, so (10,50) and (40,20) become (7,53) and (43,17).
        if (subType == 8
                || subType == 9) {
            PointF p0 = paths[0].m_points[0];
            PointF p1 = paths[0].m_points[1];
            int halfBorder = Math.round(this.borderWidth * this.pageView.getInitialScale() / 72.0f
                    * this.pageView.getScale() / 2.0f);
            if (p0.x < p1.x) {
                p0.x = p0.x - halfBorder;
                p1.x = p1.x + halfBorder;
            } else {
                p0.x = p0.x + halfBorder;
                p1.x = p1.x - halfBorder;
            }
            if (p0.y < p1.y) {
                p0.y = p0.y - halfBorder;
                p1.y = p1.y + halfBorder;
            } else {
                p0.y = p0.y + halfBorder;
                p1.y = p1.y - halfBorder;
            }
        }

        // The info gets new PointF copies of every point, so it does not share points with paths,
        // which is also put into the handler message.
        PdfDrawingAnnot.DrawingInfo info = new PdfDrawingAnnot.DrawingInfo();
        info.m_pageno = pageno;
        info.m_subType = subType;
        info.m_color = this.color;
        info.m_borderWidth = this.borderWidth;
        info.m_opacity = this.opacity;

        info.m_paths = new PdfDrawingAnnot.DrawingPath[paths.length];
        for (int i = 0; i < paths.length; i++) {
            info.m_paths[i] = new PdfDrawingAnnot.DrawingPath();
            info.m_paths[i].m_points =
                    new PointF[paths[i].m_points.length];
            for (int j = 0; j < paths[i].m_points.length; j++) {
                info.m_paths[i].m_points[j] = new PointF(
                        paths[i].m_points[j].x,
                        paths[i].m_points[j].y);
            }
        }

        // For ink, each non-null stroke adds one entry: its fitted curve marked enabled when it
        // has one, otherwise its raw points; flags stays null for other tools or when no entry was
        // made.
        ListFlagInfo[] flags = null;
        if (this.tool == 5) {
            List list = new ArrayList();
            for (int i = 0; i < this.strokes.size(); i++) {
                AnnotationLists as = (AnnotationLists) this.strokes.get(i);
                if (as != null) {
                    ListFlagInfo lfi = new ListFlagInfo();
                    if (as.secondary != null && as.secondary.size() > 0) {
                        lfi.enabled = true;
                        lfi.items = as.secondary;
                    } else {
                        lfi.enabled = false;
                        lfi.items = as.primary;
                    }
                    list.add(lfi);
                }
            }
            if (list.size() > 0) {
                flags = new ListFlagInfo[list.size()];
                flags = (ListFlagInfo[]) list.toArray(flags);
            } else {
                flags = null;
            }
        }
        this.pageView.drawAnnotation(info, flags, false);

        PageView pageView = this.pageView;
        int color = this.color;
        float borderWidth = this.borderWidth;
        float opacity = this.opacity;
        ReaderFileUtils.doNothing();
        // The context is cast to GaaihoViewerActivity, so a PageView hosted by another activity
        // fails here with a ClassCastException; the message is skipped when no render handler is
        // available.
        Handler handler = ((GaaihoViewerActivity) pageView.getContext()).getRenderHandler();
        if (handler != null) {
            DrawingStyle drawingComment = new DrawingStyle();
            drawingComment.pageIndex = pageno;
            drawingComment.strokeColor = subType;
            drawingComment.strokeCount = color;
            drawingComment.strokeWidth = borderWidth;
            drawingComment.alpha = opacity;
            // The message carries the page-offset paths themselves, after the square and circle
            // corner adjustment.
            drawingComment.paths = paths;
            Message m = handler.obtainMessage();
            m.what = 53;
            m.obj = drawingComment;
            handler.sendMessage(m);
        }

        // Clearing now leaves the annotation data intact because paths and info hold new PointF
        // objects, not the Points in strokes.
        clearAndRedraw();
        this.inkFinished = false;
        this.tool = 0;
        this.pageView.setPageMode(ViewMode.NORMAL);
    }

    /**
     * Reports whether the collected touch counts as a tap: true when there are no strokes, when
     * the first stroke stays inside the tap box for a shape, or when every stroke does for ink.
     * onTouchEvent calls it only for shape tools, where a tap places a default-sized shape instead
     * of the drag.
     */
    private boolean canCommit() {
        if (this.strokes.size() <= 0) {
            return true;
        }
        if (this.tool == 5) {
            for (int i = 0; i < this.strokes.size(); i++) {
                AnnotationLists stroke = (AnnotationLists)
                        this.strokes.get(i);
                if (!isTap(stroke.primary)) {
                    return false;
                }
            }
            return true;
        } else {
            AnnotationLists stroke = (AnnotationLists) this.strokes.get(0);
            return isTap(stroke.primary);
        }
    }

    /**
     * Recomputes hitPage and the page-space copies after each change to the strokes. The page is
     * the first one under a shape's start or end point, or under any point of an ink stroke, then
     * of an undone ink stroke, and otherwise the last visible page. For shapes only the two
     * endpoints are copied, while ink strokes are copied whole through toPageStroke, including any
     * fitted curve.
     */
    private void updateHitStrokes() {
        this.pageStrokes.clear();
        this.undoneStrokes1.clear();
        this.hitPage = -1;

        // With no tool the copies stay empty and hitPage stays -1.
        if (this.tool == 0) {
            return;
        }

        int hitPage = -1;
        // The labelled block lets a found page skip the remaining searches and the fallback with a
        // single break.
        hit:
        {
            if (!this.strokes.isEmpty()) {
                switch (this.tool) {
                    case 4:
                    case 1:
                    case 2:
                    case 3: {
                        AnnotationLists viewStroke =
                                (AnnotationLists) this.strokes.get(0);
                        if (viewStroke.primary.size() >= 2) {
                            Point begin = (Point) viewStroke.primary.get(0);
                            hitPage = this.pageView.pageAt(begin.x, begin.y);
                            if (hitPage >= 0) {
                                break hit;
                            }
                            Point end = (Point) viewStroke.primary.get(
                                    viewStroke.primary.size() - 1);
                            hitPage = this.pageView.pageAt(end.x, end.y);
                            if (hitPage >= 0) {
                                break hit;
                            }
                        }
                        break;
                    }
                    case 5: {
                        for (int i = 0; i < this.strokes.size(); i++) {
                            AnnotationLists viewStroke =
                                    (AnnotationLists) this.strokes.get(i);
                            if (viewStroke.primary.size() < 2) {
                                continue;
                            }
                            for (int j = 0; j < viewStroke.primary.size(); j++) {
                                Point point = (Point) viewStroke.primary.get(j);
                                hitPage = this.pageView.pageAt(point.x, point.y);
                                if (hitPage >= 0) {
                                    break hit;
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Undone ink strokes are searched too, so a page can still be chosen when every
            // visible stroke has been undone.
            if (this.tool == 5
                    && !this.undoneStrokes.isEmpty()) {
                for (int i = 0; i < this.undoneStrokes.size(); i++) {
                    AnnotationLists viewStroke =
                            (AnnotationLists) this.undoneStrokes.get(i);
                    if (viewStroke.primary.size() < 2) {
                        continue;
                    }
                    for (int j = 0; j < viewStroke.primary.size(); j++) {
                        Point point = (Point) viewStroke.primary.get(j);
                        hitPage = this.pageView.pageAt(point.x, point.y);
                        if (hitPage >= 0) {
                            break hit;
                        }
                    }
                }
            }

            // Reached only when no searched point lies on a page.
            hitPage = this.pageView.getLastVisiblePage2();
        }
        this.hitPage = hitPage;

        // The fallback can still be negative, in which case no copies are made.
        if (this.hitPage < 0) {
            return;
        }

        float scale = this.pageView.getScale();

        if (!this.strokes.isEmpty()) {
            switch (this.tool) {
                case 4:
                case 1:
                case 2:
                case 3: {
                    AnnotationLists viewStroke =
                            (AnnotationLists) this.strokes.get(0);
                    // Only the two endpoints are stored because commitStroke reads only the first
                    // and last points of a shape stroke.
                    if (viewStroke.primary.size() >= 2) {
                        Point begin = (Point) viewStroke.primary.get(0);
                        Point end = (Point) viewStroke.primary.get(viewStroke.primary.size() - 1);
                        Point viewBegin = toViewPoint(this.hitPage, begin);
                        Point viewEnd = toViewPoint(this.hitPage, end);
                        // If either endpoint cannot be mapped no copy is kept, and a pending
                        // redraw will then leave the shape with no strokes.
                        if (viewBegin != null && viewEnd != null) {
                            PointF pageBegin = new PointF();
                            pageBegin.x = viewBegin.x / scale;
                            pageBegin.y = viewBegin.y / scale;
                            PointF pageEnd = new PointF();
                            pageEnd.x = viewEnd.x / scale;
                            pageEnd.y = viewEnd.y / scale;

                            AnnotationGroup pageStroke = new AnnotationGroup();
                            pageStroke.secondary = null;
                            pageStroke.primary = new ArrayList();
                            pageStroke.primary.add(pageBegin);
                            pageStroke.primary.add(pageEnd);
                            this.pageStrokes.add(pageStroke);
                        }
                    }
                    break;
                }
                case 5: {
                    for (int i = 0; i < this.strokes.size(); i++) {
                        AnnotationLists viewStroke =
                                (AnnotationLists) this.strokes.get(i);
                        AnnotationGroup pageStroke = toPageStroke(viewStroke);
                        if (pageStroke == null) {
                            continue;
                        }
                        this.pageStrokes.add(pageStroke);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        if (this.tool == 5
                && !this.undoneStrokes.isEmpty()) {
            for (int i = 0; i < this.undoneStrokes.size(); i++) {
                AnnotationLists viewStroke =
                        (AnnotationLists) this.undoneStrokes.get(i);
                AnnotationGroup pageStroke = toPageStroke(viewStroke);
                if (pageStroke == null) {
                    continue;
                }
                this.undoneStrokes1.add(pageStroke);
            }
        }
    }

    /**
     * Clears any drawing, then accepts codes 1 to 5 and treats anything else as none. For an
     * active tool it requests a layout pass and loads color, thickness and opacity from that
     * tool's preference keys, falling back to the static defaults. It does not change the page
     * mode.
     */
    public final void setTool(int tool) {
        clearAndRedraw();

        this.inkFinished = false;

        this.tool = 0;
        switch (tool) {
            case 4:
            case 1:
            case 2:
            case 3:
            case 5:
                this.tool = tool;
                break;
            default:
                this.tool = 0;
                break;
        }
        if (this.tool != 0) {
            this.pageView.postLayout(true);

            String colorKey = null;
            String thicknessKey = null;
            String opacityKey = null;
            switch (this.tool) {
                case 1:
                    colorKey = "drawtoolLineColor";
                    thicknessKey =
                            "drawtoolLineThickness";
                    opacityKey = "drawtoolLineOpacity";
                    break;
                case 2:
                    colorKey = "drawtoolSquareColor";
                    thicknessKey =
                            "drawtoolSquareThickness";
                    opacityKey = "drawtoolSquareOpacity";
                    break;
                case 3:
                    colorKey = "drawtoolCircleColor";
                    thicknessKey =
                            "drawtoolCircleThickness";
                    opacityKey = "drawtoolCircleOpacity";
                    break;
                case 4:
                    colorKey = "drawtoolArrowColor";
                    thicknessKey =
                            "drawtoolArrowThickness";
                    opacityKey = "drawtoolArrowOpacity";
                    break;
                case 5:
                    colorKey = "drawtoolInkColor";
                    thicknessKey = "drawtoolInkThickness";
                    opacityKey = "drawtoolInkOpacity";
                    break;
                default:
                    this.tool = 5;
                    colorKey = "drawtoolInkColor";
                    thicknessKey = "drawtoolInkThickness";
                    opacityKey = "drawtoolInkOpacity";
                    break;
            }
            this.color = ReaderSettings.getPrefs().getInt(colorKey, defaultColor);
            this.borderWidth = ReaderSettings.getPrefs().getFloat(thicknessKey, defaultThickness);
            this.opacity = ReaderSettings.getPrefs().getFloat(opacityKey, defaultOpacity);
        }
    }

    /**
     * Moves the newest stroke onto the redo stack and refreshes the page copies and the preview;
     * false when there is nothing to undo. It runs for any tool, although canUndo reports true
     * only for ink.
     */
    public final boolean undo() {
        int index = this.strokes.size();
        if (index <= 0) {
            return false;
        }

        AnnotationLists viewStroke =
                (AnnotationLists) this.strokes.get(index - 1);
        this.strokes.remove(index - 1);
        this.undoneStrokes.add(viewStroke);
        updateHitStrokes();
        this.pageView.postInvalidate();

        return true;
    }

    /**
     * Paints the preview for the active tool and returns whether anything was drawn. When a redraw
     * is pending it first discards the view strokes and rebuilds them, and the ink redo stack,
     * from the page-space copies at the current scale and for hitPage. The painting itself is
     * delegated to ShapePainter with one entry per stroke.
     */
    public final boolean draw(Canvas canvas) {
        if (this.tool == 0) {
            return false;
        }

        if (this.redrawPending) {
            this.strokes.clear();
            this.undoneStrokes.clear();

            // With no target page the strokes stay cleared, so nothing is drawn until the next
            // touch.
            if (this.tool != 0 && this.hitPage >= 0) {
                float scale = this.pageView.getScale();
                if (!this.pageStrokes.isEmpty()) {
                    switch (this.tool) {
                        case 4:
                        case 1:
                        case 2:
                        case 3: {
                            AnnotationGroup pageStroke =
                                    (AnnotationGroup) this.pageStrokes.get(0);
                            // A shape copy is rebuilt from its two stored endpoints, scaled,
                            // rounded and mapped for hitPage, the same steps toScreenStroke takes
                            // for each point.
                            if (pageStroke.primary.size() >= 2) {
                                PointF begin = (PointF) pageStroke.primary.get(0);
                                PointF end = (PointF) pageStroke.primary.get(
                                        pageStroke.primary.size() - 1);
                                if (begin != null && end != null) {
                                    Point screenBegin = new Point();
                                    screenBegin.x = Math.round(begin.x * scale);
                                    screenBegin.y = Math.round(begin.y * scale);
                                    Point screenEnd = new Point();
                                    screenEnd.x = Math.round(end.x * scale);
                                    screenEnd.y = Math.round(end.y * scale);

                                    Point viewBegin = toPagePoint(this.hitPage, screenBegin);
                                    Point viewEnd = toPagePoint(this.hitPage, screenEnd);
                                    if (viewBegin != null && viewEnd != null) {
                                        AnnotationLists viewStroke =
                                                new AnnotationLists();
                                        viewStroke.secondary = null;
                                        viewStroke.primary = new ArrayList();
                                        viewStroke.primary.add(viewBegin);
                                        viewStroke.primary.add(viewEnd);
                                        this.strokes.add(viewStroke);
                                    }
                                }
                            }
                            break;
                        }
                        case 5: {
                            for (int i = 0; i < this.pageStrokes.size(); i++) {
                                AnnotationGroup pageStroke =
                                        (AnnotationGroup) this.pageStrokes.get(i);
                                AnnotationLists viewStroke =
                                        toScreenStroke(pageStroke);
                                if (viewStroke == null) {
                                    continue;
                                }
                                this.strokes.add(viewStroke);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }

                if (this.tool == 5
                        && !this.undoneStrokes1.isEmpty()) {
                    for (int i = 0; i < this.undoneStrokes1.size(); i++) {
                        AnnotationGroup pageStroke =
                                (AnnotationGroup) this.undoneStrokes1.get(i);
                        AnnotationLists viewStroke =
                                toScreenStroke(pageStroke);
                        if (viewStroke == null) {
                            continue;
                        }
                        this.undoneStrokes.add(viewStroke);
                    }
                }
            }

            // Cleared even when nothing could be rebuilt, so each request causes one rebuild.
            this.redrawPending = false;
        }

        if (this.strokes.size() <= 0) {
            return false;
        }

        float scale = this.pageView.getScale();
        // Stroke width in view pixels is thickness times initial scale over 72, times the current
        // scale; thickness 1.0 with initial scale 144 at scale 1.5 gives 1.0*144/72*1.5 = 3.0.
        float borderWidth = this.borderWidth * this.pageView.getInitialScale() / 72.0f;
        float width = scale * borderWidth;
        // Opacity percent becomes an alpha byte rounded to nearest: 50 gives 127.5 + 0.5,
        // truncated to 128, and 100 gives 255; the clamp keeps out-of-range percentages within 0
        // to 255.
        int alpha = (int) (255 * this.opacity / 100 + 0.5f);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }

        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.color);
        this.paint.setAlpha(alpha);
        this.paint.setStrokeWidth(width);
        // Ink uses round caps and joins; shapes use butt caps and mitred joins.
        if (this.tool == 5) {
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
        } else {
            this.paint.setStrokeCap(Paint.Cap.BUTT);
            this.paint.setStrokeJoin(Paint.Join.MITER);
        }

        // As in the commit flags, an ink stroke passes its fitted curve when it has one; shapes
        // always pass their raw points.
        List listFlags = new ArrayList();
        for (int i = 0; i < this.strokes.size(); i++) {
            AnnotationLists as = (AnnotationLists) this.strokes.get(i);
            if (as != null) {
                ListFlagInfo lfi = new ListFlagInfo();
                if (this.tool == 5 && as.secondary != null
                        && as.secondary.size() > 0) {
                    lfi.enabled = true;
                    lfi.items = as.secondary;
                } else {
                    lfi.enabled = false;
                    lfi.items = as.primary;
                }
                listFlags.add(lfi);
            }
        }
        new ShapePainter(this, canvas, this.paint).drawShape(this.tool, listFlags);
        return true;
    }

    /**
     * Handles touches while a tool is active and consumes every event then. Touch-down starts a
     * new stroke, move appends points, and touch-up either finishes an ink stroke or commits the
     * shape. Without edit availability all events are swallowed, with a message shown on
     * touch-down.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        if (this.tool == 0) {
            return false;
        }

        if (!this.pageView.checkAvailable(false)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ReaderFileUtils.showToast(R.string.IDS_ERROR_NO_PERM_EDIT);
            }
            return true;
        }

        // Touch positions are shifted by the scroll offset, so strokes hold content coordinates
        // rather than on-screen ones.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int screenX = this.pageView.getScrollX() + x;
        int screenY = this.pageView.getScrollY() + y;
        Point touch = new Point(screenX, screenY);

        AnnotationLists stroke = null;
        AnnotationLists lastStroke = null;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A shape restarts from scratch on each touch-down, and so does ink until its
                // first stroke has been lifted; after that ink strokes accumulate.
                if (!this.strokes.isEmpty()) {
                    if (this.tool != 5 || !this.inkFinished) {
                        clearDrawing();
                    }
                }

                stroke = new AnnotationLists();
                stroke.secondary = null;
                stroke.primary = new ArrayList();
                stroke.primary.add(touch);
                this.strokes.add(stroke);
                updateHitStrokes();
                this.pageView.postInvalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A touch-up with no stroke to finish is consumed and ignored.
                if (this.strokes.size() <= 0) {
                    return true;
                }
                lastStroke = (AnnotationLists) this.strokes.get(this.strokes.size() - 1);

                if (this.tool == 5) {
                    this.inkFinished = true;
                    int pointCount = lastStroke.primary.size();
                    // A single-point ink touch is discarded rather than kept as a dot.
                    if (pointCount < 2) {
                        this.strokes.remove(this.strokes.size() - 1);
                    } else {
                        // Finishing a new ink stroke empties the redo stack, so redo cannot bring
                        // back strokes undone before it.
                        this.undoneStrokes.clear();
                        Point p1 = (Point) lastStroke.primary.get(pointCount - 2);
                        Point p2 = (Point) lastStroke.primary.get(pointCount - 1);
                        // When the last two points coincide, the earlier one is nudged one pixel
                        // right in place, so the stroke given to fitCurve ends with a segment of
                        // nonzero length.
                        if (p1.x == p2.x && p1.y == p2.y) {
                            p1.x += 1;
                        }

                        PointF[] points = new PointF[lastStroke.primary.size()];
                        for (int i = 0; i < pointCount; i++) {
                            Point point = (Point) lastStroke.primary.get(i);
                            points[i] = new PointF(
                                    point.x, point.y);
                        }

                        PointF[] outPoints = this.pageView.fitCurve(points);
                        // The fitted curve is stored, rounded to whole pixels, only when fitCurve
                        // returns at least four points; otherwise secondary stays null and the raw
                        // points are drawn.
                        if (outPoints != null && outPoints.length >= 4) {
                            lastStroke.secondary = new ArrayList();
                            for (int i = 0; i < outPoints.length; i++) {
                                int outX = Math.round(outPoints[i].x);
                                int outY = Math.round(outPoints[i].y);
                                Point outPoint = new Point(outX, outY);
                                lastStroke.secondary.add(outPoint);
                            }
                        }
                    }
                    // Ink does not commit here; it waits for finishStroke or cancelDrawing.
                    this.pageView.postInvalidate();
                    updateHitStrokes();
                } else if (canCommit()) {
                    // A tap places a shape of default size around the touch point.
                    int delta = 28;
                    this.strokes.clear();
                    switch (this.tool) {
                        case 1:
                        case 4: {
                            // Lines and arrows get a diagonal from 28 pixels left and below the
                            // touch to 28 right and above; a tap at (200, 300) gives (172, 328) to
                            // (228, 272).
                            Point point0 = new Point();
                            point0.x = screenX - delta;
                            point0.y = screenY + delta;
                            Point point1 = new Point();
                            point1.x = screenX + delta;
                            point1.y = screenY - delta;
                            AnnotationLists newStroke = new AnnotationLists();
                            newStroke.secondary = null;
                            newStroke.primary = new ArrayList();
                            newStroke.primary.add(point0);
                            newStroke.primary.add(point1);
                            this.strokes.clear();
                            this.strokes.add(newStroke);
                            break;
                        }
                        case 2:
                        case 3: {
                            // Squares and circles get a box reaching 35 pixels out on each side of
                            // the touch, 70 pixels square; a tap at (200, 300) gives (165, 265) to
                            // (235, 335).
                            int innerDelta = delta + 7;
                            Point margin0 = new Point();
                            margin0.x = screenX - innerDelta;
                            margin0.y = screenY - innerDelta;
                            Point margin1 = new Point();
                            margin1.x = screenX + innerDelta;
                            margin1.y = screenY + innerDelta;
                            AnnotationLists newStroke = new AnnotationLists();
                            newStroke.secondary = null;
                            newStroke.primary = new ArrayList();
                            newStroke.primary.add(margin0);
                            newStroke.primary.add(margin1);
                            this.strokes.clear();
                            this.strokes.add(newStroke);
                            break;
                        }
                        default:
                            return true;
                    }
                    commitStroke();
                } else {
                    // A real drag is committed as drawn.
                    commitStroke();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (this.strokes.size() <= 0) {
                    return true;
                }
                // Points are appended to the newest stroke; for shapes only its first and last
                // points reach the commit.
                stroke = (AnnotationLists) this.strokes.get(this.strokes.size() - 1);
                stroke.primary.add(touch);
                updateHitStrokes();
                if (this.tool == 5) {
                    int count = stroke.primary.size();
                    if (count >= 2) {
                        Point lastPoint = (Point)
                                stroke.primary.get(count - 1);
                        Point prevPoint = (Point)
                                stroke.primary.get(count - 2);
                        // For ink only the box around the new segment, grown by the stroke width,
                        // is repainted; (100,200) to (110,195) with width 3 repaints left 97, top
                        // 192, right 113, bottom 203.
                        Rect dirty = new Rect();
                        dirty.left = Math.min(lastPoint.x, prevPoint.x);
                        dirty.right = Math.max(lastPoint.x, prevPoint.x);
                        dirty.top = Math.min(lastPoint.y, prevPoint.y);
                        dirty.bottom = Math.max(lastPoint.y, prevPoint.y);
                        int w = (int) Math.ceil(this.borderWidth *
                                this.pageView.getInitialScale() / 72.0f
                                * this.pageView.getScale());
                        dirty.inset(-w, -w);
                        this.pageView.postInvalidate(dirty.left, dirty.top,
                                dirty.right, dirty.bottom);
                    }
                } else {
                    // Shapes repaint the whole view because moving the end point can change the
                    // entire outline.
                    this.pageView.postInvalidate();
                }
                break;
            }

            default:
                break;
        }

        return true;
    }

    /**
     * Moves the most recently undone stroke back onto the strokes and refreshes the copies and the
     * preview; false when the redo stack is empty.
     */
    public final boolean redo() {
        int index = this.undoneStrokes.size();
        if (index <= 0) {
            return false;
        }

        AnnotationLists viewStroke =
                (AnnotationLists) this.undoneStrokes.get(index - 1);
        this.undoneStrokes.remove(index - 1);
        this.strokes.add(viewStroke);
        updateHitStrokes();
        this.pageView.postInvalidate();

        return true;
    }

    /**
     * Commits whatever has been collected; this is how a multi-stroke ink drawing ends, and with
     * nothing to commit it still leaves drawing mode.
     */
    public final void finishStroke() {
        commitStroke();
    }

    /**
     * Discards all strokes without committing and leaves drawing mode.
     */
    public final void cancelDrawing() {
        clearAndRedraw();
        this.inkFinished = false;
        this.tool = 0;
        this.pageView.setPageMode(ViewMode.NORMAL);
    }


    /**
     * Undo and redo are reported only for ink, the one tool that keeps several strokes.
     */
    public final boolean canUndo() {
        return this.tool == 5 && this.strokes.size() > 0;
    }

    public final boolean canRedo() {
        return this.tool == 5 && this.undoneStrokes.size() > 0;
    }

    /**
     * True when the ink tool holds at least one stroke with the two points commitStroke requires.
     */
    public final boolean hasCompleteStroke() {
        if (this.tool != 5) {
            return false;
        }
        final int size = this.strokes.size();
        for (int i = 0; i < size; i++) {
            AnnotationLists vs = (AnnotationLists) this.strokes.get(i);
            if (vs.primary.size() >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as markRedrawPending; the rebuild itself waits for the next draw() call.
     */
    public final void requestRedraw() {
        markRedrawPending();
    }

    /**
     * Has no effect while no tool is active, because draw() returns before reading the flag then.
     */
    public final void markRedrawPending() {
        if (this.tool != 0) {
            this.redrawPending = true;
        }
    }

}
