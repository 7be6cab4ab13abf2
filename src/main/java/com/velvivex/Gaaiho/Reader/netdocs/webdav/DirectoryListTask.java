/*
 * Lists one WebDAV folder in the background behind a modal progress dialog and hands the entries
 * to a NetDocsController. The constructor splits the server url into host and port for the
 * credentials. It also derives three forms of the folder location, used to recognise the folder's
 * own response. showProgress builds the dialog, and the dialog's onShow callback is what calls
 * execute, so listDirectory runs only once the dialog is up. listDirectory fills entries and the
 * status field, and onPostExecute closes the dialog and passes both to onListResult unless detach
 * or hideProgress has cleared the listener first.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

/**
 * The task is its own cancel, dismiss and show listener, so the dialog's lifecycle drives it.
 */
public final class DirectoryListTask extends AsyncTask implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{

	private Context context;
    private NetDocsController listener;
    private ProgressDialog progressDialog;

    private String url;
    private String host;
    /**
     * Stays -1 when the url has no port, a non-numeric one or 0; AuthScope reads -1 as any port.
     */
    private int port = -1;
    private String username;
    private String password;
    private String domain;
	/**
	 * folderUrl always ends in "/"; folderPath is its still-escaped server-relative part and path
	 * its decoded path, so hrefs that come back absolute, server-relative or decoded can all be
	 * matched.
	 */
	private String folderUrl;
	private String folderPath;
	private String path;

	/**
	 * DavEntry items in response order, without the folder itself; the listener gets the list in
	 * onPostExecute.
	 */
	private ArrayList entries;
	
	/**
	 * 0 on success, 1 on 401 or 404, 2 on any other status or an exception.
	 */
	private int status;

    public DirectoryListTask(Context context, NetDocsController listener,
    		String url, String username, String password, String domain, String folderUrl) {
        this.context = context;
    	this.listener = listener;
   		this.url = url;
   		this.username = username;
   		this.password = password;
   		this.domain = domain;
   		this.folderUrl = folderUrl;
		// The trailing slash lets the folder equal its own href, which gets the same slash
		// appended in listDirectory.
		if (!this.folderUrl.endsWith("/")) {
			this.folderUrl = this.folderUrl + "/";
		}
		// Strips the scheme, cuts at the first "/" and splits off a port: "h:8080/dav" leaves host
		// "h" and port 8080, while "h:/dav" keeps port -1 because the empty string fails to parse.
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
		// folderPath keeps everything from the first "/" after the scheme, so "h:8080/dav/" gives
		// "/dav/"; the port never reaches it because its colon comes before that slash.
		if (this.folderUrl.startsWith("http://")) {
			folderPath = this.folderUrl.substring(7);
		} else if (this.folderUrl.startsWith("https://")) {
			folderPath = this.folderUrl.substring(8);
		} else {
			folderPath = this.folderUrl;
		}
		pos = folderPath.indexOf("/");
   		if (pos >= 0) {
			folderPath = folderPath.substring(pos, folderPath.length());
   		}
		// A colon later in the path cuts folderPath short at that point.
		col = folderPath.indexOf(":");
   		if (col >= 0) {
			folderPath = folderPath.substring(0, col);
   		}

   		// path is the percent-decoded folder path, e.g. "/my%20docs/" becomes "/my docs/"; it is
   		// matched against decoded hrefs when the server sends no displayname.
   		URL u = null;
		try {
			u = new URL(this.folderUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			path = u.toURI().getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// Falls back to the URL's raw, still-escaped path.
			path = u.getPath();
		}

		entries = new ArrayList();
	}
    
    /**
     * Runs on the background thread. Sends one PROPFIND for all properties at depth 1, so the
     * reply covers the folder and its direct children only, and turns each property set with
     * status 200 into a DavEntry. The Boolean it returns is false on every path and is not read;
     * the outcome travels in status and entries.
     */
    private Boolean listDirectory() {
    	HttpClient client = new HttpClient();
        // Use GBK for element and content charsets.
        client.getParams().setParameter("http.protocol.element-charset", "GBK");
        client.getParams().setParameter("http.protocol.content-charset", "GBK");

        // Credentials for the server's host and port.
        client.getState().setCredentials(
	        new AuthScope(host, port, AuthScope.ANY_REALM),
	        new NTCredentials(username, password, url, domain));

        // 20 second connection and socket timeouts.
        client.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 20 * 1000);
        client.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 20 * 1000);

        DavMethod method = null;
        try {
			method = new PropFindMethod(folderUrl, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
            int status = client.executeMethod(method);
            // 207 Multi-Status is the usual PROPFIND reply; 200 and 206 are accepted and parsed as
            // a multistatus too.
            if (status == 200 ||
            	status == 206 ||
            	status == 207)
            {
            	this.status = 0;
    			new StringBuilder("gaaihowebdav findProp ").append(this.status);
    			ReaderFileUtils.doNothing();
    			new StringBuilder("gaaihowebdav res to string ").append(method.getResponseBodyAsString());
    			ReaderFileUtils.doNothing();
    			
				MultiStatus status_response_obj = method.getResponseBodyAsMultiStatus();
    			new StringBuilder("gaaihowebdav status ").append(status_response_obj.toString());
    			ReaderFileUtils.doNothing();

				MultiStatusResponse properties[] = status_response_obj.getResponses();
				for (int i = 0; i < properties.length; ++i) {
					String href = properties[i].getHref();
					// Only dirHref gets the trailing slash, for the comparison; the entry keeps
					// href unchanged.
					String dirHref = href;
					
					boolean ignore = false;
					
					if (!dirHref.endsWith("/")) {
						dirHref = dirHref + "/";
					}

					// Skip the entry of the listed folder itself.
					if (folderUrl.equalsIgnoreCase(dirHref)) {
						ignore = true;
					} else if (dirHref.startsWith("/")) {
						if (folderPath.equalsIgnoreCase(dirHref)) {
							ignore = true;
						}
					}
					
					if (!ignore) {
						// Only properties the server returned with status 200 are used; if that
						// set is null, no entry is added.
						DavPropertySet _properties = properties[i].getProperties(200);
						if (_properties != null) {
							DavEntry entry = new DavEntry();
							
							// An iscollection property decides on its own: "true" or "1" marks a
							// folder and any other value a file, and resourcetype is not
							// consulted.
							DavProperty<?> prop = _properties.get("iscollection");
							if (prop != null) {
								String value = (String) prop.getValue();
								if (value.equals("true") || value.equals("1")) {
									entry.collection = true;
								}
							} else {
								// Without iscollection, any non-null resourcetype value counts as
								// a folder.
								prop = _properties.get("resourcetype");
								if (prop != null) {
									if (prop.getValue() != null) {
										entry.collection = true;
									}
								}
							}
							
							prop = _properties.get("displayname");
							if (prop != null) {
								entry.displayName = (String) prop.getValue();
							} else {
								// Without a displayname the name comes from the href. An absolute
								// href is parsed as given, a relative one is placed on url's
								// protocol, host and port, and the decoded path is used.
								URL u = null;
								String href2 = null;
								if (href.startsWith("http://") || href.startsWith("https://")) {
									u = new URL(href);
									try {
										href2 = u.toURI().getPath();
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
								} else {
									URL base = new URL(url);
									u = new URL(base.getProtocol(), base.getHost(), base.getPort(),  href);
									try {
										href2 = u.toURI().getPath();
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
								}
								// Inside the listed folder the name is what follows path, minus
								// one trailing slash: path "/dav/" and href "/dav/sub/" give
								// "sub".
								if (href2.startsWith(path)) {
									entry.displayName = href2.substring(path.length());
									if (entry.displayName.lastIndexOf("/") == entry.displayName.length() - 1) {
										entry.displayName = entry.displayName.substring(0, entry.displayName.length() - 1);
									}
								} else {
									// Outside the folder a trailing slash is dropped and the text
									// from the last "/" on is kept, slash included: "/x/y/" gives
									// "/y".
									if (href2.lastIndexOf("/") == href2.length() - 1) {
										href2 = href2.substring(0, href2.length() - 1);
									}
									int slash = href2.lastIndexOf("/");
									if (slash < 0) {
										entry.displayName = href2;
									} else {
										entry.displayName = href2.substring(href2.lastIndexOf("/"));
									}
								}
							}
							
							prop = _properties.get("getcontentlength");
							if (prop != null) {
								// Parsed with Long.valueOf; when the property is absent, as for
								// most folders, the length stays 0.
								entry.contentLength = Long.valueOf((String) prop.getValue());
							}

							prop = _properties.get("getlastmodified");
							if (prop != null) {
								// Kept as the server's date text, not parsed.
								entry.lastModified = (String) prop.getValue();
							}
							
							// entry.href is always absolute: a relative "/dav/a.pdf" is joined to
							// url's protocol, host and port, and a port of -1 is left out of the
							// string.
							if (href.startsWith("http://") || href.startsWith("https://")) {
								entry.href = href;
							} else {
								URL base = new URL(url);
								URL _url = new URL(base.getProtocol(), base.getHost(), base.getPort(), href);
								entry.href = _url.toString();
							}
							
							entries.add(entry);
						}
        	        	new StringBuilder("gaaihowebdav ").append(properties[i].getHref());
        	        	ReaderFileUtils.doNothing();
					}
				}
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
        } catch (DavException e) {
            e.printStackTrace();
	        // The try block's local status is out of scope here, so this assigns the field.
	        status = 2;
			return false;
        } catch (IOException e) {
            e.printStackTrace();
	        status = 2;
			return false;
		} finally {
       		// Runs on every exit, the returns in the catches included, so the connection is always
       		// released.
       		method.releaseConnection();
		}
        
        return false;
    }
    
    /**
     * Called from the dialog's cancel and from its Cancel button. It takes the listener before
     * clearing it, so onListCancelled fires at most once however often detach runs. cancel(false)
     * does not interrupt the request, and AsyncTask skips onPostExecute for a cancelled task, so
     * no result follows.
     */
    final void detach() {
        NetDocsController cont = listener;
        listener = null;
        cancel(false);
        if (cont != null) {
        	cont.onListCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The wrapped Boolean is ignored by onPostExecute, which reads the fields instead.
        return Boolean.valueOf(listDirectory());
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after the request; the dismiss triggers onDismiss, which does
        // nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (listener != null) {
        	listener.onListResult(status, entries);
        }
    }

    /**
     * Call once, on the UI thread: the dialog's first show starts execute through onShow, and a
     * second call while the dialog exists does nothing.
     */
    public final void showProgress() {
        if (progressDialog != null) {
        	ReaderFileUtils.doNothing();
        } else {
            progressDialog = new ProgressDialog(context);
            progressDialog.setOnDismissListener((android.content.DialogInterface.OnDismissListener) this);
            progressDialog.setOnShowListener((android.content.DialogInterface.OnShowListener) this);
            progressDialog.setOnCancelListener((android.content.DialogInterface.OnCancelListener) this);
            progressDialog.setTitle(context.getString(com.velvivex.Gaaiho.Reader.R.string.title_please_wait));
            progressDialog.setMessage(context.getString(com.velvivex.Gaaiho.Reader.R.string.message_make_folders));
            progressDialog.setButton(context.getString(com.velvivex.Gaaiho.Reader.R.string.cancel),
                    (android.content.DialogInterface.OnClickListener) new DirectoryCancelListener(this));
            // Touches outside cannot close the dialog; the back key still cancels it, which
            // reaches onCancel.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
    
    /**
     * Silent counterpart of detach: it closes the dialog, drops the listener and cancels, calling
     * neither onListCancelled nor onListResult.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        listener = null;
        cancel(false);
    }

    /**
     * A back-key cancel goes through detach, just like the Cancel button.
     */
    public final void onCancel(DialogInterface dialog) {
        detach();
    }

    /**
     * Empty, so dismissing the dialog in onPostExecute or hideProgress has no further effect.
     */
    public final void onDismiss(DialogInterface dialog) {
    }

    /**
     * Dialog callbacks run on the UI thread, where execute must be called.
     */
    public final void onShow(DialogInterface dialog) {
        execute(new Void[0]);
    }
    
}
