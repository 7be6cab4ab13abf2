package com.velvivex.Gaaiho.Reader;

final class PageViewActionTask implements Runnable {

    final PageView view;
    final PageView.ActionInfo info;

    PageViewActionTask(PageView v, PageView.ActionInfo inf)
    {
        view = v;
        info = inf;
    }

    @Override
    public final void run()
    {

        boolean hasDialog = GaaihoApp.hasDialog();
        if(hasDialog){
            return;
        }
        else{
             PageView vThis = view;
             boolean tag = true;
             vThis.postLayout(tag);
            int typeAction = info.m_type;
            int typeFTP = 4;
            // ftp links that are not e-mail are ignored
            if((typeFTP != typeAction) || (info.m_bemail) || info.m_info.length() < "ftp://".length() || !info.m_info.substring(0, "ftp://".length()).equalsIgnoreCase("ftp://"))
            {
                boolean tagInChain = ReaderSettings.isExtraOptionFive();
                if(tagInChain){
                    // The view's context must be a GaaihoViewerActivity or this cast throws.
                    GaaihoViewerActivity ctx =  (GaaihoViewerActivity)view.getContext();
                    PageView.ActionInfo actionReal = info;
                    ActionConfirmDialog dialog = new ActionConfirmDialog(ctx, actionReal);
                     dialog.show();
                }
                else
                    view.runOtherAction(info);
            }
        }
    }



}
