/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.stone.StructSerializer, the base of the tree's copy
 * of the Team serializer (com/dropbox/core/v2/users/Team.java): JSON in and out through jackson-core.
 * Like that copy, it names no type parameter: values are Objects.
 */
package com.dropbox.core.stone;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Unlike the SDK, this class does not extend StoneSerializer, and its deserialize below declares
 * no IOException, so an implementation can't throw one.
 */
public abstract class StructSerializer {
	public abstract Object deserialize(JsonParser parser, boolean collapse);

	public abstract void serialize(Object value, JsonGenerator generator, boolean collapse) throws IOException;

	/** The value as JSON text. */
	public String serialize(Object value, boolean pretty) {
		try {
			StringWriter out = new StringWriter();
			JsonGenerator generator = new JsonFactory().createGenerator(out);
			if (pretty) generator.useDefaultPrettyPrinter();
			try {
				serialize(value, generator, false);
			} finally {
				generator.flush();
			}
			return out.toString();
		} catch (IOException ex) {
			throw new IllegalStateException("Impossible I/O exception", ex);
		}
	}

	protected static void expectStartObject(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() != JsonToken.START_OBJECT) throw new JsonParseException(parser, "expected object value.");
		parser.nextToken();
	}

	/** The ".tag" field's value, or null. */
	protected static String readTag(JsonParser parser) throws IOException {
		String tag = null;
		if (parser.getCurrentToken() == JsonToken.FIELD_NAME && ".tag".equals(parser.getCurrentName())) {
			parser.nextToken();
			tag = StoneSerializer.getStringValue(parser);
			parser.nextToken();
		}
		return tag;
	}

	protected static void expectEndObject(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() != JsonToken.END_OBJECT) throw new JsonParseException(parser, "expected end of object value.");
		parser.nextToken();
	}

	protected static void skipValue(JsonParser parser) throws IOException {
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
