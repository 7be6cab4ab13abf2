/*
 * Runnable that calls scrollPreviousPage(true) on its page view.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewRedrawTask implements Runnable{
    final PageView view;

    PageViewRedrawTask(PageView view){
        this.view = view;
    }

    @Override
    public final void run()
    {
       PageView pg = view;
       pg.scrollPreviousPage(true);
    }

}
