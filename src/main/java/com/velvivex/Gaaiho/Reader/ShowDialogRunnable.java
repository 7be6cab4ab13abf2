/*
 * Shows a non-cancelable ConfirmDialog with the watermark error text. Its dismiss listener is
 * built from this runnable, whose activity field is package-visible rather than private like those
 * of the other listeners.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ShowDialogRunnable 
	implements Runnable
{
	final GaaihoViewerActivity activity;
	
	ShowDialogRunnable(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		ConfirmDialog dialog = new ConfirmDialog(activity);
		DialogInterface.OnDismissListener listener = new DismissListener(this);
		dialog.setOnDismissListener(listener);
		String text = activity.getString(R.string.com_gaaiho_error_remove_add_watermark);
		dialog.setMessage(text);
		boolean cancelable = false;
		dialog.showDialog(cancelable);
	}
}
