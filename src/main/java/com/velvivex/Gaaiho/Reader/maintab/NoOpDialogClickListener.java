/*
 * Handles the cancel button of the delete dialog; it does nothing, and the dismiss listener clears
 * the dialog flag.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final NetDocsTab tab;

    NoOpDialogClickListener(NetDocsTab nettab) {
        this.tab = nettab;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
