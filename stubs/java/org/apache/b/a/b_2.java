/*
 * Stand-in for the obfuscated org.apache.b.a.b (b_2 in the first commit's sources): jackrabbit-webdav's
 * DavException.
 */
package org.apache.b.a;

import org.apache.jackrabbit.webdav.DavException;

public class b_2 extends DavException {
	public b_2(DavException cause) {
		super(cause.getErrorCode(), cause.getMessage(), cause, null);
	}
}
