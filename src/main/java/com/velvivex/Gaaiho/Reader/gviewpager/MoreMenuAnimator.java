/*
 * Background task that slides the more menu horizontally: doInBackground derives a per-frame step
 * from the menu width and publishes it each frame with a 5 ms pause, and onProgressUpdate moves
 * the layout's left margin by it on the UI thread. Positive steps move right, clamped at
 * screenWidth; negative steps move left, clamped at screenWidth minus width.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

final class MoreMenuAnimator extends AsyncTask<Integer, Integer, Void>
{
	final EditMenu animateMore;

	MoreMenuAnimator(EditMenu editMenu)
	{
		super();
		animateMore = editMenu;
	}

	@Override
	final protected Void doInBackground(Integer... steps)
	{
		int frames;
		// Here |steps[0]| is the frame count: step = width / |steps[0]|, and one extra frame
		// covers any remainder. E.g. width 250 and steps[0] -6 give step -41 over 7 frames; a
		// steps[0] of 0 throws ArithmeticException.
		int c = Math.abs(steps[0]);
		int step = animateMore.width / c;
		if (animateMore.width % c != 0)
			++c;
		frames = c;
		if (steps[0] < 0)
			step = -step;
		for (int i = 0; i < frames; i++) {
			publishProgress(step);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final void onProgressUpdate(Integer... values)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animateMore.menuLayout.getLayoutParams();
		if (values[0] > 0)
			lp.leftMargin = Math.min(lp.leftMargin + values[0], animateMore.screenWidth);
		else
			lp.leftMargin = Math.max(lp.leftMargin + values[0], animateMore.screenWidth - animateMore.width);
		// The width is reapplied each frame, so only the margin changes as the menu slides.
		lp.width = animateMore.width;
		animateMore.menuLayout.setLayoutParams(lp);
		StringBuilder buffer = new StringBuilder();
		buffer.append("moremenu layout_right ");
		buffer.append(lp.leftMargin);
		buffer.append(",");
		buffer.append("layout_right width=");
		buffer.append(animateMore.menuLayout.getWidth());
		buffer.append(" View width=");
		buffer.append(animateMore.menuView.getWidth());
		ReaderFileUtils.doNothing();
	}
}
