/*
 * Stand-in for the Dropbox SDK's FileMetadata (obfuscated com.dropbox.core.f.j.ah).
 */
package com.dropbox.core.f.j;

import java.util.Date;

public class ah extends bk {
	private final Date serverModified;
	private final long size;

	ah(String name, String pathLower, Date serverModified, long size) {
		super(name, pathLower);
		this.serverModified = serverModified;
		this.size = size;
	}

	/** getServerModified() */
	public Date d() {
		return serverModified;
	}

	/** getSize() */
	public long e() {
		return size;
	}
}
