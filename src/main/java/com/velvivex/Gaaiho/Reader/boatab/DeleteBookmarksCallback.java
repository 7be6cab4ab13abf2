/*
 * Deletes the bookmarks confirmed in the select-mode dialog. It removes the selected entries from
 * the view's list, sends their ranges to the shared pageView, then refreshes the list or shows the
 * empty message.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import com.velvivex.Gaaiho.Reader.ConfirmListener;
import com.velvivex.Gaaiho.Reader.TimeRange;

import java.util.ArrayList;
import java.util.List;

final class DeleteBookmarksCallback implements ConfirmListener {

	final BOAView view;
	
	DeleteBookmarksCallback(BOAView view) {
		this.view = view;
	}

	@Override
	public final void onConfirm() {
		List bookmarksInfo = new ArrayList();
		int total = view.bookmarks.size();
		// Walks backwards so removing index i does not shift entries still to be visited. As a
		// result, the collected infos end up in reverse list order.
		for (int i = total - 1; i >= 0; i--) {
			BookmarkEntry entry = (BookmarkEntry)view.bookmarks.get(i);
			if (null != entry && entry.isSelected()) {
				view.bookmarks.remove(i);
				bookmarksInfo.add(entry.getInfo());
			}
		}
		int size = bookmarksInfo.size();
		if (size > 0) {
			TimeRange[] data = new TimeRange[size];
			// Each removed bookmark becomes a TimeRange with startTime m_a and endTime m_b.
			for (int i = 0; i < size; i++) {
				BookmarkEntry.PDBmInfo info = (BookmarkEntry.PDBmInfo)bookmarksInfo.get(i);
				data[i] = new TimeRange();
				data[i].startTime = info.m_a;
				data[i].endTime = info.m_b;
			}
			BOAView.pageView.postSearchResults(data);
			if (view.hasBookmarks()) {
				view.bookmarkAdapter.clear();
				view.bookmarkAdapter.addAllEntries(view.bookmarks);
				view.setBookmarkContentVisible(true);
				view.setBookmarkEmptyVisible(false);
			} else {
				view.bookmarkAdapter.clear();
				view.selectMode = false;
				view.setBookmarkContentVisible(false);
				view.setBookmarkEmptyVisible(true);
			}
		}
	}

	@Override
	public final void onCancel() {
		
	}

}
