/*
 * Stand-in for the Dropbox SDK's StructSerializer (obfuscated com.dropbox.core.d.n), the base of the
 * tree's copy of the Team serializer (com/dropbox/core/f/n/k): JSON in and out through jackson-core.
 */
package com.dropbox.core.d;

import com.a.a.a.j;
import com.a.a.a.k;
import com.a.a.a.o;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;

public abstract class n {
	/** deserialize(JsonParser, boolean collapse) */
	public abstract Object a(k parser, boolean collapse);

	/** serialize(Object, JsonGenerator, boolean collapse) */
	public abstract void a(Object value, com.a.a.a.g generator, boolean collapse) throws IOException;

	/** serialize(Object, boolean pretty): the value as JSON text */
	public String a(Object value, boolean pretty) {
		try {
			StringWriter out = new StringWriter();
			JsonGenerator generator = new JsonFactory().createGenerator(out);
			if (pretty) generator.useDefaultPrettyPrinter();
			try {
				a(value, new com.a.a.a.g(generator), false);
			} finally {
				generator.flush();
			}
			return out.toString();
		} catch (IOException ex) {
			throw new IllegalStateException("Impossible I/O exception", ex);
		}
	}

	/** expectStartObject(JsonParser) */
	protected static void d(k parser) throws IOException {
		if (parser.c() != o.START_OBJECT) throw new j(parser, "expected object value.");
		parser.a();
	}

	/** readTag(JsonParser): the ".tag" field's value, or null */
	protected static String b(k parser) throws IOException {
		String tag = null;
		if (parser.c() == o.FIELD_NAME && ".tag".equals(parser.d())) {
			parser.a();
			tag = c.b(parser);
			parser.a();
		}
		return tag;
	}

	/** expectEndObject(JsonParser) */
	protected static void e(k parser) throws IOException {
		if (parser.c() != o.END_OBJECT) throw new j(parser, "expected end of object value.");
		parser.a();
	}

	/** skipValue(JsonParser) */
	protected static void f(k parser) throws IOException {
		JsonToken token = parser.parser.getCurrentToken();
		if (token != null && token.isStructStart()) {
			parser.parser.skipChildren();
			parser.a();
		} else if (token != null && token.isScalarValue()) {
			parser.a();
		} else {
			throw new j(parser, "Can't skip JSON value token: " + token);
		}
	}
}
