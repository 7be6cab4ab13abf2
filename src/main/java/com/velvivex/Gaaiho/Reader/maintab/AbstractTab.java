/*
 * Base for a page in the main tab pager. It inflates an empty LinearLayout container that holds at
 * most one child view, and it listens to both the tab controller and the host activity. The
 * constructor registers with both, and onHostDestroy removes both registrations. Subclasses
 * override the empty pause, resume and configuration hooks, and getPageIndex finds the container
 * among the flipper's pages.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.gviewpager.PageFlipper;

public class AbstractTab implements MainTabObserver, TabPageCallbacks
{
  protected Context context;
  protected LinearLayout container; //starting container for tab UI
  protected View childView; //added child view
  protected MainTabController tabController; //parent tab controller
  protected MainViewActivity activity;

  protected PageFlipper pageFlipper;

  public AbstractTab(MainTabController tc, MainViewActivity act)
  {
    activity = act;
    context = tc.getRootView().getContext();

    tabController = tc;
    pageFlipper = tabController.getPageFlipper();

    tabController.addListener((MainTabObserver)this);

    final MainViewActivity owner = activity;
    owner.addListener(this);

    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated with no parent, so nothing is attached yet; the flipper page that getPageIndex
    // looks for must be this same object.
    container = (LinearLayout)inflater.inflate(R.layout.basepagerview, null);
  }

  public final View getContainer()
  {
    return container;
  }

  public final void setChild(View child)
  {
    if(childView == null && child != null) //only one child view at a time
    {
      // A second call while a child is present is ignored rather than replacing it, so call
      // removeChild first.
      child.setLayoutParams(
        new LinearLayout.LayoutParams(
         ViewGroup.LayoutParams.FILL_PARENT,
         ViewGroup.LayoutParams.FILL_PARENT
      ));
      container.addView(child);
      childView = child;
    }
  }

  @Override
  public void onHostPause(boolean finishing)
  {
  }

  @Override
  public void onHostConfigurationChanged()
  {
  }

  @Override
  public void onHostDestroy()
  {
    tabController.removeListener(this);

    activity.removeListener(this);
  }

  @Override
  public void onHostResume()
  {
  }

  public final void removeChild()
  {
    if(childView != null)
    {
      container.removeView(childView);
      childView = null;
    }
  }

  /**
   * Position of this tab's page in the flipper.
   */
  public final int getPageIndex()
  {
    int i = 0;
    // Compares references, starting at page 0; the container must be one of the flipper's pages
    // for the loop to end.
    while(pageFlipper.getPageView(i) != container)
      i++;
    return i;
  }

  public final MainViewActivity getActivity()
  {
    return activity;
  }
}
