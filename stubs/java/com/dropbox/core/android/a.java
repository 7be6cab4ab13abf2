/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.android.Auth (obfuscated com.dropbox.core.android.a):
 * starts the sign-in stand-in AuthActivity.
 */
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

public class a {
	/** startOAuth2Authentication(Context, String appKey) */
	public static void a(Context context, String appKey) {
		Intent intent = new Intent(context, AuthActivity.class);
		intent.putExtra("CONSUMER_KEY", appKey);
		context.startActivity(intent);
	}
}
