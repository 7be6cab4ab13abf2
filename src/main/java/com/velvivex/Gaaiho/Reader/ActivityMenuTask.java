/*
 * Runnable that asks the viewer activity, reached by casting the page view's context, to open its
 * portfolio view.
 */
package com.velvivex.Gaaiho.Reader;

final class ActivityMenuTask implements Runnable {
    ActivityMenuTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        ((GaaihoViewerActivity) pageView.getContext())
                .openPortfolioView();
    }

}
