/*
 * Broadcast receiver that has the owning SettingsActivity reapply its preferences on each intent,
 * whatever its contents.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsChangeReceiver extends BroadcastReceiver
{
	final SettingsActivity activity;
	
	SettingsChangeReceiver(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		activity.applyPreferences();
	}
}
