/*
 * Runnable that acts on a tapped action. If a dialog is already open it does nothing, not even the
 * layout refresh. Otherwise it calls postLayout(true), then sends action types 0 and 4 to a
 * confirmation dialog and hands every other type to the page view.
 */
package com.velvivex.Gaaiho.Reader;

final class ActionTask implements Runnable {
    ActionTask(PageView view, PageView.ActionInfo info) {
        pageView = view;
        actionInfo = info;
    }

    final PageView pageView;

    final PageView.ActionInfo actionInfo;

    @Override
    public final void run() {
        if (GaaihoApp.hasDialog())
            return;

        pageView.postLayout(true);

        // ftp:// links are ignored
        if (4 == actionInfo.m_type
                && !actionInfo.m_bemail
                && actionInfo.m_info.length() >= "ftp://".length()
                && actionInfo.m_info.substring(0, "ftp://".length())
                        .equalsIgnoreCase("ftp://"))
            return;

        switch (actionInfo.m_type) {
            case 0:
            case 4:
                new ActionConfirmDialog(
                        (GaaihoViewerActivity) pageView.getContext(),
                        actionInfo).show();
                break;
            default:
                pageView.handleAction(actionInfo);
                break;
        }
    }

}
