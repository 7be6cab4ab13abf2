/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.WriteMode. Without a mode an upload adds
 * a file and fails on one that is there.
 */
package com.dropbox.core.v2.files;

public final class WriteMode {
	public static final WriteMode OVERWRITE = new WriteMode();

	private WriteMode() {
	}
}
