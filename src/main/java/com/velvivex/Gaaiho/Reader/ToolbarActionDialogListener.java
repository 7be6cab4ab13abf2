/*
 * Runs the choice from a list dialog: item 0 underlines the current selection, item 1 strikes it
 * out, and any other index does nothing; the view is redrawn in every case.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class ToolbarActionDialogListener implements DialogInterface.OnClickListener {
	final PageView pageView;
	
	ToolbarActionDialogListener(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void onClick(DialogInterface arg0, int which) {
		switch (which)
		{
		
		case 0:
			pageView.underlineSelection();
			break;
			
		
		case 1:
			pageView.strikeSelection();
			break;
			
		default:
			break;
		}
		pageView.refreshView();
	}
	
}
