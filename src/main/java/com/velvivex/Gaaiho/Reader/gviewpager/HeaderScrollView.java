/*
 * Horizontal scroll view that reports its own drags to a FlipListener as a start, per-move x
 * deltas and an end. A drag begins when the scroll view intercepts a move or consumes a down
 * event. While the drag lasts, onTouchEvent consumes moves itself instead of scrolling, and up or
 * cancel ends it. The dragging flag and lastX are shared by the two touch methods.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HeaderScrollView extends HorizontalScrollView {

    private FlipListener listener;
    private boolean dragging = false;
    private float lastX;
    
    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(FlipListener listener) {
        this.listener = listener;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * When the scroll view claims a move, a drag starts here. The listener gets onDragStart with the
     * id of the first pointer.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean result = super.onInterceptTouchEvent(event);
        if (action == MotionEvent.ACTION_MOVE && result) {
            dragging = true;
            lastX = event.getX();
            if (listener != null) {
                listener.onDragStart(MotionEventCompat.getPointerId(event, 0));
            }
        }
        return result;
    }

    /**
     * During a drag, each move reports the x change since the previous event and is consumed. Up
     * or cancel calls onDragEnd and resets the drag state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (dragging) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (listener != null) {
                    // Example: lastX 100 and x 112 report +12, and 112 becomes the new base.
                    float delta = event.getX() - lastX;
                    lastX = event.getX();
                    listener.onDragProgress(delta);
                }
                // Moves are consumed during a drag even with no listener; in that case lastX is
                // not updated.
                return true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onDragEnd();
                }
                dragging = false;
                lastX = 0;                    
                return true;
            }
        }
        // Outside a drag, or for other actions during one, the scroll view handles the event. A
        // down event it consumes also starts a drag, so the listener can get onDragStart before
        // any move.
        boolean result = super.onTouchEvent(event);
        if (action == MotionEvent.ACTION_DOWN && result) {
            dragging = true;
            lastX = event.getX();
            if (listener != null) {
                listener.onDragStart(MotionEventCompat.getPointerId(event, 0));
            }
        }
        return result;
    }

}
