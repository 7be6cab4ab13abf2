/*
 * Relays PageFlipper callbacks to MainTabController. Each scroll step and each settled page is
 * pushed into updateTabHeader so the header follows the pages, and once the controller is
 * initialized the settled page is remembered in MainViewActivity.initialMode.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.util.ArrayList;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.gviewpager.OnPageChangeCallback;

public final class PageFlipListener
  implements OnPageChangeCallback
{
  final MainTabController owner;

  public PageFlipListener(MainTabController paramMainTabController)
  {
    this.owner = paramMainTabController;
  }

  @Override
  public final void onPageStart()
  {
    ArrayList localArrayList = this.owner.getListeners();
    for (int i = 0; i < localArrayList.size(); i++)
      localArrayList.get(i);
    new StringBuilder("MainPageFlipper currentpage ").append(this.owner.getCurrentPage());
    ReaderFileUtils.doNothing();
  }

  @Override
  public final void onPageSelected(int paramInt)
  {
    this.owner.pageFlipper.resetSpeed();
    ArrayList localArrayList = this.owner.getListeners();
    for (int i = 0; i < localArrayList.size(); i++)
      localArrayList.get(i);
    // Offset 0 aligns the header exactly on the selected page's label and highlights it.
    this.owner.updateTabHeader(paramInt, 0.0F);
    // Until TabStatePreDrawListener sets initialized on the first draw, selections leave
    // initialMode alone, so the mode it reads to choose the start page is not overwritten. Page
    // indices follow the order in which the pages were added.
    if (this.owner.initialized)
    {
      switch (paramInt)
      {
      case 0:
        MainViewActivity.initialMode = TabMode.HOME;
        break;
      case 1:
        MainViewActivity.initialMode = TabMode.BOOK;
        break;
      case 2:
        MainViewActivity.initialMode = TabMode.LIBRARY;
        break;
      case 3:
        MainViewActivity.initialMode = TabMode.WEB;
        break;
      default:
        break;
      }
    }
  }

  @Override
  public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
    new StringBuilder("MainPageFlipper position ").append(paramInt1).append(" offset ").append(paramFloat).append(" pixel ").append(paramInt2);
    ReaderFileUtils.doNothing();
    this.owner.updateTabHeader(paramInt1, paramFloat);
    // Any page scroll also dismisses the first-open hint; the call does nothing once the hint is
    // gone.
    this.owner.dismissFirstOpenHint();
  }

  @Override
  public final void onPageScrollStateChanged(int paramInt)
  {
    switch (paramInt)
    {
    default:
      return;
    case 0:
      ReaderFileUtils.doNothing();
      return;
    case 1:
      ReaderFileUtils.doNothing();
      return;
    case 2:
      ReaderFileUtils.doNothing();
    }
  }
}
