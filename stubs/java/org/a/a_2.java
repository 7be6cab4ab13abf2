/*
 * Stand-in for SLF4J 1.5.11's ILoggerFactory (obfuscated org.a.a, a_2 in the first commit's
 * sources), which the tree's SLF4J copies (org/a) implement.
 */
package org.a;

public interface a_2 {
	/** getLogger(String) */
	b_2 a(String name);
}
