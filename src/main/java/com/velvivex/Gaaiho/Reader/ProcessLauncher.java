package com.velvivex.Gaaiho.Reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Runtime permissions of the launcher: the storage permissions that the PDF lists and the viewer
 * need, asked for once, and the relaunch of the permission gate after a refusal.
 */
public final class ProcessLauncher {

	public static final String[] PERMISSIONS = {
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public static final int REQUEST_CODE = 1;

	/**
	 * Returns true when every permission is granted. Otherwise it asks for the missing ones and
	 * returns false; the answer comes to the activity's onRequestPermissionsResult with requestCode.
	 */
	public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return true;

		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions)
		{
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		if (missing.isEmpty())
			return true;

		activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
		return false;
	}

	/** True when the request was answered and every permission in it was granted. */
	public static boolean isGranted(int[] grantResults)
	{
		if (grantResults == null || grantResults.length == 0)
			return false;
		for (int result : grantResults)
		{
			if (result != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/** Starts the permission gate again in a new task, so that it asks once more. */
	public static void launch(Context context)
	{
		Intent intent = new Intent(context, GaaihoProcessActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
