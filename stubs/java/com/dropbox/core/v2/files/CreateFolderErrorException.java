/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.CreateFolderErrorException.
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

public class CreateFolderErrorException extends DbxException {
	public CreateFolderErrorException(String message) {
		super(message);
	}
}
