/*
 * Turns touch gestures into PageView calls. Flings, scrolls and single taps within 500 ms of the
 * view's last touch time are refused. Flings and scrolls with more than one pointer return false,
 * and while the view is rendering they are consumed without effect. Taps in the toolbar zone are
 * not consumed, and a single tap the page does not handle toggles the activity's toolbars.
 */
package com.velvivex.Gaaiho.Reader;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture handling for the page view.
 */
public final class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Scales fling velocities: 0.75 normally and 0.9 on tablets.
     */
    private float flingFactor;
    private PageView pageView;


    public PageGestureListener(PageView pageView) {
        this.pageView = pageView;
        flingFactor = 0.75f;
        if (GaaihoApp.isTablet()) {
            flingFactor = 0.9f;
        }
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        ReaderFileUtils.doNothing();
        float x = e.getX(), y = e.getY();
        // A double tap in the toolbar zone returns false, so it is not consumed.
        if (pageView.isInToolbarZone(y))
            return false;
        pageView.handleFling(x, y);
        return true;
    }


    @Override
    public final boolean onDown(MotionEvent e) {
        ReaderFileUtils.doNothing();
        return super.onDown(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ReaderFileUtils.doNothing();
        if (pageView.isRendering())
            return true;

        if (e1 != null && e1.getPointerCount() > 1) {
            return false;
        }

        long iT = SystemClock.uptimeMillis();
        long iTDiff = iT - pageView.getLastTouchTime();
        // A gesture within 500 ms of the last recorded touch is not acted on.
        if (iTDiff < 500) {
            // too quickly
            return false;
        }
        float fX = Math.abs(velocityX);
        float fY = Math.abs(velocityY);
        // keep only the dominant direction
        if (fX <= fY * 1.5f) {
            if (fY > fX * 1.5f) {
                velocityX = 0.0f;
            }
        } else {
            velocityY = 0.0f;
        }
        velocityX *= flingFactor;
        velocityY *= flingFactor;
        pageView.startFling(velocityX, velocityY);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        ReaderFileUtils.doNothing();

        float x = e.getX(), y = e.getY();
        // Long presses in the toolbar zone or over an annotation are ignored here.
        if (pageView.isInToolbarZone(y) || pageView.isOverAnnotation(x, y)) {
            return;
        }
        // Any other one goes to the page (text selection, or a point for a note).
        pageView.handleTapOnPage(x, y);
        super.onLongPress(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
        new StringBuilder("GestureListener::onScroll, disX=")
            .append(distanceX)
            .append(", disY=")
            .append(distanceY);
        ReaderFileUtils.doNothing();
        if (pageView.isRendering())
            return true;
        if (e1 != null && e1.getPointerCount() > 1)
            return false;
        long iT = SystemClock.uptimeMillis();
        long iTDiff = iT - pageView.getLastTouchTime();
        if (iTDiff < 500) {
            // too quickly
            return false;
        }
        // The distances are truncated toward zero, so 2.7 pixels scrolls 2, and the result of
        // scrollByDelta decides whether the event is consumed.
        return pageView.scrollByDelta((int)distanceX, (int)distanceY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        ReaderFileUtils.doNothing();
        long iT = SystemClock.uptimeMillis();
        long iTDiff = iT - pageView.getLastTouchTime();
        if (iTDiff < 500) {
            // too quickly
            return false;
        }
        float x = e.getX(), y = e.getY();
        if (pageView.isInToolbarZone(y))
            return false;
        // The cast requires the view's context to be a GaaihoViewerActivity; when handleTap
        // returns false, the tap toggles the toolbars instead.
        if (!pageView.handleTap(x, y)) {
            ((GaaihoViewerActivity)(pageView.getContext())).toggleToolbars();
        }
        return true;
    }
}
