/*
 * Stand-in for the Dropbox SDK's Metadata (obfuscated com.dropbox.core.f.j.bk).
 */
package com.dropbox.core.f.j;

public class bk {
	private final String name;
	private final String pathLower;

	bk(String name, String pathLower) {
		this.name = name;
		this.pathLower = pathLower;
	}

	/** getName() */
	public String a() {
		return name;
	}

	/** getPathLower() */
	public String b() {
		return pathLower;
	}
}
