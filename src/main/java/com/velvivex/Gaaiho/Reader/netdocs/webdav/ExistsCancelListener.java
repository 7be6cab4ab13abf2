package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

/**
 * Cancel button handler; detach hands control back through onRenameCancelled.
 */
final class ExistsCancelListener implements DialogInterface.OnClickListener 
{
	
    final ExistsCheckTask owner;

    ExistsCancelListener(ExistsCheckTask task) {
        owner = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.detach();
    }
    
}
