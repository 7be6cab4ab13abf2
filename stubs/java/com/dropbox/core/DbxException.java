/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.DbxException: the error the local-folder
 * replacement of the Dropbox account (see com.dropbox.core.v2.DbxClientV2) reports.
 */
package com.dropbox.core;

public class DbxException extends Exception {
	public DbxException(String message) {
		super(message);
	}
}
