/*
 * Runnable for a PageView: clears scrollPending while busy is set, otherwise scrolls to the
 * offscreen position.
 */
package com.velvivex.Gaaiho.Reader;

final class PageFlagTask implements Runnable
{
	
	final PageView view;
	
	PageFlagTask(final PageView view)
	{
		this.view = view;
	}
	
	@Override
	public final void run()
	{
		if (view.busy.get())
			view.scrollPending.set(false);
		else
			view.scrollToOffscreenPos();
	}
}
