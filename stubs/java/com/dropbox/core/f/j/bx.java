/*
 * Stand-in for the Dropbox SDK's RelocationErrorException (obfuscated com.dropbox.core.f.j.bx).
 */
package com.dropbox.core.f.j;

import com.dropbox.core.q;

public class bx extends q {
	public bx(String message) {
		super(message);
	}
}
