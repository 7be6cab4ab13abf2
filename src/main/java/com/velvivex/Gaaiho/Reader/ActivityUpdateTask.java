/*
 * Runnable that has the viewer activity, which is the page view's context, update its navigation
 * buttons.
 */
package com.velvivex.Gaaiho.Reader;

final class ActivityUpdateTask implements Runnable {
    ActivityUpdateTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        ((GaaihoViewerActivity) pageView.getContext())
                .updateNavButtons();
    }

}
