/*
 * Stand-in for the obfuscated org.apache.commons.c.c.h: Commons HttpClient 3.1's
 * InputStreamRequestEntity (length unknown, so the body is buffered).
 */
package org.apache.commons.c.c;

import java.io.InputStream;

import org.apache.commons.httpclient.methods.InputStreamRequestEntity;

public class h extends InputStreamRequestEntity {
	public h(InputStream content) {
		super(content);
	}
}
