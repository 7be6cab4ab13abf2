package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;

/**
 * Passes the stored index and point unchanged to the chosen PageView action; unknown ids only
 * invalidate.
 */
final class PointMenuListener implements ItemSelectListener {
    PointMenuListener(PageView view, int index, Point point) {
        pageView = view;
        this.index = index;
        this.point = point;
    }

    final PageView pageView;

    final int index;

    final Point point;

    @Override
    public final void onItemSelected(int menuId) {
        pageView.dismissAnnotationMenu();
        switch (menuId) {
            case 2131230968:
                pageView.openTextInput(index, point);
                break;
            case 2131230972:
                pageView.showPrimaryNoteInput(index, point);
                break;
            case 2131230974:
                pageView.showSecondaryNoteInput(index, point);
                break;
            default:
                break;
        }
    }

}
