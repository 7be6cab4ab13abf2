package com.velvivex.Gaaiho.Reader;

/**
 * When run, shows the activity's password dialog again.
 */
final class ViewerProgressDialog 
	implements Runnable
{
	private final GaaihoViewerActivity activity;
	
	ViewerProgressDialog(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run() 
	{
		activity.inputController.refresh();
	}
}
