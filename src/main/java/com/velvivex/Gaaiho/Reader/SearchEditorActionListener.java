/*
 * Starts a page search when the search field reports the Done action or an Enter key. The field's
 * text goes to pageView.startSearch, then focus is cleared and the soft keyboard is hidden. Other
 * actions return false so the default editor handling still runs.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener 
	implements TextView.OnEditorActionListener
{
	private final GaaihoViewerActivity activity;
	
	SearchEditorActionListener(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Passes on Done whatever the event, or on any Enter key event whatever the action id.
		if ((actionId != EditorInfo.IME_ACTION_DONE) 
			&& ((null == event) || (KeyEvent.KEYCODE_ENTER != event.getKeyCode())))
		{
			return false;
		}
		
		// Only the key down of a key event starts the search; the key up is consumed.
		if ((null != event) && (KeyEvent.ACTION_DOWN != event.getAction()))
		{
			return true;
		}
		
		String value = v.getText().toString();
		activity.pageView.startSearch(value);
		
		// hide keyboard
		v.clearFocus();
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		
		return true;
	}
}
