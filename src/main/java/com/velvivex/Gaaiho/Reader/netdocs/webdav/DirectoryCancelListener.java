/*
 * Cancel button of the listing dialog: a click runs detach, which stops DirectoryListTask and
 * tells its controller.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

final class DirectoryCancelListener implements DialogInterface.OnClickListener 
{
	
    final DirectoryListTask owner;

    DirectoryCancelListener(DirectoryListTask task) {
        owner = task;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.detach();
    }
    
}
