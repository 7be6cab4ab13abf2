/*
 * Dialog cancel listener that redraws the PageView through refreshView whenever the dialog is
 * cancelled, whatever the dialog was.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class CancelRefreshListener implements DialogInterface.OnCancelListener {
	final PageView pageView;
	
	CancelRefreshListener(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		pageView.refreshView();
	}
}
