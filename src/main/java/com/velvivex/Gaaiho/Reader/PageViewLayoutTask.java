/*
 * Runnable that only calls startSearch on its page view.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewLayoutTask implements Runnable {

    final PageView view;

    PageViewLayoutTask(PageView v)
    {
        view = v;
    }

    @Override
    public final void run()
    {
        view.startSearch();
    }




}
