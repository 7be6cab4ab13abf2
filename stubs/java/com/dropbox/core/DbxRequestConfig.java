/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.DbxRequestConfig.
 */
package com.dropbox.core;

public class DbxRequestConfig {
	/** The client identifier the requests would name (here no request leaves the machine). */
	final String clientIdentifier;

	public DbxRequestConfig(String clientIdentifier) {
		this.clientIdentifier = clientIdentifier;
	}
}
