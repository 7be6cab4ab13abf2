/*
 * Dialog bound to a BOAView that ignores the back key and reports search requests as handled, so
 * neither closes it nor starts a search.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import android.app.Dialog;
import android.content.Context;

final class BoaDialog extends Dialog {
    final BOAView boaView;

    BoaDialog(BOAView nBoaView, Context theme) {
        super(theme);
        this.boaView = nBoaView;
    }

    @Override
    public final void onBackPressed() {
        // Do nothing
    }

    @Override
    public final boolean onSearchRequested() {
        return true;
    }
}
