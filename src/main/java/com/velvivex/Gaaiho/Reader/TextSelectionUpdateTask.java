/*
 * Passes new selection info to the active TextSelector only when the interaction tool reports mode
 * 3. In any other mode the info is dropped.
 */
package com.velvivex.Gaaiho.Reader;

final class TextSelectionUpdateTask implements Runnable {
    TextSelectionUpdateTask(PageView view, TextSelector.TextSelInfo info) {
        pageView = view;
        selectionInfo = info;
    }

    final PageView pageView;

    final TextSelector.TextSelInfo selectionInfo;

    @Override
    public final void run() {
        if (pageView.interactionTool.getMode() == 3)
            ((TextSelector) pageView.interactionTool)
                    .setSelInfo(selectionInfo);
    }

}
