/*
 * Dismiss listener whose onDismiss does nothing, so closing the dialog starts no follow-up work in
 * the viewer activity.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class EmptyDismissListener 
	implements DialogInterface.OnDismissListener
{
	private final GaaihoViewerActivity activity;
	
	EmptyDismissListener(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) 
	{
		// do nothing
	}
	
}
