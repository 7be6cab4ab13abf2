/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.DbxClientV2. The Dropbox service can't be
 * reached from here, so a Dropbox account is a local folder: the access token is that folder's
 * absolute path. The sign-in stand-in com.dropbox.core.android.AuthActivity hands out the token for
 * the folder that the system property "dropbox.folder" names. Dropbox paths ("" = the root,
 * "/Docs/a.pdf") are taken relative to the folder, and, as on Dropbox, regardless of case.
 */
package com.dropbox.core.v2;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

import java.io.File;

public class DbxClientV2 {
	private final DbxUserFilesRequests files;
	private final DbxUserUsersRequests users;

	public DbxClientV2(DbxRequestConfig config, String accessToken) {
		File root = new File(accessToken);
		files = new DbxUserFilesRequests(root);
		users = new DbxUserUsersRequests(root);
	}

	public DbxUserFilesRequests files() {
		return files;
	}

	public DbxUserUsersRequests users() {
		return users;
	}
}
