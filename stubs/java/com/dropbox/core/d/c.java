/*
 * Stand-in for the Dropbox SDK's StoneSerializer (obfuscated com.dropbox.core.d.c) in the form that
 * StoneSerializers.string() returns: String values through jackson-core.
 */
package com.dropbox.core.d;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class c {
	c() {
	}

	/** deserialize(JsonParser) */
	public Object a(JsonParser parser) throws IOException {
		String value = b(parser);
		parser.nextToken();
		return value;
	}

	/** serialize(Object, JsonGenerator) */
	public void a(Object value, JsonGenerator generator) throws IOException {
		generator.writeString((String) value);
	}

	/** getStringValue(JsonParser) */
	static String b(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() != JsonToken.VALUE_STRING) throw new JsonParseException(parser, "expected string value, but was " + parser.getCurrentToken());
		return parser.getText();
	}
}
