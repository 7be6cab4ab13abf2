/*
 * Handles the confirm button of the delete dialog built in NetDocsTab.showDeleteDialog: it removes
 * every marked account from the shared manager, then updates the server list.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final NetDocsTab tab;

    ConfirmDeleteClickListener(NetDocsTab tab) {
    
        this.tab = tab;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    
        NetDocsTab.mgr.removeMarkedAccounts();
        
        // An emptied list leaves selection mode through resetList, which also disables the edit
        // button.
        if (NetDocsTab.mgr.accounts.size() <= 0) {
            this.tab.resetList();
        } else {
            NetDocsTab.adapter.notifyDataSetChanged();
        }
    }
}
