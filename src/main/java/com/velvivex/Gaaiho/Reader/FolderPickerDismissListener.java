package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Copies the picked folder into the save dialog and remembers it for later saves.
 */
final class FolderPickerDismissListener implements DialogInterface.OnDismissListener {
	final FolderPickerOpener owner;

	FolderPickerDismissListener(FolderPickerOpener owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Cancel also yields a folder here: the picker's start folder, since its selection begins
		// there.
		File file = ((FolderPickerDialog) dialog).getSelectedDir();

		if (file != null) {
			// Set button text
			owner.owner.folderButton.setText(file.getAbsolutePath());
			// Move the focus back to the folder button
			owner.owner.folderButton.requestFocus();
			// Save this directory in the preferences
			SharedPreferences.Editor editor = ReaderSettings.getPrefs().edit();
			editor.putString("saveFolder", file.getAbsolutePath()).commit();
		}
	}
}
