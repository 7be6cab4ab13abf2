/*
 * UI-thread step after setOutlines delivers items: refills the adapter from the view's outlines
 * and shows the list instead of the empty message.
 */
package com.velvivex.Gaaiho.Reader.boatab;

final class OutlineRefreshRunnable implements Runnable {

	final BOAView view;
	
	OutlineRefreshRunnable(BOAView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.outlineAdapter.clear();
		view.outlineAdapter.addAllEntries(view.outlines);
		view.setOutlineContentVisible(true);
		view.setOutlineEmptyVisible(false);
	}

}
