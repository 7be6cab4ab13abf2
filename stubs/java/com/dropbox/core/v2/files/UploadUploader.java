/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.UploadUploader: the bytes written to
 * getOutputStream() land in the account folder (see com.dropbox.core.v2.DbxClientV2) only on finish().
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class UploadUploader implements Closeable {
	private final DbxUserFilesRequests files;
	private final String path;
	private final WriteMode mode;
	private final File upload;
	private final OutputStream out;

	UploadUploader(DbxUserFilesRequests files, String path, WriteMode mode, File upload) throws IOException {
		this.files = files;
		this.path = path;
		this.mode = mode;
		this.upload = upload;
		this.out = new FileOutputStream(upload);
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void finish() throws DbxException {
		try {
			out.close();
		} catch (IOException e) {
			throw new DbxException(e.getMessage());
		}
		files.store(upload, path, mode);
	}

	/** An unfinished upload is dropped. */
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
		}
		upload.delete();
	}
}
