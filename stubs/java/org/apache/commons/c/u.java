/*
 * Stand-in for the obfuscated org.apache.commons.c.u: Commons HttpClient 3.1's HttpException.
 */
package org.apache.commons.c;

import org.apache.commons.httpclient.HttpException;

public class u extends HttpException {
	public u(String message) {
		super(message);
	}
}
