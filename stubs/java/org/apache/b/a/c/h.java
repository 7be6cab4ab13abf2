/*
 * Stand-in for the obfuscated org.apache.b.a.c.h: a wrapper of jackrabbit-webdav's
 * property.DavPropertySet.
 */
package org.apache.b.a.c;

import org.apache.jackrabbit.webdav.property.DavProperty;
import org.apache.jackrabbit.webdav.property.DavPropertySet;

public class h {
	private final DavPropertySet set;

	public h(DavPropertySet set) {
		this.set = set;
	}

	/** get(String): the property of that name in the DAV: namespace, or null. */
	public b a(String name) {
		DavProperty<?> property = set.get(name);
		return property == null ? null : new b(property);
	}
}
