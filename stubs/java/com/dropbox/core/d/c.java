/*
 * Stand-in for the Dropbox SDK's StoneSerializer (obfuscated com.dropbox.core.d.c) in the form that
 * StoneSerializers.string() returns: String values through jackson-core.
 */
package com.dropbox.core.d;

import com.a.a.a.g;
import com.a.a.a.j;
import com.a.a.a.k;
import com.a.a.a.o;

import java.io.IOException;

public final class c {
	c() {
	}

	/** deserialize(JsonParser) */
	public Object a(k parser) throws IOException {
		String value = b(parser);
		parser.a();
		return value;
	}

	/** serialize(Object, JsonGenerator) */
	public void a(Object value, g generator) throws IOException {
		generator.generator.writeString((String) value);
	}

	/** getStringValue(JsonParser) */
	static String b(k parser) throws IOException {
		if (parser.c() != o.VALUE_STRING) throw new j(parser, "expected string value, but was " + parser.c());
		return parser.parser.getText();
	}
}
