/*
 * Stand-in for the obfuscated org.apache.commons.c.c.f: Commons HttpClient 3.1's HeadMethod (a
 * status probe), with the obfuscated names of the members the app calls.
 */
package org.apache.commons.c.c;

import java.io.IOException;

import org.apache.commons.httpclient.methods.HeadMethod;

public class f extends HeadMethod {
	public f(String uri) {
		super(uri);
	}

	/** setRequestHeader(String, String) */
	public void a(String name, String value) {
		setRequestHeader(name, value);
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

	/** releaseConnection() */
	public void i() {
		releaseConnection();
	}
}
