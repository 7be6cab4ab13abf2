/*
 * Pre-draw hook that pins a multi-line TextView to its current height once per tracked view; the
 * pending flag on the tracked view stops the work repeating, and returning true lets each draw go
 * ahead.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.widget.TextView;

final class TextHeightPreDrawListener2 implements android.view.ViewTreeObserver.OnPreDrawListener
{
	TextHeightPreDrawListener2(ReaderAlertController alert, TextView tv)
	{
		super();
		controller = alert;
		textView = tv;
	}

	@Override
	public boolean onPreDraw()
	{
		TrackedView tv = ReaderAlertController.access$3300(controller, textView);
		if (tv != null && !tv.pending) {
			tv.pending = true;
			if (textView.getLineCount() > 1) {
				textView.setHeight(textView.getHeight());
			}
		}
		return true;
	}

	final ReaderAlertController controller;
	final TextView textView;
}
