/*
 * Uploads a list of local files into one WebDAV folder in the background behind a modal progress
 * dialog. The constructor splits url into host and port for the NTCredentials, and showProgress
 * builds the dialog, whose onShow starts execute. uploadFiles sends one PUT per file in list order
 * and stops at the first failure, leaving the files already sent in place. Its code is kept in
 * result, and onPostExecute passes it to onUploadResult unless detach or hideProgress has cleared
 * the listener. The task also serves as the CancelProbe handed to large-file uploads.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;

public final class UploadTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, CancelProbe
{

	private Context context;
    private NetDocsController listener;
    private ProgressDialog progressDialog;

    private String url;
    private String host;
    /**
     * -1 unless url carries a nonzero numeric port.
     */
    private int port = -1;
    private String username;
    private String password;
    private String domain;
	private String folderUrl;
    /**
     * Local file paths as Strings. Each file is uploaded under its own name, so two paths with the
     * same file name target the same remote file.
     */
    ArrayList files;

	/**
	 * 0 when all files are sent, 1 on 401 or 404, 2 on other failures, 5 when the task was
	 * cancelled before it started.
	 */
	private int result;

    public UploadTask(Context context, NetDocsController listener,
    		String url, String username, String password, String domain, String folderUrl, ArrayList files) {
        this.context = context;
    	this.listener = listener;
   		this.url = url;
   		this.username = username;
   		this.password = password;
   		this.domain = domain;
   		this.folderUrl = folderUrl;
   		this.files = files;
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
	}
    
    /**
     * Runs on the background thread. Returns 0 only after every file got 200, 201 or 204. The
     * first 401 or 404 returns 1, and any other status, an exception or a missing local file
     * returns 2. An empty list returns 0 without sending any request.
     */
    private int uploadFiles() {
		// Checked before any request is made; a task cancelled this early returns 5.
		if (isCancelled()) {
	        return 5;
		}

    	HttpClient client = new HttpClient();
        // Use GBK for element and content charsets.
        client.getParams().setParameter("http.protocol.element-charset", "GBK");
        client.getParams().setParameter("http.protocol.content-charset", "GBK");

        // Credentials for the server's host and port.
        client.getState().setCredentials(
	        new AuthScope(host, port, AuthScope.ANY_REALM),
	        new NTCredentials(username, password, url, domain));
        
        // 20 second connection timeout, 100 second socket timeout.
        client.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 20 * 1000);
        client.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 100 * 1000);

        URL u = null;
		try {
			u = new URL(folderUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String path = null;
		try {
			// The decoded folder path with a trailing slash; each file name is appended to it
			// before escaping.
			path = u.toURI().getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (!path.endsWith("/")) {
			path += "/";
		}

		for (int i = 0; i < files.size(); i++) {
			String localPath = (String) files.get(i);
			File f = new File(localPath);
			// Only the local file's name is used, so "/sdcard/x/a.pdf" uploaded to folder "/dav/"
			// goes to "/dav/a.pdf".
			String remotePath = path + f.getName();

			// Convert the above strings to URI compliant encoding.
			URI encodedUri = null;
			try {
				encodedUri = new URI(remotePath);
			} catch (URIException e) {
				e.printStackTrace();
			}

			// It is needed a workaround to allow # in the http URL.
			String encodedUriFragment = encodedUri.getEscapedFragment();
			String encodedUriStr = encodedUri.toString();
			if (encodedUriFragment != null) {
				// When the fragment is non-null it is joined back after %23, the percent-encoded '#'.
				encodedUriStr += "%23" + encodedUriFragment;
			}
			
			URL absoluteUrl = null;
			try {
				// Protocol, host and port come from folderUrl.
				absoluteUrl = new URL(u.getProtocol(), u.getHost(), u.getPort(), encodedUriStr);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			
			String url2 = absoluteUrl.toString();
	        
			org.apache.commons.httpclient.methods.PutMethod uploadMethod = null;

			FileInputStream fis = null;
	        try {
	           // A missing local file stops the whole batch with 2.
	           fis = new FileInputStream(localPath);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            return 2;
	        }
		
	        int contentLength = 0;
			try {
				// available() on a freshly opened FileInputStream stands in for the file size, and
				// this int decides which path is taken.
				contentLength = fis.available();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        
			// Small files are sent from the stream in one request; larger ones
			// are streamed from the file after a HEAD request to the server.
			int MAX_POST = 1024 * 1024;
			// A file of exactly 1048576 bytes already takes the large-file path.
			if (contentLength < MAX_POST) {
				PutMethod myPost = new PutMethod(url2);
				myPost.setRequestEntity(new InputStreamRequestEntity(fis));
				
		        try {
		        	client.executeMethod(myPost);
		        	int status = myPost.getStatusCode();
			        
		        	// 200, 201 and 204 mean the file was stored, and the loop moves on to the next
		        	// file.
		        	if (status == 200 || status == 201 || status == 204)
			        {
		        		new StringBuilder("gaaihowebdav upload ").append(this.result);
		        		ReaderFileUtils.doNothing();
					} else if (status == 401 || status == 404) {
		        		new StringBuilder("gaaihowebdav upload ").append(this.result);
		        		ReaderFileUtils.doNothing();
						return 1;
			    	} else {
		        		ReaderFileUtils.doNothing();
			        	return 2;
					}
		        } catch (IOException e) {
		        	e.printStackTrace();
	        		ReaderFileUtils.doNothing();
			        return 2;
		        } finally {
	                // The connection and the stream are both released on every outcome, before any
	                // return takes effect.
	                myPost.releaseConnection();
	                try {
	                    fis.close();
	                } catch (IOException e2) {
	                    e2.printStackTrace();
	                }
		        }
		    } else {
		        try {
		            // The stream was needed only for its size; the large-file path reads the file
		            // again through its own entity.
		            fis.close();
		        } catch (IOException e2) {
		            e2.printStackTrace();
		        }
		        // The HEAD goes to the server url, not to the target, and checks reachability and
		        // credentials without a body before the large upload. Only 200 passes; 401 and 404
		        // give 1, and any other status gives 2.
		        HeadMethod headMethod = new HeadMethod(url);
		        headMethod.setRequestHeader("Connection", "keep-alive");
		        try {
		        	client.executeMethod(headMethod);
		        	int status = headMethod.getStatusCode();

		            if (status != 200) {
		                return status != 401 && status != 404 ? 2 : 1;
			        }
				} catch (IOException e) {
					e.printStackTrace();
					return 2;
				}

		        uploadMethod = new org.apache.commons.httpclient.methods.PutMethod(url2);
				// With expect-continue the headers are sent first, so the server can reject the
				// request before the file body is streamed.
				uploadMethod.getParams().setParameter("http.protocol.expect-continue", Boolean.TRUE);

				// this is passed in as the probe, and its isCancelled() answers.
				CancellableFileRequestEntity entity = new CancellableFileRequestEntity(f, "application/octet-stream", this);

				uploadMethod.setRequestEntity(entity);

		        try {
		        	client.executeMethod(uploadMethod);
		        	int status = uploadMethod.getStatusCode();
			        
		        	if (status == 200 || status == 201 || status == 204)
			        {
		        		new StringBuilder("gaaihowebdav upload ").append(this.result);
		        		ReaderFileUtils.doNothing();
					} else if (status == 401 || status == 404) {
		        		new StringBuilder("gaaihowebdav upload ").append(this.result);
		        		ReaderFileUtils.doNothing();
						return 1;
			    	} else {
		        		ReaderFileUtils.doNothing();
			        	return 2;
					}
		        } catch (IOException e) {
		        	e.printStackTrace();
	        		ReaderFileUtils.doNothing();
			        return 2;
		        } finally {
	                // Released on every exit from this file's upload.
	                uploadMethod.releaseConnection();
		        }
			}
		}

        return 0;
    }
    
    /**
     * Called from the dialog's cancel and from its Cancel button. onCopyCancelled fires at most
     * once because the listener is taken and cleared first. cancel(false) does not interrupt a PUT
     * in progress; it only makes isCancelled true, and AsyncTask then skips onPostExecute.
     */
    final void detach() {
        NetDocsController cont = listener;
        listener = null;
        cancel(false);
        if (cont != null) {
        	cont.onCopyCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The code is kept in the field because the returned Boolean is never read.
        this.result = uploadFiles();
        return Boolean.valueOf(true);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Not run for a cancelled task, so after detach onUploadResult is not called.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (listener != null) {
        	listener.onUploadResult(this.result);
        }
    }

    /**
     * Call once, on the UI thread: the dialog's onShow starts the task, and repeat calls while the
     * dialog exists do nothing.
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
            progressDialog.setMessage(context.getString(com.velvivex.Gaaiho.Reader.R.string.message_upload));
            progressDialog.setButton(context.getString(com.velvivex.Gaaiho.Reader.R.string.cancel),
                    (android.content.DialogInterface.OnClickListener) new UploadCancelListener(this));
            // Touches outside cannot close the dialog; the back key cancels it through onCancel.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    
    /**
     * Closes the dialog and cancels silently, calling neither onCopyCancelled nor onUploadResult.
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
     * Empty, so dismissing the dialog never cancels the upload.
     */
    public final void onDismiss(DialogInterface dialog) {
    }

    /**
     * Dialog callbacks are delivered on the UI thread, where execute must be called.
     */
    public final void onShow(DialogInterface dialog) {
        execute(new Void[0]);
    }

}
