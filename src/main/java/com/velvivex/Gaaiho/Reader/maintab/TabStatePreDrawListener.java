/*
 * Finishes MainTabController's start-up on its first pre-draw. It settles
 * MainViewActivity.initialMode, selects the matching page and passes overlayState to that page's
 * panel.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.ViewTreeObserver;

final class TabStatePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final MainTabController owner;

  TabStatePreDrawListener(MainTabController paramMainTabController) {
    this.owner = paramMainTabController;
  }

  // Picks the start page once, on the first draw.
  @Override
  public final boolean onPreDraw() {
    // initialized is set before selectPage so that PageFlipListener writes the chosen page back
    // into initialMode.
    if (!this.owner.initialized) {
      this.owner.initialized = true;
      // With no saved mode, the book page is chosen when it has recent files, otherwise home.
      if (MainViewActivity.initialMode == TabMode.NONE) {
        if (this.owner.bookPanel.hasRecentFiles())
          MainViewActivity.initialMode = TabMode.BOOK;
        else
          MainViewActivity.initialMode = TabMode.HOME;
      }
      if (MainViewActivity.initialMode == TabMode.HOME)
        this.owner.selectPage(0, false, false);
      else if (MainViewActivity.initialMode == TabMode.BOOK)
        this.owner.selectPage(1, false, false);
      else if (MainViewActivity.initialMode == TabMode.LIBRARY)
        this.owner.selectPage(2, false, false);
      else if (MainViewActivity.initialMode == TabMode.WEB)
        this.owner.selectPage(3, false, false);
      // Only the home and book panels receive the stored overlay state; the library panel is told
      // whether it is the active page.
      if (MainViewActivity.initialMode == TabMode.HOME)
        this.owner.homePanel.switchMode(MainTabController.overlayState);
      else if (MainViewActivity.initialMode == TabMode.BOOK)
        this.owner.bookPanel.handleAction(MainTabController.overlayState);
      NetDocsTab localNetDocsTab = this.owner.libraryPanel;
      localNetDocsTab.onActivated(MainViewActivity.initialMode == TabMode.LIBRARY);
      if (!MainTabController.autoLoadDisabled)
        this.owner.homePanel.resetData();
    }
    return true;
  }
}
