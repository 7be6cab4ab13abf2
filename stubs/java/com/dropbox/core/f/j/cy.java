/*
 * Stand-in for the Dropbox SDK's WriteMode (obfuscated com.dropbox.core.f.j.cy). Without a mode an
 * upload adds a file and fails on one that is there.
 */
package com.dropbox.core.f.j;

public final class cy {
	/** OVERWRITE */
	public static final cy b = new cy();

	private cy() {
	}
}
