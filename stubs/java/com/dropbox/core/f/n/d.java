/*
 * Stand-in for the Dropbox SDK's FullAccount (obfuscated com.dropbox.core.f.n.d). The app reads a()
 * as the account's display name and b().a() as its e-mail (AccountInfoTask, which saves them with
 * ServerAccountManager.saveLocalAccount).
 */
package com.dropbox.core.f.n;

public class d {
	private final String displayName;
	private final Email email;

	d(String displayName, Email email) {
		this.displayName = displayName;
		this.email = email;
	}

	/** the display name */
	public String a() {
		return displayName;
	}

	/** the e-mail, in its a() */
	public Email b() {
		return email;
	}
}
