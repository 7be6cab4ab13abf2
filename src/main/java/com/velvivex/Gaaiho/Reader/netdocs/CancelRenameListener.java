/*
 * Cancel-button listener for the rename progress dialog: a click cancels the owning task with
 * interruption of its worker thread.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class CancelRenameListener implements DialogInterface.OnClickListener {
  final RenameFileTask owner;

  CancelRenameListener(RenameFileTask param) {
    owner = param;
  }

  public void onClick(DialogInterface dialog, int which) {
    owner.cancel(true);
  }
}
