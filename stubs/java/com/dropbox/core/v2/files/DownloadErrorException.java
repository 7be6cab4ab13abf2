/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.DownloadErrorException.
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class DownloadErrorException extends DbxException {
	public DownloadErrorException(String message) {
		super(message);
	}
}
