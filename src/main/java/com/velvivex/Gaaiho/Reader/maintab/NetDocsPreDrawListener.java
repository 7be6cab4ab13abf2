/*
 * Registers the tab's two broadcast receivers the first time the server list is about to draw: a
 * connectivity receiver on the activity and a local receiver through LocalBroadcastManager.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewTreeObserver;

final class NetDocsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final NetDocsTab tab;

    NetDocsPreDrawListener(NetDocsTab tab) {
        this.tab = tab;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener stays attached and runs before every draw; this flag limits registration to
        // the first one.
        if (!this.tab.receiversRegistered) {
            this.tab.receiversRegistered = true;

            // The null checks pair with stopTab, which unregisters a receiver and clears its
            // field.
            if (this.tab.connectivityReceiver == null) {
                this.tab.connectivityReceiver = new ConnectivityReceiver(this.tab, (byte) 0);
                
                IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                intentFilter.setPriority(Integer.MAX_VALUE);
                
                this.tab.activity.registerReceiver(this.tab.connectivityReceiver, intentFilter);
            }

            if (this.tab.localReceiver == null) {
                this.tab.localBroadcastManager = LocalBroadcastManager.getInstance(this.tab.activity);
                this.tab.localReceiver = new LocalSyncReceiver(this.tab, (byte) 0);
                
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.velvivex.Gaaiho.Reader.maintab.Receiver");
                
                this.tab.localBroadcastManager.registerReceiver(this.tab.localReceiver, filter);
            }
        }

        // Returning true lets the pending draw go ahead.
        return true;
    }
}
