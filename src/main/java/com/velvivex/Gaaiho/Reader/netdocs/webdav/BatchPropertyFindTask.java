/*
 * Sends a WebDAV DELETE for each URL in paths, one after another on a background thread, through a
 * single HttpClient carrying NTLM-style credentials, then gives a status code to the controller's
 * onDeleteResult. showProgressDialog builds and shows the dialog, and the dialog's onShow callback
 * calls execute, so work starts only once the dialog is visible. The result field is the only
 * value passed from the worker to onPostExecute: 0 for success, 1 for a 401 or 404 reply, 2 for
 * any other status or an I/O error.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;

/**
 * Checks each URL in paths in order, sharing one client, and reports the outcome through
 * onDeleteResult.
 */
public final class BatchPropertyFindTask extends AsyncTask implements 
DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
DialogInterface.OnShowListener {

    private String url;
    private String host;
    /**
     * Stays -1 unless the URL names a nonzero numeric port; AuthScope treats -1 as any port.
     */
    private int port = -1;
    private String userName;
    private String password;
    private String domain;
    private Context context;
    private NetDocsController callback;
    private ProgressDialog progressDialog;
	
    /**
     * Raw list; each element is cast to String when read, so any other element type throws
     * ClassCastException on the worker thread.
     */
    ArrayList paths;
    /**
     * Last outcome code; it stays 0 if paths is empty or if the task is cancelled before the first
     * request.
     */
    private int result;
    
    public BatchPropertyFindTask(Context context,
            NetDocsController callback, 
            String url,
            String userName, String password, String domain, ArrayList paths) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        this.paths = paths;
        
        // Example: after the scheme is removed, srv:8080/a is cut at the first slash to srv:8080,
        // then split at the colon into host srv and port 8080; a port of 0 or non-numeric text
        // leaves port at -1.
        if (url.startsWith("http://")) {
            host = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            host = url.substring("https://".length());
        } else {
            host = url;
        }
        int index = host.indexOf("/");
        if (index >= 0) {
            host = host.substring(0, index);
        }
        index = host.indexOf(":");
        if (index >= 0) {
            String portString = host.substring(index + 1);
            try {
                int temp = Integer.valueOf(portString).intValue();
                if (temp != 0) {
                    port = temp;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
            host = host.substring(0, index);
        }
    }
    
    private Boolean findPropertiesBatch() {
        HttpClient client = new HttpClient();
        // GBK decides how this client encodes non-ASCII text in header elements and request
        // bodies.
        client.getParams().setParameter("http.protocol.element-charset", "GBK");
        client.getParams().setParameter("http.protocol.content-charset", "GBK");

        // Credentials are scoped to the host and port parsed in the constructor, in any realm, so
        // a path on another host is sent without them.
        client.getState().setCredentials(new AuthScope(host, port, AuthScope.ANY_REALM), new NTCredentials(userName, password, url, domain));

        // 20-second limits for connecting and for socket reads; a timeout surfaces as an
        // IOException and yields result 2.
        client.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 20 * 1000);
        client.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 20 * 1000);

        // Stops at the first path that does not succeed.
        for (int index = 0; index < paths.size(); index++) {
            // Checked before each request, so a cancel takes effect between deletions, not during
            // one.
            if (isCancelled()) {
            	break;
            }
            String targetURL = (String) paths.get(index);
            DavMethod propgetMethod = new DeleteMethod(targetURL);

            try {
                client.executeMethod(propgetMethod);

                int statusCode = propgetMethod.getStatusCode();
                
                // 204 No Content is the usual reply to a successful DELETE; on success the loop
                // goes on to the next path.
                if (statusCode == 200 || statusCode == 204) {
                    result = 0;
                    new StringBuilder("gaaihowebdav findProp ").append(result);
                    ReaderFileUtils.doNothing();
                } else if (statusCode == 401 || statusCode == 404) {
                    result = 1;
                    new StringBuilder("gaaihowebdav findProp ").append(result);
                    ReaderFileUtils.doNothing();
                    break;
                } else {
                    result = 2;
                    ReaderFileUtils.doNothing();
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = 2;
                ReaderFileUtils.doNothing();
                break;
            } finally {
            	// Returns the connection to the manager whether the request succeeded, failed or
            	// threw.
            	propgetMethod.releaseConnection();
            }
        }
        // The return value is not used; onPostExecute reads the result field instead.
        return false;
    }
    
    /**
     * Clearing callback first keeps onPostExecute silent. onDeleteCancelled is then called once.
     */
    final void cancelTask() {
        NetDocsController temp = callback;
        callback = null;
        // cancel(false) lets a request already in flight finish; the loop sees isCancelled at its
        // next check.
        cancel(false);
        if (temp != null) {
            temp.onDeleteCancelled();
        }
    }

    public final void showProgressDialog() {
        if (progressDialog != null) {
            ReaderFileUtils.doNothing();
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnDismissListener(this);
            progressDialog.setOnShowListener(this);
            progressDialog.setOnCancelListener(this);
            progressDialog.setTitle(context.getString(R.string.alert_title_info));
            progressDialog.setMessage(context.getString(R.string.server_AssumeUpload_Search));
            // Pressing this button goes through BatchCancelListener to cancelTask.
            progressDialog.setButton(context.getString(R.string.english_cancel),
                    new BatchCancelListener(this));
            // Touches outside do not cancel, so only the button, the back key or a dialog cancel
            // end the task early.
            progressDialog.setCanceledOnTouchOutside(false);
            // Showing fires onShow, which starts the background work.
            progressDialog.show();
        }
    }
    
    /**
     * Closes the dialog and stops the task without notifying the controller, unlike cancelTask.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        callback = null;
        cancel(false);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        cancelTask();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return findPropertiesBatch();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread after findPropertiesBatch returns; AsyncTask skips it once cancel
        // has been called.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (callback != null) {
            callback.onDeleteResult(this.result);
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // AsyncTask accepts execute only once per instance.
        this.execute();
    }
}
