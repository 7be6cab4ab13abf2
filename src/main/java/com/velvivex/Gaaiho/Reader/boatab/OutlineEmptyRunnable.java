/*
 * UI-thread step for an empty outline result: clears the adapter and, on the outlines tab, shows
 * the empty message.
 */
package com.velvivex.Gaaiho.Reader.boatab;

final class OutlineEmptyRunnable implements Runnable {

	final BOAView view;
	
	OutlineEmptyRunnable(BOAView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.outlineAdapter.clear();
		if (BOAView.viewMode == ViewMode.OUTLINES) {
			view.setOutlineContentVisible(false);
			view.setOutlineEmptyVisible(true);
		}
	}

}
