/*
 * Handler that builds the progress dialog when the message sent by showProgressDelayed arrives. It
 * stores the dialog in view.progressDialog so hideProgress can dismiss it.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ProgressBar;

final class ProgressDialogHandler extends Handler {

	final BOAView view;
	
	ProgressDialogHandler(BOAView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The dialog gets a transparent window background and a wrap-content ProgressBar. It
		// cannot be cancelled with back or by touching outside it.
		if (100 == msg.what) {
			view.progressDialog = new BoaDialog(view, view.activity);
			view.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			view.progressDialog.addContentView(new ProgressBar(view.activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.progressDialog.setCancelable(false);
			view.progressDialog.setCanceledOnTouchOutside(false);
			view.progressDialog.show();
		}
		super.handleMessage(msg);
	}

}
