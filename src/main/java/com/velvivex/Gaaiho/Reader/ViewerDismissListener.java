/*
 * On dismissal, opens the page at pendingRequest.path when a pending request exists. Otherwise the
 * dismissal has no effect.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ViewerDismissListener implements DialogInterface.OnDismissListener
{
	private final GaaihoViewerActivity activity;
	
	ViewerDismissListener(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismiss( DialogInterface dialog )
	{
		if (null != activity.pendingRequest)
		{
			activity.showPage(activity.pendingRequest.path);
		}
	}
}
