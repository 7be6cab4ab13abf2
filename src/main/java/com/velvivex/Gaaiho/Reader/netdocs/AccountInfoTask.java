/*
 * Looks up the Dropbox account behind an access token on a background thread and, if the lookup
 * works, stores it as a local account through ServerAccountManager. The constructor builds the
 * client and shows the progress dialog at once, so it has to run on the UI thread before execute.
 * doInBackground calls the account endpoint; a failure is kept in exception and yields null.
 * onPostExecute closes the dialog, saves the account and notifies NetDocsTab, then clears the
 * manager's session. release detaches the manager and the tab, so a late result saves nothing.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.maintab.NetDocsTab;

/**
 * Task to fetch the name of the Dropbox account.
 * Show a progress dialog.
 */
public final class AccountInfoTask extends AsyncTask<Void, Void, com.dropbox.core.v2.users.FullAccount> implements DialogInterface.OnDismissListener {
	private ProgressDialog progressDialog;
	private ServerAccountManager sink;
	private com.dropbox.core.v2.DbxClientV2 client;
	private NetDocsTab listener;
	private String accessToken;
	/**
	 * Only fetchAccount sets this; a non-null value blocks the save even when an account object
	 * came back.
	 */
	private Exception exception;
	    
    public AccountInfoTask(ServerAccountManager sink, Activity activity, String accessToken, NetDocsTab listener)
    {
        this.sink = sink;
        this.accessToken = accessToken;
        // One client per task, built from the same token that is later passed to saveLocalAccount.
        this.client = DropboxClientFactory.createClient(accessToken);
        this.listener = listener;
        
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(R.string.app_name));
        progressDialog.setMessage(activity.getString(R.string.dropbox_account_info_task));
        progressDialog.setButton(activity.getString(R.string.progress_cancel), new AccountInfoCancelListener(this));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private com.dropbox.core.v2.users.FullAccount fetchAccount()
    {
    	com.dropbox.core.v2.users.FullAccount result = null;
        try
        {
            // A blocking network call, reached only from doInBackground, off the UI thread.
            result = this.client.users().getCurrentAccount();
        }
        catch (com.dropbox.core.DbxException e) {
            e.printStackTrace();
            exception = e;
        }
        
        return result;
    }
    
	public final void release() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		listener = null;
		sink = null;
	}
    
    @Override
    protected final com.dropbox.core.v2.users.FullAccount doInBackground(Void... params) {
       return fetchAccount();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
		// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so nothing is
		// saved and clearSession is not called.
		this.cancel(true);
		progressDialog = null;
    }
    
    @Override
    protected final void onPostExecute(com.dropbox.core.v2.users.FullAccount account) {
        super.onPostExecute(account);
		if (progressDialog != null)
			progressDialog.dismiss();
		
        // The account is saved only when a result came back, no exception was raised and the task
        // was not released.
        if (account != null && exception == null && sink != null) {
        	// saveLocalAccount receives the account ID as its user name argument, the display name
        	// as its email argument, and 0L as its last value.
        	String userName = account.getAccountId();
        	String email = account.getName().getDisplayName();
        	// A true return shows the confirmation toast; onSearchDone runs whatever the return
        	// value is.
        	if (sink.saveLocalAccount(userName, email, accessToken, 0L) == true) {
        		Toast.makeText(listener.getActivity(), R.string.dropbox_account_added, Toast.LENGTH_LONG).show();
        	}
        	if (listener != null) listener.onSearchDone(false, null);
        }
        
        // Runs after every completed lookup, successful or not, unless release already cleared
        // sink; nulling sink keeps clearSession to a single call.
        if (sink != null) {
        	sink.clearSession();
        	sink = null;
        }
    }
	 
	@Override
	protected final void onProgressUpdate(Void... values) {
		
	}
}
