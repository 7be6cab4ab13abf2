/*
 * Click listener handed to the file information list; it ignores every click, so tapping a row
 * does nothing.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class OwnerClickListener implements DialogInterface.OnClickListener {
    final FileInfoDialog owner;

    OwnerClickListener(FileInfoDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
