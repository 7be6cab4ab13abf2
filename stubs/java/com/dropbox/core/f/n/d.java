/*
 * Stand-in for the Dropbox SDK's FullAccount (obfuscated com.dropbox.core.f.n.d).
 */
package com.dropbox.core.f.n;

public class d {
	private final String accountId;
	private final Name name;

	d(String accountId, Name name) {
		this.accountId = accountId;
		this.name = name;
	}

	/** getAccountId() */
	public String a() {
		return accountId;
	}

	/** getName() */
	public Name b() {
		return name;
	}
}
