/*
 * Manages two sliding menus in the root view: a sort menu with four sort modes and a reset item,
 * and a file menu with four actions for the selected row. Each menu has a full-width left panel
 * that dismisses the menu when tapped and a right panel that holds the items. Opening and closing
 * work only by setting leftMargin. When closed, the left margin is 0 and the right panel is at
 * maxWidth, off screen. When open, the left margin is minus the menu width and the right panel is
 * at maxWidth minus the menu width. MoreMenuPreDrawListener measures the widths,
 * MoreMenuScrollTask animates between the two states, and MoreMenuClickListener handles the taps.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

public final class MoreMenu {
    private TextView modeOneText, modeTwoText, modeThreeText, modeFourText,
            resetText;
    private TextView fileItemOneText, fileItemTwoText, fileItemThreeText,
            fileItemFourText;
    private MoreMenuClickListener clickListener;
    View moreMenuView;
    View fileMenuView;
    /**
     * These hold the measured right-panel widths. MoreMenuPreDrawListener writes them, and
     * slidePanel and MoreMenuScrollTask read them.
     */
    int moreMenuMaxWidth = 0;
    int fileMenuMaxWidth = 0;
    int maxWidth;
    /**
     * measured becomes true after the first pre-draw measurement and never changes back.
     * pendingReposition matters only before that point.
     */
    boolean measured = false;
    /**
     * The value -1 means no sort item has been highlighted yet.
     */
    int selectedMode = -1;
    LinearLayout moreMenuPanel;
    LinearLayout moreMenuPanelRight;
    LinearLayout fileMenuPanel;
    LinearLayout fileMenuPanelRight;
    protected boolean pendingReposition = false;

    MainTabController2 owner;

    public MoreMenu(MainTabController2 mainTabController2, View view) {
        this.owner = mainTabController2;

        this.moreMenuView = view.findViewById(R.id.more);
        this.moreMenuPanel = (LinearLayout) this.moreMenuView
                .findViewById(R.id.layout);
        this.moreMenuPanelRight = (LinearLayout) this.moreMenuView
                .findViewById(R.id.layout_right);
        this.fileMenuView = view.findViewById(R.id.filelist_menu);
        this.fileMenuPanel = (LinearLayout) this.fileMenuView
                .findViewById(R.id.actionsheet_box);
        this.fileMenuPanelRight = (LinearLayout) this.fileMenuView
                .findViewById(R.id.actionsheet_right);

        this.clickListener = new MoreMenuClickListener(this);

        this.modeOneText = (TextView) this.moreMenuView
                .findViewById(R.id.action1);
        this.modeTwoText = (TextView) this.moreMenuView
                .findViewById(R.id.action2);
        this.modeThreeText = (TextView) this.moreMenuView
                .findViewById(R.id.action3);
        this.modeFourText = (TextView) this.moreMenuView
                .findViewById(R.id.action4);
        this.resetText = (TextView) this.moreMenuView
                .findViewById(R.id.reset_text);

        // Each right panel also gets the listener, but no branch matches its id, so a tap there
        // does nothing instead of falling through to the dismissing left panel.
        this.moreMenuPanel.setOnClickListener(this.clickListener);
        this.modeOneText.setOnClickListener(this.clickListener);
        this.modeTwoText.setOnClickListener(this.clickListener);
        this.modeThreeText.setOnClickListener(this.clickListener);
        this.modeFourText.setOnClickListener(this.clickListener);
        this.resetText.setOnClickListener(this.clickListener);
        this.moreMenuPanelRight.setOnClickListener(this.clickListener);

        this.fileItemOneText = (TextView) this.fileMenuView
                .findViewById(R.id.file_action1);
        this.fileItemTwoText = (TextView) this.fileMenuView
                .findViewById(R.id.file_action2);
        this.fileItemThreeText = (TextView) this.fileMenuView
                .findViewById(R.id.file_action3);
        this.fileItemFourText = (TextView) this.fileMenuView
                .findViewById(R.id.file_action4);

        this.fileMenuPanel.setOnClickListener(this.clickListener);
        this.fileMenuPanelRight.setOnClickListener(this.clickListener);

        this.fileItemOneText.setOnClickListener(this.clickListener);
        this.fileItemTwoText.setOnClickListener(this.clickListener);
        this.fileItemThreeText.setOnClickListener(this.clickListener);
        this.fileItemFourText.setOnClickListener(this.clickListener);
        this.moreMenuPanel.getViewTreeObserver().addOnPreDrawListener(
                new MoreMenuPreDrawListener(this));

        setSelectedMode(MainTabController2.getMode());
    }

    /**
     * This highlights the new item and then restores the previously selected item to normal. An
     * unknown mode returns before any change. newMode must differ from selectedMode, because with
     * equal values the second switch restores the item that was just highlighted.
     */
    final void setSelectedMode(int newMode) {
        switch (newMode) {
        case 1:
            styleItem(R.drawable.icon_az_highlight, R.color.highlight_blue,
                    this.modeOneText);
            break;
        case 2:
            styleItem(R.drawable.icon_za_highlight, R.color.highlight_blue,
                    this.modeTwoText);
            break;
        case 3:
            styleItem(R.drawable.downtotop_highlight, R.color.highlight_blue,
                    this.modeThreeText);
            break;
        case 4:
            styleItem(R.drawable.toptodown_highlight, R.color.highlight_blue,
                    this.modeFourText);
            break;
        default:
            return;
        }
        // Restore the normal look of the previously selected item
        switch (this.selectedMode) {
        case 1:
            styleItem(R.drawable.icon_az, R.color.text_white,
                    this.modeOneText);
            break;
        case 2:
            styleItem(R.drawable.icon_za, R.color.text_white,
                    this.modeTwoText);
            break;
        case 3:
            styleItem(R.drawable.downtotop, R.color.text_white,
                    this.modeThreeText);
            break;
        case 4:
            styleItem(R.drawable.toptodown, R.color.text_white,
                    this.modeFourText);
            break;
        }
        this.selectedMode = newMode;
    }

    private static void styleItem(int iconId, int colorId, TextView textView) {
        // Bounds have to be set explicitly because setCompoundDrawables draws with the drawable's
        // current bounds.
        Drawable iconDrawable = textView.getResources().getDrawable(iconId);
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
                iconDrawable.getMinimumHeight());
        textView.setCompoundDrawables(iconDrawable, null, null, null);
        textView.setTextColor(textView.getResources().getColor(colorId));
    }

    /**
     * This reapplies the open or closed position using the current maxWidth. For example, with
     * maxWidth 720 and width 300, a visible menu gets a left margin of -300 and a right margin of
     * 420, while a hidden menu gets 0 and 720.
     */
    private void slidePanel(int width, View view, LinearLayout leftPanel,
            LinearLayout rightPanel) {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftPanel
                .getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightPanel
                .getLayoutParams();
        leftParams.width = this.maxWidth;
        if (view.getVisibility() == 0) {
            leftParams.leftMargin = -width;
            rightParams.leftMargin = this.maxWidth - width;
        } else {
            leftParams.leftMargin = 0;
            rightParams.leftMargin = this.maxWidth;
        }
        rightPanel.setLayoutParams(rightParams);
        leftPanel.setLayoutParams(leftParams);
    }

    /**
     * This moves both panels back to the closed position without changing their widths.
     */
    private void resetPanel(LinearLayout leftPanel, LinearLayout rightPanel) {
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftPanel
                .getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightPanel
                .getLayoutParams();
        leftParams.leftMargin = 0;
        rightParams.leftMargin = this.maxWidth;
        rightPanel.setLayoutParams(rightParams);
        leftPanel.setLayoutParams(leftParams);
    }

    /**
     * The display width is read again because a rotation changes maxWidth, and both menus then
     * keep their open or closed state at the new width.
     */
    public final void onConfigurationChanged() {
        this.maxWidth = this.owner.getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        new StringBuilder("moremenu onConfigurationChanged MAX_WIDTH=")
                .append(this.moreMenuMaxWidth).append("width=")
                .append(this.maxWidth);
        ReaderFileUtils.doNothing();
        slidePanel(this.moreMenuMaxWidth, this.moreMenuView, this.moreMenuPanel,
                this.moreMenuPanelRight);
        slidePanel(this.fileMenuMaxWidth, this.fileMenuView, this.fileMenuPanel,
                this.fileMenuPanelRight);
    }

    /**
     * The overlay state is set to 1 before the menu appears. With animation, a scroll task slides
     * the panel in over five steps. Without it, the panel is only flagged, and the flag has an
     * effect only if the pre-draw measurement has not run yet.
     */
    public final void showMenu(boolean isFileMenu, boolean animate) {
        MainTabController.setOverlayState(1);
        if (isFileMenu) {
            this.fileMenuView.setVisibility(View.VISIBLE);
        } else {
            this.moreMenuView.setVisibility(View.VISIBLE);
        }
        if (animate) {
            new MoreMenuScrollTask(this).execute(-5);
        } else {
            this.pendingReposition = true;
        }
    }

    public final boolean dismissIfShowing() {
        if (this.fileMenuView.getVisibility() == 0
                || this.moreMenuView.getVisibility() == 0) {
            hideMenus();
            return true;
        }
        return false;
    }

    final void hideMenus() {
        if (this.fileMenuView.getVisibility() == 0) {
            // The menu is made invisible (4) instead of gone, and its panels are returned to the
            // closed position so that the next showMenu starts from there.
            this.fileMenuView.setVisibility(4);
            resetPanel(this.fileMenuPanel, this.fileMenuPanelRight);
        }
        if (this.moreMenuView.getVisibility() == 0) {
            this.moreMenuView.setVisibility(4);
            resetPanel(this.moreMenuPanel, this.moreMenuPanelRight);
        }
        // The overlay state is always cleared and any row highlight is removed, even when neither
        // menu was visible.
        MainTabController.setOverlayState(0);
        this.owner.clearItemHighlights();
    }
}
