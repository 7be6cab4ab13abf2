package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

/**
 * Positive button of the delete dialog; it runs deleteSelected before the dialog closes.
 */
final class UploadSelectedListener implements DialogInterface.OnClickListener {
  final NetDocsController2 owner;

  UploadSelectedListener(NetDocsController2 parent) {
    owner = parent;
  }

  public void onClick(DialogInterface dialog, int which) {
    owner.deleteSelected();
  }
}
