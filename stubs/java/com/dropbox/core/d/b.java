/*
 * Stand-in for the Dropbox SDK's StoneDeserializerLogger (obfuscated com.dropbox.core.d.b). Its
 * log(Object, String) hands a deserialized value to a callback registered for its class; nothing
 * here registers one, so there is no one to hand it to.
 */
package com.dropbox.core.d;

public final class b {
	/** log(Object, String), the String shrunk away */
	public static void a(Object value) {
	}
}
