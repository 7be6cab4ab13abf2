/*
 * Refreshes the page view, but only when no annotation menu is open and no redraw is pending.
 */
package com.velvivex.Gaaiho.Reader;

final class PageLayoutTask implements Runnable {
    PageLayoutTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        if (pageView.annotationMenu == null && !pageView.pendingRedraw)
            pageView.refreshView();
    }

}
