/*
 * Downloads the selected WebDAV entries into the Webdav folder under the PDF directory on a
 * background thread behind a progress dialog. doInBackground walks items, which hold DavEntry
 * objects: a collection gets a local folder that syncDirectory fills by listing each level with a
 * depth-1 PROPFIND and recursing, and only names ending in .pdf are fetched by downloadFile. Every
 * stage returns an int code, and the first non-zero one stops the whole run and is stored in
 * result for onPostExecute to pass to NetDocsController.onWebdavDownloadResult. Each local path is
 * checked by isWithinDirectory before use. onShow starts execution, and abort reports
 * onWebdavDownloadCancelled instead of a result.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.MultiStatusResponse;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

public final class WebdavDownloadTask
extends AsyncTask
implements DialogInterface.OnCancelListener,
DialogInterface.OnDismissListener,
DialogInterface.OnShowListener {
   private Context context;
   private NetDocsController listener;
   /**
    * Stays -1 unless the URL has a non-zero numeric port; AuthScope reads -1 as any port.
    */
   private int port = -1;
   private ProgressDialog progressDialog;
   /**
    * Final code from doInBackground: 0 when every entry was handled, otherwise the first non-zero
    * code returned by a stage.
    */
   private int result;
   private String url;
   /**
    * Entries chosen for download; each element is cast to DavEntry, and a non-collection entry
    * whose displayName does not end in .pdf is skipped.
    */
   ArrayList items;
   private String username;
   private String password;
   private String domain;
   private String host;

   public WebdavDownloadTask(Context context, NetDocsController controller, String string, String string2, String string3, String string4, ArrayList arrayList) {
      this.context = context;
      this.listener = controller;
      this.url = string;
      this.username = string2;
      this.password = string3;
      this.domain = string4;
      this.items = arrayList;
      // Same host and port parsing as the credential task: scheme stripped, cut at the first '/',
      // then split at ':', with a zero or non-numeric port ignored.
      if (string.startsWith("http://")) {
         this.host = string.substring(7);
      } else if (string.startsWith("https://")) {
         this.host = string.substring(8);
      } else {
         this.host = string;
      }
      int n = this.host.indexOf("/");
      if (n >= 0) {
         this.host = this.host.substring(0, n);
      }
      if ((n = this.host.indexOf(":")) >= 0) {
         String string5 = this.host.substring(n + 1);
         try {
            int n2 = Integer.valueOf(string5);
            if (n2 != 0) {
               this.port = n2;
            }
         } catch (NumberFormatException numberFormatException) {}
         this.host = this.host.substring(0, n);
      }
   }

   /**
    * Mirrors the remote collection at string into the local folder string2. Returns 5 when
    * cancelled, 2 for an unexpected status or a request or parse error, 4 when a subfolder cannot
    * be created, the first non-zero code of a nested sync or download, and 0 when every listed
    * entry was handled.
    */
   private int syncDirectory(HttpClient q2, String string, String string2) {
      int n = 5;
      if (!this.isCancelled()) {
         DavMethod a2 = null;
         try {
            // Depth 1 lists the collection and its direct children only; deeper levels come from
            // the recursive call below.
            a2 = new PropFindMethod(string, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
            int n3 = q2.executeMethod(a2);
            // 206 and 207 are accepted besides 200, since a multistatus reply normally carries
            // 207.
            if (n3 != 200 && n3 != 206 && n3 != 207) {
               n = 2;
               return n;
            }
            MultiStatusResponse[] cArray = a2.getResponseBodyAsMultiStatus().getResponses();
            for (int i = 0; i < cArray.length; ++i) {
               boolean bl;
               boolean bl2;
               String string3;
               // Checked for each entry, so a cancel stops a long listing between downloads.
               if (this.isCancelled()) {
                  n = 5;
                  return n;
               }
               MultiStatusResponse c2 = cArray[i];
               String string5 = c2.getHref();
               if (string5.equalsIgnoreCase(string)) {
                  bl = true;
               } else if (string5.startsWith("/")) {
                  String string7 = string;
                  if (string7.startsWith("http://")) {
                     string7 = string7.substring(7);
                  } else if (string7.startsWith("https://")) {
                     string7 = string7.substring(8);
                  }
                  if (string7.indexOf("/") >= 0) {
                     string7 = string7.substring(string7.indexOf("/"), string7.length());
                  }
                  if (string7.indexOf(":") >= 0) {
                     string7 = string7.substring(0, string7.indexOf(":"));
                  }
                  bl = string5.equalsIgnoreCase(string7);
               } else {
                  bl = false;
               }
               // skip the entry that describes the requested directory itself
               if (bl) continue;
               // Only properties returned with status 200 are used; an entry without any is passed
               // over.
               DavPropertySet h2 = c2.getProperties(200);
               if (h2 == null) continue;
               // An entry is a collection when iscollection is true or 1, or, lacking that
               // property, when resourcetype is present with a non-null value.
               DavProperty<?> b2 = h2.get("iscollection");
               if (b2 != null) {
                  String string9 = (String)b2.getValue();
                  bl2 = string9.equals("true") || string9.equals("1");
               } else {
                  b2 = h2.get("resourcetype");
                  bl2 = b2 != null && b2.getValue() != null;
               }
               // Without displayname, the name comes from the decoded URL path: relative to the
               // parent, /dav/docs/sub/ under /dav/docs gives sub once one trailing '/' is
               // dropped; a path outside the parent keeps its last segment with its leading '/',
               // so /x/y/ gives /y.
               b2 = h2.get("displayname");
               if (b2 != null) {
                  string3 = (String)b2.getValue();
               } else {
                  String string4 = this.getUrlPath(string);
                  if (!string4.endsWith("/")) {
                     string4 = string4 + "/";
                  }
                  if ((string3 = this.getUrlPath(string5)).startsWith(string4)) {
                     string3 = string3.substring(string4.length());
                     if (string3.lastIndexOf("/") == string3.length() - 1) {
                        string3 = string3.substring(0, string3.length() - 1);
                     }
                  } else {
                     if (string3.lastIndexOf("/") == string3.length() - 1) {
                        string3 = string3.substring(0, string3.length() - 1);
                     }
                     if (string3.lastIndexOf("/") >= 0) {
                        string3 = string3.substring(string3.lastIndexOf("/"));
                     }
                  }
               }
               // Names such as ../x that would resolve outside the local folder are passed over
               // rather than written.
               if (!WebdavDownloadTask.isWithinDirectory(string2, string3)) continue;
               if (bl2) {
                  File file = new File(string2 + "/" + string3);
                  // A bare-path href is made absolute with the protocol, host and port of the
                  // task's URL before the recursive PROPFIND.
                  if (!string5.startsWith("http://") && !string5.startsWith("https://")) {
                     URL uRL = new URL(this.url);
                     string5 = new URL(uRL.getProtocol(), uRL.getHost(), uRL.getPort(), string5).toString();
                  }
                  // mkdir creates one level only, which suffices because the caller already
                  // created each level's parent.
                  if (!(file.exists() || file.mkdir())) {
                     n = 4;
                     return n;
                  }
                  n3 = this.syncDirectory(q2, string5, file.getPath());
                  if (n3 != 0) {
                     n = n3;
                     return n;
                  }
               } else if (string5.toLowerCase().endsWith(".pdf")) {
                  if (!string5.startsWith("http://") && !string5.startsWith("https://")) {
                     URL uRL = new URL(this.url);
                     string5 = new URL(uRL.getProtocol(), uRL.getHost(), uRL.getPort(), string5).toString();
                  }
                  n3 = this.downloadFile(q2, string5, string2 + "/" + string3);
                  if (n3 != 0) {
                     n = n3;
                     return n;
                  }
               }
            }
            n = 0;
            return n;
         }
         catch (IOException iOException) {
            n = 2;
         }
         catch (DavException b3) {
            n = 2;
         }
         finally {
            // Releases the connection on every exit, including the early returns inside the loop.
            a2.releaseConnection();
         }
      }
      return n;
   }

   /**
    * Resolves both paths canonically, following .. and symbolic links, so name passes only if it
    * lands on dir itself or below it: with dir /d, a/b.pdf passes while ../e becomes /e and fails.
    * A resolution error counts as outside.
    */
   private static boolean isWithinDirectory(String dir, String name) {
      try {
         String base = new File(dir).getCanonicalPath();
         String target = new File(dir + "/" + name).getCanonicalPath();
         return target.equals(base) || target.startsWith(base + File.separator);
      }
      catch (IOException iOException) {
         return false;
      }
   }

   /**
    * Creates the folder, with any missing parents, when it does not exist yet, and returns its
    * path; doInBackground calls this for every entry.
    */
   public static String getWebdavDir() {
      String string = ReaderFileUtils.getPdfDirectory() + "/Webdav";
      File file = new File(string);
      if (!file.exists()) {
         file.mkdirs();
      }
      return string;
   }

   /**
    * Returns the decoded path of an absolute URL, or of a bare path resolved against the task's
    * URL, so percent-escaped and plain forms compare equal; on a URI syntax error the exception is
    * printed and an empty path returned.
    */
   private String getUrlPath(String string) throws MalformedURLException {
      URL uRL;
      String string2;
      if (string.startsWith("http://") || string.startsWith("https://")) {
         uRL = null;
         try {
            uRL = new URL(string);
         }
         catch (MalformedURLException malformedURLException) {
            malformedURLException.printStackTrace();
         }
         try {
            string2 = uRL.toURI().getPath();
            return string2;
         }
         catch (URISyntaxException uRISyntaxException) {
            uRISyntaxException.printStackTrace();
            return "";
         }
      }
      uRL = null;
      try {
         uRL = new URL(this.url);
      }
      catch (MalformedURLException malformedURLException) {
         malformedURLException.printStackTrace();
      }
      uRL = new URL(uRL.getProtocol(), uRL.getHost(), uRL.getPort(), string);
      try {
         string2 = uRL.toURI().getPath();
         return string2;
      }
      catch (URISyntaxException uRISyntaxException) {
         uRISyntaxException.printStackTrace();
         return "";
      }
   }

   /**
    * Fetches string to the local path string2 through a .tmp sibling, deleting an existing file
    * only once the whole body is on disk. Returns 5 when cancelled, 2 for a non-200 status or I/O
    * error, 6 when the old file cannot be deleted, and 0 on success.
    */
   private int downloadFile(HttpClient object, String string, String string2) {
      int n = 5;
      if (!this.isCancelled()) {
         File file = new File(string2);
         File file2 = new File(string2 + ".tmp");
         GetMethod g2 = new GetMethod(string);
         // Sets a 180 s read timeout on this GET's own params, longer than the client's 100 s.
         g2.getParams().setParameter("http.socket.timeout", Integer.valueOf(180000));
         InputStream inputStream = null;
         FileOutputStream fileOutputStream = null;
         try {
            object.executeMethod(g2);
            int n2 = g2.getStatusCode();
            if (n2 == 200) {
               int n3;
               inputStream = g2.getResponseBodyAsStream();
               fileOutputStream = new FileOutputStream(file2);
               byte[] byArray2 = new byte[5120];
               int n4 = 0;
               while ((n3 = inputStream.read(byArray2)) != -1) {
                  fileOutputStream.write(byArray2, 0, n3);
                  // Cancellation is polled every 10 reads, at most 51200 bytes with the 5120-byte
                  // buffer; on cancel the partial .tmp file is deleted.
                  if (++n4 < 10) continue;
                  if (this.isCancelled()) {
                     inputStream.close();
                     fileOutputStream.close();
                     file2.delete();
                     return n;
                  }
                  n4 = 0;
               }
               inputStream.close();
               fileOutputStream.close();
               // If the viewer has this file open, matched ignoring case, its current file is
               // cleared before the old copy is deleted.
               if (file.exists()) {
                  if (GaaihoViewerActivity.getInstance() != null) {
                     String currentFile = GaaihoViewerActivity.getInstance().getCurrentFile();
                     if (file.getAbsolutePath().equalsIgnoreCase(currentFile)) {
                        GaaihoViewerActivity.getInstance().setCurrentFile("");
                     }
                  }
                  // When the old copy cannot be deleted, the new download is discarded as well.
                  if (!file.delete()) {
                     file2.delete();
                     return 6;
                  }
               }
               file2.renameTo(new File(string2));
               return 0;
            }
            // 401, 404 and every other non-200 status all give 2.
            if (n2 == 401 || n2 == 404) {
               new StringBuilder("gaaihowebdav findProp ").append(this.result);
               ReaderFileUtils.doNothing();
               n = 2;
               return n;
            }
            ReaderFileUtils.doNothing();
            n = 2;
         }
         catch (IOException iOException) {
            // The streams may be null or half-open here, hence the null-safe quiet closes before
            // the partial .tmp is removed.
            iOException.printStackTrace();
            WebdavDownloadTask.closeQuietly(inputStream);
            WebdavDownloadTask.closeQuietly(fileOutputStream);
            file2.delete();
            ReaderFileUtils.doNothing();
            n = 2;
         }
         finally {
            g2.releaseConnection();
         }
      }
      return n;
   }

   /**
    * Closes only a non-null stream and ignores any IOException from close.
    */
   private static void closeQuietly(Closeable closeable) {
      if (closeable == null) {
         return;
      }
      try {
         closeable.close();
      }
      catch (IOException iOException) {}
   }

   /**
    * Clears the listener before cancelling, so the controller gets onWebdavDownloadCancelled but no later
    * onWebdavDownloadResult. cancel(false) only stops the loops at their isCancelled checks.
    */
   final void abort() {
      NetDocsController controller = this.listener;
      this.listener = null;
      this.cancel(false);
      if (controller != null) {
         controller.onWebdavDownloadCancelled();
      }
   }

   /**
    * A second call while the dialog exists does nothing; showing the dialog triggers onShow, which
    * starts the download.
    */
   public final void showProgress() {
      if (this.progressDialog != null) {
         ReaderFileUtils.doNothing();
         return;
      }
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setOnDismissListener(this);
      this.progressDialog.setOnShowListener(this);
      this.progressDialog.setOnCancelListener(this);
      this.progressDialog.setTitle(this.context.getString(R.string.IDS_NETWORK_SERVER_WEBDAV));
      this.progressDialog.setMessage(this.context.getString(R.string.IDS_NETWORK_SERVER_DOWNLOADING));
      this.progressDialog.setButton(this.context.getString(R.string.IDS_CANCEL), new DownloadCancelListener(this));
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.show();
   }

   /**
    * Closes the dialog and cancels with no callback to the controller, unlike abort.
    */
   public final void dismissProgress() {
      if (this.progressDialog != null) {
         this.progressDialog.dismiss();
         this.progressDialog = null;
      }
      this.listener = null;
      this.cancel(false);
   }

   @Override
   protected final Object doInBackground(Object[] object) {
      HttpClient q2 = new HttpClient();
      // Header elements and request content are encoded as GBK rather than the library defaults.
      q2.getParams().setParameter("http.protocol.element-charset", "GBK");
      q2.getParams().setParameter("http.protocol.content-charset", "GBK");
      // Credentials are scoped to the parsed host and port for any realm, and serve every PROPFIND
      // and GET of this run.
      q2.getState().setCredentials(new AuthScope(this.host, this.port, AuthScope.ANY_REALM), new NTCredentials(this.username, this.password, this.url, this.domain));
      // 20 s to connect and 100 s per read for requests on this client, unless a method sets its
      // own.
      q2.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 20000);
      q2.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 100000);
      int n = 0;
      // Stops at the first cancel, with code 5, or at the first non-zero stage code; entries
      // failing the containment check, or neither collections nor .pdf names, are passed over.
      for (int n2 = 0; n2 < this.items.size(); ++n2) {
         if (this.isCancelled()) {
            n = 5;
            break;
         }
         DavEntry davEntry = (DavEntry)this.items.get(n2);
         if (!WebdavDownloadTask.isWithinDirectory(WebdavDownloadTask.getWebdavDir(), davEntry.displayName)) continue;
         if (davEntry.collection) {
            File file = new File(WebdavDownloadTask.getWebdavDir() + "/" + davEntry.displayName);
            if (!(file.exists() || file.mkdir())) {
               n = 4;
               break;
            }
            int n3 = this.syncDirectory(q2, davEntry.href, file.getPath());
            if (n3 != 0) {
               n = n3;
               break;
            }
         } else if (davEntry.displayName.toLowerCase().endsWith(".pdf")) {
            int n3 = this.downloadFile(q2, davEntry.href, WebdavDownloadTask.getWebdavDir() + "/" + davEntry.displayName);
            if (n3 != 0) {
               n = n3;
               break;
            }
         }
      }
      // Written on the background thread and read by onPostExecute on the UI thread; the Boolean
      // return value is ignored there.
      this.result = n;
      return true;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      this.abort();
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
   }

   /**
    * AsyncTask skips this after cancel, so only an uncancelled run reaches the controller, and
    * only while abort or dismissProgress has not cleared the listener.
    */
   @Override
   protected final void onPostExecute(Object object) {
      if (this.progressDialog != null) {
         this.progressDialog.dismiss();
         this.progressDialog = null;
      }
      if (this.listener != null) {
         this.listener.onWebdavDownloadResult(this.result);
      }
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      // Execution starts only once the dialog is visible; a second execute on the same AsyncTask
      // would throw.
      this.execute(new Void[0]);
   }
}
