package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * On the first draw of a newly opened search, focuses the search box and asks for the keyboard.
 * A search reopened with its query kept (autoSearch off) is left alone.
 */
final class PreDrawFocusListener implements ViewTreeObserver.OnPreDrawListener
{
	final MainSearchPanel panel;

	PreDrawFocusListener(MainSearchPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final boolean onPreDraw()
	{
		if (MainSearchPanel.autoSearch)
		{
			MainSearchPanel.disableAutoSearch();
			panel.searchBox.requestFocus();
			InputMethodManager imm = (InputMethodManager) panel.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(panel.searchBox, 0);
		}
		return true;
	}
}
