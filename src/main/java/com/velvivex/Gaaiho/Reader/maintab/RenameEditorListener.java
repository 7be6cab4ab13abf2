/*
 * Handles Done on the rename field. It hides the keyboard, and then confirms and dismisses under
 * the same rule as the confirm button: the trimmed name must be non-empty and differ from
 * RenameDialog.originalName.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

final class RenameEditorListener implements TextView.OnEditorActionListener {
	final RenameDialog owner;
	final EditText field;

	RenameEditorListener(RenameDialog owner, EditText field) {
		this.owner = owner;
		this.field = field;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			String newName = field.getText().toString().trim();
			if (newName.length() > 0 && ! newName.equals(RenameDialog.originalName)) {
				owner.onConfirm();
			    // Dismissing after onConfirm means the callback gets onRename first and then
			    // onCancel from RenameDialog.onDismiss.
			    owner.inputDialog.dismiss();
			}
			// Consumed even when the name is rejected, which leaves the dialog open.
			handled = true;
		}
		return handled;
	}
}
