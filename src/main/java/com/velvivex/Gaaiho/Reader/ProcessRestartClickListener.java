/*
 * Any button press calls ProcessLauncher.launch with the application context rather than the
 * activity. Which button was pressed is ignored.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ProcessRestartClickListener 
	implements DialogInterface.OnClickListener
{
	private final GaaihoProcessActivity activity;
	
	ProcessRestartClickListener(GaaihoProcessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		ProcessLauncher.launch(activity.getApplicationContext());
	}
}
