/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.Name, as FullAccount.getName() returns it.
 */
package com.dropbox.core.v2.users;

public final class Name {
	private final String displayName;

	Name(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
