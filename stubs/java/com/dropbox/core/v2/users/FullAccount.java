/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.users.FullAccount. The app saves getAccountId()
 * and getName().getDisplayName() as the account's two labels (AccountInfoTask, with
 * ServerAccountManager.saveLocalAccount).
 */
package com.dropbox.core.v2.users;

public class FullAccount {
	private final String accountId;
	private final Name name;

	FullAccount(String accountId, Name name) {
		this.accountId = accountId;
		this.name = name;
	}

	public String getAccountId() {
		return accountId;
	}

	public Name getName() {
		return name;
	}
}
