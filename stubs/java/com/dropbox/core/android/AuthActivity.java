/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.android.AuthActivity (the OAuth sign-in screen).
 * The Dropbox service can't be reached from here, so the sign-in returns at once with the token of a
 * local folder that stands for the account (see com.dropbox.core.v2.DbxClientV2): the folder that the
 * system property "dropbox.folder" names, else "dropbox" in the app's files folder; it is made if
 * missing. The outcome is left in result, in the extras that the SDK's Auth.getDbxCredential() reads
 * (the token in ACCESS_SECRET).
 */
package com.dropbox.core.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class AuthActivity extends Activity {
	/** The last sign-in's outcome, null when none succeeded. */
	public static Intent result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = null;
		String setting = System.getProperty("dropbox.folder");
		File folder = setting != null ? new File(setting) : new File(getFilesDir(), "dropbox");
		folder.mkdirs();
		if (folder.isDirectory()) {
			Intent signedIn = new Intent();
			signedIn.putExtra("ACCESS_TOKEN", "oauth2:");
			signedIn.putExtra("ACCESS_SECRET", folder.getAbsolutePath());
			signedIn.putExtra("UID", folder.getAbsolutePath());
			signedIn.putExtra("CONSUMER_KEY", getIntent().getStringExtra("CONSUMER_KEY"));
			result = signedIn;
		}
		finish();
	}
}
