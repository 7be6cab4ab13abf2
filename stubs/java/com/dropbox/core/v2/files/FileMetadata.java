/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.FileMetadata.
 */
package com.dropbox.core.v2.files;

import java.util.Date;

public class FileMetadata extends Metadata {
	private final Date serverModified;
	private final long size;

	/**
	 * Package-private, unlike the SDK's public constructor.
	 */
	FileMetadata(String name, String pathLower, Date serverModified, long size) {
		super(name, pathLower);
		this.serverModified = serverModified;
		this.size = size;
	}

	public Date getServerModified() {
		return serverModified;
	}

	public long getSize() {
		return size;
	}
}
