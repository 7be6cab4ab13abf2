/*
 * When the page view is busy, this only clears scrollPending. Otherwise it scrolls to the
 * offscreen position and, outside search mode, also shows the page counter.
 */
package com.velvivex.Gaaiho.Reader;

final class FlagGatedRedrawTask implements Runnable {
    FlagGatedRedrawTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        if (pageView.busy.get())
            pageView.scrollPending.set(false);
        else {
            pageView.scrollToOffscreenPos();
            if (!((GaaihoViewerActivity) pageView.getContext())
                    .isSearchMode())
                ((GaaihoViewerActivity) pageView.getContext())
                        .showPageCounter();
        }
    }

}
