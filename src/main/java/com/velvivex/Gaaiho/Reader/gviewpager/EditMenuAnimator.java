/*
 * Background task that slides an edit menu between two widths in steps: doInBackground works out
 * the frame count and publishes one step per frame with a 5 ms pause, and onProgressUpdate, on the
 * UI thread, moves the menu layout's left margin by that step. A progress value of 0 instead sets
 * the layout width to targetWidth; it is published before the steps when the menu grows and after
 * them when it shrinks.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

final class EditMenuAnimator extends AsyncTask<Integer, Integer, Void>
{
	final EditMenu animateSlide;

	EditMenuAnimator(EditMenu editMenu)
	{
		super();
		animateSlide = editMenu;
	}

	@Override
	protected final Void doInBackground(Integer... steps)
	{
		if (animateSlide.targetWidth - animateSlide.previousWidth > 0)
			publishProgress(0);
		int frames;
		// frames = ceil(|delta| / |step|). For example, delta 250 and step 40 gives 6 frames. The
		// clamp in onProgressUpdate keeps the last frame from overshooting. A steps[0] of 0 gives
		// no frames.
		int n = steps[0] == 0 ? 0 : Math.abs(animateSlide.targetWidth - animateSlide.previousWidth) % Math.abs(steps[0]);
		if (steps[0] == 0)
			frames = 0;
		else if (n == 0)
			frames = Math.abs(animateSlide.targetWidth - animateSlide.previousWidth) / Math.abs(steps[0]);
		else
			frames = Math.abs(animateSlide.targetWidth - animateSlide.previousWidth) / Math.abs(steps[0]) + 1;
		// The same step is published each frame; onProgressUpdate ignores its sign and takes the
		// direction from the two widths.
		for (int i = 0; i < frames; ++i) {
			publishProgress(steps[0]);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (animateSlide.targetWidth - animateSlide.previousWidth < 0)
			publishProgress(0);
		return null;
	}

	@Override
	protected final void onProgressUpdate(Integer... values)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animateSlide.menuLayout.getLayoutParams();
		// A 0 is the width marker, not a step, so it changes no margin.
		if (values[0] == 0) {
			lp.width = animateSlide.targetWidth;
		} else {
			// Growing moves the margin left by |step|, never below screenWidth - targetWidth;
			// shrinking moves it right, never above that same bound. E.g. screenWidth 1000,
			// targetWidth 300, margin 760, step 40 gives 720, then 700 after the clamp.
			if (animateSlide.targetWidth - animateSlide.previousWidth > 0)
				lp.leftMargin = Math.max(lp.leftMargin - Math.abs(values[0]), animateSlide.screenWidth - animateSlide.targetWidth);
			else {
				lp.leftMargin = Math.min(lp.leftMargin + Math.abs(values[0]),
						animateSlide.screenWidth - animateSlide.targetWidth);
			}
		}
		animateSlide.menuLayout.setLayoutParams(lp);
		StringBuilder buffer = new StringBuilder();
		buffer.append("editmenu layout_right ");
		buffer.append(lp.leftMargin);
		buffer.append(",");
		buffer.append("layout_right width=");
		buffer.append(animateSlide.menuLayout.getWidth());
		buffer.append(" View width=");
		buffer.append(animateSlide.menuView.getWidth());
		ReaderFileUtils.doNothing();
	}
}
