package com.velvivex.Gaaiho.Reader.netdocs.webdav;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * The body of UploadTask's streamed PUT: a RequestEntity that sends a file, like Commons HttpClient
 * 3.1's FileRequestEntity, and stops with an IOException once its CancelProbe says the upload is
 * cancelled.
 */
public class CancellableFileRequestEntity implements RequestEntity {
	private final File file;
	private final String contentType;
	private final CancelProbe probe;

	public CancellableFileRequestEntity(File file, String contentType, CancelProbe probe) {
		this.file = file;
		this.contentType = contentType;
		this.probe = probe;
	}

	public boolean isRepeatable() {
		return true;
	}

	public long getContentLength() {
		return file.length();
	}

	public String getContentType() {
		return contentType;
	}

	public void writeRequest(OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		InputStream in = new FileInputStream(file);
		try {
			int n;
			while ((n = in.read(buffer)) >= 0) {
				if (probe.isCancelled()) {
					throw new IOException("upload cancelled");
				}
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
