/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.stone.StoneDeserializerLogger. Its
 * log(Object, String) hands a deserialized value to a callback registered for its class; nothing
 * here registers one, so there is no one to hand it to. The tree's Team copy calls it without the
 * String (its toStringMultiline() text), which was shrunk away.
 */
package com.dropbox.core.stone;

public final class StoneDeserializerLogger {
	public static void log(Object value) {
	}
}
