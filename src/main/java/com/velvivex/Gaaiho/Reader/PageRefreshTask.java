/*
 * Runnable that calls scrollPreviousPage(false) on the PageView it was constructed with.
 */
package com.velvivex.Gaaiho.Reader;

final class PageRefreshTask implements Runnable
{
	
	final PageView view;
	
	PageRefreshTask(final PageView view)
	{
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		view.scrollPreviousPage(false);
	}
}
