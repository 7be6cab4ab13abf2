/*
 * Stand-in for jackson-core's JsonToken (obfuscated com.a.a.a.o): the same constants as
 * com.fasterxml.jackson.core.JsonToken 2.7.4, so k maps the real parser's tokens by name.
 */
package com.a.a.a;

public enum o {
	NOT_AVAILABLE, START_OBJECT, END_OBJECT, START_ARRAY, END_ARRAY, FIELD_NAME, VALUE_EMBEDDED_OBJECT,
	VALUE_STRING, VALUE_NUMBER_INT, VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL
}
