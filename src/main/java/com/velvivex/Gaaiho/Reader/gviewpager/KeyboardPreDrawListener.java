/*
 * On the first pre-draw of the dialog's text field, schedules the soft keyboard to appear 300
 * milliseconds later, unless the dialog was built with noKeyboard; the owner's keyboardRequested
 * flag limits this to one request.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.ViewTreeObserver;
import android.widget.EditText;

import java.util.Timer;

final class KeyboardPreDrawListener
	implements ViewTreeObserver.OnPreDrawListener
{
	final EditText editText;
	final InputDialog owner;

	KeyboardPreDrawListener(InputDialog paramInputDialog, EditText paramEditText)
	{
		this.owner = paramInputDialog;
		this.editText = paramEditText;
	}

	public final boolean onPreDraw()
	{
		if (!this.owner.keyboardRequested)
		{
			this.owner.keyboardRequested = true;

			if ((this.editText != null) && (!this.owner.noKeyboard))
			{
				Timer localTimer = new Timer();
				ShowKeyboardTask localShowKeyboardTask = new ShowKeyboardTask(this);
				localTimer.schedule(localShowKeyboardTask, 300L);
			}
		}

		return true;
	}

}
