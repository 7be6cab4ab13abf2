/*
 * Pairs a TextView tracked by an InputDialog with a flag recording whether its height has already
 * been handled.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.widget.TextView;

final class TextViewState
{
	final InputDialog owner;
	public TextView textView;
	public boolean heightFixed;

	public TextViewState(InputDialog paramInputDialog, TextView paramTextView)
	{
		this.owner = paramInputDialog;
		this.textView = paramTextView;
		this.heightFixed = false;
	}
}
