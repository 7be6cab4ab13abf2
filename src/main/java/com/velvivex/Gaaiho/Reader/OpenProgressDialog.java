/*
 * Progress dialog of the viewer whose back key either cancels a portfolio load or does nothing.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.ProgressDialog;
import android.content.Context;

final class OpenProgressDialog 
	extends ProgressDialog
{
	private final GaaihoViewerActivity activity;
	
	OpenProgressDialog(GaaihoViewerActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}
	
    public final void onBackPressed()
    {
        // pendingMessageArg must be 1 or more. Without a call to super, back never dismisses the
        // dialog, whatever the case.
        switch (SwitchMapHolder.layoutModeMap[activity.pendingMessageArg - 1])
        {
        case 1:
        {
            activity.portfolio.cancel();
            break;
        }
        }
    }
	
	public final boolean onSearchRequested()
	{
		return true;
	}
}
