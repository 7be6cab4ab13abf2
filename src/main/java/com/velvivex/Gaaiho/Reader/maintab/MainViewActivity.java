/*
 * Hosts the main tab pager and passes its lifecycle events to registered TabPageCallbacks
 * listeners, each dispatch running over a copy of the list. onCreate builds the MainTabController
 * on the page_flipper view, publishes itself in the static instance and starts or stops the file
 * sharing service from a saved preference. The controller gets the first chance at back and search
 * keys, and a child result of RESULT_OK or 1001 on request 1 closes this activity too.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.ReaderSettings;

import java.util.ArrayList;

public class MainViewActivity extends Activity
{
  /**
   * Longer side of the display in pixels, measured by the first onCreate only and kept for later
   * instances; 480x800 gives 800.
   */
  public static int screenSize = 0;

  public static int initialMode = TabMode.NONE;

  private MainTabController controller;

  private ArrayList listeners = new ArrayList(); //interested parties to receive activity events

  /**
   * Most recently created instance, used by toggleFileSharingService as its Context; null before
   * the first onCreate and after the current one is destroyed.
   */
  public static MainViewActivity instance;

  /**
   * Callbacks run over a copy so that a listener can remove itself during dispatch without
   * shifting the loop's indices. AbstractTab.onHostDestroy does this.
   */
  private ArrayList copyListeners()
  {
    return new ArrayList(listeners);
  }

  /**
   * Does nothing when no instance exists. The intent names the service by package and action, so
   * the same intent both starts and stops it.
   */
  public static void toggleFileSharingService(boolean doStart)
  {
    if(instance != null)
    {
      Intent intent;
      intent = new Intent();
      intent.setPackage("com.velvivex.Gaaiho.Reader");
      intent.setAction("com.velvivex.Gaaiho.Reader.netdocs.filesharer.IFileSharingService");

      if(doStart)
        instance.startService(intent); //start the file sharing service
      else
        instance.stopService(intent); //stop
    }
  }

  @Override
  public void finishFromChild(Activity child)
  {
    // Result 1001 reaches whoever started this activity, and onActivityResult here finishes on
    // that code for request 1, so the finish passes up from activity to activity.
    setResult(1001);

    super.finishFromChild(child);
  }

  /**
   * fileName must not be null. For example, "a:b" gives true, and "report.pdf" gives true with
   * checkDot and false without it.
   */
  public static boolean containsInvalidChars(String fileName, boolean checkDot)
  {
    //check for invalid chars in file name
    if (fileName.indexOf("/") != -1 ||
        fileName.indexOf("\\") != -1 ||
        fileName.indexOf(":") != -1 ||
        fileName.indexOf("*") != -1 ||
        fileName.indexOf("?") != -1 ||
        fileName.indexOf("\"") != -1 ||
        fileName.indexOf("<") != -1 ||
        fileName.indexOf(">") != -1 ||
        fileName.indexOf("|") != -1 ||
        (checkDot && fileName.indexOf(".") != -1))
    {
      //invalid file name

      return true;
    }

    //valid file name
    return false;
  }

  public final void addListener(TabPageCallbacks listener)
  {
    // There is no duplicate check, so a listener added twice gets each event twice; removeListener
    // drops one entry per call.
    listeners.add(listener);
  }

  public final void removeListener(TabPageCallbacks listener)
  {
    listeners.remove(listener);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    ReaderFileUtils.doNothing();

    super.onActivityResult(requestCode, resultCode, data);

    int i;

    ArrayList listeners = copyListeners();
    for(i=0;i<listeners.size();i++)
    {
      listeners.get(i);
    }

    // Only request 1 is handled; any other request or result code leaves this activity open.
    switch(requestCode)
    {
    case 1:
      switch(resultCode)
      {
      case RESULT_OK:
        finish();
        break;
      case 1001:
        finish();
        break;
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    ReaderFileUtils.doNothing();

    // handleBack returning true means the controller used the press; otherwise result 101 goes to
    // the caller and this activity closes.
    if(!controller.handleBack())
    {
      setResult(101, new Intent());
      finish();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    ArrayList listeners = copyListeners();
    for(int i=0;i<listeners.size();i++)
    {
      TabPageCallbacks listener = (TabPageCallbacks)listeners.get(i);

      listener.onHostConfigurationChanged();
    }

    controller.reloadCurrentPage();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    new StringBuilder("MainViewActivity onCreate, task id=").append(getTaskId()).append(" ....................");

    ReaderFileUtils.doNothing();

    super.onCreate(savedInstanceState);

    if(screenSize == 0)
    {
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      screenSize = Math.max(dm.widthPixels, dm.heightPixels);
    }

    setContentView(R.layout.file_explorer_pager);

    controller = new MainTabController(this, findViewById(R.id.page_flipper));

    // The service is stopped through the previous instance before instance is replaced. The call
    // below then starts or stops it through this instance according to the saved setting, which
    // defaults to off.
    if(instance != null)
    {
      //stop the service started by the previous instance
      toggleFileSharingService(false);
    }
    instance = this;

    //start or stop the service according to the saved preference
    toggleFileSharingService(
      instance != null &&
      ReaderSettings.getPrefs().getBoolean(instance.getString(R.string.IDS_SETTING_KEY_ENABLE_BAR), false)
    );
  }

  @Override
  protected void onDestroy()
  {
    ReaderFileUtils.doNothing();

    super.onDestroy();

    int i;

    ArrayList listeners = copyListeners();
    for(i=0;i<listeners.size();i++)
    {
      TabPageCallbacks listener = (TabPageCallbacks)listeners.get(i);

      listener.onHostDestroy();
    }

    // A newer instance may already have set instance in its onCreate before this one is destroyed,
    // so it is cleared only while it still points here.
    if(instance == this)
      instance = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean b = false;

    switch(keyCode)
    {
    case KeyEvent.KEYCODE_SEARCH:
      // Only the first key-down of a press goes to the controller; repeats and keys it does not
      // consume fall through to the default handling.
      if(event.getRepeatCount() == 0)
      {
        b = controller.handleMainMenu();
      }
      break;
    }

    if(!b)
      b = super.onKeyDown(keyCode, event);

    return b;
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    ReaderFileUtils.doNothing();

    super.onNewIntent(intent);
  }

  @Override
  protected void onPause()
  {
    ReaderFileUtils.doNothing();

    super.onPause();

    int i;

    final boolean isFinished = isFinishing();

    ArrayList listeners = copyListeners();
    for(i=0;i<listeners.size();i++)
    {
      TabPageCallbacks listener = (TabPageCallbacks)listeners.get(i);

      listener.onHostPause(isFinished);
    }
  }

  @Override
  protected void onResume()
  {
    ReaderFileUtils.doNothing();

    super.onResume();

    if(GaaihoViewerActivity.finishMainView == true)
    {
      // The flag is cleared before finishing so the next instance does not close itself as well;
      // in this case listeners get no resume call.
      GaaihoViewerActivity.finishMainView = false;

      finish();
    }
    else
    {
      int i;

      ArrayList listeners = copyListeners();
      for(i=0;i<listeners.size();i++)
      {
        TabPageCallbacks listener = (TabPageCallbacks)listeners.get(i);

        listener.onHostResume();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    ArrayList listeners = copyListeners();
    for(int i=0;i<listeners.size();i++)
    {
      listeners.get(i);
    }
  }

  public final void openViewer(String mode)
  {
    Intent intent;

    intent = new Intent(this, GaaihoViewerActivity.class);

    intent.putExtra("FileExplorerReturnData", mode);

    startActivity(intent);
  }
}
