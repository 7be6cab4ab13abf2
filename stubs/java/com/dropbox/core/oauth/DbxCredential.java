/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.oauth.DbxCredential. Only the access token is
 * read; the local-folder account neither expires nor refreshes.
 */
package com.dropbox.core.oauth;

public class DbxCredential {
	private final String accessToken;

	public DbxCredential(String accessToken, Long expiresAt, String refreshToken, String appKey) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
