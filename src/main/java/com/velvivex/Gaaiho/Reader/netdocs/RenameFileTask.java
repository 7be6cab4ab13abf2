/*
 * Renames one remote item with the Dropbox client on a background thread while a progress dialog
 * is shown. The constructor shows the dialog. start() stores the source path and new name and then
 * executes, so each instance can run only once, as with any AsyncTask. The worker builds the
 * destination from the source's parent folder. onPostExecute or onCancelled then reports the
 * outcome to the controller's onRenameDone.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dropbox.core.v2.files.RelocationErrorException;
import com.velvivex.Gaaiho.Reader.R;

public final class RenameFileTask extends AsyncTask
    implements DialogInterface.OnDismissListener {
  private String errorMessage;
  private String newName;
  private NetDocsController listener;
  private com.dropbox.core.v2.DbxClientV2 client;
  private ProgressDialog progressDialog;
  private Activity activity;
  private String sourcePath;

  public RenameFileTask(Activity activity, com.dropbox.core.v2.DbxClientV2 client,
      NetDocsController dropbox) {
    this.activity = activity;
    this.sourcePath = null;
    this.client = client;
    this.listener = dropbox;
    this.progressDialog = new ProgressDialog(this.activity);
    progressDialog.setTitle(this.activity.getString(R.string.reader_menu_rename));
    progressDialog.setMessage(this.activity.getString(R.string.strWaitingRenaming));
    // The Cancel button calls cancel(true), which interrupts the background thread; onPostExecute
    // then never runs for this task, and onCancelled reports instead.
    progressDialog.setButton(this.activity.getString(R.string.word_cancel),
        new CancelRenameListener(this));
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
  }

  private Boolean renameInBackground() {
    try {
      if (this.isCancelled())
        return false;

      // build the target path: parent folder of the source plus the new name
      String path = sourcePath;
      // The trailing slash goes first so that lastIndexOf finds the parent: '/a/b/' becomes
      // '/a/b', its parent is '/a/', and the target is '/a/' plus newName.
      if (path.endsWith("/")) {
        path = path.substring(0, path.length()-1);
      }    
      int len = path.lastIndexOf("/");    
      if (len >= 0) {
        path = path.substring(0, len+1);
      }
      path += newName;

      // rename file
      client.files().moveV2(sourcePath, path);

      // A cancel that arrives while moveV2 runs still returns false, even after the move has
      // completed.
      if (isCancelled())
        return false;
    } catch (RelocationErrorException e) {
      errorMessage = e.getLocalizedMessage();
      return false;
    } catch (com.dropbox.core.DbxException e) {
      errorMessage = e.getLocalizedMessage();
      return false;
    }

    return true;
  }

  /**
   * Closes the dialog and detaches the controller, so later callbacks report nothing.
   */
  public void release() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }

    listener = null;
  }

  public void start(String sourceFile, String desFile) {
    sourcePath = sourceFile;
    newName = desFile;

    execute();
  }

  protected Object doInBackground(Object... param) {
    return this.renameInBackground();
  }

  public void onDismiss(DialogInterface dialog) {
    this.cancel(true);
    this.progressDialog = null;
  }

  protected void onPostExecute(Object result) {
    // result is the Boolean from renameInBackground: true only if moveV2 returned and no cancel
    // was seen.
    Boolean ok = (Boolean) result;
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    if (listener != null) {
      listener.onRenameDone(ok.booleanValue(), errorMessage);
    }
  }

  protected void onCancelled() {
    // A cancel is no error: the list is loaded again, as the item may already be renamed.
    if (listener != null) {
      // Success is computed as errorMessage == null, which holds unless a Dropbox exception was
      // caught before the cancel.
      listener.onRenameDone(errorMessage == null, errorMessage);
    }
  }

  protected void onProgressUpdate(Object[] values) { }

}
