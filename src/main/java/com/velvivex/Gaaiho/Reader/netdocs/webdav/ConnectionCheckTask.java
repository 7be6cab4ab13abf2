/*
 * Verifies that a WebDAV server URL is reachable and accepts the given credentials, then reports a
 * code to a ResultCallback. On a background thread it sends a HEAD request and, only when that
 * returns 200, a depth-1 PROPFIND for all properties; the outcome is stored in result and
 * delivered by onPostExecute. Showing the progress dialog triggers onShow, which calls execute.
 * Codes are 0 for success, 1 for any non-success HTTP status, and 2 for a malformed URL or a
 * transport error.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.R;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;

public final class ConnectionCheckTask extends AsyncTask implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private Context context;
    private ProgressDialog progressDialog;
    private ResultCallback callback;
    private int result;
    private String url;
    private String host;
    /**
     * Stays -1 unless a nonzero numeric port follows the host; AuthScope treats -1 as any port.
     */
    private int port = -1;
    private String userName;
    private String password;
    private String domain;
    
    public ConnectionCheckTask( Context context, ResultCallback callback,
            String url, String userName, String password, String domain) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        // With no scheme the whole url is parsed as is: srv/dav gives host srv and port -1.
        if (url.startsWith("http://")) {
            host = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            host = url.substring("https://".length());
        } else {
            host = url;
        }
        int indexOf = host.indexOf("/");
        if (indexOf >= 0) {
            host = host.substring(0, indexOf);
        }
        indexOf = host.indexOf(":");
        if (indexOf >= 0) {
            String portString = host.substring(indexOf + 1);
            try {
                int temp = Integer.valueOf(portString).intValue();
                if (temp != 0) {
                    port = temp;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
            host = host.substring(0, indexOf);
        }
    }
    
    private Boolean checkConnection() {
        HttpClient client = new HttpClient();
        
        // Credentials apply to the parsed host and port in any realm, so the server may challenge
        // with any realm.
        client.getState().setCredentials(new AuthScope(host, port, 
                AuthScope.ANY_REALM), new NTCredentials(userName, password, url, domain));
        
        // 60-second connect and read timeouts; expiry throws IOException and gives result 2.
        client.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 60 * 1000);
        client.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 60 * 1000);
        
        try {
            // Parses url with UTF-8 only to validate it; the object is discarded, and a bad URL
            // ends the check with result 2 before any network traffic.
            new URI(url, "UTF-8");
        } catch (URIException e1) {
            result = 2;
            return false;
        }
        HeadMethod method = new HeadMethod(url);
        method.addRequestHeader("zeonreader", "1");
        // Lets the client answer authentication challenges with the credentials set above.
        method.setDoAuthentication(true);
        int statusCode = -1;
        try {
            statusCode = client.executeMethod(method);
            // HEAD must return 200 before the PROPFIND is tried; any other HEAD status, including
            // 401, ends with 1.
            if (statusCode == 200) {
                result = 0;

                new StringBuilder("gaaihowebdav getMethod ").append(method.getResponseBodyAsString());
                ReaderFileUtils.doNothing();
                // A depth-1 PROPFIND asks for properties of the URL and its direct children; 207
                // Multi-Status is the normal WebDAV success reply.
                statusCode = client.executeMethod(new PropFindMethod(url,
                        DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1));
                if (statusCode == 200 || statusCode == 206
                        || statusCode == 207) {
                    result = 0;
                } else if (statusCode == 401) {
                    result = 1;
                    ReaderFileUtils.doNothing();
                } else {
                    result = 1;
                    ReaderFileUtils.doNothing();
                }
            } else if (statusCode == 401) {
                result = 1;
                ReaderFileUtils.doNothing();
            } else {
                result = 1;
                ReaderFileUtils.doNothing();
            }
        } catch (HttpException e) {
            e.printStackTrace();
            result = 2;
            ReaderFileUtils.doNothing();
        } catch (IOException e) {
            result = 2;
            ReaderFileUtils.doNothing();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            result = 2;
            ReaderFileUtils.doNothing();
            e.printStackTrace();
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
        return false;
    }
    
    /**
     * Drops the callback and requests cancellation without notifying anyone, so a cancelled check
     * reports nothing.
     */
    final void cancelTask() {
        callback = null;
        cancel(false);
    }
    
    public final void showProgressDialog() {
        if (progressDialog != null) {
            ReaderFileUtils.doNothing();
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnCancelListener(this);
            progressDialog.setOnShowListener(this);
            progressDialog.setOnDismissListener(this);
            progressDialog.setTitle(context.getString(R.string.alert_title_info));
            progressDialog.setMessage(context.getString(R.string.server_login_loading));
            progressDialog.setButton(context.getString(R.string.english_cancel),
                    new ConnectCancelListener(this));
            // Touches outside the dialog do not cancel it; the button or back key go through
            // cancelTask.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Same effect as cancelTask, plus closing the dialog if one is open.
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
        return checkConnection();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The dialog is dismissed but the field keeps its reference, so a later showProgressDialog
        // call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            callback.onResult(this.result);
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Work starts only once the dialog is on screen.
        this.execute();
    }
}
