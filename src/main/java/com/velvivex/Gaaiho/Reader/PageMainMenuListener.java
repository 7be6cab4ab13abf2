/*
 * Handles picks from the main page popup bar after dismissing it. Copy, highlight and note act on
 * the current text selection through the page view. More opens a list dialog that offers to enable
 * or disable antialiasing.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;

final class PageMainMenuListener implements ItemSelectListener {
    PageMainMenuListener(PageView view) {
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void onItemSelected(int which) {
        pageView.dismissAnnotationMenu();
        // Any id not listed below only closes the menu.
        switch (which) {
            case R.string.IDS_POPUPBAR_COPY:
                pageView.copySelection();
                break;
            case R.string.IDS_POPUPBAR_HIGHLIGHT:
                pageView.highlightSelection();
                break;
            case R.string.IDS_POPUPBAR_NOTE:
                pageView.addNoteToSelection();
                break;
            case R.string.IDS_POPUPBAR_MORE:
                Context context = pageView.getContext();
                // Item 0 enables and item 1 disables antialiasing, so this order decides which
                // position each choice reports to the item listener.
                String[] dialogItems = new String[2];
                dialogItems[0] = context
                        .getString(
                                R.string.antialiasing_enable);
                dialogItems[1] = context
                        .getString(
                                R.string.antialiasing_disable);

                ReaderAlertBuilder aaDialogBuilder = new ReaderAlertBuilder(
                        context);
                aaDialogBuilder
                        .applyTitleRes(R.string.antialiasing);
                aaDialogBuilder.applyItems(dialogItems,
                        new ToolbarActionDialogListener(
                                pageView));
                // Cancelling the dialog goes to TextCancelRefreshListener rather than to the item
                // listener.
                aaDialogBuilder
                        .applyCancelListener(new TextCancelRefreshListener(
                                pageView));
                aaDialogBuilder.show();
                break;
        }
    }

}
