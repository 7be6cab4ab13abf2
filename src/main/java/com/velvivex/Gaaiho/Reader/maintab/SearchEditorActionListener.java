package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * The list already follows every edit, so the search action only hides the keyboard and marks
 * the query as changed.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final MainSearchPanel panel;

	SearchEditorActionListener(MainSearchPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if ((actionId != EditorInfo.IME_ACTION_SEARCH) && (actionId != EditorInfo.IME_ACTION_DONE)
			&& ((null == event) || (KeyEvent.KEYCODE_ENTER != event.getKeyCode())))
			return false;

		InputMethodManager imm = (InputMethodManager) panel.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return MainSearchPanel.markQueryChanged(panel);
	}
}
