/*
 * Cancel-button handler for the MultiFileDeleteTask dialog: it cancels the batch delete and allows
 * the request in progress to be interrupted.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class MultiFileDeleteCancelListener implements DialogInterface.OnClickListener {
	final MultiFileDeleteTask owner;
	
	MultiFileDeleteCancelListener(MultiFileDeleteTask activity) { 
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.cancel(true);
	}
}
