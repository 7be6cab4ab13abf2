/*
 * Stand-in for the obfuscated org.apache.b.a.d (d_2 in the first commit's sources): a wrapper of
 * jackrabbit-webdav's MultiStatusResponse.
 */
package org.apache.b.a;

import org.apache.b.a.c.h;
import org.apache.jackrabbit.webdav.MultiStatusResponse;

public class d_2 {
	private final MultiStatusResponse response;

	public d_2(MultiStatusResponse response) {
		this.response = response;
	}

	/** getHref() */
	public String a() {
		return response.getHref();
	}

	/** getProperties(200): the properties the server found. */
	public h b() {
		return new h(response.getProperties(200));
	}
}
