package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * Reads brightness limits through PowerManager methods found by reflection. -1 means the value
 * could not be read.
 */
final class ScreenBrightness
{
	public static int getMaximumBrightness(Context context)
	{
	    return invokeIntMethod(context, "getMaximumScreenBrightnessSetting");
	}
	
	private static int invokeIntMethod(Context context, String methodName)
	{
		// First get the PowerManager instance
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		int result = -1;

		// getDeclaredMethod finds only methods declared on the runtime class itself. An inherited
		// method, like any exception here, leaves the result at -1.
		try
		{
			// Get the class name of the PowerManager instance.
			String powerManagerClassName = pm.getClass().getName();

			// Use the name to locate the class.
			Class<?> powerManagerClass = Class.forName(powerManagerClassName);

			// Look up the requested method on the PowerManager class.
			Method getMaximumScreenBrightnessSetting_method = powerManagerClass.getDeclaredMethod(methodName);

			// Allow calling a non-public method.
			getMaximumScreenBrightnessSetting_method.setAccessible(true);

			// Execute the method on the actual instance of PowerManager.
			result = (Integer)getMaximumScreenBrightnessSetting_method.invoke(pm);
		}
		catch (Exception e)
		{
		}
		
		return result;
	}

	public static int getMinimumBrightness(Context context)
	{
	    return invokeIntMethod(context, "getMinimumScreenBrightnessSetting");
	}
}
