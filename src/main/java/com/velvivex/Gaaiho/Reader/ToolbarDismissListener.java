/*
 * PopupWindow dismiss listener that passes the page view to PageView.clearAnnotationMenu when the
 * popup closes.
 */
package com.velvivex.Gaaiho.Reader;

import android.widget.PopupWindow;

final class ToolbarDismissListener implements PopupWindow.OnDismissListener {
    ToolbarDismissListener(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void onDismiss() {
        PageView.clearAnnotationMenu(pageView);
    }

}
