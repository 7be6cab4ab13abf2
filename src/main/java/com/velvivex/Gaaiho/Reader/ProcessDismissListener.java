/*
 * On any dismissal, calls the no-op doNothing and then finishes the process activity, so closing
 * the dialog ends that screen.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ProcessDismissListener 
	implements DialogInterface.OnDismissListener
{
	private final GaaihoProcessActivity activity;
	
	ProcessDismissListener(GaaihoProcessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDismiss( DialogInterface dialog )
	{
		ReaderFileUtils.doNothing();
		activity.finish();
	}
}
