/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.DbxDownloader: reads one file of the local folder
 * that stands for the Dropbox account (see com.dropbox.core.v2.DbxClientV2).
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

	/** Copies the file into out, then closes the downloader (not out). */
	public void download(OutputStream out) throws DbxException, IOException {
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
