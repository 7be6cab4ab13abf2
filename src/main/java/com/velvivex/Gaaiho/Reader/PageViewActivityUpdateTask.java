/*
 * Runnable that asks the page view's GaaihoViewerActivity to restore its attachment. The view's
 * context must be that activity type.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;

final class PageViewActivityUpdateTask implements Runnable {

    final PageView view;

    PageViewActivityUpdateTask(PageView v)
    {
        view = v;

    }

    @Override
    public final void run()
    {
        Context cntx = view.getContext();
        GaaihoViewerActivity activity = (GaaihoViewerActivity)cntx;

        activity.restoreAttachment();
    }


}
