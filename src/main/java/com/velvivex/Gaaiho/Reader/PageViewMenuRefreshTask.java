/*
 * Runnable that calls showToolbars on the hosting GaaihoViewerActivity only when the activity
 * reports its toolbar visible; otherwise it does nothing. The logic is the same as in
 * PageViewActivityMenuTask.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;

final class PageViewMenuRefreshTask implements Runnable{

    final PageView view;

    PageViewMenuRefreshTask(PageView v) {
        view = v;
    }

    @Override
    public final void run(){
        PageView pg = view;
        final Context cntx = pg.getContext();
        GaaihoViewerActivity  dv = (GaaihoViewerActivity)cntx;
        boolean toolbarVisible = dv.isToolbarVisible();
        if(toolbarVisible){
            GaaihoViewerActivity dv_ = (GaaihoViewerActivity)view.getContext();
            dv_.showToolbars();
        }

    }
}
