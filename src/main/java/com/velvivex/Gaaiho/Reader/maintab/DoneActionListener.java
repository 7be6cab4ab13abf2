/*
 * Handles the keyboard's Done action on a TextInputDialog field. It hides the soft keyboard, and
 * when the trimmed text is not empty it calls the owner's onConfirm and dismisses its dialog.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

final class DoneActionListener implements TextView.OnEditorActionListener {
	final TextInputDialog owner;
	final EditText field;
	DoneActionListener(TextInputDialog owner, EditText field) {
		this.owner = owner;
		this.field = field;
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent evt) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager)
					v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Whitespace-only input such as "  " trims to length 0, so the dialog stays open.
			if (field.getText().toString().trim().length() > 0) {
				owner.onConfirm();
				owner.dialog.dismiss();
			}
			// Done is consumed even when the text was empty, so the keyboard's default Done
			// behaviour never runs.
			handled = true;
		}
		return handled;
	}
}
