/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.stone.StoneSerializer in the form that
 * StoneSerializers.string() returns: String values through jackson-core.
 */
package com.dropbox.core.stone;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StoneSerializer {
	StoneSerializer() {
	}

	public Object deserialize(JsonParser parser) throws IOException {
		String value = getStringValue(parser);
		parser.nextToken();
		return value;
	}

	public void serialize(Object value, JsonGenerator generator) throws IOException {
		// A non-String value throws ClassCastException; the SDK's typed StoneSerializer<String>
		// rejects it at compile time.
		generator.writeString((String) value);
	}

	static String getStringValue(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() != JsonToken.VALUE_STRING) throw new JsonParseException(parser, "expected string value, but was " + parser.getCurrentToken());
		return parser.getText();
	}
}
