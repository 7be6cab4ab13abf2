/*
 * Runnable that only calls endPageLoad on the viewer activity.
 */
package com.velvivex.Gaaiho.Reader;

final class ViewerRefreshTask 
	implements Runnable
{
	private final GaaihoViewerActivity activity;
	
	ViewerRefreshTask(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() 
	{
		activity.endPageLoad();
	}
}
