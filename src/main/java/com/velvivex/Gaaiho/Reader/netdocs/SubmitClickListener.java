/*
 * Click handler for the address form: a click on addressSubmitButton calls the form's submit
 * method, and clicks from any other view are ignored.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class SubmitClickListener implements View.OnClickListener {
	final UrlInputForm owner;
	
	public SubmitClickListener(UrlInputForm activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id ==  R.id.addressSubmitButton) {
			owner.submit();
		}
	}
}
