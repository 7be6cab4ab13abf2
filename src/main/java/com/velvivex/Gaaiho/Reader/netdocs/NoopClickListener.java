/*
 * Button listener whose click does nothing; the dialog still closes through normal button
 * handling, which fires its dismiss listener.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
  final NetDocsController2 owner;

  NoopClickListener(NetDocsController2 parent) {
    owner = parent;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
