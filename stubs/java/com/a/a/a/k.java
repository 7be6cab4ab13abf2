/*
 * Stand-in for jackson-core's JsonParser (obfuscated com.a.a.a.k): a wrapper of a jackson-core
 * 2.7.4 JsonParser.
 */
package com.a.a.a;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class k {
	/** The real parser, for the serializer stand-ins (com.dropbox.core.d). */
	public final JsonParser parser;

	public k(JsonParser parser) {
		this.parser = parser;
	}

	/** nextToken() */
	public o a() throws IOException {
		return token(parser.nextToken());
	}

	/** getCurrentToken() */
	public o c() {
		return token(parser.getCurrentToken());
	}

	/** getCurrentName() */
	public String d() throws IOException {
		return parser.getCurrentName();
	}

	private static o token(JsonToken t) {
		return t == null ? null : o.valueOf(t.name());
	}
}
