package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog in the ReaderAlert style, recorded in GaaihoApp while started.
 */
public class TrackedAlertDialog extends AlertDialog {
	public TrackedAlertDialog(Context context) {
		super(context, R.style.ReaderAlert);
	}

	// Keeps the search key from opening the search UI over the dialog
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	protected void onStart() {
		// Records this dialog on start; onStop clears the record again.
		GaaihoApp.setDialog(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GaaihoApp.clearDialog();
		super.onStop();
	}

	@Override
	public void show() {
		super.show();
	}
}
