/*
 * UI-thread step for an empty bookmark result: if the panel is shown, clears the adapter, and on
 * the bookmarks tab shows the empty message.
 */
package com.velvivex.Gaaiho.Reader.boatab;

final class BookmarkEmptyRunnable implements Runnable {

	final BOAView view;
	
	BookmarkEmptyRunnable(BOAView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.isShown()) {
			view.bookmarkAdapter.clear();
			if (BOAView.viewMode == ViewMode.BOOKMARKS) {
				view.setBookmarkContentVisible(false);
				view.setBookmarkEmptyVisible(true);
			}
		}
	}

}
