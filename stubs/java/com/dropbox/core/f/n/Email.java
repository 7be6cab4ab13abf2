/*
 * Stand-in for the object that the Dropbox SDK's FullAccount.b() returns (its obfuscated name is
 * never spelled by the app); the app reads its a() as the account's e-mail (AccountInfoTask).
 */
package com.dropbox.core.f.n;

public final class Email {
	private final String address;

	Email(String address) {
		this.address = address;
	}

	/** the e-mail */
	public String a() {
		return address;
	}
}
