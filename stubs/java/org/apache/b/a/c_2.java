/*
 * Stand-in for the obfuscated org.apache.b.a.c (c_2 in the first commit's sources): a wrapper of
 * jackrabbit-webdav's MultiStatus.
 */
package org.apache.b.a;

import org.apache.jackrabbit.webdav.MultiStatus;
import org.apache.jackrabbit.webdav.MultiStatusResponse;

public class c_2 {
	private final MultiStatus status;

	public c_2(MultiStatus status) {
		this.status = status;
	}

	/** getResponses() */
	public d_2[] a() {
		MultiStatusResponse[] responses = status.getResponses();
		d_2[] result = new d_2[responses.length];
		for (int i = 0; i < responses.length; i++) {
			result[i] = new d_2(responses[i]);
		}
		return result;
	}

	@Override
	public String toString() {
		return status.toString();
	}
}
