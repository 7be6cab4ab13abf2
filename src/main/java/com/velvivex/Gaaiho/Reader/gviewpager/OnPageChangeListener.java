package com.velvivex.Gaaiho.Reader.gviewpager;

import android.support.v4.view.ViewPager;

/**
 * PageChangeDispatcher implements this and forwards real page indices rather than virtual
 * positions.
 */
public interface OnPageChangeListener extends ViewPager.OnPageChangeListener
{
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
