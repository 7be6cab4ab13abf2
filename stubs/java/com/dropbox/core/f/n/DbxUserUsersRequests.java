/*
 * Stand-in for the Dropbox SDK's DbxUserUsersRequests (its obfuscated name is never spelled by the
 * app): the account behind the local folder that stands for it (see com.dropbox.core.f.a_2).
 */
package com.dropbox.core.f.n;

import com.dropbox.core.q;

import java.io.File;

public final class DbxUserUsersRequests {
	private final File root;

	public DbxUserUsersRequests(File root) {
		this.root = root;
	}

	/** getCurrentAccount(): the folder's name is the display name, name@localhost the e-mail */
	public d a() throws q {
		if (!root.isDirectory()) throw new q("invalid_access_token/");
		return new d(root.getName(), new Email(root.getName() + "@localhost"));
	}
}
