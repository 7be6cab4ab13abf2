/*
 * Adapts bookmark entries for a list whose rows depend on the BOAView's select mode. In select
 * mode each row is a checkable layout whose checkbox and background follow the entry's selected
 * flag; otherwise it is a plain title row. Taps go to toggleCheck, which flips the checkbox and
 * writes the result back to the entry, so getView can rebuild the same state on recycled rows.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;

import java.util.List;

public final class BookmarkAdapter extends ArrayAdapter {
	private Context context;
	private BOAView boaView;
	private LayoutInflater inflater = null;
	
	public BookmarkAdapter(Context from, BOAView boaView) {
		super(from, R.layout.boa_bookmark_entry);
		this.context = from;
		this.boaView = boaView;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
    /**
     * Has no effect outside select mode.
     */
    public final void toggleCheck(View view, int position) {
    	if (boaView.isSelectMode()) {
    		CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
    		if (cb != null) {
    			cb.setChecked(!cb.isChecked());
    			final BookmarkEntry entry = (BookmarkEntry) getItem(position);
    			// The flag is kept on the entry and not only on the checkbox, because getView
    			// resets recycled checkboxes from isSelected.
    			entry.setSelected(cb.isChecked());
    		}
    		setHighlight(cb.isChecked(), view);
    	}
	}
    
    @Override
	public final int getViewTypeCount() {
		return 2;
	}

    @Override
	public final int getItemViewType(int position) {
		// All rows share one type at a time, and that type flips with the mode. After a mode
		// switch the list therefore does not reuse rows inflated with the other layout.
		return boaView.isSelectMode() ? 0 : 1;
	}
		
    @Override
	public final boolean areAllItemsEnabled() {
		return true;
    }
	
	@Override
	public final boolean isEnabled(int position) {
		return true;
	}
    
    /**
     * A null list is ignored, and entries are appended after any already held.
     */
    public final void addAllEntries(List<BookmarkEntry> entries) {
		if (entries != null) {
			for (BookmarkEntry entry : entries) {
				add(entry);
			}
		}
	}

    public final void setHighlight(boolean checked, View convertView) {
		if (checked) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.boa_bookmark_entry_background_checked));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.boa_bookmark_entry_background_plain));
		}
    }
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View derived = null;
		final BookmarkEntry entry = (BookmarkEntry) getItem(position);
		if (boaView.isSelectMode()) {
			derived = convertView;
			if (derived == null) {
				derived = inflater.inflate(R.layout.boa_bookmark_entry_checkable, null);
			}
			CheckBox cb = (CheckBox) derived.findViewById(R.id.checkBox);
			// Recycled rows keep their old checkbox state, so it is set from the entry on every
			// bind.
			if  (entry.isSelected()) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
			setHighlight(cb.isChecked(), derived);
		} else {
			int layoutId = R.layout.boa_bookmark_entry;
			derived = convertView;
			if (derived == null) {
				derived = inflater.inflate(layoutId, null);
			}
		}
		// Both layouts have to contain the bookmarkName view, since it is looked up whatever the
		// mode.
		TextView txtView = (TextView) derived.findViewById(R.id.bookmarkName);
		txtView.setText(entry.getTitle());
		return derived;
	}

}
