package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

/**
 * Routes clicks from the selection buttons to the controller. Any other view ID is ignored.
 * NetDocsController also registers it on button1 (the edit button, which enters selection mode)
 * and on netdocserverfile_refresh.
 */
final class BrowserClickListener implements View.OnClickListener {
	final NetDocsController owner;
	
	public BrowserClickListener(NetDocsController activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id ==  R.id.toggle_selected_button) {
			owner.selectAll();
		}
		else if (id ==  R.id.connection_cancel_button) {
			owner.exitSelectionMode();
		}
		else if (id ==  R.id.toggle_deselected_button) {
			owner.deselectAll();
		}
		else if (id == R.id.button1) {
			NetDocsController.enterSelectionMode(owner);
		}
		else if (id == R.id.netdocserverfile_refresh) {
			NetDocsController.reloadCurrentFolder(owner);
		}
	}
}
