/*
 * Runnable that shows the annotation menu unless the interaction tool is in mode 3 and, as a
 * TextSelector, is in annotation mode. Before the menu is shown, a tool that is not interactive is
 * redrawn with flag, which is always true, and replaced by a plain PageMode. The menu then comes
 * up over a default tool.
 */
package com.velvivex.Gaaiho.Reader;

final class PageViewModeTask implements Runnable {

    final boolean flag;
    final PageView view;

    PageViewModeTask(PageView v)
    {
        view = v;
        flag = true;
    }

    @Override
    public final void run()
    {
        PageView pageview = view;
        PageMode notSelect = pageview.interactionTool;
        int mode = notSelect.getMode();
        int selectMode = 3;
        boolean flagWorking = true;
        if(mode != selectMode){
            flagWorking = false;
        }
        else{
            PageView v = view;
            PageMode textSel = v.interactionTool;
            // Mode 3 is taken to mean the tool is a TextSelector; this cast depends on that.
            boolean isAnnot = ((TextSelector)textSel).isAnnotationMode();
            if(!isAnnot)
                flagWorking = false;
        }
        if(!flagWorking){
            PageView pg = view;
            PageMode pageM = pg.interactionTool;
            boolean itn = pageM.isInteractive();
            if(!itn){
                PageView v = view;
                PageMode tol = v.interactionTool;
                tol.redraw(flag);
                PageView vv = view;
                PageMode pgMode = new PageMode(vv);
                vv.interactionTool = pgMode;
            }
            PageView v = view;
            PageView.showAnnotationMenu(v);
        }
    }
}
