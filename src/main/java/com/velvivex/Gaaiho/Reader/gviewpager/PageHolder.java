/*
 * Holds one page view for the page flipper; PageAdapter2 takes each holder's view by position.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.View;

final class PageHolder
{
    PageHolder(PageFlipper pageFlipper, byte byte0)
    {
        this(pageFlipper);
    }

    private PageHolder(PageFlipper pageFlipper)
    {
    	flipper = pageFlipper;
    }

	public View view;
	final PageFlipper flipper;
}
