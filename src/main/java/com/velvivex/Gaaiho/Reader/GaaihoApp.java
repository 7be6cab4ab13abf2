/*
 * Keeps a static reference to the application so static helpers can reach a context, report heap
 * use and a memory budget, read the tablet flag and track one app-wide alert dialog. The instance
 * is set in onCreate, so helpers that use it must not run before the application is created.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.lang.reflect.Method;

public class GaaihoApp extends Application {

	private static GaaihoApp instance = null;
	private static AlertDialog dialog = null;
	private static double cachedMemoryLimit = 0;

	public final static Context getAppContext() { return instance.getApplicationContext(); }
	
	public static void setDialog(AlertDialog dialog_) {
		dialog = dialog_;
	}
	
	/**
	 * On Honeycomb and later this returns the Java heap in use, in KB. Earlier versions return the
	 * process's total PSS minus its native PSS, also in KB.
	 */
	public static int getMemoryUsageKb() {
		if (isHoneycombOrLater()) {
			return (int)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024.);
		} else {
			int pid = android.os.Process.myPid();
			int pids[] = new int[1];
			pids[0] = pid;
			ActivityManager activityManager = (ActivityManager)instance.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);
			return memoryInfoArray[0].getTotalPss() - memoryInfoArray[0].nativePss;
		}
	}
	
	/**
	 * Budget in KB taken from the memory class in MB, worked out once and cached. For example, a
	 * 256 MB class on Honeycomb or later gives 256*1024*0.8 = 209715.2.
	 */
	public static double getMemoryLimit() {
		if (cachedMemoryLimit == 0) {
			int mc = getMemoryClassMb();
			if (isHoneycombOrLater()) {
				cachedMemoryLimit = mc * 1024 * 0.8; // we use 80% of the max 
			} else {
				cachedMemoryLimit = mc * 1024 * 0.7; // we use 70% of the max 
			}
		}

		return cachedMemoryLimit;
	}

	public static boolean isTablet() { 
		return instance.getApplicationContext().getResources().getBoolean(R.bool.isTablet);
	}
	
	public static void clearDialog() {
		dialog = null;
	}
	
	public static boolean hasDialog() {
		return (dialog != null);
	}
	
	/**
	 * Dismisses and forgets the stored dialog; does nothing when none is set.
	 */
	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	private static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	/**
	 * On Honeycomb and later, the large memory class is read by reflection and replaces the normal
	 * one. If that call fails, the normal class is kept.
	 */
	private static int getMemoryClassMb() {
		ActivityManager activityManager = (ActivityManager)instance.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		int mc = activityManager.getMemoryClass();
		
		if (isHoneycombOrLater()) {
			try {
				Method getHeapSize = Class.forName("android.app.ActivityManager").getMethod("getLargeMemoryClass");
				mc = (Integer) getHeapSize.invoke(activityManager);
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		}

		return mc;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;
	}

}
