/*
 * Forwards a click on the progress dialog's cancel button to the owning batch task's cancelTask,
 * which stops the loop and drops its callback.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import android.content.DialogInterface;

/**
 * Cancel button handler. cancelTask also calls the controller's onDeleteCancelled.
 */
final class BatchCancelListener implements DialogInterface.OnClickListener {
    final BatchPropertyFindTask owner;

    BatchCancelListener(BatchPropertyFindTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        owner.cancelTask();
    }
}
