/*
 * Stand-in for the Dropbox SDK's DbxRequestConfig (obfuscated com.dropbox.core.w).
 */
package com.dropbox.core;

public class w {
	/** The client identifier the requests would name (here no request leaves the machine). */
	final String clientIdentifier;

	public w(String clientIdentifier) {
		this.clientIdentifier = clientIdentifier;
	}
}
