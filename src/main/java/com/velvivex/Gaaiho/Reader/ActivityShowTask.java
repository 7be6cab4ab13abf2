/*
 * Runnable that calls openPortfolio on the viewer activity obtained by casting the page view's
 * context.
 */
package com.velvivex.Gaaiho.Reader;

final class ActivityShowTask implements Runnable {
    ActivityShowTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        ((GaaihoViewerActivity) pageView.getContext())
                .openPortfolio();
    }

}
