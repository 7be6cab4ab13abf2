/*
 * UI-thread step after setBookmarks delivers entries: if the panel is shown, refills the adapter
 * from the view's list and shows the list instead of the empty message.
 */
package com.velvivex.Gaaiho.Reader.boatab;

final class BookmarkRefreshRunnable implements Runnable {

	final BOAView view;
	
	BookmarkRefreshRunnable(BOAView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.isShown()) {
			view.bookmarkAdapter.clear();
			view.bookmarkAdapter.addAllEntries(view.bookmarks);
			view.setBookmarkContentVisible(true);
			view.setBookmarkEmptyVisible(false);
		}
	}

}
