/*
 * Measures both menus once, on the first pre-draw pass after the sort panel is attached, and
 * stores their widths in MoreMenu. If showMenu requested positioning without animation before that
 * pass, each visible menu is placed directly in the open position. Every other menu is placed in
 * the closed position. Later passes only return true, so after rotations the menus are kept in
 * place by MoreMenu.onConfigurationChanged instead.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

final class MoreMenuPreDrawListener implements
        ViewTreeObserver.OnPreDrawListener {
    final MoreMenu menu;

    MoreMenuPreDrawListener(MoreMenu moreMenu) {
        this.menu = moreMenu;
    }

    @Override
    public final boolean onPreDraw() {
        // Measure the menu panels once, opening the visible ones if a reposition is pending
        if (!this.menu.measured) {
            this.menu.maxWidth = this.menu.owner.getActivity()
                    .getWindowManager().getDefaultDisplay().getWidth();
            // Only a menu that is both pending and visible is opened. Every other menu gets the
            // closed layout.
            if (this.menu.pendingReposition) {
                if (this.menu.moreMenuView.getVisibility() == 0) {
                    RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanel
                            .getLayoutParams();
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanelRight
                            .getLayoutParams();
                    // The right panel's laid-out width is clamped to the smaller of the display
                    // height and maxWidth, minus 20. For example, with an 800-pixel panel on a 720
                    // by 1280 display, min(1280, 720) - 20 gives 700. A 300-pixel panel keeps 300.
                    int menuWidth = this.menu.moreMenuPanelRight.getWidth();
                    int screenWidth = this.menu.owner.getActivity()
                            .getWindowManager().getDefaultDisplay().getHeight();
                    if (menuWidth > Math.min(screenWidth, this.menu.maxWidth) - 20) {
                        menuWidth = Math.min(screenWidth, this.menu.maxWidth) - 20;
                    }
                    // The left panel spans the full display width so that it covers the screen
                    // behind the menu. Its margin of minus the menu width, together with a right
                    // margin of maxWidth minus the menu width, is the open position that
                    // MoreMenuScrollTask also targets.
                    panelParams.width = this.menu.maxWidth;
                    rightParams.width = menuWidth;
                    panelParams.leftMargin = -menuWidth;
                    rightParams.leftMargin = this.menu.maxWidth
                            - menuWidth;
                    this.menu.moreMenuPanel.setLayoutParams(panelParams);
                    this.menu.moreMenuPanelRight
                            .setLayoutParams(rightParams);
                    // The stored width is both the slide distance and the clamp limit used by
                    // MoreMenuScrollTask and slidePanel.
                    this.menu.moreMenuMaxWidth = menuWidth;
                } else {

                    RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanel
                            .getLayoutParams();
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanelRight
                            .getLayoutParams();
                    int menuWidth = this.menu.moreMenuPanelRight.getWidth();
                    int screenWidth = this.menu.owner.getActivity()
                            .getWindowManager().getDefaultDisplay().getHeight();
                    if (menuWidth > Math.min(screenWidth, this.menu.maxWidth) - 20) {
                        menuWidth = Math.min(screenWidth, this.menu.maxWidth) - 20;
                    }
                    panelParams.width = this.menu.maxWidth;
                    rightParams.width = menuWidth;
                    // In the closed layout, only the right panel is placed at maxWidth, just off
                    // screen. The left panel's margin is left unchanged.
                    rightParams.leftMargin = this.menu.maxWidth;
                    this.menu.moreMenuPanel.setLayoutParams(panelParams);
                    this.menu.moreMenuPanelRight
                            .setLayoutParams(rightParams);
                    this.menu.moreMenuMaxWidth = menuWidth;
                }
                if (this.menu.fileMenuView.getVisibility() == 0) {

                    RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) this.menu.fileMenuPanel
                            .getLayoutParams();
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.menu.fileMenuPanelRight
                            .getLayoutParams();
                    int menuWidth = this.menu.fileMenuPanelRight.getWidth();
                    int screenWidth = this.menu.owner.getActivity()
                            .getWindowManager().getDefaultDisplay().getHeight();
                    if (menuWidth > Math.min(screenWidth, this.menu.maxWidth) - 20) {
                        menuWidth = Math.min(screenWidth, this.menu.maxWidth) - 20;
                    }
                    panelParams.width = this.menu.maxWidth;
                    rightParams.width = menuWidth;
                    panelParams.leftMargin = -menuWidth;
                    rightParams.leftMargin = this.menu.maxWidth
                            - menuWidth;
                    this.menu.fileMenuPanel.setLayoutParams(panelParams);
                    this.menu.fileMenuPanelRight
                            .setLayoutParams(rightParams);
                    this.menu.fileMenuMaxWidth = menuWidth;
                } else {

                    RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) this.menu.fileMenuPanel
                            .getLayoutParams();
                    RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.menu.fileMenuPanelRight
                            .getLayoutParams();
                    int menuWidth = this.menu.fileMenuPanelRight.getWidth();
                    int screenWidth = this.menu.owner.getActivity()
                            .getWindowManager().getDefaultDisplay().getHeight();
                    if (menuWidth > Math.min(screenWidth, this.menu.maxWidth) - 20) {
                        menuWidth = Math.min(screenWidth, this.menu.maxWidth) - 20;
                    }
                    panelParams.width = this.menu.maxWidth;
                    rightParams.width = menuWidth;
                    rightParams.leftMargin = this.menu.maxWidth;
                    this.menu.fileMenuPanel.setLayoutParams(panelParams);
                    this.menu.fileMenuPanelRight
                            .setLayoutParams(rightParams);
                    this.menu.fileMenuMaxWidth = menuWidth;
                }
            } else {

                // With no pending request, both menus are measured and placed closed in the same
                // way.
                RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanel
                        .getLayoutParams();
                RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) this.menu.moreMenuPanelRight
                        .getLayoutParams();
                int menuWidth = this.menu.moreMenuPanelRight.getWidth();
                int screenWidth = this.menu.owner.getActivity()
                        .getWindowManager().getDefaultDisplay().getHeight();
                if (menuWidth > Math.min(screenWidth, this.menu.maxWidth) - 20) {
                    menuWidth = Math.min(screenWidth, this.menu.maxWidth) - 20;
                }
                panelParams.width = this.menu.maxWidth;
                rightParams.width = menuWidth;
                rightParams.leftMargin = this.menu.maxWidth;
                this.menu.moreMenuPanel.setLayoutParams(panelParams);
                this.menu.moreMenuPanelRight.setLayoutParams(rightParams);
                this.menu.moreMenuMaxWidth = menuWidth;

                RelativeLayout.LayoutParams panelParams2 = (RelativeLayout.LayoutParams) this.menu.fileMenuPanel
                        .getLayoutParams();
                RelativeLayout.LayoutParams rightParams2 = (RelativeLayout.LayoutParams) this.menu.fileMenuPanelRight
                        .getLayoutParams();
                int menuWidth2 = this.menu.fileMenuPanelRight.getWidth();
                int screenWidth2 = this.menu.owner.getActivity()
                        .getWindowManager().getDefaultDisplay().getHeight();
                if (menuWidth2 > Math.min(screenWidth2, this.menu.maxWidth) - 20) {
                    menuWidth2 = Math.min(screenWidth2, this.menu.maxWidth) - 20;
                }
                panelParams2.width = this.menu.maxWidth;
                rightParams2.width = menuWidth2;
                rightParams2.leftMargin = this.menu.maxWidth;
                this.menu.fileMenuPanel.setLayoutParams(panelParams2);
                this.menu.fileMenuPanelRight
                        .setLayoutParams(rightParams2);
                this.menu.fileMenuMaxWidth = menuWidth2;
            }
            new StringBuilder("MAX_WIDTH=")
                    .append(this.menu.moreMenuMaxWidth).append("width=")
                    .append(this.menu.maxWidth).append(" FILEMENU_MAXWIDTH=")
                    .append(this.menu.fileMenuMaxWidth);
            ReaderFileUtils.doNothing();
            // The flag is cleared so that a later showMenu without animation depends only on its
            // own request. After this pass, measured stops all further work.
            this.menu.pendingReposition = false;
            this.menu.measured = true;
        }
        // Returning true lets the current frame draw with the new layout parameters.
        return true;
    }
}
