package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class PageMode {
    protected PageView pageView;
    protected int touchSlop;

    PageMode(PageView pageView) {
        this.pageView = pageView;
        // A fixed 5 px slop: a 5 px move stays inside it and 6 px on either axis goes beyond it.
        touchSlop = 5;
    }

    protected final static boolean isMultiTouch(MotionEvent me) {
        return me.getPointerCount() > 1;
    }

    /**
     * @param canvas - the canvas to draw into
     */
    public void onDraw(Canvas canvas) {}

    public void redraw(boolean repaint) {
        // postInvalidate lets this be called from a thread other than the UI thread.
        if (repaint)
            pageView.postInvalidate();
    }

    protected final boolean isBeyondSlop(float originX, float originY, float x, float y) {
        return Math.abs(x - originX) > touchSlop ||
            Math.abs(y - originY) > touchSlop;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onDrawOverlay(Canvas canvas) {}

    public void requestRedraw(boolean repaint) {
        redraw(repaint);
    }

    public boolean isInteractive() {
        return true;
    }

    public void onReset() {}

    public boolean isAnimating() {
        return false;
    }

    public void onStop() {}

    public int getMode() {
        return 0;
    }

    public int getPageIndex() {
        // The default -1 makes isPageVisible always false.
        return -1;
    }

    /**
     * Determines whether this mode's page lies within the visible page range.
     * @return true if the page index is valid and between the first and last visible pages.
     */
    public final boolean isPageVisible() {
        int page = getPageIndex();
        if (page >= 0) {
            int firstPage = pageView.getFirstVisiblePage();
            int lastPage = pageView.getLastVisiblePage();
            // Both ends of the visible range are inclusive.
            return page >= firstPage && page <= lastPage;
        }
        return false;
    }
}
