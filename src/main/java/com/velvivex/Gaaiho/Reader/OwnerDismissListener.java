/*
 * On dismissal of the file information dialog, calls the static MainTabPresenter.resetAll, but
 * only when the dialog was built with a non-null presenter.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

import com.velvivex.Gaaiho.Reader.maintab.MainTabPresenter;

final class OwnerDismissListener implements DialogInterface.OnDismissListener {
    final FileInfoDialog owner;

    OwnerDismissListener(FileInfoDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.owner != null) {
            MainTabPresenter.resetAll();
        }
    }
}
