/*
 * Copies the whole current text of the watched field into owner.savedUrl after every edit; the two
 * other TextWatcher callbacks do nothing.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.text.Editable;
import android.text.TextWatcher;

final class SecretWatcher implements TextWatcher {
	final UrlInputForm owner;

	SecretWatcher(UrlInputForm activity) { 
		owner = activity;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		owner.savedUrl = text.toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) { }

	@Override
	public final void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) { }
}
