/*
 * Preference screen for the network sharing settings, built from R.xml.netset with the dialog list
 * background, no dividers and 12-pixel padding. applyPreferences hands the stored preferences to a
 * FileSharerPrefs helper that exists only after onCreate.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.ReaderSettings;

public class NetSetActivity extends PreferenceActivity
{
  private NetDocsTab backListener;

  private FileSharerPrefs prefsHelper;

  public final void applyPreferences()
  {
    SharedPreferences prefs;

    prefs = ReaderSettings.getPrefs();

    prefsHelper.updateFromPreferences(prefs);
  }

  public final void setBackListener(NetDocsTab listener)
  {
    backListener = listener;
  }

  @Override
  public void onBackPressed()
  {
    // Back goes only to the NetDocsTab set by setBackListener. Super is not called, so back never
    // closes this activity directly, and with no listener set it does nothing.
    if(backListener != null)
      backListener.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.netset);

    ListView lv = getListView();

    lv.setBackgroundResource(R.color.alertdialog_listbackground);

    lv.setCacheColorHint(lv.getContext().getResources().getColor(R.color.alertdialog_listbackground));

    lv.setDividerHeight(0);

    lv.setPadding(12, 12, 12, 12);

    prefsHelper = new FileSharerPrefs(this);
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
}
