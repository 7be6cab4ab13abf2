/*
 * Stand-in for the obfuscated org.apache.commons.c.as: Commons HttpClient 3.1's URIException, as
 * thrown by the URI stand-in aq.
 */
package org.apache.commons.c;

import org.apache.commons.httpclient.URIException;

public class as extends URIException {
	public as(URIException cause) {
		super(cause.getReasonCode(), cause.getReason());
	}
}
