/*
 * Stand-in for the obfuscated org.apache.commons.c.ah: Commons HttpClient 3.1's NTCredentials.
 */
package org.apache.commons.c;

import org.apache.commons.httpclient.NTCredentials;

public class ah extends NTCredentials {
	public ah(String userName, String password, String host, String domain) {
		super(userName, password, host, domain);
	}
}
