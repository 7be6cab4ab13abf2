/*
 * Handles popup bar picks made at a point on a page. After dismissing the menu, the note, text box
 * or typewriter item starts its own text input with the stored page index and point. Other ids do
 * nothing more.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;

final class PointMenuListener implements ItemSelectListener {
    PointMenuListener(PageView view, int index, Point point) {
        pageView = view;
        this.index = index;
        this.point = point;
    }

    final PageView pageView;

    final int index;

    /**
     * The constructor keeps the caller's Point by reference, so any later change the caller makes
     * to it is seen here.
     */
    final Point point;

    @Override
    public final void onItemSelected(int menuId) {
        pageView.dismissAnnotationMenu();
        switch (menuId) {
            case R.string.IDS_POPUPBAR_NOTE:
                pageView.openTextInput(index, point);
                break;
            case R.string.IDS_POPUPBAR_TEXTBOX:
                pageView.showPrimaryNoteInput(index, point);
                break;
            case R.string.IDS_POPUPBAR_TYPEWRITER:
                pageView.showSecondaryNoteInput(index, point);
                break;
            default:
                break;
        }
    }

}
