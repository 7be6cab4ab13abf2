/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.f: jackrabbit-webdav's client.methods.PropFindMethod
 * (allprop, depth 1).
 */
package org.apache.b.a.a.a;

import java.io.IOException;

import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;

public class f extends PropFindMethod implements a {
	public f(String uri) throws IOException {
		super(uri);
	}
}
