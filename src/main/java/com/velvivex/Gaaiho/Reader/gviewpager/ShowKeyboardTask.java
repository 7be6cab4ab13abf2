/*
 * Timer task that asks the input method manager to show the soft keyboard for the field held by
 * its KeyboardPreDrawListener; it runs on the Timer's own thread, not the UI thread.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask
{
	final KeyboardPreDrawListener owner;

	ShowKeyboardTask(KeyboardPreDrawListener paramKeyboardPreDrawListener)
	{
		this.owner = paramKeyboardPreDrawListener;
	}

	public final void run()
	{
		Object localObject = this.owner.editText.getContext()
				.getSystemService("input_method");
		InputMethodManager localInputMethodManager = (InputMethodManager) localObject;
		EditText localEditText = this.owner.editText;
		localInputMethodManager.showSoftInput(localEditText, 0);
	}
}
