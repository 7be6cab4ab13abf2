/*
 * Collects a username and password for the file-sharing service through an InputDialog and writes
 * them, together with RequireLogin, to the private "FileSharerService" preferences. The
 * constructor shows the dialog and attaches UsernameWatcher, PasswordWatcher and
 * LoginEditorListener. These keep the confirm button in step and copy typed text into the static
 * lastUsername and lastPassword, so a restored dialog can refill them. Credentials are saved by
 * onConfirm or by the password field's Done action. onDismiss clears the shared flags and, if
 * either value is empty, turns the login checkbox off and wipes the stored credentials.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderSettings;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialog;
import com.velvivex.Gaaiho.Reader.gviewpager.InputDialogCallback;

public final class LoginDialog implements DialogInterface.OnDismissListener, InputDialogCallback {
	private Context context;
	/**
	 * Written out by saveCredentials; set to true on confirm.
	 */
	Boolean requireLogin;
	InputDialog dialog;
	/**
	 * Static, so typed text outlives this instance. The watchers fill it, the constructor reads it
	 * when restore is true, and onDismiss clears it.
	 */
	static String lastUsername = "";
	static String lastPassword = "";
	/**
	 * These start as the stored values and are replaced on confirm; onDismiss checks them to
	 * decide whether login stays enabled.
	 */
	String username;
	String password;

	@Override
	public void onShow() {
	}

	@Override
	public void onConfirm() {
		// These locals shadow the fields; the this. prefix below writes the fields.
		EditText username = (EditText) dialog.contentView.findViewById(R.id.edit_username);
		EditText password = (EditText) dialog.contentView.findViewById(R.id.password_edit); 
		requireLogin = true;
		this.username = username.getText().toString();
		this.password = password.getText().toString();
		saveCredentials();
	}

	@Override
	public void onCancel() {
	}	

	/**
	 * With restore true the dialog shows text typed before it was recreated; with restore false it
	 * fills in only the stored username.
	 */
	public LoginDialog(Context context, boolean restore) {
		int layoutId = R.layout.login_input;
		int titleId = R.string.fop_password;
		this.context = context;
		
		SharedPreferences fsSettings = this.context.getSharedPreferences("FileSharerService", Context.MODE_PRIVATE);
		// Loaded before the dialog is shown, so onDismiss sees the stored values even if the user
		// never confirms.
		requireLogin = fsSettings.getBoolean("RequireLogin", false);
		username = fsSettings.getString("Username", "");
		password = fsSettings.getString("Password", "");
		
		dialog = new InputDialog(this.context, layoutId, titleId, this, restore);
		
		dialog.show();
		EditText usernameEdit = (EditText) dialog.contentView.findViewById(R.id.edit_username);
		EditText passwordEdit = (EditText) dialog.contentView.findViewById(R.id.password_edit);
		if (restore) {
			usernameEdit.setText(lastUsername);
			passwordEdit.setText(lastPassword);
		} else {
			usernameEdit.setText(username);
			// Puts the caret at the end of the username, so "bob" puts it at 3; the password field
			// is left empty.
			usernameEdit.setSelection(username.length(), username.length());
		}
		// Set on the inner dialog so onDismiss runs however it closes.
		dialog.dialog.setOnDismissListener(this);
		Button confirmButton = dialog.confirmButton;
		// Starting state: with restore false and a stored username "bob", the empty password keeps
		// the button disabled until the user types.
		confirmButton.setEnabled(usernameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0);
		UsernameWatcher uWatcher = new UsernameWatcher(this, confirmButton, usernameEdit, passwordEdit);
		PasswordWatcher pWatcher = new PasswordWatcher(this, confirmButton, usernameEdit, passwordEdit);
		usernameEdit.addTextChangedListener(uWatcher);
		passwordEdit.addTextChangedListener(pWatcher);
		passwordEdit.setOnEditorActionListener(new LoginEditorListener(this, usernameEdit, passwordEdit));
	}

	void saveCredentials() {
		SharedPreferences settings = context.getSharedPreferences("FileSharerService", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("RequireLogin", requireLogin);
		editor.putString("Username", username);
		editor.putString("Password", password);
		// commit is synchronous, so later readers of "FileSharerService" see the new values.
		editor.commit();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		FileSharerPrefs.loginPending = false;
		FileSharerPrefs.dialogOpen = false;
		lastUsername = "";
		lastPassword = "";
		// Checks the fields, not the edit boxes. Cancelling keeps whatever was loaded from
		// storage, so with nothing stored the checkbox is forced off, a notice is sent and the
		// stored credentials are emptied.
		if (username.length() <= 0 || password.length() <= 0) {
			SharedPreferences settings = ReaderSettings.getPrefs();
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(context.getString(R.string.key_require_login), false);			
			editor.commit();
			// send change notice
			Intent intent = new Intent();
			intent.setAction("com.velvivex.Gaaiho.Reader.maintab.Receiver");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			// clean up any saved user info
			requireLogin = false;
			username = "";
			password = "";
			saveCredentials();
		}
	}
}
