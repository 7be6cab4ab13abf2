/*
 * Stand-in for log4j 1.2's Level (obfuscated org.apache.c.g): the levels the tree's SLF4J binding
 * (org/a/b) logs at, as real log4j 1.2.17 Levels.
 */
package org.apache.c;

import org.apache.log4j.Level;

public class g extends Level {
	/** ERROR */
	public static final g c = new g(ERROR_INT, "ERROR", 3);
	/** WARN */
	public static final g d = new g(WARN_INT, "WARN", 4);
	/** DEBUG */
	public static final g f = new g(DEBUG_INT, "DEBUG", 7);
	/** TRACE */
	public static final g g = new g(TRACE_INT, "TRACE", 7);

	protected g(int level, String name, int syslogEquivalent) {
		super(level, name, syslogEquivalent);
	}
}
