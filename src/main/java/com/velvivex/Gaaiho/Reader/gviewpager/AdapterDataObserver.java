/*
 * Forwards every change or invalidation reported by an adapter's data set to the owning pager,
 * which handles both the same way through dataSetChanged.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver
{
	final GViewPager pager;

	private AdapterDataObserver(GViewPager pager)
	{
		super();
		this.pager = pager;
	}

	AdapterDataObserver(GViewPager pager, byte b)
	{
		this(pager);
	}

	@Override
	public void onChanged()
	{
		pager.dataSetChanged();
	}

	@Override
	public void onInvalidated()
	{
		pager.dataSetChanged();
	}
}
