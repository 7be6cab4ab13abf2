/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.DbxUserUsersRequests: the account behind
 * the local folder that stands for it (see com.dropbox.core.v2.DbxClientV2).
 */
package com.dropbox.core.v2.users;

import com.dropbox.core.DbxException;

import java.io.File;

public final class DbxUserUsersRequests {
	private final File root;

	public DbxUserUsersRequests(File root) {
		this.root = root;
	}

	/** The folder's name is the account id, name@localhost the display name. */
	public FullAccount getCurrentAccount() throws DbxException {
		if (!root.isDirectory()) throw new DbxException("invalid_access_token/");
		return new FullAccount(root.getName(), new Name(root.getName() + "@localhost"));
	}
}
