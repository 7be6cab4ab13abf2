package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

/**
 * Clears pendingAction on any dismissal, so restoreDialog() does not re-show the delete dialog.
 */
final class ResetStateDismissListener implements DialogInterface.OnDismissListener {
  final NetDocsController2 owner;

  ResetStateDismissListener(NetDocsController2 parent) {
    owner = parent;
  }

  public void onDismiss(DialogInterface dialog) {
    NetDocsController2.resetPendingAction();
  }
}
