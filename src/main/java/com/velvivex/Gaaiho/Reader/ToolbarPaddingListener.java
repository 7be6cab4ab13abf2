/*
 * Pads the text popup's icon so that it lines up under the selection on each pre-draw, while the
 * popup has not been clicked. The offset is the icon's screen x plus half its width minus
 * scrollOffsetX. A negative offset becomes left padding and a positive one becomes right padding.
 * Each is capped so the padding plus the icon width fits the content width.
 */
package com.velvivex.Gaaiho.Reader;

import android.view.ViewTreeObserver;

final class ToolbarPaddingListener implements ViewTreeObserver.OnPreDrawListener
{
	private final TextMenuPopup owner;
	
	ToolbarPaddingListener(TextMenuPopup owner)
	{
		this.owner = owner;
	}
	
	public final boolean onPreDraw()
	{
		boolean isVisible = !owner.clicked;
		if (isVisible)
		{
			int[] gaaiho_text_selection_popup_value = new int[2];
			owner.iconView.getLocationOnScreen(gaaiho_text_selection_popup_value);
			int left = gaaiho_text_selection_popup_value[0];
			int width = owner.iconView.getWidth();
			int dx = width / 2;
			int adjustedLeft = owner.scrollOffsetX - dx;
			// For example, screen x 100, width 40 and scrollOffsetX 200 give 100-(200-20)=-80, so
			// the left padding is 80. With a content width of 100 that is capped to 60. An offset
			// of exactly 0 leaves the padding unchanged.
			left -= adjustedLeft;
			int availableWidth = owner.contentView.getWidth();
			if (left < 0)
			{
				left = Math.abs(left);
				if (left + width > availableWidth)
				{
					left = availableWidth - width;
				}
				owner.iconView.setPadding(left, 0, 0, 0);
			}
			else if (left > 0)
			{
				if (left + width > availableWidth)
				{
					left = availableWidth - width;
				}
				owner.iconView.setPadding(0, 0, left, 0);
			}
			owner.update();
		}
		return true;
	}
}
