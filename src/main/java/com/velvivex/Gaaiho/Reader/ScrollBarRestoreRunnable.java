/*
 * Runnable that turns the PageView's horizontal and vertical scroll bars back on when run.
 */
package com.velvivex.Gaaiho.Reader;

final class ScrollBarRestoreRunnable implements Runnable {
	final PageView pageView;

	ScrollBarRestoreRunnable(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void run() {
		pageView.setHorizontalScrollBarEnabled(true);
		pageView.setVerticalScrollBarEnabled(true);
	}
}
