/*
 * Records the widths of the first five header labels, which updateTabHeader uses as scroll
 * offsets, then aligns the header on the current page.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.ViewTreeObserver;

final class ScrollInitPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
  final MainTabController owner;

  ScrollInitPreDrawListener(MainTabController paramMainTabController)
  {
    this.owner = paramMainTabController;
  }

  @Override
  public final boolean onPreDraw()
  {
    // Tab widths are known only once the header has been laid out.
    if (this.owner.tabWidth0 == 0)
    {
      this.owner.tabWidth0 = this.owner.tabOne.getWidth();
      this.owner.tabWidth1 = this.owner.tabTwo.getWidth();
      this.owner.tabWidth2 = this.owner.tabThree.getWidth();
      this.owner.tabWidth3 = this.owner.tabFour.getWidth();
      this.owner.tabWidth4 = this.owner.tabFive.getWidth();
      this.owner.tabSix.getWidth();
      this.owner.tabSeven.getWidth();
      this.owner.tabEight.getWidth();
      this.owner.tabNine.getWidth();
      this.owner.updateTabHeader(this.owner.pageFlipper.getCurrentPage(), 0.0F);
    }
    return true;
  }
}
