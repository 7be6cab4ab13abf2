/*
 * Handles Cancel on the file-exists prompt by doing nothing, so the existing file is neither
 * opened nor touched.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final SaveFileDialog owner;

	CancelClickListener(SaveFileDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
