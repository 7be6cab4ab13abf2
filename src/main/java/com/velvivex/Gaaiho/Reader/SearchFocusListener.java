/*
 * When the search field gains focus, the page view's search is reset, with a null pageView
 * skipped. When it loses focus, the soft keyboard for that field's window is hidden.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchFocusListener 
	implements View.OnFocusChangeListener
{
	private final GaaihoViewerActivity activity;
	
	SearchFocusListener(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			if (null != activity.pageView)
			{
				activity.pageView.resetSearch();
			}
		}
		else
		{
			// hide keyboard
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
