/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.DeleteErrorException.
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class DeleteErrorException extends DbxException {
	public DeleteErrorException(String message) {
		super(message);
	}
}
