/*
 * Animates whichever menu is visible by moving its panels' left margins in fixed steps.
 * doInBackground runs off the UI thread and publishes one signed step every 5 ms. onProgressUpdate
 * runs on the UI thread and applies each step with a clamp, so the panels stop exactly at the open
 * or closed position. The step size is derived from the measured width that
 * MoreMenuPreDrawListener stored.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

final class MoreMenuScrollTask extends AsyncTask<Integer, Integer, Void> {
    final MoreMenu menu;

    MoreMenuScrollTask(MoreMenu moreMenu) {
        this.menu = moreMenu;
    }

    // Slides the visible menu in steps of the given size, one step every 5 ms
    private Void animateScroll(Integer... params) {
        // The sort menu is checked first. If neither menu is visible, the width stays 0 and every
        // step is 0.
        int width = 0;
        if (this.menu.moreMenuView.getVisibility() == 0) {
            width = this.menu.moreMenuMaxWidth;
        } else if (this.menu.fileMenuView.getVisibility() == 0) {
            width = this.menu.fileMenuMaxWidth;
        }
        // The absolute argument is the number of steps, and the step size is width divided by that
        // number. One extra step is added when the division leaves a remainder. For example, with
        // a width of 300 and an argument of -5, there are 5 steps of 60. With a width of 302,
        // there are 6 steps of 60, and the clamp absorbs the overshoot.
        int digit = Math.abs(params[0]);
        int d = width / digit;
        if (width % digit != 0) {
            digit++;
        }
        // A negative argument slides the menu left into the open position, and a positive one
        // slides it back toward the closed position.
        if (params[0] < 0) {
            d = -d;
        }
        for (int i = 0; i < digit; i++) {
            publishProgress(d);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected final Void doInBackground(Integer... params) {
        return animateScroll(params);
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        RelativeLayout.LayoutParams leftParams;
        RelativeLayout.LayoutParams rightParams;
        if (this.menu.moreMenuView.getVisibility() == 0) {
            int x = values[0];
            int maxLeft = this.menu.moreMenuMaxWidth;
            leftParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanel
                    .getLayoutParams();
            rightParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanelRight
                    .getLayoutParams();
            // Positive steps stop at the closed margins of 0 and maxWidth. Negative steps stop at
            // the open margins of minus the menu width and maxWidth minus the menu width. For
            // example, with maxWidth 720 and width 300, steps of -60 move the right panel 720,
            // 660, and so on down to 420.
            if (x > 0) {
                leftParams.leftMargin = Math.min(leftParams.leftMargin + x, 0);
                rightParams.leftMargin = Math.min(rightParams.leftMargin + x,
                        this.menu.maxWidth);
            } else {
                leftParams.leftMargin = Math.max(leftParams.leftMargin + x,
                        -maxLeft);
                rightParams.leftMargin = Math.max(rightParams.leftMargin + x,
                        this.menu.maxWidth - maxLeft);
            }
            this.menu.moreMenuPanelRight.setLayoutParams(rightParams);
            this.menu.moreMenuPanel.setLayoutParams(leftParams);
            new StringBuilder("moremenu layout_left ").append(
                    leftParams.leftMargin).append(",layout_right ").append(
                    rightParams.leftMargin).append(",layout_right width=")
                    .append(this.menu.moreMenuPanelRight.getWidth()).append(
                            " View width=").append(
                            this.menu.moreMenuView.getWidth());
            ReaderFileUtils.doNothing();
        } else if (this.menu.fileMenuView.getVisibility() == 0) {
            int x = values[0];
            int maxLeft = this.menu.fileMenuMaxWidth;
            leftParams = (RelativeLayout.LayoutParams) this.menu.fileMenuPanel
                    .getLayoutParams();
            rightParams = (RelativeLayout.LayoutParams) this.menu.fileMenuPanelRight
                    .getLayoutParams();
            if (x > 0) {
                leftParams.leftMargin = Math.min(leftParams.leftMargin + x, 0);
                rightParams.leftMargin = Math.min(rightParams.leftMargin + x,
                        this.menu.maxWidth);
            } else {
                leftParams.leftMargin = Math.max(leftParams.leftMargin + x,
                        -maxLeft);
                rightParams.leftMargin = Math.max(rightParams.leftMargin + x,
                        this.menu.maxWidth - maxLeft);
            }
            this.menu.fileMenuPanelRight.setLayoutParams(rightParams);
            this.menu.fileMenuPanel.setLayoutParams(leftParams);
            new StringBuilder("moremenu layout_left ").append(
                    leftParams.leftMargin).append(",layout_right ").append(
                    rightParams.leftMargin).append(",layout_right width=")
                    .append(this.menu.fileMenuPanelRight.getWidth()).append(
                            " View width=").append(
                            this.menu.moreMenuView.getWidth());
            ReaderFileUtils.doNothing();
        }
    }
}
