/*
 * Stand-in for the Dropbox SDK's DbxCredential (obfuscated com.dropbox.core.c.a). Only the access
 * token is read; the local-folder account neither expires nor refreshes.
 */
package com.dropbox.core.c;

public class a {
	private final String accessToken;

	public a(String accessToken, Long expiresAt, String refreshToken, String appKey) {
		this.accessToken = accessToken;
	}

	/** getAccessToken() */
	public String a() {
		return accessToken;
	}
}
