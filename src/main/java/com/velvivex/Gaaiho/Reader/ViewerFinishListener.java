/*
 * Finishes the viewer when its dialog closes. When reopenMain is set and the file came from
 * outside, it also clears the static isExternalFile flag so this runs once, starts
 * MainViewActivity with FLAG_ACTIVITY_CLEAR_TOP from the page view's context, and switches
 * initialMode to BOOK unless it is LIBRARY.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velvivex.Gaaiho.Reader.maintab.TabMode;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;

final class ViewerFinishListener 
	implements DialogInterface.OnDismissListener
{
	private final GaaihoViewerActivity activity;
	private final boolean reopenMain;
	
	ViewerFinishListener(final GaaihoViewerActivity activity, boolean reopenMain)
	{
		this.activity = activity;
		this.reopenMain = reopenMain;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog)
	{
		activity.finish();
		if (reopenMain && GaaihoViewerActivity.isExternalFile)
		{
			GaaihoViewerActivity.isExternalFile = false;
			Context pageContext = activity.pageView.getContext();
			Intent intent = new Intent(pageContext, MainViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
					
			if (MainViewActivity.initialMode != TabMode.LIBRARY)
			{
				MainViewActivity.initialMode = TabMode.BOOK;
			}
		}
	}
}
