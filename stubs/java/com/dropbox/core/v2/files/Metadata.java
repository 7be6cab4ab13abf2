/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.Metadata.
 */
package com.dropbox.core.v2.files;

public class Metadata {
	private final String name;
	private final String pathLower;

	/**
	 * Package-private, unlike the SDK's public constructor.
	 */
	Metadata(String name, String pathLower) {
		this.name = name;
		this.pathLower = pathLower;
	}

	public String getName() {
		return name;
	}

	public String getPathLower() {
		return pathLower;
	}
}
