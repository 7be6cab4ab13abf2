/*
 * Stand-in for the Dropbox SDK's UploadBuilder (its obfuscated name is never spelled by the app):
 * an upload into the local folder that stands for the Dropbox account (see com.dropbox.core.f.a_2).
 */
package com.dropbox.core.f.j;

import com.dropbox.core.q;

import java.io.File;
import java.io.IOException;

public final class UploadBuilder {
	private final DbxUserFilesRequests files;
	private final String path;
	private cy mode;

	UploadBuilder(DbxUserFilesRequests files, String path) {
		this.files = files;
		this.path = path;
	}

	/** withMode(WriteMode) */
	public UploadBuilder a(cy mode) {
		this.mode = mode;
		return this;
	}

	/** start(): the bytes go to a temporary file until finish() */
	public cm a() throws q {
		try {
			return new cm(files, path, mode, File.createTempFile("upload", ".tmp"));
		} catch (IOException e) {
			throw new q(e.getMessage());
		}
	}
}
