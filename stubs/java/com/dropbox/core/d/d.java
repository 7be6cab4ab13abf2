/*
 * Stand-in for the Dropbox SDK's StoneSerializers (obfuscated com.dropbox.core.d.d).
 */
package com.dropbox.core.d;

public final class d {
	private static final c STRING = new c();

	/** string() */
	public static c e() {
		return STRING;
	}
}
