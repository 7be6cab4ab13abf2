/*
 * On the first pre-draw of a tracked TextView, fixes its height at the current value when its text
 * spans more than one line, so the view keeps that height on later passes.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.view.ViewTreeObserver;
import android.widget.TextView;

final class TextHeightPreDrawListener
	implements ViewTreeObserver.OnPreDrawListener
{
	final TextView textView;
	final InputDialog owner;

	TextHeightPreDrawListener(InputDialog paramInputDialog, TextView paramTextView)
	{
		this.owner = paramInputDialog;
		this.textView = paramTextView;
	}

	public final boolean onPreDraw()
	{
		TextViewState localTextViewState = null;
		// Looks up the matching state by identity; when there is no match, nothing is fixed.
		for (int i = 0; i < this.owner.textViews.size(); i++)
		{
			if (((TextViewState) owner.textViews.get(i)).textView == textView)
			{
				localTextViewState = (TextViewState) owner.textViews.get(i);
				break;
			}
		}
		if ((localTextViewState != null) && (!localTextViewState.heightFixed))
		{
			localTextViewState.heightFixed = true;

			if (textView.getLineCount() > 1)
			{
				TextView localTextView = textView;
				int j = textView.getHeight();
				localTextView.setHeight(j);
			}
		}

		return true;
	}
}
