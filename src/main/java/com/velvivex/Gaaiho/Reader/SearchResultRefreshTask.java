/*
 * Runnable that marks currentSearchIndex as the selected row in the search adapter and invalidates
 * the adapter's data so the list redraws. It acts only when the index lies from 0 to count minus
 * 1; any other index leaves the list untouched.
 */
package com.velvivex.Gaaiho.Reader;

final class SearchResultRefreshTask implements Runnable {

    final PageView view;

    SearchResultRefreshTask(PageView view)
    {
        this.view = view;
    }



    @Override
    public final void run() {
         PageView v = view;
         int index = v.currentSearchIndex;
         if (index >= 0) {
             v = view;
             index = v.currentSearchIndex;
             SearchResultsAdapter adapter = view.searchAdapter;
             int count = adapter.getCount();
             if (index < count) {
                v = view;
                index = v.currentSearchIndex;
                v.searchAdapter.setSelectedPosition(index);
                v = view;
                adapter = v.searchAdapter;
                adapter.notifyDataSetInvalidated();
            }
         }
    }
}
