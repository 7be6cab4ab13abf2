/*
 * Feeds the folder picker's list. populate replaces the rows with the given File entries and
 * remembers the folder they belong to. getView draws each row as a go-up row, a folder, or the
 * "null" placeholder that means no subfolders, and isEnabled makes that placeholder unclickable.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

final class FileListAdapter extends ArrayAdapter
{
	private File directory;
	final FolderPickerDialog owner;

	public FileListAdapter (FolderPickerDialog v, Context context)
	{
		super (context, R.layout.file_row);
		owner = v;
	}

	/**
	 * populate must run before the list draws, because getView reads directory to spot the parent
	 * row.
	 */
	public final void populate (File dir, File[] items)
	{
		clear();
		
		for (int i = 0; i < items.length; i++)
			add(items[i]);

		directory = dir;
	}

	@Override
	public final View getView (int position, View row, ViewGroup parent)
	{
		Context context = getContext();
		File file = (File)getItem (position);
    
		// Reuses a recycled row when the ListView passes one and inflates a new row only when none
		// is given.
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate (R.layout.file_row, null);
		}
    
		TextView fileLabel  = (TextView)  row.findViewById (R.id.file_label);
		ImageView fileIcon  = (ImageView) row.findViewById (R.id.file_icon);
    
		// Only row 0 can be the go-up row, and only when it equals the folder's parent. At a
		// folder with no parent nothing matches.
		if (position == 0 && file.equals (directory.getParentFile()))
		{
			fileLabel.setText   (R.string.gonewlabel);
			fileIcon.setImageResource (R.drawable.go_up);
		}
		else
		{
			fileLabel.setText (file.getName());
			fileIcon.setImageResource (R.drawable.folder);
		}
   
		// This check runs after the label is set, so the placeholder's text replaces whatever the
		// branch above wrote. VISIBLE and CENTER_VERTICAL restore recycled rows.
		if (file.getName().equals ("null"))
		{
			fileIcon.setVisibility  (View.GONE);
			fileLabel.setGravity    (Gravity.CENTER);
			fileLabel.setText       (R.string.nosubdir);
		}
		else
		{
			fileIcon.setVisibility        (View.VISIBLE);
			fileLabel.setGravity          (Gravity.CENTER_VERTICAL);
		}
    
		return row;
	}

	@Override
 	public final boolean areAllItemsEnabled()
	{
		// Returning false makes the ListView ask isEnabled for each row.
		return false;
	}

	@Override
	public final boolean isEnabled (int position)
	{
		File file  = (File)getItem (position);      
    
		if (file != null)
			return !(file.getName().equals("null"));
		else
			return false;
	}
}
