/*
 * Deletes a list of Dropbox paths one at a time on a background thread while a progress dialog is
 * shown, and reports through onBatchDeleteDone. start stores the raw list, whose items are cast to
 * String, and executes the task. The loop stops at the first DbxException or cancel, so paths
 * before that point stay deleted and later paths are left untouched.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.R;

import java.util.ArrayList;

/**
 * Multiple file delete from Dropbox.
 * Show a progress dialog.
 */
public final class MultiFileDeleteTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnDismissListener {
	private Activity activity;
	private ProgressDialog progressDialog;
	private com.dropbox.core.v2.DbxClientV2 client;
	private ArrayList paths;
	private NetDocsController callback;
    private String errorMessage;
	    
    public MultiFileDeleteTask(Activity activity, com.dropbox.core.v2.DbxClientV2 dbxClient, NetDocsController callback)
    {
        this.activity = activity;
        this.client = dbxClient;
        this.callback = callback;
        
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(this.activity.getString(R.string.app_name));
        progressDialog.setMessage(this.activity.getString(R.string.delete_all_progress));
        progressDialog.setButton(this.activity.getString(R.string.progress_cancel), new MultiFileDeleteCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
	private Boolean deleteAllInBackground()
	{
		try
		{
			for (int i=0; i<paths.size(); i++) {
				// Checked around each request, so a cancel takes effect between deletions; a
				// request already sent is not undone.
				if (this.isCancelled()) return false;
				this.client.files().deleteV2((String) paths.get(i));
				if (this.isCancelled()) return false;
			}
			return true;
		}
		catch (com.dropbox.core.v2.files.DeleteErrorException e) { errorMessage = e.getLocalizedMessage(); }
        catch (com.dropbox.core.DbxException e) { errorMessage = e.getLocalizedMessage(); }
		
		return false;
	}
	
	public final void release() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		callback = null;
	}
	
	public final void start(ArrayList paths) {
		this.paths = paths;
		this.execute();
	}
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		return deleteAllInBackground();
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
		
		// result is true only when the loop got through every path without an exception.
		if (callback != null) callback.onBatchDeleteDone(result, errorMessage);
	}
	 
	@Override
	protected final void onCancelled() {
		// A cancel is no error: the list is loaded again, as some items may already be deleted.
		if (callback != null) callback.onBatchDeleteDone(errorMessage == null, errorMessage);
	}
	 
	@Override
	protected final void onProgressUpdate(Void... values) {
		
	}
}
