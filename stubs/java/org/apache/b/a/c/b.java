/*
 * Stand-in for the obfuscated org.apache.b.a.c.b: a wrapper of jackrabbit-webdav's
 * property.DavProperty.
 */
package org.apache.b.a.c;

import org.apache.jackrabbit.webdav.property.DavProperty;

public class b {
	private final DavProperty<?> property;

	public b(DavProperty<?> property) {
		this.property = property;
	}

	/** getValue() */
	public Object b() {
		return property.getValue();
	}
}
