/*
 * Forwards a click on the progress dialog's cancel button to WebdavAuthTask.abort, which cancels
 * the credential check and reports onAborted.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

final class AuthCancelListener
implements DialogInterface.OnClickListener {
   final WebdavAuthTask task;

   AuthCancelListener(WebdavAuthTask authTask) {
      this.task = authTask;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int n) {
      this.task.abort();
   }
}
