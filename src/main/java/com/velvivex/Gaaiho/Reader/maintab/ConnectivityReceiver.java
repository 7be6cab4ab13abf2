/*
 * Receives the connectivity-change broadcast that NetDocsPreDrawListener registers on the tab's
 * activity, then rebinds the shared server adapter and redraws its rows.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
    final NetDocsTab tab;

    private ConnectivityReceiver(NetDocsTab tab) {
    
        this.tab = tab;
    }

    ConnectivityReceiver(NetDocsTab tab, byte unused) {
        this(tab);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        // The adapter is static and outlives tab instances, so it is pointed at the current
        // activity before redrawing.
        NetDocsTab.adapter.setContext(this.tab.activity);
        
        NetDocsTab.adapter.notifyDataSetChanged();
    }

}
