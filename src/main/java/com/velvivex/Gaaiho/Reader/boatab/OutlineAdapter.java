/*
 * Adapts outline entries into two kinds of rows. Entries marked isBack render as a header showing
 * their label, and the rest render as a title row with an image button. The button is shown only
 * for entries with children, and tapping it passes the entry, stored as the button's tag, to
 * BOAView.enterOutlineLevel. Which rows can be clicked depends on the static BOAView.viewMode.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;

import java.util.List;

/**
 * Table of Content adapter for the BOA outline list.
 *
 */
public final class OutlineAdapter extends ArrayAdapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater = null;
	private BOAView boaView;
	
	public OutlineAdapter(Context from, BOAView boaView) {
		super(from, R.layout.boa_toc_entry_bookmark);
		this.context = from;
		this.boaView = boaView;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public final boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
    }
	
	@Override
	public final boolean isEnabled(int position) {
		// Headers can be clicked in every mode except OUTLINES.
		if (BOAView.viewMode == ViewMode.OUTLINES) {
			// In TOC mode, disabled for headers
			final OutlineEntry entry = (OutlineEntry)getItem(position);
			return !entry.isBack();
		} else {
			return true;
		}
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Header and entry rows use different layouts. Typing them by isBack keeps a recycled view
	 * of one kind from being handed to the other.
	 */
	@Override
	public final int getItemViewType(int position) {
		final OutlineEntry entry = (OutlineEntry) getItem(position);
		return entry.isBack() ? 0 : 1;
	}
		
    /**
     * A null list is ignored, and entries are appended after any already held.
     */
    public final void addAllEntries(List<OutlineEntry> entries) {
		if (entries != null) {
			for (OutlineEntry entry : entries) {
				add(entry);
			}
		}
	}
    
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View derived = null;
		final OutlineEntry entry = (OutlineEntry) getItem(position);
		if (entry.isBack()) {
			derived = convertView;
			if (derived == null) {
				derived = inflater.inflate(R.layout.boa_toc_entry_header, null);
			}
			TextView txtView = (TextView)derived.findViewById(R.id.outline_textview_directory);
			txtView.setText(entry.getLabel());
		} else {
			int layoutId = R.layout.boa_toc_entry_bookmark;
			derived = convertView;
			if (derived == null) {
				derived = inflater.inflate(layoutId, null);
			}
			TextView txtView = (TextView)derived.findViewById(R.id.bookmarkTitle);
			txtView.setText(entry.getTitle());
			ImageButton imgView = (ImageButton)derived.findViewById(R.id.imageBookmark);
			// INVISIBLE keeps the button's space in the row, so titles stay aligned whether or not
			// an entry has children.
			if (entry.hasChildren()) {
				imgView.setOnClickListener(this);
				// One listener serves every row, so the tag is how onClick learns which entry the
				// button belongs to.
				imgView.setTag(entry);
				imgView.setVisibility(View.VISIBLE);
			} else {
				imgView.setVisibility(View.INVISIBLE);
			}
		}
		return derived;
	}
	
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		// The adapter is set as listener only on imageBookmark buttons, so that is the only id
		// handled.
		switch(id) {
		case R.id.imageBookmark:
			ImageButton prev = (ImageButton)v;
			OutlineEntry entry = (OutlineEntry)prev.getTag();
			// A button without a tag does nothing.
			if (entry != null) {
				boaView.enterOutlineLevel(entry);
			}
			break;
		}
	}
}
