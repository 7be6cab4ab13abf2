/*
 * Stand-in for the obfuscated org.apache.commons.c.aq: Commons HttpClient 3.1's URI. Wraps the
 * real org.apache.commons.httpclient.URI; the constructors throw only as (URIException).
 */
package org.apache.commons.c;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;

public class aq {
	private final URI uri;

	/** URI(String): the text is taken unescaped and escaped here. */
	public aq(String s) throws as {
		try {
			uri = new URI(s);
		} catch (URIException e) {
			throw new as(e);
		}
	}

	/** URI(String, String charset) */
	public aq(String s, String charset) throws as {
		try {
			uri = new URI(s, charset);
		} catch (URIException e) {
			throw new as(e);
		}
	}

	/** The fragment, in its escaped form, or null. */
	public String k() {
		return uri.getEscapedFragment();
	}

	/** The escaped URI without its fragment. */
	@Override
	public String toString() {
		return uri.toString();
	}
}
