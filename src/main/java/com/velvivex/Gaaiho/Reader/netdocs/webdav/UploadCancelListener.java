/*
 * Cancel button of the upload dialog: a click runs detach, which cancels UploadTask and reports
 * onCopyCancelled.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

final class UploadCancelListener implements DialogInterface.OnClickListener 
{
	
    final UploadTask owner;

    UploadCancelListener(UploadTask task) {
        owner = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.detach();
    }
    
}
