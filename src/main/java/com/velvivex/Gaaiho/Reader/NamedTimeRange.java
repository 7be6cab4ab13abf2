/*
 * Adds a text label to TimeRange's start and end times.
 */
package com.velvivex.Gaaiho.Reader;

public final class NamedTimeRange extends TimeRange {

    public String label;
}
