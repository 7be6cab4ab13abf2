/*
 * Routes taps on the tab's toolbar buttons to the owning MainTabController2 by switching on the
 * clicked view's id. Depending on the button, it enters selection mode, opens the tab overlay or
 * the sort menu, leaves selection mode, or resets the shared data store and adapter.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class MainTabClickListener implements View.OnClickListener {
    final MainTabController2 owner;

    public MainTabClickListener(MainTabController2 mainTabController2) {
        this.owner = mainTabController2;
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.tool_one) {
            // This enters select mode the way switchMode(2) does, but it animates the edit toolbar
            // in and does not call onDialogResult. fileAnimator child 1 is the edit top bar, and
            // collapseSelection switches back to child 0.
            this.owner.setContentState(ViewState.EDIT);
            this.owner.fileAnimator.setDisplayedChild(1);
            this.owner.sliderController.show(false, true);
            int[] countInfo = this.owner.actionController.countEntries();
            EditToolbar editToolbar = this.owner.sliderController;
            int i = countInfo[0];
            // The toolbar receives the first count and whether both counts are equal. For example,
            // {3, 3} gives updateState(3, true).
            boolean z = countInfo[1] == countInfo[0];
            editToolbar.updateState(i, z);
            this.owner.tabController.setScrollable(true);
        } else if (resId == R.id.tool_two) {
            this.owner.tabController.showOverlay(this.owner.activity, true, false);
        } else if (resId == R.id.tool_three) {
            this.owner.moreMenu.showMenu(false, true);
            // Clearing the flag here makes a later switchMode(1) open the sort menu instead of the
            // file menu.
            MainTabController2.itemSelected = false;
        } else if (resId == R.id.back_button) {
            this.owner.collapseSelection();
        } else if (resId == R.id.tool_four) {
            // This matches resetData except that it neither sets
            // MainTabController.autoLoadDisabled back to false nor forces the list state.
            MainTabController2.dataStore.reset();
            MainTabController2.fileListAdapter.clearItems();
            if (MainTabController2.dataStore.isLoaded()) {
                this.owner.showEmptyState();
            }
        }
    }
}
