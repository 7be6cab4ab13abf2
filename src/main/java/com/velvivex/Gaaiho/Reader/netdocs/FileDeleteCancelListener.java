/*
 * Cancel-button handler for the FileDeleteTask dialog: it cancels that task and allows
 * interruption, which leads to the task's onCancelled callback.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class FileDeleteCancelListener implements DialogInterface.OnClickListener {
	final FileDeleteTask owner;
	
	FileDeleteCancelListener(FileDeleteTask activity) { 
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.cancel(true);
	}
}
