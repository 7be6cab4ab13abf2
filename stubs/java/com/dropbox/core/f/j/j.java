/*
 * Stand-in for the Dropbox SDK's CreateFolderErrorException (obfuscated com.dropbox.core.f.j.j).
 */
package com.dropbox.core.f.j;

import com.dropbox.core.q;

public class j extends q {
	public j(String message) {
		super(message);
	}
}
