/*
 * Runnable that calls showToolbars on the page view's GaaihoViewerActivity, but only when the
 * activity reports its toolbar visible. The view's context must be that activity type.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;

final class PageViewActivityMenuTask implements Runnable {

    final PageView view;

    PageViewActivityMenuTask(PageView v)
    {
        view = v;
    }

    @Override
    public final void run()
    {
        PageView v = view;
        Context cntx = v.getContext();
        GaaihoViewerActivity  activity = (GaaihoViewerActivity)cntx;
        boolean toolbarVisible =activity.isToolbarVisible();
        if (toolbarVisible) {
            v = view;
            cntx = v.getContext();
            activity = (GaaihoViewerActivity)cntx;
            activity.showToolbars();
        }
    }

}
