package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FlipScroller extends Scroller
{
	/**
	 * A value of 1.0 keeps the requested duration, and 2.0 doubles it.
	 */
	private double durationScale = 1.0D;
	final MainViewPager pager;

    public FlipScroller(MainViewPager mainViewPager, Context context, Interpolator interpolator)
    {
        super(context, interpolator);
        pager = mainViewPager;
    }

	/**
     * Set the factor by which the duration will change
     */
    public final void setDurationScale(double scale)
    {
        durationScale = scale;
    }
    
    /**
     * Start scrolling with the duration multiplied by the configured factor.
     *
     * @param startX
     *        Starting point of the scroll (X)
     * @param startY
     *        Starting point of the scroll (Y)
     * @param dx
     *        Change of the x direction (negative to scroll left)
     * @param dy
     *        Change of the y direction (negative to scroll up)
     * @param duration
     *        Duration of the scroll in milliseconds
     */
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration)
    {
        // The scaled duration is truncated to int. For example, 250 ms at scale 1.5 gives 375. A
        // small enough scale yields 0.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
