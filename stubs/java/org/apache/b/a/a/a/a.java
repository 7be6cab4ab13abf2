/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.a: jackrabbit-webdav's client.methods.DavMethod,
 * with the obfuscated names of the members the app calls.
 */
package org.apache.b.a.a.a;

import java.io.IOException;

import org.apache.b.a.b_2;
import org.apache.b.a.c_2;
import org.apache.jackrabbit.webdav.DavException;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;

public interface a extends DavMethod {
	/** getStatusCode() */
	default int f() {
		return getStatusCode();
	}

	/** getResponseBodyAsString() */
	default String g() throws IOException {
		return getResponseBodyAsString();
	}

	/** releaseConnection() */
	default void i() {
		releaseConnection();
	}

	/** getResponseBodyAsMultiStatus() */
	default c_2 o() throws IOException, b_2 {
		try {
			return new c_2(getResponseBodyAsMultiStatus());
		} catch (DavException e) {
			throw new b_2(e);
		}
	}
}
