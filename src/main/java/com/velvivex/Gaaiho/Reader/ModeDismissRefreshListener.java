/*
 * On dialog dismissal, redraws the PageView only when its interaction tool reports mode 3; any
 * other mode leaves the view as it is.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ModeDismissRefreshListener implements DialogInterface.OnDismissListener {
	final PageView pageView;

	ModeDismissRefreshListener(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (pageView.interactionTool.getMode() == 3) {
			pageView.refreshView();
		}
	}
}
