/*
 * Stand-in for the obfuscated org.apache.commons.c.c.g: Commons HttpClient 3.1's GetMethod, with
 * the obfuscated names of the members the app calls.
 */
package org.apache.commons.c.c;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.c.q;
import org.apache.commons.httpclient.methods.GetMethod;

public class g extends GetMethod {
	public g(String uri) {
		super(uri);
	}

	/** addRequestHeader(String, String) */
	public void b(String name, String value) {
		addRequestHeader(name, value);
	}

	/** setDoAuthentication(true) */
	public void b_() {
		setDoAuthentication(true);
	}

	/** getStatusCode() */
	public int f() {
		return getStatusCode();
	}

	/** getResponseBodyAsString() */
	public String g() throws IOException {
		return getResponseBodyAsString();
	}

	/** getResponseBodyAsStream() */
	public InputStream h() throws IOException {
		return getResponseBodyAsStream();
	}

	/** releaseConnection() */
	public void i() {
		releaseConnection();
	}

	/** getParams() */
	public q.Params k() {
		return new q.Params(getParams());
	}
}
