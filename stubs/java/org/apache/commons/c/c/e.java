/*
 * Stand-in for the obfuscated org.apache.commons.c.c.e of the first commit's build (no class of the
 * stock commons-httpclient 3.1): asks whether a streamed upload (d) is to stop.
 */
package org.apache.commons.c.c;

public interface e {
	/** True when the transfer is to stop. */
	boolean c();
}
