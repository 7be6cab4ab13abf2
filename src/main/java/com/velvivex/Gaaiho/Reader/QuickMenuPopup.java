/*
 * A popup window that shows a QuickMenuView next to a point picked inside an anchor view.
 * showAtAnchor measures the menu, then places it either above the pick point or, when there is no
 * room above, at an offset from the anchor's origin. It clamps the result to the display size in
 * both directions and tells the view where to draw its arrow, so the arrow still points at the
 * picked x after clamping.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public final class QuickMenuPopup extends PopupWindow
{
	private View anchor;
	private QuickMenuView content;
	
	QuickMenuPopup(View anchorView, int[] actionIds, String[] actionLabels, ItemSelectListener itemSelectListener)
	{
		super(anchorView.getContext());

		anchor = anchorView;
		// Passing -1 sets no window animation.
		setAnimationStyle(-1);
		setBackgroundDrawable(null);
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		
		// The view keeps a reference to this popup so it can dismiss it when Back is pressed.
		content = new QuickMenuView(this, anchorView.getContext(), actionIds, actionLabels, itemSelectListener);
		setContentView(content);
	}
	
	public void showAtAnchor(Point pickPt, Point horizontalMargin)
	{
	    // Measure the view.
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = content.getMeasuredWidth();
		int h = content.getMeasuredHeight();

	    // Determine the anchor position.
	    int[] anchorCoord = new int[2];
		anchor.getLocationOnScreen(anchorCoord);
	    final int xOrigin = anchorCoord[0];
	    final int yOrigin = anchorCoord[1];

	    boolean toAbove = true;
	    int screenX;
	    int menuY;
	    // If the menu's height does not fit between the top of the anchor's scrolled area and the
	    // pick point, the second argument is used as an offset from the anchor origin.
	    if (pickPt.y - h <= anchor.getScrollY())
	    {
	    	// Can't fit above the pick point so fit it below.
			screenX = xOrigin + horizontalMargin.x;
			menuY = yOrigin + horizontalMargin.y;
			
		    // Only in this branch is the display height read, to pull the menu up when its bottom
		    // would run past the screen, without going above the scroll top.
		    DisplayMetrics dm = new DisplayMetrics();
	    	((Activity)content.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

			if (menuY + h > dm.heightPixels + anchor.getScrollY())
			{
				// Keep the menu within the screen vertically.
				menuY = dm.heightPixels + anchor.getScrollY() - h;
				if (menuY < anchor.getScrollY())
					menuY = anchor.getScrollY();
			}
	    }
	    else
	    {
			// Here the menu's bottom edge sits at the pick point, and the false flag makes the
			// view draw its arrow along the bottom.
			toAbove = false;
			screenX = xOrigin + pickPt.x;
			menuY = yOrigin + pickPt.y - h;
	    }
	    
	    // Determine the menu's position on the x-axis.
	    int menuX = screenX - w / 2;

	    // Keep the menu within the screen horizontally.
	    if (menuX >= anchor.getScrollX())
	    {
		    DisplayMetrics dm = new DisplayMetrics();
	    	((Activity)content.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

		    if (menuX + w > dm.widthPixels + anchor.getScrollX())
		    {
		    	menuX = dm.widthPixels + anchor.getScrollX() - w;
		    	if (menuX < anchor.getScrollX())
		    		menuX = anchor.getScrollX();
		    }
	    }
	    else
	    {
	    	menuX = anchor.getScrollX();
	    }
	    
	    // Determine the position of the arrow within the menu popup.
	    int arrowX = screenX - menuX;
	    content.setArrowPosition(toAbove, arrowX);

	    // Show the menu.
	    showAtLocation(anchor, Gravity.NO_GRAVITY, menuX - anchor.getScrollX(), menuY - anchor.getScrollY());
	}
}
