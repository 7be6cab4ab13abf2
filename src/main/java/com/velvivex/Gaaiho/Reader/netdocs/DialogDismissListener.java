/*
 * Runs whenever the dialog is dismissed, by a button or by cancelling, and clears the controller's
 * static confirm-pending state.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener
{
	final NetDocsController owner;
	
	DialogDismissListener(NetDocsController o)
	{
		owner = o;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
	    NetDocsController.clearConfirmPending();
	}
	
}
