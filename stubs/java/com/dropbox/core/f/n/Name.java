/*
 * Stand-in for the Dropbox SDK's users.Name (its obfuscated name is never spelled by the app).
 */
package com.dropbox.core.f.n;

public final class Name {
	private final String displayName;

	Name(String displayName) {
		this.displayName = displayName;
	}

	/** getDisplayName() */
	public String a() {
		return displayName;
	}
}
