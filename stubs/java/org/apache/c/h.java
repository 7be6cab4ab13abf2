/*
 * Stand-in for log4j 1.2's LogManager (obfuscated org.apache.c.h): hands on to log4j 1.2.17.
 */
package org.apache.c;

import org.apache.log4j.LogManager;

public class h {
	/** getRootLogger() */
	public static i a() {
		return new i(LogManager.getRootLogger());
	}

	/** getLogger(String) */
	public static i a(String name) {
		return new i(LogManager.getLogger(name));
	}
}
