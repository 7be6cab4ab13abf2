/*
 * Stand-in for SLF4J 1.5.11's LocationAwareLogger (obfuscated org.a.c.a), which the tree's log4j
 * adapter (org/a/b/a) implements; its log(Marker, ...) method was shrunk away.
 */
package org.a.c;

import org.a.b_2;

public interface a extends b_2 {
}
