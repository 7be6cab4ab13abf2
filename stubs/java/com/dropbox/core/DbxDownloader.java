/*
 * Stand-in for the Dropbox SDK's DbxDownloader (its obfuscated name is never spelled by the app):
 * reads one file of the local folder that stands for the Dropbox account (see com.dropbox.core.f.a_2).
 */
package com.dropbox.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DbxDownloader {
	private final File file;

	public DbxDownloader(File file) {
		this.file = file;
	}

	/** download(OutputStream): copies the file into out, then closes the downloader (not out). */
	public void a(OutputStream out) throws q, IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[16384];
			int n;
			while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
		} finally {
			in.close();
		}
	}
}
