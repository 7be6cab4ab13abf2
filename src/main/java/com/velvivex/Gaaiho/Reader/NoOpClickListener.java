/*
 * Click listener whose onClick does nothing for any button, so pressing it only gets the dialog's
 * own default handling.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class NoOpClickListener 
	implements DialogInterface.OnClickListener
{
	private final GaaihoProcessActivity activity;
	
	NoOpClickListener(GaaihoProcessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// do nothing
	}
}
