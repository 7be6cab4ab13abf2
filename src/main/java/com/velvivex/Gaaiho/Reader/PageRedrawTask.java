/*
 * If the page view is busy, this just clears scrollPending. Otherwise it scrolls to the offscreen
 * position.
 */
package com.velvivex.Gaaiho.Reader;

final class PageRedrawTask implements Runnable {
    PageRedrawTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        if (pageView.busy.get())
            pageView.scrollPending.set(false);
        else {
            pageView.scrollToOffscreenPos();
        }
    }

}
