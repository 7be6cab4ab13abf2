/*
 * Applies search results on the thread that owns this Handler. Messages tagged with an older
 * data-store generation are dropped, what 1 adds a List of items to the shared search adapter, and
 * what 2 redraws the owner's list view.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ListRefreshHandler extends Handler
{
  final MainSearchPanel owner;

  private ListRefreshHandler(MainSearchPanel owner)
  {
    super();

    this.owner = owner;
  }

  ListRefreshHandler(MainSearchPanel owner, byte unused)
  {
    this(owner);
  }

  @Override
  public final void handleMessage(Message msg)
  {
    //ignore messages that belong to an outdated request
    if(msg.arg1 != MainTabController2.dataStore.getGeneration())
      return;

    switch(msg.what)
    {
    case 1:
      if(msg.obj != null && msg.obj instanceof List)
      {
        List l = (List)msg.obj;

        MainSearchPanel.searchAdapter.addItems(l);
      }

      break;

    case 2:
      owner.listView.invalidateViews();
      break;
    }

    super.handleMessage(msg);
  }
}
