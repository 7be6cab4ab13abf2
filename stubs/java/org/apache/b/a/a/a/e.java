/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.e: jackrabbit-webdav's client.methods.MoveMethod.
 * The app's two-argument form does not overwrite an existing target.
 */
package org.apache.b.a.a.a;

import org.apache.jackrabbit.webdav.client.methods.MoveMethod;

public class e extends MoveMethod implements a {
	public e(String uri, String destinationUri) {
		super(uri, destinationUri, false);
	}
}
