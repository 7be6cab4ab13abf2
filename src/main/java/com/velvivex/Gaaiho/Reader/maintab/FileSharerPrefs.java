/*
 * Wires the Wi-Fi sharing and require-login checkboxes on a preference screen, showing the login
 * and shares entries only while Wi-Fi sharing is checked. Login state is kept in two stores:
 * ReaderSettings preferences hold the checkbox value, and the private "FileSharerService"
 * preferences hold RequireLogin, Username and Password. The constructor brings the two stores into
 * line on entry, onPreferenceChange reacts to the user's toggles, and updateFromPreferences
 * resyncs the widgets from a given SharedPreferences. Changes are announced with a local
 * broadcast, and the static loginPending and dialogOpen flags are shared with LoginDialog, which
 * clears them when it is dismissed.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.content.LocalBroadcastManager;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderSettings;

public final class FileSharerPrefs implements Preference.OnPreferenceChangeListener {
	private PreferenceActivity activity;
	private CheckBoxPreference loginPreference;
	private Preference sharePreference;
	/**
	 * Used by onPreferenceChange to send the change notice after each change it handles.
	 */
	private LocalBroadcastManager broadcaster;
	/**
	 * Set when onPreferenceChange opens a LoginDialog. It is static, so it outlives this object
	 * and lets a later constructor reopen the dialog in restore mode. LoginDialog.onDismiss clears
	 * it.
	 */
	public static boolean loginPending = false;
	/**
	 * Keeps the constructor from opening a second restored LoginDialog while one is already open;
	 * LoginDialog.onDismiss clears it.
	 */
	public static boolean dialogOpen = false;

	public FileSharerPrefs(PreferenceActivity activity) {
		this.activity = activity;

		PreferenceScreen prefs = activity.getPreferenceScreen();
		// The casts assume these keys name checkbox preferences on this screen.
		CheckBoxPreference wifiPreference = (CheckBoxPreference) prefs.findPreference(activity.getString(R.string.key_connect_wifi) 
				);
		loginPreference = (CheckBoxPreference) prefs.findPreference(activity.getString(R.string.key_require_login));
		sharePreference = prefs.findPreference(activity.getString(R.string.key_shares));

		// The shares preference gets no listener; onPreferenceChange handles only these two
		// checkboxes.
		wifiPreference.setOnPreferenceChangeListener(this);
		loginPreference.setOnPreferenceChangeListener(this);

		boolean wifiEnabled = wifiPreference.isChecked();
		// Removing the entries from the keyWiFiSetting category hides login and shares while Wi-Fi
		// sharing is off; updateFromPreferences and onPreferenceChange add them back.
		if (! wifiEnabled) {
			PreferenceCategory category = (PreferenceCategory) prefs.findPreference("keyWiFiSetting");
			category.removePreference(loginPreference);
			category.removePreference(sharePreference);
		}
		broadcaster = LocalBroadcastManager.getInstance(activity);
		
		// Bring the login preference in line with the saved login state
		SharedPreferences settings = ReaderSettings.getPrefs();
		// When the checkbox says login is required, the code either reopens an unfinished login
		// dialog or checks that the saved credentials are complete.
		if (settings.getBoolean(activity.getString(R.string.key_require_login), false)) {
			if (loginPending) {
				if (! dialogOpen) {
					dialogOpen = true;
					// restore true makes LoginDialog refill its fields from its static last-typed
					// values.
					new LoginDialog(activity, true);	
				}
			} else {
				SharedPreferences fsSettings = activity.getSharedPreferences("FileSharerService", Context.MODE_PRIVATE);
				boolean requireLogin = fsSettings.getBoolean("RequireLogin", false);
				String username = fsSettings.getString("Username", "");
				String password = fsSettings.getString("Password", "");
				// Any missing part counts as incomplete, for example RequireLogin true with an
				// empty password. Both stores are then reset to off, and a notice is broadcast so
				// listeners refresh.
				if (! requireLogin || username.length() <= 0 || password.length() <= 0) {
					// no complete login was saved
					SharedPreferences.Editor editor = fsSettings.edit();
					editor.putBoolean("RequireLogin", false);
					editor.putString("Username", "");
					editor.putString("Password", "");
					editor.commit();
					// force preference back to off
					SharedPreferences.Editor editor2 = settings.edit();
					editor2.putBoolean(activity.getString(R.string.key_require_login), false);			
					// commit writes synchronously, so the reset value is stored before the
					// broadcast goes out.
					editor2.commit();
					// send change notice
					Intent msgintent = new Intent();
					msgintent.setAction("com.velvivex.Gaaiho.Reader.maintab.Receiver");
					LocalBroadcastManager.getInstance(activity).sendBroadcast(msgintent);
				}
			}
		} else {
			// clean up any saved user info
			SharedPreferences fsSettings = activity.getSharedPreferences("FileSharerService", Context.MODE_PRIVATE);
			// With the checkbox off, stored credentials are wiped, but only when RequireLogin is
			// set.
			boolean requireLogin = fsSettings.getBoolean("RequireLogin", false);
			if (requireLogin) {
				SharedPreferences.Editor editor = fsSettings.edit();
				editor.putBoolean("RequireLogin", false);
				editor.putString("Username", "");
				editor.putString("Password", "");
				editor.commit();	
			}
		}
	}

	/**
	 * Re-reads the Wi-Fi and login values from the given preferences and applies them to the
	 * checkboxes, adding or removing login and shares to match. Wi-Fi defaults to true here and
	 * login to false. Nothing happens if the Wi-Fi preference is not on the screen.
	 */
	public void updateFromPreferences(SharedPreferences sharedPreferences) {
		PreferenceScreen prefs = activity.getPreferenceScreen();
		CheckBoxPreference wifiPreference = (CheckBoxPreference) prefs.findPreference(activity.getString(R.string.key_connect_wifi));
		if (wifiPreference != null) {
			boolean wifiEnabled = sharedPreferences.getBoolean(
					activity.getString(R.string.key_connect_wifi), true);
			wifiPreference.setChecked(wifiEnabled);
			PreferenceCategory category = (PreferenceCategory) prefs.findPreference("keyWiFiSetting");
			if (wifiEnabled) {
				category.addPreference(loginPreference);
				category.addPreference(sharePreference);
			} else {
				category.removePreference(loginPreference);
				category.removePreference(sharePreference);
			}
			boolean loginEnabled = sharedPreferences.getBoolean(
					activity.getString(R.string.key_require_login), false);
			// loginPreference is the field set in the constructor, so it is updated even while it
			// is removed from the category.
			loginPreference.setChecked(loginEnabled);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The two key checks run independently, and a change to any other key still reaches the
		// broadcast below.
		if (preference.getKey().equals(activity.getString(R.string.key_connect_wifi))) {
			PreferenceCategory category = (PreferenceCategory) activity.getPreferenceScreen().findPreference("keyWiFiSetting");
			Boolean wifiEnabled = (Boolean) newValue;
			if (wifiEnabled) {
				category.addPreference(loginPreference);
				category.addPreference(sharePreference);
			} else {
				category.removePreference(loginPreference);
				category.removePreference(sharePreference);
			}
			// Starts or stops the sharing service through MainViewActivity in step with the
			// checkbox.
			MainViewActivity.toggleFileSharingService(wifiEnabled);
		}
		if (preference.getKey().equals(activity.getString(R.string.key_require_login))) {
			Boolean loginEnabled = (Boolean) newValue;
			// Turning login on opens a fresh LoginDialog (restore false) and marks it pending.
			// Credentials are saved only when that dialog confirms, and its onDismiss turns the
			// checkbox back off if they are incomplete.
			if (loginEnabled) {
				new LoginDialog(activity, false);
				loginPending = true;
			} else {
				// clean up any saved user info
				SharedPreferences settings = activity.getSharedPreferences("FileSharerService", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("RequireLogin", false);
				editor.putString("Username", "");
				editor.putString("Password", "");
				editor.commit();
			}
		}
		// Sent for every change that reaches this method; returning true lets the preference keep
		// its new value.
		Intent intent = new Intent();
		intent.setAction("com.velvivex.Gaaiho.Reader.maintab.Receiver");
		broadcaster.sendBroadcast(intent);
		return true;
	}
}
