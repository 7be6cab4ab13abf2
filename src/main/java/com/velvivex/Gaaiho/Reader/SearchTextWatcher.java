/*
 * Each finished edit of the search text calls the static GaaihoViewerActivity.resetSearch for this
 * activity. The before-change and on-change callbacks are left empty.
 */
package com.velvivex.Gaaiho.Reader;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher 
	implements TextWatcher
{
	private final GaaihoViewerActivity activity;
	
	SearchTextWatcher(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		GaaihoViewerActivity.resetSearch(activity);
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
		// unused
	}

	@Override
	public final void onTextChanged(CharSequence text, int atPosition, int beforeSize, int afterSize)
	{
		// unused
	}
}
