/*
 * Stand-in for jackson-core's JsonParseException (obfuscated com.a.a.a.j): the real 2.7.4
 * exception, raised on the wrapped parser.
 */
package com.a.a.a;

import com.fasterxml.jackson.core.JsonParseException;

public class j extends JsonParseException {
	public j(k parser, String message) {
		super(parser.parser, message);
	}
}
