/*
 * Uploads a list of local files into one remote folder on a background thread, overwriting
 * same-named files, while a cancellable progress dialog is shown. startUpload stores the folder
 * and files and then executes. The worker streams each file and sets finished, which
 * CancelUploadListener polls after cancelling. onPostExecute passes the result and any error text
 * to the controller's onCopyDone. onCancelled reports success with an empty message.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteMode;
import com.velvivex.Gaaiho.Reader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public final class UploadFilesTask extends AsyncTask
    implements DialogInterface.OnDismissListener {
  private Context context;
  private com.dropbox.core.v2.DbxClientV2 client;
  private NetDocsController listener;
  private UploadUploader uploader;
  private ProgressDialog progressDialog;
  private String errorMessage;
  private File currentFile;
  private String targetFolder;
  private ArrayList files;

  /**
   * Set by the worker after each file's upload is closed, or on cancel or error;
   * CancelUploadListener reads it from the UI thread. It turns true after the first file, even
   * while later files remain.
   */
  boolean finished;

  public UploadFilesTask(Activity activity, com.dropbox.core.v2.DbxClientV2 client,
      NetDocsController dropbox) {
    this.listener = dropbox;
    this.context = activity;
    this.client = client;
    this.finished = false;
    this.progressDialog = new ProgressDialog(this.context);
    progressDialog.setMax(100);
    progressDialog.setCancelable(false);
    progressDialog.setTitle(this.context.getString(R.string.reader_menu_rename));
    progressDialog.setMessage(this.context.getString(R.string.strWaitingUploading));
    // -2 is DialogInterface.BUTTON_NEGATIVE.
    progressDialog.setButton(-2, context.getString(R.string.word_cancel),
        new CancelUploadListener(this));
    // The task itself handles dismissal and cancels only while an uploader is open.
    progressDialog.setOnDismissListener(this);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
  }

  private Boolean uploadInBackground() {
    FileInputStream inputStream = null;
    String path = targetFolder;
    // Ensures exactly one separator: 'Docs' and 'Docs/' both become 'Docs/' followed by the file
    // name.
    if (!path.endsWith("/")) {
      path = path + "/";
    }

    try {
      for (int i = 0; i < files.size(); i++) {
        // Checked before each file, so a cancel between files stops before the next file is
        // opened.
        if (isCancelled()) {
          finished = true;
          return false;
        }

        currentFile = (File) files.get(i);
        File file = currentFile;
        inputStream = new FileInputStream(file);
        String uploadPath = path + currentFile.getName();
        uploader = client.files().uploadBuilder(uploadPath)
            .withMode(WriteMode.OVERWRITE).start();
        if (uploader != null) {
          try {
            int n;
            // The file is copied in 1024-byte chunks, and cancellation is checked after each
            // chunk. Returning mid-file skips uploader.finish() but still runs the finally block.
            byte[] buffer = new byte[1024];
            OutputStream ofs = uploader.getOutputStream();
            while ((n = inputStream.read(buffer)) > 0) {
              ofs.write(buffer,0,n);
              if(isCancelled()) {
                return false;
              }
            }          
            uploader.finish();
          } finally {
            finished = true;
            inputStream.close();
            uploader.close();
          }
          // uploader is null between files, so a dismissal at that point does not cancel the task.
          uploader = null;
        } else {
          inputStream.close();
        }
      }
    } catch (IOException e) {
      errorMessage = e.getLocalizedMessage();
      finished = true;
      return false;
    } catch (com.dropbox.core.DbxException e) {
      errorMessage = e.getLocalizedMessage();
      finished = true;
      return false;
    } finally {
      // Closes the stream again on every exit path; closing an already closed FileInputStream has
      // no effect.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ignored) {
        }
      }
    }
    return true;
  }

  /**
   * Closes the dialog and detaches the controller, so neither onPostExecute nor onCancelled
   * reports afterwards.
   */
  public void release() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }

    listener = null;
  }

  public void startUpload(String targetFolder, ArrayList files) {

    // finished is reset before execute; calling startUpload a second time on the same instance
    // fails inside execute, because an AsyncTask runs only once.
    finished = false;
    this.targetFolder = targetFolder;
    this.files = files;
    this.execute();
  }

  protected Object doInBackground(Object[] aparam) {
    return uploadInBackground();
  }

  protected void onCancelled() {
    super.onCancelled();

    if (listener != null) {
      // A cancel is reported as success with an empty message, however many files were already
      // uploaded.
      listener.onCopyDone(true, "");
    }
  }

  public void onDismiss(DialogInterface dialog) {
    if (uploader != null) {
      this.cancel(true);
    }

    // Dropping the reference keeps onPostExecute and release from dismissing the dialog again.
    this.progressDialog = null;
  }

  protected void onPostExecute(Object result) {
    Boolean ok = (Boolean) result;
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

    if (listener != null) {
      listener.onCopyDone(ok.booleanValue(), errorMessage);
    }
  }

  protected void onProgressUpdate(Object[] values) {
  }
}
