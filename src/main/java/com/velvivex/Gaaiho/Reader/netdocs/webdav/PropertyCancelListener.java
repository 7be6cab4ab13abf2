/*
 * Relays a click on the folder-creation progress dialog's cancel button to the owning task, which
 * stops work and notifies its controller.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

/**
 * Cancel button handler. cancelTask also calls the controller's onCreateFolderCancelled.
 */
final class PropertyCancelListener implements DialogInterface.OnClickListener {
    final PropertyFindTask owner;
    PropertyCancelListener(PropertyFindTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        owner.cancelTask();
    }
}
