/*
 * One row of the remote file list: it holds a file or folder's path, names and detail text, fills
 * a row view with them, and acts on taps. What a tap does depends on the controller's static
 * selectionMode. Outside selection mode a folder tap starts a listing task and a PDF tap starts a
 * download to a free local name. In selection mode a tap flips the private selected flag, repaints
 * the checkbox and background, and asks the controller to recount.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.DavEntry;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.DirectoryListTask;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.WebdavDownloadTask;

import java.io.File;
import java.util.ArrayList;

public final class NetDocItem {
	/**
	 * Used to reach the host activity, the root view's resources and the task fields the clicks
	 * set.
	 */
	final NetDocsController owner;
    public boolean enabled;
    public String displayName;
    public boolean isFolder;
    public String path;
    public String fileName;
    public String modified;
    public String detail;
	private boolean selected;
	
	public NetDocItem(NetDocsController owner, boolean enabled, String path, String name, boolean folder, String detail, String modified) {
		this.owner = owner;
		this.enabled = enabled;
		this.path = path;
		this.fileName = name;
		// Files lose their last extension for display, so "report.v2.pdf" shows as "report.v2". A
		// dot at index 0 or a folder keeps the full name, so ".config" stays ".config".
		if (folder == false && name.lastIndexOf(".") > 0)
			displayName = name.substring(0, name.lastIndexOf("."));
		else
			displayName = name;
		this.isFolder = folder;
		this.detail = detail;
		this.modified = modified;
		selected = false;
	}
	
	/**
	 * Checks the row's checkbox and sets the row background to content_bk_color2 when checked, or
	 * content_bk_color when not.
	 */
	private void updateCheckState(boolean checked, View convertView) {
		CheckBox checkView = (CheckBox)convertView.findViewById(R.id.checkbox);
		
		checkView.setChecked(checked);
	        
		if (checked)
			convertView.setBackgroundColor(owner.rootView.getContext().getResources().getColor(R.color.content_bk_color2));
		else
			convertView.setBackgroundColor(owner.rootView.getContext().getResources().getColor(R.color.content_bk_color));
	}
	
	/**
	 * Both modes fill the same text and icon fields; only selection mode also repaints the check
	 * state, so rows drawn outside it leave the checkbox as it was.
	 */
	public final void bindView(View convertView) {
		if (NetDocsController.selectionMode == false) {
			TextView text1, text2, text3;
			ImageView icon;
		
			text1 = (TextView)convertView.findViewById(R.id.text1);
			text2 = (TextView)convertView.findViewById(R.id.text2);
			text3 = (TextView)convertView.findViewById(R.id.textBottom1);
			icon = (ImageView)convertView.findViewById(R.id.icon);
		
			if (modified != null)
				text2.setText(modified);
			else
				text2.setText("");
			
			// Folders get the folder icon and an empty bottom line; files get the logo icon and
			// their detail text.
			if (isFolder) {
				text1.setText(displayName);
				icon.setImageResource(R.drawable.explorer_folder);
				text3.setText("");
			} else {
				text1.setText(displayName);
				icon.setImageResource(R.drawable.logo);
				text3.setText(detail);
			}			
		} else {
			TextView text1, text2, text3;
			ImageView icon;
		
			text1 = (TextView)convertView.findViewById(R.id.text1);
			text2 = (TextView)convertView.findViewById(R.id.text2);
			text3 = (TextView)convertView.findViewById(R.id.textBottom1);
			icon = (ImageView)convertView.findViewById(R.id.icon);
			
			if (modified != null)
				text2.setText(modified);
			else
				text2.setText("");
			
			if (isFolder) {
				text1.setText(displayName);
				icon.setImageResource(R.drawable.explorer_folder);
				text3.setText("");
			} else {
				text1.setText(displayName);
				icon.setImageResource(R.drawable.logo);
				text3.setText(detail);
			}
			updateCheckState(selected, convertView);
		}
	}
	
	public final void setSelected(boolean sel) {
		if(selected != sel)
	    	selected = sel;	 
	}
	
	public final boolean isSelected() { return selected; }
		
	/**
	 * The path and name fields set in the constructor drive this; nothing here reads the view
	 * outside selection mode.
	 */
	public final void handleClick(View convertView) {
		if (NetDocsController.selectionMode == false) {
			if (isFolder) {
				if (NetDocsController.currentAccount != null) {
					if (NetDocsController.currentAccount.type == 1) {
						// The shared currentPath is set before the task starts, so the
						// controller's path already names the folder being opened. Type 1 lists
						// through the shared session; type 2 lists through a DirectoryListTask
						// built from the account's tokens.
						NetDocsController.currentPath = path;
						owner.folderLoader = new FileListTask(owner.host.getActivity(), ServerAccountManager.session, owner);
						owner.folderLoader.start(path);
					} else if (NetDocsController.currentAccount.type == 2) {
						NetDocsController.currentPath = path;
						owner.listRequest = new DirectoryListTask(owner.host.getActivity(), owner, 
								NetDocsController.currentAccount.userId, 
								NetDocsController.currentAccount.accessToken, NetDocsController.currentAccount.refreshToken, NetDocsController.currentAccount.consumerKey, 
								path);
						owner.listRequest.showProgress();
					}
				}
			} else {
				// Only names ending in ".pdf", in any case, are fetched; taps on other files do
				// nothing.
				if (fileName.toLowerCase().endsWith(".pdf")) {
					String fn = new File(fileName).getName();
					// baseName comes from displayName, so numbered copies are built without the
					// original extension.
					String baseName = new File(displayName).getName();
					File f = null;
					if (NetDocsController.currentAccount.type == 1) {
						f = new File(DownloadTask.getDownloadDirectory() + "/" + fn);
					} else if (NetDocsController.currentAccount.type == 2) {
						f = new File(WebdavDownloadTask.getWebdavDir() + "/" + fn);	
					}
					// look for a local name that is not taken yet
					if (f.exists()) {
						// Tries baseName_1.pdf up to baseName_999.pdf in the same directory.
						// Example: if "Report.pdf" and "Report_1.pdf" both exist, fn becomes
						// "Report_2.pdf".
						int i = 1;
						for (i = 1; i < 1000; i++) {
							fn = baseName + "_" + i + ".pdf";
							if (NetDocsController.currentAccount.type == 1) {
								f = new File(DownloadTask.getDownloadDirectory() + "/" + fn);
							} else if (NetDocsController.currentAccount.type == 2) {
								f = new File(WebdavDownloadTask.getWebdavDir() + "/" + fn);	
							}
							if (f.exists() == false)
								break;
						}
						// i reaches 1000 only when every candidate from 1 to 999 already exists.
						// In that case nothing is downloaded.
						if (i == 1000) {
							Toast.makeText(owner.host.getActivity(), R.string.too_many_same_filename, Toast.LENGTH_LONG).show();
							return;
						}
					}			
					// A one-entry DavEntry list carries the server href and the chosen local name
					// to either download task.
					ArrayList list = new ArrayList();
					DavEntry entry = new DavEntry();
					entry.collection = isFolder;
					entry.href = path;
					entry.displayName = fn;
					list.add(entry);
				
					if (NetDocsController.currentAccount.type == 1) {
						// clipboardPath is set to the download directory plus the chosen name fn.
						NetDocsController.clipboardPath = DownloadTask.getDownloadDirectory() + "/" + fn;
						owner.downloadTask = new DownloadTask(owner.host.getActivity(), ServerAccountManager.session, owner);
						owner.downloadTask.start(DownloadTask.getDownloadDirectory() + "/", 
								NetDocsController.currentPath, list);
					} else if (NetDocsController.currentAccount.type == 2) {
						NetDocsController.clipboardPath = WebdavDownloadTask.getWebdavDir() + "/" + fn;
						owner.webdavDownloadRequest = new WebdavDownloadTask(
								owner.host.getActivity(), owner,NetDocsController.currentAccount.userId, 
								NetDocsController.currentAccount.accessToken, NetDocsController.currentAccount.refreshToken, NetDocsController.currentAccount.consumerKey, 
								list);
						owner.webdavDownloadRequest.showProgress();
					}
					// Set after either task is created, as the dialog download path also does.
					NetDocsController.busy = true;
				}
			}
		} else {
			// Flips the selection, then repaints this row and updates the panel count through the
			// owner.
			if(selected != !selected)
		    	selected = !selected;
			
		    updateCheckState(selected, convertView);
		    convertView.invalidate();
		    owner.updateSelectionCount();
		}
	}
}
