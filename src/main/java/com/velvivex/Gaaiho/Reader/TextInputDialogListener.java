/*
 * Shows a text input dialog prefilled with the given text and passes the entered text to a
 * TextInputCallback on confirm. It passes false to ReaderFileUtils.setDialogShowing when shown,
 * and true when confirmed, cancelled or closed with Back. setDismissListener lets the caller react
 * once the dialog closes.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

public final class TextInputDialogListener implements
		DialogInterface.OnKeyListener, InputDialogCallback {
	private InputDialog dialog;
	private TextInputCallback callback;

	public TextInputDialogListener(Context context, String text,
			TextInputCallback callback) {
		this.callback = callback;
		dialog = new InputDialog(context, R.layout.text_input,
				R.string.text_input_title, this);
		dialog.show();
		( (EditText)dialog.contentView.findViewById(R.id.text) ).setText(text);

		dialog.dialog.setCancelable(true);
		// Handles only Back; other keys return false and keep their default handling.
		dialog.dialog.setOnKeyListener(this);
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ReaderFileUtils.setDialogShowing(this.dialog.dialog, true);
				this.dialog.dismiss();
				return true;
			} 
		}
		
		return false;
	}

	@Override
	public final void onConfirm() {
		ReaderFileUtils.setDialogShowing(dialog.dialog, true);
		
		// A null callback is allowed: the flag is still reset, and the text is not read.
		if (callback != null) {
			String text = ((EditText) dialog.contentView
					.findViewById(R.id.text)).getText().toString();
			callback.onTextSubmitted(text);
		}
	}

	public final void setDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.dialog.setOnDismissListener(listener);
	}

	@Override
	public final void onCancel()
	{
		ReaderFileUtils.setDialogShowing (dialog.dialog, true);
	}
	
	@Override
	public final void onShow()
	{
		ReaderFileUtils.setDialogShowing (dialog.dialog, false);
	}
}
