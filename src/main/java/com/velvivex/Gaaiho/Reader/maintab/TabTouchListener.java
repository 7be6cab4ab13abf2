/*
 * Gives instant highlight feedback on the header labels: a finger-down colours the touched label's
 * page, and lifting or cancelling restores the current page's colours.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class TabTouchListener
  implements View.OnTouchListener
{
  final MainTabController owner;

  TabTouchListener(MainTabController paramMainTabController)
  {
    this.owner = paramMainTabController;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    boolean bool = true;
    // ACTION_DOWN keeps bool true, ACTION_UP and ACTION_CANCEL set it false, and any other action
    // returns without changing colours.
    if (paramMotionEvent.getAction() != 0)
    {
      if ((paramMotionEvent.getAction() != 1) && (paramMotionEvent.getAction() != 3))
        return false;
      bool = false;
    }
    TextView localTextView = (TextView)paramView;
    if (bool)
    {
      // The label-to-page grouping matches TabClickListener, so the pressed colour previews the
      // page the click will open.
      if ((localTextView == this.owner.tabTwo) || (localTextView == this.owner.tabSix))
        this.owner.highlightTab(0);
      else if ((localTextView == this.owner.tabThree) || (localTextView == this.owner.tabSeven))
        this.owner.highlightTab(1);
      else if ((localTextView == this.owner.tabFour) || (localTextView == this.owner.tabEight))
        this.owner.highlightTab(2);
      else if ((localTextView == this.owner.tabOne) || (localTextView == this.owner.tabFive) || (localTextView == this.owner.tabNine))
        this.owner.highlightTab(3);
    }
    else
      this.owner.highlightTab(this.owner.pageFlipper.getCurrentPage());
    // Returning false lets the view's own touch handling run, so TabClickListener still receives
    // the click.
    return false;
  }
}
