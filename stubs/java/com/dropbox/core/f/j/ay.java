/*
 * Stand-in for the Dropbox SDK's ListFolderResult (obfuscated com.dropbox.core.f.j.ay).
 */
package com.dropbox.core.f.j;

import java.util.List;

public final class ay {
	private final List<bk> entries;

	ay(List<bk> entries) {
		this.entries = entries;
	}

	/** getEntries() */
	public List<bk> a() {
		return entries;
	}
}
