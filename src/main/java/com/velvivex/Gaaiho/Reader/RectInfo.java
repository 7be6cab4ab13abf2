/*
 * Holds a page number with top, left, bottom and right edges.
 */
package com.velvivex.Gaaiho.Reader;

public final class RectInfo {
    public int page;
    public int top;
    public int left;
    public int bottom;
    public int right;

}
