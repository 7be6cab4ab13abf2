/*
 * Page mode that shows a text selection on one page of a PageView and lets the user resize it by
 * dragging handles. The selection arrives as a TextSelInfo in page coordinates: onDraw maps each
 * quad into view coordinates and fills it, and onDrawOverlay draws two round handles. onTouchEvent
 * hit-tests those handles, sends drag points to pageView.sendRectInfo and on lift applies the
 * annotation picked through PageViewSwitchMap. In annotation mode the fill is red, no handles are
 * drawn and touches are ignored. isCleared, set by onStop and the redraw methods and cleared by
 * setSelInfo, turns all drawing off.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.graphics.Rect;

public final class TextSelector extends PageMode {

    /**
     * handlesAllowed is set by allowHandles and read through handlesAllowed(); handlesVisible, set
     * by enableHandles, is what gates handle drawing and hit-testing.
     */
    private boolean handlesAllowed;
    private boolean handlesVisible;
    private boolean annotationMode;
    /**
     * Word index and offset recorded when a handle is grabbed and sent with every drag point; -1
     * while nothing is grabbed.
     */
    private int grabWord;
    private int grabOffset;
    private PointF downPoint;
    /**
     * True once a drag has gone past the slop; it makes the lift show the annotation menu.
     */
    private boolean moved;
    private boolean handleGrabbed;
    private TextSelector.TextSelInfo selInfo;
    private boolean isCleared;

    @Override
    public final int getMode() {
        return 3;
    }

    TextSelector(PageView pageView, TextSelector.TextSelInfo selInfo, boolean annotationMode) {
        super(pageView);
        this.handleGrabbed = false;
        this.grabWord = -1;
        this.grabOffset = -1;
        // A null selection starts the mode cleared, so nothing is drawn until setSelInfo supplies
        // one.
        if (selInfo != null) {
            this.selInfo = selInfo;
            this.isCleared = false;
        } else {
            this.selInfo = null;
            this.isCleared = true;
        }
        this.touchSlop = 0;
        this.annotationMode = annotationMode;
        this.handlesVisible = false;
        this.handlesAllowed = false;
    }

    // Point at distance radius from s, on the line through e and s, on the side away from e
    private static Point handleAnchor(Point s, Point e, int radius) {
        Point a;

        // Vertical and horizontal segments are handled separately, so the general branch never
        // divides by a zero dx; when s equals e the point lands radius above s.
        if (s.x == e.x) {
            a = s.y <= e.y
                    ? new Point(s.x, s.y - radius)
                    : new Point(s.x, s.y + radius);
        } else if (s.y == e.y) {
            a = s.x < e.x
                    ? new Point(s.x - radius, s.y)
                    : new Point(s.x + radius, s.y);
        } else {
            int dx = s.x - e.x;
            int dy = s.y - e.y;
            // mul is the anchor's x distance from s (radius times |dx| over the segment length)
            // and muly the matching y distance. Example: s=(0,0), e=(3,4), radius 5 gives dx=-3,
            // dy=-4, mul=sqrt(25/(1+16/9))=3, muly=4, and the two negative deltas put the anchor
            // at (-3,-4), 5 from s on the side away from e.
            double mul = Math.sqrt((double) (radius * radius) / (1 + (double) (dy * dy) / (double) (dx * dx)));
            double muly = Math.abs(mul * dy / dx);
            int anchorX = dx < 0
                    ? (int) (s.x - Math.round(mul))
                    : (int) (s.x + Math.round(mul));

            int anchorY = dy < 0
                    ? (int) (s.y - Math.round(muly))
                    : (int) (s.y + Math.round(muly));
            a = new Point(anchorX, anchorY);
        }

        return a;
    }

    private int handleRadius() {
        // One twenty-fourth of the view size, truncated: a size of 720 gives 30. The same radius
        // sets the knob size and, times 4, the touch range.
        return (int) (pageView.getViewSize() / 24f);
    }

    final TextSelector.TextSelInfo getSelInfo() {
        return selInfo;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (isCleared) {
            return;
        }
        if (!isPageVisible()) {
            return;
        }
        if (selInfo == null || selInfo.m_rtQuads == null || selInfo.m_rtQuads.length <= 0) {
            return;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // setAlpha after setColor replaces the colour's alpha, so both fills are translucent at
        // about a third of full opacity (90 or 92 of 255).
        if (annotationMode) {
            paint.setColor(0xFFFF1E00);
            paint.setAlpha(90);
        } else {
            paint.setColor(0xFF2F6AC2);
            paint.setAlpha(92);
        }

        Path allPath = null;

        for (int i = 0; i < selInfo.m_rtQuads.length; i++) {
            TextSelector.Quad quad = selInfo.m_rtQuads[i];
            // A quad with a missing corner is skipped, and so is any quad with a corner
            // pageToViewPoint cannot map (null), so one bad quad never hides the rest.
            if (quad != null && quad.m_tl != null && quad.m_bl != null && quad.m_tr != null && quad.m_br != null) {
                Point topleft = pageView.pageToViewPoint(selInfo.m_pageno, quad.m_tl.x, quad.m_tl.y);
                if (topleft == null) {
                    continue;
                }
                Point bottomleft = pageView.pageToViewPoint(selInfo.m_pageno, quad.m_bl.x, quad.m_bl.y);
                if (bottomleft == null) {
                    continue;
                }
                Point bottomright = pageView.pageToViewPoint(selInfo.m_pageno, quad.m_br.x, quad.m_br.y);
                if (bottomright == null) {
                    continue;
                }
                Point topright = pageView.pageToViewPoint(selInfo.m_pageno, quad.m_tr.x, quad.m_tr.y);
                if (topright == null) {
                    continue;
                }

                Path path = new Path();
                path.moveTo(topleft.x, topleft.y);
                path.lineTo(bottomleft.x, bottomleft.y);
                path.lineTo(bottomright.x, bottomright.y);
                path.lineTo(topright.x, topright.y);
                path.lineTo(topleft.x, topleft.y);

                // All quads go into one path drawn with a single call, so where quads overlap the
                // translucent fill is applied once rather than stacking darker.
                if (allPath != null) {
                    allPath.addPath(path);
                } else {
                    allPath = path;
                }
            }
        }

        if (allPath != null) {
            canvas.drawPath(allPath, paint);
        }
    }

    @Override
    public final void onDrawOverlay(Canvas canvas) {
        if (isCleared) {
            return;
        }
        if (!isPageVisible()) {
            return;
        }
        if (annotationMode) {
            return;
        }
        if (!handlesVisible) {
            return;
        }
        if (selInfo == null) {
            return;
        }

        int r = handleRadius();
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Draw the primary handle
        if (selInfo.m_ptHandleStart1 != null && selInfo.m_ptHandleEnd1 != null) {
            // If either end of the first handle cannot be mapped, the method returns and the
            // second handle is not drawn either.
            Point s1 = pageView.pageToViewPoint(selInfo.m_pageno,
                    selInfo.m_ptHandleStart1.x, selInfo.m_ptHandleStart1.y);
            Point e1 = pageView.pageToViewPoint(selInfo.m_pageno,
                    selInfo.m_ptHandleEnd1.x, selInfo.m_ptHandleEnd1.y);
            if (s1 == null || e1 == null) {
                return;
            }
            Point a1 = handleAnchor(s1, e1, r);

            paint.setColor(0xFFFF9900);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            // Each handle is a 2-pixel stem from start to end point, a knob filled with a radial
            // gradient centred half a radius above its middle, then a white 2-pixel ring with a
            // grey drop shadow.
            canvas.drawLine(s1.x, s1.y, e1.x, e1.y, paint);

            paint.setColor(0xFFFF9900);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new RadialGradient(a1.x, a1.y - (r / 2), r, 0xFFFFCC00, 0xFFFF9900, Shader.TileMode.CLAMP));
            canvas.drawCircle(a1.x, a1.y, r, paint);
            // The shader is removed before the ring so the ring is plain white, and the shadow is
            // cleared afterwards so it does not carry into the next shape drawn with this paint.
            paint.setShader(null);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setShadowLayer(2, 0, 2, 0xFF888888);
            canvas.drawCircle(a1.x, a1.y, r, paint);
            paint.clearShadowLayer();
        }

        // Draw the secondary handle
        if (selInfo.m_ptHandleStart2 != null && selInfo.m_ptHandleEnd2 != null) {
            Point s2 = pageView.pageToViewPoint(selInfo.m_pageno,
                    selInfo.m_ptHandleStart2.x, selInfo.m_ptHandleStart2.y);
            Point e2 = pageView.pageToViewPoint(selInfo.m_pageno,
                    selInfo.m_ptHandleEnd2.x, selInfo.m_ptHandleEnd2.y);
            if (s2 == null || e2 == null) {
                return;
            }
            // Arguments are swapped here, so the second knob sits radius beyond e2, on the side
            // away from s2.
            Point a2 = handleAnchor(e2, s2, r);

            paint.setColor(0xFFFF9900);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawLine(s2.x, s2.y, e2.x, e2.y, paint);

            paint.setColor(0xFFFF9900);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(new RadialGradient(a2.x, a2.y - (r / 2), r, 0xFFFFCC00, 0xFFFF9900, Shader.TileMode.CLAMP));
            canvas.drawCircle(a2.x, a2.y, r, paint);
            paint.setShader(null);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setShadowLayer(2, 0, 2, 0xFF888888);
            canvas.drawCircle(a2.x, a2.y, r, paint);
            paint.clearShadowLayer();
        }
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onStop() {
        // Stopping hides the selection but keeps selInfo; drawing resumes only after setSelInfo.
        isCleared = true;
    }

    @Override
    public final boolean isAnimating() {
        return isCleared;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Touches are not handled in annotation mode
        if (annotationMode) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Any earlier grab is dropped on each new press, before the hit test decides
                // afresh.
                handleGrabbed = false;
                grabWord = -1;
                grabOffset = -1;

                // A multi-touch press records nothing and returns false.
                if (!isMultiTouch(event)) {
                    downPoint = new PointF(event.getX(), event.getY());
                    handleGrabbed = false;
                    grabWord = -1;
                    grabOffset = -1;
                    // Without visible handles or a selection the press is only recorded, not
                    // consumed.
                    if (!handlesVisible || selInfo == null) {
                        break;
                    }

                    // Adjust for scrolling
                    int scroll_x = Math.round(event.getX()) + pageView.getScrollX();
                    int scroll_y = Math.round(event.getY()) + pageView.getScrollY();
                    int r = handleRadius();

                    if (selInfo.m_ptHandleStart1 != null
                            && selInfo.m_ptHandleEnd1 != null) {
                        // Work out where centre of handle is
                        Point s1 = pageView.pageToViewPoint(selInfo.m_pageno,
                                selInfo.m_ptHandleStart1.x, selInfo.m_ptHandleStart1.y);
                        Point e1 = pageView.pageToViewPoint(selInfo.m_pageno,
                                selInfo.m_ptHandleEnd1.x, selInfo.m_ptHandleEnd1.y);
                        // An unmappable first handle ends the hit test, so the second handle is
                        // not tried.
                        if (s1 == null || e1 == null) {
                            break;
                        }
                        Point a1 = handleAnchor(s1, e1, r);

                        // Work out the closest distance from the tip of the handle to
                        // the pointer, and we need to be within 4 times r
                        int dx = a1.x - scroll_x;
                        int dy = a1.y - scroll_y;
                        int dist = (int) Math.sqrt(dx * dx + dy * dy );
                        // With r of 30, a press closer than 120 pixels to the knob centre grabs
                        // it; the first handle is tested first and wins when both are in range,
                        // and it records the selection end.
                        if (dist < r * 4) {
                            handleGrabbed = true;
                            grabWord = selInfo.m_nWordEnd;
                            grabOffset = selInfo.m_nOfsEnd;
                            result = true;
                            break;
                        }
                    }

                    if (selInfo.m_ptHandleStart2 != null
                            && selInfo.m_ptHandleEnd2 != null) {
                        // Work out where centre of handle is
                        Point s2 = pageView.pageToViewPoint(selInfo.m_pageno,
                                selInfo.m_ptHandleStart2.x, selInfo.m_ptHandleStart2.y);
                        Point e2 = pageView.pageToViewPoint(selInfo.m_pageno,
                                selInfo.m_ptHandleEnd2.x, selInfo.m_ptHandleEnd2.y);
                        if (s2 == null || e2 == null) {
                            break;
                        }
                        Point a2 = handleAnchor(e2, s2, r);

                        // Work out the closest distance from the tip of the handle to
                        // the pointer, and we need to be within 4 times r
                        int dx = a2.x - scroll_x;
                        int dy = a2.y - scroll_y;
                        int dist = (int) Math.sqrt(dx * dx + dy * dy );
                        // The second handle records the selection start instead.
                        if (dist < r * 4) {
                            handleGrabbed = true;
                            grabWord = selInfo.m_nWordStart;
                            grabOffset = selInfo.m_nOfsStart;
                            result = true;
                            break;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (isMultiTouch(event)) {
                    break;
                }
                // A move with no recorded press only sets the reference point and is consumed.
                if (downPoint == null) {
                    downPoint = new PointF(event.getX(), event.getY());
                    result = true;
                    break;
                }
                // Moves within the slop of the reference point are consumed without effect; once
                // past it, the reference jumps to the current point, so the slop is measured from
                // the last handled move, not from the original press.
                if (!isBeyondSlop(downPoint.x, downPoint.y, event.getX(), event.getY())) {
                    result = true;
                    break;
                }
                downPoint.set(event.getX(), event.getY());
                if (handleGrabbed) {
                    // Adjust for scrolling
                    int scroll_x = Math.round(event.getX()) + pageView.getScrollX();
                    int scroll_y = Math.round(event.getY()) + pageView.getScrollY();
                    // The scrolled touch point is converted to page-local coordinates; if that
                    // gives null, the move is not consumed.
                    Point p = pageView.pageToLocalPoint(selInfo.m_pageno, scroll_x, scroll_y);
                    if (p != null) {
                        pageView.sendRectInfo(selInfo.m_pageno, p.x, p.y, grabWord, grabOffset);
                        result = true;
                    }
                }
                // The annotation menu is dismissed only on the first move past the slop in a
                // gesture.
                if (!moved) {
                    moved = true;
                    pageView.dismissAnnotationMenu();
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                moved = false;
                // A cancelled drag posts the search index for the page but applies no annotation
                // and shows no menu.
                if (handleGrabbed) {
                    pageView.postSearchIndex(selInfo.m_pageno);
                    handleGrabbed = false;
                    grabWord = -1;
                    grabOffset = -1;
                    result = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (handleGrabbed) {
                    result = true;
                    pageView.postSearchIndex(selInfo.m_pageno);
                    // The annotation applied on lift comes from the default mode's entry in the
                    // view-mode map: 1 highlights, 2 underlines, 3 strikes, and anything else
                    // leaves the selection unannotated.
                    switch (PageViewSwitchMap.viewModeMap[pageView.getDefaultZoomMode() - 1]) {
                        case 1:
                            pageView.highlightSelection();
                            break;
                        case 2:
                            pageView.underlineSelection();
                            break;
                        case 3:
                            pageView.strikeSelection();
                            break;
                        default:
                            break;
                    }
                    handleGrabbed = false;
                    grabWord = -1;
                    grabOffset = -1;
                }
                // The menu is shown after any gesture that moved past the slop, grabbed or not;
                // the flag is then cleared for the next gesture.
                if (moved) {
                    PageView.showAnnotationMenu(pageView);
                    moved = false;
                }
                break;
            }
        }

        return result;
    }

    @Override
    public final void redraw(boolean update) {
        // Dropping selInfo and marking the mode cleared ends the selection; annotation mode also
        // clears pageView's selection, and the menu is shown before the base redraw.
        selInfo = null;
        isCleared = true;
        if (this.annotationMode) {
            pageView.clearSelection();
        }
        PageView.showAnnotationMenu(pageView);
        super.redraw(update);
    }

    @Override
    public final void requestRedraw(boolean update) {
        // Same clearing as redraw but without showing the annotation menu.
        selInfo = null;
        isCleared = true;
        if (annotationMode) {
            pageView.clearSelection();
        }
        super.redraw(update);
    }

    @Override
    public final boolean isInteractive() {
        // && binds tighter than ||, so this is true with no selection or a collapsed one: start
        // word 5 offset 2 with end word 5 offset 2 gives true, while end offset 3 gives false.
        return selInfo == null
                || selInfo.m_nWordStart == selInfo.m_nWordEnd
                && selInfo.m_nOfsStart == selInfo.m_nOfsEnd;
    }

    @Override
    public final int getPageIndex()
    {
        return selInfo != null ? selInfo.m_pageno : -1;
    }

    final void setSelInfo(TextSelector.TextSelInfo selInfo) {
        // A new selection turns drawing back on; postInvalidate schedules the redraw and may be
        // called off the UI thread.
        this.selInfo = selInfo;
        this.isCleared = false;
        pageView.postInvalidate();
    }

    public final void beginHandleDrag() {
        if (selInfo != null) {
            // Grabs as if the second handle had been pressed, recording the selection start,
            // without needing a press within handle range.
            handleGrabbed = true;
            grabWord = selInfo.m_nWordStart;
            grabOffset = selInfo.m_nOfsStart;
            moved = true; // a drag from the long press: its lift shows the menu, moved or not
        }
    }

    public final boolean isAnnotationMode() {
        return annotationMode;
    }

    public final void enableHandles() {
        handlesVisible = true;
    }

    public final void allowHandles() {
        handlesAllowed = true;
    }

    public final boolean handlesAllowed() {
        if (annotationMode) return false;
        return handlesAllowed;
    }

    public static class Quad extends ReaderBase
    {
        /**
         * Corner points of one selected text region in page coordinates; onDraw needs all four
         * non-null to fill it.
         */
        public Point m_tl;
        public Point m_bl;
        public Point m_tr;
        public Point m_br;

        TextSelector owner;
    }

    public static class TextSelInfo extends ReaderBase
    {
        // Rectangles represented in page space
        public Quad[] m_rtQuads;
        public Rect[] m_rtLines;
        /**
         * Each handle is a segment from its start point to its end point; the knob of handle 1 is
         * placed beyond its start, and the knob of handle 2 beyond its end.
         */
        public Point m_ptHandleStart1;
        public Point m_ptHandleEnd1;
        public Point m_ptHandleStart2;
        public Point m_ptHandleEnd2;
        /**
         * Word index and character offset of both selection ends; equal pairs mean an empty
         * selection for isInteractive, and the grabbed handle's pair goes out with each drag
         * point.
         */
        public int m_nWordStart;
        public int m_nOfsStart;
        public int m_nWordEnd;
        public int m_nOfsEnd;
        public int m_pageno;
        public String m_strText;

        TextSelector owner;
    }
}
