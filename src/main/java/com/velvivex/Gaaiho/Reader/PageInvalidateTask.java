/*
 * Runnable that asks the page view's renderer to redraw, without touching layout or the
 * interaction tool.
 */
package com.velvivex.Gaaiho.Reader;

final class PageInvalidateTask implements Runnable {
    PageInvalidateTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        pageView.renderer.requestRedraw();
    }

}
