/*
 * Runnable that calls scrollNextPage(true) on the PageView supplied at construction.
 */
package com.velvivex.Gaaiho.Reader;

final class PageShowTask implements Runnable
{
	
	final PageView view;
	
	PageShowTask(final PageView view)
	{
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		view.scrollNextPage(true);
	}
}
