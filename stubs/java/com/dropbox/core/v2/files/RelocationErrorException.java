/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.RelocationErrorException.
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class RelocationErrorException extends DbxException {
	public RelocationErrorException(String message) {
		super(message);
	}
}
