/*
 * Stand-in for the obfuscated org.apache.commons.c.a.f: Commons HttpClient 3.1's auth.AuthScope.
 */
package org.apache.commons.c.a;

import org.apache.commons.httpclient.auth.AuthScope;

public class f extends AuthScope {
	/** ANY_REALM */
	public static final String b = AuthScope.ANY_REALM;

	public f(String host, int port, String realm) {
		super(host, port, realm);
	}
}
