/*
 * Does for the username field what PasswordWatcher does for the password field. The confirm button
 * is enabled only while both fields contain text, and the raw username goes to
 * LoginDialog.lastUsername for restoring the dialog.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class UsernameWatcher implements TextWatcher {
	final Button okButton;
	final EditText usernameField;
	final EditText passwordField;
	final LoginDialog owner;

	UsernameWatcher(LoginDialog owner, Button okButton, EditText usernameEdit, EditText passwordEdit) {
		this.owner = owner;
		this.okButton = okButton;
		this.usernameField = usernameEdit;
		this.passwordField = passwordEdit;
	}
	
	@Override
	public void afterTextChanged(Editable str) {
		// Lengths are untrimmed, so a single space is enough to count.
		boolean enabled = usernameField.getText().length() > 0 && passwordField.getText().length() > 0;
		okButton.setEnabled(enabled);
		// LoginDialog.onDismiss clears this again.
		LoginDialog.lastUsername = str.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
