/*
 * Holds a mutable start-end range and whether it is selected.
 */
package com.velvivex.Gaaiho.Reader.boatab.annotations;

public final class AnnotationPosition {
	public int start;
	public int end;
	public boolean selected;
}
