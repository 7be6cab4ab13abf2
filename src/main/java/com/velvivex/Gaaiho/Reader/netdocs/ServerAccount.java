/*
 * One saved account. The four-argument constructor makes type 1, with token, secret, uid and
 * expiry. The six-argument one makes type 2, with name, userId, tokens and consumer key. Both
 * start unmarked, and removeMarkedAccounts deletes marked ones.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

final class ServerAccount {
	boolean marked;
	int type;
	
	public ServerAccount(String mToken, String mSecret, String mUid, long mExpiresAt) {
		marked = false;
		type = 1;
    	token = mToken;
    	secret = mSecret;
    	uid = mUid;
    	expiresAt = mExpiresAt;
	}
	public ServerAccount(String userName, String userId, String accessToken,
			String refreshToken, String consumerKey, long expiresAt) {
		marked = false;
		type = 2;
		name = userName;
		this.userId = userId;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.consumerKey = consumerKey;
		this.expiresAt = expiresAt;
	}
	
	String token;
	String secret;
	String uid;
	long expiresAt;
	
	String name;
	String userId;
	String accessToken;
	String refreshToken;
	String consumerKey;
}
