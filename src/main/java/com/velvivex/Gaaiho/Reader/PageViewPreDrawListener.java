/*
 * Pre-draw listener that, whenever cacheReady is false, lays out the side panel and then calls
 * markCacheReady. It always returns true, so drawing is never cancelled.
 */
package com.velvivex.Gaaiho.Reader;

import android.view.ViewTreeObserver;

final class PageViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PageView view;

   PageViewPreDrawListener(PageView v)
    {
        view = v;

    }

    @Override
    public final boolean onPreDraw()
    {
        if(!view.cacheReady)
        {
           PageView v = view;
            v.layoutSidePanel();
            PageView v_ = view;
            PageView.markCacheReady(v_);
        }
        return true;
    }
}
