/*
 * Stand-in for the Dropbox SDK's DbxException (obfuscated com.dropbox.core.q): the error the
 * local-folder replacement of the Dropbox account (see com.dropbox.core.f.a_2) reports.
 */
package com.dropbox.core;

public class q extends Exception {
	public q(String message) {
		super(message);
	}
}
