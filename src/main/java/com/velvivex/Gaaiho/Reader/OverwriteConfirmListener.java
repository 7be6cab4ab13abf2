/*
 * Handles OK on the file-exists prompt: opens the existing file at the save dialog's filePath in
 * the viewer, then closes the save dialog.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class OverwriteConfirmListener implements
		DialogInterface.OnClickListener {
	final SaveFileDialog owner;

	OverwriteConfirmListener(SaveFileDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ReaderFileUtils.setDialogShowing(owner.dialog, true);
		owner.viewer.showPage(owner.filePath);
		owner.dialog.dismiss();
	}
}
