/*
 * Replaces a non-interactive interaction tool with a new PageMode after calling
 * requestRedraw(flag), which in AnnotationTouchMode redraws without saving the annotation. The
 * annotation menu is dismissed either way.
 */
package com.velvivex.Gaaiho.Reader;

final class AnnotModeClearTask implements Runnable {
    AnnotModeClearTask(PageView view, boolean flag) {
        pageView = view;
        this.flag = flag;
    }

    final PageView pageView;

    final boolean flag;

    @Override
    public final void run() {
        if (!pageView.interactionTool.isInteractive()) {
            pageView.interactionTool.requestRedraw(flag);
            pageView.interactionTool = new PageMode(
                    pageView);
        }
        pageView.dismissAnnotationMenu();
    }

}
