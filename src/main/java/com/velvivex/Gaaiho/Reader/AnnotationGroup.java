/*
 * Holds two untyped lists, primary and secondary, as public fields with no behavior.
 */
package com.velvivex.Gaaiho.Reader;

import java.util.List;

public final class AnnotationGroup {
	public List primary, secondary;
}
