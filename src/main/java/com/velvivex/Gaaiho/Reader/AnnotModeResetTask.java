/*
 * Replaces a non-interactive interaction tool with a new PageMode after calling redraw(flag),
 * which in AnnotationTouchMode saves the annotation first. The annotation menu is dismissed in
 * every case.
 */
package com.velvivex.Gaaiho.Reader;

final class AnnotModeResetTask implements Runnable {
    AnnotModeResetTask(PageView view, boolean flag) {
        pageView = view;
        this.flag = flag;
    }

    final PageView pageView;

    final boolean flag;

    @Override
    public final void run() {
        if (!pageView.interactionTool.isInteractive()) {
            pageView.interactionTool.redraw(flag);
            pageView.interactionTool = new PageMode(
                    pageView);
        }
        pageView.dismissAnnotationMenu();
    }

}
