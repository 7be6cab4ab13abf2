/*
 * Creates one WebDAV collection named subPath inside the folder given by the path URL, on a
 * background thread, and reports a code through onCreateFolderResult. The constructor only parses
 * host and port from url for the credential scope; findProperties builds the target URL from path
 * and subPath and sends a MKCOL request. Success means a 200 or 201 reply; malformed input and I/O
 * errors give 2. The dialog's onShow starts execute, and cancelTask or the dialog's cancel path
 * notifies the controller through onCreateFolderCancelled instead of sending a result.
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
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.MkColMethod;

/**
 * Looks up one item under a folder URL in the background. It reports 0, 1 (401 or 404) or 2
 * through onCreateFolderResult.
 */
public final class PropertyFindTask extends AsyncTask implements 
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    private String url;
    private String host;
    /**
     * Stays -1 unless url names a nonzero numeric port; AuthScope treats -1 as any port.
     */
    private int port = -1;
    private String userName;
    private String password;
    private String domain;
    private Context context;
    private NetDocsController callback;
    private ProgressDialog progressDialog;
    
    /**
     * Full URL of the parent folder; its scheme, host and port, not those of url, decide where the
     * request goes.
     */
    private String path;
    /**
     * Name appended to the folder path; a '#' in it is handled when the target is built.
     */
    private String subPath;
    private int result;
    
    public PropertyFindTask(Context context,
            NetDocsController callback, 
            String url,
            String userName, String password, String domain, String path, String subPath) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        this.path = path;
        
        // Example: after the scheme is removed, srv:8080/a becomes srv:8080, giving host srv and
        // port 8080; a port of 0 or non-numeric text leaves -1.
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
        this.subPath = subPath;
    }
    
    private Boolean findProperties() {
        // This local url shadows the field, which is reached as this.url for the credentials
        // further down.
        URL url;
        try {
            url = new URL(path);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            result = 2;
            return false;
        }
        
        String path = null;
        try {
            // toURI fails on text a URL accepts but a URI does not, such as a raw space, which
            // ends with result 2.
            path = url.toURI().getPath() ;
        } catch (URISyntaxException e2) {
            e2.printStackTrace();
            result = 2;
            return false;
        }
        // Example: a path URL ending in /docs gives /docs, then /docs/, then /docs/New for subPath
        // New.
        if (!path.endsWith("/")) {
            path += "/";
        }
        path += subPath;
        
        URL temp;
        int statusCode = 2;
        URI z;
        try {
            // Parses the joined path with the commons-httpclient URI class; input it rejects ends
            // with result 2.
            z = new URI(path);
        } catch (URIException e1) {
            e1.printStackTrace();
            result = 2;
            return false;
        }
        String targetURL = null;
        // %23 is the percent-encoded '#'; the escaped fragment is appended after it.
        if (z.getEscapedFragment() != null) {
            targetURL = z.toString() + "%23" + z.getEscapedFragment();
        } else {
            targetURL = z.toString();
        }
        try {
            // Builds an absolute URL from the scheme, host and port of path (-1 when path names no
            // port) and the assembled file part.
            temp = new URL(url.getProtocol(), url.getHost(), url.getPort(), targetURL);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            result = 2;
            return false;
        }
        
        targetURL = temp.toString();
        
        HttpClient client = new HttpClient();
        client.getParams().setParameter("http.protocol.element-charset", "GBK");
        client.getParams().setParameter("http.protocol.content-charset", "GBK");

        // Credentials use the host and port parsed from the url field and this.url, not the host
        // of the request itself.
        client.getState().setCredentials(new AuthScope(host, port, AuthScope.ANY_REALM), new NTCredentials(userName, password, this.url, domain));

        client.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 20 * 1000);
        client.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 20 * 1000);

        // A cancel before this point skips the request and leaves result at 0.
        if (!isCancelled()) {
            DavMethod propgetMethod = new MkColMethod(targetURL);

            try {

                client.executeMethod(propgetMethod);

                statusCode = propgetMethod.getStatusCode();

                // 201 Created is the standard MKCOL success reply; 200 is accepted as well.
                if (statusCode == 200 || statusCode == 201) {
                    result = 0;
                    new StringBuilder("gaaihowebdav findProp ").append(result);
                    ReaderFileUtils.doNothing();
                } else if (statusCode == 401 || statusCode == 404) {
                    result = 1;
                    new StringBuilder("gaaihowebdav findProp ").append(result);
                    ReaderFileUtils.doNothing();
                } else {
                    result = 2;
                    ReaderFileUtils.doNothing();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = 2;
                ReaderFileUtils.doNothing();
            } finally {
                // Returns the connection to the manager whether the request succeeded, failed or
                // threw.
                propgetMethod.releaseConnection();
            }
        }
        return false;
    }
    
    /**
     * Takes the callback before clearing it, so onCreateFolderCancelled fires at most once and no
     * result is reported afterwards.
     */
    final void cancelTask() {
        NetDocsController temp = callback;
        callback = null;
        cancel(false);
        if (temp != null) {
            temp.onCreateFolderCancelled();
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
            // The button routes through PropertyCancelListener to cancelTask.
            progressDialog.setMessage(context.getString(R.string.server_ListFile_Searching));
            progressDialog.setButton(context.getString(R.string.english_cancel),
                    new PropertyCancelListener(this));
            progressDialog.setCanceledOnTouchOutside(false);
            // Showing fires onShow, which starts the background work.
            progressDialog.show();
        }
    }
    
    /**
     * Unlike cancelTask, this closes the dialog quietly without calling onCreateFolderCancelled.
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
        return findProperties();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the UI thread only if the task was not cancelled; it closes the dialog before
        // reporting.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (callback != null) {
            callback.onCreateFolderResult(this.result);
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // AsyncTask accepts execute only once per instance.
        this.execute();
    }
}
