/*
 * Embeds SettingsActivity inside this activity. A LocalActivityManager starts it under the id
 * doc.set, and the started window's decor view is added to wrapper_container, filling both
 * dimensions. onDestroy passes destruction on to the hosted activity.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

public class SettingsWrapActivity extends Activity
{
  protected LinearLayout container;

  LocalActivityManager mgr;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.settings_activity_wrap);

    container = (LinearLayout) findViewById(R.id.wrapper_container);

    // true selects single mode, which keeps at most one embedded activity resumed.
    mgr = new LocalActivityManager(this, true);
    // The manager has to be created before it can start an activity; null means no saved state is
    // restored for the child.
    mgr.dispatchCreate(null);

    Intent intent;
    Window w;
    View v;

    intent = new Intent(
      this, //Context
      SettingsActivity.class
    );

    w = mgr.startActivity("doc.set", intent);

    v = w.getDecorView();

    v.setLayoutParams(
      new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT
      )
    );
    container.addView(v);
  }

  @Override
  protected void onPause()
  {
    ReaderFileUtils.doNothing();

    super.onPause();
  }

  @Override
  protected void onResume()
  {
    ReaderFileUtils.doNothing();

    super.onResume();
  }

  @Override
  protected void onDestroy()
  {
    // The hosted SettingsActivity is destroyed too, so it drops its receiver.
    mgr.dispatchDestroy(isFinishing());

    super.onDestroy();
  }
}
