/*
 * Filters the recent-file adapter in two phases. performFiltering snapshots the adapter's full
 * item list under the adapter's lock and keeps the entries whose lower-cased toString contains the
 * lower-cased constraint. publishResults replaces the adapter's visible items with that result,
 * appends the items that arrived meanwhile, sorts and notifies. filterState records the phases: 2
 * while matching, 3 once results are published. addItems uses that state to decide whether new
 * items go to the pending list or straight to the visible list.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class RecentFileFilter extends Filter
{
	final RecentFileAdapter adapter;
	
	RecentFileFilter(RecentFileAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	protected final FilterResults performFiltering(CharSequence constraint)
	{
		FilterResults results = new FilterResults();
		List values, source;
		// An empty or null constraint keeps every item. The adapter itself clears an empty filter
		// without calling the filter, so this branch only handles direct calls.
		if (constraint == null || constraint.length() == 0) 
		{
			synchronized (adapter.lock)
			{
				// Setting state 2 under the same lock as the snapshot means any item added after
				// the copy lands in pendingItems, so it is not lost from the result.
				adapter.filterState = 2;
				source = new ArrayList(adapter.allItems);
			}
			values = source;
		} 
		else 
		{
			final String lowercaseConstraint = constraint.toString().toLowerCase();
			synchronized (adapter.lock) 
			{
				adapter.filterState = 2;
				source = new ArrayList(adapter.allItems);
			}
			final int count = source.size();
			values = new ArrayList();
			for (int i = 0; i < count; i++) 
			{
				final ReaderFileEntry entry = (ReaderFileEntry) source.get(i);
				// Case-insensitive substring match: for example, the constraint "Rep" becomes
				// "rep" and matches any entry whose lower-cased text contains "rep".
				if (entry.toString().toLowerCase().contains(lowercaseConstraint))
					values.add(entry);
			}
		}
		results.values = values;
		results.count = values.size();
		
		return results;
	}

	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint, FilterResults results) 
	{
		boolean needsRefresh = false;
		// Merge items that arrived while filtering, sort and notify the listener.
		synchronized (adapter.lock) 
		{
			adapter.filterState = 3;
		}
		
		// The filtered list becomes the visible list itself, so later additions in state 3 append
		// directly to it.
		adapter.visibleItems = (List) results.values;
		
		if (adapter.pendingItems.size() > 0) 
		{
			adapter.visibleItems.addAll(adapter.pendingItems);
			needsRefresh = true;
			adapter.pendingItems.clear();
		}
		
		if (results.count + adapter.pendingItems.size() > 0)
			needsRefresh = true;
	
		// Sorting is skipped when nothing matched and nothing was pending, but the adapter and the
		// listener are still notified so an empty result is shown.
		if (needsRefresh == true)
			adapter.sortVisible();
		adapter.notifyDataSetChanged();
	
		if (adapter.listener != null)
			adapter.listener.onDataChanged();
	}
}
