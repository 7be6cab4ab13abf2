/*
 * Fetches one Dropbox folder listing on a background thread while a progress dialog is shown, and
 * hands it to NetDocsController. start stores the path and executes the task. On success the
 * controller gets onDropboxListing with the result; after a DbxException it gets onErrorMessage
 * instead. A cancelled task calls neither, because onPostExecute does not run and this class
 * defines no onCancelled.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dropbox.core.v2.files.ListFolderResult;
import com.velvivex.Gaaiho.Reader.R;

/**
 * Task to get the directory listing from Dropbox.
 * Show a progress dialog.
 */
@SuppressWarnings("deprecation")
public final class FileListTask extends AsyncTask<Void, Void, ListFolderResult> implements DialogInterface.OnDismissListener {
	private Activity activity;
	private ProgressDialog progressDialog;
	private com.dropbox.core.v2.DbxClientV2 client;
	private String path;
	private NetDocsController callback;
    private String errorMessage;
    /**
     * Used as the failure flag because getLocalizedMessage may return null, and a null
     * errorMessage would look like no error.
     */
    private Exception exception;
	    
    public FileListTask(Activity activity, com.dropbox.core.v2.DbxClientV2 dbxClient, NetDocsController callback)
    {
        this.activity = activity;
        this.path = null;
        this.client = dbxClient;
        this.callback = callback;
        
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(this.activity.getString(R.string.app_name));
        progressDialog.setMessage(this.activity.getString(R.string.netdocs_list_folder));
        progressDialog.setButton(this.activity.getString(R.string.progress_cancel), new FileListCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
	private ListFolderResult listInBackground()
	{
		ListFolderResult ml = null;
		// A task that is cancelled before it starts returns null without sending a request.
		if (this.isCancelled()) return ml;
		try
		{
			ml = client.files().listFolder(path);
		}
		catch (com.dropbox.core.DbxException e) {
			exception = e;
			errorMessage = e.getLocalizedMessage();
		}
		
		return ml;
	}
	
	public final void release() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		callback = null;
	}
	
	public final void start(String path) {
		this.path = path;
		this.execute();
	}
	
	@Override
	protected final ListFolderResult doInBackground(Void... params) {
		return listInBackground();
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.cancel(true);
		progressDialog = null;
	}
	 
	@Override
	protected final void onPostExecute(ListFolderResult result) {
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if (callback != null) {
			if (this.exception == null) callback.onDropboxListing(result);
			else callback.onErrorMessage(errorMessage);
		}
	}
	 
	@Override
	protected final void onProgressUpdate(Void... values) {
		
	}
}
