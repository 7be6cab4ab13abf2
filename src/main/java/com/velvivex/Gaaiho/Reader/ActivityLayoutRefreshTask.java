/*
 * Refreshes the viewer activity after a layout change. It shows the page counter unless search
 * mode is on, updates the document layout with false, and also updates the navigation buttons when
 * the page view is in reflow mode.
 */
package com.velvivex.Gaaiho.Reader;

final class ActivityLayoutRefreshTask implements Runnable {
    ActivityLayoutRefreshTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        if (!((GaaihoViewerActivity) pageView.getContext())
                .isSearchMode())
            ((GaaihoViewerActivity) pageView.getContext())
                    .showPageCounter();
        ((GaaihoViewerActivity)pageView.getContext()).updateDocLayout(false);
        if (pageView.isReflowMode()){
            ((GaaihoViewerActivity)pageView.getContext()).updateNavButtons();
        }

    }

}
