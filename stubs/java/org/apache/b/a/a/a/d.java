/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.d: jackrabbit-webdav's client.methods.MkColMethod.
 */
package org.apache.b.a.a.a;

import org.apache.jackrabbit.webdav.client.methods.MkColMethod;

public class d extends MkColMethod implements a {
	public d(String uri) {
		super(uri);
	}
}
