/*
 * Stand-in for the obfuscated org.apache.commons.c.c.d of the first commit's build (no class of the
 * stock commons-httpclient 3.1): a RequestEntity that streams a file, like 3.1's FileRequestEntity,
 * and stops writing once the probe e says so.
 */
package org.apache.commons.c.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

public class d implements RequestEntity {
	private final File file;
	private final String contentType;
	private final e probe;

	public d(File file, String contentType, e probe) {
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
				if (probe.c()) {
					throw new IOException("upload cancelled");
				}
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
