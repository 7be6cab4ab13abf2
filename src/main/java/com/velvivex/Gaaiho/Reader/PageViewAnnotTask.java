/*
 * Runnable that opens a FileInfoDialog, with a null second argument, showing the page view's
 * fileInfo.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewAnnotTask implements Runnable {

    final PageView view;

    PageViewAnnotTask(PageView view)
    {
        this.view = view;
    }

    @Override
    public final void run()
    {
        FileInfoDialog dlg = new FileInfoDialog(view.getContext(), null);
        dlg.showFileInfo(view.fileInfo);
    }
}
