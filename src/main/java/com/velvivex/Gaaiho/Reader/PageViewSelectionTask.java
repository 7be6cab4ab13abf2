/*
 * Runnable that acts only when the interaction tool is in mode 3. It then hands the tool the
 * stored text selection info, stops it, shows the annotation menu and invalidates the view.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewSelectionTask implements Runnable {


    final PageView view;
    final TextSelector.TextSelInfo info;

    PageViewSelectionTask(PageView v, TextSelector.TextSelInfo inf)
    {
        view = v;
        info = inf;
    }

    @Override
    public final void run()
    {
        PageMode tool = view.interactionTool;
        int mode= tool.getMode();
        if(mode==3){
          PageMode textSeletor = view.interactionTool;
          ((TextSelector)textSeletor).setSelInfo(info);
          view.interactionTool.onStop();
          PageView.showAnnotationMenu(view);
          view.invalidateOnUi();
        }
    }
}
