/*
 * Watches the rename field. After each edit it enables the confirm button only for a trimmed name
 * that is non-empty and differs from the original. It also records the raw text and selection in
 * RenameDialog's static fields, so a restored dialog can reproduce them.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class NameTextWatcher implements TextWatcher {
	final RenameDialog owner;
	final EditText field;
	final Button button;
	
	NameTextWatcher(RenameDialog owner, EditText field, Button button) {
		super();
		this.owner = owner;
		this.field = field;
		this.button = button;
	}
	
	@Override
	public void afterTextChanged(Editable str) {
		String newName = field.getText().toString().trim();
		// With original "report", typing "report " trims to "report" and the button stays
		// disabled, while "report2" enables it.
		boolean enabled = newName.length() > 0 && ! newName.equals(RenameDialog.originalName);
		button.setEnabled(enabled);
		// Stored untrimmed, so a restore shows exactly what was typed, spaces included.
		RenameDialog.currentName = field.getText().toString();
		RenameDialog.selectionStart = field.getSelectionStart();
		RenameDialog.selectionEnd = field.getSelectionEnd();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
