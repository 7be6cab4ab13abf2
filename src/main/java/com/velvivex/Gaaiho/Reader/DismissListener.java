package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

/**
 * Handles the event that the dialog is dismissed.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
    final ShowDialogRunnable owner;
    DismissListener(ShowDialogRunnable owner) { this.owner = owner; }
    /**
     * Runs on every dismissal, including after a cancel, so the activity's back state is restored
     * whichever way the dialog closes.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.activity.handleBackState();
    }
}
