/*
 * Handles taps on the server list.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;
import android.widget.AdapterView;

final class NetDocsItemClickListener implements AdapterView.OnItemClickListener {
    final NetDocsTab tab;

    NetDocsItemClickListener(NetDocsTab nettab) {
        this.tab = nettab;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        
        // Outside selection mode with the header shown, the first two rows are header entries:
        // position 0 opens mode 1 and position 1 opens mode 2. Any other tap, and every tap in
        // selection mode, goes to adapter.handleClick.
        if ((!NetDocsTab.adapter.isSelectionMode()) && (NetDocsTab.adapter.isHeaderShown()) && (position == 0)) {
            this.tab.setMode(1);
        } else if ((!NetDocsTab.adapter.isSelectionMode()) && (NetDocsTab.adapter.isHeaderShown()) && (position == 1)) {
            this.tab.setMode(2);
        } else {
            NetDocsTab.adapter.handleClick(this.tab, view, position);
        }

        // A tap in selection mode may mark or unmark an account, so the delete button is
        // re-evaluated.
        if (NetDocsTab.adapter.isSelectionMode()) {
            this.tab.updateDeleteButton();
        }
    }
}
