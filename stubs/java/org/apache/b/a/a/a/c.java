/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.c: jackrabbit-webdav's client.methods.DeleteMethod.
 */
package org.apache.b.a.a.a;

import org.apache.jackrabbit.webdav.client.methods.DeleteMethod;

public class c extends DeleteMethod implements a {
	public c(String uri) {
		super(uri);
	}
}
