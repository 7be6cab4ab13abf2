/*
 * Opens the folder picker at the folder shown on the save dialog's folder button and attaches
 * FolderPickerDismissListener, which writes the chosen folder back.
 */
package com.velvivex.Gaaiho.Reader;

import android.view.View;

final class FolderPickerOpener implements View.OnClickListener {
	final SaveFileDialog owner;

	FolderPickerOpener(SaveFileDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		FolderPickerDialog dialog = new FolderPickerDialog(owner.viewer,
				owner.folderButton.getText().toString());
		dialog.setOnDismissListener(new FolderPickerDismissListener(this));
		dialog.show();
	}
}
