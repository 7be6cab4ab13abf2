/*
 * Renames a remote file with a WebDAV MOVE, with overwrite off, while a modal progress dialog is
 * up. The constructor splits url into host and port for the NTCredentials. showProgress builds the
 * dialog, whose onShow starts execute. checkExists derives the destination from fileUrl's parent
 * folder and fileName, sends the MOVE and records a code in status. onPostExecute passes that code
 * to onRenameResult unless detach or hideProgress has cleared the listener.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;

import java.io.File;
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
import org.apache.jackrabbit.webdav.client.methods.MoveMethod;

/**
 * Sends one request naming fileUrl and a sibling called fileName in the same folder. It reports 0
 * on 200 or 201, 1 on 401 or 404, and 2 otherwise, through onRenameResult.
 */
public final class ExistsCheckTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{

	private Context context;
    private NetDocsController listener;
    private ProgressDialog progressDialog;

    private String url;
    private String host;
    /**
     * -1 unless url carries a nonzero numeric port; AuthScope treats -1 as any port.
     */
    private int port = -1;
    private String username;
    private String password;
    private String domain;
    private String fileUrl;
    private String fileName;
    
	private int status;

    public ExistsCheckTask(Context context, NetDocsController listener,
    		String url, String username, String password, String domain, String fileUrl, String fileName) {
        this.context = context;
    	this.listener = listener;
   		this.url = url;
   		this.username = username;
   		this.password = password;
   		this.domain = domain;
   		this.fileUrl = fileUrl;
		// Same split as in the other tasks: "h:8080/dav" gives host "h" and port 8080, and "h:0"
		// leaves -1.
		if (url.startsWith("http://")) {
   			host = url.substring(7);
    	} else if (url.startsWith("https://")) {
    		host = url.substring(8);
    	} else {
    		host = url;
    	}
		int pos = host.indexOf("/");
   		if (pos >= 0) {
   			host = host.substring(0, pos);
   		}
		int col = host.indexOf(":");
   		if (col >= 0) {
   			String p = host.substring(col + 1);
   			try {
   				int p2 = Integer.valueOf(p);
   				if (p2 != 0) {
   					port = p2;
   				}
   			} catch (NumberFormatException e) {
			}
   			host = host.substring(0, col);
   		}
   		
   		this.fileName = fileName;
	}
    
    /**
     * Runs on the background thread. Its Boolean is false on every path and is not read; the
     * outcome goes into status. A fileUrl that fails to parse as a URL or as a URI ends the method
     * at once with 2.
     */
    private Boolean checkExists() {
   		URL u = null;
		try {
			u = new URL(fileUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			status = 2;
			return false;
		}
		String path = null;
		try {
			// The decoded path, so fileName is joined to unescaped text and the whole string is
			// escaped in one pass below.
			path = u.toURI().getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			status = 2;
			return false;
		}
		// getParent gives the folder without a trailing slash except at the root: "/dav/a.pdf"
		// with fileName "b.pdf" gives "/dav/b.pdf", and "/a.pdf" gives "/b.pdf".
		File file = new File(path);
   		String path2 = file.getParent();
		if (path2.lastIndexOf("/") != path2.length() - 1) {
			path2 += "/";
		}
   		path2 += fileName;
		// Convert the above strings to URI compliant encoding.
		URI encodedUri = null;
		try {
			encodedUri = new URI(path2);
		} catch (URIException e) {
			e.printStackTrace();
		}

		// It is needed a workaround to allow # in the http URL.
		String encodedUriFragment = encodedUri.getEscapedFragment();
		// toString leaves the fragment out, so the name "a#1.pdf" in "/dav" yields "/dav/a" and
		// then "%23" plus "1.pdf", i.e. "/dav/a%231.pdf".
		String encodedUriStr = encodedUri.toString();
		// When the fragment is non-null it is joined back after %23, the percent-encoded '#'.
		if (encodedUriFragment != null) {
			encodedUriStr += "%23" + encodedUriFragment;
		}
		
		URL absoluteUrl = null;
		try {
			// The destination reuses fileUrl's protocol, host and port, so the file stays on the
			// same server.
			absoluteUrl = new URL(u.getProtocol(), u.getHost(), u.getPort(), encodedUriStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		String url2 = absoluteUrl.toString();
		
    	HttpClient client = new HttpClient();
        // Use GBK for element and content charsets.
        client.getParams().setParameter("http.protocol.element-charset", "GBK");
        client.getParams().setParameter("http.protocol.content-charset", "GBK");

        // Credentials for the server's host and port.
        client.getState().setCredentials(
	        new AuthScope(host, port, AuthScope.ANY_REALM),
	        new NTCredentials(username, password, this.url, domain));

        // 20 second connection and socket timeouts.
        client.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 20 * 1000);
        client.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 20 * 1000);

        DavMethod method = null;
		try {
			// Overwrite is false, so the server refuses a MOVE onto an existing name; WebDAV
			// answers that with 412, which falls to code 2.
			method = new MoveMethod(fileUrl, url2, false);
	        client.executeMethod(method);
			
			int status = method.getStatusCode();
	        // 200 and 201 count as renamed; 201 is the usual reply when the destination did not
	        // exist before.
	        if (status == 200 || status == 201)
	        {
	        	this.status = 0;
	    		new StringBuilder("gaaihowebdav findProp ").append(this.status);
	    		ReaderFileUtils.doNothing();
	        	
			} else if (status == 401) {
				this.status = 1;
	    		new StringBuilder("gaaihowebdav findProp ").append(this.status);
	    		ReaderFileUtils.doNothing();
	    	} else if (status == 404) {
				this.status = 1;
	    		new StringBuilder("gaaihowebdav findProp ").append(this.status);
	    		ReaderFileUtils.doNothing();
	    	} else {
		        this.status = 2;
	        	ReaderFileUtils.doNothing();
	    	}
		} catch (IOException e) {
			e.printStackTrace();
	        // The try block's local status is out of scope here, so this writes the field.
	        status = 2;
        	ReaderFileUtils.doNothing();
			return false;
		} finally {
       		// Releases the connection on every exit, the return in the catch included.
       		method.releaseConnection();
		}
        
        return false;
    }
    
    /**
     * Clears the listener, cancels, then calls onRenameCancelled once on the former listener. Repeat
     * calls notify no one.
     */
    final void detach() {
        NetDocsController cont = listener;
        listener = null;
        cancel(false);
        if (cont != null) {
        	cont.onRenameCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The wrapped Boolean is unused; onPostExecute reads status.
        return Boolean.valueOf(checkExists());
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask skips this method once the task is cancelled, so a detached task reports
        // nothing more.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (listener != null) {
        	listener.onRenameResult(status);
        }
    }

    /**
     * Call once, on the UI thread: the dialog's onShow starts the task, and a repeat call while
     * the dialog exists does nothing.
     */
    public final void showProgress() {
        if (progressDialog != null) {
        	ReaderFileUtils.doNothing();
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnDismissListener(this);
            progressDialog.setOnShowListener(this);
            progressDialog.setOnCancelListener(this);
            progressDialog.setTitle(context.getString(com.velvivex.Gaaiho.Reader.R.string.title_please_wait));
            progressDialog.setMessage(context.getString(com.velvivex.Gaaiho.Reader.R.string.message_check_exists));
            progressDialog.setButton(context.getString(com.velvivex.Gaaiho.Reader.R.string.cancel),
                    (android.content.DialogInterface.OnClickListener) new ExistsCancelListener(this));
            // Touches outside cannot close the dialog; the back key cancels it through onCancel.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    
    /**
     * Closes the dialog and cancels without calling onRenameCancelled or onRenameResult.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        listener = null;
        cancel(false);
    }

    public final void onCancel(DialogInterface dialog) {
        detach();
    }

    /**
     * Empty, so dismissing the dialog in onPostExecute or hideProgress has no further effect.
     */
    public final void onDismiss(DialogInterface dialog) {
    }

    /**
     * Dialog callbacks arrive on the UI thread, where execute must be called.
     */
    public final void onShow(DialogInterface dialog) {
        execute(new Void[0]);
    }
    
}
