/*
 * Pager that replaces ViewPager's internal scroller with a FlipScroller and can be locked. While
 * locked, every touch event is reported as handled without being passed on, and scrollTo does
 * nothing, which holds the current page. onSizeChanged lifts the lock only for the length of the
 * super call. The scroller's duration scale is set in resetScrollSpeed, and in onTouchEvent when
 * fastScroll is set.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

import java.lang.reflect.Field;

public class MainViewPager extends GViewPager {

    private boolean locked;
    private boolean fastScroll;
    private FlipScroller scroller;

    public MainViewPager(Context context) {
        super(context);
        locked = false;
        fastScroll = false;
        scroller = null;
        replaceScroller();
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
        fastScroll = false;
        scroller = null;
        replaceScroller();
    }

    /**
     * Use reflection to change ViewPager's scroller
     */
    private void replaceScroller() {
        try {
            // The field names must match the private members of the support-library ViewPager. Any
            // exception is caught and ignored below, which leaves the pager's own scroller in
            // place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // get(null) is enough because sInterpolator is a static field.
            this.scroller = new FlipScroller(this, getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {
        }
    }
    
    public final void setLocked(boolean flag) {
        locked = flag;
    }

    /**
     * fastScroll is cleared first, so the scale set here is 1.8.
     */
    public final void resetScrollSpeed() {
        fastScroll = false;
        if (fastScroll)
            scroller.setDurationScale(4.8D);
        else
            scroller.setDurationScale(1.8D);
    }

    public final boolean isLocked() {
        return locked;
    }

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        // The lock is dropped around the super call so that a scrollTo made while handling the
        // size change is not ignored. The lock is restored afterwards.
        boolean locked = false;
        if (this.locked) {
            this.locked = false;
            locked = true;
        }
        super.onSizeChanged(w, h, old_w, old_h);
        if (locked) {
            this.locked = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        new StringBuilder("MainViewPager.onTouchEvent, action: ").append(event.getAction()).append(", pointer count: ").append(
                event.getPointerCount());
        ReaderFileUtils.doNothing();
        if (fastScroll) {
            scroller.setDurationScale(1.8D);
        }
        // A locked pager reports the event as handled, so the super class never sees it.
        return locked ? true : super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Ignoring the scroll while locked keeps the pager on its page even when scrolling is
        // started from outside onTouchEvent.
        if (!locked) {
            super.scrollTo(x, y);
        }
    }
}
