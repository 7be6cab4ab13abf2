/*
 * Keeps the list of recently viewed PDFs. It is stored in SharedPreferences as consecutive
 * "RecentFile<n>" path keys, each slot with its own view-state keys, and mirrored in the static
 * recentFiles list that feeds the shared static adapter. The static methods add a file at slot 0
 * by pushing earlier slots down, remove one by pulling later slots up, rename one, and save or
 * restore view state. Each of them reloads recentFiles from preferences first when it is empty. A
 * tab instance inflates the layout, wires the list and buttons, and switches the animator between
 * the list and the empty view.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.ReaderSettings;
import com.velvivex.Gaaiho.Reader.ViewMode2;
import com.velvivex.Gaaiho.Reader.ViewModeInfo;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RecentFilesTab extends AbstractTab implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RowActionListener
{
	/**
	 * Child 0 shows the file list and child 1 the empty view. ClearDialogConfirmListener also
	 * switches it.
	 */
	ViewAnimator animator;

	private ListView listView;
	private ImageButton browseButton;
	private ImageButton clearButton;
	private TabButtonClickListener clickListener;
	/**
	 * Filled from loadRecentFiles, which returns the static recentFiles object itself, so this is
	 * the same list and not a copy.
	 */
	private List cachedFiles;

	/**
	 * Holds only entries whose files exist as ".pdf" files, so an entry's index can be lower than
	 * its preference slot once a file has been skipped.
	 */
	static List recentFiles = new ArrayList();
	/**
	 * Shared by every tab instance; it is created by the first constructor and re-attached by
	 * later ones.
	 */
	public static FileListAdapter recentFileList = null;

	/**
	 * The most recently constructed tab, refreshed by addRecentFile when its container is visible.
	 */
	private static RecentFilesTab activeInstance = null;
	
	/**
	 * Removes only the five view-state keys of a slot and leaves its "RecentFile" key alone. For
	 * example, postfix 3 removes "RecentViewMode3" through "RecentOffsetY3". A null editor is
	 * ignored.
	 */
	static void clearRecentPrefs(SharedPreferences.Editor editor, int postfix)
	{
		if (editor == null)
			return;
		
    	editor.remove("RecentViewMode"  + postfix);
    	editor.remove("RecentZoomLevel" + postfix);
    	editor.remove("RecentPageNum"   + postfix);
    	editor.remove("RecentOffsetX"   + postfix);
    	editor.remove("RecentOffsetY"   + postfix);
	}
	
	/**
	 * Writes the same key-to-field pairing that loadRecentViewState reads back. The mode is stored
	 * as its ordinal, and loading turns only 0 and 1 back into a mode.
	 */
	private static void saveRecentPrefs(SharedPreferences.Editor editor, int postfix, ViewModeInfo state)
	{
		if (editor == null || state == null)
			return;
		
    	editor.putInt(   "RecentViewMode"  + postfix, state.mode.ordinal());
    	editor.putFloat( "RecentZoomLevel" + postfix, state.scale);
    	editor.putInt(   "RecentPageNum"   + postfix, state.left);
    	editor.putInt(   "RecentOffsetX"   + postfix, state.top);
    	editor.putInt(   "RecentOffsetY"   + postfix, state.page);
	}
	
	// Remove the specified filename from the list of recently viewed files.
	public static void removeRecentFile(String filePath)
	{
		// Lazy load: the list is read from preferences only while it is empty.
		if (recentFiles.isEmpty())
			recentFiles = loadRecentFiles();
		
		int fileIdx = -1;
		int i = 0;
		while (i < recentFiles.size()) 
		{
			ReaderFileEntry entry = (ReaderFileEntry) recentFiles.get(i);
			if (entry.getPath().equals(filePath))
			{
				fileIdx = i;
				break;
			}
			else
				i++;
		}
		
		// A path not in the in-memory list (missing or non-PDF files included) returns here
		// without touching preferences.
		if (fileIdx == -1)
			return;
		
		SharedPreferences prefs = ReaderSettings.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		
		// Does this file actually exist in the settings? A file skipped on load keeps its slot, so
		// the slot can lie behind the list position.
		int slot = findRecentSlot(prefs, filePath);
		// findRecentSlot returns -1 when the path is not stored, giving the key "RecentFile-1".
		// The shown code never writes that key, so that case falls to the reload branch.
		String key = "RecentFile" + slot;
		String path = prefs.getString(key, null);
		if (path != null)
		{
			editor.remove(key);
			clearRecentPrefs(editor, slot);
		}
		else
		{
			// No it doesn't. Rebuild the entire list from what's in the settings.
			recentFiles = loadRecentFiles();
			// Returns without committing, so the editor's pending changes are discarded.
			return;
		}
		
		// Shift the following entries one position towards the front
		// so we don't have an empty gap in the list.
		int entryCount = slot + 1;
		// Pulls each later slot up by one until the first missing key. For example, with slots 0
		// to 3 and slot 1 removed, slot 2 moves to 1 and slot 3 moves to 2. Slot 3 is only
		// removed. That works because a commit applies all removals before any puts, so a key
		// removed in one pass and put in the next keeps the moved value.
		while (true)
		{
			key = "RecentFile" + entryCount;
			path = prefs.getString(key, null);
			if (path != null)
			{
				editor.remove(key);
				clearRecentPrefs(editor, entryCount);

				editor.putString("RecentFile" + (entryCount - 1), path);

				// Read from the stored preferences, so the value is the slot's original state
				// despite the pending edits.
				ViewModeInfo info = loadRecentViewState(prefs, entryCount);
				if (info != null)
					saveRecentPrefs(editor, entryCount - 1, info);
				else
					clearRecentPrefs(editor, entryCount - 1);
					
				entryCount++;
			}
			else
			{
				// A single commit applies the whole shift at once.
				editor.commit();
				break;
			}
		}
		
		// And finally rebuild the in-memory list from the settings
		recentFiles = loadRecentFiles();
	}
	
	// Get the saved view mode/zoom/page/offset state of a recently viewed file, or null.
	public static ViewModeInfo getRecentViewState(String filePath)
	{
		if (recentFiles.isEmpty())
			recentFiles = loadRecentFiles();

		// Returns null when the file is not listed or its entry carries no saved state.
		for (int i = 0; i < recentFiles.size(); i++)
		{
			ReaderFileEntry entry = (ReaderFileEntry) recentFiles.get(i);
			if (entry.getPath().equals(filePath))
				return entry.getInfo();
		}
		return null;
	}

	// Set the view mode/zoom/page/offset state for a file that has been recently viewed.
	public static void setRecentViewState(String filePath, ViewModeInfo info)
	{
		// Files under the cache directory are never added to the list, so they have no state to
		// save.
		if (filePath.startsWith(ReaderFileUtils.getCacheDirPath()))
			return;

		if (recentFiles.isEmpty())
			recentFiles = loadRecentFiles();
		
		// The state is saved under the preference suffix where the entry's path is stored.
		for (int i = 0; i < recentFiles.size(); i++) 
		{
			ReaderFileEntry entry = (ReaderFileEntry) recentFiles.get(i);
			if (entry.getPath().equals(filePath))
			{
				// The in-memory entry is updated even when no stored slot is found.
				entry.setInfo(info);
				SharedPreferences prefs = ReaderSettings.getPrefs();
				// Looked up by slot, not by list index i, because skipped files keep their slots
				// and push stored positions past list positions.
				int slot = findRecentSlot(prefs, entry.getPath());
				if (slot >= 0)
				{
					SharedPreferences.Editor editor = prefs.edit();
					saveRecentPrefs(editor, slot, info);
					editor.commit();
				}
				return;
			}
		}
	}

	/**
	 * Renames a listed file in memory and in its stored slot. The view-state keys stay at the same
	 * slot, so they follow the file.
	 */
	public static void renameRecentFile(String oldFilePath, String newFilePath, String newName)
	{
		if (recentFiles.isEmpty())
			recentFiles = loadRecentFiles();
		
		int fileIdx = -1;
		int i = 0;
		while (i < recentFiles.size()) 
		{
			ReaderFileEntry entry = (ReaderFileEntry) recentFiles.get(i);
			if (entry.getPath().equals(oldFilePath))
			{
				fileIdx = i;
				break;
			}
			else
				i++;
		}
		
		if (fileIdx == -1)
			return;

		SharedPreferences prefs = ReaderSettings.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		ReaderFileEntry entry = (ReaderFileEntry) recentFiles.get(fileIdx);
		int slot = findRecentSlot(prefs, oldFilePath);
		// Only the path key changes. The entry's place in the list and its stored state are
		// untouched.
		if (slot >= 0)
			editor.putString("RecentFile" + slot, newFilePath);
		entry.setPath(newFilePath);
		entry.setFileName(newName);
		editor.commit();
		
		// Requires a tab to have been constructed, since recentFileList is created in the
		// constructor.
		recentFileList.notifyDataSetChanged();
	}
	
	// Add a filename to the list of recently viewed files.
	public static void addRecentFile(String filePath, boolean invalidate)
	{
		// Cache files are never recorded.
		if (filePath.startsWith(ReaderFileUtils.getCacheDirPath()))
			return;

		if (recentFiles.isEmpty())
			recentFiles = loadRecentFiles();
				
		// After the loop, pos is the entry's index, or the list size when the file is not listed.
		int pos = 0;
		for (; pos < recentFiles.size(); pos++)
		{
			ReaderFileEntry entry = (ReaderFileEntry) recentFiles.get(pos);
			if (entry.getPath().equals(filePath))
				break;
		}
		
		// No need to reposition the top entry.
		if (pos == 0 && recentFiles.size() > 0)
			return;
		
		SharedPreferences prefs = ReaderSettings.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();

		// Move the entries before this one back one position in the list. They are read from the
		// settings, where a file skipped on load still holds a slot.
		int slot = findRecentSlot(prefs, new File(filePath).getAbsolutePath());
		// A file not yet stored gets slot = the number of stored keys, so every existing entry
		// moves down one. For example, with slots 0 to 2 stored, slot becomes 3 and slots 2, 1 and
		// 0 are copied to 3, 2 and 1. A stored file at slot 2 has only slots 1 and 0 copied,
		// overwriting its own old slot.
		if (slot < 0)
		{
			slot = 0;
			while (prefs.getString("RecentFile" + slot, null) != null)
				slot++;
		}
		for (int i = 0; i < slot; i++)
		{
			// Each value is read from the stored preferences, so a copy never sees an earlier
			// copy's pending put.
			editor.putString("RecentFile" + (i + 1), prefs.getString("RecentFile" + i, null));
			ViewModeInfo info = loadRecentViewState(prefs, i);
			if (info != null)
				saveRecentPrefs(editor, i + 1, info);
			else
				clearRecentPrefs(editor, i + 1);
		}
		
		// Drops the old in-memory entry so the file appears only once, at the front.
		if (pos < recentFiles.size())
			recentFiles.remove(pos);
		
		File fileObj = new File(filePath);
		
		// The new entry starts without view state, matching the stored state cleared for slot 0
		// below.
		ReaderFileEntry entry = new ReaderFileEntry(fileObj.getName(),
											        fileObj.getAbsolutePath(),
                                                    fileObj.lastModified(),
                                                    fileObj.length());
											
		recentFiles.add(0, entry);

		editor.putString("RecentFile0", filePath);
		// Make sure saved state is removed
		clearRecentPrefs(editor, 0);
				
		editor.commit();
		
		// With invalidate false, or while the tab is hidden, the list is only refreshed on the
		// next onHostResume.
		if (invalidate && activeInstance != null && activeInstance.getContainer().isShown())
			activeInstance.refreshView();
	}
	 
	// The suffix of the "RecentFile" key that holds path, or -1; the search ends at the first
	// missing key, as loading does.
	private static int findRecentSlot(SharedPreferences prefs, String path)
	{
		String stored;
		// Matching is on absolute paths, and the scan stops at the first missing key, the same way
		// loading does. For example, if "RecentFile1" holds "/b.pdf", the path "/b.pdf" returns 1.
		for (int slot = 0; (stored = prefs.getString("RecentFile" + slot, null)) != null; slot++)
			if (new File(stored).getAbsolutePath().equals(path))
				return slot;
		return -1;
	}
	 
	// Read the file state from non-volatile storage.
	private static List loadRecentFiles()
	{
		SharedPreferences prefs = ReaderSettings.getPrefs();

		// The static list is cleared and refilled in place, so anyone holding it, such as
		// cachedFiles, sees the new contents.
		recentFiles.clear();
		
		// Caps the scan at 10000 slots.
		int maxEntries = 10000;
		int i = 0;
		while (i < maxEntries)
		{
			String path = prefs.getString("RecentFile" + i, null); 
			if (path == null)
				break;
			try 
			{
				File fileObj = new File(path);
				// Only existing regular files whose names end in ".pdf" (case-insensitive) are
				// kept. Skipped files still use up their slot number i.
				if (fileObj.exists() && fileObj.isFile() && 
					fileObj.getName().toLowerCase().endsWith(".pdf"))
				{
					ReaderFileEntry entry = new ReaderFileEntry(fileObj.getName(),
															    fileObj.getAbsolutePath(),
                                                                fileObj.lastModified(),
                                                                fileObj.length());
					
					// The state is read by slot i, not by list position.
					ViewModeInfo state = loadRecentViewState(prefs, i);
					if (state != null)
						entry.setInfo(state);
					
					recentFiles.add(entry);
				}
			} 
			catch (Exception ignore) 
			{
			}
			
			i++;
		}
		
		return recentFiles;
	}
	
	private static ViewModeInfo loadRecentViewState(SharedPreferences prefs,
			                                        int historyPostfix)
	{
		if (prefs == null)
			return null;
		
		// A missing key yields -1, which falls to the default case and means no saved state.
		int viewModeValue = prefs.getInt("RecentViewMode" + historyPostfix, -1);
		ViewMode2 mode;
		switch (viewModeValue)
		{
		case 0:
			mode = ViewMode2.CONTINU0US;
			break;
		case 1:
			mode = ViewMode2.FIT_TO_SCREEN;
			break;
		default:
			// Unknown view mode: no saved state
			return null;
		}
		
		// Fields are read in a chain, and the first invalid one (zoom at or below 0, or a negative
		// integer) stops the chain.
		boolean invalidState = false;
		ViewModeInfo historyState = new ViewModeInfo();
		
		historyState.mode = mode;
		historyState.scale = prefs.getFloat("RecentZoomLevel" + historyPostfix, -1);
		if (historyState.scale <= 0)
			invalidState = true;
		else
		{
			historyState.left = prefs.getInt("RecentPageNum" + historyPostfix, -1);
			if (historyState.left < 0)
				invalidState = true;
			else 
			{
				historyState.top = prefs.getInt("RecentOffsetX" + historyPostfix, -1);
				if (historyState.top < 0)
					invalidState = true;
				else
				{
					historyState.page = prefs.getInt("RecentOffsetY" + historyPostfix, -1);
					if (historyState.page < 0)
						invalidState = true;
				}
			}
		}
		// Keeps the known mode but zeroes the rest. For example, mode 1 with zoom 1.5 and no
		// "RecentPageNum" key gives FIT_TO_SCREEN with scale 0 and left, top and page all 0.
		if (invalidState)
		{
			// Keep the view mode but reset zoom, page and offsets
			historyState.scale = 0.0f;
			historyState.left = 0;
			historyState.top = 0;
			historyState.page = 0;
		}
		
		return historyState;
	}
	
	public RecentFilesTab(MainTabController listener, MainViewActivity controller)
	{
		super(listener, controller);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		setChild(inflater.inflate(R.layout.main_recent, null));

		animator = (ViewAnimator) childView.findViewById(R.id.storage_animator);

		// The static adapter outlives tab instances; a later tab re-attaches it to its own
		// activity.
		if (recentFileList == null)
			recentFileList = new FileListAdapter(activity, false, null);
		else
			recentFileList.attach(activity, null);
		
		listView = (ListView) childView.findViewById(R.id.recent_file_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setAdapter(recentFileList);

		browseButton = (ImageButton) childView.findViewById(R.id.tab_button_browse);
		clearButton = (ImageButton) childView.findViewById(R.id.tab_button_clear);
		
		clickListener = new TabButtonClickListener(this);
		clearButton.setOnClickListener(clickListener);
		browseButton.setOnClickListener(clickListener);
		
		// Registered before the first refresh so addRecentFile can refresh this instance.
		activeInstance = this;
        refreshView();
	}
	
	final void showClearDialog()
	{
		// With nothing to clear, no dialog is shown and the overlay state is reset right away.
		if (hasRecentFiles() == false)
		{
			MainTabController.setOverlayState(0);
			return;
		}
			
		ReaderAlertBuilder builder = new ReaderAlertBuilder(activity);
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setTitle(R.string.label_clear_recent);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.button_clear),
				new ClearDialogConfirmListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.button_cancel),
				         new DialogCancelListener(this, dialog));
		dialog.setMessage(activity.getString(R.string.message_clear_file_list));
		dialog.setOnDismissListener(new DialogDismissListener(this));
		// The dismiss listener sets the overlay state back to 0 however the dialog closes: clear,
		// cancel, or back.
		MainTabController.setOverlayState(6);
		dialog.show();
	}
	
	public final void handleAction(int action)
	{
		// Actions are ignored unless this tab is the current one.
		if (tabController.isCurrentTab(this) == false)
			return;
		
		switch (action)
		{
		// Action 5 opens the overlay the same way as the browse button except for the last
		// argument, and 6 opens the clear dialog. Other actions do nothing.
		case 5:
			tabController.showOverlay(activity, false, true);
			break;
		case 6:
			showClearDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	public final void onRowAction(int action, View view)
	{
	}

	@Override
	public final void onDataChanged()
	{
	}
	
	@Override
	public final void onHostResume()
	{
		// Picks up list changes made while the host was away, such as additions with invalidate
		// false.
		refreshView();
	}
	
	private void refreshView()
	{
		if (hasRecentFiles())
		{
			// Clearing first keeps the entries from being added twice.
			recentFileList.clearItems();
			recentFileList.addItems(cachedFiles);
			animator.setDisplayedChild(0);
		}
		else
			animator.setDisplayedChild(1);
	}
		
	public final boolean hasRecentFiles()
	{
		// An empty cache is re-read from preferences on every call. That also refills the static
		// recentFiles list as a side effect.
		if (cachedFiles == null || cachedFiles.isEmpty())
			cachedFiles = loadRecentFiles();
		
		return cachedFiles != null && !(cachedFiles.size() == 0);
	}
	
	/**
	 * Unlike refreshView, this empties the adapter even when no files remain, so the list never
	 * keeps stale rows.
	 */
	public final void reloadList()
	{
		recentFileList.clearItems();
		if (hasRecentFiles())
		{
			recentFileList.addItems(cachedFiles);
			animator.setDisplayedChild(0);
			recentFileList.notifyDataSetChanged();
		}
		else
		{
			recentFileList.notifyDataSetChanged();
			animator.setDisplayedChild(1);
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The position is checked against the adapter's item count before the viewer is opened.
		if ((position < recentFileList.getCount()) && (position >= 0))
		{
			// Bring up the document in the viewer
			String filePath = recentFileList.getItemAt((int) id).getPath();
			activity.openViewer(filePath);
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// Long clicks on this tab's list are consumed with no action; any other view reports them
		// as not handled.
		if (parent == this.listView)
			return true;
		else
			return false;
	}
}
