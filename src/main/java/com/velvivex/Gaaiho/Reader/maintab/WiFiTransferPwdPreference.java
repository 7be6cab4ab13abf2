/*
 * Preference whose click opens a LoginDialog on its context and then sets the shared
 * FileSharerPrefs.loginPending flag.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class WiFiTransferPwdPreference extends Preference
{
  public WiFiTransferPwdPreference(Context context)
  {
    super(context);
  }

  public WiFiTransferPwdPreference(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public WiFiTransferPwdPreference(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onClick()
  {
    new LoginDialog(getContext(), false);

    FileSharerPrefs.loginPending = true;
  }
}
