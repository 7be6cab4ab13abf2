/*
 * Runnable that posts a layout with true on the page view only while the interaction tool reports
 * mode 3; in any other mode it does nothing.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewScrollTask implements Runnable {

    final PageView view;

    PageViewScrollTask(PageView view)
    {
        this.view = view;

    }

    @Override
    public final void run()
    {
        PageMode localInteraction = view.interactionTool;
        int mode = localInteraction.getMode();
        int modeSelector = 3;
        if(mode == modeSelector)
        {
            boolean selector = true;
            view.postLayout(selector);
        }

    }

}
