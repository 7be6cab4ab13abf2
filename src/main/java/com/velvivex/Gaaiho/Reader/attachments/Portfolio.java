/*
 * Lists the embedded files of a PDF portfolio, or the attachments of an ordinary PDF, in the
 * activity's list view. It uses the native document handle taken at construction both to read
 * entries and to change the portfolio's current folder. Tapping a folder navigates and rebuilds
 * the list, while tapping a file asks the page view to show that attachment. Extracted bytes flow
 * through openTempFile, then writeChunk, then finishWriting, which setPendingArgs schedules on the
 * UI thread; finishWriting then opens a PDF in this activity or hands any other type to another
 * app.
 */
package com.velvivex.Gaaiho.Reader.attachments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.LayoutMode;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderBase;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Portfolio implements OnItemClickListener {

	private GaaihoViewerActivity activity;

	/**
	 * Read once in the constructor and passed to every J2N_ call.
	 */
	private long handle;
	/**
	 * Open only between a successful openTempFile and finishWriting; while it is null, writeChunk
	 * refuses data.
	 */
	private OutputStream outputStream;
	private String baseDir;
	private String tempFilePath;
	private String currentPath;
	/**
	 * Backs the adapter in the same order, so a clicked row's id indexes this list.
	 */
	private List items;
	private String selectedName;
	private int selectedIndex;
	/**
	 * Makes writeChunk refuse data and makes finishWriting close the file without opening it;
	 * finishWriting clears the flag again.
	 */
	private boolean cancelled;
	private AttachmentAdapter adapter;
	private boolean inDocument;
	private PendingArgs pendingArgs;

	public Portfolio(GaaihoViewerActivity activity, boolean fromPdfDoc) {
		this.activity = activity;
		this.inDocument = fromPdfDoc;
		handle = activity.getPageView().getDocHandle();
		items = new ArrayList();
		pendingArgs = new PendingArgs();
		cancelled = false;

		baseDir = ReaderFileUtils.getCacheDirPath();
		baseDir += "attachment" + File.separator;

		// create it if not exist
		File f = new File(baseDir);
		// A file occupying the path is deleted so the directory can be made; if nothing exists
		// there, delete does nothing and mkdirs creates the whole path.
		if (!f.exists() || !f.isDirectory()) {
			f.delete();
			f.mkdirs();
		}
	}

	public final void showDirectory(String curPath, String subDir) {
		activity.enterSearchMode();
		
		currentPath = curPath;
		// A non-null subDir moves the native current folder before listing, so the list shows that
		// folder.
		if (subDir != null) {
			J2N_changeDirectory(handle, subDir);
		}

		// Clears state left from any earlier extraction so a stale stream or selection is not
		// reused.
		outputStream = null;
		tempFilePath = null;
		selectedName = null;
		selectedIndex = 0;

		adapter = new AttachmentAdapter(activity);
		final ListView lv = (ListView)activity.findViewById(R.id.selection);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		if (loadItems()) {
			adapter.clear();
			adapter.addItems(items);
		}
	}

	private boolean loadItems() {

		// Only an empty list is loaded, so navigation clears items first; a non-empty list returns
		// false and the adapter keeps its rows.
		if (items == null) return false;
		if (!items.isEmpty()) return false;
		boolean result = true;

		try {
			TextView topText = (TextView)activity.findViewById(R.id.top_text);
			// Document mode lists the attachments as plain files, with no folders, under a fixed
			// title.
			if (inDocument) {
				topText.setText(activity.getString(R.string.attachments));
				Object[] infos = J2N_getAttachmentsInDoc(handle);
				AttachmentItem first;
				for (int i=0; i < infos.length; i++) {
					AttachFileInfo info = (AttachFileInfo)infos[i];
					first = new AttachmentItem(info.m_strFileName, info.m_strModTime, info.m_nSize, false);
					items.add(first);
				}
			} else {
				Object[] infos = J2N_getFilesInPortfolio(handle);
				String curDir = J2N_getCurrentDirectory(handle);
				// Below the root, the title is the last path segment, so /reports/q1 becomes q1.
				if (!curDir.equals("/")) {
					int index = curDir.lastIndexOf('/');
					if (index >= 0) {
						curDir = curDir.substring(index+1);
					}
					topText.setText(curDir);
				} else {
					String name = "";
					String rootPath = ReaderFileUtils.getCacheDirPath();
					boolean blPendingViewFile = false;
					// At the root, the title is the name of the file at currentPath; a missing
					// file, or cache_file.pdf inside the cache directory, shows an empty title.
					if (currentPath.startsWith(rootPath)) {
						blPendingViewFile = true;
					}
					final File f = new File(currentPath);
					if (!f.exists()) {
						name = "";
					} else {
						name = f.getName();
						if (name != null && blPendingViewFile) {
							if (name.equals("cache_file.pdf")) {
								name = "";
							}
						}
					}
					
					// The result of File.getName holds no separator, so lastIndexOf returns -1 and
					// the full name is shown.
					topText.setText(name.subSequence(name.lastIndexOf('/') + 1, name.length()));
				}
				
				// directory first
				for (int i=0; i < infos.length; i++) {
					AttachFileInfo info = (AttachFileInfo)infos[i];
					if (info.m_isDir) {
						AttachmentItem first = new AttachmentItem(info.m_strFileName, info.m_strModTime, info.m_nSize, true);
						items.add(first);
					}
				}
				// then file
				for (int i=0; i < infos.length; i++) {
					AttachFileInfo info = (AttachFileInfo)infos[i];
					if (!info.m_isDir) {
						AttachmentItem first = new AttachmentItem(info.m_strFileName, info.m_strModTime, info.m_nSize, false);
						items.add(first);
					}
				}
			}
		} catch (final Exception e) {
            // A failure, such as a null array or an element of another type, stops loading, keeps
            // whatever was already added and returns false.
            Log.i("Exception", e.getMessage());
			result = false;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		// ArrayAdapter reports the position as the id, so ids outside items are ignored.
		if ((id < 0) || (id > items.size()-1)) return;

		AttachmentItem item = (AttachmentItem)items.get((int)id);
		String curDir;

		String fileName = item.getFileName();
		if (item.isDirectory()) {
			// A child path is built from the native current folder, so / plus docs gives /docs and
			// /a plus docs gives /a/docs; a .. entry is passed unchanged to move up.
			if (!fileName.equals("..")) {
				// child directory
				curDir = J2N_getCurrentDirectory(handle);
				if (!curDir.equals("/")) curDir += "/";
				curDir += fileName;
			} else {
				// parent directory
				curDir = fileName;
			}
			if (J2N_changeDirectory(handle, curDir)) {
				items.clear();
				if (loadItems()) {
					adapter.clear();
					adapter.addItems(items);
				}
			}
		} else {
			// The selection is kept so openSelectedFile can be called again for the same entry.
			selectedName = fileName;
			selectedIndex = (int)id;
			openSelectedFile();
		}
	}

	public final void openSelectedFile() {
        // Ask the page view to open the selected file.
        activity.getPageView().showAttachment(selectedName, selectedIndex);
    }

	public final void openTempFile(String fileName) {
        try {
        	// The file goes into the attachment cache directory under the given name, and any
        	// existing file of that name is replaced.
        	tempFilePath = baseDir + fileName;
        	File tempFile = new File(tempFilePath);
        	String basePath = new File(baseDir).getCanonicalPath() + File.separator;
        	// Canonical paths resolve .. and links, so a name that leads outside baseDir leaves no
        	// stream and no path, and later chunks are refused.
        	if (!tempFile.getCanonicalPath().startsWith(basePath)) {
        		outputStream = null;
        		tempFilePath = null;
        		return;
        	}
        	if (tempFile.exists()) tempFile.delete();
            outputStream = new FileOutputStream(tempFile);
			activity.sendDelayedMessage(100L, LayoutMode.Portfolio);
        } catch (FileNotFoundException e) {
        	outputStream = null;
        } catch (IOException e) {
        	outputStream = null;
        }
	}

	private native Object[] J2N_getFilesInPortfolio(long handle);
	private native Object[] J2N_getAttachmentsInDoc(long handle);
	private native boolean J2N_changeDirectory(long handle, String subDir);
	private native String J2N_getCurrentDirectory(long handle);

	public final String getCurrentPath() {
		return currentPath;
	}

	public final void setCurrentPath(String path) {
		currentPath = path;
	}

	/**
	 * Returns false without writing when cancelled, when the buffer is empty or when no stream is
	 * open. A write failure closes and drops the stream but still returns true, so the next chunk
	 * returns false.
	 */
	public final boolean writeChunk(byte[] buffer) {
		if (cancelled) {
			return false;
		}
		if (buffer.length <= 0) {
			return false;
		}
		if (outputStream == null) {
			return false;
		}
		try {
			outputStream.write(buffer);
		} catch (IOException e) {
			try {
				outputStream.close();
			} catch (IOException closeError) {
			}
			outputStream = null;
		}
		return true;
	}

	public final void finishWriting() {
		// With no stream there is nothing to finish, but a pending cancel is still cleared.
		if (outputStream == null) {
			cancelled = false;
			return;
		}
		try {
			outputStream.close();
			outputStream = null;
			// Cancelled output is closed and left on disk without being opened.
			if (cancelled) {
				cancelled = false;
				return;
			}

			if (tempFilePath != null) {
				final File tempFile = new File(tempFilePath);
				// An existing file is marked for deletion when the VM exits, while a missing one
				// clears tempFilePath so nothing is opened.
				if (tempFile.exists()) {
					tempFile.deleteOnExit();
				} else {
					tempFilePath = null;
				}
			}
			if (tempFilePath != null) {
				String temp = tempFilePath.toLowerCase();
				// A PDF opens in this activity, after the current file, native folder, page title,
				// document path and pending args are pushed as a request describing the document
				// being left.
				if (temp.endsWith(".pdf")) {
					final String dir = J2N_getCurrentDirectory(handle);
					final String pageString = activity.getPageView().getTitle();
					final OpenDocumentRequest req = new OpenDocumentRequest(activity.getCurrentFile(), dir, pendingArgs, pageString, activity.getPageView().getDocumentPath(), inDocument);
					activity.pushAttachment(req);
					activity.openFile(tempFilePath);
				} else {
                    
                    // Use android custom content to access the file.
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final String contentString = "content://com.velvivex.Gaaiho.Reader.fileprovider";
					// The absolute temp path is appended to the app's file provider authority and
					// another app is asked to view it; when no app matches, a toast is shown.
					Uri uri = Uri.withAppendedPath(Uri.parse(contentString), tempFilePath);
                    intent.setData(uri);
                    try {
                        activity.startActivity(intent);
                    } catch (final ActivityNotFoundException e) {
                        ReaderFileUtils.showToast(R.string.no_app_found);
                    }
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the values first, then schedules a UI refresh and finishWriting on the UI thread, so
	 * the values are in place before finishWriting reads them.
	 */
	public final void setPendingArgs(String name, int index, int count) {
		pendingArgs.name = name;
		pendingArgs.index = index;
		pendingArgs.count = count;
		
        activity.postUiRefresh();
		activity.runOnUiThread(new FinishRunnable(this));
	}
	
	public final void cancel() {
		cancelled = true;
	}

    /**
     * In document mode it leaves search mode, shows the toolbars and returns true. In portfolio
     * mode it returns false at the root, on a null folder or when the move fails; otherwise it
     * reloads the parent folder's entries and returns true.
     */
    public final boolean goUp() {
    	if (inDocument) {
			activity.exitSearchMode();
			activity.showToolbars();
    	} else {
	    	String dir = J2N_getCurrentDirectory(handle);
	    	if (dir == null) return false;
	    	if (dir.equals("/")) return false;
	    	if (!J2N_changeDirectory(handle, "..")) return false;
	    	items.clear();
	    	if (loadItems()) {
	    		adapter.clear();
	    		adapter.addItems(items);
	    	}
    	} 
    	return true;
    }

	// Filled in by the native code; class and field names are looked up from there.
	public static class AttachFileInfo extends ReaderBase {

		public String m_strFileName;
		public String m_strModTime;
		/**
		 * Shown as a byte size for files; for folders AttachmentItem shows it as an item count,
		 * and a value not above 0 gets the empty-folder icon.
		 */
		public int  m_nSize;
		public boolean m_isDir;
	}
}
