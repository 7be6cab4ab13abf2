/*
 * Shows a message dialog built from the javascript_message string and the document's file name.
 * The file name is the last path element of documentKey; for example, /docs/a.pdf gives a.pdf.
 */
package com.velvivex.Gaaiho.Reader;

import java.io.File;

final class FileNameToastTask implements Runnable {
    FileNameToastTask(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void run() {
        String fileName = new File(pageView.documentKey)
                .getName();
        String message = ((GaaihoViewerActivity) pageView.getContext())
                .getString(R.string.javascript_message, fileName);
        ((GaaihoViewerActivity) pageView.getContext())
                .showMessageDialog(message, true);
    }

}
