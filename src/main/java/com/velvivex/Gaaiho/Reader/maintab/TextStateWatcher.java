/*
 * Enables a TextInputDialog's confirm button only while the trimmed field text is non-empty, the
 * same trim rule DoneActionListener uses. After every edit it copies the raw text and selection
 * into TextInputDialog's static saved fields.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class TextStateWatcher implements TextWatcher {
	final EditText field;
	final Button button;
	final TextInputDialog owner;
	TextStateWatcher(TextInputDialog owner, EditText field, Button button) {
		this.owner = owner;
		this.field = field;
		this.button = button;
	}
	@Override
	public void afterTextChanged(Editable str) {
		// "  " trims to empty, so whitespace alone keeps the button disabled.
		boolean enabled = field.getText().toString().trim().length() > 0;
		button.setEnabled(enabled);
		// Stored untrimmed, with the selection, so a restored dialog can show exactly what was
		// typed.
		TextInputDialog.savedText = field.getText().toString();
		TextInputDialog.savedSelectionStart = field.getSelectionStart();
		TextInputDialog.savedSelectionEnd = field.getSelectionEnd();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
