/*
 * Dispatches taps inside MoreMenu by view id. Taps on the left panels close the menus. The four
 * sort items change the shared sort mode and the highlight. The reset item reloads the data. The
 * four file items run the matching action on the selected row. Every branch finishes by closing
 * the menus.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class MoreMenuClickListener implements View.OnClickListener {
    final MoreMenu menu;

    public MoreMenuClickListener(MoreMenu moreMenu) {
        this.menu = moreMenu;
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        if (resId == R.id.layout) {
            this.menu.hideMenus();
        } else if (resId == R.id.actionsheet_box) {
            this.menu.hideMenus();
        } else if (resId == R.id.action1) {
            // Choosing the mode that is already active only closes the menu, which also satisfies
            // setSelectedMode's rule that the new mode must differ from the current one.
            if (this.menu.selectedMode != 1) {
                MainTabController2.setPrimaryMode(true);
                this.menu.setSelectedMode(1);
            }
            this.menu.hideMenus();
        } else if (resId == R.id.action2) {
            if (this.menu.selectedMode != 2) {
                MainTabController2.setPrimaryMode(false);
                this.menu.setSelectedMode(MainTabController2.getMode());
            }
            this.menu.hideMenus();
        } else if (resId == R.id.action3) {
            if (this.menu.selectedMode != 3) {
                MainTabController2.setSecondaryMode(true);
                this.menu.setSelectedMode(MainTabController2.getMode());
            }
            this.menu.hideMenus();
        } else if (resId == R.id.action4) {
            if (this.menu.selectedMode != 4) {
                MainTabController2.setSecondaryMode(false);
                this.menu.setSelectedMode(MainTabController2.getMode());
            }
            this.menu.hideMenus();
        } else if (resId == R.id.reset_text) {
            // The data is reset before the menu is closed. hideMenus also clears the row
            // highlight.
            this.menu.owner.resetData();
            this.menu.hideMenus();
        } else if (resId == R.id.file_action1) {
            this.menu.owner.performFirstAction();
            this.menu.hideMenus();
            // The overlay is set to 3 after hideMenus, because hideMenus sets it to 0 and would
            // overwrite an earlier value. The third file action leaves it at 0.
            MainTabController.setOverlayState(3);
        } else if (resId == R.id.file_action2) {
            this.menu.owner.performSecondAction();
            this.menu.hideMenus();
            MainTabController.setOverlayState(3);
        } else if (resId == R.id.file_action3) {
            this.menu.owner.performThirdAction();
            this.menu.hideMenus();
        } else if (resId == R.id.file_action4) {
            this.menu.owner.performFourthAction();
            this.menu.hideMenus();
            MainTabController.setOverlayState(3);
        }
    }
}
