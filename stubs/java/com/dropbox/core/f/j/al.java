/*
 * Stand-in for the Dropbox SDK's FolderMetadata (obfuscated com.dropbox.core.f.j.al).
 */
package com.dropbox.core.f.j;

public class al extends bk {
	al(String name, String pathLower) {
		super(name, pathLower);
	}
}
