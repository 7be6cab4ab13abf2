/*
 * Shrinks toolbar buttons in portrait so that all shown buttons fit across the toolbar. Each
 * pre-draw pass finds which of the listed buttons are shown and sums their widths. If the sum
 * exceeds the toolbar width, every shown button gets an equal share at WRAP_CONTENT height. Every
 * pass, in any orientation, ends by calling markButtonsDirty.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

final class ToolbarLayoutListener 
	implements ViewTreeObserver.OnPreDrawListener
{
	private final GaaihoViewerActivity activity;
	
	ToolbarLayoutListener(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onPreDraw()
	{
		// Runs on every pre-draw while the buttons are not marked dirty. Returning true never cancels
		// drawing.
		if (!activity.buttonsDirty)
		{
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				int[] gaaiho_toolbar_choices = { 
						// buttons 
						R.id.com_gaaiho_document_button,
						R.id.com_gaaiho_rotate_left_button,
						R.id.com_gaaiho_find_button,
						R.id.com_gaaiho_print_button,
						R.id.com_gaaiho_email_button,
						R.id.com_gaaiho_fit_page_button,
						R.id.com_gaaiho_selector_button,
						R.id.com_gaaiho_pan_button,
						R.id.com_gaaiho_rotate_right_button,
						R.id.com_gaaiho_annotation_button,
						R.id.com_gaaiho_undo_button, 
				};
				
				// Buttons that are missing from the layout or not shown add nothing to the sum and
				// get no new width.
				int totalWidth = 0;
				List<View> visibileButtons = new ArrayList<View>();
				
				for (int n = 0; n < gaaiho_toolbar_choices.length; ++n)
				{
					View v = activity.findViewById(gaaiho_toolbar_choices[n]);
					if (null != v)
					{
						if (v.isShown())
						{
							visibileButtons.add(v);
							totalWidth += v.getWidth();
						}
					}
				}
				
				if (visibileButtons.size() > 0)
				{
					View toolbar = activity.findViewById(R.id.com_gaaiho_viewer_toolbar);
					int toolbarWidth = toolbar.getWidth();
					if (totalWidth > toolbarWidth)
					{
						// The integer division drops the remainder. For example, a 600 px toolbar
						// with seven shown buttons gives each 85 px, leaving 5 px unused.
						int buttonWidth = toolbarWidth / visibileButtons.size();
						for (int n = 0; n < visibileButtons.size(); ++n)
						{
							visibileButtons.get(n).setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
						}
					}					
				}
			}
			GaaihoViewerActivity.markButtonsDirty(activity);
		}
		return true;
	}
}
