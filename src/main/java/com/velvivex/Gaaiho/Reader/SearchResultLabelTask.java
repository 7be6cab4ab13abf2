/*
 * Runnable that updates the trailing progress row of the search results. When the adapter's last
 * entry has type 1, the current searchPage is stored in that entry. If that entry's row is the
 * last visible child of the list, its PageNumberLabel is rewritten with the searching message for
 * that page.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class SearchResultLabelTask implements Runnable {
    final PageView view;

    SearchResultLabelTask(PageView v)
    {
        view = v;
    }

    @Override
    public final void run()
    {
        SearchResultsAdapter adapter = view.searchAdapter;
        int dataSize = adapter.getCount();
        if(dataSize>0){
             SearchResultsAdapter searchResults = view.searchAdapter;
             int reverseIndex = dataSize - 1;
             SearchEntry entry = searchResults.getEntry(reverseIndex);
             int type = entry.getType();
             if(type==1) {
                int searchPage = view.searchPage;
                entry.setPageNumber(searchPage);
                int firstPostion = view.listView.getFirstVisiblePosition();
                int lastPstion = view.listView.getLastVisiblePosition();
                // Skips an empty or invalid visible range. getChildAt takes a child index, so last
                // minus first selects the last visible row.
                if(firstPostion>=0 && lastPstion>=firstPostion){
                    int distPstion = lastPstion - firstPostion;
                    View view_ = view.listView.getChildAt(distPstion);
                    Object obj  =  view_.getTag();
                    // The row's tag must be the very same entry object; a recycled row showing
                    // another entry is left alone.
                    if (obj == entry){
                        int idTextView = R.id.PageNumberLabel;
                        TextView browseTxt = (TextView)view_.findViewById(idTextView);
                       Context cntx  = view.getContext();
                       int pageSearchStringID = R.string.IDS_SEARCH_SEARCHING;
                       Object paramsTemp[] = new Object[1];
                       int formatPageSearch = view.searchPage;
                       // One is added for display, so a searchPage of 4 is shown as 5.
                       formatPageSearch+=1;
                       Integer formatPageSearch1 = formatPageSearch;
                       paramsTemp[0] = formatPageSearch1;
                       String newPageStr = cntx.getString(pageSearchStringID, paramsTemp);
                       browseTxt.setText(newPageStr);
                       view_.invalidate();
                    }
                }
            }
        }
    }
}
