/*
 * Stand-in for the Dropbox SDK's DeleteErrorException (obfuscated com.dropbox.core.f.j.r).
 */
package com.dropbox.core.f.j;

import com.dropbox.core.q;

public class r extends q {
	public r(String message) {
		super(message);
	}
}
