/*
 * Stand-in for the Dropbox SDK's DownloadErrorException (obfuscated com.dropbox.core.f.j.ac).
 */
package com.dropbox.core.f.j;

import com.dropbox.core.q;

public class ac extends q {
	public ac(String message) {
		super(message);
	}
}
