/*
 * Moves the flipper to the page owned by a tapped header label. Taps are ignored while the flipper
 * is locked or when that page is already current.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.View;

import com.velvivex.Gaaiho.Reader.R;

final class TabClickListener
  implements View.OnClickListener
{
  final MainTabController owner;

  public TabClickListener(MainTabController paramMainTabController)
  {
    this.owner = paramMainTabController;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (!this.owner.pageFlipper.isLocked())
    {
      int i = paramView.getId();
      // Labels One, Five and Nine open page 3; Two and Six page 0; Three and Seven page 1; Four
      // and Eight page 2.
      if ((i == R.id.tabOne) || (i == R.id.tabFive) || (i == R.id.tabNine))
      {
        if (this.owner.pageFlipper.getCurrentPage() != 3)
        {
          // The flipper is first placed on the page before the target (3 before 0) with both flags
          // false, then moved to the target with the first flag set, so the move always starts one
          // page away.
          this.owner.selectPage(2, false, false);
          this.owner.selectPage(3, true, false);
        }
      }
      else if ((i == R.id.tabTwo) || (i == R.id.tabSix))
      {
        if (this.owner.pageFlipper.getCurrentPage() != 0)
        {
          this.owner.selectPage(3, false, false);
          this.owner.selectPage(0, true, false);
        }
      }
      else if ((i == R.id.tabThree) || (i == R.id.tabSeven))
      {
        if (this.owner.pageFlipper.getCurrentPage() != 1)
        {
          this.owner.selectPage(0, false, false);
          this.owner.selectPage(1, true, false);
        }
      }
      else if ((i == R.id.tabFour) || (i == R.id.tabEight))
      {
        if (this.owner.pageFlipper.getCurrentPage() != 2)
        {
          this.owner.selectPage(1, false, false);
          this.owner.selectPage(2, true, false);
        }
      }
    }
  }
}
