/*
 * Negative-button handler for the clear-recent dialog. It dismisses the dialog, which fires the
 * dialog's dismiss listener and so resets the overlay state.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
	final RecentFilesTab tab;
	final AlertDialog dialog;
	
	DialogCancelListener(RecentFilesTab tab, AlertDialog dialog)
	{
		this.tab = tab;
		this.dialog = dialog;
	}
	
	public final void onClick(DialogInterface dlgInterface, int which)
	{
		dialog.dismiss();
	}
}
