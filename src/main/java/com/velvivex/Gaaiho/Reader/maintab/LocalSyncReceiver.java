/*
 * Receives the tab's local broadcast, registered through LocalBroadcastManager by
 * NetDocsPreDrawListener, and refreshes the shared server list.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocalSyncReceiver extends BroadcastReceiver {
    final NetDocsTab tab;

    private LocalSyncReceiver(NetDocsTab nettab) {
        this.tab = nettab;
    }

    LocalSyncReceiver(NetDocsTab nettab, byte unused) {
        this(nettab);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        NetDocsTab.adapter.notifyDataSetChanged();
        
        // Also makes the embedded settings activity reapply its preferences.
        this.tab.netSetActivity.applyPreferences();
    }
}
