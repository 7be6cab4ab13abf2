/*
 * Callback contract for page events: a start signal, scroll progress, scroll-state changes and
 * page selection.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

public abstract interface OnPageChangeCallback
{
	public abstract void onPageStart();

	public abstract void onPageScrollStateChanged(int state);

	public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	public abstract void onPageSelected(int position);
}
