/*
 * Stand-in for the obfuscated org.apache.b.a.a.a.g: jackrabbit-webdav's client.methods.PutMethod.
 */
package org.apache.b.a.a.a;

import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;

public class g extends PutMethod implements a {
	public g(String uri) {
		super(uri);
	}

	/** setRequestEntity(RequestEntity) */
	public void a(RequestEntity entity) {
		setRequestEntity(entity);
	}
}
