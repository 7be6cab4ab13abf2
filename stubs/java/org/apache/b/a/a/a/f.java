/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.f: jackrabbit-webdav's client.methods.PropFindMethod.
 * The app's one-argument form asks for all properties of the resource and its direct members
 * (depth 1): the tasks list one folder at a time.
 */
package org.apache.b.a.a.a;

import java.io.IOException;

import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;

public class f extends PropFindMethod implements a {
	public f(String uri) throws IOException {
		super(uri, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_1);
	}
}
