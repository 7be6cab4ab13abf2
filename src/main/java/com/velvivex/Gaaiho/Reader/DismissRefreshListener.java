/*
 * Dialog dismiss listener that redraws the PageView through refreshView after the dialog closes
 * for any reason.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class DismissRefreshListener implements DialogInterface.OnDismissListener {
	final PageView pageView;
	
	DismissRefreshListener(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		pageView.refreshView();
	}
}
