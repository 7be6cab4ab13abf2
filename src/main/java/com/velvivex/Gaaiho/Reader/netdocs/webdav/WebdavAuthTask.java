/*
 * Checks WebDAV credentials by sending one authenticated GET to the server URL on a background
 * thread while a progress dialog is shown. The caller invokes showProgress, and the dialog's
 * onShow starts the task, so no request runs before the dialog is visible. checkCredentials writes
 * an outcome code to result, and onPostExecute passes it to the callback's onResult. The cancel
 * button and a back-press cancel both go through abort, which reports only onAborted, while
 * dismissProgress cancels without any callback.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

public final class WebdavAuthTask
extends AsyncTask
implements DialogInterface.OnCancelListener,
DialogInterface.OnDismissListener,
DialogInterface.OnShowListener {
   private Context context;
   private WebdavAuthCallback listener;
   /**
    * Stays -1 unless the URL carries a non-zero numeric port; AuthScope treats -1 as any port.
    */
   private int port = -1;
   private ProgressDialog progressDialog;
   /**
    * Outcome code written on the background thread and read in onPostExecute: 0 for HTTP 200, 1
    * for any other status, 2 when the request throws.
    */
   private int result;
   private String url;
   private String username;
   private String password;
   private String domain;
   private String host;

   public WebdavAuthTask(Context context, WebdavAuthCallback callback, String string, String string2, String string3, String string4) {
      this.context = context;
      this.listener = callback;
      this.url = string;
      this.username = string2;
      this.password = string3;
      this.domain = string4;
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
            // A non-numeric or zero port is ignored and port stays -1, but the ':' suffix is still
            // cut from host.
            int n2 = Integer.valueOf(string5);
            if (n2 != 0) {
               this.port = n2;
            }
         } catch (NumberFormatException numberFormatException) {
            // empty catch block
         }
         this.host = this.host.substring(0, n);
      }
   }

   /**
    * Returns false on every path; the outcome travels in result, and onPostExecute ignores the
    * returned Boolean.
    */
   private Boolean checkCredentials() {
      HttpClient object = new HttpClient();
      // Credentials answer challenges only from the parsed host and port, for any realm;
      // NTCredentials also carry the domain that NTLM needs.
      object.getState().setCredentials(new AuthScope(this.host, this.port, AuthScope.ANY_REALM), new NTCredentials(this.username, this.password, this.url, this.domain));
      // Connecting and each read time out after 60 s.
      object.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 60000);
      object.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 60000);
      GetMethod h2 = new GetMethod(this.url);
      h2.addRequestHeader("zeonreader", "1");
      h2.setDoAuthentication(true);
      try {
         int n = object.executeMethod(h2);
         if (n == 200) {
            this.result = 0;
            new StringBuilder("gaaihowebdav getMethod ").append(h2.getResponseBodyAsString());
            ReaderFileUtils.doNothing();
            return false;
         }
         if (n == 401) {
            this.result = 1;
            ReaderFileUtils.doNothing();
            return false;
         }
         this.result = 1;
         ReaderFileUtils.doNothing();
         return false;
      }
      catch (HttpException u2) {
         u2.printStackTrace();
         this.result = 2;
         ReaderFileUtils.doNothing();
         return false;
      }
      catch (IOException iOException) {
         this.result = 2;
         ReaderFileUtils.doNothing();
         iOException.printStackTrace();
         return false;
      }
      finally {
         // Runs after every return and exception, so the connection goes back to the client's
         // connection manager.
         h2.releaseConnection();
      }
   }

   /**
    * Clearing the callback first keeps onPostExecute from also reporting a result; cancel(false)
    * does not interrupt a GET already in progress.
    */
   final void abort() {
      WebdavAuthCallback callback = this.listener;
      this.listener = null;
      this.cancel(false);
      if (callback != null) {
         callback.onAborted();
      }
   }

   /**
    * A repeat call while a dialog exists does nothing, so no second dialog is shown and onShow
    * cannot reach execute again.
    */
   public final void showProgress() {
      if (this.progressDialog != null) {
         ReaderFileUtils.doNothing();
         return;
      }
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setOnCancelListener(this);
      this.progressDialog.setOnShowListener(this);
      this.progressDialog.setOnDismissListener(this);
      this.progressDialog.setTitle(this.context.getString(R.string.IDS_NETWORK_SERVER_WEBDAV));
      this.progressDialog.setMessage(this.context.getString(R.string.IDS_NETWORK_ADDSERVER_ACCTOUNT));
      this.progressDialog.setButton(this.context.getString(R.string.IDS_CANCEL), new AuthCancelListener(this));
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.show();
   }

   /**
    * Closes the dialog and cancels without notifying the callback at all, unlike abort.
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
   protected final Object doInBackground(Object[] objectArray) {
      return this.checkCredentials();
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      this.abort();
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
   }

   /**
    * AsyncTask skips this after cancel; otherwise it closes the dialog and delivers result if the
    * callback is still set.
    */
   @Override
   protected final void onPostExecute(Object object) {
      if (this.progressDialog != null) {
         this.progressDialog.dismiss();
      }
      if (this.listener != null) {
         this.listener.onResult(this.result);
      }
   }

   /**
    * Tying execution to the dialog appearing means the check starts only once the user can see and
    * cancel it.
    */
   @Override
   public final void onShow(DialogInterface dialogInterface) {
      this.execute(new Void[0]);
   }
}
