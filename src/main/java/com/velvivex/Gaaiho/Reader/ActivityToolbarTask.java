package com.velvivex.Gaaiho.Reader;

/**
 * The view's context must be a GaaihoViewerActivity. The document layout is updated before the
 * toolbars are shown.
 */
final class ActivityToolbarTask implements Runnable {
    ActivityToolbarTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        // Reflow is read in ReadMode.TEXT, with the page bar (its page navigation); leaving it
        // returns to the normal bars.
        ((GaaihoViewerActivity) pageView.getContext())
                .setViewMode(pageView.isReflowMode() ? ReadMode.TEXT : ReadMode.NORMAL);
        ((GaaihoViewerActivity) pageView.getContext())
                .updateDocLayout(true);
        ((GaaihoViewerActivity) pageView.getContext())
                .showToolbars();
    }

}
