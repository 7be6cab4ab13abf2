/*
 * Dismisses the first-open hint on the first finger-down (ACTION_DOWN) on it while the hint is
 * still showing. It clears the owner's flag, stores FirstOpen as false so the constructor does not
 * inflate the hint again, and hides the view.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderSettings;

final class FirstOpenTouchListener
  implements View.OnTouchListener
{
  final MainTabController owner;

  FirstOpenTouchListener(MainTabController paramMainTabController)
  {
    this.owner = paramMainTabController;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if ((paramMotionEvent.getAction() == 0) && (this.owner.showFirstOpenHint))
    {
      this.owner.showFirstOpenHint = false;
      SharedPreferences.Editor localEditor = ReaderSettings.getPrefs().edit();
      localEditor.putBoolean("FirstOpen", false);
      localEditor.commit();
      this.owner.rootView.findViewById(R.id.firstopen).setVisibility(4);
    }
    // Returning false leaves the touch unconsumed.
    return false;
  }
}
