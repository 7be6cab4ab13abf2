/*
 * Hosts SettingsActivity inside the tab via a LocalActivityManager. embedSettings starts the
 * activity under the id "doc.set" and shows its decor view as the tab's content. Host pause,
 * resume and destroy are forwarded to that activity. On resume, a pending refresh resets it,
 * embeds it again and clears the flag. embedSettings must run before any host callback, since they
 * use settingsActivity.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.View;
import android.view.Window;

public final class SettingsTab extends AbstractTab
{
	private LocalActivityManager activityManager;
	private SettingsActivity settingsActivity;
	
	/**
	 * Static flag consumed by onHostResume: while true, the next resume rebuilds the embedded
	 * settings page.
	 */
	public static boolean pendingRefresh = false;
	
	public SettingsTab(MainTabController listener, MainViewActivity controller)
	{
		super(listener, controller);
	}
	
	public final void embedSettings(LocalActivityManager lam)
	{
		activityManager = lam;
        
		final Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Window w = lam.startActivity("doc.set", intent);
        View window = w.getDecorView();
		// The old child is removed first so a re-embed replaces the previous window instead of
		// adding a second one.
		removeChild();
		setChild(window);
        settingsActivity = (SettingsActivity) lam.getActivity("doc.set");
	}
	
	@Override
	public final void onHostPause(boolean finishing)
	{
		settingsActivity.unregisterReceiverIf(finishing);
	}
	
	// Rebuild the embedded settings page when a refresh is pending.
	@Override
	public final void onHostResume()
	{
		if (pendingRefresh)
		{
			settingsActivity.resetAndUnregister();
			
	        embedSettings(activityManager);
	        pendingRefresh = false;
		}
	}
	
	@Override	
	public final void onHostDestroy()
	{
		settingsActivity.resetAndUnregister();
	}
}
