/*
 * A page mode that holds a point and gives it up, together with the page view's selection, once a
 * single-finger drag moves farther than the slop distance. Finger-down records the start position,
 * and each move past the slop clears the selection, sets the point to null and moves the start to
 * the current position. The mode reports itself as interactive only after the point has been
 * cleared.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class DragSelectTool extends PageMode
{
	private PointF lastPoint;
	private int tolerance;
	private Point targetPoint;

	DragSelectTool(PageView view, Point pointToClear, int slop)
	{
		super(view);
		targetPoint = pointToClear;
		tolerance = slop;
	}

	public Point getPoint()
	{
		return targetPoint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// This is never set to true, so every touch event is reported as unhandled, even one that
		// clears the selection.
		boolean result = false;
		
	    switch (e.getAction())
	    {
	    case MotionEvent.ACTION_DOWN:
	        if (!isMultiTouch(e))
	            lastPoint = new PointF(e.getX(), e.getY());
	        break;
	    case MotionEvent.ACTION_MOVE:
	        if (!isMultiTouch(e) && lastPoint != null &&
	            isBeyondSlop(lastPoint.x, lastPoint.y, e.getX(), e.getY()))
	        {
	    		pageView.clearSelection();
	            targetPoint = null;
	            // The start moves to the current position, so later clears need a further
	            // slop-sized move from here.
	            lastPoint.set(e.getX(), e.getY());
	        }
	        break;
	    }

	    return result;
	}

	@Override
	public boolean isInteractive()
	{
	    return targetPoint == null;
	}

	@Override
	public int getMode()
	{
		return 2;
	}

	@Override
	public int getPageIndex()
	{
	    // Returns the slop value that was passed to the constructor.
	    return tolerance;
	}
}
