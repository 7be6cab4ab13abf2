/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.stone.StoneSerializers.
 */
package com.dropbox.core.stone;

public final class StoneSerializers {
	private static final StoneSerializer STRING = new StoneSerializer();

	public static StoneSerializer string() {
		return STRING;
	}
}
