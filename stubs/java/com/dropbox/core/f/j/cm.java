/*
 * Stand-in for the Dropbox SDK's UploadUploader (obfuscated com.dropbox.core.f.j.cm): the bytes
 * written to a() land in the account folder (see com.dropbox.core.f.a_2) only on finish (b()).
 */
package com.dropbox.core.f.j;

import com.dropbox.core.q;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class cm implements Closeable {
	private final DbxUserFilesRequests files;
	private final String path;
	private final cy mode;
	private final File upload;
	private final OutputStream out;

	cm(DbxUserFilesRequests files, String path, cy mode, File upload) throws IOException {
		this.files = files;
		this.path = path;
		this.mode = mode;
		this.upload = upload;
		this.out = new FileOutputStream(upload);
	}

	/** getOutputStream() */
	public OutputStream a() {
		return out;
	}

	/** finish() */
	public void b() throws q {
		try {
			out.close();
		} catch (IOException e) {
			throw new q(e.getMessage());
		}
		files.store(upload, path, mode);
	}

	/** close(): an unfinished upload is dropped */
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
		}
		upload.delete();
	}
}
