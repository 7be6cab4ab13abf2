/*
 * Asks for a password twice and keeps it only when both entries match and are not empty. The
 * dismiss override works with the confirmed flag: a failed OK sets it to false so the dialog stays
 * open. Cancel, Back and a good OK set it to true so the dialog closes. PasswordTextWatcher
 * enables OK once the first field has text.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog;

public final class PasswordDialog extends BaseDialog implements
		DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
	/**
	 * Stays null until an OK with matching, non-empty entries.
	 */
	private String password;
	private Boolean confirmed;
	View dialogView;

	public PasswordDialog(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.passworddialog, null);

		setTitle(R.string.password_required);
		setView(dialogView);

		setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(R.string.ok), this);

		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(R.string.cancel), this);

		setOnKeyListener(this);
		setCancelable(true);

		password = null;

		((TextView) dialogView.findViewById(R.id.label)).setText(R.string.old_password);

		((EditText)dialogView.findViewById(R.id.oldPassword)).addTextChangedListener
		(new PasswordTextWatcher(this));
	}

	// Stays open after a failed confirmation
	@Override
	public final void dismiss() {
		// show() sets confirmed before the user can click, and only a failed OK sets it to false.
		if (confirmed)
			super.dismiss();
	}

	@Override
	public final void onClick(DialogInterface dialog, int clicked) {
		switch (clicked) {
		case DialogInterface.BUTTON_NEGATIVE:
			confirmed = true;
			break;

		case DialogInterface.BUTTON_POSITIVE: {
			EditText edPassword = (EditText) dialogView
					.findViewById(R.id.oldPassword);
			EditText edPassword2 = (EditText) dialogView
					.findViewById(R.id.newPassword);
			String pw1 = edPassword.getText().toString();
			String pw2 = edPassword2.getText().toString();
			// Enter can reach this path even while OK is disabled, so the empty check still
			// matters.
			if (pw1.length() == 0 || !pw1.equals(pw2)) {
				ReaderFileUtils.showToast(R.string.password_mismatch);
				confirmed = false;
			} else {
				confirmed = true;
				password = pw1;
			}
			break;
		}
		}
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent keyEvent) {
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				confirmed = true;
				this.dismiss();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
				EditText edPassword = (EditText) dialogView
						.findViewById(R.id.oldPassword);
				EditText edPassword2 = (EditText) dialogView
						.findViewById(R.id.newPassword);
				// Enter in the first field only moves focus to the second field. Anywhere else it
				// runs the OK logic and then tries to close, which the dismiss override blocks
				// when the entries do not match.
				if (edPassword.isFocused()) {
					edPassword2.requestFocus();
				} else {
					onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					this.dismiss();
				}

				return true;
			}
		}

		return false;
	}

	@Override
	public final void show() {
		super.show();
		// OK starts disabled until the first field has text, and confirmed is reset so that a
		// later close is allowed.
		getButton(BUTTON_POSITIVE).setEnabled(false);
		confirmed = true;
	}
}
