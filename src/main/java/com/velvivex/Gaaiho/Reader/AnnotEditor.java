/*
 * Lets the user move and resize one PDF annotation by dragging handles drawn around it. The
 * constructor copies the annotation rectangle into bounds, computes the page limit maxPoint and
 * builds nine handles that all share bounds. onTouchDown maps the touch to page coordinates and
 * picks a handle through findHandleAt, which also records dragStart. onTouchMove clamps each point
 * to the page and calls dragTo, which edits bounds, repositions the handles and pushes the result
 * to the annotation through resize or move. onTouchUp and onTouchCancel end the drag, and reset
 * reloads bounds from the annotation.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

class AnnotEditor {

    /**
     * The annotation being edited; its page number selects the page for every coordinate
     * conversion.
     */
    protected PdfAnnot annot;
    protected PageView view;
    /**
     * Working rectangle in page coordinates. It is edited during a drag and written back to the
     * annotation after each step.
     */
    protected Rect bounds;
    /**
     * Index 0 holds the move handle and indexes 1 to 8 hold the resize handles, as built by
     * createHandles.
     */
    protected ArrayList handles;
    /**
     * The handle being dragged, or null when no drag is in progress; dragTo does nothing while it
     * is null.
     */
    protected SelectionHandle activeHandle;
    /**
     * The last page point processed, so each dragTo step only moves by the distance since the
     * previous event.
     */
    protected Point dragStart;
    /**
     * Largest valid page pixel on each axis; resizes, moves and touch points are clamped to the
     * range 0 to maxPoint.
     */
    protected Point maxPoint;

    /**
     * The owning touch mode; it is handed to every handle, and resetHostState clears its
     * touchSlop.
     */
    final AnnotationTouchMode host;

    AnnotEditor(AnnotationTouchMode touchMode, PageView view, PdfAnnot annot)
    {
        host = touchMode;
        this.view = view;
        this.annot = annot;
        // The rectangle is copied, so edits stay in bounds until dragTo calls resize or move.
        bounds = new Rect(annot.getRect());
        // maxPoint must be computed before createHandles runs, because both constructor steps read
        // annot and view.
        maxPoint = computeMaxPoint();
        handles = createHandles();
        activeHandle = null;
    }

    /**
     * Returns the last pixel inside the page rectangle. For example, a 600 by 800 page gives (599,
     * 799).
     */
    private Point computeMaxPoint()
    {
        Rect pageRect = view.getPageRect(annot.getPageNo());
        int paramWidth = pageRect.width();
        int paramHeight = pageRect.height();
        return new Point((paramWidth - 1), (paramHeight - 1));
    }

    /**
     * Smallest width or height a resize may leave: 20 pixels, or twice the border if that is
     * larger. For example, a 15 pixel border gives 30.
     */
    private int minBoundsSize()
    {
        int minSize = 20;
        int border = annot.getBorderPixels();
        int doubleBorder = border * 2;
        return Math.max(minSize, doubleBorder);
    }

    /**
     * Largest handle width measured against the current bounds. It returns 0 when there are no
     * handles.
     */
    protected final int maxHandleSize()
    {
        int maxSize = 0;
        for (SelectionHandle handle : (ArrayList<SelectionHandle>) this.handles)
        {
            int size = handle.measureWidth(bounds, annot.getPageNo());
            if (maxSize < size)
                maxSize = size;
        }
        return maxSize;
    }

    /**
     * Returns the handle to drag at page point (x, y). It returns null when the view is
     * unavailable or when the point lies outside bounds widened by the tolerance.
     */
    protected SelectionHandle findHandleAt(int paramInt1, int paramInt2)
    {
        boolean available = view.checkAvailable(false);
        if(!available)
            return null;
        int tolerance = maxHandleSize();
        // hit tolerance is three times the largest handle
        tolerance *= 3;
        boolean near = isNear(paramInt1, paramInt2, tolerance);
        if (!near)
            return null;

        Point point = new Point(paramInt1, paramInt2);
        // dragStart is set here even if no handle ends up chosen, so the next drag starts from
        // this point.
        dragStart = point;
        Iterator it = this.handles.iterator();
        SelectionHandle best = null;
        // The loop keeps the move handle unless a resize handle lies within the tolerance. Each
        // hit shrinks the tolerance to its distance, so the nearest one wins, and a tie goes to
        // the later handle. For example, with tolerance 30, a corner at 12 wins and a side at 20
        // is then skipped.
        while(true){

            boolean hasIter = it.hasNext();
            if (hasIter){
                SelectionHandle handle = (SelectionHandle) it.next();
                // the move handle (anchor 0) is taken first without a distance check
                if (best != null || handle.getAnchor() != 0){
                    int dist = handle.distanceTo(paramInt1, paramInt2);
                    if (tolerance < dist)
                        continue;
                    tolerance = dist;
                }
                best = handle;
            }
            else
                return best;

        }

    }

    /**
     * Maps bounds to view coordinates and fills them with black at alpha 96 of 255. When the
     * annotation has a border, the fill is inset by one pixel.
     */
    protected void drawFill(Canvas canvas)
    {
        Rect boundsRect = new Rect(bounds);
        int pageIndex = annot.getPageNo();
        Rect viewRect = view.pageToViewRect(pageIndex, boundsRect);
        int borderwidth = annot.getBorderPixels();
        if (borderwidth > 0)
            viewRect.inset(1, 1);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(96);
        canvas.drawRect(viewRect, paint);
    }

    /**
     * Draws every handle with the same state, view rectangle, page and flag.
     */
    protected final void drawHandles(Canvas cav, int state, Rect rect, int pageNumber,  boolean tag)
    {
        for(SelectionHandle localSelectionHandle : (ArrayList<SelectionHandle>) this.handles)
        {
            localSelectionHandle.draw(cav,state, rect, pageNumber, tag);
        }
    }

    /**
     * Applies one drag step to bounds. getRadius picks the mode: 1 resizes and 2 moves, and any
     * other value is ignored. A resize handle moves its edges to the absolute pointer position. A
     * move, or the anchor 0 handle in resize mode, shifts the whole rectangle by the change since
     * dragStart.
     */
    protected void dragTo(Point p0)
    {
        if (activeHandle == null)
            return;
        int radius = activeHandle.getRadius();
        switch(radius)
        {
            default:
                return;

            case 1: // resize
            case 2: // move
                break;
        }

        int x0 = p0.x;
        int x1 = dragStart.x;

        int dx = x0 - x1;
        int y0 = p0.y;
        int y1 = dragStart.y;
        int dy = y0 - y1;
        // Anchor mapping: 1 is left and top, 2 is right and bottom, 3 is right and top, 4 is left
        // and bottom, 5 is top, 6 is bottom, 7 is left and 8 is right. Each edge keeps at least
        // minBoundsSize from the opposite edge and stays inside 0 to maxPoint. For example, with
        // right at 200 and a minimum of 20, dragging left to 190 stops it at 180.
        if (radius == 1){
            int anchor = activeHandle.getAnchor();
            switch (anchor) {
                case 0: {
                    bounds.left += dx;
                    bounds.right += dx;
                    bounds.top += dy;
                    bounds.bottom += dy;
                    this.clampRect(this.bounds);
                    break;
                }
                case 1: {
                    int minX = bounds.right;
                    minX -= minBoundsSize();
                    int maxX = Math.min(minX, x0);
                    int left = Math.max(0, maxX);
                    bounds.left = left;
                    int minY = bounds.bottom;
                    minY -= minBoundsSize();
                    int maxY = Math.min(minY, y0);
                    int top = Math.max(0, maxY);
                    bounds.top = top;
                    break;
                }
                case 2: {
                    int minX = bounds.left;
                    minX += minBoundsSize();
                    int maxX = Math.max(minX, x0);
                    int bottom = Math.min(this.maxPoint.x, maxX);
                    bounds.right = bottom;
                    int minY = bounds.top;
                    minY += this.minBoundsSize();
                    int maxY = Math.max(minY, y0);
                    bottom = Math.min(this.maxPoint.y, maxY);
                    this.bounds.bottom = bottom;
                    break;
                }
                case 3: {
                    int minX = bounds.left;
                    minX += minBoundsSize();
                    int maxX = Math.max(minX, x0);
                    int right = Math.min(this.maxPoint.x, maxX);
                    this.bounds.right = right;
                    int minY = bounds.bottom;
                    minY -= minBoundsSize();
                    int maxY = Math.min(minY, y0);
                    int top = Math.max(0, maxY);
                    this.bounds.top = top;
                    break;
                }
                case 4: {
                    // x1
                    int minX = bounds.right;
                    minX -= minBoundsSize();
                    int maxX = Math.min(minX, x0);
                    int left = Math.max(0, maxX);
                    this.bounds.left = left;
                    // y1
                    int minY = bounds.top;
                    minY += minBoundsSize();
                    int maxY = Math.max(minY, y0);
                    int bottom = Math.min(this.maxPoint.y, maxY);
                    this.bounds.bottom = bottom;
                    break;
                }
                case 5: {
                    int minY = bounds.bottom;
                    minY -= minBoundsSize();
                    int maxY = Math.min(minY, y0);
                    int top = Math.max(0, maxY);
                    this.bounds.top = top;
                    break;
                }
                case 6: {
                    int minY = bounds.top;
                    minY += minBoundsSize();
                    int maxY = Math.max(minY, y0);
                    int bottom = Math.min(this.maxPoint.y, maxY);
                    this.bounds.bottom = bottom;
                    break;
                }
                case 7: {
                    int minX = bounds.right;
                    minX -= minBoundsSize();
                    int maxX = Math.min(minX, x0);
                    int left = Math.max(0, maxX);
                    this.bounds.left = left;
                    break;
                }
                case 8: {
                    int minX = bounds.left;
                    minX += minBoundsSize();
                    int maxX = Math.max(minX, x0);
                    int right = Math.min(this.maxPoint.x, maxX);
                    this.bounds.right = right;
                    break;
                }
                default:
                    break;
            }
        }
        else{
            // A move keeps the size and then clampRect pushes the rectangle back onto the page.
            bounds.left += dx;
            bounds.right += dx;
            bounds.top += dy;
            bounds.bottom += dy;
            this.clampRect(this.bounds);
        }


        // The handles are repositioned from the new bounds before the annotation is told, so the
        // next hit test sees the current shape.
        this.updateHandles();
        // Without this update, dx and dy would be measured from the first touch every time, and
        // moves would add up far too fast.
        dragStart.x = x0;
        this.dragStart.y = y0;
        // A resize hands the new rectangle to annot.resize and a move hands it to annot.move.
        if (radius == 1)
        {
            Rect localRect1 = this.bounds;
            this.annot.resize(localRect1);
        }
        else if(radius == 2)
        {
            Rect localRect1 = this.bounds;
            this.annot.move(localRect1);
        }
    }

    /**
     * Shifts rect back inside 0 to maxPoint while keeping its width and height. For example, with
     * maxPoint.x 599, left 550 and right 650 become 499 and 599. The left and top checks run last,
     * so a rectangle larger than the page ends up starting at 0.
     */
    protected final void clampRect(Rect rect)
    {
        int right = maxPoint.x;
        if (rect.right > right)
        {
            int rightMax = maxPoint.x;
            int width = rect.width();
            int leftCandidate = rightMax - width;

            rect.left = leftCandidate;
            right = maxPoint.x;
            rect.right = right;

        }
        int bottom = rect.bottom;
        int topMax = maxPoint.y;
        if (bottom > topMax)
        {
            int max = maxPoint.y;
            int height = rect.height();
            int topCandidate = max - height;
            rect.top = topCandidate;
            bottom = maxPoint.y;
            rect.bottom = bottom;

        }
        int paramLeft = rect.left;
        if (paramLeft < 0)
        {
            int width = rect.width();
            rect.right = width;
            rect.left = 0;
        }
        int paramTop = rect.top;
        if (paramTop < 0)
        {
            int height = rect.height();
            rect.bottom = height;
            rect.top = 0;
        }
    }

    // true if (x, y) lies within the bounds widened by tolerance; bounds may be inverted
    protected boolean isNear(int x, int y, int tolerance)
    {
        boolean ret = false;

        int left = bounds.left;
        int right = bounds.right;
        // Each branch orders the two edges of an axis before comparing, so either corner order is
        // handled.
        if (left > right) {
            if (x >= bounds.right - tolerance &&
                    x <= bounds.left + tolerance) {
                int top = bounds.top;
                int bottom = bounds.bottom;
                if (top>bottom) {
                    if (y >= bounds.bottom - tolerance &&
                        y <= bounds.top + tolerance)
                         ret = true;
                }
                else{
                    if (y >= bounds.top - tolerance &&
                        y <= bounds.bottom + tolerance) {
                          ret =true;
                    }
                }
            }
        }
        else {
            if (x >= bounds.left - tolerance &&
                x <= bounds.right + tolerance)
            {
                int top = bounds.top;
                int bottom = bounds.bottom;
                if (top > bottom){
                    if (y >= bounds.bottom - tolerance &&
                            y <= bounds.top + tolerance)
                        ret = true;
                }
                else
                {
                    if (y >= bounds.top - tolerance &&
                            y <= bounds.bottom + tolerance)
                        ret =true;

                }
            }
        }
        return ret;
    }

    /**
     * Adds the view scroll offsets to the event position and converts the result to page
     * coordinates. A null result means the touch missed this page. It returns true, and calls
     * setRedrawPending(false), only when a handle was picked; onTouchUp and onTouchCancel restore
     * the pending flag to true.
     */
    protected boolean onTouchDown(MotionEvent ev)
    {
        boolean tag = false;
        float xView = ev.getX();
        int xView1 = Math.round(xView);
        int scrollXMax = view.getScrollX();
        xView1 += scrollXMax;
        float  yView = ev.getY();
        int yRound = Math.round(yView);
        int yView1 = yRound;
        int scrollY = view.getScrollY();
        yView1 += scrollY;
        int pageNumber = annot.getPageNo();
        Point pagePoint = view.pageToLocalPoint(pageNumber, xView1, yView1);
        if (pagePoint != null) {
            int pagex = pagePoint.x;
            int pagey = pagePoint.y;
            activeHandle = findHandleAt(pagex, pagey);
            if (activeHandle != null){
                view.setRedrawPending(false);
                tag = true;
            }
        }
        return tag;
    }


    /**
     * The handle at index 0 is built with 0 and 2, and the eight others with 1 to 8 and 1. These
     * match dragTo, where getRadius 2 moves and 1 resizes, and findHandleAt, which treats anchor 0
     * specially.
     */
    protected ArrayList createHandles()
    {
        ArrayList ret = new ArrayList();
        // all handles share the bounds rectangle
        Rect rect = bounds;
        SelectionHandle selcHandle = new SelectionHandle(host, view, 0, 2, rect);
        ret.add(selcHandle);
        for (int i = 1; i <= 8; ++i){
            selcHandle = new SelectionHandle(host, view, i, 1, rect);
            ret.add(selcHandle);
        }
        return ret;
    }

    /**
     * Draws the handles around bounds in view coordinates with state 1 and the flag true;
     * RedAnnotEditor uses 2 and false.
     */
    protected void drawSelected(Canvas canvas)
    {
        int pageNumber = this.annot.getPageNo();
        int rectViewType = 1;
        Rect boundRect = this.bounds;
        Rect rectPage = new Rect(boundRect);
        Rect rectView = this.view.pageToViewRect(pageNumber, rectPage);
        boolean tag = true;

        this.drawHandles(canvas, rectViewType, rectView, pageNumber, tag);
    }

    /**
     * Uses the same scroll and page conversion as onTouchDown, then clamps the point to the page
     * before dragTo. It returns true only while a handle is active.
     */
    protected boolean onTouchMove(MotionEvent ev)
    {
        boolean ret = false;
        float xView = ev.getX(); //x coordinate of motion event relative to page view
        int xRoundView = Math.round(xView);
        int xView1 = xRoundView;
        int scrollViewX = view.getScrollX();
        xView1 += scrollViewX;

        float fYview =  ev.getY();
        int iRoundYview = Math.round(fYview);
        int Yview = iRoundYview;
        int scrollViewY = view.getScrollY();
        Yview += scrollViewY;
        int pageAnnoterNum = annot.getPageNo();
        Point pgePnt = view.pageToLocalPoint(pageAnnoterNum, xView1, Yview);

        Point Pgpnt;
        Pgpnt = pgePnt;
        if (Pgpnt != null){
            if (Pgpnt.x < 0) Pgpnt.x = 0;
            if (Pgpnt.y < 0) Pgpnt.y = 0;
            if (Pgpnt.x > maxPoint.x)    Pgpnt.x = maxPoint.x;
            if (Pgpnt.y > maxPoint.y)     Pgpnt.y = maxPoint.y;
            dragTo(Pgpnt);
            if (activeHandle != null) ret  = true;

        }
        return ret;
    }

   /**
    * Ends the drag. It returns false when no handle was active, and otherwise restores the pending
    * redraw and clears activeHandle.
    */
   protected boolean onTouchUp()
    {
        boolean ret = true;
        if (activeHandle == null) ret = false;
        else{
           view.setRedrawPending(true);
           activeHandle = null;
        }
        return  ret;
    }

    /**
     * Behaves the same as onTouchUp, so a cancelled gesture keeps the shape reached so far.
     */
    protected boolean onTouchCancel()
    {
        boolean ret = true;
        if (activeHandle == null) ret = false;
        else{
            view.setRedrawPending(true);
            activeHandle = null;
        }
        return  ret;
    }

    /**
     * Discards the working rectangle and reloads it from the annotation, recomputing maxPoint so a
     * changed page rectangle is picked up. updateHandles is needed because the handles keep their
     * own positions.
     */
    protected final void reset()
    {
        bounds = new Rect(annot.getRect());
        maxPoint = computeMaxPoint();
        updateHandles();
    }

    final void resetHostState()
    {
        host.touchSlop = 0;
    }

    /**
     * Passes the rectangle returned by PdfAnnot.normalizeRect(bounds) to every handle as its new
     * position source.
     */
    protected void updateHandles()
    {

        Rect rect = PdfAnnot.normalizeRect(bounds);
        for (SelectionHandle iter : (ArrayList<SelectionHandle>) this.handles)
            iter.setPositionFromRect(rect);

    }
}
