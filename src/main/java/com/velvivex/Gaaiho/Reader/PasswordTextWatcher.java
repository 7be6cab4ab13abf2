/*
 * Keeps the password dialog's OK button enabled only while the first password field has text;
 * whether the two entries match is checked when OK is pressed.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class PasswordTextWatcher implements TextWatcher
{
	final PasswordDialog owner;

	PasswordTextWatcher (PasswordDialog v)
	{
		owner = v;
	}

	@Override
	public final void afterTextChanged (final Editable s) {}

	@Override
	public final void beforeTextChanged (final CharSequence s, final int start, final int count, final int after) {}

	@Override
	public final void onTextChanged (final CharSequence s, final int start, final int before, final int count)
	{
		EditText edPassword1 = (EditText)owner.dialogView.findViewById (R.id.oldPassword);
		Button okButton      = owner.getButton (DialogInterface.BUTTON_POSITIVE);

		// Reads the field rather than s; both give the same length, since this watcher is attached
		// to that field.
		int l = edPassword1.getText().toString().length();
		if (l > 0)
			okButton.setEnabled (true);
		else
			okButton.setEnabled (false);
	}
}
