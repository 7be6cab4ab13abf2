/*
 * Listener for a pager's scroll progress, page selection and scroll-state changes.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

public interface OnPageChangeListener
{
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	void onPageScrollStateChanged(int state);
}
