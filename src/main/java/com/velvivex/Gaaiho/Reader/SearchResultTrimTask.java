/*
 * Runnable that removes a trailing type 1 entry from the search results and adds a type 2 entry if
 * the list is then empty. The adapter is notified only when an entry was removed or added.
 */
package com.velvivex.Gaaiho.Reader;

final class SearchResultTrimTask implements Runnable {

    final PageView view;

    SearchResultTrimTask(PageView v)
    {
        view = v;

    }

    @Override
    public final void run()
    {
        boolean changed = true;
        boolean removed = false;
        SearchResultsAdapter adapter = view.searchAdapter;
        int dataSize = adapter.getCount();
        // drop a trailing progress entry
        if(dataSize > 0 && view.searchAdapter.getEntry(dataSize - 1).getType() == 1)
        {
            SearchResultsAdapter searchAs1 = view.searchAdapter;
            dataSize--;
            searchAs1.removeAt(dataSize);
            removed = true;
        }
        // For example, a list holding only a type 1 entry loses it, reaches a count of 0, gets a
        // type 2 entry, and so changed stays true.
        if (view.searchAdapter.getCount() <= 0){
            SearchEntry searchEntry = new SearchEntry(2);
            view.searchAdapter.addItem(searchEntry);
        }
        else
            changed = removed;

        if(changed)
            view.searchAdapter.notifyDataSetChanged();
    }

}
