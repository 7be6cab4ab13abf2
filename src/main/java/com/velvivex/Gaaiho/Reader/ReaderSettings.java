/*
 * Static access to reader preferences stored in the app's default SharedPreferences, plus helpers
 * that apply a 0–255 brightness level to a window. Every getter opens the preferences again, so it
 * sees the latest commit. Every setter writes with commit, which saves synchronously before
 * returning. Brightness uses a 0–255 scale, with -1 meaning there is no stored custom value or no
 * system setting.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public final class ReaderSettings {
	/**
	 * Default locations, public and non-final, so other code can reassign them.
	 */
	public static String filesPath = "/mnt/sdcard/GaaihoPDF/files";
	public static String tmpPath = "/data/data/com.velvivex.Gaaiho.Reader/tmp";
	public static String documentsPath = "/mnt/sdcard/GaaihoPDF/files";
	
	public static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(GaaihoApp.getAppContext());
	}
	
	/**
	 * The keys for the extra options come from string resources. Options one and two default to
	 * false, and options three to five default to true.
	 */
	public static boolean isExtraOptionOne() 
	{
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean(GaaihoApp.getAppContext().getString(R.string.extra_option_par1), false);
	}
	
	public static boolean isExtraOptionTwo() 
	{
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean(GaaihoApp.getAppContext().getString(R.string.extra_option_par2), false);
	}
	
	public static boolean isExtraOptionThree() 
	{
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean(GaaihoApp.getAppContext().getString(R.string.extra_option_par3), true);
	}
	
	public static boolean isExtraOptionFour() 
	{
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean(GaaihoApp.getAppContext().getString(R.string.extra_option_par4), true);
	}
	
	public static boolean isExtraOptionFive() 
	{
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean(GaaihoApp.getAppContext().getString(R.string.extra_option_par5), true);
	}
	
	public static boolean isNightMode() {
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean("NightMode", false);
	}

	public static void setNightMode(boolean nightmode) {
		PreferenceManager
				.getDefaultSharedPreferences(GaaihoApp.getAppContext()).edit()
				.putBoolean("NightMode", nightmode).commit();
	}
	
	public static boolean isUseSystemBrightness() {
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getBoolean("useSystemBrightness", true);
	}

	public static void setUseSystemBrightness(boolean systemBrightness) {
		PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).edit().putBoolean("useSystemBrightness", systemBrightness).commit();
	}

	public static int getCustomBrightness() {
		return PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).getInt("customBrightness", -1);
	}
	
	/**
	 * Returns the system setting scaled to 0–255, or -1 when the setting is absent. Values of zero
	 * or below are returned unscaled.
	 */
	public static int getSystemBrightness() {
		int defVal = -1;
		int sb = Settings.System.getInt(GaaihoApp.getAppContext().getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, defVal);
		if (sb > 0) {
			// check the max brightness of the screen
			ScreenBrightness.getMinimumBrightness(GaaihoApp.getAppContext());
			int maxB =  ScreenBrightness.getMaximumBrightness(GaaihoApp.getAppContext());
			// Devices whose maximum is above 255 are rescaled; for example, 512 on a maximum of
			// 1023 gives 512 × 255 / 1023 = 127 after truncation.
			if (maxB > 255) {
				sb = (int)(sb * (255.0/maxB));
			}
		}
		return sb;
	}
	
	public static void setCustomBrightness(int customBrightness) {
		PreferenceManager.getDefaultSharedPreferences(
				GaaihoApp.getAppContext()).edit().putInt("customBrightness", customBrightness).commit();
	}
	
	public static void setWindowBrightness(Window window, int brightness) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// A level below 2 is raised to 2, so 0 gives about 0.008 rather than 0, while 255 gives
		// 1.0.
		brightness = Math.max(2, brightness);
		lp.screenBrightness = (float)(brightness/255.0);
		window.setAttributes(lp);
	}
	
	public static void resetWindowBrightness(Window window) {
		// The attributes are read from the viewer activity's window and then written to the window
		// passed in.
		WindowManager.LayoutParams lp = GaaihoViewerActivity.getInstance().getWindow().getAttributes();
		lp.screenBrightness = -1; // system brightness
		window.setAttributes(lp);
	}
}
