package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Positive button of the replace confirmation; it uploads the chosen local files anyway.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
  final NetDocsController2 owner;
  final ArrayList paths;

  ConfirmDialogClickListener(NetDocsController2 parent, ArrayList paths) {
    owner = parent;
    this.paths = paths;
  }

  public void onClick(DialogInterface dialog, int which) {
    owner.uploadFiles(paths);
  }
}
