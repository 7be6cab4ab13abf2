/*
 * A list adapter for search results that mixes five kinds of rows: page headers, section headers,
 * per-page hit counts, text previews and dividers. Each SearchEntry's type picks the layout, the
 * view type used for recycling, and whether the row can be tapped. Changes to the list are
 * synchronized on a private lock. Only clear notifies observers; add, insert and remove do not.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends BaseAdapter
{
    /**
     * List position drawn with the selected background, or -1. It affects only type 3 and type 4
     * rows.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;
    private Context context;
    private final Object lock = new Object();
    /**
     * A raw list of SearchEntry objects. getEntry casts each element, so anything else added
     * directly fails on read.
     */
    public List items;

	public SearchResultsAdapter(Context context)
	{
		super();
		
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList();
	}

	public void clear()
	{
		synchronized (lock)
		{
			items.clear();
			selectedPosition = -1;
		}
		
		notifyDataSetChanged();
	}

	public void removeAt(int position)
	{
		synchronized (lock)
		{
			// Positions outside the list are ignored instead of throwing.
			if ((position >= 0) && (position < items.size()))
				items.remove(position);
		}
	}

	public void insertItem(int position, SearchEntry item)
	{
		synchronized (lock)
		{
			// List.add throws for a position below 0 or above the current size.
			items.add(position, item);			
		}
	}

	public void addItem(SearchEntry item)
	{
		synchronized (lock)
		{
			items.add(item);			
		}
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Returning false makes the list view ask isEnabled per row, so headers and dividers
		// cannot be selected.
		return false;
	}

	public SearchEntry getEntry(int position)
	{
		return (SearchEntry)items.get(position);
	}
	
	public void setSelectedPosition(int position)
	{
	    selectedPosition = position;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getEntry(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = 0;
		
        // Entry types 1 to 4 map to view types 0 to 3, and any other type goes to 4. The five
        // results must stay in line with getViewTypeCount, or the list view may hand getView a
        // recycled view with the wrong layout.
        switch (getEntry(position).getType())
		{
		case 1:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 2;
			break;
		case 4:
			type = 3;
			break;
		default:
			type = 4;
			break;
		}

        return type;
	}

	@Override
	public int getViewTypeCount()
	{
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;

        SearchEntry item = getEntry(position);
        switch (item.getType())
		{
		case 1:
        {
        	// Stored page numbers start at 0, and the label shows them starting at 1.
        	int pageno = item.getPageNumber() + 1;
        	// A recycled view belongs to the same view type, so it already has this layout.
        	if (convertView != null)
        	{
        		v = convertView;
        	}
        	else
        	{
        		v = inflater.inflate(R.layout.searchresultspageheader, null);
        	}

        	// Set the page number text.
        	TextView pageNumLabel = (TextView)v.findViewById(R.id.PageNumberLabel);
        	pageNumLabel.setText(context.getString(R.string.find_page_info, pageno));
        	
        	// The header view's tag is set to its entry.
        	v.setTag(item);
        	break;
        }
        	
		case 2:
        	if (convertView != null)
        	{
        		v = convertView;
        	}
        	else
        	{
        		v = inflater.inflate(R.layout.searchresultssectionheader, null);
        	}

        	break;

		case 3:
        {
        	int pageno = item.getPageNumber() + 1;
        	// For this row type the entry's hit index holds the number of hits on the page.
        	int hitCount = item.getHitIndex();

        	if (convertView != null)
        	{
        		v = convertView;
        	}
        	else
        	{
        		v = inflater.inflate(R.layout.searchresultspageitem, null);
        	}

        	// Set the page group number text.
        	TextView pageGroupLabel = (TextView)v.findViewById(R.id.PageGroupLabel);
        	pageGroupLabel.setText(context.getString(R.string.find_page_hitcount, pageno));

        	// Set the hit counter text.
        	TextView hitCountLabel = (TextView)v.findViewById(R.id.HitCountLabel);
        	hitCountLabel.setText(String.format("%d", hitCount));

        	// Set the selection highlight.
			if (position == selectedPosition)
			{
				v.setBackgroundResource(R.drawable.selsearchresultspage);
			}
			else
			{
				v.setBackgroundResource(R.drawable.searchresultspage);
			}

			break;
        }
        	
		case 4:
        {
        	SearchEntry.SearchResult item2 = item.getResult();
			int keyStart = item2.m_keyoffset;
			// The key span runs from the offset for the key length. For example, text "find the
			// cat" with offset 9 and length 3 marks characters 9 to 11, "cat", in red.
			int keyEnd = item2.m_keyoffset + item2.m_keylen;
        	SpannableStringBuilder label = new SpannableStringBuilder(item2.m_text);
        	label.setSpan(new ForegroundColorSpan(0xffff0000), keyStart, keyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        	if (convertView != null)
        	{
        		v = convertView;
        	}
        	else
        	{
        		v = inflater.inflate(R.layout.searchresultstext, null);
        	}

        	// Set the text to display.
        	TextView textPreview = (TextView)v.findViewById(R.id.TextPreviewLabel);
        	textPreview.setText(label);

        	// Determine if the next list item is another preview.
        	boolean lastHit = true;
        	// A preview is the last of its group when the next entry is not also a preview, or
        	// when it ends the list. That row gets the closing background.
        	if (position + 1 < getCount())
        	{
        		SearchEntry nextItem = (SearchEntry)getEntry(position + 1);
        		if (nextItem.getType() == 4)
        			lastHit = false;
        	}

        	// Set the selection highlight.
        	if (lastHit)
 			{
				if (position == selectedPosition)
				{
					v.setBackgroundResource(R.drawable.selsearchresultslast);
				}
				else
				{
					v.setBackgroundResource(R.drawable.searchresultslast);
				}
			}
  			else
 			{
				if (position == selectedPosition)
				{
					v.setBackgroundResource(R.drawable.selsearchresults);
				}
				else
				{
					v.setBackgroundResource(R.drawable.searchresults);
				}
			}
  			
        	break;
        }
        	
		// Any type outside 1 to 5 falls through this switch and returns the recycled view, or null
		// when none was passed in.
		case 5:
        	if (convertView != null)
        	{
        		v = convertView;
        	}
        	else
        	{
        		v = inflater.inflate(R.layout.searchresultspagedivider, null);
        	}

        	break;
		}

        return v;
	}

	@Override
	public boolean isEnabled(int position)
	{
		boolean result = false;
		
        // Only per-page hit rows and text previews can be selected. Unknown types stay disabled.
        switch (getEntry(position).getType())
		{
		case 1:
		case 2:
		case 5:
			result = false;
			break;
		case 3:
		case 4:
			result = true;
			break;
		}

		return result;
	}
}
