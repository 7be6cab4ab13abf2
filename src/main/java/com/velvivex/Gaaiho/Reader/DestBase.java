/*
 * Base holder for a page index and start and end long values.
 */
package com.velvivex.Gaaiho.Reader;

public class DestBase {
    public int pageIndex;

    public long start;
    public long end;
}
