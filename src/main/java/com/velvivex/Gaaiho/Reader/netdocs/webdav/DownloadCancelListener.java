/*
 * Forwards a click on the download dialog's cancel button to WebdavDownloadTask.abort, which
 * cancels the download and notifies the controller.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

final class DownloadCancelListener
implements DialogInterface.OnClickListener {
   final WebdavDownloadTask task;

   DownloadCancelListener(WebdavDownloadTask downloadTask) {
      this.task = downloadTask;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int n) {
      this.task.abort();
   }
}
