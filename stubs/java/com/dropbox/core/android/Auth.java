/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.android.Auth: starts the sign-in stand-in
 * AuthActivity.
 */
package com.dropbox.core.android;

import android.content.Context;
import android.content.Intent;

public class Auth {
	public static void startOAuth2Authentication(Context context, String appKey) {
		Intent intent = new Intent(context, AuthActivity.class);
		intent.putExtra("CONSUMER_KEY", appKey);
		context.startActivity(intent);
	}
}
