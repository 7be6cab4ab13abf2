/*
 * Runnable that posts a layout with false, then installs a new DragSelectTool built from the
 * stored point and style code as the page view's interaction tool. The annotation menu is shown
 * only after the tool is replaced.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;

final class PageViewStartTask implements Runnable {


    final PageView view;
    final Point point;
    final int styleCode;

    PageViewStartTask(PageView v, Point point, int styleCode)
    {
        view = v;
        this.point = point;
        this.styleCode = styleCode;

    }

    @Override
    public final void run()
    {
        PageView v =  view;
        boolean relayout = false;
        v.postLayout(relayout);
        PageView v_ = view;
        Point point_ = point;
        int styleCode_ = styleCode;
        DragSelectTool dragPenTask = new DragSelectTool(v_, point_, styleCode_);
        v_.interactionTool = dragPenTask;
        PageView.showAnnotationMenu(view);
    }
 }
