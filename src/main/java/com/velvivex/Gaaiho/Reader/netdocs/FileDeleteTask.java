/*
 * Creates a folder at one Dropbox path on a background thread while a progress dialog is shown,
 * and reports to NetDocsController through onCreateFolderDone. The constructor shows the dialog,
 * so it must run on the UI thread; start then stores the path and executes the task. A
 * DbxException gives false together with its message. A cancel leads to onCancelled instead of
 * onPostExecute, and onCancelled reports success unless an error message was recorded.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.R;

/**
 * Delete file from Dropbox.
 * Show a progress dialog.
 */
public final class FileDeleteTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnDismissListener {
	private Activity activity;
	private ProgressDialog progressDialog;
	private com.dropbox.core.v2.DbxClientV2 client;
	private String path;
	private NetDocsController callback;
    private String errorMessage;
	    
    public FileDeleteTask(Activity activity, com.dropbox.core.v2.DbxClientV2 dbxClient, NetDocsController callback)
    {
        this.activity = activity;
        this.path = null;
        this.client = dbxClient;
        this.callback = callback;
        
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(this.activity.getString(R.string.app_name));
        progressDialog.setMessage(this.activity.getString(R.string.delete_progress));
        progressDialog.setButton(this.activity.getString(R.string.progress_cancel), new FileDeleteCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
	private Boolean deleteInBackground()
	{
		try
		{
			// Checked before and after the request; once the task is cancelled, AsyncTask calls
			// onCancelled rather than onPostExecute, whatever value this method returns.
			if (this.isCancelled()) return false;
			this.client.files().createFolderV2(path);
			if (this.isCancelled()) return false;
			return true;
		}
		catch (com.dropbox.core.v2.files.CreateFolderErrorException e) { errorMessage = e.getLocalizedMessage(); }
        catch (com.dropbox.core.DbxException e) { errorMessage = e.getLocalizedMessage(); }
		
		return false;
	}
	
	public final void release() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Only the callback is dropped, so a result that arrives after release reaches no one.
		callback = null;
	}
	
	public final void start(String path) {
		this.path = path;
		this.execute();
	}
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		return deleteInBackground();
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.cancel(true);
		progressDialog = null;
	}
	 
	@Override
	protected final void onPostExecute(Boolean result)
	{
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if (callback != null) callback.onCreateFolderDone(result, errorMessage);
	}
	 
	@Override
	protected final void onCancelled() {
		if (progressDialog != null)
			progressDialog.dismiss();
		
		// A cancel is no error: the list is loaded again, as the folder may already exist.
		if (callback != null) callback.onCreateFolderDone(errorMessage == null, errorMessage);
	}
	 
	@Override
	protected final void onProgressUpdate(Void... values) {
		
	}
}
