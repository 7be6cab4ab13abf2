/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.UploadBuilder: an upload into the local
 * folder that stands for the Dropbox account (see com.dropbox.core.v2.DbxClientV2).
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;

public final class UploadBuilder {
	private final DbxUserFilesRequests files;
	private final String path;
	private WriteMode mode;

	UploadBuilder(DbxUserFilesRequests files, String path) {
		this.files = files;
		this.path = path;
	}

	public UploadBuilder withMode(WriteMode mode) {
		this.mode = mode;
		return this;
	}

	/** The bytes go to a temporary file until finish(). */
	public UploadUploader start() throws DbxException {
		try {
			return new UploadUploader(files, path, mode, File.createTempFile("upload", ".tmp"));
		} catch (IOException e) {
			throw new DbxException(e.getMessage());
		}
	}
}
