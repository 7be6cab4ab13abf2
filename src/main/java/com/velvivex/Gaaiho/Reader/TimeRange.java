/*
 * Holds start and end times as longs; NamedTimeRange extends it.
 */
package com.velvivex.Gaaiho.Reader;

public class TimeRange {

    public long startTime;

    public long endTime;

}
