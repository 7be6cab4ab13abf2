/*
 * Stand-in for SLF4J 1.5.11's MarkerIgnoringBase (obfuscated org.a.a.a): the base of the tree's
 * loggers (org/a/a/b, org/a/b/a); their Marker methods were shrunk away, so nothing is left here.
 */
package org.a.a;

public abstract class a extends c {
}
