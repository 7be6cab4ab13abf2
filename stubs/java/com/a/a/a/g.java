/*
 * Stand-in for jackson-core's JsonGenerator (obfuscated com.a.a.a.g): a wrapper of a jackson-core
 * 2.7.4 JsonGenerator.
 */
package com.a.a.a;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class g {
	/** The real generator, for the serializer stand-ins (com.dropbox.core.d). */
	public final JsonGenerator generator;

	public g(JsonGenerator generator) {
		this.generator = generator;
	}

	/** writeStartObject() */
	public void e() throws IOException {
		generator.writeStartObject();
	}

	/** writeFieldName(String) */
	public void a(String name) throws IOException {
		generator.writeFieldName(name);
	}

	/** writeEndObject() */
	public void f() throws IOException {
		generator.writeEndObject();
	}
}
