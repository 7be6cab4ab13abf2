/*
 * Cancel-button handler for the download dialog: it calls cancelDownload, which also closes the
 * open file stream and reports the cancel once.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	final DownloadTask owner;
	
	DownloadCancelListener(DownloadTask activity) { 
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.cancelDownload();
	}
}
