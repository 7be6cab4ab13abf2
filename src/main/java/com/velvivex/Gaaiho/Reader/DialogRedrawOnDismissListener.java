/*
 * Dialog dismiss listener that refreshes the page view whenever the dialog closes, whatever the
 * dialog was.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.DialogInterface;

final class DialogRedrawOnDismissListener
        implements DialogInterface.OnDismissListener {
    DialogRedrawOnDismissListener(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        pageView.refreshView();
    }

}
