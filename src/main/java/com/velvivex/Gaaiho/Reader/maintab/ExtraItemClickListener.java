/*
 * Handles taps on the add-server menu list of NetDocsTab.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;
import android.widget.AdapterView;

final class ExtraItemClickListener implements AdapterView.OnItemClickListener {
    final NetDocsTab tab;

    ExtraItemClickListener(NetDocsTab nettab) {
        this.tab = nettab;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 1 opens the URL form in mode 4 with empty fields, position 2 starts the
        // manager's authorization with no account, and any other position does nothing.
        if (position == 1) {
            this.tab.setMode(4);
            this.tab.urlForm.setFields(null, null, null);
        } else if (position == 2) {
            NetDocsTab.mgr.startAuth((String) null);
        }
    }
}
