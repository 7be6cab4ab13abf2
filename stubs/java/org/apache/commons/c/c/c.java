/*
 * Stand-in for the obfuscated org.apache.commons.c.c.c: Commons HttpClient 3.1's PutMethod, with
 * the obfuscated names of the members the app calls.
 */
package org.apache.commons.c.c;

import org.apache.commons.c.q;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.RequestEntity;

public class c extends PutMethod {
	public c(String uri) {
		super(uri);
	}

	/** setRequestEntity(RequestEntity) */
	public void a(RequestEntity entity) {
		setRequestEntity(entity);
	}

	/** getStatusCode() */
	public int f() {
		return getStatusCode();
	}

	/** releaseConnection() */
	public void i() {
		releaseConnection();
	}

	/** getParams() */
	public q.Params k() {
		return new q.Params(getParams());
	}
}
