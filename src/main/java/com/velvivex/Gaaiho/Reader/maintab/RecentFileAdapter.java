package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/** Filterable adapter over file entries. Visible items are sorted within
 * the groups delimited by header entries.
 */
public final class RecentFileAdapter extends BaseAdapter implements Filterable 
{
	// 0 = no filter, 1 = filter requested, 2 = filtering, 3 = filtered
	int filterState;
	/**
	 * allItems holds every entry and visibleItems what the list shows. pendingItems holds matches
	 * added while a filter run is in progress.
	 */
	ArrayList allItems;
	List visibleItems;
	List pendingItems;
	
	private LayoutInflater inflater;
	
	private RecentFileFilter filter;
	private Comparator comparator;
	private String filterText;

	/**
	 * Guards filterState and allItems against the filter's worker thread.
	 */
	final Object lock = new Object();
	
	DataChangeListener listener;

	/**
	 * Snapshots items from the file list adapter along with its sorter, or from the recent list
	 * with no sorter, which disables sorting. The chosen source adapter must exist.
	 */
	public RecentFileAdapter(Context context, boolean filteredList)
	{
		comparator = null;
		filterState = 0;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		visibleItems = new ArrayList();
		pendingItems = new ArrayList();
		
		if (filteredList)
		{
	        comparator = MainTabController2.fileListAdapter.getSorter();		    		
			allItems = new ArrayList(MainTabController2.fileListAdapter.items);
		}
		else
			allItems = new ArrayList(RecentFilesTab.recentFileList.items);

		// Initialize the filter to a non-null value to let first filter request
		// succeed.
		filterText = "";
	}
	
	public final ReaderFileEntry getItemAt(int position)
	{
		return (ReaderFileEntry) visibleItems.get(position);
	}
	
	public final String getFilterText()
	{
		return filterText;
	}
	
	/**
	 * Replaces allItems with a fresh snapshot. The visible and pending lists are left as they are.
	 */
	public final void updateSource(Context context, boolean filteredList)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (filteredList)
		{
	        comparator = MainTabController2.fileListAdapter.getSorter();		    		
			allItems = new ArrayList(MainTabController2.fileListAdapter.items);
		}
		else
		{
			comparator = null;
			allItems = new ArrayList(RecentFilesTab.recentFileList.items);
		}
	}
	
	public final void setListener(DataChangeListener listener)
	{
		this.listener = listener;
	}
	
	/** Apply the given filter text to the list items. Note that this applies the filter asynchronously.
	  * To be notified when the filtering is complete, register as an item data change listener.
	  * @param filterText The string to filter items by; an empty string clears the filter.
	  */
	public final void applyFilter(String filterText)
	{
		// No need to reapply this filter
		if (this.filterText.toLowerCase().equals(filterText.toLowerCase()))
			return;

		this.filterText = filterText;

		// Whitespace-only text counts as empty: the visible list is cleared at once and no filter
		// pass runs.
		String lowercaseConstraint = this.filterText.toLowerCase().trim();
		if (lowercaseConstraint.length() == 0)
		{
			synchronized (lock)
			{
				filterState = 0;
			}
			
			pendingItems.clear();
			visibleItems.clear();
			notifyDataSetChanged();
		}
		else
		{
			synchronized (lock)
			{
				filterState = 1;
			}

			// Pending items from an earlier run are dropped, because the new run copies allItems
			// again.
			pendingItems.clear();
			getFilter().filter(lowercaseConstraint);
		}
	}
	
	/** Insert items into the pending or visible collection and sort as necessary.
	 */
	public final void addItems(List items)
	{
		if (items != null)
		{
			boolean changed = false;
			synchronized (lock)
			{
				allItems.addAll(items);
				switch (filterState)
				{
				case 2:
					if (filterText.trim().length() > 0) 
					{
						int count = items.size();
						final String lowercaseText = filterText.toLowerCase().trim();
						for (int i = 0; i < count; i++) 
						{
							final ReaderFileEntry entry = (ReaderFileEntry) items.get(i);
							if (entry.toString().toLowerCase().contains(lowercaseText))
								pendingItems.add(entry);
						}
					}
					break;
				case 3:
					if (filterText.trim().length() > 0) 
					{
						int count = items.size();
						final String lowercaseText = filterText.toLowerCase().trim();
						for (int i = 0; i < count; i++) 
						{
							final ReaderFileEntry entry = (ReaderFileEntry) items.get(i);
							if (entry.toString().toLowerCase().contains(lowercaseText))
							{
								visibleItems.add(entry);
								changed = true;
							}
						}
					}
					break;
				}
			
				if (changed && comparator != null)
					sortVisible();
			}
			
			if (changed)
			{
				notifyDataSetChanged();
				if (listener != null)
					listener.onDataChanged();
			}
		}
	}
	
	/** Sort the visible items collection using the current sort order.
	 */
	public final void sortVisible()
	{
	    // Each run between header entries is sorted, and the headers stay in place. [H, b, a, H,
	    // d, c] sorts indices 1-2 and 4-5, giving [H, a, b, H, c, d].
	    if (this.comparator != null)
	    {
	    	Comparator comparator = this.comparator;
	    	this.comparator = comparator;
	    	if (!visibleItems.isEmpty() && this.comparator != null)
	    	{
	    		synchronized (lock)
	    		{
	    			ReaderFileEntry array[] = (ReaderFileEntry[]) visibleItems.toArray(new ReaderFileEntry[visibleItems.size()]);
		    		ListIterator li = visibleItems.listIterator();
		    		int count = 0;
		    		int last = -1;
		    		while (li.hasNext())
		    		{
		    			ReaderFileEntry fe = (ReaderFileEntry) li.next();
		    			if (fe.isHeader())
		    			{
		    				if (last != count)
		    					Arrays.sort(array, last + 1, count, comparator);
		    				last = count;
		    			}
		    			count++;
		    		}
		    		if (last != count)
		    			Arrays.sort(array, last + 1, count, comparator);
		    		li = visibleItems.listIterator();
		    		count = 0;
		    		while (li.hasNext())
		    		{
		    			li.next();
		    			li.set(array[count++]);
		    		}
	    		}
	    	}
	    }
	}
	
	public final int getCount() 
	{
		return visibleItems.size();
	}
	
	/** Returns a filter that can be used to constrain data with a filtering
	  * pattern.
	  */	
	public final Filter getFilter() 
	{
		if (filter == null)
			filter = new RecentFileFilter(this);
		return filter;
	}
	
	public final Object getItem(int position) 
	{
		return getItemAt(position);
	}
	
	/**
	 * The id equals the position.
	 */
	public final long getItemId(int position) 
	{
		return position;
	}
	
	/** Get the appropriate view type to display for the specified position:
	  * header or normal file view.
	  */
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		final ReaderFileEntry entry = getItemAt(position);
		View view = convertView;
		if (view == null)
		{
			if (entry.isHeader()) 
				view = inflater.inflate(R.layout.header_item, null);
			else 
				view = inflater.inflate(R.layout.list_item, null);
		}
		
		if (entry.isHeader()) 
		{
			TextView textView = (TextView) view.findViewById(R.id.header_text);
			textView.setText(entry.getPath());
		} 
		else 
		{
			TextView title = (TextView) view.findViewById(R.id.title_text);
			TextView size = (TextView) view.findViewById(R.id.size_text);
			TextView date = (TextView) view.findViewById(R.id.date_text);
			title.setText(entry.getTitle());
			size.setText(entry.getSizeText());
			date.setText(entry.getDateText());
		}
		return view;
	}
	
	public final boolean areAllItemsEnabled()
	{
		return true;
	}

	/**
	 * Every row, headers included, is clickable.
	 */
	public final boolean isEnabled(int position) 
	{
		return true;
	}
}
