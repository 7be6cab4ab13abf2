/*
 * Clears the static dialogShown flag whenever the delete dialog closes, so NetDocsTab.onActivated
 * does not reopen it.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;

final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    final NetDocsTab tab;

    DeleteDialogDismissListener(NetDocsTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        NetDocsTab.dialogShown = false;
    }
}
