/*
 * Routes the connection-check dialog's cancel button to cancelTask, which drops the callback and
 * cancels without notifying anyone.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

final class ConnectCancelListener implements DialogInterface.OnClickListener {
    final ConnectionCheckTask owner;
    ConnectCancelListener(ConnectionCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        owner.cancelTask();
    }
    
}
