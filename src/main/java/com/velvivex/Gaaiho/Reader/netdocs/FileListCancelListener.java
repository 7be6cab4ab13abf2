/*
 * Cancel-button handler for the FileListTask dialog: it cancels the listing task and allows the
 * background request to be interrupted.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class FileListCancelListener implements DialogInterface.OnClickListener {
	final FileListTask owner;
	
	FileListCancelListener(FileListTask activity) { 
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.cancel(true);
	}
}
