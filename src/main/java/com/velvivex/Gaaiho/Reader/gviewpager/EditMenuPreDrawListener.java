/*
 * On the first pre-draw pass, records the display width, measures the menu's natural width, caps
 * it, and places the menu at the right edge if show already asked for it, or just off screen
 * otherwise.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

final class EditMenuPreDrawListener
	implements ViewTreeObserver.OnPreDrawListener
{
	final EditMenu menu;

	EditMenuPreDrawListener(EditMenu paramEditMenu)
	{
		this.menu = paramEditMenu;
	}

	public final boolean onPreDraw()
	{
		if (!this.menu.measured)
		{
			this.menu.screenWidth = this.menu.activity.getWindowManager().getDefaultDisplay().getWidth();
			this.menu.menuLayout.measure(0, 0);
			int i = this.menu.menuLayout.getMeasuredWidth();
			int j = this.menu.activity.getWindowManager().getDefaultDisplay().getHeight();
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.menu.menuLayout.getLayoutParams();
			// Caps the width 50 pixels below the shorter display side, so on a 1080 by 1920
			// display a 1200-pixel menu becomes 1030.
			if(i > Math.min(j, this.menu.screenWidth) - 50){
				i = Math.min(j, this.menu.screenWidth) - 50;
				lp.width = i;
			}
			menu.width = i;
			if(menu.pendingLayout){
				lp.leftMargin = this.menu.screenWidth - menu.width;
				lp.width = menu.width;
				menu.pendingLayout = false;
			}
			else{
				lp.leftMargin = this.menu.screenWidth;
			}
			
			this.menu.menuLayout.setLayoutParams(lp);
			new StringBuilder("editmenu MAX_WIDTH=").append(this.menu.width).append("width=").append(this.menu.screenWidth);
			ReaderFileUtils.doNothing();
			this.menu.measured = true;
		}
		// Returning true lets the frame draw; later passes do nothing because measured stays true.
		return true;
	}

}
