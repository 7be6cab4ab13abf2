/*
 * Applies data-store messages to the tab's list on the UI thread. A message is accepted only if
 * its arg1 matches the store's current generation, so messages from older loads are dropped. A
 * message with what equal to 1 appends a List of items to the shared adapter. A message with what
 * equal to 2 redraws the rows and lets the owner show the empty panel.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * Receives data-store messages for the tab. It is added to the store in the constructor and
 * removed in onHostDestroy and onHostPause(true).
 */
final class MainTabHandler extends Handler {
    final MainTabController2 owner;

    private MainTabHandler(MainTabController2 mainTabController2) {
        this.owner = mainTabController2;
    }

    /**
     * The byte argument is ignored, and this constructor only forwards to the private one.
     */
    MainTabHandler(MainTabController2 mainTabController2, byte unused) {
        this(mainTabController2);
    }

    @Override
    public final void handleMessage(Message message) {
        // Only handle messages from the current data load
        if (message.arg1 == MainTabController2.dataStore.getGeneration()) {
            switch (message.what) {
            case 1:
                if (message.obj != null && (message.obj instanceof List)) {
                    List items = (List) message.obj;
                    MainTabController2.fileListAdapter.addItems(items);
                    // The empty panel is replaced by the list only if it is currently showing,
                    // items have just arrived, and the adapter is not in SELECT mode, because
                    // SELECT mode manages its own view.
                    if (this.owner.contentAnimator.getDisplayedChild() == 1
                            && !MainTabController2.fileListAdapter.isEmpty()
                            && !MainTabController2.isFileMode()) {
                        this.owner.setContentState(ViewState.LIST);
                    }
                }
                break;
            case 2:
                this.owner.listView.invalidateViews();
                this.owner.showEmptyState();
                break;
            }
            // This is reached only for accepted messages, so stale messages are never passed to
            // the base Handler.
            super.handleMessage(message);
        }
    }
}
