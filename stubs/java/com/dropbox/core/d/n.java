/*
 * Stand-in for the Dropbox SDK's StructSerializer (obfuscated com.dropbox.core.d.n), the base of the
 * tree's copy of the Team serializer (com/dropbox/core/f/n/k): JSON in and out through jackson-core.
 */
package com.dropbox.core.d;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;

public abstract class n {
	/** deserialize(JsonParser, boolean collapse) */
	public abstract Object a(JsonParser parser, boolean collapse);

	/** serialize(Object, JsonGenerator, boolean collapse) */
	public abstract void a(Object value, JsonGenerator generator, boolean collapse) throws IOException;

	/** serialize(Object, boolean pretty): the value as JSON text */
	public String a(Object value, boolean pretty) {
		try {
			StringWriter out = new StringWriter();
			JsonGenerator generator = new JsonFactory().createGenerator(out);
			if (pretty) generator.useDefaultPrettyPrinter();
			try {
				a(value, generator, false);
			} finally {
				generator.flush();
			}
			return out.toString();
		} catch (IOException ex) {
			throw new IllegalStateException("Impossible I/O exception", ex);
		}
	}

	/** expectStartObject(JsonParser) */
	protected static void d(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) throw new JsonParseException(parser, "expected object value.");
		parser.nextToken();
	}

	/** readTag(JsonParser): the ".tag" field's value, or null */
	protected static String b(JsonParser parser) throws IOException {
		String tag = null;
		if (parser.getCurrentToken() == JsonToken.FIELD_NAME && ".tag".equals(parser.getCurrentName())) {
			parser.nextToken();
			tag = c.b(parser);
			parser.nextToken();
		}
		return tag;
	}

	/** expectEndObject(JsonParser) */
	protected static void e(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() != JsonToken.END_OBJECT) throw new JsonParseException(parser, "expected end of object value.");
		parser.nextToken();
	}

	/** skipValue(JsonParser) */
	protected static void f(JsonParser parser) throws IOException {
		JsonToken token = parser.getCurrentToken();
		if (token != null && token.isStructStart()) {
			parser.skipChildren();
			parser.nextToken();
		} else if (token != null && token.isScalarValue()) {
			parser.nextToken();
		} else {
			throw new JsonParseException(parser, "Can't skip JSON value token: " + token);
		}
	}
}
