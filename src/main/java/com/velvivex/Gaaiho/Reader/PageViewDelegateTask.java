/*
 * Runnable that has the viewer activity, which is the page view's context, update its bottom
 * buttons.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewDelegateTask implements Runnable {
    PageViewDelegateTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        ((GaaihoViewerActivity) pageView.getContext()).updateBottomButtons();
    }

}
