/*
 * Stand-in for the obfuscated org.apache.commons.c.q of the first commit's build: Commons
 * HttpClient 3.1's HttpClient. Only the members the app calls; all work is done by the real
 * commons-httpclient 3.1.
 */
package org.apache.commons.c;

import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.params.HttpParams;

public class q extends HttpClient {

	/** getState() */
	public State a() {
		return new State();
	}

	/** getHttpConnectionManager() */
	public Manager b() {
		return new Manager();
	}

	/** getParams() */
	public Params c() {
		return new Params(getParams());
	}

	/** executeMethod(HttpMethod) */
	public int a(HttpMethod method) throws IOException {
		return executeMethod(method);
	}

	/** The client's HttpState. */
	public final class State {
		/** setCredentials(AuthScope, Credentials) */
		public void a(AuthScope scope, Credentials credentials) {
			getState().setCredentials(scope, credentials);
		}
	}

	/** The client's HttpConnectionManager. */
	public final class Manager {
		/** getParams() */
		public Params a() {
			return new Params(getHttpConnectionManager().getParams());
		}
	}

	/** Any HttpParams (client, connection manager or method parameters). */
	public static final class Params {
		private final HttpParams params;

		public Params(HttpParams params) {
			this.params = params;
		}

		/** setParameter(String, Object) */
		public void a(String name, Object value) {
			params.setParameter(name, value);
		}

		/** setIntParameter(String, int) */
		public void b(String name, int value) {
			params.setIntParameter(name, value);
		}
	}
}
