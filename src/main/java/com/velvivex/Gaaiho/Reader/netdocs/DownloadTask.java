/*
 * Downloads selected Dropbox PDFs and folders into a local directory on a background thread and
 * keeps the server's folder layout. start sets the local root and how many characters to strip
 * from each server path, then executes the task. doInBackground walks the entries in order and
 * uses downloadEntry for folders, recursing into them, and downloadFile for each PDF. Each file is
 * first written to a ".tmp" sibling and renamed to its final name only after the transfer ends, so
 * a failed or cancelled download leaves any earlier copy in place. The worker and the UI thread's
 * cancelDownload share the output stream under the task's own monitor.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.netdocs.webdav.DavEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Download files later viewed in Reader.
 * Show a progress dialog.
 */
public final class DownloadTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnDismissListener {
	private Activity activity;
	private ProgressDialog progressDialog;
	private com.dropbox.core.v2.DbxClientV2 client;
	/**
	 * Raw list of DavEntry items set by start; each item is either a file or a folder.
	 */
	ArrayList entries;
	DavEntry currentEntry;
	private NetDocsController callback;
    private String errorMessage;
	/**
	 * Local destination folder, which start gives a trailing "/"; each server path, minus its
	 * first prefixLength characters, is appended to it.
	 */
	private String remotePrefix;
	private String localPath;
	private int prefixLength;
	/**
	 * Non-null only while a file is being written; it is guarded by synchronized(this) so
	 * cancelDownload can close it from the UI thread.
	 */
	private FileOutputStream outputStream;
	/**
	 * Becomes true in onPostExecute or in the first call to cancelDownload.
	 */
	private boolean finished;
	    
    public DownloadTask(Activity activity, com.dropbox.core.v2.DbxClientV2 dbxClient, NetDocsController callback)
    {
        this.activity = activity;
        this.client = dbxClient;
        this.callback = callback;
        remotePrefix = null;
        prefixLength = 0;
        
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(this.activity.getString(R.string.app_name));
        progressDialog.setMessage(this.activity.getString(R.string.download_progress));
        progressDialog.setButton(this.activity.getString(R.string.progress_cancel), new DownloadCancelListener(this));
        progressDialog.setOnDismissListener(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
	/**
	 * Returns the app's PDF directory plus "/Dropbox", without a trailing slash, and creates that
	 * folder if it is missing.
	 */
	public static String getDownloadDirectory() {
		String path = ReaderFileUtils.getPdfDirectory() + "/" + "Dropbox";
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}
	
	private Boolean downloadFile(DavEntry fileEntry)
	{
		try
		{
			currentEntry = fileEntry;
			if (this.isCancelled()) return false;
			// Example: server folder "/docs" gives prefixLength 6; with remotePrefix
			// "/sdcard/pdf/Dropbox/", href "/docs/a/b.pdf" gives "a/b.pdf" and then
			// "/sdcard/pdf/Dropbox/a/b.pdf".
			String relativePath = fileEntry.href.substring(prefixLength);
			localPath = remotePrefix + relativePath;
			// Hrefs built in downloadEntry are lower-cased paths, so the last segment is replaced
			// by the display name to keep its case: ".../b.pdf" with display name "B.pdf" becomes
			// ".../B.pdf".
			if (!localPath.endsWith(fileEntry.displayName)) {
				// fix name
				if (localPath.lastIndexOf("/") > 0) {
					localPath = localPath.substring(0, localPath.lastIndexOf("/")+1) + fileEntry.displayName;
				}
			}
			File file = new  File(localPath);
			// From here until the rename, localPath names the temp file, which is what
			// cancelDownload and the error path delete.
			localPath += ".tmp";
			File temp = new  File(localPath);
			
			try {
				File parentDir = temp.getParentFile();
				if (!parentDir.exists()) parentDir.mkdirs();
				// Opened under the monitor, so a concurrent cancelDownload sees either no stream
				// or a fully assigned one.
				synchronized (this) {
					outputStream = new FileOutputStream(localPath);
				}
			}
			catch (FileNotFoundException e) {
				errorMessage = String.format(activity.getString(R.string.cannot_save_file), localPath);
				return false;
			}
			
			this.client.files().download(fileEntry.href).download(outputStream);
			synchronized (this) {
				outputStream.close();
				outputStream = null;
			}
			// A cancel may have closed the stream and removed the temp file: the old copy stays.
			if (this.isCancelled()) {
				temp.delete();
				return false;
			}
			// Removing the four-character ".tmp" suffix gives back the final path.
			localPath = localPath.substring(0, localPath.length() - 4);
			if (file.exists()) {
				// If the viewer has this file open (names compared ignoring case), its current
				// file is cleared before the old copy is deleted.
				if (GaaihoViewerActivity.getInstance() != null) {
					String current = GaaihoViewerActivity.getInstance().getCurrentFile();
					if (file.getAbsolutePath().equalsIgnoreCase(current)) {
						GaaihoViewerActivity.getInstance().setCurrentFile("");
					}
				}
				if (!file.delete()) {
					// could not replace file
					temp.delete(); // delete temp file
					errorMessage = activity.getString(R.string.netdocs_file_lock);
					return false;
				}
			}
			temp.renameTo(new  File(localPath));
			outputStream = null;
			if (this.isCancelled()) return false;
			return true;
		}
		catch (com.dropbox.core.v2.files.DownloadErrorException e) { errorMessage = e.getLocalizedMessage(); }
        catch (com.dropbox.core.DbxException e) { errorMessage = e.getLocalizedMessage(); }
		catch (IOException e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		
		// Reached only after an exception; if the stream is still open, it is closed and the
		// partial temp file is deleted so no ".tmp" is left behind.
		synchronized (this) {
			if (outputStream != null) {
				try { outputStream.close(); } catch (IOException e) { e.printStackTrace(); }
				new File(localPath).delete();
				outputStream = null;
			}
		}
		return false;

	}
	
	private Boolean downloadEntry(DavEntry entry) {
		// Folders are created with mkdir, not mkdirs, so the parent must already exist; the
		// depth-first walk creates each parent before its children and stops at the first failure.
		if (entry.collection) {
			String relativePath = entry.href.substring(prefixLength);
			localPath = remotePrefix + relativePath;
			File dir = new File(localPath);
			if (!dir.exists()) {
				if (!dir.mkdir()) return false;
			}
			
			ListFolderResult ml = null;
			try {
				ml = this.client.files().listFolder(entry.href);
			} catch (com.dropbox.core.DbxException e) { errorMessage = e.getLocalizedMessage(); return false; }
			
			if (ml != null) {
		        List<Metadata> contents = ml.getEntries();
				for (Metadata md : contents) {
					DavEntry e = new DavEntry();
					e.collection = (md instanceof FolderMetadata);
					e.displayName = md.getName();
					e.href = md.getPathLower();
					if (md instanceof FolderMetadata) {
						if (!downloadEntry(e)) return false;
					}
					else {
						// A non-PDF file inside a folder is skipped without failing the batch,
						// whereas a non-PDF entry passed in directly makes this method return
						// false.
						if (e.displayName.toLowerCase().endsWith(".pdf")) {
							if (!downloadFile(e)) return false;
						}
					}
				}
			}
			else return false;
		}
		else {
			if (entry.displayName.toLowerCase().endsWith(".pdf")) return downloadFile(entry);
			else return false;
		}
		
		return true;
	}
	
	/**
	 * Called from both the cancel button and dialog dismissal. The finished flag keeps
	 * onDownloadCancelled to at most one call, and none after onPostExecute.
	 */
	final void cancelDownload() {
		try {
			this.cancel(true);
			synchronized (this) {
				if (outputStream != null) {
					outputStream.close();
					File file = new File(localPath);
					file.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			errorMessage = e.getMessage();
		}
		if (!finished) {
			finished = true;
			if (callback != null) {
				callback.onDownloadCancelled();
				callback = null;
			}
		}
	}
	
	/**
	 * Example: serverFolder "/docs" and "/docs/" both give prefixLength 6, so the separator after
	 * the folder name is cut in either case.
	 */
	public final void start(String localFolder, String serverFolder, ArrayList entries) {
		this.remotePrefix = localFolder;
		if (!remotePrefix.endsWith("/")) remotePrefix += "/";
		if (serverFolder.endsWith("/")) {
			this.prefixLength = serverFolder.length();
		}
		else {
			this.prefixLength = serverFolder.length() + 1;
		}
		this.entries = entries;
		this.execute(new Void[0]);
	}
	
	public final void release() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		callback = null;
	}
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		ArrayList entries = this.entries;
        int n = entries.size();
		// Stops at the first entry that fails, so later entries are not tried; files already saved
		// stay on disk.
		for (int i=0; i<n; i++) {
			if (!downloadEntry((DavEntry) entries.get(i))) return false;
		}
		return true;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Any dismissal of the dialog, including the one onPostExecute makes, runs cancelDownload.
		cancelDownload();
		progressDialog = null;
	}
	 
	@Override
	protected final void onPostExecute(Boolean result)
	{
		// Set before reporting, so a later cancel does not also call onDownloadCancelled.
		finished = true;
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if (callback != null) {
			// The result can be false while errorMessage is still null, for example when a local
			// folder could not be created or a non-PDF entry was given.
			callback.onDownloadDone(result, errorMessage);
			callback = null;
		}
	}
	 
	@Override
	protected final void onProgressUpdate(Void... values) {
		
	}
}
