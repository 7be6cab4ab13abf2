/*
 * Runnable whose only work is calling postHideCounter on the viewer activity.
 */
package com.velvivex.Gaaiho.Reader;

final class ViewerCallbackRunnable implements Runnable
{
	private final GaaihoViewerActivity activity;
	
	ViewerCallbackRunnable(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{
		activity.postHideCounter();
	}
}
