/*
 * Lets the user browse folders and pick one. currentDir is the folder on screen, and refreshList
 * lists its subfolders and hands them to FileListAdapter. Tapping a row or pressing Back changes
 * currentDir, refreshes the list and updates the path label. OK copies currentDir into
 * selectedDir, which the caller reads with getSelectedDir after the dialog closes.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog;

public final class FolderPickerDialog extends BaseDialog implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	private TextView pathView;
	private File currentDir;
	private File selectedDir;
	private ListView listView;
	private FileListAdapter adapter;
	private File[] entries;

	public FolderPickerDialog(Context context, String startPath) {
		super(context);
		currentDir = new File(startPath);

		try {
			// Creates the start folder if it is missing; any failure is ignored and the list shows
			// whatever can be read.
			currentDir.mkdirs();
		} catch (Exception e) {}

		// The starting selection is the start folder, so getSelectedDir returns it even when the
		// dialog is cancelled.
		selectedDir = currentDir;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.folder_picker, null);
		pathView = (TextView) dialogView.findViewById(R.id.file_path);
		pathView.setText(startPath);
       
		adapter = new FileListAdapter(this, context);
	    listView = (ListView) dialogView.findViewById(R.id.file_list);
	    listView.setOnItemClickListener(this);
	    listView.setAdapter(adapter);
	    
	    refreshList();

		setView(dialogView);
		setTitle(R.string.select_folder);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}
	
	private void refreshList() {
		// Reset first so that a SecurityException leaves entries null and falls into the
		// placeholder case.
		entries = null;
		
		try {
			entries = currentDir.listFiles(ReaderFileUtils.directoryFilter);
		} catch (SecurityException e) {}
		
		// An unreadable or empty folder gets one File named "null", which the adapter shows as a
		// disabled "no subfolders" row.
		if (entries == null || entries.length == 0) {
			entries = new File[1];
			entries[0] = new File("null");
		}

		FileNameComparator fileSorter = new FileNameComparator(this);
		// Sorted before the parent is added so the parent stays at index 0, where the adapter
		// looks for the go-up row.
		Arrays.sort(entries, fileSorter);

		// No go-up row is added at the mount point or when the folder has no parent; entries then
		// keeps only its sorted contents. At /a/b, entries become [/a, sorted subfolders of /a/b].
		if (!currentDir.getPath().equalsIgnoreCase(ReaderFileUtils.getMountPoint())) {
			File[] newEntries = new File[entries.length + 1];
			newEntries[0] = currentDir.getParentFile();
			if (newEntries[0] != null) {
				System.arraycopy(entries, 0, newEntries, 1, entries.length);
				entries = newEntries;
			}
		}
		
		adapter.populate(currentDir, entries);
	}
	
	public final File getSelectedDir() {
		return selectedDir;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			// Cancel leaves selectedDir unchanged.
			selectedDir = currentDir;
            break;
		}
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    // Back at the mount point or at a folder with no parent closes the picker; anywhere else it goes up one level.
		    if (currentDir.getPath().equalsIgnoreCase(ReaderFileUtils.getMountPoint())
		    		|| currentDir.getParentFile() == null) {
		    	dismiss();
		   	} else {
		   		currentDir = currentDir.getParentFile();
		   		refreshList();
		   		pathView.setText(currentDir.getPath());
		   	}
			
			// Back is always consumed here, whether it closed the picker or moved up a level.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// Tapping the go-up row moves to the parent, since that row is a directory too; the
		// placeholder row is disabled by the adapter.
		File file = (File) listView.getItemAtPosition(position);
		
		if (file.isDirectory()) {
			currentDir = file;
			refreshList();
			pathView.setText(currentDir.getPath());
		}
	}
}
