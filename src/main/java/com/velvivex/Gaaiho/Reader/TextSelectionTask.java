/*
 * Makes a new TextSelector the page view's interaction tool. If a selector (mode 3) is already
 * active the view is updated with updateOnUiThread(false), otherwise with postLayout(false). The
 * view is then refreshed.
 */
package com.velvivex.Gaaiho.Reader;

final class TextSelectionTask implements Runnable {
    TextSelectionTask(PageView view, TextSelector.TextSelInfo info,
            boolean collapseOnly, boolean dragging, boolean updateOnly) {
        pageView = view;
        selectionInfo = info;
        this.collapseOnly = collapseOnly;
        this.dragging = dragging;
        this.updateOnly = updateOnly;
    }

    final PageView pageView;

    final TextSelector.TextSelInfo selectionInfo;

    final boolean collapseOnly;

    final boolean dragging;

    final boolean updateOnly;

    @Override
    public final void run() {
        if (pageView.interactionTool.getMode() == 3)
            pageView.updateOnUiThread(false);
        else
            pageView.postLayout(false);
        TextSelector selector = new TextSelector(pageView,
                selectionInfo, collapseOnly);
        // dragging takes precedence, so when it and updateOnly are both set, the handles are
        // neither enabled nor allowed.
        if (dragging)
            selector.beginHandleDrag();
        else if (updateOnly) {
            selector.enableHandles();
            selector.allowHandles();
            selector.beginHandleDrag();
        }
        pageView.interactionTool = selector;
        pageView.refreshView();
    }

}
