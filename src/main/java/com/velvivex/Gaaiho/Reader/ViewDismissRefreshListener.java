/*
 * Dialog dismiss listener that redraws the PageView through refreshView each time the dialog goes
 * away.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ViewDismissRefreshListener implements DialogInterface.OnDismissListener {
	final PageView pageView;

	ViewDismissRefreshListener(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		pageView.refreshView();		
	}
}
