/*
 * Inserts one page's search hits into the list: a type-3 header with the page number and hit
 * count, one entry per hit, and a closing type-5 entry. It then adds the hits to the running
 * total, shows that total in flowCount, and enables previous and next once the total passes one.
 */
package com.velvivex.Gaaiho.Reader;

import android.widget.TextView;

final class SearchResultsAddTask implements Runnable {
    SearchResultsAddTask(PageView view, int pageIndex,
            SearchEntry.SearchResult[] results) {
        pageView = view;
        this.pageIndex = pageIndex;
        this.results = results;
    }

    final PageView pageView;

    final int pageIndex;

    final SearchEntry.SearchResult[] results;

    @Override
    public final void run() {
        // Insert before a trailing entry of type 1, if there is one
        int position = pageView.searchAdapter.getCount();
        // For example, with 7 entries whose last is type 1, insertion starts at 6, so the type-1
        // entry stays last.
        if (position > 0) {
            if (pageView.searchAdapter.getEntry(
                    position - 1).getType() == 1)
                position--;
        } else
            position = 0;
        // With an empty results array, the header (count 0) and the closing entry are still added.
        SearchEntry sEntry = new SearchEntry(3);
        sEntry.setPageNumber(pageIndex);
        sEntry.setHitIndex(results.length);
        pageView.searchAdapter.insertItem(position,
                sEntry);
        position++;
        for (int i = 0; i < results.length; i++) {
            sEntry = new SearchEntry(pageIndex,
                    results[i]);
            pageView.searchAdapter.insertItem(position,
                    sEntry);
            position++;
        }
        sEntry = new SearchEntry(5);
        pageView.searchAdapter.insertItem(position,
                sEntry);
        pageView.searchAdapter
                .notifyDataSetChanged();
        pageView.searchResultCount += results.length;
        ((TextView) pageView.searchPanel
                .findViewById(R.id.flowCount))
                .setText(String.format("%d",
                        Integer.valueOf(
                                pageView.searchResultCount)));
        // The buttons are only ever enabled here, so a total of exactly one leaves them in
        // whatever state they already had.
        if (pageView.searchResultCount > 1) {
            pageView.searchPanel
                    .findViewById(
                            R.id.findPrev)
                    .setEnabled(true);
            pageView.searchPanel
                    .findViewById(
                            R.id.findNext)
                    .setEnabled(true);
        }
    }

}
