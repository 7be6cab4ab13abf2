/*
 * Runnable that calls scrollNextPage(false) on the PageView given at construction.
 */
package com.velvivex.Gaaiho.Reader;

final class PageHideTask implements Runnable
{
	
	final PageView view;
	
	PageHideTask(final PageView view)
	{
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		view.scrollNextPage(false);
	}
}
