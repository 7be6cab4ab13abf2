package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

/**
 * Routes clicks from the browser's buttons (NetDocsController registers it on button1, button2 and
 * netdocserverfile_refresh) to the controller. Any other view ID is ignored.
 */
final class BrowserClickListener implements View.OnClickListener {
	final NetDocsController owner;
	
	public BrowserClickListener(NetDocsController activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id ==  R.id.button1) {
			NetDocsController.enterSelectionMode(owner);
		}
		else if (id ==  R.id.button2) {
			owner.exitSelectionMode();
		}
		else if (id ==  R.id.netdocserverfile_refresh) {
			NetDocsController.reloadCurrentFolder(owner);
		}
	}
}
