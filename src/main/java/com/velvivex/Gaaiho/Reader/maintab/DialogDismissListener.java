/*
 * Runs when the clear-recent dialog closes for any reason and undoes the overlay state set when
 * the dialog was shown.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final RecentFilesTab tab;
	
	DialogDismissListener(RecentFilesTab tab)
	{
		this.tab = tab;
	}
	
	public final void onDismiss(DialogInterface dialog)
	{
		MainTabController.setOverlayState(0);
	}
}
