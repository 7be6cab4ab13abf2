/*
 * Main settings screen, built from R.xml.settings with two highlight-form categories removed and
 * the About entry wired to open AboutActivity. onCreate also registers a SettingsChangeReceiver on
 * a LocalBroadcastManager for one app-local action. Every unregister path goes through
 * unregisterReceiver, which nulls the field so later calls do nothing. applyPreferences passes the
 * stored preferences to a FileSharerPrefs helper created in onCreate, so it needs onCreate to have
 * run.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.velvivex.Gaaiho.Reader.AboutActivity;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.ReaderSettings;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener
{
  private LocalBroadcastManager broadcastManager;
  /**
   * Non-null exactly while registered; both unregisterReceiver and the registration in onCreate
   * check this.
   */
  private SettingsChangeReceiver receiver = null;

  private FileSharerPrefs prefsHelper;

  private void unregisterReceiver()
  {
    if(receiver != null)
    {
      broadcastManager.unregisterReceiver(receiver);
      receiver = null;
    }
  }

  public final void resetAndUnregister()
  {
    // The flag is static, so clearing it affects every FileSharerPrefs user, not just this
    // activity's helper.
    FileSharerPrefs.dialogOpen = false;

    unregisterReceiver();
  }

  public final void unregisterReceiverIf(boolean doOptionally)
  {
    if(doOptionally)
      unregisterReceiver();
  }

  public final void applyPreferences()
  {
    SharedPreferences prefs;

    prefs = ReaderSettings.getPrefs();

    prefsHelper.updateFromPreferences(prefs);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.settings);

    getWindow().getDecorView().setBackgroundResource(R.color.alertdialog_listbackground);
    ListView lv = getListView();

    lv.setBackgroundResource(R.color.alertdialog_listbackground);

    // The cache color hint matches the background so the list does not draw a different color
    // behind its rows while scrolling.
    lv.setCacheColorHint(lv.getContext().getResources().getColor(R.color.alertdialog_listbackground));

    lv.setDividerHeight(0);

    lv.setPadding(12, 12, 12, 12);

    PreferenceScreen ps;

    ps = getPreferenceScreen();

    prefsHelper = new FileSharerPrefs(this);

    final Preference prefAbout = (Preference)ps.findPreference("keyAbout");
    prefAbout.setOnPreferenceClickListener(this);

    final PreferenceCategory prefCatHighlightForm = (PreferenceCategory)ps.findPreference("keyHighlightFormCat");
    // Both categories are defined in the XML but are never shown on this screen.
    ps.removePreference(prefCatHighlightForm);

    final PreferenceCategory prefCatHighlightFormSpace = (PreferenceCategory)ps.findPreference("keyHighlightFormCatSpace");
    ps.removePreference(prefCatHighlightFormSpace);

    // Keeps a single registration per activity. The receiver stays registered until
    // resetAndUnregister or unregisterReceiverIf(true) runs, or the activity is destroyed.
    if(receiver == null)
    {
      broadcastManager = LocalBroadcastManager.getInstance(this);
      receiver = new SettingsChangeReceiver(this);
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.velvivex.Gaaiho.Reader.maintab.Receiver");
      broadcastManager.registerReceiver(receiver, filter);
    }
  }

  @Override
  protected void onPause()
  {
    ReaderFileUtils.doNothing();

    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    // Does nothing if resetAndUnregister or unregisterReceiverIf(true) already ran.
    unregisterReceiver();

    super.onDestroy();
  }

  @Override
  public boolean onPreferenceClick(Preference preference)
  {
    boolean b;

    b = false;

    String s;

    s = preference.getKey();

    // Only the About entry has this activity as its click listener. Returning true marks the click
    // handled; false lets the default handling run.
    if(s.equals("keyAbout"))
    {
      Intent intent = new Intent(
        this, //Context
        AboutActivity.class
      );
      startActivity(intent);
      b = true;
    }

    return b;
  }

  @Override
  protected void onResume()
  {
    ReaderFileUtils.doNothing();

    super.onResume();
  }
}
