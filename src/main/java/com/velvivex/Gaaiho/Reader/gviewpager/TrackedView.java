/*
 * Pairs a dialog TextView with its owning ReaderAlertController and a pending flag that starts
 * false.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.widget.TextView;

final class TrackedView {
    final ReaderAlertController owner;
    public boolean pending;
    public TextView view;

    public TrackedView(ReaderAlertController controller, TextView view) {
        owner = controller;
        this.view = view;
        pending = false;
    }
}
