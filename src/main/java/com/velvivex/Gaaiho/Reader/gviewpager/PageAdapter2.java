/*
 * Adapter that shows a short list of page holders as PageFlipper.DELAY virtual positions, mapping
 * each position to the holder at position modulo flipper.pageCount so the same views repeat in a
 * cycle.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.View;

import java.util.List;

public final class PageAdapter2 extends PageAdapter
{
	final PageFlipper flipper;
	public List items;

	public PageAdapter2(PageFlipper pageFlipper, List pList)
	{
		flipper = pageFlipper;
		items = pList;
	}

	@Override
	public final int getCount()
	{
		return PageFlipper.DELAY;
	}

    @Override
    public final Object instantiateItem(View pager, int position)
    {
    	((GViewPager)pager).removeView(((PageHolder)items.get(position % flipper.pageCount)).view);
    	((GViewPager)pager).addView(((PageHolder)items.get(position % flipper.pageCount)).view, 0);
    	return ((PageHolder)items.get(position % flipper.pageCount)).view;
    }

    @Override
    public final void destroyItem()
    {}

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }
}
