/*
 * Cancels the owning upload task, then polls its finished flag every 100 ms, up to 100 times
 * (about 10 s), blocking the click thread meanwhile.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class CancelUploadListener implements DialogInterface.OnClickListener {
  final UploadFilesTask owner;

  CancelUploadListener(UploadFilesTask param) {
    owner = param;
  }

  public void onClick(DialogInterface dialog, int which) {
    owner.cancel(true);   
    int i = 0;
    try {
      while (i++ < 100) {
        if(owner.finished) {
          break;
        }
        Thread.sleep(100); 
      }
    } catch (InterruptedException e) {    
    }
  }
}
