/*
 * Handles a tap given in page coordinates: a non-interactive tool just relayouts, otherwise the
 * point is mapped to view space and offered to handleTap, with the activity's toolbars toggled if
 * the tap is not consumed.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;

final class ScrollIntoViewRunnable implements Runnable {
	final PageView pageView;
	final int x;
	final int y;
	final int pageNumber;
	final int extra;

	ScrollIntoViewRunnable(PageView pageView, int x, int y, int pageNumber, int extra) {
		this.pageView = pageView;
		this.x = x;
		this.y = y;
		this.pageNumber = pageNumber;
		this.extra = extra;
	}

	@Override
	public final void run() {
		if (!pageView.interactionTool.isInteractive()) {
			pageView.postLayout(true);
		} else {
			Point p = pageView.pageToViewPoint(x, y, pageNumber);
			if (p != null) {
				// convert to coordinates relative to the visible area
				int sx = p.x - pageView.getScrollX();
				int sy = p.y - pageView.getScrollY();
				// For example, view point (500, 900) with scroll (300, 400) is tested at (200,
				// 500); a null mapping or a false result toggles the toolbars, which needs the
				// context to be a GaaihoViewerActivity.
				if (pageView.handleTap(sx, sy)) {
					return;
				}
			}
			((GaaihoViewerActivity) pageView.getContext()).toggleToolbars();
		}
	}
}
