/*
 * Handles the confirm button of the clear-recent dialog. It deletes each consecutive
 * "RecentFile<n>" key, starting at slot 0, along with that slot's view-state keys, and commits
 * once. It then empties the static in-memory list and the shared adapter and switches the animator
 * to child 1, the empty view.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.velvivex.Gaaiho.Reader.ReaderSettings;

final class ClearDialogConfirmListener implements DialogInterface.OnClickListener
{
	final RecentFilesTab tab;
	
	ClearDialogConfirmListener(RecentFilesTab tab)
	{
		this.tab = tab;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		SharedPreferences prefs = ReaderSettings.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		int i = 0;
		while (true)
		{
			String key = "RecentFile" + i;
			// Reads come from the stored preferences, not the editor, so the removals queued so
			// far do not end the scan early.
			String path = prefs.getString(key, null);
			if (path == null)
				break;

			editor.remove(key);
			RecentFilesTab.clearRecentPrefs(editor, i);
			i++;
		}
		
		editor.commit();
		
		RecentFilesTab.recentFiles.clear();
		RecentFilesTab.recentFileList.clearItems();
		tab.animator.setDisplayedChild(1);
	}
}
