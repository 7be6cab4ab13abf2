/*
 * Routes clicks on the recent tab's two buttons by view id: clear opens the confirm dialog and
 * browse opens the controller's overlay. Other ids are ignored.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class TabButtonClickListener implements View.OnClickListener 
{
	final RecentFilesTab tab;

	public TabButtonClickListener(RecentFilesTab tab)
	{
		super();
		this.tab = tab;
	}
	
	public final void onClick(View view)
	{
		switch (view.getId())
		{
        case R.id.tab_button_clear:
            tab.showClearDialog();
            break;
        case R.id.tab_button_browse:	
            tab.tabController.showOverlay(tab.activity, false, false);
            break;
		}
	}
}
