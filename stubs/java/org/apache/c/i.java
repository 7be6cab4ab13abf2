/*
 * Stand-in for log4j 1.2's Logger (obfuscated org.apache.c.i): a wrapper of a log4j 1.2.17 Logger.
 */
package org.apache.c;

import org.apache.log4j.Logger;

public class i {
	private final Logger logger;

	i(Logger logger) {
		this.logger = logger;
	}

	/** getName() */
	public String b() {
		return logger.getName();
	}

	/** isTraceEnabled() */
	public boolean g() {
		return logger.isTraceEnabled();
	}

	/** log(String callerFQCN, Priority level, Object message, Throwable t) */
	public void a(String fqcn, g level, Object message, Throwable t) {
		logger.log(fqcn, level, message, t);
	}
}
