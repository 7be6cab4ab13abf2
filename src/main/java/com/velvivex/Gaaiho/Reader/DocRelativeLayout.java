/*
 * Draws a draggable page scroll handle with an "n/total" label on top of a relative layout hosted
 * by a GaaihoViewerActivity. setPage and showPage turn a page number into a vertical offset on the
 * track between the top and bottom toolbars. onTouchScroll turns a drag back into a page and asks
 * the viewer's PageView to go there on release or cancel. pageIndex, pageCount and scrollOffset
 * are shared by both paths. layoutScrollHandle places the handle and label from scrollOffset after
 * each change and on every layout pass.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DocRelativeLayout extends RelativeLayout {
	
	/**
	 * The constructor casts the context to this activity, so inflating the view with any other
	 * context throws ClassCastException.
	 */
	private GaaihoViewerActivity viewer = null;
	
	/**
	 * Set to 1 while a drag that began on the handle is in progress, otherwise 0.
	 */
	private int touchState = 0;
	private int pageIndex = 0;
	private int pageCount = 0; 
	/**
	 * Top edge of the handle in this layout's coordinates, with the top toolbar height already
	 * included.
	 */
	private int scrollOffset = 0;
	
	public DocRelativeLayout(Context context)
	{
		this(context, null);
	}
	
	public  DocRelativeLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.defaultValue);
	}
	
	public DocRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewer = (GaaihoViewerActivity)context;
        pageIndex = 0;
        pageCount = 0;
        scrollOffset = 0;
    }
	
	/**
	 * Clamps a touch y so the handle stays between the two bars, then reads the page from the
	 * handle's position on the track. Example: top bar 100, track 800, 10 pages, y 500 gives
	 * (500-100)/800*10 = 5, so the label shows 6/10.
	 */
	private void scrollToY(int y) {
		View topBar = getTopBar();
		View bottomBar = getBottomBar();
		int minY = 0;
		int maxY = getHeight();

		if (topBar != null) {
			minY += topBar.getHeight();
		}

		if (bottomBar != null) {
			maxY -= bottomBar.getHeight();
		}
		
		if (y < minY) {
			y = minY;
		}
		
		View scrollbar = findViewById(R.id.scroll_handle);
		// How far the handle's bottom would reach past the bottom bar; when positive, the handle
		// is pulled up by that amount.
		int offscreen = y + scrollbar.getHeight() - maxY;
		
		if (offscreen > 0) {
			y -= offscreen;
		}

		scrollOffset = y;
        pageIndex = (int) ((scrollOffset - minY) / (float) getScrollTrackHeight() * pageCount);
        // At the very bottom of the track the ratio reaches 1 and would give pageCount, so the
        // value is clamped to the last page.
        if (pageIndex >= pageCount) {
        	pageIndex = pageCount - 1;
        }
	    updatePageLabel();
		layoutScrollHandle();
	}
	
	/**
	 * The bottom bar changes while search is active. A null result is treated as height 0 by
	 * callers.
	 */
	private View getBottomBar() {
		PageView pageView = viewer.getPageView();
		
		if (pageView != null && pageView.isSearchActive()) {
			return findViewById(R.id.bottom_toolbar_search);
		} else {
			return findViewById(R.id.bottom_toolbar);
		}
	}
	
	/**
	 * Puts the handle flush right, less its right padding, at scrollOffset. The page label goes 6
	 * pixels to its left and one pixel lower. Nothing is done while the handle is not visible.
	 */
	private void layoutScrollHandle() {
		View scrollbar = findViewById(R.id.scroll_handle);
		if (scrollbar.getVisibility() != View.VISIBLE) {
			return;
		}
		
		View topBar = getTopBar();
		int min = 0;
		if (topBar != null) {
			min = topBar.getHeight();
		}
		 
		if (scrollOffset < min) {
			scrollOffset = min;
		}
		
		int width = getWidth();
		int w = scrollbar.getWidth();
		int h = scrollbar.getHeight();
		
		int right = width - w - scrollbar.getPaddingRight();
		int x = right;
		int y = scrollOffset;
	
		scrollbar.layout(x, y, x + w, y + h);
		
		View pageLabel = findViewById(R.id.scroll_label);
		w = pageLabel.getWidth();
		h = pageLabel.getHeight();
		right -= w + 6;
		x = right;
		y = scrollOffset + 1;
		
		pageLabel.layout(x, y, x + w, y + h);
	}
	
	private void updatePageLabel() {
		TextView pageLabel = (TextView)findViewById(R.id.scroll_label);
		pageLabel.setText(Integer.toString(pageIndex+1) + "/" + Integer.toString(pageCount));
	}
	
	/**
	 * Travel available for the handle's top edge: layout height minus both bars and the handle
	 * itself. This lets a handle at the end of the track still fit above the bottom bar.
	 */
	private int getScrollTrackHeight() {
		View topBar = getTopBar();
		View bottomBar = getBottomBar();
		int height = getHeight();
		View scrollbar = findViewById(R.id.scroll_handle);
		int h = scrollbar.getHeight();
		
		int top = topBar != null ? topBar.getHeight() : 0;
		int bottom = bottomBar != null ? bottomBar.getHeight() : 0;
		height -= top;
		height -= bottom;
		height -= h;		
		
		return height;
	}
	
	private void clearScrollAnimations() {
		View scrollbar = findViewById(R.id.scroll_handle);
		scrollbar.clearAnimation();
		
		View pageLabel = findViewById(R.id.scroll_label);
		pageLabel.clearAnimation();		
	}
	
	/**
	 * Returns null in full-screen mode once a page view exists, so callers use 0 as the top
	 * offset. During search the search toolbar takes the place of the normal one.
	 */
	public final View getTopBar() {
		PageView pageView = viewer.getPageView();
		View bar = null;
		if (pageView != null && viewer.getViewMode() == ReadMode.FULL_SCREEN) {
			bar = null;
		} else if (pageView != null && pageView.isSearchActive()) {
			bar = findViewById(R.id.search_toolbar);
		} else {
			bar = findViewById(R.id.top_toolbar);
		}
		return bar;
	}
	
	public final void showPage(int page, int maxPage) {
		setPage(page, maxPage, false);
		clearScrollAnimations();
		findViewById(R.id.scroll_handle).setVisibility(VISIBLE);
	}
	
	/**
	 * Does nothing when the page and count are unchanged, unless force is set. The offset is
	 * linear in the page: with a track of 800 and 11 pages, page 5 maps to 800*5/10 = 400 plus the
	 * top bar height. With one page or fewer the handle stays at the top.
	 */
	public final void setPage(int page, int maxPage, boolean force) {		
		if (!force) {
			if (pageIndex == page) {
				if (pageCount == maxPage) {
					return;
				}
			}
		}
		
		pageIndex = page;
		pageCount = maxPage;
		
        int height = getScrollTrackHeight();

	    scrollOffset = (int) (height * (pageCount > 1 ? (float) pageIndex / (float) (pageCount - 1) : 0.0f));        

        View topBar = getTopBar();
		scrollOffset += topBar != null ? topBar.getHeight() : 0;

        updatePageLabel();
		layoutScrollHandle();
	}	
	
	/**
	 * A DOWN inside the handle, widened by 30 pixels to the left, starts a drag and shows the
	 * label. MOVE follows the finger. UP and CANCEL both send the page view to the dragged page
	 * and hide the label. Returning false for touches outside the handle leaves them to other
	 * handlers.
	 */
	public final boolean onTouchScroll(MotionEvent ev) {
		boolean ret = true;
		
		switch (ev.getActionMasked()) {		
		case MotionEvent.ACTION_DOWN:
			break;
		default:	
			// While the handle is hidden, every event except DOWN goes to the default touch
			// handler.
			if (findViewById(R.id.scroll_handle).getVisibility() == View.VISIBLE) {
				break;
			}
			ret = super.onTouchEvent(ev);
			return ret;
		}	
		
	    ReaderFileUtils.doNothing();
	    
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			{
				View scrollbar = findViewById(R.id.scroll_handle);
				int l = scrollbar.getLeft();
				l -= 30;
				int r = scrollbar.getRight();
				int t = scrollbar.getTop();
				int b = scrollbar.getBottom();
				Rect hitRect = new Rect(l, t, r, b);
				if (hitRect.contains((int)ev.getX(), (int)ev.getY()) && scrollbar.getVisibility() == View.VISIBLE) {
					findViewById(R.id.scroll_label).setVisibility(View.VISIBLE);
					touchState = 1;
				} else {
					touchState = 0;
					ret = false;
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (1 == touchState) {
			    scrollToY((int) ev.getY());
				
			    viewer.getPageView().gotoPage(pageIndex);
				hidePageLabel();
			} else {
				touchState = 0;
				ret = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (1 == touchState) {
			    scrollToY((int) ev.getY());
			} else {
				ret = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (1 == touchState) {
			    scrollToY((int) ev.getY());
				
			    viewer.getPageView().gotoPage(pageIndex);
				hidePageLabel();
			} else {
				touchState = 0;
				ret = false;
			}
			break;
		default:
			ret = super.onTouchEvent(ev);
			break;
		}
		return ret;
	}
	
	public final void hideScrollHandle() {
		clearScrollAnimations();
		findViewById(R.id.scroll_handle).setVisibility(GONE);
		findViewById(R.id.scroll_label).setVisibility(GONE);
	}
	
	private void hidePageLabel() {
		findViewById(R.id.scroll_label).clearAnimation();
		findViewById(R.id.scroll_label).setVisibility(GONE);		
	}
	
    /**
     * super.onLayout places children by RelativeLayout rules, so the handle and label are moved
     * back to scrollOffset afterwards. The viewer then lays out its page counter.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutScrollHandle();
        viewer.layoutPageCounter();
    }
}
