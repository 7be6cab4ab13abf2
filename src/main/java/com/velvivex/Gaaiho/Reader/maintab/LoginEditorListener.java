/*
 * Handles Done on the login dialog's password field. It hides the keyboard, and when both username
 * and password are non-empty it writes them into the owning LoginDialog, saves them and dismisses.
 * This is the same saving onConfirm does, but it reads the two fields it was given.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

final class LoginEditorListener implements TextView.OnEditorActionListener {
	final LoginDialog owner;
	final EditText usernameField;
	final EditText passwordField;

	LoginEditorListener(LoginDialog owner, EditText usernameEdit, EditText passwordEdit) {
		this.owner = owner;
		this.usernameField = usernameEdit;
		this.passwordField = passwordEdit;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			String username = usernameField.getText().toString();
			String password = passwordField.getText().toString();
			// No trimming here, so a single space counts as a value; if either field is empty the
			// dialog stays open.
			if (username.length() > 0 && password.length() > 0) {
				owner.username = username;
				owner.password = password;
				owner.requireLogin = true;
				owner.saveCredentials();
				// Dismissing triggers LoginDialog.onDismiss, which now sees both values non-empty
				// and keeps login enabled.
				owner.dialog.dismiss();
			}
			// Done is consumed whether or not the credentials were saved.
			handled = true;
		}
		return handled;
	}
}
