/*
 * Stand-in for the Dropbox SDK's DbxClientV2 (obfuscated com.dropbox.core.f.a, a_2 in the first
 * commit's sources). The Dropbox service can't be reached from here, so a Dropbox account is a local
 * folder: the access token is that folder's absolute path. The sign-in stand-in
 * com.dropbox.core.android.AuthActivity hands out the token for the folder that the system property
 * "dropbox.folder" names. Dropbox paths ("" = the root, "/Docs/a.pdf") are taken relative to the
 * folder, and, as on Dropbox, regardless of case.
 */
package com.dropbox.core.f;

import com.dropbox.core.f.j.DbxUserFilesRequests;
import com.dropbox.core.f.n.DbxUserUsersRequests;
import com.dropbox.core.w;

import java.io.File;

public class a_2 {
	private final DbxUserFilesRequests files;
	private final DbxUserUsersRequests users;

	public a_2(w config, String accessToken) {
		File root = new File(accessToken);
		files = new DbxUserFilesRequests(root);
		users = new DbxUserUsersRequests(root);
	}

	/** files() */
	public DbxUserFilesRequests a() {
		return files;
	}

	/** users() */
	public DbxUserUsersRequests b() {
		return users;
	}
}
